/*
 * Shows the settings menu dialog, a list of icon items that each lead to one area of preferences.
 * Five items start a preference activity through the shared click helper. The backup item opens
 * the PreferencesIO dialog, and the restore-defaults item opens a dialog whose listener restarts
 * the app after a restore. The night-mode layer is added only after the dialog is shown.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.MagicAppRestart;
import com.belvidor.astroid.preferences.Preferences;
import com.belvidor.astroid.preferences.PreferencesEvents;
import com.belvidor.astroid.preferences.PreferencesObjectList;
import com.belvidor.astroid.preferences.PreferencesSkyView;
import com.belvidor.astroid.preferences.PreferencesTopView;
import com.belvidor.astroid.tools.BackupRestoreDialog;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.astroid.tools.PreferencesIO;
import com.belvidor.astroid.tools.RestoreDefaultSettingsDialog;

public class PreferencesDialog {

	public static void show(final Context context){
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.preferences_dialog, null);
		
		// These are this package's own MenuItem views taken from the inflated layout, not Android
		// menu items; each setContent call below supplies an icon, a title and a description
		// resource.
		final MenuItem menuItemGeneral = (MenuItem)view.findViewById(R.id.menuItemPreferencesGeneral);
		final MenuItem menuItemSkyView =  (MenuItem)view.findViewById(R.id.menuItemPreferencesSkyView);
		final MenuItem menuItemTopView =  (MenuItem)view.findViewById(R.id.menuItemPreferencesTopDownView);
		final MenuItem menuItemObjectList =  (MenuItem)view.findViewById(R.id.menuItemPreferencesObjectListFilter);
		final MenuItem menuItemEvents =  (MenuItem)view.findViewById(R.id.menuItemPreferencesEvents);
		final MenuItem menuItemBackupRestore =  (MenuItem)view.findViewById(R.id.menuItemPreferencesBackupRestore);
				
		final MenuItem menuItemSkyRestoreDefaultSettings =  (MenuItem)view.findViewById(R.id.menuItemPreferencesRestoreDefaultSettings);  
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Settings);
		
		menuItemGeneral.setContent(R.drawable.icon_general_preferences, R.string.GeneralSettings, R.string.GeneralSettingsDescription);
		menuItemSkyView.setContent(R.drawable.overview_on, R.string.SkyView, R.string.SkyViewSettingsDescription);
		menuItemTopView.setContent(R.drawable.icon_topdownview_on, R.string.TopDownView, R.string.TopDownViewSettingsDescription);
		menuItemObjectList.setContent(R.drawable.icon_object_list_on, R.string.ObjectListSettings, R.string.ObjectListSettingsDescription);
		menuItemEvents.setContent(R.drawable.ic_events_on, R.string.Events, R.string.EventsSettingsDescription);	
		menuItemBackupRestore.setContent(R.drawable.icon_backup_preferences, R.string.BackupRestore, R.string.BackupRestorePreferencesDescription);	
		
		// The restore item gets -1 for both the icon and the description, unlike the other items.
		menuItemSkyRestoreDefaultSettings.setContent(-1, R.string.RestoreDefaultSettings, -1);
				
		setOnClickListener(context, menuItemGeneral, Preferences.class);
		setOnClickListener(context, menuItemSkyView, PreferencesSkyView.class);
		setOnClickListener(context, menuItemTopView, PreferencesTopView.class);
		setOnClickListener(context, menuItemObjectList, PreferencesObjectList.class);
		setOnClickListener(context, menuItemEvents, PreferencesEvents.class);
		
		menuItemBackupRestore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PreferencesIO(context).showDialog();				
			}
		});
		
		// After a restore the app is restarted regardless of the success flag; onPostSave does
		// nothing.
		final BackupRestoreDialog.BackupRestoreListener backupRestoreListener = new BackupRestoreDialog.BackupRestoreListener() {
			
			@Override
			public void onPostRestore(boolean success) {
				MagicAppRestart.doRestart(context);
			}

			@Override
			public void onPostSave(boolean success) {
			}
		};
		
		menuItemSkyRestoreDefaultSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RestoreDefaultSettingsDialog.show(context, backupRestoreListener, context.getString(R.string.Preferences));				
			}
		});
		
		// None of the click handlers dismisses this dialog, so it stays open while the activity or
		// dialog an item starts is in use.
		builder.setView(view);	
		AlertDialog dialog = builder.create();	
		dialog.setCanceledOnTouchOutside(true);	
		dialog.show();	
		
		NightLayout nl = new NightLayout(context, null);
		nl.addToDialog(dialog);		
	}
	
	/**
	 * context2 is the activity class to launch, not a context; the Intent is built at click time
	 * from the outer context.
	 */
	private static void setOnClickListener(final Context context, View view, final Class context2){
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPreferences = new Intent(context, context2);
			    context.startActivity(intentPreferences);				
			}
		});
	}
}
