/*
 * Starts MainActivity under Robolectric and checks that the message dialog it opens on creation is
 * showing, with the ready text in its body.
 */
package spt.w0pw0p.vpnmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheMessageDialog() {
		Robolectric.setupActivity(MainActivity.class);
		// Runs the main looper's queued tasks so that showing the dialog has finished before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		// The dialog is found through Robolectric's record of the latest shown dialog, not through
		// the activity.
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("VPN Mod is ready.",
				((TextView) dialog.getCustomView().findViewById(R.id.bodyMessage)).getText().toString());
	}
}
