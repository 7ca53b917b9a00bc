/*
 * Opens a light-themed OK-type message dialog as soon as the activity is created, with no
 * callbacks and no custom button labels.
 */
package spt.w0pw0p.vpnmod;

import android.app.Activity;
import android.os.Bundle;

import spt.w0pw0p.vpnmod.utils.MDManager;

/**
 * The launcher: shows one MDManager message dialog, the way the app's screens use MDManager.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty labels leave only the default OK button, and the null callbacks mean pressing it
		// runs no code here.
		MDManager.getManager().getDialog(this, "", null, "", null, "", null, MDManager.OK_MESSAGE,
				MDManager.LIGHT_THEME, "VPN Mod is ready.").show();
	}
}
