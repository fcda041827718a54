/*
 * Draws a horizontal 24-hour bar that runs from noon to the following noon. The bar shows a
 * sky-colour gradient, hour ticks and labels, the object's altitude curve, markers for the current
 * time, and rise, transit and set texts. update() takes a DatePosition and sets the noon reference
 * cal12h. Only when the night or location changes, or the object is flagged as changed, does it
 * start an AsyncTask that runs the calculator off the UI thread. onPostExecute copies the result
 * into drawData, marks the spinner GONE and invalidates, so onDraw paints every layer. Tapping
 * inside the bar turns the x position back into a time and opens a dialog.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.RiseSetEventManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.TimeTappedDialog;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * A LinearLayout is used so the ProgressBar can be a child view while the bar itself is drawn on
 * this view's own canvas.
 */
public class VisibilityBar extends LinearLayout {

    // Rectangle of visibility bar; a bit smaller than the complete view
    private final float BAR_SIZE_FACTOR_X = 0.95f;
    /**
     * The bar takes half the view height and is centred vertically, which leaves space above for
     * hour labels and below for rise/set times.
     */
    private final float BAR_SIZE_FACTOR_Y = 0.5f;

    /**
     * Bar geometry is set in onSizeChanged; until the first layout all of these are zero.
     */
    private float BAR_X0;
    private float BAR_Y0;
    private float BAR_X1;
    private float BAR_Y1;
    private float BAR_WIDTH;
    private float BAR_HEIGHT;
    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;
    private float textHeightScale;

    private Paint textPaint;

    private Paint timeTextPaint;
    private Paint timeTicksPaint;

    private Paint directionsPaint;
    private Paint riseSetPaint;    // rise/set times of object
    private Paint boxPaint;

    private Paint objectPaint;
    private Paint currentTimePaint;
    private Paint altitudePaint;
    private float unitLength;
    /**
     * Position for which the last task was started; update() compares it with isSameNightLocation
     * to skip recalculation.
     */
    private DatePosition previousDatePosition;
    private VisibilityBarCalculator visibilityBarCalculator;
    private Context context;
    private DatePositionController controller;
    private DatePosition datePosition;
    DatePosition cal12h;    // to hold times of the day beginning at 12:00 even if actual time is before 12:00
    /**
     * A View visibility constant applied to the spinner on each draw; it starts as VISIBLE and
     * becomes GONE once a result arrives.
     */
    private int visibilityProgress;
    private ProgressBar progressBar;
    /**
     * The most recently started task; onCancelled compares itself against this to tell whether it
     * has been replaced.
     */
    private UpdateContentTask uct = null;
    /**
     * Last calculated result; while null, drawView paints nothing.
     */
    private VisibilityBarData drawData = null;
    /**
     * Forces a new calculation on the next update() even for the same night; it starts true so the
     * first update always computes.
     */
    private boolean objectChanged;

    public VisibilityBar(Context context,
                         AttributeSet attrs,
                         DatePositionModel model,
                         DatePositionController controller) {
        super(context, attrs);

        this.context = context;
        this.controller = controller;

        this.visibilityProgress = View.VISIBLE;

        // A ViewGroup skips onDraw by default; without this call the bar would never be painted.
        this.setWillNotDraw(false);

        this.objectChanged = true;

        this.progressBar = new ProgressBar(context);

        // Screen density scales every text size to pixels, for example 10 * 2.0 = 20 px on a
        // density-2 screen.
        textHeightScale = context.getResources().getDisplayMetrics().density;

        // Must come after textHeightScale is set, because setPaints reads it.
        this.setPaints();

        this.addView(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    /**
     * Returns early when the position equals the stored one, so repeated identical calls do
     * nothing.
     */
    public void update(DatePosition datePosition) {

        // Check whether anything changes relevant to visibility calculations

        if (this.datePosition != null &&
                datePosition.equals(this.datePosition))
            return;

        // A running task is cancelled only when the new position falls in a different night or
        // location; for the same night its result still applies.
        if (uct != null && this.datePosition != null &&
                datePosition.isSameNightLocation(this.datePosition) == false)
            uct.cancel(true);

        this.datePosition = datePosition.copy();

        // If time is before 12:00, decrement day, so we have the previous day's
        // time as reference
        cal12h = datePosition.copy();
        // For example, 03:40 on day D becomes 12:00 on D-1, while 15:20 on D becomes 12:00 on D;
        // this noon is the bar's left edge.
        if (cal12h.get(DateTimeFieldType.hourOfDay()) < 12)
            cal12h.add(DurationFieldType.days(), -1);
        cal12h.setTime(12, 0, 0, 0);

        // If parameters haven't changed, then no need to update
        if (drawData != null &&
                !objectChanged &&
                previousDatePosition != null &&
                previousDatePosition.isSameNightLocation(datePosition)) {
            // Same night, same location, object unchanged and data already present: the existing
            // drawing stays valid.
            return;
        } else {
            previousDatePosition = datePosition.copy();

            objectChanged = false;

            // Execute a new update
            uct = new UpdateContentTask();
            // The background task reads the datePosition field and the calculator, so
            // setCalculator must have been called before this point.
            uct.execute();
        }
    }

    public void cancel() {
        if (uct != null)
            uct.cancel(true);
    }

    //
    // Asynchronous update task
    //
    private class UpdateContentTask extends AsyncTask<Void, Void, VisibilityBarData> {

        /**
         * Runs on a worker thread and fills the calculator's state before reading its data.
         */
        @Override
        protected VisibilityBarData doInBackground(Void... voids) {

            // Perform calculations in the calculator
            visibilityBarCalculator.update(datePosition);

            return visibilityBarCalculator.getData();
        }

        @Override
        protected void onCancelled() {
            // A task that update() has replaced leaves the new task's position and calculator alone.
            if (uct != this) return;

            // With the position cleared, the next update() is no longer rejected by the equality
            // check at its start.
            datePosition = null;

            // Tell calculator about the cancel
            visibilityBarCalculator.onCancelled();
        }

        @Override
        protected void onPostExecute(VisibilityBarData data) {
            // A task cancelled after its background work has finished must not overwrite drawData.
            if (!isCancelled()) {
                // Make local copy of drawData
                if (data != null)
                    drawData = data.copy();

                visibilityProgress = View.GONE;

                // Show new
                invalidate();
            }
        }
    }

    /**
     * Text paints use 9 or 10 units scaled by density. The final call overrides the colours of
     * riseSetPaint and timeTextPaint with light gray.
     */
    private void setPaints() {

        textPaint = new Paint();
        textPaint.setColor(Color.argb(255, 255, 255, 255)); // visibility text
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(9.0f * textHeightScale);

        directionsPaint = new Paint();
        directionsPaint.setColor(Color.argb(255, 200, 200, 200)); // visibility text
        directionsPaint.setStyle(Paint.Style.FILL);
        directionsPaint.setStrokeWidth(1.0f);
        directionsPaint.setAntiAlias(true);
        directionsPaint.setTextAlign(Paint.Align.CENTER);
        directionsPaint.setTextSize(10.0f * textHeightScale);

        riseSetPaint = new Paint();
        riseSetPaint.setColor(Color.argb(255, 255, 255, 255)); // visibility text
        riseSetPaint.setStyle(Paint.Style.FILL);
        riseSetPaint.setStrokeWidth(1.0f);
        riseSetPaint.setAntiAlias(true);
        riseSetPaint.setTextAlign(Paint.Align.CENTER);
        riseSetPaint.setTextSize(10.0f * textHeightScale);

        boxPaint = new Paint();
        boxPaint.setColor(Color.argb(255, 255, 255, 255));
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setStrokeWidth(1.0f);
        boxPaint.setAntiAlias(true);
        boxPaint.setTextAlign(Paint.Align.CENTER);
        boxPaint.setTextSize(10.0f * textHeightScale);

        timeTextPaint = new Paint();
        timeTextPaint.setColor(Color.argb(255, 200, 200, 200)); // visibility text
        timeTextPaint.setStyle(Paint.Style.FILL);
        timeTextPaint.setStrokeWidth(1.0f);
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setTextAlign(Paint.Align.CENTER);
        timeTextPaint.setTextSize(10.0f * textHeightScale);

        timeTicksPaint = new Paint();
        timeTicksPaint.setColor(Color.argb(255, 200, 200, 200));
        timeTicksPaint.setStyle(Paint.Style.FILL);
        timeTicksPaint.setStrokeWidth(1.0f);
        timeTicksPaint.setAntiAlias(true);
        timeTicksPaint.setTextAlign(Paint.Align.CENTER);
        timeTicksPaint.setTextSize(9.0f * textHeightScale);

        objectPaint = new Paint();
        objectPaint.setColor(Color.argb(255, 255, 255, 255));
        objectPaint.setStyle(Paint.Style.FILL);
        objectPaint.setStrokeWidth(1.0f);
        objectPaint.setAntiAlias(true);
        objectPaint.setTextAlign(Paint.Align.CENTER);
        objectPaint.setTextSize(10.0f * textHeightScale);

        currentTimePaint = new Paint();
        currentTimePaint.setColor(Color.argb(200, 255, 255, 0)); // current time, sun rise/set
        currentTimePaint.setStyle(Paint.Style.FILL);
        currentTimePaint.setStrokeWidth(1.0f);
        currentTimePaint.setAntiAlias(true);
        currentTimePaint.setTextAlign(Paint.Align.CENTER);
        currentTimePaint.setTextSize(10.0f * textHeightScale);

        altitudePaint = new Paint();
        altitudePaint.setColor(Color.argb(200, 255, 255, 0));
        altitudePaint.setStyle(Paint.Style.FILL);
        // The wide stroke is used only for the altitude curve segments.
        altitudePaint.setStrokeWidth(4.0f);
        altitudePaint.setAntiAlias(true);

        setTimePaintAboveHorizon();
    }

    /**
     * For w=400 and h=100: BAR_WIDTH=380, BAR_X0=10, BAR_X1=390, BAR_HEIGHT=50, BAR_Y0=25,
     * BAR_Y1=75.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        CANVAS_WIDTH = w;
        CANVAS_HEIGHT = h;

        BAR_WIDTH = CANVAS_WIDTH * BAR_SIZE_FACTOR_X;
        BAR_HEIGHT = CANVAS_HEIGHT * BAR_SIZE_FACTOR_Y;
        BAR_X0 = CANVAS_WIDTH * (1 - BAR_SIZE_FACTOR_X) / 2;
        BAR_Y0 = CANVAS_HEIGHT * (1 - BAR_SIZE_FACTOR_Y) / 2;
        BAR_X1 = BAR_X0 + BAR_WIDTH;
        BAR_Y1 = BAR_Y0 + BAR_HEIGHT;

        unitLength = (float) CANVAS_HEIGHT / 5.0f;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.drawView(canvas);
    }

    //
    // Draws the visibility bar
    //
    private void drawView(Canvas canvas) {

        // Before the first result, nothing is drawn and the spinner keeps its initial visibility.
        if (drawData == null)
            return;

        this.setData(drawData, canvas);

        // The spinner's visibility is only applied here, during a draw pass after data exists.
        this.progressBar.setVisibility(this.visibilityProgress);
    }

    /**
     * Stores the given data and paints the layers from back to front: the box, then ticks,
     * altitude curve, current-time markers, and rise/set texts on top. Any exception ends the
     * remaining layers for that frame without propagating.
     */
    public void setData(VisibilityBarData visibilityBarData, Canvas canvas) {

        this.drawData = visibilityBarData;

        try {
            this.drawBox(canvas);

            this.drawTimeTicks(canvas);

            this.drawAltitude(canvas);

            this.drawCurrentTime(canvas);

            this.drawRiseSetTimes(canvas);

        } catch (Exception ex) {
        }
    }

    //
    // Draws the background box of the visibility bar
    //
    private void drawBox(Canvas canvas) {
        RectF rect = new RectF(BAR_X0, BAR_Y0, BAR_X1, BAR_Y1);
        // The gradient runs left to right along the bar's vertical middle; Android's
        // LinearGradient throws if colorsSky has fewer than two entries or positionsSky differs
        // from it in length.
        LinearGradient linearGradient = new LinearGradient(
                rect.left, (rect.top + rect.height() / 2), rect.right, (rect.top + rect.height() / 2),
                drawData.colorsSky,     // colors
                drawData.positionsSky,  // positions
                Shader.TileMode.CLAMP);
        boxPaint.setShader(linearGradient);
        // The 5 px corner radius rounds the background box.
        canvas.drawRoundRect(rect, 5, 5, boxPaint);
    }

    //
    // Draw rise/set times in text
    //
    private void drawRiseSetTimes(Canvas canvas) {

        // The 9-unit font height of textPaint sets the offsets for all three texts, even those
        // drawn with the 10-unit riseSetPaint.
        float fontHeight = textPaint.getTextSize();

        // rise object
        if (drawData.eventRiseObject.isVisible()) {
            // The time goes one font height below the bar's bottom edge, and the direction is
            // centred vertically inside the bar at the same x.
            canvas.drawText(drawData.textRiseObject, getXTime(drawData.eventRiseObject.getTime()), BAR_Y0 + BAR_HEIGHT + fontHeight, riseSetPaint);
            canvas.drawText(drawData.textRiseDirection, getXTime(drawData.eventRiseObject.getTime()), BAR_Y0 + BAR_HEIGHT / 2.0f + fontHeight / 2.0f, directionsPaint);
        }
        // transit object
        if (drawData.eventTransitObject.isVisible()) {
            // The default is the vertical middle. maxAltitude in (0.25, 0.5) moves the text near
            // the top edge, and [0.5, 0.75) moves it just above the bottom edge; for example, 0.6
            // gives BAR_Y1 - fontHeight/4.
            float y = BAR_Y0 + BAR_HEIGHT / 2.0f + fontHeight / 2.0f;
            if (drawData.maxAltitude > 0.25 && drawData.maxAltitude < 0.5)
                y = BAR_Y0 + fontHeight;
            else if (drawData.maxAltitude >= 0.5 && drawData.maxAltitude < 0.75)
                y = BAR_Y1 - fontHeight / 4f;

            canvas.drawText(drawData.textTransitObject, getXTime(drawData.eventTransitObject.getTime()), y, textPaint);
        }
        // set object
        if (drawData.eventSetObject.isVisible()) {
            canvas.drawText(drawData.textSetObject, getXTime(drawData.eventSetObject.getTime()), BAR_Y0 + BAR_HEIGHT + fontHeight, riseSetPaint);
            canvas.drawText(drawData.textSetDirection, getXTime(drawData.eventSetObject.getTime()), BAR_Y0 + BAR_HEIGHT / 2.0f + fontHeight / 2.0f, directionsPaint);
        }
    }

    private void drawSunRiseSet(Canvas canvas) {
        // Draw time of current sun rise and set
        float xRise = getXTime(drawData.eventSunRise.getTime());
        float xSet = getXTime(drawData.eventSunSet.getTime());

        if (drawData.eventSunRise.isVisible())
            canvas.drawLine(xRise, BAR_Y0, xRise, BAR_Y0 + BAR_HEIGHT, currentTimePaint);
        if (drawData.eventSunSet.isVisible())
            canvas.drawLine(xSet, BAR_Y0, xSet, BAR_Y0 + BAR_HEIGHT, currentTimePaint);
    }

    /**
     * Ticks at hours 13 to 35 point inward from both the top and bottom edges; hours 18, 24 and 30
     * get ticks 1.6 times longer. Hour 24 maps to the bar's middle.
     */
    private void drawTimeTicks(Canvas canvas) {
        float tickLength = 2 * textHeightScale;

        float fontHeight = timeTicksPaint.getTextSize();

        for (int i = 13; i < 36; i++) {

            float x = getXTime(i);

            float tickLen = tickLength;
            if (i % 6 == 0)
                tickLen = 1.6f * tickLength;

            canvas.drawLine(x, BAR_Y0, x, BAR_Y0 + tickLen, timeTicksPaint);
            canvas.drawLine(x, BAR_Y0 + BAR_HEIGHT, x, BAR_Y0 + BAR_HEIGHT - tickLen, timeTicksPaint);
        }

        // Labels are drawn at 12, 18, 24, 30 and 36; each iteration resets the alignment on the
        // shared paint, so the edge alignments do not carry over to the middle labels.
        for (int i = 12; i < 37; i++) {
            if (i % 6 == 0) {
                // Align first/last text to the inner of the bar, since half of the text
                // would be cut off else.

                if (i == 12)
                    timeTextPaint.setTextAlign(Paint.Align.LEFT);
                else if (i == 36)
                    timeTextPaint.setTextAlign(Paint.Align.RIGHT);
                else
                    timeTextPaint.setTextAlign(Paint.Align.CENTER);

                // Labels sit a quarter font height above the bar's top edge.
                canvas.drawText(Html.fromHtml(NiceLayout.getNiceH(Ephemeris.getTimeBetween0and24(i), datePosition.is24Hour())).toString(), getXTime(i), BAR_Y0 - fontHeight / 4.0f, timeTextPaint);
            }
        }
    }

    /**
     * Hours before 12 belong to the next morning and are shifted by 24, so the range 12 to 36 maps
     * from BAR_X0 to BAR_X1. For example, 3.5 becomes 27.5, giving BAR_X0 + BAR_WIDTH * 15.5 / 24.
     */
    private float getXTime(double hour) {
        if (hour < 12)
            hour += 24;
        return (float) (BAR_X0 + BAR_WIDTH * (hour - 12) / 24);
    }

    /**
     * Inverse of getXTime, measured from cal12h, so update() must have run first. For
     * BAR_WIDTH=380 and x - BAR_X0 = 100: hoursExact is about 6.316, giving 6 h, 18 min and 56 s
     * after noon, since each part is truncated.
     */
    private DatePosition getTimeFromX(double x) {
        DatePosition result = cal12h.copy();

        double diffX = x - BAR_X0;

        double hoursExact = 24.0 * diffX / BAR_WIDTH;

        int hours = (int) hoursExact;
        int minutes = (int) (60.0 * (hoursExact - hours));

        int seconds = (int) (60.0 * ((60.0 * (hoursExact - hours)) - minutes));

        result.add(DurationFieldType.hours(), hours);
        result.add(DurationFieldType.minutes(), minutes);
        result.add(DurationFieldType.seconds(), seconds);

        return result;
    }

    //
    // Draw markers for current time
    //
    private void drawCurrentTime(Canvas canvas) {
        // The fractional hour of the current position goes through the same noon-based mapping as
        // ticks and events.
        float x = getXTime(Ephemeris.getFractionalTime(datePosition));
        float b = textHeightScale * 3f;

        // Markers sit on the top and bottom edges with rotations 180 and 0; their size is 3 units
        // scaled by density.
        new UpTriangle(x, BAR_Y0, b, 180.0f, currentTimePaint).draw(canvas);
        new UpTriangle(x, BAR_Y0 + BAR_HEIGHT, b, 0.0f, currentTimePaint).draw(canvas);
    }

    private void drawObjectBar(Canvas canvas) {
        RectF rect = new RectF(BAR_X0, BAR_Y0 + 0.25f * BAR_HEIGHT, BAR_X1, BAR_Y0 + 0.75f * BAR_HEIGHT);
        LinearGradient linearGradient = new LinearGradient(
                rect.left, rect.top + rect.height() / 2, rect.right, rect.top + rect.height() / 2,
                drawData.colorsObject,     // colors
                drawData.positionsObject,  // positions
                Shader.TileMode.CLAMP);
        objectPaint.setShader(linearGradient);
        canvas.drawRoundRect(rect, 0, 0, objectPaint);
    }

    /**
     * A segment is drawn only when both endpoints are above zero, so stretches below the horizon
     * leave gaps. x comes from positionsObject as a fraction of the width, and y rises from the
     * bottom edge, so altitude 1 reaches the top. positionsObject needs at least as many entries
     * as altitudesObject.
     */
    private void drawAltitude(Canvas canvas) {

        // Plot a line between consecutive points above the horizon
        for (int c = 0; c < drawData.altitudesObject.length - 1; c++) {
            if (drawData.altitudesObject[c] > 0 &&
                    drawData.altitudesObject[c + 1] > 0)
                canvas.drawLine(BAR_X0 + BAR_WIDTH * drawData.positionsObject[c], BAR_Y1 - BAR_HEIGHT * drawData.altitudesObject[c],
                        BAR_X0 + BAR_WIDTH * drawData.positionsObject[c + 1], BAR_Y1 - BAR_HEIGHT * drawData.altitudesObject[c + 1],
                        altitudePaint);
        }
    }

    private int addEventToManager(RiseSetEvent event, RiseSetEventManager eventManager) {

        // do not add invisible events
        if (!event.isVisible())
            return 0;

        eventManager.add(event);
        return 1;
    }

    /**
     * Called at the end of setPaints, so both paints end up light gray.
     */
    public void setTimePaintAboveHorizon() {
        riseSetPaint.setColor(Color.LTGRAY);
        timeTextPaint.setColor(Color.LTGRAY);
    }

    public void setTimePaintBelowHorizon() {
        riseSetPaint.setColor(Color.LTGRAY);
        timeTextPaint.setColor(Color.LTGRAY);
    }

    /**
     * Every event is consumed, and returning true on ACTION_DOWN is what makes the view receive
     * the matching ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // Only releases strictly inside the bar's horizontal span open the time dialog.
                if (motionEvent.getX() > BAR_X0 &&
                        motionEvent.getX() < BAR_X0 + BAR_WIDTH)
                    TimeTappedDialog.show(context, getTimeFromX(motionEvent.getX()), controller, null);
                return true;
        }
        return true;
    }

    /**
     * Must be called before the first update(), because the background task calls the calculator
     * directly.
     */
    public void setCalculator(VisibilityBarCalculator calculator) {
        this.visibilityBarCalculator = calculator;
    }

    public VisibilityBarCalculator getCalculator() {
        return this.visibilityBarCalculator;
    }
}
