/*
 * Checks the stored night mode flag on the default shared preferences. Under Robolectric those
 * preferences start empty for each test, so the flag reads off at first, and each toggle flips the
 * stored value.
 */
package com.belvidor.astroid.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NightModeSettingsTest {

    @Test
    public void toggleStartsFromOffAndFlipsTheStoredState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        assertFalse(NightModeSettings.isNightMode(prefs));
        NightModeSettings.toggleNightMode(prefs);
        assertTrue(NightModeSettings.isNightMode(prefs));
        // A second toggle must turn it back off, which shows the flag flips rather than only being
        // set.
        NightModeSettings.toggleNightMode(prefs);
        assertFalse(NightModeSettings.isNightMode(prefs));
    }
}
