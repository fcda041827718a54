/*
 * Measures and draws the TextView's text turned a quarter turn counterclockwise. onMeasure works
 * with swapped measure specs, and onDraw rotates the canvas and then draws only the text layout.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is turned by 90 degrees, read from bottom to top. Width and height are
 * measured for the turned text.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure as horizontal text with the sides swapped, then swap the result back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		// The state lets color state lists and spans in the layout match the view's current state.
		textPaint.drawableState = getDrawableState();

		canvas.save();
		// Moving the origin to the bottom-left corner and rotating by -90 degrees makes the
		// layout's x axis run up the view and its y axis run to the right.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		// In the rotated frame the left padding is measured up from the bottom edge and the top
		// padding in from the left edge.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
