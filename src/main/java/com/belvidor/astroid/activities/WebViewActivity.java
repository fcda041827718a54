/*
 * Full-screen WebView with a horizontal progress bar laid over its top in a FrameLayout. The
 * chrome client drives the bar, and the view client keeps navigation inside and schedules
 * saveScreenshot one second after each finished page. The address is loaded only on a first start;
 * after recreation the saved WebView state is restored instead. Pause, resume and destroy are
 * passed on to the WebView.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belvidor.astroid.tools.IOTools;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the web page of the extra "WebPageAddress" in a WebView. Links open in the same view, and
 * Back goes back in its history before it closes the activity.
 * 
 * When the extra "WebPageScreenshot" names a file (e.g. "apod.jpg"), a picture of the loaded page
 * is saved under that name in the internal file path, where MenuItemGrid.addContent(String, ...)
 * can show it as the image of the link.
 */
public class WebViewActivity extends Activity {

	private static final String WEB_PAGE_ADDRESS = "WebPageAddress";
	private static final String WEB_PAGE_SCREENSHOT = "WebPageScreenshot";

	/**
	 * The saved picture is scaled down by this factor.
	 */
	private static final float SCREENSHOT_SCALE = 0.5f;

	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Null when the caller asked for no picture; saveScreenshot then writes nothing.
	 */
	private String screenshotFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout frameLayout = new FrameLayout(this);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Wide viewport with overview mode opens the page zoomed out to fit its width to the
		// screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		frameLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Horizontal style draws a bar; with a maximum of 100 it matches the percent values the
		// WebView reports.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		frameLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(frameLayout);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Hidden once the page reports 100 and shown again when the next page starts
				// loading.
				progressBar.setVisibility(newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links stay in this view.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page is drawn after it has been loaded, so the picture is taken a moment
				// later.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						saveScreenshot();
					}
				}, 1000);
			}
		});

		Bundle extras = getIntent().getExtras();
		String address = null;
		if (extras != null) {
			address = extras.getString(WEB_PAGE_ADDRESS);
			screenshotFileName = extras.getString(WEB_PAGE_SCREENSHOT);
		}

		// After a rotation the history and page come back from the bundle instead of a fresh load
		// of the address.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else if (address != null) {
			webView.loadUrl(address);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Back with no history left and every other key take the normal path; Back then closes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity, so it is not used after its parent is
		// gone.
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Writes the visible part of the page, scaled down, as JPEG. Nothing is written without a file
	 * name or before the view has a size.
	 */
	private void saveScreenshot() {
		// isFinishing stops a delayed run that fires after the user has already left.
		if (screenshotFileName == null || isFinishing())
			return;
		// Example: a 1080 x 1920 view gives a 540 x 960 picture.
		int width = (int) (webView.getWidth() * SCREENSHOT_SCALE);
		int height = (int) (webView.getHeight() * SCREENSHOT_SCALE);
		if (width <= 0 || height <= 0)
			return;

		// RGB_565 stores no alpha, which JPEG cannot keep anyway, and uses half the memory of
		// ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(SCREENSHOT_SCALE, SCREENSHOT_SCALE);
		// The translation comes after the scale, so it is in page pixels; it shifts the scrolled,
		// visible part onto the bitmap instead of the page top.
		canvas.translate(-webView.getScrollX(), -webView.getScrollY());
		webView.draw(canvas);

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(IOTools.getInternalFilePath(this) + screenshotFileName);
			// JPEG quality 80 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			fileOutputStream.close();
		} catch (IOException e) {
			// The link keeps its previous picture.
		}
		// The bitmap is recycled whether the write succeeded or not.
		bitmap.recycle();
	}
}
