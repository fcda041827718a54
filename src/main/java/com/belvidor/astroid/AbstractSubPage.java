/*
 * Base layout for sub pages that keeps a drop-down menu, the item IDs it shows and the selected
 * index for subclasses. A caller first injects the menu with setDropDownMenu. updateAdapter then
 * loads subPageIDs and the listener into it and reselects currentMenuItem, doing nothing while no
 * menu is set. updateContent is an empty hook.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.belvidor.astroid.draw.DropDownMenu;
import com.belvidor.astroid.interfaces.OnDropDownMenuListener;

/**
 * Basis class for sub pages
 * 
 */
public abstract class AbstractSubPage extends LinearLayout {

	protected int[] subPageIDs;
	protected DropDownMenu dropDownMenu;
	protected int currentMenuItem = 0;
	protected OnDropDownMenuListener onDropDownMenuListener;
	protected Context context;
	protected SharedPreferences sharedPrefs;

	public AbstractSubPage(Context context)
	{
		super(context);

		this.context = context;

		// Layouts skip onDraw by default, so clearing this flag is what lets onDraw run.
		setWillNotDraw(false);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setDropDownMenu(DropDownMenu dropDownMenu)
	{
		this.dropDownMenu = dropDownMenu;
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}

	public void updateAdapter()
	{
		if (dropDownMenu != null)
		{
			dropDownMenu.setAdapter(subPageIDs, onDropDownMenuListener);
			dropDownMenu.setSelectedItem(currentMenuItem);
		}
	}

	public void updateContent() {}
}
