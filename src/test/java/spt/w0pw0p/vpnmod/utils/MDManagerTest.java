/*
 * Drives every MDManager dialog factory inside a Robolectric activity and checks what the built
 * dialogs show and do. Each test builds a dialog from the shared manager and often shows it. It
 * then reads or presses views in the dialog's custom view through small lookup helpers, and
 * compares their states as ordered lists. Button presses are recorded into clicked through the
 * record callback. The payload-form tests also read the default SharedPreferences that the forms
 * write on OK, then build a second dialog to see that it reloads what was saved.
 */
package spt.w0pw0p.vpnmod.utils;

import static com.afollestad.materialdialogs.DialogAction.NEGATIVE;
import static com.afollestad.materialdialogs.DialogAction.NEUTRAL;
import static com.afollestad.materialdialogs.DialogAction.POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import spt.w0pw0p.vpnmod.MainActivity;
import spt.w0pw0p.vpnmod.R;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapter;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapterPL;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapterUsers;
import spt.w0pw0p.vpnmod.views.RadioGridGroup;

@RunWith(RobolectricTestRunner.class)
public class MDManagerTest {
	/**
	 * Passed as the default host to both payload forms, which put it in the proxy field and
	 * restore it there when use-default is checked again.
	 */
	private static final String HOST = "default.example";
	/**
	 * Two rows shared by the status-list tests, which expect to read them back in the same order.
	 */
	private static final List<String> ROWS = Arrays.asList("Server 1: online", "Server 2: offline");

	private final MDManager manager = MDManager.getManager();
	/**
	 * Holds the pressed buttons in press order; JUnit builds a new test instance for each test, so
	 * it starts empty every time.
	 */
	private final List<DialogAction> clicked = new ArrayList<>();
	/**
	 * One callback can serve every button because it records which action fired rather than which
	 * callback ran.
	 */
	private final SingleButtonCallback record = (dialog, which) -> clicked.add(which);
	private Activity activity;
	private SharedPreferences pref;

	@Before
	public void setUp() {
		// Any activity could host the dialogs; MainActivity's own start-up dialog is shown as
		// well, but it is not the one under test.
		activity = Robolectric.setupActivity(MainActivity.class);
		// These are the same default preferences the forms save to, read here to check what OK
		// wrote.
		pref = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private static MaterialDialog show(MaterialDialog dialog) {
		dialog.show();
		// Showing posts work to the main looper; idling runs that work, so the dialog's views are
		// set before the caller looks at them.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static <T extends View> T view(MaterialDialog dialog, int id) {
		// The return type is inferred from the caller's assignment or cast, so a wrong type fails
		// only there, with a ClassCastException.
		return dialog.getCustomView().findViewById(id);
	}

	private static String text(MaterialDialog dialog, int id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	private static void click(MaterialDialog dialog, int id) {
		// performClick runs the view's click listener as a tap would, so checkboxes toggle and
		// RadioGridGroup's onClick runs.
		view(dialog, id).performClick();
	}

	/**
	 * Sets the text directly, without key events, which is enough because the forms pick their
	 * field values up on OK.
	 */
	private static void type(MaterialDialog dialog, int id, String text) {
		((TextView) view(dialog, id)).setText(text);
	}

	/**
	 * Returns the states in the order of the given ids, so callers can compare them position by
	 * position against a literal list.
	 */
	private static List<Boolean> checked(MaterialDialog dialog, int... ids) {
		List<Boolean> states = new ArrayList<>();
		for (int id : ids)
			states.add(((CompoundButton) view(dialog, id)).isChecked());
		return states;
	}

	private static List<Boolean> enabled(MaterialDialog dialog, int... ids) {
		List<Boolean> states = new ArrayList<>();
		for (int id : ids)
			states.add(view(dialog, id).isEnabled());
		return states;
	}

	/**
	 * The order is always proxy, port, host, method, which every expected list in the form tests
	 * follows.
	 */
	private static List<String> fields(MaterialDialog dialog) {
		return Arrays.asList(text(dialog, R.id.customProxy), text(dialog, R.id.customPort),
				text(dialog, R.id.customHost), text(dialog, R.id.customMethod));
	}

	/**
	 * Clicks use-default first because both forms open with it checked and with proxy and port
	 * disabled; a second call on the same dialog would lock those fields again.
	 */
	private static void fill(MaterialDialog dialog, String proxy, String port, String host, String method) {
		click(dialog, R.id.customCBUseDefault);
		type(dialog, R.id.customProxy, proxy);
		type(dialog, R.id.customPort, port);
		type(dialog, R.id.customHost, host);
		type(dialog, R.id.customMethod, method);
	}

	private static List<String> rows(MaterialDialog dialog) {
		ListView list = view(dialog, R.id.serverstatuslayoutLVStatus);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	private static String label(MaterialDialog dialog, DialogAction which) {
		// A hidden button reads as null, so an expected list can state which buttons are left out.
		return dialog.getActionButton(which).getVisibility() == View.VISIBLE
				? dialog.getActionButton(which).getText().toString() : null;
	}

	/** Presses the buttons in this order and checks that each ran the callback given for it. */
	private void assertButtonsRunTheirCallbacks(MaterialDialog dialog, DialogAction... buttons) {
		for (DialogAction which : buttons)
			dialog.getActionButton(which).performClick();
		// Compares the whole record, so the test's dialog must have had no earlier presses.
		assertEquals(Arrays.asList(buttons), clicked);
	}

	private static Bitmap bitmap(ImageView image) {
		// Fails with a ClassCastException if the ImageView holds anything other than a
		// BitmapDrawable.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/**
	 * In the dark theme all three buttons are expected to have white text. Pressing negative,
	 * positive and neutral in turn must record exactly that order, so each callback is tied to its
	 * own button.
	 */
	@Test
	public void messageDialogShowsTheMessageAndRunsEachCallbackOnItsButton() {
		MaterialDialog dialog = show(manager.getDialog(activity, "Yes", record, "No", record, "Later", record,
				MDManager.INFO_MESSAGE, MDManager.DARK_THEME, "Connected"));

		assertTrue(dialog.isShowing());
		assertEquals("Connected", text(dialog, R.id.bodyMessage));
		assertEquals("Later", label(dialog, NEUTRAL));
		for (DialogAction which : new DialogAction[] { NEGATIVE, POSITIVE, NEUTRAL }) {
			assertEquals(Color.WHITE, dialog.getActionButton(which).getCurrentTextColor());
			dialog.getActionButton(which).performClick();
		}
		assertEquals(Arrays.asList(NEGATIVE, POSITIVE, NEUTRAL), clicked);
	}

	@Test
	public void headerColourAndIconFollowTheMessageTypeAndOtherTypesLookLikeOk() {
		// Each row holds a message type, its expected header colour and its expected icon; the
		// last row uses 9, which has no constant, and expects the OK look.
		int[][] cases = { { MDManager.OK_MESSAGE, 0xFF0288D1, R.drawable.ic_ok_white },
				{ MDManager.INFO_MESSAGE, 0xFF1976D2, R.drawable.ic_alert_white },
				{ MDManager.ASK_MESSAGE, 0xFFFBC02D, R.drawable.ic_ask_white },
				{ MDManager.ERROR_MESSAGE, 0xFFD32F2F, R.drawable.ic_error_white },
				{ 9, 0xFF0288D1, R.drawable.ic_ok_white } };
		for (int[] c : cases) {
			MaterialDialog dialog = manager.getDialog(activity, "", null, "", null, "", null, c[0],
					MDManager.LIGHT_THEME, "m");
			assertEquals(c[1], ((ColorDrawable) view(dialog, R.id.headerLayout).getBackground()).getColor());
			// Icons are compared by pixels with sameAs, since the ImageView need not hold the same
			// drawable instance that the resources return.
			Bitmap icon = ((BitmapDrawable) activity.getDrawable(c[2])).getBitmap();
			assertTrue("type " + c[0], bitmap(view(dialog, R.id.headerIcon)).sameAs(icon));
		}
	}

	@Test
	public void iconZoomsInAboutItsCentreWhenShownThenZoomsOutOnce() {
		MaterialDialog dialog = manager.getDialog(activity, "", null, "", null, "", null, MDManager.OK_MESSAGE,
				MDManager.LIGHT_THEME, "m");
		ImageView icon = view(dialog, R.id.headerIcon);
		dialog.show();
		// Robolectric draws frame by frame, so each animation the icon plays is seen while it runs.
		List<Animation> played = new ArrayList<>();
		// Runs one queued task at a time instead of idling, so an animation that starts and ends
		// within a single idle is still caught.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Each distinct Animation object is kept once, in the order it first appears on the
			// icon.
			if (icon.getAnimation() != null && !played.contains(icon.getAnimation()))
				played.add(icon.getAnimation());
		}

		// Two animations must have run and none may be left on the icon; the scale samples expect
		// the first to go from 1 to 1.3 and the second from 1.3 back to 1.
		assertEquals(2, played.size());
		assertNull(icon.getAnimation());
		assertEquals(Arrays.asList(1f, 1.3f, 1.3f, 1f), Arrays.asList(scale(played.get(0), 0, icon),
				scale(played.get(0), 1, icon), scale(played.get(1), 0, icon), scale(played.get(1), 1, icon)));
	}

	/** The animation's scale at that fraction of its run, checking that the icon's centre stays put. */
	private static float scale(Animation animation, int fraction, View icon) {
		Transformation t = new Transformation();
		// fraction is 0 or 1, so the sample falls at the start or at the end; for a 300 ms run,
		// fraction 1 samples at start time plus 300.
		animation.getTransformation(animation.getStartTime() + fraction * animation.getDuration(), t);
		float[] centre = { icon.getWidth() / 2f, icon.getHeight() / 2f };
		// A scale about the centre maps the centre point onto itself, so the two checks below
		// allow only 0.01 px of drift.
		t.getMatrix().mapPoints(centre);
		assertEquals(icon.getWidth() / 2f, centre[0], 0.01);
		assertEquals(icon.getHeight() / 2f, centre[1], 0.01);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// Index 0 of an android.graphics.Matrix is its x scale, which the caller compares with 1
		// and 1.3.
		return values[0];
	}

	/**
	 * With empty labels the message dialog shows only a positive OK button, while the banner and
	 * status dialogs show Ok, cased differently, and no neutral button.
	 */
	@Test
	public void emptyLabelsGiveTheDefaultPositiveAndLeaveTheOthersOut() {
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		MaterialDialog message = manager.getDialog(activity, "", null, "", null, "", null,
				MDManager.OK_MESSAGE, MDManager.LIGHT_THEME, "m");
		MaterialDialog banner = manager.getNoIconDialog(activity, "", null, "", null, MDManager.LIGHT_THEME,
				"t", Html.fromHtml("m"), image);
		MaterialDialog status = manager.getServerStatusDialog(activity, "", null, "", null,
				MDManager.LIGHT_THEME, new ServerStatusAdapter(activity, ROWS), image);

		assertEquals(Arrays.asList("OK", null, null),
				Arrays.asList(label(message, POSITIVE), label(message, NEGATIVE), label(message, NEUTRAL)));
		for (MaterialDialog dialog : new MaterialDialog[] { banner, status })
			assertEquals(Arrays.asList("Ok", null), Arrays.asList(label(dialog, POSITIVE), label(dialog, NEUTRAL)));
	}

	@Test
	public void bannerDialogShowsTitleStyledMessageAndImage() {
		Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		MaterialDialog dialog = show(manager.getNoIconDialog(activity, "Got it", record, "More", record,
				MDManager.LIGHT_THEME, "News", Html.fromHtml("<b>New</b> servers"), image));

		assertEquals("News", text(dialog, R.id.headerTitle));
		// Html.fromHtml turns the bold tag into one StyleSpan, so the message must keep the
		// Spanned text rather than a plain string.
		CharSequence message = ((TextView) view(dialog, R.id.bodyMessage)).getText();
		assertEquals("New servers", message.toString());
		assertEquals(1, ((Spanned) message).getSpans(0, message.length(), StyleSpan.class).length);
		// The very Bitmap passed in must be the one drawn, not a copy.
		assertSame(image, bitmap(view(dialog, R.id.headerImage)));
		// In the light theme the button text is expected to be black.
		assertEquals(Color.BLACK, dialog.getActionButton(NEUTRAL).getCurrentTextColor());
		assertButtonsRunTheirCallbacks(dialog, NEUTRAL, POSITIVE);
	}

	@Test
	public void customPayloadFormLoadsItsDefaultsAndOkSavesEveryField() {
		// With nothing saved, the form shows the host in the proxy field, port 80, an empty host
		// and POST. Use-default, normal inject, no query, android and online host are checked.
		MaterialDialog dialog = show(manager.getCustomViewDialog(activity, MDManager.LIGHT_THEME, HOST));
		assertEquals("Custom Payload", dialog.getTitleView().getText().toString());
		assertEquals(Arrays.asList("Ok", "Cancel"), Arrays.asList(label(dialog, POSITIVE), label(dialog, NEGATIVE)));
		assertEquals(Arrays.asList(HOST, "80", "", "POST"), fields(dialog));
		assertEquals(Arrays.asList(true, true, true, true, true, false, false, false),
				checked(dialog, R.id.customCBUseDefault, R.id.customRBNormalInject, R.id.customRBNoQuery,
						R.id.customRBAndroid, R.id.customCBOnlineHost, R.id.customCBForwardHost,
						R.id.customCBReverseProxy, R.id.customCBDualConnect));

		fill(dialog, "proxy.example", "3128", "host.example", "GET");
		// Each click flips a checkbox or moves a radio choice, so online host goes from checked to
		// unchecked and the other three boxes become checked.
		for (int id : new int[] { R.id.customRBFrontInject, R.id.customRBBackQuery, R.id.customRBConnect,
				R.id.customCBOnlineHost, R.id.customCBForwardHost, R.id.customCBReverseProxy, R.id.customCBDualConnect })
			click(dialog, id);
		dialog.getActionButton(POSITIVE).performClick();

		// With front inject, back query and connect chosen, OK is expected to store
		// customInjection 1, customQuery 2 and libraryChoice 1.
		assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(pref.getInt("customInjection", -1),
				pref.getInt("customQuery", -1), pref.getInt("libraryChoice", -1)));
		// A second dialog on the same preferences must reload every saved field and state; proxy
		// and port stay editable because use-default was saved unchecked.
		MaterialDialog again = manager.getCustomViewDialog(activity, MDManager.LIGHT_THEME, HOST);
		assertEquals(Arrays.asList("proxy.example", "3128", "host.example", "GET"), fields(again));
		assertEquals(Arrays.asList(true, true), enabled(again, R.id.customProxy, R.id.customPort));
		assertEquals(Arrays.asList(false, true, true, true, false, true, true, true),
				checked(again, R.id.customCBUseDefault, R.id.customRBFrontInject, R.id.customRBBackQuery,
						R.id.customRBConnect, R.id.customCBOnlineHost, R.id.customCBForwardHost,
						R.id.customCBReverseProxy, R.id.customCBDualConnect));
	}

	@Test
	public void useDefaultLocksProxyAndPortAndCheckingItAgainResetsTheProxy() {
		// Both forms share the use-default behaviour, so the same steps run on each.
		for (MaterialDialog dialog : new MaterialDialog[] {
				manager.getCustomViewDialog(activity, MDManager.LIGHT_THEME, HOST),
				manager.getCustomFixedPayloadDialog(activity, null, MDManager.LIGHT_THEME, HOST) }) {
			assertEquals(Arrays.asList(false, false), enabled(dialog, R.id.customProxy, R.id.customPort));
			click(dialog, R.id.customCBUseDefault);
			assertEquals(Arrays.asList(true, true), enabled(dialog, R.id.customProxy, R.id.customPort));
			type(dialog, R.id.customProxy, "mine.example");
			// Checking use-default again locks the fields and puts HOST back in the proxy field,
			// discarding the typed value.
			click(dialog, R.id.customCBUseDefault);
			assertEquals(Arrays.asList(false, false), enabled(dialog, R.id.customProxy, R.id.customPort));
			assertEquals(HOST, text(dialog, R.id.customProxy));
		}
	}

	/**
	 * An empty port in one form and a word in the other must both make OK write nothing.
	 */
	@Test
	public void okWithAnEmptyOrNonNumericPortSavesNothing() {
		MaterialDialog custom = manager.getCustomViewDialog(activity, MDManager.LIGHT_THEME, HOST);
		fill(custom, "proxy.example", "", "host.example", "GET");
		MaterialDialog fixed = manager.getCustomFixedPayloadDialog(activity, null, MDManager.LIGHT_THEME, HOST);
		fill(fixed, "proxy.example", "eighty", "host.example", "GET");

		for (MaterialDialog dialog : new MaterialDialog[] { custom, fixed })
			dialog.getActionButton(POSITIVE).performClick();
		// Robolectric gives each test fresh preferences, so any write at all would show up here.
		assertTrue(pref.getAll().isEmpty());
	}

	@Test
	public void fixedPayloadFormLoadsItsDefaultsOkSavesEveryFieldAndCancelRunsTheCallback() {
		MaterialDialog dialog = show(manager.getCustomFixedPayloadDialog(activity, record, MDManager.LIGHT_THEME, HOST));
		// The fixed form's defaults differ from the custom form's: port 8080, SSL unchecked, and
		// the method field disabled because normal inject is checked.
		assertEquals(Arrays.asList(HOST, "8080", "", "POST"), fields(dialog));
		assertEquals(Arrays.asList(true, false, true, true), checked(dialog, R.id.customCBUseDefault,
				R.id.customCBUseSSL, R.id.customRBNormalInject, R.id.customRBAndroid));
		assertFalse(view(dialog, R.id.customMethod).isEnabled());
		assertEquals(Color.BLACK, ((TextView) view(dialog, R.id.customHost)).getCurrentTextColor());

		fill(dialog, "proxy.example", "3128", "host.example", "GET");
		click(dialog, R.id.customCBUseSSL);
		click(dialog, R.id.customRBBackQuery);
		dialog.getActionButton(POSITIVE).performClick();

		// Choosing back query is expected to save customFixedPayload as 4.
		assertEquals(4, pref.getInt("customFixedPayload", -1));
		// Reopened in the dark theme, the form must load the same saved state, with white field
		// text.
		MaterialDialog again = manager.getCustomFixedPayloadDialog(activity, record, MDManager.DARK_THEME, HOST);
		assertEquals(Arrays.asList("proxy.example", "3128", "host.example", "GET"), fields(again));
		assertEquals(Arrays.asList(false, true, false, true), checked(again, R.id.customCBUseDefault,
				R.id.customCBUseSSL, R.id.customRBNormalInject, R.id.customRBBackQuery));
		assertEquals(Color.WHITE, ((TextView) view(again, R.id.customProxy)).getCurrentTextColor());
		// Cancel is the negative button, and it runs the callback given to the factory.
		again.getActionButton(NEGATIVE).performClick();
		assertEquals(Arrays.asList(NEGATIVE), clicked);
	}

	@Test
	public void normalLocksTheMethodAndConnectForcesNormalAndLocksTheOtherModesUntilAndroid() {
		MaterialDialog dialog = manager.getCustomFixedPayloadDialog(activity, null, MDManager.LIGHT_THEME, HOST);
		click(dialog, R.id.customRBFrontInject);
		assertTrue(view(dialog, R.id.customMethod).isEnabled());
		click(dialog, R.id.customRBNormalInject);
		assertFalse(view(dialog, R.id.customMethod).isEnabled());

		click(dialog, R.id.customRBBackQuery);
		// From back query, choosing connect must check normal and disable the other four modes and
		// the method field; choosing android again re-enables them and leaves normal checked.
		click(dialog, R.id.customRBConnect);
		assertLockedByConnect(dialog, true);
		click(dialog, R.id.customRBAndroid);
		assertLockedByConnect(dialog, false);

		// Saved state alone must also lock the form: libraryChoice 1 with a stored mode of 2 opens
		// with connect and normal checked and the rest disabled.
		pref.edit().putInt("libraryChoice", 1).putInt("customFixedPayload", 2).commit();
		assertLockedByConnect(manager.getCustomFixedPayloadDialog(activity, null, MDManager.LIGHT_THEME, HOST), true);
	}

	private static void assertLockedByConnect(MaterialDialog dialog, boolean locked) {
		// Normal is expected to be checked in both states, while connect's check state matches
		// locked.
		assertEquals(Arrays.asList(locked, true), checked(dialog, R.id.customRBConnect, R.id.customRBNormalInject));
		// The four other modes and the method field are all enabled exactly when the form is not
		// locked.
		assertEquals(Collections.nCopies(5, !locked), enabled(dialog, R.id.customRBFrontInject,
				R.id.customRBBackInject, R.id.customRBFrontQuery, R.id.customRBBackQuery, R.id.customMethod));
	}

	@Test
	public void radioGridGroupKeepsAtMostOneModeChecked() {
		MaterialDialog dialog = manager.getCustomFixedPayloadDialog(activity, null, MDManager.LIGHT_THEME, HOST);
		RadioGridGroup group = view(dialog, R.id.customRGInjectionMode);
		int[] modes = { R.id.customRBNormalInject, R.id.customRBFrontInject, R.id.customRBBackInject,
				R.id.customRBFrontQuery, R.id.customRBBackQuery };

		// Calling check directly, with no click, must leave only the fourth mode checked.
		group.check(R.id.customRBFrontQuery);
		assertEquals(Arrays.asList(false, false, false, true, false), checked(dialog, modes));
		assertEquals(R.id.customRBFrontQuery, group.getCheckedRadioButtonId());
		// The click goes through the group's onClick, which moves the single checked mode to back
		// inject.
		click(dialog, R.id.customRBBackInject);
		assertEquals(Arrays.asList(false, false, true, false, false), checked(dialog, modes));
		// No mode has the id NO_ID, so all of them end up unchecked and the getter falls back to
		// NO_ID.
		group.check(View.NO_ID);
		assertEquals(View.NO_ID, group.getCheckedRadioButtonId());
	}

	@Test
	public void serverStatusDialogListsTheAdaptersRowsUnderTheImage() {
		Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		// In the dark theme, the neutral button text is expected to be white.
		MaterialDialog dialog = show(manager.getServerStatusDialog(activity, "Close", record, "Refresh", record,
				MDManager.DARK_THEME, new ServerStatusAdapter(activity, ROWS), image));

		// The list must show the adapter's rows in their original order.
		assertEquals(ROWS, rows(dialog));
		assertSame(image, bitmap(view(dialog, R.id.serverstatusHeaderImage)));
		assertEquals(Color.WHITE, dialog.getActionButton(NEUTRAL).getCurrentTextColor());
		assertButtonsRunTheirCallbacks(dialog, NEUTRAL, POSITIVE);
	}

	@Test
	public void plAndUsersDialogsListTheirAdaptersRows() {
		Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		List<String> users = Arrays.asList("user1: 3 devices");
		// The PL and Users factories take their own adapter subclasses; empty labels and null
		// callbacks are enough here since only the rows are read and neither dialog is shown.
		MaterialDialog pl = manager.getServerStatusPLDialog(activity, "", null, "", null, MDManager.LIGHT_THEME,
				new ServerStatusAdapterPL(activity, ROWS), image);
		MaterialDialog usersDialog = manager.getServerStatusUsersDialog(activity, "", null, "", null,
				MDManager.LIGHT_THEME, new ServerStatusAdapterUsers(activity, users), image);

		assertEquals(ROWS, rows(pl));
		assertEquals(users, rows(usersDialog));
	}
}
