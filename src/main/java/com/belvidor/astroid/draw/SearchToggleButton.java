/*
 * A ToggleButton with an optional icon above its text and a ProgressBar that can appear only while
 * the toggle is checked. The toggle's own state saving is turned off; this layout saves it in a
 * Bundle next to its own state and restores both from the same keys.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.belvidor.astroid.R;

public class SearchToggleButton extends RelativeLayout {

	private ToggleButton toggleButton;
    private ProgressBar progressBar;

	public SearchToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        setSaveEnabled(true);

		LayoutInflater.from(context).inflate(R.layout.search_toggle_button, this);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		toggleButton = (ToggleButton)findViewById(R.id.toggleButton);
        // Automatic saving keys state by view id, which every instance of this layout shares, so
        // the parent saves the toggle's state itself.
        toggleButton.setSaveEnabled(false);

		TypedArray iconAttr = context.obtainStyledAttributes(attrs, R.styleable.SearchToggleButton);
        int iconResId = iconAttr.getResourceId(0, 0);

        // getResourceId returns the default 0 when the attribute is missing, so no icon is set
        // then.
        if (iconResId > 0) {
        	Drawable iconDrawable = context.getResources().getDrawable(iconResId);
        	int bounds = iconDrawable.getIntrinsicHeight();
        	// setCompoundDrawables draws with the bounds already on the drawable, so they are set
        	// to its intrinsic size first.
        	iconDrawable.setBounds(0, 0 ,iconDrawable.getIntrinsicWidth(), bounds);

            toggleButton.setCompoundDrawables(null, iconDrawable, null, null);
        }
	}
	
	public void showProgressBar(boolean show) {
		// A request to show while the toggle is unchecked still hides the bar.
		if (show && toggleButton.isChecked())
            progressBar.setVisibility(View.VISIBLE);
		else
            progressBar.setVisibility(View.GONE);
	}
	
	public ToggleButton getToggleButton() {
		return toggleButton;
	}

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("default", super.onSaveInstanceState());
        bundle.putParcelable("toggle", toggleButton.onSaveInstanceState());
        return bundle;

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built in onSaveInstanceState and reads it back with the same two
        // keys.
        Bundle bundle = (Bundle)state;
        super.onRestoreInstanceState(bundle.getParcelable("default"));
        toggleButton.onRestoreInstanceState(bundle.getParcelable("toggle"));
    }
}
