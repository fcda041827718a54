/*
 * Grid adapter that builds one MenuItemLarge view for each entry of a MenuItemGrid when it is
 * constructed, and returns those same views from getView. Later changes go straight to the
 * prebuilt views: setItem reloads an entry's content, setImagePadding sets its icon padding, and
 * setLabelVisibility switches labels on all items. Item data and IDs are not exposed, so getItem
 * returns null and getItemId returns 0.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.belvidor.astroid.draw.MenuItemGrid;
import com.belvidor.astroid.draw.MenuItemLarge;

import java.util.ArrayList;
import java.util.List;

public class WebViewAdapter  extends BaseAdapter {
    
    Context context;
    private List<MenuItemLarge> menuItems = new ArrayList<MenuItemLarge>();
    private MenuItemGrid menuItemGrid;
    private int iconWidth;
    private int displayWidth;
    private int numColumns;
    public static final int ACTIVITY_CREATE=20; 
    
    private boolean isLongLabels;
    
    public WebViewAdapter(Context c, MenuItemGrid menuItemGrid, GridView gridView) {
    	context = c;
    	this.menuItemGrid = menuItemGrid;
    	
    	for (int n=0; n < menuItemGrid.size(); n++) {
    		MenuItemLarge menuItem = new MenuItemLarge(c, null);
    		menuItem.setContent(menuItemGrid, n);
    		// The flag still holds its default false here, so items start with that label
    		// visibility until setLabelVisibility is called.
    		menuItem.setLabelVisibility(isLongLabels);
    		menuItems.add(menuItem);
    	}
    }
    
    public int getCount() {
        // The count comes from the grid, not from the list of prebuilt views, so both must keep
        // the same size.
        return menuItemGrid.size();
    }

    public Object getItem(int position) {
    	return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // returns the prebuilt menu item view for the position
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is ignored, and each position always returns its own prebuilt
        // view.
        return menuItems.get(position);
    }

    public void setItem(MenuItemGrid menuItemGrid, int position) {
    	// Positions at or past the end of the prebuilt list are ignored.
    	if (position < menuItems.size())
    		menuItems.get(position).setContent(menuItemGrid, position);
    }
    
    public void setImagePadding(int position, int padding) {
    	if (position < menuItems.size()) {
    		menuItems.get(position).getImageView().setPadding(padding, padding, padding, padding);
    	}
    }
    
    public void setLabelVisibility(boolean isLongLabels) {
    	// The value is stored as well as applied, so the current setting is kept on the adapter.
    	this.isLongLabels = isLongLabels;
    	
    	for (MenuItemLarge menuItem : menuItems) {
    		menuItem.setLabelVisibility(this.isLongLabels);
    	}
    }
}
