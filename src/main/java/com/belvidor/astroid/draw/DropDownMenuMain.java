package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belvidor.astroid.R;

/**
 * Implements a drop-down menu that can be shown and hidden.
 */
public class DropDownMenuMain extends RelativeLayout {

	// Top-level menu.
	private LinearLayout linearLayoutMenu; // The main menu elements are added to this view.
	private ScrollView svMenu;
	private ImageView ivMenuButton; 
	
	// Sub menu.
	private LinearLayout linearLayoutSubMenu; // The sub menus are added to this view.
	private ScrollView svSubMenu;
	private DropDownMenuListener dropDownMenuListener;

	private Context context;

	private boolean outsideClickEnabled = false; // Whether to hide the menu when the user clicks outside of the menu area
	
	public DropDownMenuMain(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		
		// Get the specified layout.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
		// Reads the same styleable as DropDownMenu and falls back to the standard menu layout when
		// the attribute is not given.
		int resId = R.layout.drop_down_menu;
		if (a != null)
			resId = a.getResourceId(0, R.layout.drop_down_menu);
		a.recycle();
		
		setResourceFile(resId);
		// ViewGroups skip onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
	}

	public void setResourceFile(int resId)
	{
		// Inflate the specified layout.
		LayoutInflater.from(context).inflate(resId, this);
				
		// Retrieve references to the view objects.
		linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu); 
		linearLayoutSubMenu = (LinearLayout) findViewById(R.id.linearLayoutSubMenu);
		ivMenuButton  = (ImageView) findViewById(R.id.imageViewMenuButton);
		svMenu = (ScrollView) findViewById(R.id.scrollViewMenu); 
		svSubMenu = (ScrollView) findViewById(R.id.scrollViewSubMenu);
		
		
		// Presence of the button alone picks the mode, and there is no setter to switch it off
		// afterwards.
		if (ivMenuButton != null)
		{  // The menu button is only available in the bottom bar.
			hideAllMenus();
	
			ivMenuButton.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							// Show the menu.
							showMainMenu();
						}
					});
		}
		
	}
	
	/**
	 * Hides all visible menus and the sub menu.
	 */
	public void hideAllMenus()
	{
		// Visibility changes take effect at once, without animation, in both modes.
		if (ivMenuButton != null)
		{
			// Reveal the menu button and hide the menu.
			ivMenuButton.setVisibility(View.VISIBLE);
			svMenu.setVisibility(View.GONE); // Hide the main menu.
			hideSubMenu();
		}
		else
		{ // Hide the menu
			// Without a button the whole view turns GONE, so it also stops receiving outside
			// clicks until shown again.
			this.setVisibility(View.GONE);
			svMenu.setVisibility(View.GONE);
			hideSubMenu();			
		}
	}
	
	
	/**
	 * Pops up the main menu and hides the menu button.
	 */
	public void showMainMenu() 
	{
		if (ivMenuButton != null)
		{
			ivMenuButton.setVisibility(View.GONE);
			svMenu.setVisibility(View.VISIBLE);
		}
		else
		{
			this.setVisibility(View.VISIBLE);
			svMenu.setVisibility(View.VISIBLE);	
		}
	}
	
	
	/**
	 * Enables tracking the onClick event on this view to hide the menus, when this
	 * view is implemented on a full screen layout. All visible menus are hidden initially,
	 * and a click on a top-level item without sub menu hides them as well.
	 */
	public void enableOutsideClickToggle()
	{
		// The flag also makes a click on an item whose sub menu is not toggled close all menus.
		outsideClickEnabled = true;
		hideAllMenus(); // Hide the menu initially.
		
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideAllMenus();
			}});
	}
	
	/**
	 * Adds a top-level drop-down menu item to the view. When the item is clicked, the listener's
	 * onMenuItemSelected is called; if it returns false, the sub menu of the item is toggled.
	 * @param id
	 * Identification number of the drop down menu item.
	 * @param dropDownMenuItem
	 * The item to add.
	 */
	public DropDownMenuMain addMenu(final int id, final DropDownMenuItem dropDownMenuItem) 
	{		
		dropDownMenuItem.setId(id);
		linearLayoutMenu.addView(dropDownMenuItem);
		
		dropDownMenuItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{  	
				// The listener is read at click time. With none set, or when it returns true, a
				// click only closes the menus, and only when outside clicks are enabled.
				if (dropDownMenuListener != null)
				{
					// Allow the client to check whether the user is allowed to toggle the sub menu.
					final boolean hideSubMenuOnly = dropDownMenuListener.onMenuItemSelected(v);
					
					if (!hideSubMenuOnly)
					{
						int itemId = dropDownMenuItem.getId();
						
						// Show the submenu if the item does not match the currently selected top item, or hide it.
						if (linearLayoutSubMenu.getId() == itemId && svSubMenu.getVisibility() == View.VISIBLE)
						{
							hideSubMenu(); // Toggle the state.
						}
						else
						{	
							showSubMenu(itemId);
						}
					}
					else
					{
						if (outsideClickEnabled) 
							hideAllMenus();
					}
				}
				else
				{
					if (outsideClickEnabled) 
						hideAllMenus();
				}
			}
		});
		
		dropDownMenuItem.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				if (dropDownMenuListener != null)
					dropDownMenuListener.onMenuItemLongClick(v);
				
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		
		return this;
	}
	
	/**
	 * Adds the specified View to the menu.
	 * @param view
	 * @return
	 */
	public DropDownMenuMain addMenuView(View view)
	{
		linearLayoutMenu.addView(view);
		
		return this;
	}
	
	/**
	 * Toggle (show/hide) the sub menu of the specified top-level item. 
	 * @param dropDownMenuItem
	 * Top-level menu item that the sub menu belongs to.
	 * @return
	 * Returns true, when the sub menu will become visible or false, when it will be hidden now.
	 */
	public boolean toggleSubMenu(DropDownMenuItem dropDownMenuItem)
	{
		int id = dropDownMenuItem.getId();
		
		if (linearLayoutSubMenu.getId() == id && svSubMenu.getVisibility() == View.VISIBLE)
		{
			hideSubMenu(); // Toggle the state.
			return false;
		}
		else
		{	
			showSubMenu(id);
			return true;
		}
	}
	
	public void showSubMenu(int id)
	{
		linearLayoutSubMenu.setId(id);
		svSubMenu.setVisibility(View.VISIBLE);
	}
	
	public void hideSubMenu()
	{
		svSubMenu.setVisibility(View.GONE);
	}
	
	public DropDownMenuMain setDropDownMenuListener(DropDownMenuListener dropDownMenuListener)
	{
		this.dropDownMenuListener = dropDownMenuListener;
		
		return this;
	}
	
	/**
	 * Toggles the visibility of the drop-down menu.
	 */
	public void toggle()
	{
		// Checks this view, which only turns GONE in the mode without a menu button.
		if (this.getVisibility() == View.VISIBLE)
			hideAllMenus();
		else
			showMainMenu();
	}
	

	public boolean onBackButtonPressed() 
	{		
		// The sub menu closes before the main menu. Returns false when nothing was open, so the
		// caller can handle the press.
		if (svSubMenu.getVisibility() == View.VISIBLE) {
			
			hideSubMenu();
			return true;
			
		} else if (svMenu.getVisibility() == View.VISIBLE) {
			
			hideAllMenus();
			return true;
		}
		
		return false;
	}


	public static interface DropDownMenuListener
	{
		/*** 
		 * Called when a view from the drop down menu has been clicked.
		 * @param view
		 * @return
		 * False, when the sub menu of a top-level item should be toggled.
		 */
		public boolean onMenuItemSelected(View view);
		
		/*** 
		 * Called when a view from the drop down menu has been long-clicked.
		 * @param view
		 * @return
		 */
		public boolean onMenuItemLongClick(View view);
	}
}
