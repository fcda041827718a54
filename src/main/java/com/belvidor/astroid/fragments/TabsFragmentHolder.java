/*
 * Hosts a set of sub-page fragments behind a tab bar, swapping the selected fragment into the
 * content frame and keeping the tab strip's visibility and scroll position in step. Fragments are
 * registered with addFragment, and their insertion order fixes their tab indices.
 * setModelController then hands the model and controller to each fragment, registers this holder
 * for full-screen and tab-change callbacks, and builds the tabs, so it needs the tab host found in
 * onCreateView. A tab change flows from onTabChanged to updateTab, which either refreshes a
 * fragment already attached under that tag or replaces the content frame with it.
 */
package com.belvidor.astroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.TabChanger;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.ReclickableTabHost;

import java.util.LinkedHashMap;

public class TabsFragmentHolder extends Fragment implements TabHost.OnTabChangeListener, TabChanger, FullScreenObserver, ReclickableTabHost.OnSameTabClickedListener {
	public static final String INITIAL_TAB = "InitialTab";

	/**
	 * Container whose visibility setTabsVisibility switches; null until onCreateView has run.
	 */
	protected LinearLayout lltabIcons;
	private View mRoot;

	private ReclickableTabHost mTabHost;
	private FrameLayout realTabContent; // holds the content of the current tab

	/**
	 * Keyed by tab ID in insertion order; setupTabs walks this order, so widget child i belongs to
	 * the i-th fragment added.
	 */
	private LinkedHashMap<String, AbstractSubPageFragment> subPageFragments = new LinkedHashMap<String, AbstractSubPageFragment>();
	/**
	 * Holds the index each tab ID had when added, which the scroll runner uses to find its
	 * indicator; adding A, B, C yields 0, 1, 2.
	 */
	private LinkedHashMap<String, Integer> subPageFragmentsIndex = new LinkedHashMap<String, Integer>();

	private int numSubFragments = 0;

	/**
	 * Set by setTabsVisibility and setTabVisible; it is forced to GONE while isTabVisible is
	 * false.
	 */
	private int tabWidgetVisibility = View.VISIBLE;

	private boolean isTabVisible = true;
	private boolean showTabsPermanentlyInLandscape = false;
	protected DatePositionModel model;

	protected DatePositionController controller;

	private Context context;

	private Handler handler = new Handler();

	/**
	 * onResume and onFullScreenModeChanged dereference the fragment stored under this ID, so by
	 * then it must name a registered tab, either restored in onCreate or set by a tab change.
	 */
	private String currentTabID = "blubb";

	private HorizontalScrollView hsv;

	final Runnable runner = new Runnable() {
		@Override
		public void run() {
			if (hsv != null) {
				// centre the indicator of the current tab
				View vx = mTabHost.getTabWidget().getChildAt(subPageFragmentsIndex.get(currentTabID));
				int w = mRoot.getWidth();
				// Puts the indicator's centre in the middle of the root width; with root width
				// 1000, left 1200 and width 200, x = 1200 - 500 + 100 = 800, so the centre 1300
				// lands at 800 + 500.
				int x = vx.getLeft() - w / 2 + vx.getWidth() / 2;
				hsv.smoothScrollTo(x, 0);
			}
		}
	};

	private OnSubpageChangedListener onSubpageChangedListener;

	public TabsFragmentHolder() {
	}

	public TabsFragmentHolder(Context context, DatePositionModel model, DatePositionController controller) {
		this.context = context;
		this.model = model;
		this.controller = controller;
	}

	/**
	 * Must run after onCreateView, because setupTabs uses mTabHost, and after every addFragment
	 * call, since only the fragments present now get the model and a tab.
	 */
	public void setModelController(Context context, DatePositionModel model, DatePositionController controller) {
		this.context = context;
		this.model = model;
		this.controller = controller;

		for (AbstractSubPageFragment fragment : subPageFragments.values()) {
			fragment.setModelController(model, controller);
		}

		model.registerFullScreenObserver(this);
		model.registerTabChanger(this);

		setupTabs();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save current tab -> key "tab"
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this instance across configuration changes, so the fragment maps and model survive
		// while only the view is rebuilt.
		setRetainInstance(true);

		// load current tab
		if (savedInstanceState != null)
			currentTabID = savedInstanceState.getString("tab");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params are set explicitly on the next line.
		mRoot = inflater.inflate(R.layout.main_tabs_fragment, null);

		mRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mTabHost = (ReclickableTabHost) mRoot.findViewById(android.R.id.tabhost);
		realTabContent = (FrameLayout) mRoot.findViewById(R.id.realtabcontent);
		hsv = (HorizontalScrollView) mRoot.findViewById(R.id.horizontalScrollView);
		lltabIcons = (LinearLayout) mRoot.findViewById(R.id.linearLayoutTabIcons);

		mTabHost.setOnSameTabClickedListener(this);

		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onResume();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (subPageFragments == null)
			return;

		// show the tab bar only if the current tab wants it and there is more than one tab
		if (subPageFragments.get(currentTabID).isShowTab() && numSubFragments > 1
				&& subPageFragments.get(currentTabID).getTabVisibility() == View.VISIBLE) {
			setTabsVisibility(View.VISIBLE);
		} else {
			setTabsVisibility(View.GONE);
		}

		// Runs after the rule above and can hide the bar again when the model is in full-screen
		// mode.
		onFullScreenModeChanged(model.isFullScreen());

		scrollTabs();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Observers registered in setModelController are removed here so the model stops calling
		// back into a destroyed holder.
		model.unregisterTabChanger(this);
		model.unregisterFullScreenObserver(this);

		mTabHost.setOnTabChangedListener(null);

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Null is ignored; fragments added after setupTabs get no tab until setupTabs runs again.
	 */
	public void addFragment(AbstractSubPageFragment fragment) {
		if (fragment == null)
			return;

		subPageFragments.put(fragment.getTabID(), fragment);
		// The index is taken before the count is updated, so indices start at zero.
		subPageFragmentsIndex.put(fragment.getTabID(), numSubFragments);

		numSubFragments = subPageFragments.size();
	}

	public void setupTabs() {
		if (subPageFragments == null)
			return;

		// A TabHost found by id has to be set up before any tab is added.
		mTabHost.setup(); // important

		// Tabs from an earlier call are removed so every fragment has exactly one tab.
		mTabHost.setOnTabChangedListener(null);
		mTabHost.clearAllTabs();

		TabHost.TabSpec tab;

		TabWidget tabWidget = mTabHost.getTabWidget();

		// Called here because setOnSubpageListeners derives its multiple-tabs flag from
		// numSubFragments, which is final once tabs are built.
		setOnSubpageListeners();

		int i = 0;

		for (AbstractSubPageFragment fragment : subPageFragments.values()) {
			// The tab content is only the framework's placeholder; the real fragment is placed in
			// realtabcontent by updateTab.
			tab = newTab(fragment.getImageResource(), fragment.getTabID(), fragment.getTabName(), android.R.id.tabcontent);
			mTabHost.addTab(tab);

			// Hidden tabs are still added to the host, which keeps widget child indices aligned
			// with the map order.
			if (!fragment.isShowTab()) {
				View tabIndicatorView = tabWidget.getChildAt(i);
				tabIndicatorView.setVisibility(View.GONE);

				i++;
			} else {
				tabWidget.getChildAt(i).setVisibility(fragment.getTabVisibility());

				i++;
			}
		}

		// The change listener is still detached here, so restoring the selection does not trigger
		// onTabChanged.
		mTabHost.setCurrentTabByTag(currentTabID);
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Helper function to create a new tab.
	 */
	private TabHost.TabSpec newTab(int resID, String tag, String label, int fragmentClass) {
		// Inflated against the tab strip for its layout params but not attached; addTab attaches
		// it.
		View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab,
				(ViewGroup) mRoot.findViewById(android.R.id.tabs), false);

		// Labels are upper-cased with the app's chosen locale rather than the system default.
		String labelCaps = label.toUpperCase(LanguageSetting.getCurrentLocale());

		// show tab icon if one is given
		if (resID > 0) {
			((ImageView) indicator.findViewById(R.id.imageView)).setImageResource(resID);
		}
		((TextView) indicator.findViewById(R.id.text)).setText(labelCaps);

		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(fragmentClass);
		return tabSpec;
	}

	/**
	 * Re-applies whatever tag the host currently shows, resyncing currentTabID with the widget.
	 */
	public void updateCurrentTab() {
		setCurrentTab(mTabHost.getCurrentTabTag());
	}

	@Override
	public void setCurrentTab(String tabID) {
		if (tabID == null)
			return;

		// An unknown ID falls back to the host's current tab instead of being applied.
		if (!subPageFragments.containsKey(tabID)) {
			updateCurrentTab();
			return;
		}

		if (tabID == currentTabID)
			return;
		else
			currentTabID = tabID;

		mTabHost.setCurrentTabByTag(tabID);

	}

	public String getCurrentTab() {
		return mTabHost.getCurrentTabTag();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Syncs the stored ID, loads or refreshes the fragment with the model's current date
		// position, then centres the indicator.
		setCurrentTab(tabId);

		updateTab(tabId, model.getDatePosition());

		currentTabID = tabId;

		scrollTabs();
	}

	public void updateCurrentTab(DatePosition datePosition) {
		updateTab(currentTabID, datePosition);
	}

	/**
	 * Looks the fragment up by the tag used in the replace below, so a second call for the same
	 * tab only refreshes its view.
	 */
	public void updateTab(String tabID, DatePosition datePosition) {
		if (tabID == null)
			return;

		FragmentManager fragMan = getFragmentManager();

		// look up the fragment by the tag it was added with
		Fragment fragmentIndexByTag = fragMan.findFragmentByTag(tabID);

		if (fragmentIndexByTag != null) {
			subPageFragments.get(tabID).updateView(datePosition);
			return;
		}

		FragmentTransaction fT;
		// Any exception from beginning or committing the transaction is dropped, and the bar
		// visibility below is still applied.
		try {
			fT = fragMan.beginTransaction();
			fT.replace(R.id.realtabcontent, subPageFragments.get(tabID), tabID);

			fT.commit();
		} catch (Exception e) {
		}

		// The bar shows only if the fragment wants tabs, there are at least two fragments and the
		// fragment's tab visibility is VISIBLE; two fragments where the current one reports GONE
		// hide the bar.
		if (subPageFragments.get(tabID).isShowTab() && numSubFragments > 1
				&& subPageFragments.get(tabID).getTabVisibility() == View.VISIBLE) {
			setTabsVisibility(View.VISIBLE);
		} else {
			setTabsVisibility(View.GONE);
		}

	}

	public void updateContent(DatePosition datePosition) {
		updateCurrentTab(datePosition);
	}

	/**
	 * The icon container always gets the requested value; isTabVisible only affects the recorded
	 * tabWidgetVisibility.
	 */
	public void setTabsVisibility(int visibility) {
		if (isTabVisible) {
			this.tabWidgetVisibility = visibility;
		} else {
			tabWidgetVisibility = View.GONE;
		}

		if (lltabIcons != null) {
			lltabIcons.setVisibility(visibility);
		}
	}

	/**
	 * Returns -1 only if the map is null, otherwise the number of registered sub-pages, hidden
	 * ones included.
	 */
	public int getNumTabs() {
		if (subPageFragments == null)
			return -1;
		else
			return subPageFragments.size();
	}

	@Override
	public void onFullScreenModeChanged(boolean isFullScreen) {

		// Full-screen always hides the bar; otherwise it shows for two or more fragments when the
		// current one wants tabs, without checking its tab visibility.
		if (!isFullScreen && (subPageFragments.get(currentTabID).isShowTab() && (numSubFragments >= 2))) {
			setTabsVisibility(View.VISIBLE);
		} else {
			setTabsVisibility(View.GONE);
		}

	}

	private void scrollTabs() {
		try {
			// Centring runs 500 ms later on this fragment's handler, when the indicator positions
			// are read.
			handler.postDelayed(runner, 500);
		} catch (Exception e1) {
		}
	}

	/**
	 * Changes only the stored flag and value; the views change on the next setTabsVisibility call.
	 */
	public void setTabVisible(boolean isVisible) {
		this.isTabVisible = isVisible;

		if (isTabVisible) {
			tabWidgetVisibility = View.VISIBLE;
		} else {
			tabWidgetVisibility = View.GONE;
		}
	}

	public void clear() {
		realTabContent.removeAllViews();
	}

	public AbstractSubPageFragment getCurrentSubPageFragment() {
		return subPageFragments.get(currentTabID);
	}

	public AbstractSubPageFragment getSubPageFragment(String sTabId) {
		return subPageFragments.get(sTabId);
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect later tab building.
	 */
	public LinkedHashMap<String, AbstractSubPageFragment> getSubPageFragments() {
		return subPageFragments;
	}

	/**
	 * Writes the "tab" key that onCreate reads back; if storing the current sub-page fails, the
	 * exception is dropped.
	 */
	public void saveFragmentStates(Bundle state, FragmentManager fm) {
		// put this fragment
		fm.putFragment(state, "tabsfragment", this);

		// put current tab info

		String savedCurrentTab = getCurrentTab();

		state.putString("tab", savedCurrentTab);

		// put current fragment information

		try {
			fm.putFragment(state, currentTabID, subPageFragments.get(currentTabID));
		} catch (Exception E) {
		}

	}

	public OnSubpageChangedListener getOnSubpageChangedListener() {
		return onSubpageChangedListener;
	}

	public void setOnSubpageChangedListener(OnSubpageChangedListener onSubpageChangedListener) {
		this.onSubpageChangedListener = onSubpageChangedListener;

		setOnSubpageListeners();
	}

	/**
	 * The multiple-tabs flag reflects the count at call time, and setupTabs calls this again once
	 * all fragments are added.
	 */
	private void setOnSubpageListeners() {
		if (onSubpageChangedListener == null)
			return;

		boolean hasMultipleTabs = numSubFragments > 1 ? true : false;

		for (AbstractSubPageFragment fragment : subPageFragments.values()) {
			fragment.setOnSubpageChangedListener(onSubpageChangedListener, hasMultipleTabs);
		}

	}

	public void setShowTabsPermanentlyInLandscape(boolean showTabsPermanentlyInLandscape) {
		this.showTabsPermanentlyInLandscape = showTabsPermanentlyInLandscape;
	}

	@Override
	public void onSameTabClicked() {
	}

}
