/*
 * Sets up the same Jupiter and Galilean-moon MoonDrawProperties as the plain moon view, but draws
 * them on a MoonSpiralDraw. Position work is delegated to a MoonsSpiralCalculator, which
 * initialize links to the spiral canvas and the ephemeris. update forwards a date and a
 * ProgressBar to the calculator. Because this view registers as the canvas's size listener, canvas
 * size changes reach the calculator through canvasSizeChanged. The buttons swap east and west,
 * toggle visibility display and reset both the canvas and the east-west button. initialize must
 * precede update, since the calculator's links are only set there.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.JupiterMoonsEphemeris;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.interfaces.DatePositionController;

public class JupiterMoonsSpiral extends RelativeLayout implements MoonSpiralDraw.OnSizeChangedListener {
	private MoonSpiralDraw moonSpiralDraw;
	private MoonDrawProperties moonDrawProperties = new MoonDrawProperties();
	private JupiterMoonsEphemeris jme;
	
	private JupiterObject jupiterObject;
	
	private int bitmapWidth = 200;
	
	MoonsSpiralCalculator moonsSpiralCalculator = new MoonsSpiralCalculator();
	
	private Context context;
	private AttributeSet attrs;
	
	public JupiterMoonsSpiral(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.attrs = attrs;
	}
	
	public void initialize(DatePositionController controller, Bundle state) {
		setWillNotDraw(false);
		
		// Inflating here rather than in the constructor means the child views exist only after
		// initialize.
		LayoutInflater.from(context).inflate(R.layout.jupiter_moons_spiral, this);
		
        // setLayerType exists from API 11, so older versions keep the default layer and newer ones
        // draw this tree in software.
        if(Build.VERSION.SDK_INT >= 11) 
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		final ImageView ivReset = (ImageView) findViewById(R.id.imageViewReset);
		final SwapEastWestButton swapEastWestButton = (SwapEastWestButton) findViewById(R.id.swapEastWestButton);
		final ShowVisibilityButton showVisibilityButton = (ShowVisibilityButton) findViewById(R.id.showVisibilityButton);
		
		moonSpiralDraw = (MoonSpiralDraw) findViewById(R.id.basisMoonSpiralDraw);
		
		jupiterObject = new JupiterObject();
		
		jme = new JupiterMoonsEphemeris();
		
		swapEastWestButton.setOnEastWestClickedListener(new SwapEastWestButton.OnEastWestClickedListener() {
			public void toggle(boolean bEastWest) {
				moonSpiralDraw.setOrientationEastWest(bEastWest);
			}
		});
		
		showVisibilityButton.setOnShowVisibilityClickedListener(new ShowVisibilityButton.OnShowVisibilityClickedListener() {
			public void toggle(boolean bShowVisibility) {
				moonSpiralDraw.setShowVisibility(bShowVisibility);
			}
		});
		
		ivReset.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				moonSpiralDraw.reset();
				swapEastWestButton.reset();
			}
		});		
		
		moonDrawProperties.setPlanet(jupiterObject, R.string.Jupiter, JupiterObject.RADIUS_KM, (2.142748f * JupiterObject.RADIUS_KM)/bitmapWidth, bitmapWidth, Color.WHITE);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Io, 7500f);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Europa, 6000f);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Ganymede, 9000f);
		moonDrawProperties.addMoon(MoonsEphemeris.Moon.Callisto, 6000f);

		// The size listener and red-spot flag are set only after the spiral canvas is initialized
		// with the properties.
		moonSpiralDraw.initialize(controller, state, moonDrawProperties, 4000000f, false, 2);
		moonSpiralDraw.setOnSizeChangedListener(this);
		moonSpiralDraw.setDrawRedSpot(true);

		// The calculator needs both the canvas and the ephemeris before update or
		// canvasSizeChanged reaches it.
		moonsSpiralCalculator.setMoonSpiralDraw(moonSpiralDraw);
		moonsSpiralCalculator.setMoonsEphemeris(jme);
	}

	/**
	 * The ProgressBar is passed through unchanged to the calculator.
	 */
	public void update(DatePosition datePos, ProgressBar progressBar) {
		moonsSpiralCalculator.update(datePos, progressBar);
	}

	// will be called by MoonSpiralDraw when the size of its canvas has changed
	public void canvasSizeChanged(int width, int height) {
		moonsSpiralCalculator.canvasSizeChanged(width, height);
	}
}
