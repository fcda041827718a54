/*
 * Shows a single web-page section for the object and controls when it is refreshed and how its web
 * state is kept. The section is created on the first show() and reused afterwards, with only the
 * model and controller rebound. hasChanged() reports a change only while no date position is
 * stored or forceUpdate is set, so a new date alone reports no change. Both orientation change and
 * instance saving write the WebView state into a Bundle and mark it as saved in the model.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * An information view that shows the Wikipedia entry for that object.
 */
public class WikipediaInformationView extends BasisInformationView {
    public static final String TAB_ID = "WikipediaInformationView";
    private ShowWikipediaInformation showWikipediaInformation;

    public WikipediaInformationView(CelestialObject celestialObject) {
        super(celestialObject, R.string.Wikipedia, R.raw.help_wikipedia, TAB_ID);
    }

    @Override
    public boolean show(Context context, Bundle savedInstanceState, ViewGroup viewGroup, DatePositionModel model,
                     DatePositionController controller, TimeSliderView timeSliderView) {
        // Reusing the section keeps the same WebView, which both state-saving methods read.
        if (showWikipediaInformation == null) {
            showWikipediaInformation = new ShowWikipediaInformation(context, celestialObject, null, model, controller, false);
        }
        else {
            showWikipediaInformation.setModelController(model, controller);
        }
        viewGroup.removeAllViews();
        viewGroup.addView(showWikipediaInformation.getView(savedInstanceState));
        return true;
    }

    @Override
    public boolean hasChanged(DatePosition datePosition) {
        // forceUpdate is cleared before returning, so a forced refresh is reported once; the next
        // call returns false unless the flag is set again or the stored datePosition is null.
        if (this.datePosition == null || forceUpdate) {       // only if web page is not yet shown
            forceUpdate = false;
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void updateView(DatePosition datePosition) {
        showWikipediaInformation.updateView(datePosition);
    }

    @Override
    public void onOrientationChanged(Bundle outState, LinearLayout viewGroup, DatePositionModel model) {
        // A null viewGroup skips the clearing, but the WebView state is still saved; show() must
        // have run first, or getWebView() is called on null.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        WebView webView = showWikipediaInformation.getWebView();
        webView.saveState(outState);
        model.setWebViewStateSaved(true);
    }

    @Override
    public void saveInstanceState(DatePositionModel model) {
        WebView webView = showWikipediaInformation.getWebView();
        // Writes into the Bundle that the model returns rather than into one from the caller, then
        // sets the same saved flag as onOrientationChanged.
        Bundle outState = model.getSavedInstanceState(true);
        webView.saveState(outState);
        model.setWebViewStateSaved(true);
    }
}
