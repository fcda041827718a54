/*
 * Offers backup and restore of one kind of data in a dialog and runs the chosen operation on the
 * UI thread through a BackupRestoreInterface. Backup goes show → backup → onPostSave. Restore goes
 * show → confirmRestore → restore → onPostRestore, so nothing is overwritten without a second yes.
 * The static showSavedDialog and showRestoreFailedDialog let listeners report the outcome in a
 * plain OK dialog, and every dialog is styled by NightLayout after it is shown.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.BackupRestoreInterface;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * Asks whether the data named by the title should be backed up or restored, runs the chosen
 * direction through the given BackupRestoreInterface and reports the result to the listener. The
 * listener decides what follows (a result dialog, a reload or an app restart).
 */
public class BackupRestoreDialog {

	/**
	 * Called on the UI thread after the backup or the restore has run.
	 */
	public interface BackupRestoreListener {
		public void onPostSave(boolean success);

		public void onPostRestore(boolean success);
	}

	/**
	 * Used to build every dialog, so it must be able to show windows, as an Activity can.
	 */
	private Context context;
	private BackupRestoreInterface backupRestoreInterface;
	/**
	 * May be null, in which case the outcome is not reported.
	 */
	private BackupRestoreListener backupRestoreListener;
	private String title;

	/**
	 * The model may be null. The dialog does not need it: the listeners of the screens that pass
	 * one reload their content themselves after a restore.
	 */
	public BackupRestoreDialog(Context context, DatePositionModel model, BackupRestoreInterface backupRestoreInterface,
			BackupRestoreListener backupRestoreListener, String title) {
		this.context = context;
		this.backupRestoreInterface = backupRestoreInterface;
		this.backupRestoreListener = backupRestoreListener;
		this.title = title;
	}

	/**
	 * Backup runs at once. Restore overwrites the current data, so it asks for confirmation first.
	 */
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage("Save " + title + " to " + IOTools.getPublicFilePath(context)
				+ " or restore them from the last backup there?");
		builder.setPositiveButton("Backup", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice dialog is closed before the backup runs, so only the result dialog
				// the listener may open remains on screen.
				dialog.dismiss();
				backup();
			}
		});
		builder.setNegativeButton("Restore", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				confirmRestore();
			}
		});
		builder.setNeutralButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		// A touch outside closes the dialog without running anything, the same as Cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		new NightLayout(context, null).addToDialog(dialog);
	}

	private void confirmRestore() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The string resource takes the title as its format argument.
		builder.setMessage(context.getString(R.string.SureToOverwriteFavorites, title));
		builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Runs only after Yes; No cancels and leaves the data untouched.
				restore();
			}
		});
		builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		new NightLayout(context, null).addToDialog(dialog);
	}

	/**
	 * The backups are small file copies, so they run on the UI thread. An exception of the
	 * database helpers (e.g. a database that cannot be opened) counts as a failure.
	 */
	private void backup() {
		boolean success;
		try {
			// Any exception, not only an I/O one, becomes false, so a non-null listener is called
			// exactly once per run.
			success = backupRestoreInterface.backup(context);
		} catch (Exception e) {
			success = false;
		}
		// With a null listener the outcome is dropped.
		if (backupRestoreListener != null)
			backupRestoreListener.onPostSave(success);
	}

	private void restore() {
		boolean success;
		try {
			// Same pattern as backup: an exception counts as a failure.
			success = backupRestoreInterface.restore(context);
		} catch (Exception e) {
			success = false;
		}
		if (backupRestoreListener != null)
			backupRestoreListener.onPostRestore(success);
	}

	/**
	 * Result of a backup. what names the saved data, e.g. the string Locations.
	 */
	public static void showSavedDialog(Context context, String what, boolean success) {
		String message;
		// The success text repeats the folder, so the user sees where the copy was written.
		if (success)
			message = what + ": the backup has been saved to " + IOTools.getPublicFilePath(context) + ".";
		else
			message = what + ": the backup could not be saved. Please check the storage permission and the free space.";
		showMessage(context, message);
	}

	/**
	 * Result of a restore. The callers show it for both outcomes, so it has a text for success as
	 * well.
	 */
	public static void showRestoreFailedDialog(Context context, boolean success) {
		String message;
		if (success)
			message = "The backup has been restored.";
		else
			message = "The backup could not be restored. No backup was found in " + IOTools.getPublicFilePath(context)
					+ " or it could not be read.";
		showMessage(context, message);
	}

	/**
	 * Shared OK-only dialog for both result messages; NightLayout is applied after show, as for
	 * the other dialogs.
	 */
	private static void showMessage(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		new NightLayout(context, null).addToDialog(dialog);
	}
}
