/*
 * Builds one MenuItemLarge view per MenuItemGrid entry up front and hands those same views back
 * from getView, so grid items are never recycled. A position indexes both the grid and the view
 * list, and the setters update the stored views in place by position. update pulls refreshed
 * drawables from the grid, and setLoading swaps an item's icon for a progress bar until its image
 * is set again.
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

/**
 * The adapter for the main menu grid with menu items containing small text and large icons.
 *
 */
public class MenuLargeAdapter extends BaseAdapter {
    Context context;
    private int displayWidth;
    private int iconWidth;
   
    private boolean isLongLabels;
    private int numColumns;
    
    private MenuItemGrid menuItemGrid;
    private List<MenuItemLarge> menuItems = new ArrayList<MenuItemLarge>();
    
    public static final int ACTIVITY_CREATE = 20;

    public MenuLargeAdapter(Context context, MenuItemGrid menuItemGrid, GridView gridView) {
        this.context = context;
        this.menuItemGrid = menuItemGrid;
        
        // isLongLabels still holds its default false here, so every item starts with the value
        // false until setLabelVisibility is called.
        for(int i = 0; i < menuItemGrid.size(); ++i) {
        	final MenuItemLarge menuItem = new MenuItemLarge(context, null);
    		menuItem.setContent(menuItemGrid, i);
    		menuItem.setLabelVisibility(isLongLabels);
    		
    		menuItems.add(menuItem);
    	}
    }
    
    public MenuLargeAdapter(Context context, MenuItemGrid menuItemGrid, GridView gridView, int numColumns) {
        this.context = context;
        this.menuItemGrid = menuItemGrid;
        
        for(int i = 0; i < menuItemGrid.size(); ++i) {
        	// Same as the other constructor except that numColumns is passed to each item view.
        	final MenuItemLarge menuItem = new MenuItemLarge(context, null, numColumns);
    		menuItem.setContent(menuItemGrid, i);
    		menuItem.setLabelVisibility(isLongLabels);
    		
    		menuItems.add(menuItem);
    	}
    }
    
    /**
     * Updates the icons of the menu's grid items.
     */
    public void update() {
    	// The grid refreshes its drawables first, so the loop below copies the new image for index
    	// i to the view at the same index.
    	menuItemGrid.updateImageDrawables();
	    int i = 0;
		for(MenuItemLarge menuItem : menuItems) {
			menuItem.setImageDrawable(menuItemGrid.getImageDrawable(i));
			i++;
		}
    }
    
    @Override
	public int getCount() {
		// Must equal menuItems.size(), since getView indexes the list built in the constructor; a
		// grid that grew afterwards would make getView go out of range.
		return menuItemGrid.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// convertView is ignored because each position already owns its prebuilt view.
    	return menuItems.get(position);
    }
    
    public void setItem(MenuItemGrid menuItem, int position) {
    	if(position < menuItems.size()) {
    		menuItems.get(position).setContent(menuItem, position);
    	}
    }
    
    public void setImagePadding(int position, int padding) {
		if(position < menuItems.size()) {
			menuItems.get(position).getImageView().setPadding(padding, padding, padding, padding);
    	}
	}
    
    public void setLabelVisibility(boolean isLongLabels) {
		this.isLongLabels = isLongLabels;
		for(MenuItemLarge menuItem : menuItems) {
			menuItem.setLabelVisibility(this.isLongLabels);
		}
	}
    
    public void setLabelVisibility(int position, boolean isLongLabels) {
		if(position < menuItems.size()) {
			menuItems.get(position).setLabelVisibility(isLongLabels);
    	}
	}
    
    public void setLoading(int position, boolean isLoading) {
		if(position < menuItems.size()) {
			menuItems.get(position).showProgressBar(isLoading);
			menuItems.get(position).setImageDrawable(null);
    	}
	}
}
