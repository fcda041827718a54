/*
 * Shows Saturn's moons as a spiral drawn by a MoonSpiralDraw child, leaving the work of filling
 * that view to a MoonsSpiralCalculator. initialize inflates the layout, wires the east-west,
 * visibility and reset controls to the spiral view, configures the planet and five moons, and then
 * gives the calculator both the spiral view and a SaturnMoonsEphemeris. update and
 * canvasSizeChanged only forward to the calculator, so both depend on initialize having run first.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.SaturnMoonsEphemeris;
import com.belvidor.astroid.astronomy.SaturnObject;
import com.belvidor.astroid.interfaces.DatePositionController;

public class SaturnMoonsSpiral extends RelativeLayout implements MoonSpiralDraw.OnSizeChangedListener {

    private Context context;
    private MoonSpiralDraw moonSpiralDraw;

    private AttributeSet attrs;

    private SaturnObject saturnObject;
    private MoonDrawProperties moonDrawProperties = new MoonDrawProperties();
    private SaturnMoonsEphemeris saturnMoonsEphemeris;
    /**
     * Used only for the planet scale: with 200, the value given to setPlanet is Saturn's radius in
     * km divided by 40, so 200 units span five radii.
     */
    private int bitmapWidth = 200;

    /**
     * Created with the view; it receives its draw target and ephemeris only at the end of
     * initialize.
     */
    MoonsSpiralCalculator moonsSpiralCalculator = new MoonsSpiralCalculator();

    public SaturnMoonsSpiral(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
    }

    public void initialize(DatePositionController datePositionModel, Bundle savedInstanceState) {
        // Lets this ViewGroup run its own drawing, which ViewGroups skip by default.
        setWillNotDraw(false);

        LayoutInflater.from(context).inflate(R.layout.jupiter_moons_spiral, this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

        ImageView ivReset = (ImageView)findViewById(R.id.imageViewReset);
        final SwapEastWestButton swapEastWestButton = (SwapEastWestButton)findViewById(R.id.swapEastWestButton);
        ShowVisibilityButton showVisibilityButton = (ShowVisibilityButton)findViewById(R.id.showVisibilityButton);
        moonSpiralDraw = (MoonSpiralDraw) findViewById(R.id.basisMoonSpiralDraw);
        saturnObject = new SaturnObject();

        saturnMoonsEphemeris = new SaturnMoonsEphemeris();

        swapEastWestButton.setOnEastWestClickedListener(new SwapEastWestButton.OnEastWestClickedListener() {
            @Override
            public void toggle(boolean isEnabled) {
                moonSpiralDraw.setOrientationEastWest(isEnabled);
            }
        });

        showVisibilityButton.setOnShowVisibilityClickedListener(new ShowVisibilityButton.OnShowVisibilityClickedListener() {
            @Override
            public void toggle(boolean isEnabled) {
                moonSpiralDraw.setShowVisibility(isEnabled);
            }
        });

        // Only the spiral view and the east-west button are reset; the visibility button keeps its
        // current state.
        ivReset.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                moonSpiralDraw.reset();
                swapEastWestButton.reset();
            }
        });

        moonDrawProperties.setPlanet(saturnObject, R.string.Saturn, SaturnObject.RADIUS_KM, SaturnObject.RADIUS_KM * 5f / (float) bitmapWidth, bitmapWidth, -1);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Enceladus, 5000f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Tethys, 720f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Dione, 7000f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Rhea, 8000f);
        moonDrawProperties.addMoon(MoonsEphemeris.Moon.Titan, 10000f);

        // The spiral view is initialized before the size listener is attached and before the
        // calculator receives it.
        moonSpiralDraw.initialize(datePositionModel, savedInstanceState, moonDrawProperties, 3000000f, false, 2);
        // Size changes of the spiral view reach canvasSizeChanged below, which hands them on to
        // the calculator.
        moonSpiralDraw.setOnSizeChangedListener(this);
        moonSpiralDraw.setSaturn(true);
        moonsSpiralCalculator.setMoonSpiralDraw(moonSpiralDraw);
        moonsSpiralCalculator.setMoonsEphemeris(saturnMoonsEphemeris);
    }

    public void update(DatePosition datePosition, ProgressBar progressBar) {
        // All work, including any use of the progress bar, happens in the calculator.
        moonsSpiralCalculator.update(datePosition, progressBar);
    }

    @Override
    public void canvasSizeChanged(int width, int height) {
        moonsSpiralCalculator.canvasSizeChanged(width, height);
    }


}
