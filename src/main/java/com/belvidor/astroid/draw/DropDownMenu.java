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
import com.belvidor.astroid.tools.ViewAnimations;

import java.util.HashMap;

/**
 * Implements a drop-down menu that can be shown and hidden.
 */
public class DropDownMenu extends RelativeLayout {

	// Top-level menu.
	private LinearLayout linearLayoutMenu; // The main menu elements are added to this view.
	private ScrollView svMenu;
	private ImageView ivMenuButton; 
	
	// Sub menu.
	private LinearLayout linearLayoutSubMenu; // The sub menus are added to this view.
	private ScrollView svSubMenu;
	private DropDownMenuListener dropDownMenuListener;

	private Context context;
	
	
	/**
	 * Top-level items keyed by the id given to addMenu. showSubMenu looks items up here. If an id
	 * is added twice, the map keeps only the later item, while both items stay in the layout.
	 */
	private HashMap<Integer, DropDownMenuItem> dropDownMenuItemsTop = new HashMap<Integer, DropDownMenuItem>();
	private boolean outsideClickEnabled = false; // Whether to hide the menu when the user clicks outside of the menu area
	private boolean isMenuButtonEnabled = true; // Whether the menu button is used to reveal the menu.
	
	
	public DropDownMenu(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		
		// Get the specified layout.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
		// Falls back to the standard menu layout when the attribute is not given.
		int resId = R.layout.drop_down_menu;
		if (a != null)
			resId = a.getResourceId(0, R.layout.drop_down_menu);
		a.recycle();
		
		setResourceFile(resId);
		// ViewGroups skip onDraw by default; this turns drawing back on for this view.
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
		
		
		// At construction the flag is still true, so the button alone picks the mode. With a
		// button, the menu starts hidden and only the button shows. Without one, the menu stays as
		// inflated.
		if (ivMenuButton != null && isMenuButtonEnabled)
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
		// Both branches close the sub menu. In button mode this view stays visible and the button
		// slides in for the menu. Otherwise the whole view slides out.
		if (ivMenuButton != null && isMenuButtonEnabled)
		{
			// Hide the menu and reveal the menu button.
			hideSubMenu();
			ViewAnimations.rightOut(context, svMenu);
			ViewAnimations.rightIn(context, ivMenuButton);
		}
		else
		{ // Hide the menu
			hideSubMenu();
			ViewAnimations.rightOut(context, this);
			ViewAnimations.rightOut(context, svMenu);
		}
	}
	
	
	/**
	 * Hides all visible menus and the sub menu without using an animation.
	 */
	public void hideAllMenusWithoutAnimation()
	{
		if (ivMenuButton != null && isMenuButtonEnabled)
		{
			// Hide the menu and reveal the menu button.
			hideSubMenu();
			svMenu.setVisibility(View.GONE); // Hide the main menu.
			ivMenuButton.setVisibility(View.VISIBLE);
		}
		else
		{ // Hide the menu
			hideSubMenu();
			this.setVisibility(View.GONE);
			svMenu.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Reveals the main menu. When the menu button is used, it is hidden.
	 */
	public void showMainMenu() 
	{
		if (ivMenuButton != null && isMenuButtonEnabled)
		{
			ViewAnimations.rightIn(context, svMenu);
			ViewAnimations.rightOut(context, ivMenuButton);
		}
		else
		{
			ViewAnimations.rightIn(context, this);
			ViewAnimations.rightIn(context, svMenu);
		}
	}
	
	
	/**
	 * Enables tracking the onClick event on this view to hide the menus, when this
	 * view is implemented on a full screen layout. All visible menus are hidden initially,
	 * and a click on a top-level item without sub menu hides them as well.
	 */
	public void enableOutsideClickToggle()
	{
		outsideClickEnabled = true;
		hideAllMenus(); // Hide the menu initially.
		
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideAllMenus();
			}});
	}
	
	
	/***
	 * Enables or disables the menu button. When disabled, the menu appears immediately
	 * and the menu button is hidden.
	 *   
	 * @param enabled
	 */
	public void setMenuButtonEnabled(boolean enabled)
	{
		// The flag is set before showMainMenu so that it takes the branch without a button and
		// reveals this view as well as the menu.
		isMenuButtonEnabled = enabled;
		if (!enabled)
		{
			showMainMenu();
			// Requires a layout that contains the menu button, because findViewById returns null
			// for a missing one.
			ivMenuButton.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Adds a top-level drop-down menu item to the view. When the item is clicked, the listener's
	 * onMenuItemSelected is called; if it returns false, the sub menu of the item is toggled.
	 * @param id
	 * Identification number of the drop down menu item.
	 * @param dropDownMenuItem
	 * The item to add.
	 */
	public DropDownMenu addMenu(final int id, final DropDownMenuItem dropDownMenuItem) 
	{		
		// The id is set on the view before it is stored, so the map key and later getId() lookups
		// agree.
		dropDownMenuItem.setId(id);
		
		dropDownMenuItemsTop.put(dropDownMenuItem.getId(), dropDownMenuItem);
		
		linearLayoutMenu.addView(dropDownMenuItem);
		
		dropDownMenuItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{  	
				// The listener is read at click time, so it may be set after items are added.
				// Without one, a click never opens a sub menu.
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
				
				// Returning true consumes the long press, so no click is delivered after it.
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
	public DropDownMenu addMenuView(View view)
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
	
	/**
	 * Shows the sub menu of the associated item.
	 * @param itemId
	 */
	public void showSubMenu(int itemId)
	{
		// itemId must belong to an item added with addMenu; otherwise get returns null and the
		// next call throws.
		DropDownMenuItem dropDownMenuItem = dropDownMenuItemsTop.get(itemId);
		
		dropDownMenuItem.showSubMenu(itemId, svSubMenu, linearLayoutSubMenu, dropDownMenuListener);
		
		svSubMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hide the sub menu, but leave the main menu untouched. 
	 */
	public void hideSubMenu()
	{
		svSubMenu.setVisibility(View.GONE);
	}
	
	public DropDownMenu setDropDownMenuListener(DropDownMenuListener dropDownMenuListener)
	{
		this.dropDownMenuListener = dropDownMenuListener;
		
		return this;
	}
	
	/**
	 * Toggles the visibility of the drop-down menu.
	 */
	public void toggle()
	{
		// Decided on this view's own visibility, which only changes in the mode without a menu
		// button.
		if (this.getVisibility() == View.VISIBLE)
			hideAllMenus();
		else
			showMainMenu();
	}
	

	public boolean onBackButtonPressed() 
	{		
		// The sub menu closes before the main menu. Returns true when the press was used, and
		// false so the caller can handle it.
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
		/**
		 * Called when a view from the drop down menu has been clicked.
		 * @param view
		 * @return
		 * False, when the sub menu of a top-level item should be toggled.
		 */
		public boolean onMenuItemSelected(View view);
		
		/**
		 * Called when a view from the drop down menu has been long-clicked.
		 * @param view
		 * @return
		 */
		public boolean onMenuItemLongClick(View view);
	}
}
