/*
 * Extends TabHost so that selecting the tab that is already shown is also passed to an
 * OnSameTabClickedListener.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * TabHost that also reports a click on the tab that is already selected.
 */
public class ReclickableTabHost extends TabHost {

	private OnSameTabClickedListener onSameTabClickedListener;

	public ReclickableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSameTabClickedListener(OnSameTabClickedListener onSameTabClickedListener) {
		this.onSameTabClickedListener = onSameTabClickedListener;
	}

	@Override
	public void setCurrentTab(int index) {
		// Checked before super changes anything, against the tab that is still current; it also
		// fires when code calls this with the current index, and it is skipped while no listener
		// is set.
		if (index == getCurrentTab() && onSameTabClickedListener != null)
			onSameTabClickedListener.onSameTabClicked();

		super.setCurrentTab(index);
	}

	public interface OnSameTabClickedListener {
		void onSameTabClicked();
	}
}
