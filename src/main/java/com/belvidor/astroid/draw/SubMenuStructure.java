/*
 * Implements a collapsible menu section: clicks on the top MenuItem toggle a container of
 * sub-items between gone and visible. When a ScrollView has been supplied, opening the section
 * scrolls to it. Sub-items are appended both to subMenuItems and to the container, so list index
 * and on-screen order match for getSubMenuItem. The convenience overloads turn string resources or
 * an object list type into labels and a click that opens the object list activity.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.NewObjectListActivity;

import java.util.ArrayList;
import java.util.List;

public class SubMenuStructure extends RelativeLayout {

	protected Context context;
	protected MenuItem topMenuItem;
	protected LinearLayout llSubMenus;
	protected List<MenuItem> subMenuItems = new ArrayList<MenuItem>();
	
	protected ScrollView scrollView = null;
	
	public SubMenuStructure(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout(R.layout.sub_menu_structure);
	}

	
	/**
	 * Any layout passed here must contain a MenuItem with id menuItemTop and a LinearLayout with
	 * id linearLayoutSubItems, because both are looked up and the top item gets its listener at
	 * once.
	 */
	protected void inflateLayout(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(layoutId, this);
		
		topMenuItem = (MenuItem)findViewById(R.id.menuItemTop);
		llSubMenus = (LinearLayout)findViewById(R.id.linearLayoutSubItems);
		
		topMenuItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only GONE counts as collapsed, so VISIBLE and INVISIBLE both collapse on click.
				if (llSubMenus.getVisibility() == View.GONE) {
					llSubMenus.setVisibility(View.VISIBLE);
					if (scrollView != null) {
						// Posting runs the scroll later on the UI thread's queue instead of inside
						// the click; the scroll targets this view's top offset within its parent.
						scrollView.post(new Runnable() {
					        public void run() {
					        	scrollView.smoothScrollTo(0, SubMenuStructure.this.getTop());
					        }
					    });
					}
				} else {
					llSubMenus.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void setTopMenuItem(int drawableId, int titleTextId, int infoTextId, int backgroundDrawableId) {
		topMenuItem.setContent(drawableId, titleTextId, infoTextId);
		if (backgroundDrawableId > 0) {
			topMenuItem.setBackground(backgroundDrawableId);
		}
	}
	
	public void addSubMenuItem(int drawableId, int titleTextId, int infoTextId, ObjectListFactory.Type objectList, int drawableBackgroundId) {
		// Ids of 0 or below are replaced with the empty-string resource, so getString is never
		// handed such an id.
		if (titleTextId <= 0)
			titleTextId = R.string.EmptyString;
		if (infoTextId <= 0)
			infoTextId = R.string.EmptyString;
		addSubMenuItem(drawableId, context.getString(titleTextId), context.getString(infoTextId), objectList, drawableBackgroundId);
	}

	public void addSubMenuItem(int drawableId, String title, String info, final ObjectListFactory.Type objectList, int drawableBackgroundId) {
		addSubMenuItem(drawableId, title, info, drawableBackgroundId, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewObjectListActivity.class);
				intent.putExtra(ObjectListFactory.OBJECT_LIST, objectList);
				context.startActivity(intent);
			}
		}, -1);
	}
	
	public void addSubMenuItem(int drawableId, String title, String info, int drawableBackgroundId, View.OnClickListener onClickListener, int viewId) {
		MenuItem subMenuItem = new MenuItem(context, null);
		subMenuItem.setContent(drawableId, title, info);
		if (drawableBackgroundId > 0) {
			subMenuItem.setBackground(drawableBackgroundId);
		}
		
		subMenuItem.setOnClickListener(onClickListener);
		
		// -1, which the object-list overload passes, is View.NO_ID.
		subMenuItem.setId(viewId);
		
		subMenuItems.add(subMenuItem);
		llSubMenus.addView(subMenuItem);
	}
	
	public MenuItem getTopMenuItem() {
		return topMenuItem;
	}
	
	/**
	 * Indexes follow insertion order, and an index out of range throws from the list.
	 */
	public MenuItem getSubMenuItem(int index) {
		return subMenuItems.get(index);
	}
	
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
