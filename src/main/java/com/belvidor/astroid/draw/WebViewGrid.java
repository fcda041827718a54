/*
 * Keeps a list of grid items, each with a URL, an uppercased title, a click action, a click
 * parameter and optional intent extras. The five lists are parallel, so one position indexes one
 * item in all of them. onClick and onLongClick look up the action by position; the only action
 * handled opens an activity whose class is the item's parameter, passing the extras in the Intent.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.Intent;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.tools.LanguageSetting;

import java.util.ArrayList;
import java.util.List;

public class WebViewGrid {
	/**
	 * Action code for items whose click parameter is an Activity class to start.
	 */
	public static final int ON_CLICK_START_ACTIVITY = 1;
	protected Context context;
	protected List<String>  urls;
	protected List<String> titles;
	protected List<Integer> onClicks;
	protected List<Object> clickParameters;
	protected List<String []> additionalOptions;
	private OnMenuItemClickedListener onMenuItemClickedListener;

	public interface OnMenuItemClickedListener {
		public void onItemClicked(int item);
		public void onItemLongClicked(int item);
	}

	public WebViewGrid(Context context) {
		urls = new ArrayList<String>();
		titles = new ArrayList<String>();
		onClicks = new ArrayList<Integer>();
		clickParameters = new ArrayList<Object>();
		additionalOptions = new ArrayList<String[]>();
		this.context = context;
	}

	/**
	 * Appends one entry to each list at once, keeping the same index valid across all of them.
	 */
	public void addContent(String url, int title, int onClick, Object onClickParameter, String[] additionalOptions) {
		urls.add(url);
		addTitleResource(title);
		onClicks.add(onClick);
		clickParameters.add(onClickParameter);
		this.additionalOptions.add(additionalOptions);
	}

	/**
	 * A negative id uses the EmptyString resource. The text is uppercased with the app's current
	 * locale, not the system default.
	 */
	public void addTitleResource(int title) {
		if (title < 0)
			title = R.string.EmptyString;

		String tmp = context.getString(title);
		titles.add(tmp.toUpperCase(LanguageSetting.getCurrentLocale()));
	}

	public String getTitle(int pos) {
		return titles.get(pos);
	}

	/**
	 * Item count taken from the URL list; titles added directly through addTitleResource are not
	 * counted.
	 */
	public int size() {
		return urls.size();
	}

	public void onClick(DatePositionController context, int item) {
		switch (onClicks.get(item)) {
		// Any other action code falls to default and does nothing.
		case ON_CLICK_START_ACTIVITY: setOnClickListenerStartIntent((Class) clickParameters.get(item), additionalOptions.get(item)); break;
		default: break;
		}
	}

	public void onLongClick(DatePositionController context, int item) {
		switch (onClicks.get(item)) {
		// Long clicks run the same action as short clicks.
		case ON_CLICK_START_ACTIVITY: setOnClickListenerStartIntent((Class) clickParameters.get(item), additionalOptions.get(item));break;
		default: break;
		}
	}

	private void setOnClickListenerChangeTab(DatePositionController context, String tab) {	
		context.setCurrentTab(tab);
	}

	private void setOnClickListenerStartIntent(Class intentClass, String[] additionalOptions) {
		Intent intent = new Intent(this.context, intentClass);
		if (additionalOptions != null) {
			// Extras are read as key/value pairs, so the array length must be even; e.g. {"k","v"}
			// adds one String extra named k.
			for (int i = 0; i < additionalOptions.length; i+=2) {
				intent.putExtra(additionalOptions[i], additionalOptions[i+1]);
			}
		}
		this.context.startActivity(intent);
	}

	public void setOnMenuItemClickedListener(OnMenuItemClickedListener onMenuItemClickedListener) {
		this.onMenuItemClickedListener = onMenuItemClickedListener;
	}
}
