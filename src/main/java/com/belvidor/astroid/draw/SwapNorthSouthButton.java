/*
 * A two-line North/South label that swaps its two texts each time the inner layout is tapped,
 * keeping the choice in a stored boolean setting. The constructor reads the stored value, but only
 * setNorthSouth rewrites the texts. setNorthSouth runs on a tap, on reset and when a listener is
 * attached, so attaching the listener also shows the stored state and reports it to the listener
 * at once. Every change is written back to the setting.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.SettingsManager;

public class SwapNorthSouthButton extends LinearLayout {

	private static String PREFERENCE_KEY = "SwapNorthSouthButton";

	private Context context;
	private AttributeSet attrs;

	private OnNorthSouthClickedListener onNorthSouthClickedListener;

	private TextView tvTop;
	private TextView tvBottom;

	private boolean isNorthSouth = true;

	public SwapNorthSouthButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.attrs = attrs;

		setWillNotDraw(false);

		LayoutInflater.from(context).inflate(R.layout.swap_north_south_button,
				this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		tvTop = (TextView) findViewById(R.id.textViewTop);
		tvBottom = (TextView) findViewById(R.id.textViewBottom);
		

		// Defaults to true when nothing has been stored yet, so a first run shows North on top.
		isNorthSouth = SettingsManager.getBoolean(context, PREFERENCE_KEY, true);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setNorthSouth(!isNorthSouth);
			}
		});
	}

	public void reset() {
		setNorthSouth(true);
	}

	/**
	 * The field is set before the listener is called, and the setting is saved on every call, even
	 * when the value did not change.
	 */
	private void setNorthSouth(boolean northSouth) {
		isNorthSouth = northSouth;

		if (northSouth) {
			tvTop.setText(R.string.North);
			tvBottom.setText(R.string.South);

		} else {
			tvTop.setText(R.string.South);
			tvBottom.setText(R.string.North);

		}

		if (onNorthSouthClickedListener != null)
			onNorthSouthClickedListener.toggle(northSouth);

		SettingsManager.saveBoolean(context, PREFERENCE_KEY, northSouth);
	}

	public void setOnNorthSouthClickedListener(
			OnNorthSouthClickedListener onNorthSouthClickedListener) {
		this.onNorthSouthClickedListener = onNorthSouthClickedListener;
		this.setNorthSouth(isNorthSouth);
	}

	public interface OnNorthSouthClickedListener {
		public abstract void toggle(boolean isNorthSouth);
	}

}
