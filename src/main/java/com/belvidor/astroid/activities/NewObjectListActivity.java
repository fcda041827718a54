/*
 * Hosts one celestial object list, chosen from the intent extra, then from saved state, else the
 * default list. For the favorites list it builds three pages over the favorites collection: the
 * visibility table, a sky view and a top-down view. For any other list it builds only the
 * visibility table and hides the tab bar. The favorites page, found by its "Favorites" title, gets
 * a freshly built list on resume, on database reload, and after clearing. The drop-down menu
 * switches between favorites actions and plain search, and search results come back through
 * onActivityResult under request code 3.
 */
package com.belvidor.astroid.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.BackupRestoreDialog;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

public class NewObjectListActivity extends AbstractMobileObservatoryFrame implements DatePositionModel.ReloadContentObserver{

	/**
	 * Which list this screen shows. onCreate sets it, and onResume, onDatabaseUpdated, the menu
	 * builder and the search action branch on it.
	 */
	private ObjectListFactory.Type objectListName;
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stored under the same key that onCreate reads back when the intent carries no extras.
		outState.putSerializable("objectListName", objectListName);
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		// Intent extras win over saved state: whenever extras exist, the list comes from
		// ObjectListFactory.OBJECT_LIST even when the activity is recreated with a saved bundle.
		// The saved value is used only when there are no extras, and DEFAULT_OBJECTS only when
		// both are absent.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			objectListName = (ObjectListFactory.Type) extras.getSerializable(ObjectListFactory.OBJECT_LIST);
		} else if(b != null){
			objectListName = (ObjectListFactory.Type) b.getSerializable("objectListName"); 
		} else {
			objectListName = ObjectListFactory.Type.DEFAULT_OBJECTS;
		}
		
		setContentView(R.layout.main);
		getTabsFragmentHolder(b);
		// The layout and the tab holder must exist before this point, because the factory is
		// handed tabsFragmentHolder to add its pages to.
		SubPageFragmentFactory subpageFactory = new SubPageFragmentFactory(this, b, getSupportFragmentManager(), tabsFragmentHolder, controller, model);
				
		// We use the object list visibility table fragment
		// without any information fragments.
		if(objectListName.equals(ObjectListFactory.Type.FAVORITES)) {
			FavoriteCelestialObjectsContainer fcoc =  FavoriteCelestialObjectsContainer.getInstance(this, false);
			
			// The "Favorites" title is also the key that every later
			// getSubPageFragment("Favorites") lookup in this class relies on.
			subpageFactory.addObjectsVisibilityFragment(ObjectListFactory.Type.FAVORITES, null, "Favorites", R.drawable.icon_favorites, -1);
			subpageFactory.addSkyViewFragment(fcoc.getCelestialObjectCollection(), 1);
			subpageFactory.addTopDownViewFragment(fcoc.getCelestialObjectCollection());
		} else {
			subpageFactory.addObjectsVisibilityFragment(objectListName, null, null, -1, -1);
			// Any other list gets a single untitled page, so the tab bar is hidden.
			tabsFragmentHolder.setTabVisible(false);
		}
		
		tabsFragmentHolder.setModelController(this, model, controller);
		// Paired with the unregister call in onDestroy, so the model stops calling back into this
		// activity once it is destroyed.
		model.registerReloadContentObserver(this);
		
		initialize(b);
		
		// On a fresh start the holder's current tab is refreshed. When a saved bundle exists,
		// setCurrentTab restores the tab that was showing.
		if(b == null) {
			tabsFragmentHolder.updateCurrentTab();
		} else {
			setCurrentTab(b);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		if(objectListName.equals(ObjectListFactory.Type.FAVORITES)) {
			// The favorites list is rebuilt every time the activity returns to the foreground, so
			// the page shows a list built from the current data rather than the one from onCreate.
			// Any exception from the lookup, the cast or setList is ignored.
			CelestialObjectListBasis objectlist = ObjectListFactory.createObjectList(this, model, controller, objectListName);
			try {
				ObjectVisibilityFragment frag = (ObjectVisibilityFragment)tabsFragmentHolder.getSubPageFragment("Favorites");
				frag.setList(objectlist);
			}catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		model.unregisterReloadContentObserver(this);
		super.onDestroy();
	}

	
	@Override
	public boolean onMenuItemLongClick(View menuItem) {
		return false;
	}
	
	@Override
	public void onDatabaseUpdated() {
		// Rebuilds the list for whatever objectListName is and pushes it into the page titled
		// "Favorites". Only the favorites branch of onCreate creates a page with that title.
		// Exceptions from the lookup or cast are swallowed.
		CelestialObjectListBasis objectlist = ObjectListFactory.createObjectList(this, model, controller, objectListName);
		try {
			ObjectVisibilityFragment frag = (ObjectVisibilityFragment)tabsFragmentHolder.getSubPageFragment("Favorites");
			frag.setList(objectlist);
		}catch (Exception e) {
		}
	}

	@Override
	protected void createDropDownMenu() {
		super.createDropDownMenu();

		// Favorites gets add-object, clear and backup/restore entries. Other lists reuse the same
		// R.id.Search id with a "search" title instead. The shared items are then appended in a
		// fixed order.
		if(objectListName.equals(ObjectListFactory.Type.FAVORITES)) {
			dropDownMenu.addMenu(R.id.Search,					new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.AddObject));
			dropDownMenu.addMenu(R.id.ClearFavorites,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ClearFavorites));
			dropDownMenu.addMenu(R.id.BackupRestore,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.BackupRestore));
		} else {
			dropDownMenu.addMenu(R.id.Search,					new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SearchObject));
		}
		dropDownMenu.addMenu(R.id.ToggleTimeChangeButtons,	new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
		dropDownMenu.addMenu(R.id.ToggleNightMode,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
		dropDownMenu.addMenu(R.id.SetTimeDate,				new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));
		dropDownMenu.addMenu(R.id.Preferences,				new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Preferences));
		dropDownMenu.addMenu(R.id.Screenshot,				new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.CaptureScreen));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled or failed search returns without touching the model.
		if (resultCode != RESULT_OK)
			return;

		switch(requestCode) {
		case 3:
			CelestialObjectSearchActivity.handleSearchResult(this, data, model, controller);
			break;
		}
	}

	@Override
	public boolean onMenuItemSelected(View menuItem) {
		int id = menuItem.getId();

		switch (id) {
		case R.id.ClearFavorites :
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog only closes through Yes or No; tapping outside it does
			// nothing.
			builder.setMessage(R.string.ReallyClearFavorites)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					favoriteCelestialObjectsContainer.clear(NewObjectListActivity.this);
					
					// After clearing, the list is rebuilt and pushed to the "Favorites" page so
					// the table empties at once.
					CelestialObjectListBasis objectlist = ObjectListFactory.createObjectList(NewObjectListActivity.this, model, controller, objectListName);
					
					try{
						ObjectVisibilityFragment frag = (ObjectVisibilityFragment)tabsFragmentHolder.getSubPageFragment("Favorites");
						frag.setList(objectlist);
					}catch(Exception e) {
					}
				}
			})
			.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
			break;
		case R.id.BackupRestore:
			BackupRestoreDialog.BackupRestoreListener listener = new BackupRestoreDialog.BackupRestoreListener() {

				@Override
				public void onPostSave(boolean success) {
					BackupRestoreDialog.showSavedDialog(NewObjectListActivity.this, getString(R.string.FavoriteObjectList), success);
				}

				@Override
				public void onPostRestore(boolean success) {
					if(success) {
						// A successful restore notifies the model's reload observers. This
						// activity is one of them, registered in onCreate. showRestoreFailedDialog
						// is then called with the flag in both the success and failure cases.
						model.notifyReloadContentObserver(false, false);
					}
					BackupRestoreDialog.showRestoreFailedDialog(NewObjectListActivity.this, success);
				}
			};
			BackupRestoreDialog brd = new BackupRestoreDialog(this, model, new FavoriteObjectDataBaseManager(this), listener, getString(R.string.FavoriteObjectList));
			brd.show();
			break;
		case R.id.Search:
			Intent intent = new Intent(this,CelestialObjectSearchActivity.class);
			// For the favorites list, picking a search result adds it to favorites instead of the
			// default click action.
			if(objectListName == ObjectListFactory.Type.FAVORITES) {
				intent.putExtra(CelestialObjectSearchActivity.ON_ITEM_CLICK, CelestialObjectSearchActivity.OnItemClick.AddToFavorites);
			}
			// Request code 3 must match the case handled in onActivityResult.
			startActivityForResult(intent, 3);
			break;
		case R.id.ToggleTimeChangeButtons:
			controller.toggleTimeChangeButtonsView(true);
			break;
		case R.id.ToggleNightMode:
			toggleNightMode();
			break;
		case R.id.SetTimeDate:
			showTimeDateSetterDialog();
			break;
		case R.id.Preferences:
			PreferencesDialog.show(this);
			break;
		case R.id.Screenshot:
			// Menus are hidden without animation first, so they are not caught in the captured
			// mainLayout image.
			dropDownMenu.hideAllMenusWithoutAnimation();
			Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));		
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key finishes the activity only when the superclass did not handle the key-up
		// itself.
		if(!super.onKeyUp(keyCode, event)) {
			
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
		}
		
		// Every key-up is reported as handled, whether or not anything reacted to it.
		return true;
	}
}
