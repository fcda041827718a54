/*
 * Draws a timeline of moon tracks: horizontal lines and day-of-month labels mark seven days down
 * the view's height, and the precomputed moon group supplied through setMoonsSpiralData is drawn
 * over them. update stores a copy of the date and invalidates, and onSizeChanged fixes the
 * km-per-pixel scale from the view width. onDraw draws only when spiral data with a moon group is
 * present, and update must have run before the first draw that has data, because drawScales copies
 * the stored date.
 */
package com.belvidor.astroid.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.LogManager;
import com.belvidor.astroid.astronomy.Ephemeris;

import java.util.Calendar;

/**
 * View drawing the spirals of planet moons together with a day scale.
 * 
 */
@SuppressLint("NewApi")
public class MoonsSpiral extends LinearLayout {

    private float scale;

    private DatePosition datePosition;
    private DatePosition previousCalendar;
    private Context context;

    private float diameterKm;
    private Paint scalePaint, nowPaint;
    private int CANVAS_WIDTH;

    private MoonsSpiralData drawData = null;

    private float numDays = 7;

    private float dayPixelStep;

    private final float TEXT_SIZE_SCALE = 30;

    private float displayScale = 2;

    public MoonsSpiral(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Forces software rendering where layer types exist (API 11 and above); older versions
        // skip the call.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MoonsSpiralCalculator.CANVAS_HEIGHT);
        setLayoutParams(layoutParams);

        setWillNotDraw(false);

        // Width of the drawn field in km; with a 1000-pixel-wide view, onSizeChanged makes scale
        // 4,000,000 / 1000 = 4000 km per pixel.
        diameterKm = 4000000;

        setPaints();

        // Pixels per day: the fixed canvas height split into numDays (7) equal bands.
        dayPixelStep = MoonsSpiralCalculator.CANVAS_HEIGHT / numDays;
    }

    private void setPaints() {
        scalePaint = new Paint();
        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setAntiAlias(true);
        scalePaint.setColor(Color.argb(100, 255, 255, 255));
        scalePaint.setTextSize(TEXT_SIZE_SCALE);
        scalePaint.setTextAlign(Paint.Align.LEFT);

        nowPaint = new Paint();
        nowPaint.setStyle(Paint.Style.FILL);
        nowPaint.setAntiAlias(true);
        nowPaint.setColor(Color.argb(150, 0, 255, 255));
        nowPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        CANVAS_WIDTH = w;

        scale = diameterKm / (float) CANVAS_WIDTH;
    }

    public void update(final DatePosition datePosition) {
        LogManager.log("JupiterMoonsSpiral:update", "starting");

        this.datePosition = datePosition.copy();
        this.previousCalendar = datePosition.copy();

        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        Log.d("MoonsSpiral", "onDraw");

        drawView(canvas);
    }

    private void drawView(final Canvas canvas) {

        // Nothing is drawn, not even the day scale, until spiral data with a moon group has been
        // set; setMoonsSpiralData does not invalidate, so the data appears on the next update or
        // redraw.
        if (drawData == null || drawData.basisMoonGroup == null) {
            return;
        }

        drawScales(canvas);

        drawData.basisMoonGroup.drawSpiral(canvas, CANVAS_WIDTH, MoonsSpiralCalculator.CANVAS_HEIGHT, scale);

    }

    private void drawScales(final Canvas canvas) {
        final DatePosition myDatePosition = datePosition.copy();

        // Shifts the grid up by the part of the current day already elapsed, treating the
        // fractional time as hours: at 6.0 the offset is -dayPixelStep / 4, so the next midnight
        // line at i = 1 lands three quarters of a band down.
        final float y0 = -(float) Ephemeris.getFractionalTime(myDatePosition) * dayPixelStep / 24f;

        float i = 1;
        for (; i < numDays + 1; i++) {
            canvas.drawLine(0, y0 + i * dayPixelStep, CANVAS_WIDTH, y0 + i * dayPixelStep, scalePaint);
        }

        // Each label sits halfway down its day band, starting with the current date, and the copy
        // advances one day per band so month ends roll over through Calendar.
        i = 0;
        for (; i < numDays; i++) {

            canvas.drawText(String.valueOf(myDatePosition.get(Calendar.DATE)), 4, (float) (i + 0.5) * dayPixelStep + y0, scalePaint);

            myDatePosition.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public void setMoonsSpiralData(final MoonsSpiralData moonsSpiralData) {
        drawData = moonsSpiralData;
    }
}
