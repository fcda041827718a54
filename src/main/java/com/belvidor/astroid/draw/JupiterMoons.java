/*
 * Builds a Jupiter moon panel. initialize inflates the layout, configures a MoonDrawProperties
 * with Jupiter and Io, Europa, Ganymede and Callisto, and hands it to the MoonDraw canvas and the
 * MoonEventsView. It also wires the reset and swap buttons to MoonDraw. update recomputes moon
 * positions for a DatePosition, refreshes the planet image, passes the positions to MoonDraw,
 * updates the event view and writes the altitudes of Jupiter and the Sun. initialize must run
 * before update, because jme, jupiterObject and the child views are only assigned there.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JupiterMoonsEphemeris;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionController;

import java.nio.IntBuffer;

public class JupiterMoons extends RelativeLayout {
	private MoonDraw moonDraw;
	private MoonEventsView moonEventsView;
	private MoonDrawProperties moonDrawProperties = new MoonDrawProperties();
	private JupiterMoonsEphemeris jme;
	private DatePositionController controller;
	
	private SunObject sunObject;
	private JupiterObject jupiterObject;
	
	/**
	 * Pixel width of the planet image; it also divides the scale value given to setPlanet.
	 */
	private int bitmapWidth = 200;
	private Bitmap bitmap = null;
	private IntBuffer ib = null;
	
	private Coordinates3D coordCelestialObject = new Coordinates3D();
	private Coordinates3D coordSunObject = new Coordinates3D();
	
	private Context context;
	
	public JupiterMoons(Context context, DatePositionController controller) {
		// No attributes are passed, so this view is created in code rather than from XML.
		super(context, null);
		
		this.context = context;
		this.controller = controller;

		sunObject = new SunObject();
	}
	
	public void initialize(Bundle state) {
		setWillNotDraw(false);

		LayoutInflater.from(context).inflate(R.layout.jupiter_moons, this);
		
        // setLayerType exists from API 11, so older versions keep the default layer and newer ones
        // draw this tree in software.
        if(Build.VERSION.SDK_INT >= 11) 
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		final ImageView ivReset = (ImageView) findViewById(R.id.imageViewReset);
		final SwapEastWestButton swapEastWestButton = (SwapEastWestButton) findViewById(R.id.swapEastWestButton);
		final SwapNorthSouthButton swapNorthSouthButton = (SwapNorthSouthButton) findViewById(R.id.swapNorthSouthButton);
		
		moonDraw = (MoonDraw) findViewById(R.id.basisMoonDraw);

		moonEventsView = (MoonEventsView) findViewById(R.id.moonEventsView);
		
		jupiterObject = new JupiterObject();
		
		jme = new JupiterMoonsEphemeris();
		
		// Reset restores the drawing and puts both swap buttons back, keeping the buttons in step
		// with MoonDraw.
		ivReset.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				moonDraw.reset();
				swapEastWestButton.reset();
				swapNorthSouthButton.reset();
			}
		});
		
		swapNorthSouthButton.setOnNorthSouthClickedListener(new SwapNorthSouthButton.OnNorthSouthClickedListener() {
			public void toggle(boolean bNorthSouth) {
				moonDraw.setOrientationNorthSouth(bNorthSouth);
			}
		});
		
		swapEastWestButton.setOnEastWestClickedListener(new SwapEastWestButton.OnEastWestClickedListener() {
			public void toggle(boolean bEastWest) {
				moonDraw.setOrientationEastWest(bEastWest);
			}
		});
		
		// The fourth argument divides a multiple of the radius in km by bitmapWidth, so it changes
		// if bitmapWidth does.
		moonDrawProperties.setPlanet(jupiterObject, R.string.Jupiter, JupiterObject.RADIUS_KM, (2.142748f * JupiterObject.RADIUS_KM)/bitmapWidth, bitmapWidth, Color.WHITE);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Io, 7500f);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Europa, 6000f);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Ganymede, 9000f);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Callisto, 6000f);
		
		moonDraw.initialize(state, moonDrawProperties, 4000000f, false, 2);
		
		moonEventsView.initialize(controller, moonDrawProperties, moonDraw);
	}

	public void update(DatePosition datePos, boolean bDateHasChanged) {	
		// Positions must be computed first, because getMoonPositions below reads the result of
		// this call.
		jme.computePositions(datePos, true);
		
		// compute bitmap for jupiter planet
		moonDrawProperties.setBitmapPlanet(context, datePos, bitmap, ib);
		
		moonDraw.setMoonPositions(jme.getMoonPositions());

		moonEventsView.update(datePos, bDateHasChanged);

		// The horizontal coordinates are written into reused Coordinates3D fields rather than new
		// objects on each update.
		Ephemeris.getAzAltFromRADec(datePos, jupiterObject.getTopocentricEquatorialCoordinates(datePos), coordCelestialObject);
		Ephemeris.getAzAltFromRADec(datePos, sunObject.getTopocentricEquatorialCoordinates(datePos), coordSunObject);
		
		TextView tvPlanetAlt = (TextView) findViewById(R.id.textViewPlanetAlt);
		// The altitude is read in radians and converted to degrees for display.
		tvPlanetAlt.setText(context.getString(R.string.ObjectValue, jupiterObject.getName(context), context.getString(R.string.Altitude), NiceLayout.getNiceAngle(context, Math.toDegrees(coordCelestialObject.getAltitude()), 0)));
		
		TextView tvSunAlt = (TextView) findViewById(R.id.textViewSunAlt);
		tvSunAlt.setText(context.getString(R.string.ObjectValue, sunObject.getName(context), context.getString(R.string.Altitude), NiceLayout.getNiceAngle(context, Math.toDegrees(coordSunObject.getAltitude()), 0)));

		// invalidate schedules a redraw of this panel with the new data.
		this.invalidate();
	}
}
