/*
 * Activity with a single sub page, the web links grid, inside the tab frame of
 * AbstractMobileObservatoryFrame. onCreate needs a fixed order: layout, tab holder, a factory that
 * adds the page, model wiring, initialize, title and current tab. The drop-down menu adds night
 * mode, preferences and screenshot items after the inherited ones. Back closes the activity only
 * when the superclass did not take the key.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;
import com.belvidor.astroid.fragments.WebPagesFragment;

/**
 * Shows the grid of web links (WebPagesFragment). Each link opens its page in WebViewActivity.
 */
public class WebLinksActivity extends AbstractMobileObservatoryFrame {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must run before the factory is created, since the factory and the calls below use
		// tabsFragmentHolder.
		getTabsFragmentHolder(savedInstanceState);

		SubPageFragmentFactory subPageFragmentFactory = new SubPageFragmentFactory(this,
				savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder,
				controller, model);

		// The only page. Its tab is hidden, so the tab bar stays empty.
		subPageFragmentFactory.addWebPagesFragment(getWindow());

		// Wires the tab holder to the model and controller after the page has been added.
		tabsFragmentHolder.setModelController(this, model, controller);

		initialize(savedInstanceState);

		titleBarView.setPageName(R.string.WebLinks, 0);

		// A first start selects the web links tab; after recreation
		// setCurrentTab(savedInstanceState) brings back the saved one.
		if (savedInstanceState == null) {
			tabsFragmentHolder.setCurrentTab(WebPagesFragment.TAB_ID);
		} else {
			setCurrentTab(savedInstanceState);
		}
	}

	@Override
	protected void createDropDownMenu() {

		// The inherited items come first, and the three below follow in this order.
		super.createDropDownMenu();

		dropDownMenu.addMenu(R.id.ToggleNightMode, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
		dropDownMenu.addMenu(R.id.Preferences, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Preferences));
		dropDownMenu.addMenu(R.id.Screenshot, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.CaptureScreen));
	}

	@Override
	public boolean onMenuItemSelected(View v) {
		switch (v.getId()) {
		case R.id.Preferences:
			PreferencesDialog.show(this);
			break;

		case R.id.ToggleNightMode:
			toggleNightMode();
			break;

		case R.id.Screenshot:
			// Menus are hidden without animation first, so they are already gone when the screen
			// is captured.
			dropDownMenu.hideAllMenusWithoutAnimation();
			Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));
			break;
		}

		// Every id counts as handled, including ids not matched above.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back finishes the activity only when the superclass did not handle the key.
		boolean success = super.onKeyUp(keyCode, event);

		if (!success) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}

		// True in every case, so a key up never falls through to the system's default handling
		// here.
		return true;
	}

	/**
	 * Long clicks on menu items are not handled here.
	 */
	@Override
	public boolean onMenuItemLongClick(View v) {
		return false;
	}
}
