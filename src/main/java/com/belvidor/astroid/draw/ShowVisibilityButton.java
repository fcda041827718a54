/*
 * Acts as a persisted on/off toggle. The state is loaded from settings at construction, and each
 * click on the inner layout flips it. Every change updates the pressed look, notifies the listener
 * if one is set, and saves the new value. Registering a listener pushes the current state to it at
 * once.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.SettingsManager;

public class ShowVisibilityButton extends LinearLayout {
	private TextView tvshowVisibility;
	/**
	 * Both the load and save calls use this settings key, so changing it ignores any state stored
	 * under the old key.
	 */
	private static String PREFERENCE_KEY = "ShowVisibilityButton";
	private boolean showVisibility = false;

	public interface OnShowVisibilityClickedListener {
		public void toggle(boolean showVisibility);
	}

	private AttributeSet attrs;

	private OnShowVisibilityClickedListener onShowVisibilityClickedListener = null;
	
	private Context context;

	public ShowVisibilityButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		this.setWillNotDraw(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View showVisibilityButtonContent = inflater.inflate(
				R.layout.show_visibility_button, this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		tvshowVisibility = (TextView) findViewById(R.id.textViewVisibility);

		showVisibility = SettingsManager.getBoolean(context, PREFERENCE_KEY, false);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setShowVisibility(!showVisibility);
			}
		});

		
	}
	/**
	 * Goes through the normal change path, so the listener hears false and false is saved.
	 */
	public void reset() {
		setShowVisibility(false);
	}

	/**
	 * Every state change passes through here, which keeps the pressed look, the listener and the
	 * stored value equal.
	 */
	private void setShowVisibility(boolean show) {
		showVisibility = show;
		setPressed(showVisibility);
		if (onShowVisibilityClickedListener != null)
			onShowVisibilityClickedListener.toggle(showVisibility);
		
		SettingsManager.saveBoolean(context, PREFERENCE_KEY, showVisibility);
	}
	
	public void setOnShowVisibilityClickedListener(OnShowVisibilityClickedListener onShowVisibilityClickedListener) {
		this.onShowVisibilityClickedListener = onShowVisibilityClickedListener;
		setShowVisibility(showVisibility);
	}
}
