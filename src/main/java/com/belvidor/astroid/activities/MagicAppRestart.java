/*
 * Activity whose only work is to relaunch the app and end the current process. doRestart starts
 * it, and onCreate then starts the launch intent, finishes itself and exits, in that order.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Restarts the app, so that restored or reset settings (language, text sizes, location, ...)
 * take effect everywhere, also in the values that classes keep in static fields.
 * 
 * doRestart starts this activity in a new task, which clears the screens of the app. It starts
 * the launcher activity of the app again and ends the process; the system starts a new process
 * for the pending launch.
 */
public class MagicAppRestart extends Activity {

	public static void doRestart(Context context) {
		Intent intent = new Intent(context.getApplicationContext(), MagicAppRestart.class);
		// FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, and the
		// pair removes the existing screens before this activity starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Without a launcher entry the process still ends, but nothing is reopened.
		if (launchIntent != null) {
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(launchIntent);
		}
		finish();
		// Exiting after startActivity drops every static field, and the launch already handed to
		// the system survives it.
		Runtime.getRuntime().exit(0);
	}
}
