/*
 * Draws one calendar year as a horizontal bar. The bar shows a colour gradient, a magnitude curve,
 * a diameter curve, month ticks and current-day markers, all taken from a YearVisibilityBarData
 * computed off the UI thread. update() decides whether new data is needed. If it is, update()
 * starts an UpdateContentTask, which runs the shared YearVisibilityBarCalculator in the background
 * and, on success, stores the result in drawData and invalidates the view. onSizeChanged() sets
 * the bar rectangle that every draw method and the tap-to-date conversion rely on. setCalculator()
 * must be called before the first update(), because the background task and the diameter labels
 * both read the calculator.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.TimeTappedDialog;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Visibility from 1st of January to 31st of December
 *
 */
public class YearVisibilityBar extends LinearLayout {
    /**
     * Bar rectangle in view pixels, set in onSizeChanged. It is centred, 80% of the width and 90%
     * of the height, which leaves side margins where the magnitude and diameter labels are drawn.
     */
    private float BAR_X0;
    private float BAR_Y0;
    private float BAR_WIDTH;
    private float BAR_HEIGHT;
    private float BAR_X1;
    private float BAR_Y1;

    private final float BAR_SIZE_FACTOR_X = .80f;
    private final float BAR_SIZE_FACTOR_Y = .90f;

    private int CANVAS_WIDTH = 0;
    private int CANVAS_HEIGHT;

    /**
     * Length of one scale unit (a fifth of the canvas height)
     */
    private float unitLength;

    private Context context;

    /**
     * Divisor that maps a day of year to a fraction of the bar width, so day 365 lands on the
     * right edge and day 366 of a leap year lands just past it.
     */
    private int numberDays = 365;

    private YearVisibilityBarCalculator yearVisibilityBarCalculator;

    private final String monthAbbrev[] = { "J","F","M","A","M","J","J","A","S","O","N","D" };
    private Paint boxPaint;
    private Paint magnitudePaint;
    private Paint magnitudeTextPaint;
    private Paint diameterPaint;
    private Paint diameterTextPaint;
    private Paint timeTextPaint;
    private Paint timeTicksPaint;
    private Paint currentTimePaint;
    private boolean belowHorizon = true;

    private float textHeightScale;
    private ProgressBar progressBar;
    /**
     * Starts true so the first update() always launches a computation, even if the
     * year-and-location test would otherwise allow reusing data; it is cleared once a task is
     * launched.
     */
    private boolean objectChanged;

    public YearVisibilityBar(Context context, DatePositionModel model,
                             DatePositionController controller) {
        super(context);

        this.context = context;
        this.controller = controller;
        this.model = model;

        progressBar = new ProgressBar(context);

        // to have this view drawn
        this.setWillNotDraw(false);

        textHeightScale = context.getResources().getDisplayMetrics().density;

        setPaints();

        objectChanged = true;

        addView(progressBar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    private void setPaints() {
        this.boxPaint = new Paint();
        boxPaint.setStyle(Style.FILL);
        boxPaint.setStrokeWidth(1.0f);
        boxPaint.setAntiAlias(true);

        this.timeTextPaint = new Paint();
        timeTextPaint.setColor(
                Color.argb(255, 220, 220, 220));

        timeTextPaint.setStyle(Style.FILL);
        timeTextPaint.setStrokeWidth(1.0f);
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setTextAlign(Align.CENTER);
        timeTextPaint.setTextSize(10.0f * textHeightScale);

        this.timeTicksPaint = new Paint();
        timeTicksPaint.setColor(
                Color.argb(255, 220, 220, 220));

        timeTicksPaint.setStyle(Style.FILL);
        timeTicksPaint.setStrokeWidth(1.0f);
        timeTicksPaint.setAntiAlias(true);
        timeTicksPaint.setTextAlign(Align.CENTER);
        timeTicksPaint.setTextSize(9.0f * textHeightScale);

        this.magnitudePaint = new Paint();
        magnitudePaint.setColor(Color.argb(255, 255, 255, 255));

        magnitudePaint.setStyle(Style.FILL);
        magnitudePaint.setStrokeWidth(2.0f);
        magnitudePaint.setAntiAlias(true);

        this.diameterPaint = new Paint();
        diameterPaint.setColor(Color.argb(255, 150, 170, 255));

        diameterPaint.setStyle(Style.FILL);
        diameterPaint.setStrokeWidth(2.0f);
        diameterPaint.setAntiAlias(true);

        this.magnitudeTextPaint = new Paint();
        magnitudeTextPaint.setColor(Color.argb(255, 255, 255, 255));

        magnitudeTextPaint.setStyle(Style.FILL);
        magnitudeTextPaint.setStrokeWidth(1.0f);
        magnitudeTextPaint.setAntiAlias(true);
        magnitudeTextPaint.setTextAlign(Align.RIGHT);
        magnitudeTextPaint.setTextSize(10.0f * textHeightScale);

        this.diameterTextPaint = new Paint();
        diameterTextPaint.setColor(Color.argb(255, 150, 170, 255));

        diameterTextPaint.setStyle(Style.FILL);
        diameterTextPaint.setStrokeWidth(1.0f);
        diameterTextPaint.setAntiAlias(true);
        diameterTextPaint.setTextAlign(Align.LEFT);
        diameterTextPaint.setTextSize(10.0f * textHeightScale);

        this.currentTimePaint = new Paint();
        currentTimePaint.setColor(
                Color.argb(255, 100, 200, 255));

        currentTimePaint.setStyle(Style.FILL);
        currentTimePaint.setStrokeWidth(1.0f);
        currentTimePaint.setAntiAlias(true);
        currentTimePaint.setTextAlign(Align.CENTER);
        currentTimePaint.setTextSize(11.0f * textHeightScale);

    }

    /**
     * Position currently displayed; onCancelled of the active task sets it to null, and drawView
     * then draws nothing.
     */
    private DatePosition datePosition;
    /**
     * Position of the last launched computation, used to tell whether year or location changed.
     */
    private DatePosition previousDatePosition;
    /**
     * Midnight on 1 January of the displayed year.
     */
    private DatePosition cal0101;
    private UpdateContentTask uct = null;
    private YearVisibilityBarData drawData = null;

    /**
     * Applied to the spinner on every draw; it starts VISIBLE and becomes GONE after the first
     * finished task, and nothing in this class sets it back.
     */
    private int visibilityProgress = View.VISIBLE;
    private DatePositionController controller;
    private DatePositionModel model;

    /**
     * Returns at once for an identical position. A running task is cancelled only when the year or
     * location differs from the last launched one. When data for the same year and location is
     * already held, only invalidate() is called, which moves the day markers. Example: 3 March to
     * 4 March at the same place just redraws, while switching to next year cancels the old task
     * and starts a new one.
     */
    public void update(DatePosition dp) {
        if (this.datePosition != null && dp.equals(datePosition)) {
            return;
        }

        if (uct != null && !dp.isSameYearLocation(previousDatePosition)) {
            uct.cancel(true);
        }

        this.datePosition = dp.copy();

        cal0101 = dp.copy();

        cal0101.setDateTime(dp.get(DateTimeFieldType.year()), 1, 1, 0, 0, 0);

        // only redraw if content exists for the same year and location
        if (drawData != null && !objectChanged
                && previousDatePosition != null
                && previousDatePosition.isSameYearLocation(dp)) {
            this.invalidate();
            return;
        }

        this.previousDatePosition = dp.copy();
        objectChanged = false;

        // A new task object is created each time because an AsyncTask instance can execute only
        // once.
        uct = new UpdateContentTask();
        uct.execute();
    }

    /**
     * Cancels the latest task with interruption; if it had not finished, its onCancelled clears
     * the displayed position.
     */
    public void cancel() {
        if (uct != null) {
            uct.cancel(true);
        }
    }

    /**
     * Compute the data in the background. On end of computation the gui will be
     * updated.
     */
    private class UpdateContentTask extends
            AsyncTask<Void, Void, YearVisibilityBarData> {

        /**
         * Runs on a worker thread and reads the datePosition field as it is at that moment. The
         * result is null if the calculator was cancelled part-way.
         */
        @Override
        protected YearVisibilityBarData doInBackground(Void... toCalculateBodyID) {
            yearVisibilityBarCalculator.update(datePosition);
            return yearVisibilityBarCalculator.getData(); // the result will be
            // passed to onPostExecute
        }

        /**
         * Runs on the UI thread once a cancelled task's background work has returned.
         */
        @Override
        protected void onCancelled() {
            // A task that update() has replaced leaves the new task's position and calculator alone.
            if (uct != this) return;
            // set to null to avoid the view drawing content
            // calculation with the actual but now not active
            // view lasts
            datePosition = null;

            // cancel also the calculation in the visibility bar calculator
            yearVisibilityBarCalculator.onCancelled();
        }

        /**
         * A null result keeps the previous drawData but still hides the spinner and redraws.
         */
        @Override
        protected void onPostExecute(YearVisibilityBarData contentResult) {
            if (!isCancelled()) { // the calculation is not cancelled

                if (contentResult != null) {
                    drawData = contentResult.copy();
                }

                // set the progress to invisible
                visibilityProgress = View.GONE;

                YearVisibilityBar.this.invalidate();
            }
        }
    }

    /**
     * Example: w=500, h=100 gives BAR_WIDTH 400, BAR_HEIGHT 90, BAR_X0 50, BAR_Y0 5, BAR_X1 450,
     * BAR_Y1 95.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        CANVAS_WIDTH = w;
        CANVAS_HEIGHT = h;

        BAR_WIDTH = CANVAS_WIDTH * BAR_SIZE_FACTOR_X;
        BAR_HEIGHT = CANVAS_HEIGHT * BAR_SIZE_FACTOR_Y;
        BAR_X0 = CANVAS_WIDTH * (1.0f - BAR_SIZE_FACTOR_X) / 2.0f;
        BAR_Y0 = CANVAS_HEIGHT * (1.0f - BAR_SIZE_FACTOR_Y) / 2.0f;

        BAR_X1 = BAR_X0 + BAR_WIDTH;
        BAR_Y1 = BAR_Y0 + BAR_HEIGHT;

        unitLength = CANVAS_HEIGHT / 5f;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawView(canvas);
    }

    /**
     * Draws nothing until both a result and a position exist. Layers are painted back to front:
     * gradient box, curves, ticks, markers, then labels on top. An exception in any layer skips
     * the remaining layers for this frame, but the spinner visibility below is still applied.
     */
    private void drawView(Canvas canvas) {

        if (drawData == null || datePosition == null) {
            return;
        }

        try {
            drawBox(canvas);

            drawMagnitude(canvas);

            drawDiameter(canvas);

            drawTimeTicks(canvas);

            drawCurrentTime(canvas);

            drawMagnitudeText(canvas);

            drawDiameterText(canvas);
        } catch (Exception ex) {
            ;
        }

        progressBar.setVisibility(visibilityProgress);
    }


    /**
     * The gradient runs left to right along the bar's vertical centre; the 25%–75% rectangle only
     * supplies that centre line. colors and positions are parallel arrays, with positions from 0
     * to 1 across the width, and CLAMP holds the end colours beyond them.
     */
    private void drawBox(Canvas canvas) {
        RectF rect = new RectF(BAR_X0, BAR_Y0, BAR_X1, BAR_Y1);

        RectF rectGrad = new RectF(BAR_X0, BAR_Y0 + .25f * BAR_HEIGHT, BAR_X1, BAR_Y0 + .75f * BAR_HEIGHT);

        LinearGradient lg = new LinearGradient(rectGrad.left,
                rectGrad.top + rectGrad.height() / 2, rectGrad.right,
                rectGrad.top + rectGrad.height() / 2, drawData.colors,
                drawData.positions, Shader.TileMode.CLAMP);

        boxPaint.setShader(lg);
        canvas.drawRoundRect(rect, 5, 5, boxPaint);
    }

    /**
     * Maps minMag to the top edge and maxMag to the bottom, joining consecutive samples with
     * segments. Example: min -2, max 2, BAR_HEIGHT 90 gives 22.5 px per magnitude, so magnitude 0
     * sits 45 px below BAR_Y0. Equal extremes return early, which also avoids dividing by zero.
     */
    private void drawMagnitude(Canvas canvas) {
        if (drawData.magnitudes == null || drawData.maxMag == drawData.minMag) {
            return;
        }
        int i;
        float x0, y0, y1, x1, magFact;

        /*
         * Draw magnitude bars
		 */
        magFact = BAR_HEIGHT / (drawData.maxMag - drawData.minMag);
        for (i = 0; i < drawData.dataPositions.length - 1; i++) {
            x0 = BAR_X0 + BAR_WIDTH * drawData.dataPositions[i];
            y0 = BAR_Y0 + (drawData.magnitudes[i] - drawData.minMag)
                    * magFact;
            x1 = BAR_X0 + BAR_WIDTH * drawData.dataPositions[i + 1];
            y1 = BAR_Y0 + (drawData.magnitudes[i + 1] - drawData.minMag)
                    * magFact;
            canvas.drawLine(x0, y0, x1, y1, magnitudePaint);
        }
    }

    /**
     * Labels sit right-aligned one pixel left of the bar: minMag at the top, with its baseline one
     * text height down, and maxMag at the bottom, matching the curve's orientation.
     */
    private void drawMagnitudeText(Canvas canvas) {
        if (drawData.magnitudes == null || drawData.maxMag == drawData.minMag) {
            return;
        }

        float size = magnitudeTextPaint.getTextSize();
        String s0 , s1;

        /*
         * Draw magnitude text
		 */
        s1 = NiceLayout.getDecimals(drawData.maxMag, 1);
        s0 = NiceLayout.getDecimals(drawData.minMag, 1);

        canvas.drawText(s0, BAR_X0 - 1, BAR_Y0 + size, magnitudeTextPaint);
        canvas.drawText(s1, BAR_X0 - 1, BAR_Y0 + BAR_HEIGHT, magnitudeTextPaint);
    }

    /**
     * Inverted compared with magnitude: maxDiam maps to the top edge and minDiam to the bottom.
     * Example: diameters 10 to 40 arcsec over BAR_HEIGHT 90 give 3 px per arcsec, so 30 arcsec is
     * drawn 30 px below BAR_Y0.
     */
    private void drawDiameter(Canvas canvas) {
        if (drawData.diameters == null || drawData.maxDiam == drawData.minDiam) {
            return;
        }

        int i;
        float x0, y0, y1, x1;

		/*
         * Draw diameter bars
		 */
        float maxDiam, minDiam;
        float diamFactor;

        maxDiam = drawData.maxDiam;
        minDiam = drawData.minDiam;

        diamFactor = BAR_HEIGHT / (maxDiam - minDiam);

        for (i = 0; i < drawData.dataPositions.length - 1; i++) {
            x0 = BAR_X0 + BAR_WIDTH * drawData.dataPositions[i];
            y0 = BAR_Y0
                    + (drawData.maxDiam - drawData.diameters[i])
                    * diamFactor;
            x1 = BAR_X0 + BAR_WIDTH * drawData.dataPositions[i + 1];
            y1 = BAR_Y0
                    + (drawData.maxDiam - drawData.diameters[i + 1])
                    * diamFactor;
            canvas.drawLine(x0, y0, x1, y1, diameterPaint);
        }
    }

    /**
     * Labels are left-aligned one pixel right of the bar, with maxDiam at the top; the vertical
     * offset uses the magnitude text size, which equals the diameter text size (10 × density).
     * Example: 1860 for ID 0 or 1 prints "31.0'", while other objects keep arcseconds with a
     * double-prime sign.
     */
    private void drawDiameterText(Canvas canvas) {
        if (drawData.diameters == null || drawData.maxDiam == drawData.minDiam) {
            return;
        }

        float size = magnitudeTextPaint.getTextSize();
        String s0 , s1;

        /*
         * Draw diameter text, in arc minutes for the objects with ID 1 and 0
		 */
        if (yearVisibilityBarCalculator
                .getCelestialObject().getID() == 1
                || yearVisibilityBarCalculator
                .getCelestialObject().getID() == 0) {
            s1 = NiceLayout.getDecimals(drawData.maxDiam / 60f, 1) + "'";
            s0 = NiceLayout.getDecimals(drawData.minDiam / 60f, 1) + "'";
        } else {
            s1 = NiceLayout.getDecimals(drawData.maxDiam, 1) + "\"";
            s0 = NiceLayout.getDecimals(drawData.minDiam, 1)  + "\"";
        }
        canvas.drawText(s1, BAR_X1 + 1, BAR_Y0 + size, diameterTextPaint);
        canvas.drawText(s0, BAR_X1 + 1, BAR_Y0 + BAR_HEIGHT,
                diameterTextPaint);
    }


    /**
     * Separators are drawn only for indexes 1 to 11, since index 0 (1 January) is the bar's left
     * edge. A positive altSeparator or altMonth value switches the shared paint to dark ink,
     * otherwise light grey, so the colours set in setPaints are overwritten on every draw. Month
     * letters are centred on mid-month days, and their baseline is lowered by a third of the text
     * size around the bar's middle.
     */
    private void drawTimeTicks(Canvas canvas) {
        float size = timeTicksPaint.getTextSize();

        DatePosition cal = cal0101.copy();

        for (int i = 1; i < 12; i++) {
            if (drawData.altSeparator[i] > 0) {
                timeTicksPaint.setColor(Color.argb(200, 0, 0, 0));
            } else {
                timeTicksPaint.setColor(Color.argb(200, 220, 220, 220));
            }
            canvas.drawLine(getXTime(drawData.daySeparator[i]), BAR_Y0,
                    getXTime(drawData.daySeparator[i]), BAR_Y1, timeTicksPaint);
        }
        for (int month = 0; month < 12; month ++) {
            cal.set(DateTimeFieldType.monthOfYear(), month + 1);
            if (drawData.altMonth[month]> 0) {
                timeTextPaint.setColor(Color.argb(200, 0, 0, 0));
            } else {
                timeTextPaint.setColor(Color.argb(200, 220, 220, 220));
            }

            canvas.drawText(monthAbbrev[month],
                    getXTime(drawData.dayMonth[month]), BAR_Y0 + BAR_HEIGHT / 2.0f + size / 3, timeTextPaint);
        }
    }

    /**
     * Example: with BAR_X0 50 and BAR_WIDTH 400, day 73 maps to 50 + 400 × 73 / 365 = 130.
     */
    private float getXTime(double day) {
        return (float) (BAR_X0 + BAR_WIDTH * day / (double) (numberDays));
    }

    /**
     * Inverse of getXTime: x=130 with the layout above gives (80 × 365 / 400) = day 73. Only the
     * day of year of the current position changes. Math.max maps taps at the very left edge to day
     * 1. If setting the day throws, the copy is moved forward one hour and the set is retried
     * once; a second failure propagates.
     */
    private DatePosition getTimeFromX(double x) {
        DatePosition newDatePosition = datePosition.copy();

        // day of year under the given x position
        int dayOfYear = Math.max(1, (int) ((x - BAR_X0) * 365.0 / (double) BAR_WIDTH));

        try {
            newDatePosition.set(DateTimeFieldType.dayOfYear(), dayOfYear);
        } catch (Exception ex) {
            newDatePosition.add(DurationFieldType.hours(), 1);
            newDatePosition.set(DateTimeFieldType.dayOfYear(), dayOfYear);
        }
        return newDatePosition;
    }

    /**
     * Places two markers, each 3 × density in size, at the current day's x: one on the top edge
     * with angle 180 and one on the bottom edge with angle 0. The day is 1-based, so 1 January
     * sits 1/365 of the width in from the left edge.
     */
    private void drawCurrentTime(Canvas canvas) {
        UpTriangle triangle;

        int day = datePosition.get(DateTimeFieldType.dayOfYear());

        float x = getXTime(day);
        float size = 3 * textHeightScale;

        triangle = new UpTriangle(x, BAR_Y0, size, 180f, currentTimePaint);
        triangle.draw(canvas);

        triangle = new UpTriangle(x, BAR_Y0 + BAR_HEIGHT, size, 0f,
                currentTimePaint);
        triangle.draw(canvas);
    }

    /**
     * Always returns true so that, after ACTION_DOWN, the view also receives ACTION_UP. Only an
     * ACTION_UP strictly inside the bar's horizontal extent opens the dialog; the vertical
     * position is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP: {
                if (event.getX() > BAR_X0 && event.getX() < BAR_X0 + BAR_WIDTH) {
                    TimeTappedDialog.show(context, getTimeFromX(event.getX()),
                            controller, null);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    /**
     * Sets the time color to be above horizon.
     */
    public void setTimePaintAboveHorizon() {
        belowHorizon = false;
    }

    /**
     * Sets the time color to be below horizon.
     */
    public void setTimePaintBelowHorizon() {
        belowHorizon = true;
    }

    /**
     * Must be set before update(), since UpdateContentTask and drawDiameterText both call this
     * calculator.
     */
    public void setCalculator(
            YearVisibilityBarCalculator yearVisibilityBar) {
        yearVisibilityBarCalculator = yearVisibilityBar;
    }

    public YearVisibilityBarCalculator getCalculator() {
        return yearVisibilityBarCalculator;
    }
}
