/*
 * Draws a moon group centred in a square view. onSizeChanged takes the width as both sides,
 * derives the km-per-pixel scale from the given field diameter and resizes the layout to that
 * square, and onDraw passes the centre point and scale to the group's drawSpiral.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.belvidor.astroid.LogManager;

public class PlanetMoonsSpiral extends LinearLayout {

    protected BasisMoonGroup basisMoonGroup;

    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;

    protected float diameterKm;
    protected float scale;

    private Context context;

    public PlanetMoonsSpiral(final Context context, final BasisMoonGroup basisMoonGroup, final float diameterKm) {
        super(context);

        LogManager.log("PlanetMoonsSpiral:constuctor", "start");

        this.context = context;

        this.basisMoonGroup = basisMoonGroup;
        this.diameterKm = diameterKm;

        setWillNotDraw(false);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        LogManager.log("SkyView:onSizeChanged", "start");

		CANVAS_WIDTH = w;
		CANVAS_HEIGHT = CANVAS_WIDTH;
		// For example, 2,000,000 km across 500 pixels gives 4000 km per pixel.
		scale = diameterKm / (float) CANVAS_WIDTH;

        setLayoutParams(new LinearLayout.LayoutParams(CANVAS_WIDTH, CANVAS_HEIGHT));

	}
	
	@Override
	public void onDraw(final Canvas canvas) {

        basisMoonGroup.drawSpiral(canvas, CANVAS_WIDTH / 2, CANVAS_HEIGHT / 2, scale);

    }
}
