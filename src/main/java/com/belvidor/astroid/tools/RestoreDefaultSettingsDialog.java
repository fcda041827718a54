/*
 * Shows a Yes/No confirmation. Its Yes handler writes the default settings through PreferencesIO
 * and then reports onPostRestore(true), and the night layout is applied once the dialog is shown.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvidor.astroid.R;

/**
 * Asks whether all settings should be reset to their defaults. On confirmation the defaults of
 * PreferencesIO are written and the listener gets onPostRestore(true), e.g. to restart the app.
 * Cancel changes nothing.
 */
public class RestoreDefaultSettingsDialog {

	/**
	 * what names the data to be overwritten in the question, e.g. the string Preferences.
	 */
	public static void show(final Context context, final BackupRestoreDialog.BackupRestoreListener backupRestoreListener, String what) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.RestoreDefaultSettings);
		// The message is the SureToOverwriteFavorites text with what as its format argument.
		builder.setMessage(context.getString(R.string.SureToOverwriteFavorites, what));
		builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Defaults are written before the listener runs, so the listener already sees
				// them; a null listener is allowed.
				PreferencesIO.defaultSettings(context);
				if (backupRestoreListener != null)
					backupRestoreListener.onPostRestore(true);
			}
		});
		builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		// A touch outside the dialog cancels it, which has the same effect as No.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// NightLayout is added only after show(), with null as its second constructor argument.
		new NightLayout(context, null).addToDialog(dialog);
	}
}
