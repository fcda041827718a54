/*
 * Shows a pair of icons of which clicks keep exactly one visible: clicking minimize hides itself
 * and shows maximize, and the reverse. Each click updates the minimized flag and then notifies the
 * registered observer with the new value. initialize forces the maximized state and so also
 * notifies the observer once.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;

/**
 * Provides a view with a minimize and maximize button.
 */
public class MinimizeToggler extends LinearLayout {
	private boolean minimized = false;
	private ImageView ivMinimize;
	private ImageView ivMaximize;
	private Context context;
	
	private MinimizeTogglerObserver minimizeTogglerObserver;
	
	public interface MinimizeTogglerObserver {
		public void toggled(boolean minimized);
	}

	public MinimizeToggler(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.minimize_toggler, this);
		
		ivMinimize = (ImageView)findViewById(R.id.imageViewMinimize);
		ivMaximize = (ImageView)findViewById(R.id.imageViewMaximize);

		ivMinimize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minimize();
			}
		});
		
		ivMaximize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maximize();
			}
		});
	}
	
	/**
	 * The flag is set before notifying, so an observer calling isMinimized sees the new state.
	 */
	private void minimize() {
		minimized = true;
		ivMinimize.setVisibility(View.GONE);
		ivMaximize.setVisibility(View.VISIBLE);
		if(minimizeTogglerObserver != null) {
			minimizeTogglerObserver.toggled(minimized);
		}
	}
	
	private void maximize() {
		minimized = false;
		ivMinimize.setVisibility(View.VISIBLE);
		ivMaximize.setVisibility(View.GONE);
		if(minimizeTogglerObserver != null) {
			minimizeTogglerObserver.toggled(minimized);
		}
	}
	
	public void initialize()
	{
	  maximize();
	}
	
	public boolean isMinimized() {
		return minimized;
	}
	
	/**
	 * Changes only the flag; icon visibility and the observer are untouched until the next click
	 * or initialize.
	 */
	public void setState(boolean minimized) {
		this.minimized = minimized;
	}
	
	
	public void setMinimizeTogglerObserver(MinimizeTogglerObserver minimizeTogglerObserver) {
        this.minimizeTogglerObserver = minimizeTogglerObserver;
    }
}
