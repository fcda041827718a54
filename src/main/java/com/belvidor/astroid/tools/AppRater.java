/*
 * Counts launches and the time since the first launch in the private preferences file apprater,
 * and shows a three-button rating dialog once both limits are reached. Every call to app_launched
 * writes the new count. The buttons then either set the permanent opt-out flag or reset both the
 * count and the start time. Once the flag is set, app_launched returns before touching anything
 * else.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.belvidor.astroid.R;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. The store page is opened only when
 * the user chooses "Rate it"; "No thanks" stops the prompt for good, "Later" starts a new count.
 */
public class AppRater {

	private final static String PREFERENCES_NAME = "apprater";
	private final static String PREFERENCE_DONT_SHOW_AGAIN = "dontshowagain";
	private final static String PREFERENCE_LAUNCH_COUNT = "launch_count";
	private final static String PREFERENCE_DATE_FIRST_LAUNCH = "date_firstlaunch";

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Call on each start of the main screen. Counts the launch and shows the prompt when it is due.
	 */
	public static void app_launched(Context context) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, 0);
		if (prefs.getBoolean(PREFERENCE_DONT_SHOW_AGAIN, false))
			return;

		SharedPreferences.Editor editor = prefs.edit();

		// The count is 1 on the first launch, so the prompt can appear at the earliest on the
		// seventh launch.
		long launchCount = prefs.getLong(PREFERENCE_LAUNCH_COUNT, 0) + 1;
		editor.putLong(PREFERENCE_LAUNCH_COUNT, launchCount);

		long dateFirstLaunch = prefs.getLong(PREFERENCE_DATE_FIRST_LAUNCH, 0);
		// A stored 0 means no first launch has been recorded yet; the time is kept in epoch
		// milliseconds.
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
			editor.putLong(PREFERENCE_DATE_FIRST_LAUNCH, dateFirstLaunch);
		}
		// Committed before the dialog may appear, so the count is kept even if the user leaves
		// without answering.
		editor.commit();

		// Both conditions must hold. Seven launches in the first day still wait until
		// 3·24·60·60·1000 = 259,200,000 ms after the first launch.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60L * 60L * 1000L) {
			// Closing the dialog without pressing a button resets nothing, so the dialog shows
			// again on every later launch.
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.RateIt))
				.setMessage(context.getString(R.string.RateItMessage, context.getString(R.string.app_name)))
				.setPositiveButton(context.getString(R.string.RateIt), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The flag is set before the store link is opened, so the prompt stays off
						// whatever happens next.
						setDontShowAgain(prefs);
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
						dialog.dismiss();
					}
				})
				.setNeutralButton(context.getString(R.string.Later), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Start counting again, so the prompt comes back after the same wait.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong(PREFERENCE_LAUNCH_COUNT, 0);
						editor.putLong(PREFERENCE_DATE_FIRST_LAUNCH, System.currentTimeMillis());
						editor.commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton(context.getString(R.string.NoThanks), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setDontShowAgain(prefs);
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

		// Applied after show, once the dialog's views exist.
		new NightLayout(context, null).addToDialog(alert);
	}

	/**
	 * commit writes synchronously.
	 */
	private static void setDontShowAgain(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFERENCE_DONT_SHOW_AGAIN, true);
		editor.commit();
	}
}
