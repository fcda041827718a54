/*
 * Shows a row of MenuItemLarge tiles, one per MenuItemGrid entry, sized so that numColums tiles
 * span the width. setAdapter builds the tiles with labels hidden and adds them to the inflated
 * gallery row. setItem, setLoading and setOnClickListener then address a tile by index and do
 * nothing for an index at or past the end. onSizeChanged sets both the gallery height and each
 * tile width to the width divided by the column count.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalImageGallery extends LinearLayout {
	private MenuItemGrid menuItemGrid;
	private List<MenuItemLarge> menuItems = new ArrayList<MenuItemLarge>();
	
	private LinearLayout llGallery;
	private float numColums = 3f;
	
	private Context context;
	
	public HorizontalImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.horizontal_image_gallery, this);

		llGallery = (LinearLayout) findViewById(R.id.linearLayoutGallery);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalImageGallery);   
		// The column count comes from the first HorizontalImageGallery styleable attribute,
		// falling back to an integer resource.
		numColums = (float) a.getInt(0, context.getResources().getInteger(R.integer.HorizontalImageGalleryImages));
		a.recycle();
	}
	
	public void setAdapter(MenuItemGrid menuItemGrid) {
		this.context = context;
		this.menuItemGrid = menuItemGrid;
		
		for(int i=0;i<menuItemGrid.size();i++) {
			MenuItemLarge menuItemLarge = new MenuItemLarge(context, null);
			menuItemLarge.setContent(menuItemGrid, i);
			menuItemLarge.setLabelVisibility(false);
			menuItems.add(menuItemLarge);
		}
		
		createView();
	}
	
	private void createView(){
		int num = menuItems.size();
		for(int i=0; i < num; i++) {
			MenuItemLarge menuItemLarge = menuItems.get(i);
			llGallery.addView(menuItemLarge);
		}
	}
	
	public void setItem(int index, MenuItemGrid menuItemGrid) {
		if(index < menuItems.size())
			menuItems.get(index).setContent(menuItemGrid, index);
	}
	
	public void setLoading(int index, boolean bLoading) {
		if(index < menuItems.size()) {
			menuItems.get(index).showProgressBar(bLoading);
			// The image is cleared whether loading is switched on or off.
			menuItems.get(index).setImageDrawable(null);
		}
	}
	
	public void setOnClickListener(int index, OnClickListener onClickListener) {
		if(index < menuItems.size())
			menuItems.get(index).setOnClickListener(onClickListener);
	}
	
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		// Example: w = 900 with 3 columns gives a height of 300 and tile widths of 300. A square
		// size (w == h) skips the resize.
		if(getLayoutParams() != null && w != h) {
			getLayoutParams().height = (int) (w/numColums);
			setLayoutParams(getLayoutParams());
			
			for(int i=0;i<menuItemGrid.size();i++) {
				ViewGroup.LayoutParams params = menuItems.get(i).getLayoutParams();
				params.width = (int)(w/numColums);
				menuItems.get(i).setLayoutParams(params);
			}
		}
		
		// The layout request is posted so the changed layout params are applied in a later pass
		// rather than during the current size change.
		post(new Runnable() {
			public void run() {
				requestLayout();
			}
		});
    }
}
