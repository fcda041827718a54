/*
 * Base for the tabbed sub-pages: it holds the tab's name, ID, icon and help resource, the shared
 * model and controller, and a private copy of the last shown DatePosition. initialize must run
 * before anything that uses context or sharedPrefs, and setModelController before datePosition is
 * read. On resume it pushes its help, icon and tab name to the controller and listener and redraws
 * from the model. Subclasses draw in updateView and call hasChanged to skip redraws. A selectable
 * content index can be chosen from a dialog and kept in shared preferences.
 */
package com.belvidor.astroid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DisplayElement;
import com.belvidor.astroid.interfaces.OnDialogItemClickedListener;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.astroid.tools.NightLayout;

import java.util.ArrayList;

abstract public class AbstractSubPageFragment extends Fragment implements DisplayElement{
	
	protected Context context;	
	protected OnSubpageChangedListener onSubpageChangedListener;
	protected String tabName; // text in user interface
	protected String tabID; // text used for comparison
	protected int index;
	protected int imageResId;
	protected int helpResId;	
	protected DatePositionModel model;
	protected DatePositionController controller;
	/**
	 * Last position drawn; it is a copy so later edits to the model's position do not change it.
	 */
	protected DatePosition datePosition=null;
	/**
	 * Starts true so the first hasChanged call always reports a change, even for an equal
	 * position.
	 */
	protected boolean forceUpdate = true;
	protected SharedPreferences sharedPrefs=null; 
	/**
	 * Index of the chosen entry in dialogItems, also the value kept under preferenceKey.
	 */
	protected int contentId=0; 
	protected String preferenceKey=null; 	
	protected ArrayList <Integer> dialogItems=new ArrayList<>();	
	protected boolean showTab=true; 
	/**
	 * Only stored and returned here.
	 */
	protected int tabVisibility=0; 

	// Switches to the selected content and refreshes the view
	protected OnDialogItemClickedListener onDialogItemClickedListener=new OnDialogItemClickedListener() {
		@Override
		public void itemClicked(int selectedId) {
			// Picking the entry already shown does nothing; another entry forces a redraw even
			// though the position is the same, and is saved first through setInformation.
			if (selectedId!=contentId){
				forceUpdate=true;
				contentId=selectedId;
				setInformation();
				updateView(datePosition);
			}
		}
	};
	
	
	/**
	 * Used when the system recreates the fragment; initialize must then be called before use.
	 */
	public AbstractSubPageFragment(){
		
	}
	
	
	public AbstractSubPageFragment(Context context,String tabID, int imageResId, int tabNameResId, int helpResId){		
		initialize(context,tabID, imageResId, tabNameResId, helpResId);
	}
	
	public boolean isShowTab() {
		return showTab;
	}

	
	public void initialize(Context context,String tabID, int imageResId, int tabNameResId, int helpResId){
		this.context=context;		
		this.tabName=context.getString(tabNameResId);
		this.tabID=tabID;			
		this.imageResId=imageResId;
		this.helpResId=helpResId;	
		// Later reads and writes of contentId all go through these default preferences.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	
	
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller=controller;		
		// Copies the model's current position so datePosition is set before the first hasChanged
		// call.
		datePosition =model.getDatePosition().copy();		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);				
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log();					
		// Keeps this instance across activity recreation, so the fields set by initialize and
		// setModelController stay in place.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	
	@Override
	public void onResume() {
		DebugLog.log();		
		super.onResume();		
		// An exception from any step, for example when the model, controller or listener has not
		// been set, skips the remaining steps.
		try {						
			controller.setCurrentHelpResId(helpResId);
			model.notifyTimeChangeButtonsObservers(true);
			onSubpageChangedListener.setInformation(imageResId, showTab, tabName, model.getCustomCelestialObject());
			// Redraws from the model's current position, not from the stored copy.
			updateView(model.getDatePosition());	
		}catch(Exception exc){
			
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setForceUpdate(){
		this.forceUpdate=true;
	}

	@Override
	public void updateView(DatePosition dp) {
		DebugLog.log();		
		this.datePosition = dp.copy();
	}

	/**
	 * Reports a change when a redraw is forced or the position differs, and clears the force flag,
	 * so one forced call is used up by one redraw.
	 */
	protected boolean hasChanged(DatePosition dp){		
		if ((!forceUpdate)&&(datePosition.equals(dp))){			
			return false;
		}
		forceUpdate=false;
		return true;
	}

	@Override
	public void setInformation(){		
		try{			
			// With no key set nothing is stored; the chosen index lives only in contentId.
			if (preferenceKey!=null){
				SharedPreferences.Editor e=sharedPrefs.edit();		
				e.putInt(preferenceKey, contentId);		
				e.commit();	
			}			
		}catch(Exception exc){			
		}		
	}

	public String getTabName(){
		return this.tabName;
	}
	
	public DatePosition getDatePosition(){
		return this.datePosition;
	}

	
	public int getImageResource(){
		return this.imageResId;
	}

	
	public void setPreferenceKey(String prefKey){
		preferenceKey=prefKey;
		if (prefKey!=null){			
			try{				
				// An unstored key yields 0, the first dialog entry.
				contentId=sharedPrefs.getInt(preferenceKey, 0);
			}catch(Exception exc){					
			}
		}	
	}

	
	public void openDialog(final OnDialogItemClickedListener onDialogItemClickedListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Entry order follows dialogItems, so a click on the third entry passes index 2, which
		// becomes contentId through the usual listener.
		String [] items=new String[dialogItems.size()];				
		int counter=0;
		for (int stringResId : dialogItems){
			items[counter]=context.getString(stringResId);
			counter++;
		}		

		// contentId marks the entry shown as checked; the dialog closes right after a pick.
		builder.setSingleChoiceItems(items, contentId, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int item) {	
				onDialogItemClickedListener.itemClicked(item);
				dialog.cancel();
			}
		});	    
		
		AlertDialog alertDialog=builder.create();
		alertDialog.show();
		// Applied after show so the dialog's views already exist when the night styling is added.
		new NightLayout(context,null).addToDialog(alertDialog);
	}

	
	public void setImageResId(int imageResId) {

		// Values of 0 or below leave the current icon in place; setTabName and setTabID follow the
		// same rule.
		if (imageResId>0){
			this.imageResId = imageResId;
		}
	}
	
	public void setTabName(int tabNameResId) {
		
		if (tabNameResId>0){
			this.tabName = context.getString(tabNameResId);
		}
	}
	

	public String getTabID() {
		return tabID;
	}
	
	public void setTabID(String tabID) {
		if (tabID!=null){			
			this.tabID = tabID;
		}
	}


	public OnSubpageChangedListener getOnSubpageChangedListener() {
		return onSubpageChangedListener;
	}


	public void setOnSubpageChangedListener(OnSubpageChangedListener onSubpageChangedListener, boolean updateView) {
		this.onSubpageChangedListener = onSubpageChangedListener;
	}
	

	public int getTabVisibility() {
		return tabVisibility;
	}


	public void setTabVisibility(int tabVisibility) {
		this.tabVisibility = tabVisibility;
	}


	public void cancelBackgroundTasks(){		
	}
	

	
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 return false;
	 }

}
