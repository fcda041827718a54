/*
 * Reads an html file from raw resources into a string and shows it in a WebView inside an
 * AlertDialog. Back and forward buttons step through the web view's history, home reloads the
 * original html, and a progress bar follows the chrome client's progress callbacks. Clicked links
 * without "http" in them are loaded in place as html data, while other links open outside the app
 * through an ACTION_VIEW intent. If the resource cannot be read, show returns without building any
 * dialog.
 */
package com.belvidor.astroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvidor.astroid.tools.NightLayout;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows html content from raw resources in a dialog with a web view.
 */
public abstract class HtmlDialogBuilder {

	/**
	 * Loads html code from the specified resource and shows it into a web view.
	 * 
	 * @param title of dialog
	 * @param iconId for dialog
	 * @param rawResId resource to load
	 */
	public static void show(final Context context, final String title, 
			final int iconId, final int rawResId, 
			DialogInterface.OnDismissListener onDismissListener,
			DialogInterface.OnCancelListener onCancelListener) {
		
		// A null result means the read failed, and the dialog is skipped entirely.
		final String html = loadRawResourceString(context, rawResId);
		if(html == null)
			return;
		final View contentView = LayoutInflater.from(context).
				inflate(R.layout.fragment_webview, null);
		final WebView webView = (WebView) contentView.findViewById(R.id.webView);
		final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
		final ImageView buttonBack = (ImageView) contentView.findViewById(R.id.imageViewBack);
		final ImageView buttonForward = (ImageView) contentView.findViewById(R.id.imageViewForward);
		final ImageView buttonHome = (ImageView) contentView.findViewById(R.id.imageViewHome);
        
        buttonBack.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		webView.goBack();
        	}
        });
        
        buttonForward.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		webView.goForward();
        	}
        });
        
        buttonHome.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// Reloads the captured html string, which returns to the starting page after
        		// in-place link loads.
        		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        	}
        });

        // The bar starts hidden. The progress callback shows it on each update and hides it again
        // once progress reaches 100.
        progressBar.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
        	public void onProgressChanged(WebView view, int progress) {
        		progressBar.setVisibility(View.VISIBLE);
        		progressBar.setProgress(progress);
        		if(progress == 100) {
        			progressBar.setVisibility(View.GONE);
                    view.saveState(new Bundle());
        		}
        	}
        });
        webView.setWebViewClient(new WebViewClient() {
        	
        	//Extra handling for links
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL without "http" in it is passed to loadDataWithBaseURL as the html content
                // itself; any other URL is handed to another app through the intent.
                if (!url.contains("http")) {
                    //internal html code
                    webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                }
                else {
                    //external web page
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
        		// Returning true tells the WebView the navigation was handled here, so it does not
        		// load the URL itself.
        		return true;
        	}
        	
        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Load errors are reported only as a short toast with the error description; the
				// dialog stays open.
				Toast.makeText(context, "Failure! "+description, Toast.LENGTH_SHORT).show();
        	}
        });
        
        WebSettings settings = webView.getSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // JavaScript is enabled so scripts embedded in the loaded html can run.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // Shown before loading so the bar is visible until the first progress callback arrives.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, html, "text/html","utf-8", null);
        
		//Create and show dialog
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setCancelable(true);
		alertBuilder.setIcon(iconId);
		// A null click listener means the OK button only closes the dialog.
		alertBuilder.setPositiveButton(context.getString(android.R.string.ok), null);
		alertBuilder.setView(contentView);
		// Both listeners are optional; a null one is simply not registered.
		if(onDismissListener != null)
			alertBuilder.setOnDismissListener(onDismissListener);
		if(onCancelListener != null)
			alertBuilder.setOnCancelListener(onCancelListener);

		AlertDialog dialog = alertBuilder.create();
		dialog.show();

		//Set night layout
		new NightLayout(context, null).addToDialog(dialog);
	}

	/**
	 * Loads file from raw resources to a string
	 * 
	 * @param resId id of the resource to load
	 * @return loaded string or null if failure
	 */
	public static String loadRawResourceString(final Context context, final int resId) {
		// Any exception, such as an unknown resource id, is caught below and turned into a null
		// result.
		try {
			StringBuilder stringBuilder = new StringBuilder();
			InputStream inputStream = context.getResources().openRawResource(resId);
			// No charset is given, so the platform default charset decodes the bytes.
			InputStreamReader streamReader = new InputStreamReader(inputStream);
			
			//build string
			char[] inputBuffer = new char[1024];
			int count;
			// read returns -1 at end of stream, and only count characters are appended; a
			// 2500-character file arrives as 1024, 1024 and 452.
			while((count = streamReader.read(inputBuffer)) != -1) {
				stringBuilder.append(inputBuffer, 0, count);
			}
			
			return stringBuilder.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
