/*
 * Builds the MaterialDialog instances the app shows: message dialogs with a coloured header and an
 * animated icon, plain banner dialogs, three server-status list dialogs, and two forms that edit
 * payload settings held in the default SharedPreferences. Callers get the single shared instance
 * from getManager, call one builder method, and show the returned dialog themselves. Each form
 * builder fills its views from preferences and attaches a save callback that writes the views back
 * when Ok is pressed. The two forms share most preference keys, so saving either one changes what
 * the other loads. The message builder stores its header icon in the instance field, and a
 * show-time listener reads it from there.
 */
package spt.w0pw0p.vpnmod.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import spt.w0pw0p.vpnmod.R;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapter;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapterPL;
import spt.w0pw0p.vpnmod.adapters.ServerStatusAdapterUsers;
import spt.w0pw0p.vpnmod.views.RadioGridGroup;

public class MDManager {
	/**
	 * Values for getDialog's messageType. Each one picks a header colour and an icon. Any other
	 * value keeps the OK_MESSAGE look.
	 */
	public static final int OK_MESSAGE = 0;
	public static final int INFO_MESSAGE = 1;
	public static final int ASK_MESSAGE = 2;
	public static final int ERROR_MESSAGE = 3;

	/**
	 * Theme values. LIGHT_THEME gives black button text and DARK_THEME gives white. Other values
	 * leave the builder's default colours, except in getCustomFixedPayloadDialog, where they give
	 * white.
	 */
	public static final int LIGHT_THEME = 0;
	public static final int DARK_THEME = 1;

	/**
	 * Header icon of the most recent getDialog call. ZoomInShowListener reads it only when a
	 * dialog appears. So a dialog from getDialog must be shown before the next getDialog call if
	 * its own icon is to animate.
	 */
	private ImageView mIcon;

	private static MDManager m_MDManager;

	/**
	 * Lazily creates the one instance. The method is synchronized, so concurrent first calls
	 * cannot create two. Every caller therefore shares mIcon.
	 */
	public static synchronized MDManager getManager() {
		if (m_MDManager == null) {
			m_MDManager = new MDManager();
		}
		return m_MDManager;
	}

	// Dialogs
	public MaterialDialog getDialog(Context context, String positive, SingleButtonCallback positiveFn, String negative, SingleButtonCallback negativeFn,
			String neutral, SingleButtonCallback neutralFn, int messageType, int theme, String message) {
		// Inflates custom_message_dialog, sets the body text, and colours the header and picks its
		// icon by messageType. It chains a zoom-in and then a zoom-out on that icon when the
		// dialog appears. The caller shows the dialog.
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog dialog;
		// These start with the OK_MESSAGE values. A messageType with no matching case falls to the
		// default branch and still gets them; for example, messageType 7 looks exactly like
		// OK_MESSAGE.
		int headerColor = context.getResources().getColor(R.color.light_blue_700);
		Drawable headerImage = context.getResources().getDrawable(R.drawable.ic_ok_white);

		// Create the animations
		Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.md_styled_zoom_in);

		// Dialog basic details
		mBuilder.customView(R.layout.custom_message_dialog, false);
		// positive must not be null, because equals is called on it. An empty string gives the
		// label "OK", so this dialog always has a positive button.
		if (positive.equals(""))
			mBuilder.positiveText("OK");
		else
			mBuilder.positiveText(positive);
		switch (theme) {
		case LIGHT_THEME:
			mBuilder.positiveColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.positiveColor(Color.WHITE);
			break;
		}
		if (positiveFn != null)
			mBuilder.onPositive(positiveFn);

		// An empty negative label adds no negative button. negativeFn is registered below whether
		// or not a label was given; the neutral pair works the same way.
		if (!negative.equals("")) {
			mBuilder.negativeText(negative);
			switch (theme) {
			case LIGHT_THEME:
				mBuilder.negativeColor(Color.BLACK);
				break;
			case DARK_THEME:
				mBuilder.negativeColor(Color.WHITE);
				break;
			}
		}
		if (negativeFn != null)
			mBuilder.onNegative(negativeFn);

		if (!neutral.equals("")) {
			mBuilder.neutralText(neutral);
			switch (theme) {
			case LIGHT_THEME:
				mBuilder.neutralColor(Color.BLACK);
				break;
			case DARK_THEME:
				mBuilder.neutralColor(Color.WHITE);
				break;
			}
		}
		if (neutralFn != null)
			mBuilder.onNeutral(neutralFn);

		// Set Listener
		mBuilder.showListener(new ZoomInShowListener(zoomInAnimation));
		// build() creates the custom view, so the header and body views can only be looked up
		// after this call.
		dialog = mBuilder.build();

		// Find views
		TextView messageHolder = dialog.getCustomView().findViewById(R.id.bodyMessage);
		messageHolder.setText(message);
		switch (messageType) {
		case OK_MESSAGE:
			headerColor = context.getResources().getColor(R.color.light_blue_700);
			headerImage = context.getResources().getDrawable(R.drawable.ic_ok_white);
			break;
		case INFO_MESSAGE:
			headerColor = context.getResources().getColor(R.color.blue_700);
			headerImage = context.getResources().getDrawable(R.drawable.ic_alert_white);
			break;
		case ASK_MESSAGE:
			headerColor = context.getResources().getColor(R.color.yellow_700);
			headerImage = context.getResources().getDrawable(R.drawable.ic_ask_white);
			break;
		case ERROR_MESSAGE:
			headerColor = context.getResources().getColor(R.color.red_700);
			headerImage = context.getResources().getDrawable(R.drawable.ic_error_white);
			break;
		default:
			// Do Nothing
		}
		// headerLayout and headerIcon must exist in custom_message_dialog. The colour and drawable
		// here come from the messageType switch above.
		dialog.getCustomView().findViewById(R.id.headerLayout).setBackgroundColor(headerColor);
		ImageView headerIcon = dialog.getCustomView().findViewById(R.id.headerIcon);
		// Stores the icon in the shared field that ZoomInShowListener reads at show time.
		setIconView(headerIcon);
		headerIcon.setImageDrawable(headerImage);

		Animation zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.md_styled_zoom_out);
		// When the zoom-in ends, the zoom-out starts on the same icon. The listener is attached
		// before the caller can show the dialog, so the first appearance already runs both steps.
		zoomInAnimation.setAnimationListener(new ZoomOutAnimationListener(headerIcon, zoomOutAnimation));

		return dialog;
	}

	/**
	 * Inflates custom_message_dialog_no_icon with a text title, a styled Spanned body and a bitmap
	 * banner. There is no header animation and mIcon is not touched. Only positive and neutral
	 * buttons exist; an empty positive label gives "Ok", and an empty neutral label adds no
	 * neutral button.
	 */
	public MaterialDialog getNoIconDialog(Context context, String positive, SingleButtonCallback positiveFn, String neutral, SingleButtonCallback neutralFn,
			int theme, String title, Spanned message, Bitmap image) {
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog dialog;

		// Dialog basic details
		mBuilder.customView(R.layout.custom_message_dialog_no_icon, false);
		if (!positive.equals(""))
			mBuilder.positiveText(positive);
		else
			mBuilder.positiveText("Ok");

		if (positiveFn != null)
			mBuilder.onPositive(positiveFn);
		switch (theme) {
		case LIGHT_THEME:
			mBuilder.positiveColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.positiveColor(Color.WHITE);
			break;
		}

		if (!neutral.equals("")) {
			mBuilder.neutralText(neutral);
			switch (theme) {
			case LIGHT_THEME:
				mBuilder.neutralColor(Color.BLACK);
				break;
			case DARK_THEME:
				mBuilder.neutralColor(Color.WHITE);
				break;
			}
		}
		if (neutralFn != null)
			mBuilder.onNeutral(neutralFn);

		dialog = mBuilder.build();

		// Find views
		TextView headerTitle = dialog.getCustomView().findViewById(R.id.headerTitle);
		headerTitle.setText(title);

		TextView bodyMessage = dialog.getCustomView().findViewById(R.id.bodyMessage);
		bodyMessage.setText(message);

		ImageView inAppBanner = dialog.getCustomView().findViewById(R.id.headerImage);
		inAppBanner.setImageBitmap(image);

		return dialog;
	}

	/**
	 * Accessors for mIcon. The getter is what ZoomInShowListener calls at show time.
	 */
	private void setIconView(ImageView iconView) {
		mIcon = iconView;
	}

	private ImageView getIconView() {
		return mIcon;
	}

	/**
	 * Builds the "Custom Payload" form from custom_view_dialog and fills every view from default
	 * SharedPreferences. CustomPayloadSaveCallback saves the form on Ok; Cancel has no callback.
	 * mDefaultHost is the proxy text used when no proxy is saved or when the use-default box is
	 * checked.
	 */
	public MaterialDialog getCustomViewDialog(Context context, int theme, String mDefaultHost) {
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog mDialog;

		// Get preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The editor is created now and is held by the save callback until Ok is pressed. Nothing
		// reaches storage before that click commits.
		SharedPreferences.Editor edit = pref.edit();

		// Set the details
		mBuilder.customView(R.layout.custom_view_dialog, false);
		mBuilder.title("Custom Payload");
		mBuilder.positiveText("Ok");
		switch (theme) {
		case LIGHT_THEME:
			mBuilder.positiveColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.positiveColor(Color.WHITE);
			break;
		}

		// Set the listener
		mBuilder.onPositive(new CustomPayloadSaveCallback(edit));
		mBuilder.negativeText("Cancel");

		switch (theme) {
		case LIGHT_THEME:
			mBuilder.negativeColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.negativeColor(Color.WHITE);
			break;
		}

		mDialog = mBuilder.build();

		// Get the views
		AppCompatCheckBox customCBUseDefault = mDialog.getCustomView()
				.findViewById(R.id.customCBUseDefault);
		MaterialEditText customProxy = mDialog.getCustomView().findViewById(R.id.customProxy);
		MaterialEditText customPort = mDialog.getCustomView().findViewById(R.id.customPort);
		MaterialEditText customHost = mDialog.getCustomView().findViewById(R.id.customHost);
		MaterialEditText customMethod = mDialog.getCustomView().findViewById(R.id.customMethod);

		// These values are set before the checkbox listener is attached, so setChecked does not
		// run ProxyCheckedListener. That is why the enabled state of proxy and port is set by hand
		// just below.
		customCBUseDefault.setChecked(pref.getBoolean("customUseDefault", true));
		customProxy.setText(pref.getString("customProxy", mDefaultHost));
		// The port is stored as an int. With no saved port the field shows 80 here, while
		// getCustomFixedPayloadDialog shows 8080 for the same key.
		customPort.setText(String.valueOf(pref.getInt("customPort", 80)));

		if (pref.getBoolean("customUseDefault", true)) {
			customProxy.setEnabled(false);
			customPort.setEnabled(false);
		} else {
			customProxy.setEnabled(true);
			customPort.setEnabled(true);
		}

		// With use-default on, the saved proxy text is replaced by mDefaultHost. A stored proxy is
		// therefore visible only when the box was saved unchecked.
		if (customCBUseDefault.isChecked()) {
			customProxy.setText(mDefaultHost);
		}

		customCBUseDefault.setOnCheckedChangeListener(new ProxyCheckedListener(customProxy, customPort,
				mDefaultHost));

		customHost.setText(pref.getString("customHost", ""));
		customMethod.setText(pref.getString("customMethod", "POST"));

		// Each saved int selects one radio button: 0, 1 or 2 for injection and for query, and 0 or
		// 1 for library. Any other value leaves the layout's own selection; for example, a saved
		// customQuery of 5 checks nothing here.
		switch (pref.getInt("customInjection", 0)) {
		case 0:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBNormalInject)).setChecked(true);
			break;
		case 1:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBFrontInject)).setChecked(true);
			break;
		case 2:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBBackInject)).setChecked(true);
			break;
		}

		switch (pref.getInt("customQuery", 0)) {
		case 0:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBNoQuery)).setChecked(true);
			break;
		case 1:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBFrontQuery)).setChecked(true);
			break;
		case 2:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBBackQuery)).setChecked(true);
			break;
		}

		switch (pref.getInt("libraryChoice", 0)) {
		case 0:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBAndroid)).setChecked(true);
			break;
		case 1:
			((AppCompatRadioButton) mDialog.getCustomView().findViewById(R.id.customRBConnect)).setChecked(true);
			break;

		}

		((AppCompatCheckBox) mDialog.getCustomView().findViewById(R.id.customCBOnlineHost)).setChecked(pref.getBoolean(
				"customOnlineHost", true));
		((AppCompatCheckBox) mDialog.getCustomView().findViewById(R.id.customCBForwardHost)).setChecked(pref
				.getBoolean("customForwardHost", false));
		((AppCompatCheckBox) mDialog.getCustomView().findViewById(R.id.customCBReverseProxy)).setChecked(pref
				.getBoolean("customReverseProxy", false));
		((AppCompatCheckBox) mDialog.getCustomView().findViewById(R.id.customCBDualConnect)).setChecked(pref
				.getBoolean("customDualConnect", false));

		return mDialog;
	}

	/**
	 * Builds a variant form from custom_fixed_payload. One RadioGridGroup holds five modes, stored
	 * as 0 to 4 under customFixedPayload, and an SSL box is added. FixedPayloadSaveCallback saves
	 * the form on Ok. neutralFn is attached to the Cancel (negative) button, and no neutral button
	 * is added.
	 */
	public MaterialDialog getCustomFixedPayloadDialog(Context context, SingleButtonCallback neutralFn, int theme,
			String mDefaultHost) {
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog mDialog;

		// Get preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();

		// Set the details
		mBuilder.customView(R.layout.custom_fixed_payload, false);
		mBuilder.title("Custom Payload");
		mBuilder.positiveText("Ok");
		// Starts as white, so a theme other than LIGHT_THEME or DARK_THEME still gets white
		// buttons and white field text.
		int textColor = Color.WHITE;
		switch (theme) {
		case LIGHT_THEME:
			textColor = Color.BLACK;
			break;
		case DARK_THEME:
			textColor = Color.WHITE;
			break;
		}
		mBuilder.positiveColor(textColor);
		mBuilder.onPositive(new FixedPayloadSaveCallback(edit));
		mBuilder.negativeText("Cancel");

		if (neutralFn != null) {
			mBuilder.onNegative(neutralFn);
		}

		mBuilder.negativeColor(textColor);

		mDialog = mBuilder.build();

		// Get the views
		View view = mDialog.getCustomView();
		AppCompatCheckBox customCBUseDefault = view
				.findViewById(R.id.customCBUseDefault);
		MaterialEditText customProxy = view.findViewById(R.id.customProxy);
		MaterialEditText customPort = view.findViewById(R.id.customPort);
		MaterialEditText customHost = view.findViewById(R.id.customHost);
		MaterialEditText customMethod = view.findViewById(R.id.customMethod);

		// The field text colour follows the theme too, unlike getCustomViewDialog, which leaves
		// the fields' own colours.
		customProxy.setTextColor(textColor);
		customPort.setTextColor(textColor);

		// The state is set before FixedProxyCheckedListener is attached, so the enabled flags are
		// applied by hand just below.
		customCBUseDefault.setChecked(pref.getBoolean("customUseDefault", true));
		customProxy.setText(pref.getString("customProxy", mDefaultHost));
		// A missing port shows 8080 in this form, while getCustomViewDialog shows 80 for the same
		// key.
		customPort.setText(String.valueOf(pref.getInt("customPort", 8080)));

		if (pref.getBoolean("customUseDefault", true)) {
			customProxy.setEnabled(false);
			customPort.setEnabled(false);
		} else {
			customProxy.setEnabled(true);
			customPort.setEnabled(true);
		}

		if (customCBUseDefault.isChecked()) {
			customProxy.setText(mDefaultHost);
		}

		customCBUseDefault.setOnCheckedChangeListener(new FixedProxyCheckedListener(customProxy, customPort,
				mDefaultHost));

		customHost.setTextColor(textColor);
		customHost.setText(pref.getString("customHost", ""));
		customMethod.setTextColor(textColor);
		customMethod.setText(pref.getString("customMethod", "POST"));

		((AppCompatCheckBox) view.findViewById(R.id.customCBUseSSL)).setChecked(pref.getBoolean("customSSL", false));

		// Mode 0 also disables the method field, which matches what NormalInjectCheckedListener
		// does when that button becomes checked. That listener is attached only after this switch.
		// For example, a saved 3 checks customRBFrontQuery and leaves the method field enabled.
		switch (pref.getInt("customFixedPayload", 0)) {
		case 0:
			((RadioGridGroup) view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBNormalInject);
			customMethod.setEnabled(false);
			break;
		case 1:
			((RadioGridGroup) view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBFrontInject);
			break;
		case 2:
			((RadioGridGroup) view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBBackInject);
			break;
		case 3:
			((RadioGridGroup) view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBFrontQuery);
			break;
		case 4:
			((RadioGridGroup) view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBBackQuery);
			break;
		}
		AppCompatRadioButton normalInject = view.findViewById(R.id.customRBNormalInject);
		normalInject.setOnCheckedChangeListener(new NormalInjectCheckedListener(view));

		// Library choice 1 forces normal injection and disables the other four modes and the
		// method field. This is the same state ConnectCheckedListener sets when the connect button
		// becomes checked. The method field is disabled directly here whatever the mode listener
		// does.
		switch (pref.getInt("libraryChoice", 0)) {
		case 0:
			((AppCompatRadioButton) view.findViewById(R.id.customRBAndroid)).setChecked(true);
			break;
		case 1:
			((AppCompatRadioButton) view.findViewById(R.id.customRBConnect)).setChecked(true);
			((RadioGridGroup) view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBNormalInject);
			view.findViewById(R.id.customRBFrontInject).setEnabled(false);
			view.findViewById(R.id.customRBBackInject).setEnabled(false);
			view.findViewById(R.id.customRBFrontQuery).setEnabled(false);
			view.findViewById(R.id.customRBBackQuery).setEnabled(false);
			customMethod.setEnabled(false);
			break;
		}

		// Attached after the library switch, so the initial selection above does not run this
		// listener.
		AppCompatRadioButton connectInject = view.findViewById(R.id.customRBConnect);
		connectInject.setOnCheckedChangeListener(new ConnectCheckedListener(view));

		return mDialog;
	}

	/**
	 * Shows a status list: the given adapter backs the ListView and the bitmap fills the header
	 * banner. Buttons follow getNoIconDialog: an empty positive label gives "Ok", and an empty
	 * neutral label adds no neutral button.
	 */
	public MaterialDialog getServerStatusDialog(Context context, String positive, SingleButtonCallback positiveFn,
			String neutral, SingleButtonCallback neutralFn, int theme, ServerStatusAdapter mServerStatusAdapter,
			Bitmap powerLineImage) {
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog dialog;

		// Dialog basic details
		mBuilder.customView(R.layout.server_status_layout, false);
		if (!positive.equals(""))
			mBuilder.positiveText(positive);
		else
			mBuilder.positiveText("Ok");

		if (positiveFn != null)
			mBuilder.onPositive(positiveFn);
		switch (theme) {
		case LIGHT_THEME:
			mBuilder.positiveColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.positiveColor(Color.WHITE);
			break;
		}

		if (!neutral.equals("")) {
			mBuilder.neutralText(neutral);
			switch (theme) {
			case LIGHT_THEME:
				mBuilder.neutralColor(Color.BLACK);
				break;
			case DARK_THEME:
				mBuilder.neutralColor(Color.WHITE);
				break;
			}
		}
		if (neutralFn != null)
			mBuilder.onNeutral(neutralFn);

		dialog = mBuilder.build();

		// Find views
		ListView powerLineStatus = dialog.getCustomView().findViewById(R.id.serverstatuslayoutLVStatus);
		// The adapter is shared, not copied, so the caller's later changes to it show in this list
		// once the adapter reports them.
		powerLineStatus.setAdapter(mServerStatusAdapter);

		ImageView inAppBanner = dialog.getCustomView().findViewById(R.id.serverstatusHeaderImage);
		inAppBanner.setImageBitmap(powerLineImage);

		return dialog;
	}

	/**
	 * Same steps as getServerStatusDialog, but it inflates server_status_pl_layout and takes a
	 * ServerStatusAdapterPL. The layout must contain the same list and banner ids.
	 */
	public MaterialDialog getServerStatusPLDialog(Context context, String positive, SingleButtonCallback positiveFn,
			String neutral, SingleButtonCallback neutralFn, int theme, ServerStatusAdapterPL mServerStatusAdapter,
			Bitmap powerLineImage) {
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog dialog;

		// Dialog basic details
		mBuilder.customView(R.layout.server_status_pl_layout, false);
		if (!positive.equals(""))
			mBuilder.positiveText(positive);
		else
			mBuilder.positiveText("Ok");

		if (positiveFn != null)
			mBuilder.onPositive(positiveFn);
		switch (theme) {
		case LIGHT_THEME:
			mBuilder.positiveColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.positiveColor(Color.WHITE);
			break;
		}

		if (!neutral.equals("")) {
			mBuilder.neutralText(neutral);
			switch (theme) {
			case LIGHT_THEME:
				mBuilder.neutralColor(Color.BLACK);
				break;
			case DARK_THEME:
				mBuilder.neutralColor(Color.WHITE);
				break;
			}
		}
		if (neutralFn != null)
			mBuilder.onNeutral(neutralFn);

		dialog = mBuilder.build();

		// Find views
		ListView powerLineStatus = dialog.getCustomView().findViewById(R.id.serverstatuslayoutLVStatus);
		powerLineStatus.setAdapter(mServerStatusAdapter);

		ImageView inAppBanner = dialog.getCustomView().findViewById(R.id.serverstatusHeaderImage);
		inAppBanner.setImageBitmap(powerLineImage);

		return dialog;
	}

	/**
	 * Same steps as getServerStatusDialog, but it inflates server_status_users_layout and takes a
	 * ServerStatusAdapterUsers. The same list and banner ids are required.
	 */
	public MaterialDialog getServerStatusUsersDialog(Context context, String positive, SingleButtonCallback positiveFn,
			String neutral, SingleButtonCallback neutralFn, int theme, ServerStatusAdapterUsers mServerStatusAdapter,
			Bitmap powerLineImage) {
		MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
		MaterialDialog dialog;

		// Dialog basic details
		mBuilder.customView(R.layout.server_status_users_layout, false);
		if (!positive.equals(""))
			mBuilder.positiveText(positive);
		else
			mBuilder.positiveText("Ok");

		if (positiveFn != null)
			mBuilder.onPositive(positiveFn);
		switch (theme) {
		case LIGHT_THEME:
			mBuilder.positiveColor(Color.BLACK);
			break;
		case DARK_THEME:
			mBuilder.positiveColor(Color.WHITE);
			break;
		}

		if (!neutral.equals("")) {
			mBuilder.neutralText(neutral);
			switch (theme) {
			case LIGHT_THEME:
				mBuilder.neutralColor(Color.BLACK);
				break;
			case DARK_THEME:
				mBuilder.neutralColor(Color.WHITE);
				break;
			}
		}
		if (neutralFn != null)
			mBuilder.onNeutral(neutralFn);

		dialog = mBuilder.build();

		// Find views
		ListView powerLineStatus = dialog.getCustomView().findViewById(R.id.serverstatuslayoutLVStatus);
		powerLineStatus.setAdapter(mServerStatusAdapter);

		ImageView inAppBanner = dialog.getCustomView().findViewById(R.id.serverstatusHeaderImage);
		inAppBanner.setImageBitmap(powerLineImage);

		return dialog;
	}

	// Listeners

	class CustomPayloadSaveCallback implements MaterialDialog.SingleButtonCallback {
		/**
		 * Editor from getCustomViewDialog. Each put only stages a value; nothing reaches
		 * preferences until commit.
		 */
		private final SharedPreferences.Editor edit;

		CustomPayloadSaveCallback(SharedPreferences.Editor edit) {
			this.edit = edit;
		}

		@Override
		public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
			edit.putBoolean("customUseDefault",
					((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBUseDefault)).isChecked());

			edit.putString("customProxy",
					((MaterialEditText) dialog.getCustomView().findViewById(R.id.customProxy)).getText().toString());

			// Empty or non-numeric port text ends the click here. Because commit() comes last,
			// none of this click's changes are saved.
			try {
				edit.putInt("customPort",
						Integer.valueOf(((MaterialEditText) dialog.getCustomView().findViewById(R.id.customPort))
								.getText().toString()));
			} catch (NumberFormatException e) {
				return;
			}

			edit.putString("customHost",
					((MaterialEditText) dialog.getCustomView().findViewById(R.id.customHost)).getText().toString());

			edit.putString("customMethod",
					((MaterialEditText) dialog.getCustomView().findViewById(R.id.customMethod)).getText().toString());

			// Each radio group maps the checked id back to the int the loader expects. With
			// nothing checked, getCheckedRadioButtonId returns -1, no case matches, and the key
			// keeps its previous value.
			switch (((RadioGroup) dialog.getCustomView().findViewById(R.id.customRGInjectionMode)).getCheckedRadioButtonId()) {
			case R.id.customRBNormalInject:
				edit.putInt("customInjection", 0);
				break;
			case R.id.customRBFrontInject:
				edit.putInt("customInjection", 1);
				break;
			case R.id.customRBBackInject:
				edit.putInt("customInjection", 2);
				break;
			}

			switch (((RadioGroup) dialog.getCustomView().findViewById(R.id.customRGQueryMode)).getCheckedRadioButtonId()) {
			case R.id.customRBNoQuery:
				edit.putInt("customQuery", 0);
				break;
			case R.id.customRBFrontQuery:
				edit.putInt("customQuery", 1);
				break;
			case R.id.customRBBackQuery:
				edit.putInt("customQuery", 2);
				break;
			}

			switch (((RadioGroup) dialog.getCustomView().findViewById(R.id.customRGLibrary)).getCheckedRadioButtonId()) {
			case R.id.customRBAndroid:
				edit.putInt("libraryChoice", 0);
				break;
			case R.id.customRBConnect:
				edit.putInt("libraryChoice", 1);
				break;
			}

			edit.putBoolean("customOnlineHost", ((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBOnlineHost)).isChecked());
			edit.putBoolean("customForwardHost", ((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBForwardHost)).isChecked());
			edit.putBoolean("customReverseProxy", ((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBReverseProxy)).isChecked());
			edit.putBoolean("customDualConnect", ((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBDualConnect)).isChecked());

			// commit writes synchronously on the calling thread, so the values are stored before
			// onClick returns.
			edit.commit();
		}
	}

	/**
	 * Saves the fixed-payload form. It writes customUseDefault, customProxy, customPort,
	 * customHost, customMethod and libraryChoice, which CustomPayloadSaveCallback writes as well,
	 * so saving one form changes what the other loads.
	 */
	class FixedPayloadSaveCallback implements MaterialDialog.SingleButtonCallback {
		private final SharedPreferences.Editor edit;

		FixedPayloadSaveCallback(SharedPreferences.Editor edit) {
			this.edit = edit;
		}

		@Override
		public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
			edit.putBoolean("customUseDefault",
					((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBUseDefault)).isChecked());

			edit.putString("customProxy",
					((MaterialEditText) dialog.getCustomView().findViewById(R.id.customProxy)).getText().toString());

			// Empty or non-numeric port text ends the click here, before anything is committed.
			try {
				edit.putInt("customPort",
						Integer.valueOf(((MaterialEditText) dialog.getCustomView().findViewById(R.id.customPort))
								.getText().toString()));
			} catch (NumberFormatException e) {
				return;
			}

			edit.putString("customHost",
					((MaterialEditText) dialog.getCustomView().findViewById(R.id.customHost)).getText().toString());

			edit.putString("customMethod",
					((MaterialEditText) dialog.getCustomView().findViewById(R.id.customMethod)).getText().toString());

			// customSSL is written only by this form and is read back into customCBUseSSL by
			// getCustomFixedPayloadDialog.
			edit.putBoolean("customSSL",
					((AppCompatCheckBox) dialog.getCustomView().findViewById(R.id.customCBUseSSL)).isChecked());

			// Maps the five grid buttons to 0 to 4 in the order the loader's switch uses. For
			// example, customRBBackQuery saves 4, which reloads as customRBBackQuery.
			switch (((RadioGridGroup) dialog.getCustomView().findViewById(R.id.customRGInjectionMode))
					.getCheckedRadioButtonId()) {
			case R.id.customRBNormalInject:
				edit.putInt("customFixedPayload", 0);
				break;
			case R.id.customRBFrontInject:
				edit.putInt("customFixedPayload", 1);
				break;
			case R.id.customRBBackInject:
				edit.putInt("customFixedPayload", 2);
				break;
			case R.id.customRBFrontQuery:
				edit.putInt("customFixedPayload", 3);
				break;
			case R.id.customRBBackQuery:
				edit.putInt("customFixedPayload", 4);
				break;
			}

			switch (((RadioGroup) dialog.getCustomView().findViewById(R.id.customRGLibrary))
					.getCheckedRadioButtonId()) {
			case R.id.customRBAndroid:
				edit.putInt("libraryChoice", 0);
				break;
			case R.id.customRBConnect:
				edit.putInt("libraryChoice", 1);
				break;
			}

			edit.commit();
		}
	}

	/**
	 * Disables the method field while the normal-inject button is checked and enables it again
	 * when another mode replaces it. The view is the dialog's custom view, searched on each
	 * change.
	 */
	class NormalInjectCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final View view;

		NormalInjectCheckedListener(View view) {
			this.view = view;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				MaterialEditText customMethod = view.findViewById(R.id.customMethod);
				customMethod.setEnabled(false);
			} else {
				MaterialEditText customMethod = view.findViewById(R.id.customMethod);
				customMethod.setEnabled(true);
			}
		}
	}

	/**
	 * While the connect library is chosen, only normal injection can be picked: the listener
	 * checks that button and disables the other four modes and the method field. Picking the other
	 * library enables all five again but leaves normal injection checked.
	 */
	class ConnectCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final View view;

		ConnectCheckedListener(View view) {
			this.view = view;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				((RadioGridGroup) this.view.findViewById(R.id.customRGInjectionMode)).check(R.id.customRBNormalInject);
				this.view.findViewById(R.id.customRBFrontInject).setEnabled(false);
				this.view.findViewById(R.id.customRBBackInject).setEnabled(false);
				this.view.findViewById(R.id.customRBFrontQuery).setEnabled(false);
				this.view.findViewById(R.id.customRBBackQuery).setEnabled(false);
				this.view.findViewById(R.id.customMethod).setEnabled(false);
			} else {
				this.view.findViewById(R.id.customRBFrontInject).setEnabled(true);
				this.view.findViewById(R.id.customRBBackInject).setEnabled(true);
				this.view.findViewById(R.id.customRBFrontQuery).setEnabled(true);
				this.view.findViewById(R.id.customRBBackQuery).setEnabled(true);
				this.view.findViewById(R.id.customMethod).setEnabled(true);
			}
		}
	}

	/**
	 * Checking use-default disables proxy and port and puts mDefaultHost back in the proxy field.
	 * Unchecking enables both but keeps their current text, so the default host stays until the
	 * user edits it. The port text is never reset.
	 */
	class ProxyCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final MaterialEditText customProxy;
		private final MaterialEditText customPort;
		private final String mDefaultHost;

		ProxyCheckedListener(MaterialEditText customProxy, MaterialEditText customPort, String mDefaultHost) {
			this.customProxy = customProxy;
			this.customPort = customPort;
			this.mDefaultHost = mDefaultHost;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				customProxy.setEnabled(false);
				customPort.setEnabled(false);
				customProxy.setText(mDefaultHost);
			} else {
				customProxy.setEnabled(true);
				customPort.setEnabled(true);
			}
		}
	}

	/**
	 * Behaves exactly like ProxyCheckedListener and is attached only by
	 * getCustomFixedPayloadDialog.
	 */
	class FixedProxyCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final MaterialEditText customProxy;
		private final MaterialEditText customPort;
		private final String mDefaultHost;

		FixedProxyCheckedListener(MaterialEditText customProxy, MaterialEditText customPort, String mDefaultHost) {
			this.customProxy = customProxy;
			this.customPort = customPort;
			this.mDefaultHost = mDefaultHost;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				customProxy.setEnabled(false);
				customPort.setEnabled(false);
				customProxy.setText(mDefaultHost);
			} else {
				customProxy.setEnabled(true);
				customPort.setEnabled(true);
			}
		}
	}

	/**
	 * An inner (non-static) class, so it can call getIconView on the shared manager. It looks up
	 * the icon when the dialog appears, not when the listener is created.
	 */
	class ZoomInShowListener implements DialogInterface.OnShowListener {
		private final Animation zoomInAnimation;

		ZoomInShowListener(Animation zoomInAnimation) {
			this.zoomInAnimation = zoomInAnimation;
		}

		@Override
		public void onShow(DialogInterface dialog) {
			getIconView().startAnimation(zoomInAnimation);
		}

	}

	/**
	 * Bound to one icon and one zoom-out animation. It runs when the zoom-in ends, and because the
	 * zoom-out has no listener of its own, the sequence stops after it.
	 */
	class ZoomOutAnimationListener implements Animation.AnimationListener {

		private final ImageView iconView;
		private final Animation zoomOutAnimation;

		ZoomOutAnimationListener(ImageView iconView, Animation zoomOutAnimation) {
			this.iconView = iconView;
			this.zoomOutAnimation = zoomOutAnimation;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Starts the zoom-out on the icon this listener was built with, not on mIcon, so a
			// later getDialog call does not redirect it.
			iconView.startAnimation(zoomOutAnimation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// do nothing
		}
	}

}
