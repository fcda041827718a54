package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.DescriptionToggler;
import com.belvidor.astroid.tools.FavoriteToggler;
import com.belvidor.astroid.tools.NightLayout;

/**
 * 
 * Super class for object information dialogs.
 * <p>
 * SuperClass for all object information dialogs to unify information dialogs throughout the app.
 * SubClasses need to implement only the getEphemerisView method. This view is shown in the second tab of the toggler
 * of the dialog.
 * <p>
 * Constructor parameters are:
 * @param context
 * @param model
 * @param controller
 * @param layoutResId id of the XML layout to show.
 * 
 */
public abstract class ObjectInformationDialog {
	
	/**
	 * Context from caller.
	 */
	protected Context context;
	
	/**
	 * Model object for this dialog
	 */
	protected DatePositionModel model;
	
	/**
	 * Controller object for this dialog
	 */
	protected DatePositionController controller;
	
	/**
	 * Current date and position.
	 */
	protected DatePosition datePosition;
	
	/**
	 * Object shown in this dialog.
	 */
	protected CelestialObject celestialObject;
	
	/**
	 * The dialog.
	 */
	protected Dialog dialog;
	
	/**
	 * The view shown in this dialog.
	 */
	protected View view;
	
	/**
	 * TextView for VisibilityReport.
	 */
	protected TextView tvVisibility;
	
	/**
	 * LinearLayout to show VisibilityBar.
	 */
	protected LinearLayout llVisibilityBar;
	
	/**
	 * LinearLayout to show content.
	 */
	protected LinearLayout llContent;
	
	/**
	 * Button to start complete information view from phoneview.
	 */
	protected Button buttonMoreInfo;
	
	/**
	 * Toggler object to switch between description and ephemeris view of the object.
	 */
	private DescriptionToggler descriptionToggler;
	
	/**
	 * ResourceId of the XML layout to show inside this dialog.
	 */
	protected int layoutResId;
	
	/**
	 * Height of visibility bar
	 */
	protected final int BAR_HEIGHT = 48;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param model
	 * @param controller
	 * @param layoutResId
	 */
	public ObjectInformationDialog(Context context, DatePositionModel model,
			DatePositionController controller, int layoutResId) {
		this.context = context;
		this.model = model;
		this.controller = controller;
		this.layoutResId = layoutResId;
	}
	
	/**
	 * Gets a description View for the object requested.
	 */
	public void getDescriptionView() {
		// Requires show() to have run first: llVisibilityBar and llContent are only assigned there
		// and are used here without a null check.
		llVisibilityBar.removeAllViews();
		llContent.removeAllViews();
		// tvVisibility is null-checked because findViewById returns null when the layout lacks
		// that view; the bar and content layouts are not checked.
		if (tvVisibility != null) tvVisibility.setVisibility(View.GONE);
		llVisibilityBar.setVisibility(View.GONE);
		// Any failure while building the description leaves llContent empty rather than ending the
		// dialog.
		try {
			TextView tv = new TextView(context);
			tv.setTextAppearance(context, R.style.TextViewNormal);
			tv.setText(descriptionToggler.getDescription());
			llContent.addView(tv);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Gets the ephemeris View for the object requested.
	 * <p>
	 * Implement in subclasses to make full use of possible helper view designs.
	 */
	public abstract void getEphemerisView();
	
	
	/**
	 * Status 0 shows the description; 1 and every other value show the ephemeris view.
	 */
	public void getContentView(int status) {
		switch (status) {
			case 0: getDescriptionView();
					break;
			case 1: getEphemerisView();
					break;
			default: getEphemerisView();
					 break;
		}
			
	}
	
	/**
	 * Shows this object information dialog.
	 * <p>
	 * @param celestialObject
	 */
	public void show(final CelestialObject celestialObject) {
		
		// A null object shows nothing and leaves every field as it was.
		if (celestialObject == null) return;
		
		this.celestialObject = celestialObject;
		
		// Captured once per show; the ephemeris views read this snapshot, not later model changes.
		this.datePosition = model.getDatePosition();
		
		view = LayoutInflater.from(context).inflate(layoutResId, null);
		
		tvVisibility = (TextView) view.findViewById(R.id.textViewVisibilityReport);
		llVisibilityBar = (LinearLayout) view.findViewById(R.id.linearLayoutVisibilityBar);
		llContent = (LinearLayout) view.findViewById(R.id.linearLayoutContent);
		TextView tvTitle = (TextView) view.findViewById(R.id.textViewTitle);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView);
		
		tvTitle.setText(Html.fromHtml(celestialObject.getTableName(context, 100)));
		iv.setImageResource(celestialObject.getIconResourceIdDatePosition(datePosition));
		
		FavoriteToggler tb = (FavoriteToggler) view.findViewById(R.id.favoriteToggler);
		tb.initialize(celestialObject);
		
		Button buttonClose = (Button) view.findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dialog is read at click time, so this refers to the dialog assigned further
				// below.
				dialog.dismiss();	
			}
		});
		
		buttonMoreInfo = (Button) view.findViewById(R.id.buttonMoreInfo);
		buttonMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityStarter.startActivity(context, celestialObject);
			}
		});
		
		// The toggler's listener rebuilds the content area on every tab switch, so both content
		// builders must clear the old views first.
		descriptionToggler = (DescriptionToggler) view.findViewById(R.id.descriptionToggler);
		descriptionToggler.setCelestialObject(celestialObject);
		descriptionToggler.setOnClickListener(new DescriptionToggler.OnClickListener() {
			
			@Override
			public void onClick(int status) {
				getContentView(status);
				
			}
		});
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Fills the content for the toggler's current status before setContentView, so the dialog
		// opens already populated.
		getContentView(descriptionToggler.getStatus());
		
		dialog.setContentView(view);
		NightLayout nightLayout = new NightLayout(context, null);
		nightLayout.addToDialog(dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		
		controller.setCurrentlySelectedCelestialObject(celestialObject);
		
		dialog.show();
	}
}
