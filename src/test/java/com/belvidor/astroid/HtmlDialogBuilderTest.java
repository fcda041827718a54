/*
 * Shows the Sun help page through HtmlDialogBuilder on a bare activity. It checks that the dialog
 * is showing and that its WebView was loaded with HTML containing the Sun heading.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HtmlDialogBuilderTest {

    @Test
    public void helpPageIsShownInTheDialogsWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlDialogBuilder.show(activity, "Help", android.R.drawable.ic_menu_help, R.raw.help_sun, null, null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the data passed to loadDataWithBaseURL, so the
        // loaded HTML can be read back.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>The Sun</h3>"));
    }
}
