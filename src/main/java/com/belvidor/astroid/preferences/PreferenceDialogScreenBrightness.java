/*
 * Shows a settings dialog whose content is a NightModeSettingsView, built anew each time the
 * dialog view is created; the entry stores no value and does nothing extra when closed.
 */
package com.belvidor.astroid.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.belvidor.astroid.tools.NightModeSettingsView;

public class PreferenceDialogScreenBrightness extends DialogPreference {

	private Context context;
	private NightModeSettingsView redNightSettingsView;
	
	/**
	 * Key string open to other code; nothing in this class reads or writes it.
	 */
	public static String PREFERENCE_SCREEN_BRIGHTNESS = "preferenceKeepScreenOn";
	
	public PreferenceDialogScreenBrightness(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		setPersistent(false);
	}
	
	@Override
	protected View onCreateDialogView() {
		// Each opening replaces the field, so it always refers to the latest dialog's view.
		redNightSettingsView = new NightModeSettingsView(context);
		return redNightSettingsView;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
	
}
