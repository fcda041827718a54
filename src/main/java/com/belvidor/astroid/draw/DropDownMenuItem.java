package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.CelestialObjectSelection;

import java.util.ArrayList;
import java.util.List;

/***
 * This class is a drop down menu item with a title and/or an image and a list
 * of sub menu items.
 *
 */
public class DropDownMenuItem extends LinearLayout{

	/**
	 * Sub items are not part of this item's own layout. They are moved into the shared sub menu
	 * container each time it is shown.
	 */
	private List<DropDownMenuItem> subItems = new ArrayList<DropDownMenuItem>();

	private TextView tvTitle;
	private ImageView ivIcon;
	protected int imageResId;
	protected Context context;

	/*** 
	 * Creates a new instance and instantiates it using the specified layout. Inside of that layout, 
	 * the title needs to be identified by textView with id "textViewTitle" and the image by 
	 * imageView with id "imageViewIcon".
	 * @param layoutId Id of the layout to use (see method documentation)
	 */
	public DropDownMenuItem(Context context, int layoutId) {
		
		super(context, null);
		
		this.context = context;
		
		LayoutInflater.from(context).inflate(layoutId, this);
		tvTitle = (TextView) findViewById(R.id.textViewTitle);  		
		ivIcon = (ImageView) findViewById(R.id.imageViewIcon);	
		
		setWillNotDraw(false);
	}
	
	public DropDownMenuItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.drop_down_menu_item, this);
		tvTitle = (TextView) findViewById(R.id.textViewTitle);  		
		ivIcon = (ImageView) findViewById(R.id.imageViewIcon);	
		setWillNotDraw(false);
	}
	
	public DropDownMenuItem(Context context)
	{
		this(context, null);
	}
	
	/***
	 * Use this TAG to store an identifier to track the menu item. 
	 * The client has the possibility to determine, which 
	 * menu item was clicked by comparing a string with the TAG.
	 * @param tag
	 */
	public DropDownMenuItem setTAG(String tag)
	{
		this.setTag(tag);
		return this;
	}
	
	public DropDownMenuItem setTitle(int title)
	{
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
		return this;
	}
	
	public DropDownMenuItem setTitle(String title)
	{
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
		return this;
	}
	
	public DropDownMenuItem setImage(int resourceId)
	{
		this.imageResId = resourceId;
		ivIcon.setImageResource(resourceId);
		ivIcon.setVisibility(View.VISIBLE);
		return this;
	}
	
	public DropDownMenuItem setImage(int resourceId, int width, int height)
	{
		this.imageResId = resourceId;
		ivIcon.setImageResource(resourceId);
		ivIcon.setVisibility(View.VISIBLE);
		
		LayoutParams layoutParams = new LayoutParams(width, height);
		// Layout margins are in pixels, so this gap does not scale with screen density. These
		// params replace any the layout set on the icon.
		layoutParams.rightMargin = 6;
		ivIcon.setLayoutParams(layoutParams);
		
		return this;
	}
	
	/***
	 * Adds the specified item to the sub-menu associated with this object. Clients
	 * have to track the parent object themselves to know which menu item has been
	 * selected by the user.
	 * 
	 * @param id
	 * Identifier of the sub menu item.
	 * @param menuItem
	 * The sub menu item to add.
	 */
	public void addSubMenuItem(int id, DropDownMenuItem menuItem) {
		
		// The given id overwrites the sub item's own view id.
		menuItem.setId(id);
		subItems.add(menuItem);
	}
	
	public void clearSubMenu() {
		
		subItems.clear();
	}
	
	
	public boolean hasSubMenu() {
		
		return subItems.size() > 0; 
	}
	
	
	public List<DropDownMenuItem> getSubItems() {
		
		// Returns the live list, so changes made by the caller alter the next sub menu shown.
		return subItems;
	}
	
	
	public void showSubMenu(int id, final ScrollView scrollViewSubMenu, LinearLayout linearLayoutSubMenu,
							 final DropDownMenu.DropDownMenuListener dropDownMenuListener) {
		
		// One container is shared by all top-level items. Its id records which item filled it, and
		// removing the old views lets the same sub items be added again.
		linearLayoutSubMenu.setId(id);
		linearLayoutSubMenu.removeAllViews();
		
		for (final DropDownMenuItem item : subItems) {
			
			// dropDownMenuListener must be non-null whenever a sub item can be clicked.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Send the view to the client to allow identification.
					dropDownMenuListener.onMenuItemSelected(v);
					scrollViewSubMenu.setVisibility(View.GONE);
				}
			});
			linearLayoutSubMenu.addView(item);
		}
		
		scrollViewSubMenu.setVisibility(View.VISIBLE);
	}

	
	/***
	 * Subclasses may create sub menu DropDownMenuItems here and add
	 * them with the method addSubMenuItem of this class.
	 * 
	 * @param datePositionModel
	 * @param dropDownMenu
	 * @param celestialObjectSelection
	 * @param calculatePositionAndEphemeris
	 */
	public void createSubMenus(DatePositionModel datePositionModel, final DropDownMenu dropDownMenu, 
						   CelestialObjectSelection celestialObjectSelection, 
						   boolean calculatePositionAndEphemeris) {
		
	}

}
