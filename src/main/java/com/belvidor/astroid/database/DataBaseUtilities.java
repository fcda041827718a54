/*
 * Reports a failed database copy through a one-button alert whose message includes the database
 * name. The call only posts the work to the main looper and returns at once, so the caller never
 * waits for the dialog.
 */
package com.belvidor.astroid.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.belvidor.astroid.R;

/**
 * Shared helpers of the database classes.
 */
public class DataBaseUtilities {

	/**
	 * Tells the user that the bundled database dbName could not be copied (R.string.CouldNotCreateDatabase),
	 * like the dialogs of DataBaseStarsHelper and DataBaseLocationsHelper. The dialog is built on
	 * the main thread, since the copy may run on a worker thread.
	 */
	public static void DataBaseCreationFailed(final Context context, final String dbName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.CouldNotCreateDatabase, dbName))
				.setCancelable(true)
				.setPositiveButton(context.getString(R.string.Close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// cancel() also dismisses the dialog; no cancel listener is set on it, so
						// closing has no other effect.
						dialog.cancel();
					}
				})
				.create()
				.show();
			}
		});
	}
}
