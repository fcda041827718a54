/*
 * Shrinks a TextView's text in one-pixel steps until it fits the inner width on one line, stopping
 * at about 8 sp. It refits whenever the text or the width changes. The size set in the layout,
 * read once in the constructor, is the starting point of every fit.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that makes its text smaller until it fits into the width on one line. The size from
 * the layout is the largest size used.
 */
public class FontFitTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;
	private Paint testPaint;

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read before any refit has run, so it holds the size from the XML or the default.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				context.getResources().getDisplayMetrics());
		testPaint = new Paint();
		testPaint.set(getPaint());
	}

	private void refitText(String text, int viewWidth) {
		// The super constructor sets the text before the fields exist.
		if (testPaint == null || viewWidth <= 0)
			return;

		// Padding is subtracted, so only the area the text is drawn in counts.
		int targetWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		float size = maxTextSize;

		testPaint.set(getPaint());
		testPaint.setTextSize(size);
		// Stops at the first size that fits or once the size is no longer above 8 sp. Text that is
		// still too long then stays near the minimum size.
		while (size > minTextSize && testPaint.measureText(text) > targetWidth) {
			size -= 1;
			testPaint.setTextSize(size);
		}

		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A change in height alone keeps the width and needs no refit.
		if (w != oldw)
			refitText(getText().toString(), w);
	}
}
