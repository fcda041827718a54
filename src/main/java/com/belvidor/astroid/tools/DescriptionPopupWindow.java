package com.belvidor.astroid.tools;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvidor.astroid.R;

/**
 * Shows a PopupWindow with a help description.
 */
public class DescriptionPopupWindow {
	/**
	 * Both fields are static, so at most one popup is tracked across all callers. The no-argument
	 * Handler binds to the looper of the thread that first loads this class.
	 */
	private static Handler handler = new Handler();
	private static PopupWindow popupWindow;

	/**
	 * Shows the PopupWindow for the given object.
	 * If there is another PopupWindow shown, it gets closed.
	 * If no help description does exist for the DescriptiveSpannableString, 
	 * no PopupWindow is shown.
	 * @param context Context
	 * @param anchor The view for the PopupWindow
	 * @param object DescriptiveSpannableString
	 */
	public static synchronized void show(Context context, View anchor, DescriptiveSpannableString object) {
		int resId = object.getHelpResId();

		show(context, anchor, resId);
	}
	
	/**
	 * Shows the PopupWindow for the given object.
	 * If there is another PopupWindow shown, it gets closed.
	 * If resId is invalid, no PopupWindow is shown.
	 * @param context Context
	 * @param anchor The view for the PopupWindow
	 * @param resId Resource id of the string
	 */
	public static synchronized void show(Context context, View anchor, int resId) {
		// Only positive resource ids are shown. Zero and negative ids, including the -1 default of
		// DescriptiveSpannableString, return without touching the current popup.
		if (resId <= 0)
			return;
		
		dismissPopup(popupWindow);
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View popupView = layoutInflater.inflate(R.layout.simple_popup, null);
			TextView tvHelp = (TextView)popupView.findViewById(R.id.textViewHelp);
			LinearLayout linearLayoutBackground = (LinearLayout)popupView.findViewById(R.id.linearLayoutBackground);
			// The size given here is replaced by WRAP_CONTENT on the next two lines.
			popupWindow = new PopupWindow(popupView, anchor.getWidth() * 2, 400);
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

			tvHelp.setText(Html.fromHtml(context.getString(resId)));
			popupWindow.showAsDropDown(anchor);

			// Removing the pending runnable first restarts the 3000 ms timer. Without this, an
			// earlier timer could close a popup shown shortly after.
			handler.removeCallbacks(dismissRunnable);
			handler.postDelayed(dismissRunnable, 3000);

			linearLayoutBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This reads the static field at click time, so it dismisses whichever popup
					// is current.
					dismissPopup(popupWindow);
				}
			});
		} catch(Exception e) {
		}
	}
	
	private static boolean dismissPopup(PopupWindow popup) {
		if (popup == null)
			return false;
		
		if (popup.isShowing()) {
			try {
				popup.dismiss();
			} catch (Exception e) {
			}
			
			return true;
		}
		
		return false;
	}
	
	private static final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissPopup(popupWindow);
		}
	};
}
