/*
 * Shows one tip dialog at a time and lets the user silence a tip for good. show checks the static
 * isShowing flag and the stored preference, marks a tip as open, and then builds the dialog. Every
 * way of closing it (OK, back or a touch outside) goes through cancel, which stores the check box,
 * and then dismiss, which clears the flag. A detach listener on the message view also clears the
 * flag.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.NightLayout;

// It uses the layout of YesNoDontShowAgainView with the "No" button hidden.

/**
 * Shows a tip with an OK button and a "don't show again" check box. The tip keeps appearing each
 * time until it is closed with the box ticked; that is stored as false under the preference key.
 */
public class TipOfTheDayView {

	/**
	 * Static, so at most one tip is open at a time.
	 */
	private static boolean isShowing = false;

	/**
	 * Returns true when the tip was shown, false when one is already open or the user has turned
	 * this tip off.
	 */
	public static boolean show(Context context, int resID, final String preferencesKey) {
		if (isShowing)
			return false;

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// A key that was never written reads as true, so a new tip is shown the first time.
		if (!prefs.getBoolean(preferencesKey, true))
			return false;

		// Set before the dialog is built, so a second call while this tip is open returns false.
		isShowing = true;

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.yes_no_dontshowagain_message);

		TextView message = (TextView) dialog.findViewById(R.id.textView);
		message.setText(resID);
		// The dismiss listener does not run when the activity goes with the tip still open.
		message.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Clears the flag when the window goes away without a dismiss, so later tips are
				// not blocked.
				isShowing = false;
			}
		});

		final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);

		// A tip has nothing to decline.
		dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);

		Button buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs the cancel listener, which stores the check box.
				dialog.cancel();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				SharedPreferences.Editor editor = prefs.edit();
				// Stores the negation of the box: ticked gives false, which the check above reads
				// as switched off; unticked gives true, and the tip comes back next time.
				editor.putBoolean(preferencesKey, !checkBox.isChecked());
				// commit writes synchronously on the calling thread and returns whether it
				// succeeded; the result is not checked.
				editor.commit();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShowing = false;
			}
		});

		// A touch outside also cancels, so it stores the box exactly as OK does.
		dialog.setCanceledOnTouchOutside(true);
		NightLayout nl = new NightLayout(context, null);
		nl.addToDialog(dialog);

		dialog.show();

		return true;
	}
}
