/*
 * Shows the object's Wikipedia article in an embedded WebView, with back, forward and home buttons
 * and a progress bar. getView inflates the layout, wires the buttons, builds the article URL from
 * the current language code and the object's wiki name, and configures the WebView. Then it either
 * restores a saved WebView state from the model or loads the URL. updateView does nothing, because
 * the page does not depend on the date.
 */
package com.belvidor.astroid.ephemerisview;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.LanguageSetting;

public class ShowWikipediaInformation extends InformationBehavior {

	private ProgressBar progressBar;

	private WebView webView;
	private String url;
	private View view;
	
	private ImageView ivBack;
	private ImageView ivForward;
	private ImageView ivHome;

	public ShowWikipediaInformation(Context context,
			CelestialObject celestialObject, ShowWikipediaInformationCalculator wikipediaInformationCalculator,
			DatePositionModel model, DatePositionController controller,
			boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
		
	}

	@Override
	public View getView(Bundle savedInstanceState) {
		// A fresh layout is inflated on every call, so the WebView and buttons are rebound each
		// time.
		this.view =  LayoutInflater.from(context).inflate(R.layout.fragment_webview, null);
		
		webView = (WebView) view.findViewById(R.id.webView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ivBack = (ImageView) view.findViewById(R.id.imageViewBack);
		ivForward = (ImageView) view.findViewById(R.id.imageViewForward);
		ivHome = (ImageView) view.findViewById(R.id.imageViewHome);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
		
		ivForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});
		
		// Home reloads the article URL built in getView, not whatever page the user has navigated
		// to.
		ivHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.loadUrl(url);
			}
		});
		
		// The progress bar is hidden here, but getWebview makes it visible again before the first
		// load.
		progressBar.setVisibility(View.GONE);
		
		String path = celestialObject.getWikiName(context);
		
		
		// The language code is used as the subdomain of the mobile Wikipedia host, and the
		// object's wiki name is appended after /wiki/.
		url = "http://" + LanguageSetting.getLanguageCode() + ".m.wikipedia.org/wiki/" + path;
		
		getWebview();
		
		// A saved state is used only when the model has a bundle and reports that the WebView
		// state was saved. Otherwise the article is loaded from scratch.
		Bundle bundle = model.getSavedInstanceState(false);
		if(bundle != null && model.isWebViewStateSaved()) {
			webView.restoreState(bundle);
		} else {
			webView.loadUrl(url);
		}
		
		return view;
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	private View getWebview() {
        // Progress updates keep the bar visible and set its value. At 100 the bar is hidden and
        // the page state is written into a new Bundle.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    view.saveState(bundle);
                }
            }
        });
        // Links are loaded inside this WebView. Any load error is shown as a short toast with the
        // error description.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(context, "Failure! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        // Enables images, JavaScript and zoom with built-in controls, and puts the scrollbars over
        // the content with fading.
        WebSettings webSettings = webView.getSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        
        progressBar.setVisibility(View.VISIBLE);

        // Returns the inflated layout held in the view field, not the WebView.
        return view;
    }
    
    public WebView getWebView() {
    	return webView;
    }

	/**
	 * Left empty because the article is the same for every date.
	 */
	public void updateView(DatePosition datePosition) {
	}
}
