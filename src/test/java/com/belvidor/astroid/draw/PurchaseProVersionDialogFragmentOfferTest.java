/*
 * Runs the pro-version offer in a plain FragmentActivity, the way the main screen does on a fresh
 * start. startMain shows the dialog fragment only while the stored flag is still true or unset,
 * drains the main looper and returns the dialog it finds by tag, or null if none was added. The
 * tests then drive the dialog's slider, checkbox and buttons and check what each leaves in the
 * default shared preferences. Every activity reads the same app preferences, so a flag written in
 * one start is seen by the next.
 */
package com.belvidor.astroid.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvidor.astroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The pro-version offer, shown in a plain FragmentActivity as MobileObservatory shows it on a
 * fresh start (MobileObservatory itself does not start here yet: see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseProVersionDialogFragmentOfferTest {

    /**
     * The preference the offer writes: false after closing with the box ticked, true after the pro
     * button is used without the tick.
     */
    private static final String KEY = "MOBILE_OBSERVATORY_3_PRO_NEW2";

    /** What MobileObservatory.onCreate does with the offer on a fresh start. */
    private static Dialog startMain(FragmentActivity main) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(main);
        // An unset flag counts as true, so fresh preferences always show the offer.
        if (sharedPrefs.getBoolean(PurchaseProVersionDialogFragmentOffer.Companion.getMOBILE_OBSERVATORY_PRO(), true)) {
            PurchaseProVersionDialogFragmentOffer.Companion.newInstance().show(main.getSupportFragmentManager(), PurchaseProVersionDialogFragmentOffer.Companion.getTAG());
        }
        // Drains the main looper so the fragment transaction that show() posted is done before the
        // lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PurchaseProVersionDialogFragmentOffer.Companion.getTAG());
        // Null means no offer was added; a fragment without a created dialog also gives null.
        return offer == null ? null : offer.getDialog();
    }

    @Test
    public void firstStartShowsTheOfferAndCloseWithDontShowAgainRecordsIt() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog offer = startMain(main);
        assertTrue(offer.isShowing());

        // the slider starts on the text page and moves on by itself every 7 s
        TextView text = offer.findViewById(R.id.tv_text);
        assertEquals(main.getString(R.string.UpgradeToProVersionDescriptionOffer), text.getText().toString());
        // Moves the clock 7 seconds ahead, so the slider's timed step to the next page fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, text.getVisibility());
        // After the step, the text page is hidden and the slider caption shows the menu feature.
        assertEquals(main.getString(R.string.ProFeatureMenu), ((TextView) offer.findViewById(R.id.tv_auto_image_slider)).getText().toString());

        ((CheckBox) offer.findViewById(R.id.checkBox)).setChecked(true);
        offer.findViewById(R.id.buttonClose).performClick();
        // Drains the looper so that the dismissal and the preference write from the close click
        // are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(offer.isShowing());
        // Reads with a default of true, so false proves the close click really stored the flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(KEY, true));
        // the next start does not offer it again
        assertNull(startMain(Robolectric.buildActivity(FragmentActivity.class).setup().get()));
    }

    @Test
    public void proButtonOpensTheStoreAndKeepsOfferingWithoutTheTick() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog offer = startMain(main);

        offer.findViewById(R.id.buttonMOPro).performClick();

        // The pro button must start exactly one view intent aimed at the store listing.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.mobileobservatorypro", store.getDataString());
        // Reads with a default of false, so true proves the flag was stored as true without the
        // tick, and the offer will show again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(KEY, false));
    }
}
