/*
 * Wraps an image that, when clicked, asks the registered OnSortListener to sort. Whenever the
 * listener returns true, it shows a long toast about restoring the initial sort order.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvidor.astroid.R;

public class SortButton extends LinearLayout {

	private ImageView ivButton;

	public interface OnSortListener {
		public boolean onSort();
	}
	
	private OnSortListener onSortListener;
	
	public SortButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sort_button, this);
		
		ivButton = (ImageView)findViewById(R.id.imageViewSort);
		ivButton.setBackgroundResource(R.drawable.box_transparent_gray);
		ivButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, or after null is passed to the setter, a click does
				// nothing.
				if (onSortListener != null) {
					if (onSortListener.onSort()) {
						Toast.makeText(context, context.getString(R.string.RestoringInitialSortOrder), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
	}
	
	/**
	 * Replaces any earlier listener, because only one is kept.
	 */
	public void setOnSortListener(OnSortListener onSortListener) {
		this.onSortListener = onSortListener;
		
		
	}
	
}
