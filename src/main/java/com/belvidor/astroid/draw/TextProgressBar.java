/*
 * Draws the inherited horizontal bar first and then the label centered over it, in white with a
 * black drop shadow and 12 sp high. Any thread may change the label or the progress, and each pass
 * of onDraw reads the latest label.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a label drawn over its middle. next(), setText() and the inherited
 * setMax()/setProgress() may be called from a background thread; the bar then redraws through
 * postInvalidate. An instance that is never attached to a window just keeps its values.
 */
public class TextProgressBar extends ProgressBar {

	/**
	 * volatile, so a label set on a background thread is seen by onDraw on the UI thread.
	 */
	private volatile String text = "";
	private Paint textPaint;
	
	public TextProgressBar(Context context) {
		this(context, null);
	}
	
	public TextProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style applies unless the layout gives a style of its own.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
		textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
	}
	
	/**
	 * Sets the label to the string resource.
	 */
	public void setText(int resId) {
		setText(getContext().getString(resId));
	}
	
	public void setText(String text) {
		// null becomes the empty string, so drawText never receives null.
		this.text = text != null ? text : "";
		postInvalidate();
	}
	
	/**
	 * Advances the progress by one step.
	 */
	public void next() {
		// ProgressBar keeps progress within 0..max, so calls past the last step leave the bar
		// full.
		incrementProgressBy(1);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
