/*
 * Shows Saturn with five of its moons in a MoonDraw child and writes the current altitudes of
 * Saturn and the Sun into two text views. initialize must run before update: it inflates the
 * layout, finds the children, wires the reset and orientation buttons to the MoonDraw, fills
 * moonDrawProperties with the planet and moons, and then hands those properties to the MoonDraw.
 * Each update computes moon positions for the given DatePosition with the same
 * SaturnMoonsEphemeris, passes them to the MoonDraw and reuses two Coordinates3D holders for the
 * altitude readouts.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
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
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.SaturnMoonsEphemeris;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.astronomy.SunObject;

import java.nio.IntBuffer;

/**
 * View that displays the moons of Saturn.
 * The orientation (whether up or down is east or north) can be changed.
 *
 * Uses the MoonDraw class to display the moons positions.
 */
public class SaturnMoons extends RelativeLayout {

    private ImageView ivReset;
    private Context context;
    private MoonDraw basisMoonDraw;

    private AttributeSet attrs;
    /**
     * Width used in initialize to scale the planet: with 300, the scale passed to setPlanet is
     * Saturn's radius in km divided by 60, so 300 of those units span five radii.
     */
    private int bitmapWidth = 300;
    private MoonDrawProperties moonDrawProperties = new MoonDrawProperties();
    private Bitmap bitmap = null;
    private IntBuffer ib = null;
    /**
     * Output holders that Ephemeris.getAzAltFromRADec fills on every update; kept as fields so no
     * new objects are made per call.
     */
    private Coordinates3D coordCelestialObject = new Coordinates3D();
    private Coordinates3D coordSunObject = new Coordinates3D();
    private SunObject sunObject = new SunObject();
    private SaturnObject saturnObject;
    private SaturnMoonsEphemeris sme;

    public SaturnMoons(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
    }

    public void initialize(Bundle savedInstanceState) {
        // ViewGroups skip their own drawing by default; clearing this flag lets the invalidate
        // call in update lead to a redraw.
        setWillNotDraw(false);

        LayoutInflater.from(context).inflate(R.layout.jupiter_moons, this);

        // setLayerType exists only from this platform level on, so older devices skip the software
        // layer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

        ivReset = (ImageView)findViewById(R.id.imageViewReset);
        basisMoonDraw = (MoonDraw) findViewById(R.id.basisMoonDraw);
        saturnObject = new SaturnObject();

        final SwapEastWestButton swapEastWestButton = (SwapEastWestButton)findViewById(R.id.swapEastWestButton);
        final SwapNorthSouthButton swapNorthSouthButton = (SwapNorthSouthButton)findViewById(R.id.swapNorthSouthButton);

        // Hide the moon events view
        MoonEventsView moonEventsToday = (MoonEventsView) findViewById(R.id.moonEventsView);
        moonEventsToday.setVisibility(View.GONE);

        sme = new SaturnMoonsEphemeris();

        // Reset restores the drawing and both swap buttons together, so the buttons' state matches
        // the orientation the MoonDraw shows.
        ivReset.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                basisMoonDraw.reset();
                swapEastWestButton.reset();
                swapNorthSouthButton.reset();
            }
        });

        swapNorthSouthButton.setOnNorthSouthClickedListener(new SwapNorthSouthButton.OnNorthSouthClickedListener() {
            @Override
            public void toggle(boolean isEnabled) {
                basisMoonDraw.setOrientationNorthSouth(isEnabled);
            }
        });

        swapEastWestButton.setOnEastWestClickedListener(new SwapEastWestButton.OnEastWestClickedListener() {
            @Override
            public void toggle(boolean isEnabled) {
                basisMoonDraw.setOrientationEastWest(isEnabled);
            }
        });

        moonDrawProperties.setPlanet(saturnObject, R.string.Saturn, SaturnObject.RADIUS_KM, SaturnObject.RADIUS_KM * 5f / (float) bitmapWidth, bitmapWidth, -1);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Enceladus, 5000f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Tethys, 720f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Dione, 7000f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Rhea, 8000f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Titan, 10000f);

        // Runs last, after the planet and all five moons are on moonDrawProperties, so the
        // MoonDraw starts from the complete set.
        basisMoonDraw.initialize(savedInstanceState, moonDrawProperties, 3000000f, false, 2);
    }

    public void update(DatePosition datePosition) {
        // Positions are computed first because getMoonPositions below reads the results of this
        // call.
        sme.computePositions(datePosition, true);
        moonDrawProperties.setBitmapPlanet(context, datePosition, bitmap, ib);
        basisMoonDraw.setMoonPositions(sme.getMoonPositions());

        // Fills coordCelestialObject with Saturn's horizontal coordinates for this date and place;
        // the Sun below goes through the same steps.
        Ephemeris.getAzAltFromRADec(datePosition, saturnObject.getTopocentricEquatorialCoordinates(datePosition), coordCelestialObject);
        TextView tvPlanetAlt = (TextView) findViewById(R.id.textViewPlanetAlt);
        // The altitude comes back in radians and is multiplied by 180/π for display, so 0.5236 rad
        // is shown as 30°.
        tvPlanetAlt.setText(context.getString(R.string.ObjectValue,
                saturnObject.getName(context), context.getString(R.string.Altitude), NiceLayout.getNiceAngle(context, coordCelestialObject.getAltitude() * (180d / Math.PI), 0)));

        Ephemeris.getAzAltFromRADec(datePosition, sunObject.getTopocentricEquatorialCoordinates(datePosition), coordSunObject);
        TextView tvSunAlt = (TextView) findViewById(R.id.textViewSunAlt);
        tvSunAlt.setText(context.getString(R.string.ObjectValue,
                sunObject.getName(context), context.getString(R.string.Altitude), NiceLayout.getNiceAngle(context, coordSunObject.getAltitude() * (180d / Math.PI), 0)));

        // Schedules a redraw so the new positions and texts are drawn; the flag cleared in
        // initialize makes this take effect.
        invalidate();
    }
}
