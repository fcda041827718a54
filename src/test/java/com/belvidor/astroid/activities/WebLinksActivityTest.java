/*
 * Drives the app from its main screen into the web links grid and then to the page viewer. Each
 * step is checked through the Intent that Robolectric records, and the next activity is built from
 * that Intent, so the steps must run in this order. AppStart builds the main screen for a named
 * place and is given an empty screen listener. AppStart.idle() follows every click so that the
 * start request is queued before getNextStartedActivity reads it.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web links grid and the page a link opens. */
// The place set at the start updates the widgets; the Moon widget draws with OpenGL, which the JVM lacks.
@RunWith(RobolectricTestRunner.class)
public class WebLinksActivityTest {

	@Test
	public void aWebLinkOpensItsPageInTheWebView() throws Exception {
		MobileObservatory main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 15, 15);
		AppStart.idle();
		Intent links = shadowOf(main).getNextStartedActivity();
		WebLinksActivity webLinks = Robolectric.buildActivity(WebLinksActivity.class, links).setup().visible().get();

		GridView grid = webLinks.findViewById(R.id.GridView01);
		// The links grid must hold exactly eight entries, so adding or removing a link changes
		// this count.
		assertEquals(8, grid.getAdapter().getCount());
		// The link at position 1 must be the one whose address is asserted below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AppStart.idle();
		Intent page = shadowOf(webLinks).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.spaceweather.com/", page.getStringExtra("WebPageAddress"));

		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The viewer's WebView is not found by id; instead the decor view tree is searched for it.
		WebView webView = findWebView(activity.getWindow().getDecorView());
		// The shadow records loadUrl calls, which shows the address extra reached the view
		// unchanged.
		assertEquals("http://www.spaceweather.com/", shadowOf(webView).getLastLoadedUrl());
	}

	/**
	 * Depth-first search that returns the first WebView in child order, or null when the tree has
	 * none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
