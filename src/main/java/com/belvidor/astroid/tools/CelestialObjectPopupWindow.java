package com.belvidor.astroid.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.app.Activity;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.ObjectMarker;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.preferences.PreferencesQuickPopup;
import com.belvidor.skyview.SkyViewDrawer;

import java.nio.IntBuffer;

/** Shows a quick identification information of a CelestialObject objects.*/
public class CelestialObjectPopupWindow implements QuickInformationTextInterface, OnSharedPreferenceChangeListener
{	/** Popup that shows the object information. */
	private PopupWindow popupWindow;
	
	/**
	 * Six lines. getQuickInformationText fills them through setLine, and index 5 holds the short
	 * description.
	 */
	private TextView[] tvLines = new TextView[6]; 
	

	private CelestialObject celestialObject;	
	
	private Coordinates3D coordRADec;
	
	/** Point on the display based on horizontal coordinates. */
	private float coordXY[];
		
	private Coordinates3D coordAzAlt = new Coordinates3D();
	
	private Context context;
	
	private Point screenSize;	
	
	private Paint paint;
	
	private ObjectMarker objectMarker;
	
	/** The view that contains the popupWindow */
	private View parentView;
	
	private boolean hide = false;
	private boolean enable = true;
	
	/** The view with the details */
	private View view;
	
	private DatePosition datePosition;
	
	private ImageView ivObject;
	
	private Bitmap bitmap = null;
	private Bitmap objectBitmap = null;
	private IntBuffer ib = null;
	
	private DatePositionController controller;
	private DatePositionModel model;
	public static final String PREFERENCE_SHOW_QUICK_POPUP_SKY_MAP  = "preferenceShowQuickPopupSkyMap";
	public static final String PREFERENCE_SHOW_QUICK_POPUP_LIVE_VIEW  = "preferenceShowQuickPopupLiveView";
	
	private boolean showDynamicBitmaps = false;

	/**
	 * The context must be an Activity because the constructor casts it to get the display.
	 * The popup registers itself as a listener for changes to the default shared preferences.
	 */
	public CelestialObjectPopupWindow(final Context context, View parentView, DatePositionController controller, DatePositionModel model)
	{	this.context = context;
		this.parentView = parentView;
		this.controller = controller;
		this.model = model;
		
		// Inflate the view from a predefined XML layout
		view = LayoutInflater.from(context).inflate(R.layout.celestial_object_popup, null);
		tvLines[0] = (TextView) view.findViewById(R.id.textViewLine1);
		tvLines[1] = (TextView) view.findViewById(R.id.textViewLine2);
		tvLines[2] = (TextView) view.findViewById(R.id.textViewLine3);
		tvLines[3] = (TextView) view.findViewById(R.id.textViewLine4);
		tvLines[4] = (TextView) view.findViewById(R.id.textViewLine5);
		tvLines[5] = (TextView) view.findViewById(R.id.textViewLine6);
		
		ivObject =  (ImageView) view.findViewById(R.id.imageViewObject);
				
		// Edit preferences button
		View editButtonView = view.findViewById(R.id.imageViewPreferences);
		editButtonView.setOnClickListener(new OnClickListener()
		{	@Override
			public void onClick(View v)
			{	Intent preferencesIntent = new Intent(context, PreferencesQuickPopup.class);				 
				context.startActivity(preferencesIntent);
			}
		});
		
		// Create a PopupWindow with the view
		popupWindow = new PopupWindow(view);		
		// Width and height of popup: Android can handle setting it to wrap_content, match_parent or a fixed value. (Not to a percent value.)
		
		// Get the screen size
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		screenSize = new Point();		
		display.getSize(screenSize);

		// Both branches set WRAP_CONTENT, so the width follows the content in either orientation.
		if (screenSize.x > screenSize.y)
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		else
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);		
			
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		
		
		paint = new Paint();		
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth((float) 10);
		paint.setAntiAlias(true);			
		// Light grey with alpha 150 of 255, so the marker is partly transparent.
		paint.setColor(Color.argb(150, 200, 200, 200));
			
		float scale = DisplayScales.getScale(context);		
		// Marker sizes are multiplied by the display scale, so a scale of 2 gives 60 and 100.
		objectMarker = new ObjectMarker(context, 30.0f * scale, 50.0f * scale, 
				45.0f, paint, null);

		 //register preference listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener is called once with a null key to load the current settings. No object is
        // set yet, so setCelestialObject returns at once.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // initialize values
        onSharedPreferenceChanged(prefs, null);
	}
	
	/**
	 * These keys must match the ones read in onRestoreInstanceState.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState)
	{	savedInstanceState.putBoolean("CelestialObjectPopupWindowHide", this.hide);
		savedInstanceState.putBoolean("CelestialObjectPopupWindowEnabled", this.enable);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{	this.hide = savedInstanceState.getBoolean("CelestialObjectPopupWindowHide");
		// A bundle without these keys gives false for both, which leaves the popup disabled.
		this.enable = savedInstanceState.getBoolean("CelestialObjectPopupWindowEnabled");
	}
	
	/**
	 * Sets the celestial object and displays its identifying information in the popup.
	 * 
	 * @param celestialObject 	the CelestialObject
	 * @param datePosition 	the date and position
	 */
	public void setCelestialObject(final CelestialObject celestialObject, final DatePosition datePosition)
	{
		// While hidden or disabled, new objects are ignored. setHide and setEnabled have already
		// cleared the stored object.
		if (this.hide || !this.enable) // the popup has been disabled temporarily
			return;
		
		// Also covers the constructor's call, where both stored values are still null.
		if (celestialObject == null || datePosition == null)
			return;
		
		
		// nothing to do, popup is still valid
		if (celestialObject.equals(this.celestialObject))
			if (this.datePosition == null || datePosition.equals(this.datePosition))
				return;			
		
		// Reached only for a different object, or for the same object with a different date and
		// position.
		this.celestialObject = celestialObject;
		this.datePosition = datePosition;		
		
	
		celestialObject.getQuickInformationText(context, this, datePosition);
		
		// Description
		String description = celestialObject.getObjectShortDescription(context);
		if (description == null)
			tvLines[5].setVisibility(View.GONE);
		else	        	
			setLine(5, Html.fromHtml(description));
		
		
		// The 100 x 100 dynamic bitmap is requested only when the preference is on. bitmap and ib
		// are never assigned in this class, so null is passed for both.
		if (showDynamicBitmaps)
			objectBitmap = celestialObject.getDynamicBitmap(context, datePosition, bitmap, ib, 100, 100, 0);
		else
			objectBitmap = null;
		
		if (objectBitmap != null)
			ivObject.setImageBitmap(objectBitmap);
		else
			ivObject.setImageResource(celestialObject.getSmallIconResourceId(datePosition));
		 
		// The listener is replaced for each new object. A tap clears the selection if this object
		// is selected, and otherwise selects it.
		view.setOnClickListener(new View.OnClickListener() 
		{	@Override
			public void onClick(View v)
			{	// Toggles the selection of the object
				if (celestialObject.equals(model.getCurrentlySelectedCelestialObject()))
					controller.setCurrentlySelectedCelestialObject(null);
				else
					controller.setCurrentlySelectedCelestialObject(celestialObject);				
			}
		});	
	}	
	
	/**
	 * Shows the popup and draws the object marker.
	 * 
	 */
	public void show(Canvas canvas, SkyViewDrawer skyViewDrawer, DatePosition datePosition)
	{
		if (this.hide || !this.enable)
			return;
		
		if (celestialObject == null)
			return;
		
		// Recomputed on every draw, because the azimuth and altitude change with the date and
		// position.
		computePosition(skyViewDrawer, datePosition);
		
		int width = popupWindow.getWidth();
		int height = popupWindow.getHeight();		
		
		// update with width and height of -1 keeps the current size and only moves the popup. The
		// popup stays at the left edge.
		if (popupWindow.isShowing())
	        popupWindow.update(0, screenSize.y / 2 - height / 2, -1, -1);
		else		
		{	if (screenSize.x > screenSize.y) // landscape mode
			{	popupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, screenSize.y / 2 - height / 2 );
			}
			else
			{	popupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, screenSize.y / 2 - height / 2 );
			}
		}
		
		objectMarker.draw(canvas, coordXY);
		
		
	}		
	
	/**
	 * Computes the screen position of the celestial object based on its topocentric equatorial coordinates.<br>
	 * @param skyViewDrawer the SkyViewDrawer object
	 * @param datePosition	the DatePosition
	 */
	private void computePosition(SkyViewDrawer skyViewDrawer, DatePosition datePosition)
	{	DebugLog.log();
		// The order matters: RA/Dec, then Az/Alt for the given date and position, then screen
		// coordinates from the drawer's projection.
		coordRADec = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
		Ephemeris.getAzAltFromRADec(datePosition, coordRADec, coordAzAlt);	
		coordXY = skyViewDrawer.getProjection(coordAzAlt); 
	}
	
	public void dismissPopup()
	{	if (celestialObject == null)
			return;
		
		// The object is cleared before dismiss, so it stays null even if dismiss throws. Any
		// exception from dismiss is ignored.
		try
		{	celestialObject = null;
			popupWindow.dismiss();
		}	
		catch (Exception e)
		{}	
	}	
	
	/**
	 * The celestial object in the currently shown popup.
	 * @return	the celestial object, null if the popup is not showing
	 */
	public CelestialObject getCelestialObject()
	{	return this.celestialObject;
	}
	
	/**
	 * Sets a line in the textviews of the popup.
	 * @param line 			the line: 0, 1, 2, ...
	 * @param spannedString	the text, hides the line if null or empty
	 */
	@Override
	public void setLine(int line, Spanned spannedString)
	{	if (spannedString == null || spannedString.equals(""))
			tvLines[line].setVisibility(View.GONE);
		else
		{	tvLines[line].setVisibility(View.VISIBLE);
			tvLines[line].setText(spannedString);
		}
	}
	
	/**
	 * Hides all lines in the textviews of the popup.
	 */
	@Override
	public void hideAllLines()
	{	for (TextView textView : tvLines)			
			textView.setVisibility(View.GONE);
	}

	/**
	 * Stops displaying the popup temporarily.
	 * @param hide
	 */
	public void setHide(boolean hide)
	{	this.hide = hide;
		// Hiding drops the stored object, so after unhiding the next setCelestialObject call
		// rebuilds the content in full.
		if (hide)
			dismissPopup();		
	}
	
	public void setEnabled(boolean enabled)
	{	this.enable = enabled;
		if (!enabled)
			dismissPopup();		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{	showDynamicBitmaps = sharedPreferences.getBoolean("preferenceHighResolutionMoon", false);		
		setCelestialObject(this.celestialObject, this.datePosition);
	}

}
