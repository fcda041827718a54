/*
 * Holds the data for a grid of menu entries as parallel lists indexed by position: drawable,
 * upper-cased title, subtitle, click type, click parameter, extra options and click listener. Each
 * addContent overload appends one element to every one of these lists, which keeps the indexes
 * aligned; size() counts the drawables. A view reads an entry through the getters, and the two
 * onClick methods dispatch on the stored click type to switch a tab through a
 * DatePositionController, start an activity, open an object list or call a listener.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.NewObjectListActivity;
import com.belvidor.astroid.fragments.MenuFragment;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.tools.LanguageSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuItemGrid {

	/**
	 * Click types stored per entry in onClicks; ON_CLICK_LISTENER is handled only by the View
	 * overload of onClick, and the tab, object-list, projection and search types only by the
	 * controller overload.
	 */
	public static final int ON_CLICK_CHANGE_TAB = 0;
	public static final int ON_CLICK_START_ACTIVITY = 1;
	public static final int ON_CLICK_OBJECT_LIST = 2;
	public static final int ON_CLICK_CHANGE_TAB_LIVE_VIEW = 3;
	public static final int ON_CLICK_LISTENER = 4;
	public static final int ON_CLICK_ZENITH_VIEW = 5;
	public static final int ON_CLICK_STEREO_VIEW = 6;

	public static final int ON_CLICK_SEARCH_CELESTIAL_OBJECT = 7;

	protected List<Drawable> imageDrawable = new ArrayList<Drawable>();
	protected List<String> imageFilePaths = new ArrayList<String>();
	/**
	 * Menu position of each file-backed image, in the same order as imageFilePaths, so that
	 * updateImageDrawables overwrites the right drawable.
	 */
	private List<Integer> imageFilePathPositions = new ArrayList<Integer>();
	protected List<String> titles = new ArrayList<String>();
	protected List<String> subTitles = new ArrayList<String>();
	protected List<ProgressBar> progressBars = new ArrayList<ProgressBar>();

	protected Context context;
	
	protected List<Integer> onClicks = new ArrayList<Integer>();
	/**
	 * Per-entry parameter whose type depends on the click type: a tab tag String, an activity
	 * Class or an ObjectListFactory.Type, cast in onClick.
	 */
	protected List<Object> clickParameters = new ArrayList<Object>();
	protected List<View.OnClickListener> onClickListeners = new ArrayList<View.OnClickListener>();
	/**
	 * Optional extras for activity starts, read as alternating keys and values.
	 */
	protected List<String[]> additionalOptions = new ArrayList<String[]>();
	
	private MenuFragment.OnMenuItemClickedListener onMenuItemClickedListener;

	public MenuItemGrid(Context context, MenuFragment.OnMenuItemClickedListener onMenuItemClickedListener){
		this.context = context;
		this.onMenuItemClickedListener = onMenuItemClickedListener;
	}

	/**
	 * Appends one entry; a non-positive subtitle id falls back to the EmptyString resource, and
	 * the click listener starts as a no-op until setOnClickListener replaces it.
	 */
	public void addContent(int imageResource, int titleResource, int subtitleResource, int onClick, Object clickParameter, String[] additionalParameters){
		imageDrawable.add(context.getResources().getDrawable(imageResource));
		addTitleResource(titleResource);
		
		onClicks.add(onClick);
		clickParameters.add(clickParameter);
		additionalOptions.add(additionalParameters);		
		
		if(subtitleResource>0){
			subTitles.add(context.getString(subtitleResource));
		}
		else
		{
			subTitles.add(context.getString(R.string.EmptyString));
		}

		onClickListeners.add(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//do nothing!
			}
		});
	}

	public void addContent(int imageResource, int titleResource, String subtitleString, int onClick, Object clickParameter, String[] additionalParameters){
		imageDrawable.add(context.getResources().getDrawable(imageResource));
		addTitleResource(titleResource);
		
		onClicks.add(onClick);
		clickParameters.add(clickParameter);
		additionalOptions.add(additionalParameters);		
		
		// A null subtitle is stored as the EmptyString resource text.
		if(subtitleString!=null ){
			subTitles.add(subtitleString);
		}
		else{
			subTitles.add(context.getString(R.string.EmptyString));			
		}
		
		onClickListeners.add(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//do nothing!
			}
		});		
	}

	public void addContent(String imageFilePath, int titleResource, int subtitleResource, int onClick, Object clickParameter, String[] additionalParameters){
		imageFilePaths.add(imageFilePath);
		// The drawable for this path is appended next, so the current size is the position it will
		// take.
		imageFilePathPositions.add(imageDrawable.size());
		File imageFile = new File(imageFilePath);
		// A missing file shows the web-links drawable; updateImageDrawables swaps in the bitmap
		// once the file exists.
		if(imageFile.exists()){
			Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			imageDrawable.add(new BitmapDrawable(context.getResources(),bmp));
		}
		else{
			imageDrawable.add(context.getResources().getDrawable(R.drawable.menu_button_web_links));
		}
		addTitleResource(titleResource);
		
		onClicks.add(onClick);
		clickParameters.add(clickParameter);
		additionalOptions.add(additionalParameters);		
		
		if(subtitleResource>0){
			subTitles.add(context.getString(subtitleResource));
		}
		else
		{
			subTitles.add(context.getString(R.string.EmptyString));
		}

		onClickListeners.add(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//do nothing!
			}
		});		
	}
	
	/**
	 * Re-reads every stored path, writing each to the drawable at that path's menu
	 * position. A file that has disappeared falls back to the web-links drawable.
	 */
	public void updateImageDrawables(){
		int i=0;
		for(String s: imageFilePaths){
			File imageFile = new File(s);
			if(imageFile.exists()){
				Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				imageDrawable.set(imageFilePathPositions.get(i), new BitmapDrawable(context.getResources(),bmp));
			}
			else{
				imageDrawable.set(imageFilePathPositions.get(i), context.getResources().getDrawable(R.drawable.menu_button_web_links));
			}
			// i walks imageFilePaths and imageFilePathPositions in step, since addContent appends
			// to both together.
			i++;
		}
	}
	
	public void addTitleResource(int titleResource){
		// Negative ids fall back to EmptyString; the title is upper-cased with the locale from
		// LanguageSetting, so the result depends on that language.
		if(titleResource<0){
			titleResource = R.string.EmptyString;
		}
		
		String titleString = context.getString(titleResource);		
		titles.add(titleString.toUpperCase(LanguageSetting.getCurrentLocale()));
		
	}
	
	public void setOnClickListener(int position, View.OnClickListener onClickListener){
		// Positions at or beyond the entry count are ignored.
		if(position < onClickListeners.size()) onClickListeners.set(position, onClickListener);
	}
	
	public void setImage(int position, int drawableResource){
		// Errors while loading the resource, such as an unknown id, are swallowed and leave the
		// entry unchanged.
		try{
			if(position < imageDrawable.size()) {
				Drawable drawable = context.getResources().getDrawable(drawableResource);
				imageDrawable.set(position, drawable);
			}
		}
		catch(Exception e){}
	}
	
	public void setImage(int position, Drawable drawable){
		try{
			if(drawable!=null && position < imageDrawable.size()) {										
				imageDrawable.set(position, drawable);
			}
		}
		catch(Exception e){}
	}
	
	public void setSubTitle(int position, String subTitle){
		if(position < subTitles.size()) subTitles.set(position, subTitle);
	}
	
	public Drawable getImageDrawable(int index){
		return imageDrawable.get(index);		
	}
	
	public String getTitle(int index){
		return titles.get(index);
	}
	
	public String getSubTitle(int index){
		return subTitles.get(index);		
	}
	
	public int size(){
		return imageDrawable.size();
	}
	
	public void onClick(DatePositionController controller, int position){
		int type = onClicks.get(position);
				
		switch(type){
		case ON_CLICK_CHANGE_TAB: 
			setOnClickListenerChangeTab(controller, (String)clickParameters.get(position));
			break;
		case ON_CLICK_START_ACTIVITY:
			setOnClickListenerStartIntent((Class)clickParameters.get(position), additionalOptions.get(position));
			break;
		case ON_CLICK_OBJECT_LIST:
			setOnClickListenerObjectList((ObjectListFactory.Type)clickParameters.get(position));			
			break;
		case ON_CLICK_CHANGE_TAB_LIVE_VIEW:
			// Zoom and live mode are reset on the controller before the tab switches.
			controller.setZoomLevel(3, false, false);
			controller.setLiveModeOn(false);
			setOnClickListenerChangeTab(controller, (String)clickParameters.get(position));
			break;		
		case ON_CLICK_ZENITH_VIEW:
			// projection mode 0: zenith view
			controller.setProjectionMode(0);
			setOnClickListenerChangeTab(controller, (String)clickParameters.get(position));
			break;
		case ON_CLICK_STEREO_VIEW:
			// projection mode 1: stereographic view
			controller.setProjectionMode(1);
			setOnClickListenerChangeTab(controller, (String)clickParameters.get(position));
			break;
		// Search relies on the listener given to the constructor; with a null listener the click
		// does nothing.
		case ON_CLICK_SEARCH_CELESTIAL_OBJECT:			
			if(onMenuItemClickedListener!=null) onMenuItemClickedListener.onSearchClicked();
			break;			
		}
	}

	/**
	 * Handles only ON_CLICK_LISTENER and ON_CLICK_START_ACTIVITY; any other type falls through the
	 * switch and does nothing here.
	 */
	public void onClick(View view, int position){
		int type = onClicks.get(position);
		switch(type){
		case ON_CLICK_LISTENER: 
			onClickListeners.get(position).onClick(view);
			break;
		case ON_CLICK_START_ACTIVITY:
			setOnClickListenerStartIntent((Class)clickParameters.get(position), additionalOptions.get(position));
			break;		
		}
	}
	
	public void onLongClick(DatePositionController controller, int position){
		// A long click runs the same action as a click through the controller.
		onClick(controller, position);
	}
	
	private void setOnClickListenerChangeTab(DatePositionController controller, String tag){
		controller.setCurrentTab(tag);
	}
	
	private void setOnClickListenerStartIntent(Class cls, String[] additionalInformation){
		Intent i = new Intent(context, cls);
		if(additionalInformation!=null){			
			// additionalInformation must hold key/value pairs: with an odd length, reading ii+1
			// for the last key goes past the end of the array.
			for(int ii=0;ii<additionalInformation.length; ii+=2){							
					i.putExtra(additionalInformation[ii], additionalInformation[ii+1]);
			}
		}			
		context.startActivity(i);		
	}
	
	private void setOnClickListenerObjectList(ObjectListFactory.Type type){
		Intent i = new Intent(context, NewObjectListActivity.class);
		// NewObjectListActivity receives the list type under ObjectListFactory.OBJECT_LIST.
		i.putExtra(ObjectListFactory.OBJECT_LIST, type);				
		context.startActivity(i);
	}
	
}
