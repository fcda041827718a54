/*
 * Draws a year-long twilight diagram in which x is the day of the year and y the time of day, with
 * bands for night and the three twilights, the Sun's transit line, a month and hour grid, a dot
 * for the current date position and, optionally, rise, transit and set curves for one celestial
 * object. onDatePositionChanged copies the incoming position, computes the year's start Julian
 * date and has TwilightDiagramCalculator (and RiseSetDiagramCalculator if one was set) compute the
 * curves, either in an AsyncTask or inline. Each result is kept twice: scaled to the current pixel
 * size for drawing, and as an unscaled copy that onSizeChanged rescales. onDraw draws nothing
 * until twilight data exists, and paints are null until setH, setSize, setWidth or onSizeChanged
 * has run setPaints. When touch is enabled, the touched pixel is mapped back to a date and time by
 * getDateFromXY and labelled with that day's Sun events.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.TwilightViewActivity;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.tools.DebugLog;

import java.util.List;

import org.joda.time.DateTimeFieldType;

/**
 * Implements DatePositionObserver so that a date position change reaches onDatePositionChanged; as
 * a RelativeLayout it also hosts the inflated progress bar.
 */
public class TwilightDiagramView extends RelativeLayout implements DatePositionObserver {
    public static String SHOW_CELESTIAL_OBJECT = "SHOW_CELESTIAL_OBJECT";
    // Diagram data
    protected TwilightDiagramData data = null;
    /**
     * Unscaled copy of the last twilight result; onSizeChanged rescales it into data, so a resize
     * needs no new computation.
     */
    protected TwilightDiagramData dataOriginal = null;
    /**
     * Object curves scaled to pixels; null until a RiseSetDiagramCalculator has delivered, and
     * drawCelestialObject draws nothing while it is null.
     */
    protected RiseSetDiagramData riseSetDiagramData = null;
    /**
     * Unscaled copy of the object curves, rescaled on size change like dataOriginal.
     */
    protected RiseSetDiagramData riseSetDiagramDataOriginal = null;
    // Measurements
    protected float width;
    protected float height;
    /**
     * height/5 after setH, height/6 after setSize, setWidth or onSizeChanged.
     */
    protected float unitLength;
    protected Context context;
    // Paint
    private Paint textPaint;
    /**
     * All paints stay null until setPaints runs, so a size must be set before the first draw.
     */
    private Paint boxPaint;
    private Paint risePaint;
    private Paint transitPaint;
    private Paint setPaint;
    private Paint civilTwilightPaint;
    private Paint nauticalTwilightPaint;
    private Paint astroTwilightPaint;
    private Paint currentTimePaint;
    private Paint monthGridPaint;
    private Paint hourGridPaint;
    private Paint hourGridThinPaint;
    private Paint currentTouchMarkerPaint;
    private Paint currentTouchTimePaint;
    private Paint currentTouchDatePaint;
    private Paint currentTouchEventPaint;
    private Paint celestialObjectPaint;
    private Paint celestialObjectAreaPaint;
    private Paint celestialObjectTextPaint;
    private Paint celestialObjectMarkerPaint;
    // Data
    private MyDateFormats mdf;
    /**
     * Position being shown; holds the result of copy() on whatever the observer call passed in,
     * and is read by the background tasks when they run.
     */
    protected DatePosition datePosition;
    /**
     * Created on demand in onDatePositionChanged when no calculator has been set.
     */
    protected TwilightDiagramCalculator twilightDiagramCalculator;
    /**
     * Optional; while null, no object curves are computed or drawn.
     */
    protected RiseSetDiagramCalculator riseSetDiagramCalculator;
    /**
     * Taken from the rise/set calculator and used only for the touch labels of the object.
     */
    private CelestialObject celestialObject;
    /**
     * Gives the Sun's rise, transit, set and twilight times for the touched date.
     */
    private SunObject sunObject;
    protected DatePositionController controller;
    protected DatePositionModel model;
    /**
     * Inflated from the layout; shown while a task computes and handed to the calculators to
     * report progress.
     */
    private TextProgressBar progressBar;
    protected UpdateContentTask uct = null;
    /**
     * Display density, used to turn the dp text sizes and the marker radius into pixels; at
     * density 2 a 16 dp text becomes 32 px.
     */
    protected float textHeightScale = 1f;
    /**
     * Starts true so the first position always triggers a computation; cleared after each
     * computation and set again by setCenterOnMidnight.
     */
    protected boolean forceUpdate = true;
    /**
     * When false, the calculators run on the calling thread inside onDatePositionChanged.
     */
    private boolean isThreaded = true;
    private boolean enableTouch = false;
    /**
     * Last touch position in view pixels; drawTouch and drawEventMarker read it.
     */
    private float currentX;
    private float currentY;
    private float previousX;
    private float previousY;
    /**
     * Julian date of 1 January, 00:00, of the shown year, as returned by getJD0; x = 0 maps to it.
     */
    private double jd0 = 0;
    /**
     * Time zone offset in days at jd0, e.g. a one hour offset gives 3600000 / 86400000 =
     * 0.0416667.
     */
    private double jd0Offset;
    private boolean centerOnMidnight = false;
    /**
     * Set on the first pointer down; crosshair and touch labels are drawn only while it and
     * enableTouch are true.
     */
    private boolean pointerDown = false;
    
    /**
     * Inflates the diagram layout into this view and finds the progress bar; no size is set here,
     * so paints stay null until a size setter or onSizeChanged runs.
     */
    public TwilightDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A ViewGroup skips onDraw by default; without this the diagram would never be painted.
        this.setWillNotDraw(false);
        // Forces software rendering on API 11 and later; the check keeps the call off older
        // platforms, where setLayerType does not exist.
        if(Build.VERSION.SDK_INT >= 11)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this layout.
        inflater.inflate(R.layout.twilight_diagram, this);
        progressBar = (TextProgressBar)findViewById(R.id.progressBarLong);
        sunObject = new SunObject();
    }
    
    /**
     * Fixes a 7:5 aspect from the height, e.g. height 500 gives width 700 and unitLength 100, then
     * applies the size as layout params and rebuilds the paints.
     */
    public void setH(float height){
        this.height = height;
        this.width = 7f*height/5f;
        this.unitLength = height/5f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width,(int)height);
        setLayoutParams(params);
        setPaints();
    }
    
    /**
     * Takes both dimensions as given and centres the children; unitLength is height/6.
     */
    public void setSize(float width, float height){
        this.width = width;
        this.height = height;
        this.unitLength  = height/6f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width,(int)height);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setPaints();
    }

    /**
     * Derives a 5:3 aspect from the width, e.g. width 1000 gives height 600 and unitLength 100.
     */
    public void setWidth(float width){
        this.width = width;
        this.height  = 3f*width/5f;
        this.unitLength  = height/6f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)width,(int)height);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setPaints();
    }

    public void setEnableTouch(boolean enableTouch) {
            this.enableTouch = enableTouch;
    }

    /**
     * Rebuilds every paint; text sizes are dp values times density, so at density 1.5 the main
     * text is 24 px and hour labels 16.5 px. Runs on every size change, since density could differ
     * by context.
     */
    protected void setPaints(){
        textHeightScale = context.getResources().getDisplayMetrics().density;
            textPaint = new Paint();
        textPaint.setColor(Color.argb(255, 200, 200, 200));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2.0f);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTextSize(16f*textHeightScale);

        boxPaint = new Paint();
        boxPaint.setColor(Color.argb(255, 150, 150, 255));
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setStrokeWidth(1.0f);
        boxPaint.setAntiAlias(true);
        boxPaint.setTextAlign(Align.CENTER);
        boxPaint.setTextSize(15f*textHeightScale);
        
        risePaint = new Paint();
        risePaint.setColor(Color.argb(255, 50, 100, 220));
        risePaint.setStyle(Paint.Style.FILL);
        risePaint.setStrokeWidth(1.0f);
        risePaint.setAntiAlias(false);

        transitPaint = new Paint();
        transitPaint.setColor(Color.argb(200, 255, 255, 0));
        transitPaint.setStyle(Paint.Style.FILL);
        transitPaint.setStrokeWidth(1.0f);
        transitPaint.setAntiAlias(true);

        setPaint = new Paint();
        setPaint.setColor(Color.argb(255, 50, 100, 220));
        setPaint.setStyle(Paint.Style.FILL);
        setPaint.setStrokeWidth(1.0f);
        setPaint.setAntiAlias(false);

        civilTwilightPaint = new Paint();
        civilTwilightPaint.setColor(Color.argb(255, 0, 50, 220));
        civilTwilightPaint.setStyle(Paint.Style.FILL);
        civilTwilightPaint.setStrokeWidth(1.0f);
        civilTwilightPaint.setAntiAlias(false);
        
        nauticalTwilightPaint = new Paint();
        nauticalTwilightPaint.setColor(Color.argb(255, 0, 0, 140));
        nauticalTwilightPaint.setStyle(Paint.Style.FILL);
        nauticalTwilightPaint.setStrokeWidth(1.0f);
        nauticalTwilightPaint.setAntiAlias(false);
        
        astroTwilightPaint = new Paint();
        astroTwilightPaint.setColor(Color.argb(255, 0, 0, 50));
        astroTwilightPaint.setStyle(Paint.Style.FILL);
        astroTwilightPaint.setStrokeWidth(1.0f);
        astroTwilightPaint.setAntiAlias(false);
        
        currentTimePaint = new Paint();
        currentTimePaint.setColor(Color.argb(200, 255, 0, 0));
        currentTimePaint.setStyle(Paint.Style.FILL);
        currentTimePaint.setStrokeWidth(1.0f);
        currentTimePaint.setAntiAlias(true);
        currentTimePaint.setTextAlign(Align.CENTER);
        
        monthGridPaint = new Paint();
        monthGridPaint.setColor(Color.argb(100, 255, 255, 255));
        monthGridPaint.setStyle(Paint.Style.FILL);
        monthGridPaint.setStrokeWidth(2.0f);
        monthGridPaint.setAntiAlias(true);
        monthGridPaint.setTextAlign(Align.CENTER);
        monthGridPaint.setTextSize(13f*textHeightScale);
        
        hourGridPaint = new Paint();
        hourGridPaint.setColor(Color.argb(100, 255, 255, 255));
        hourGridPaint.setStyle(Paint.Style.FILL);
        hourGridPaint.setStrokeWidth(1.0f);
        hourGridPaint.setAntiAlias(true);
        hourGridPaint.setTextAlign(Align.CENTER);
        hourGridPaint.setTextSize(11f*textHeightScale);

        hourGridThinPaint = new Paint();
        hourGridThinPaint.setColor(Color.argb(50, 255, 255, 255));
        hourGridThinPaint.setStyle(Paint.Style.FILL);
        hourGridThinPaint.setStrokeWidth(1.0f);
        hourGridThinPaint.setAntiAlias(true);

        // This is used for the marker and for the text that indicates the date and time of the current touch event
        int color = Color.argb(200, 150, 255, 0);

        currentTouchMarkerPaint = new Paint();
        currentTouchMarkerPaint.setColor(color);
        currentTouchMarkerPaint.setStyle(Paint.Style.STROKE);
        currentTouchMarkerPaint.setStrokeWidth(2.0f);
        currentTouchMarkerPaint.setAntiAlias(true);

        currentTouchTimePaint = new Paint();
        currentTouchTimePaint.setColor(color);
        currentTouchTimePaint.setStyle(Paint.Style.FILL);
        currentTouchTimePaint.setStrokeWidth(1.0f);
        currentTouchTimePaint.setAntiAlias(true);
        currentTouchTimePaint.setTextSize(13*textHeightScale);
        currentTouchTimePaint.setTextAlign(Align.LEFT);

        currentTouchDatePaint = new Paint();
        currentTouchDatePaint.setColor(color);
        currentTouchDatePaint.setStyle(Paint.Style.FILL);
        currentTouchDatePaint.setStrokeWidth(1.0f);
        currentTouchDatePaint.setAntiAlias(true);
        currentTouchDatePaint.setTextSize(13*textHeightScale);
        currentTouchDatePaint.setTextAlign(Align.LEFT);

        currentTouchEventPaint = new Paint();
        currentTouchEventPaint.setColor(color);
        currentTouchEventPaint.setStyle(Paint.Style.FILL);
        currentTouchEventPaint.setStrokeWidth(1.0f);
        currentTouchEventPaint.setAntiAlias(true);
        currentTouchEventPaint.setTextSize(9*textHeightScale);
        currentTouchEventPaint.setTextAlign(Align.LEFT);

        celestialObjectPaint = new Paint();
        celestialObjectPaint.setColor(Color.argb(255,255, 255, 255));
        celestialObjectPaint.setStyle(Paint.Style.FILL);
        celestialObjectPaint.setStrokeWidth(2.0f);
        celestialObjectPaint.setAntiAlias(true);

        celestialObjectPaint = new Paint();
        celestialObjectPaint.setColor(Color.argb(255,255, 255, 255));
        celestialObjectPaint.setStyle(Paint.Style.FILL);
        celestialObjectPaint.setStrokeWidth(2.0f);
        celestialObjectPaint.setAntiAlias(true);

        celestialObjectTextPaint = new Paint();
        celestialObjectTextPaint.setColor(Color.argb(255, 255, 255, 255));
        celestialObjectTextPaint.setStyle(Paint.Style.FILL);
        celestialObjectTextPaint.setStrokeWidth(2.0f);
        celestialObjectTextPaint.setAntiAlias(true);
        celestialObjectTextPaint.setTextSize(9f * textHeightScale);
        celestialObjectTextPaint.setTextAlign(Align.LEFT);

        celestialObjectMarkerPaint = new Paint();
        celestialObjectMarkerPaint.setColor(Color.argb(255, 255, 255, 255));
        celestialObjectMarkerPaint.setStyle(Paint.Style.STROKE);
        celestialObjectMarkerPaint.setStrokeWidth(1.0f);
        celestialObjectMarkerPaint.setAntiAlias(true);

        celestialObjectAreaPaint = new Paint();
        celestialObjectAreaPaint.setColor(Color.argb(100, 255, 255, 255));
        celestialObjectAreaPaint.setStyle(Paint.Style.FILL);
        celestialObjectAreaPaint.setStrokeWidth(1.0f);
        celestialObjectAreaPaint.setAntiAlias(true);
    }

    /**
     * Draws the twilight diagram, then the current position dot, then the object overlay on top;
     * nothing is drawn until the first twilight result has arrived.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(data==null)
            return;
        drawView(canvas);
        drawCurrentTimeMarker(canvas);
        drawCelestialObject(canvas);
    }
    
    public void drawView(Canvas canvas){
        // Background
        canvas.drawRect(0, 0, width, height, boxPaint);

        // Draw areas
        drawEventArea(canvas, data.dateX, data.sunRiseY, data.sunSetY, risePaint);
        // Each call paints the parts of the day outside its morning to evening range, so later,
        // darker paints cover earlier ones where they overlap, leaving the box colour only between
        // sunrise and sunset.
        drawEventArea(canvas, data.dateX, data.civilMoY, data.civilEvY, civilTwilightPaint);
        drawEventArea(canvas, data.dateX, data.nauticalMoY, data.nauticalEvY, nauticalTwilightPaint);
        drawEventArea(canvas, data.dateX, data.astroMoY, data.astroEvY, astroTwilightPaint);

        // Draw Sun transit line
        drawEventLine(canvas, data.dateX, data.sunTransitY, transitPaint);

        // Grid lines
        drawHourGrid(canvas, hourGridPaint, hourGridThinPaint);
        // Drawn after the bands so the translucent grid stays visible on top of them.
        drawMonthGrid(canvas, monthGridPaint);

        // Current time marker
        drawCurrentTimeMarker(canvas);
        
        // Touch event marker
        drawTouch(canvas);
    }

    /**
     * Passing set as the morning list and rise as the evening list makes drawEventArea shade the
     * hours from rise to set, the reverse of the Sun bands, in both of its cases.
     */
    public void drawCelestialObject(Canvas canvas){
        if(riseSetDiagramData!=null) {
            // Rise, transit, set
            drawEventLine(canvas, riseSetDiagramData.dateX, riseSetDiagramData.riseY, celestialObjectPaint);
            drawEventLine(canvas, riseSetDiagramData.dateX, riseSetDiagramData.transitY, celestialObjectPaint);
            drawEventLine(canvas, riseSetDiagramData.dateX, riseSetDiagramData.setY, celestialObjectPaint);
            // Visibility area
            drawEventArea(canvas, riseSetDiagramData.dateX, riseSetDiagramData.setY, riseSetDiagramData.riseY, celestialObjectAreaPaint);
            // Current touch marker
            drawCelestialObjectTouch(canvas);
        }
    }
    
    /**
     * Draws a crosshair with a 5 px gap around a circle at the touch point, the touched time near
     * the left edge on the touch row, the date near the bottom edge beside the vertical line, and
     * the Sun events of the touched day on their curves.
     */
    private void drawTouch(Canvas canvas){
        if(enableTouch && pointerDown) {
            canvas.drawLine(0f,currentY,currentX-5f,currentY,currentTouchMarkerPaint);
            canvas.drawLine(currentX+5f,currentY,width,currentY,currentTouchMarkerPaint);
            canvas.drawLine(currentX, 0f, currentX, currentY-5f, currentTouchMarkerPaint);
            canvas.drawLine(currentX, height, currentX, currentY + 5f, currentTouchMarkerPaint);
            canvas.drawCircle(currentX, currentY, 5f, currentTouchMarkerPaint);
            // Create the date and time for this position
            DatePosition datePosition = getDateFromXY(this.datePosition,currentX,currentY,width,height,jd0,data.numberOfDaysPerYear);
            // Write the date and time for this touch position
            String text = mdf.getTimeShort(datePosition.getDateTime());
            // Labels go right of the point in the left half and left of it in the right half, so
            // the text stays inside the view.
            String text2 = mdf.getDateShort(datePosition.getDateTime());
            int textOffsetY = -10;
            int textOffsetX;
            if (currentX < width / 2f) {
                currentTouchDatePaint.setTextAlign(Align.LEFT);
                currentTouchEventPaint.setTextAlign(Align.LEFT);
                textOffsetX = 10;
            } else {
                currentTouchDatePaint.setTextAlign(Align.RIGHT);
                currentTouchEventPaint.setTextAlign(Align.RIGHT);
                textOffsetX = -10;
            }
            int textOffsetYSign;
            if (currentY < height / 2f)
                textOffsetYSign = -1;
            else if (currentY == height / 2f)
                textOffsetYSign = 0;
            else
                textOffsetYSign = 1;
            // Math.abs pins the time label 10 px from the left edge on either side; it sits 10 px
            // above the horizontal line.
            canvas.drawText(text, Math.abs(textOffsetX), currentY + textOffsetY, currentTouchTimePaint);
            // The date label is drawn 10 px above the bottom edge, offset from the vertical line
            // by textOffsetX.
            canvas.drawText(text2, currentX + textOffsetX, height - Math.abs(textOffsetY), currentTouchDatePaint);



            // Sun events for datePosition
            RiseSetEvent eventRise = sunObject.getRise(datePosition);
            RiseSetEvent eventTransit = sunObject.getTransit(datePosition);
            RiseSetEvent eventSet = sunObject.getSet(datePosition);
            // An altitude of -18 degrees is the astronomical twilight limit, matching the astroEvY
            // and astroMoY curves the markers are placed on.
            RiseSetEvent eventEvening = sunObject.getEveningTwilight(datePosition, Math.toRadians(-18.0));
            RiseSetEvent eventMorning = sunObject.getMorningTwilight(datePosition, Math.toRadians(-18.0));

            // Each marker is placed on the precomputed curve for the touched column; the event
            // object only decides whether it is drawn and supplies the label text.
            drawEventMarker(canvas,
                    context.getString(R.string.Rise) + ": " + NiceLayout.getTextRiseSetEvent(context, eventRise, datePosition.is24Hour(), false),
                    eventRise, data.sunRiseY, datePosition, textOffsetX,currentTouchEventPaint,currentTouchMarkerPaint);
            drawEventMarker(canvas,
                    context.getString(R.string.Transit) + ": " + NiceLayout.setTextTransitEvent(context, eventTransit, datePosition.is24Hour(), false),
                    eventTransit, data.sunTransitY, datePosition, textOffsetX,currentTouchEventPaint,currentTouchMarkerPaint);
            drawEventMarker(canvas,
                    context.getString(R.string.Set) + ": " + NiceLayout.getTextRiseSetEvent(context, eventSet, datePosition.is24Hour(), false),
                    eventSet, data.sunSetY, datePosition, textOffsetX,currentTouchEventPaint,currentTouchMarkerPaint);
            drawEventMarker(canvas,
                    context.getString(R.string.TwilightEnds) + ": " + Html.fromHtml(NiceLayout.getNiceHM(eventEvening.getTime(), datePosition.is24Hour())).toString(),
                    eventEvening, data.astroEvY, datePosition, textOffsetX,currentTouchEventPaint,currentTouchMarkerPaint);
            drawEventMarker(canvas,
                    context.getString(R.string.TwilightBegins) + ": " + Html.fromHtml(NiceLayout.getNiceHM(eventMorning.getTime(), datePosition.is24Hour())).toString(),
                    eventMorning, data.astroMoY, datePosition, textOffsetX,currentTouchEventPaint,currentTouchMarkerPaint);

        }
    }

    /**
     * Reads data.numberOfDaysPerYear, so it relies on being reached through onDraw, which returns
     * while data is null.
     */
    private void drawCelestialObjectTouch(Canvas canvas){
        if(!enableTouch || !pointerDown || riseSetDiagramData==null)
            return;
        // Create the date and time for this position
        DatePosition datePosition = getDateFromXY(this.datePosition,currentX,currentY,width,height,jd0,data.numberOfDaysPerYear);
        // Same left/right label placement as drawTouch, but with the object's text paint.
        int textOffsetX;
        if (currentX < width / 2f) {
            celestialObjectTextPaint.setTextAlign(Align.LEFT);
            textOffsetX = 10;
        } else {
            celestialObjectTextPaint.setTextAlign(Align.RIGHT);
            textOffsetX = -10;
        }
        // Celestial object events for datePosition
        RiseSetEvent eventRise = celestialObject.getRise(datePosition);
        RiseSetEvent eventTransit = celestialObject.getTransit(datePosition);
        RiseSetEvent eventSet = celestialObject.getSet(datePosition);

        drawEventMarker(canvas,(context.getString(R.string.Rise) + ": " + NiceLayout.getTextRiseSetEvent(context, eventRise, datePosition.is24Hour(), false)),
                eventRise, riseSetDiagramData.riseY, datePosition, textOffsetX,celestialObjectTextPaint,celestialObjectMarkerPaint);
        drawEventMarker(canvas,
                context.getString(R.string.Transit) + ": " + NiceLayout.setTextTransitEvent(context, eventTransit, datePosition.is24Hour(), false),
                eventTransit, riseSetDiagramData.transitY, datePosition, textOffsetX,celestialObjectTextPaint,celestialObjectMarkerPaint);
        drawEventMarker(canvas,
                context.getString(R.string.Set) + ": " + NiceLayout.getTextRiseSetEvent(context, eventSet, datePosition.is24Hour(), false),
                eventSet, riseSetDiagramData.setY, datePosition, textOffsetX,celestialObjectTextPaint,celestialObjectMarkerPaint);
    }

    /**
     * Draws the label and a 3 px circle only for a visible event. The column is floor(currentX /
     * width * days), clamped to the list, e.g. width 700, 365 days, x 350 gives 182; the clamp
     * covers x at or past the right edge and negative x. Half the text size is added to y so the
     * text sits roughly centred on the curve.
     */
    private void drawEventMarker(final Canvas canvas, String text, RiseSetEvent sunEvent, final List<Float> listY, DatePosition datePosition, float textOffsetX, Paint textPaint, Paint markerPaint) {
        if(sunEvent.isVisible()){
            int index = (int) Math.floor((currentX / width) * data.numberOfDaysPerYear);
            index = Math.max(0, Math.min(index, listY.size() - 1));
            float y = listY.get(index).floatValue();
            canvas.drawText(text, currentX + textOffsetX, y + textPaint.getTextSize()/2f, textPaint);
            canvas.drawCircle(currentX,y,3f,markerPaint);
        }
    }

    /**
     * Draws a vertical line at the first of each month and the month name at the 15th, so the
     * names sit mid-month; x comes from the calculator, so the grid follows whatever day mapping
     * it uses. Any exception silently ends the grid.
     */
    private void drawMonthGrid(final Canvas canvas, Paint paint){
        try {
            DatePosition dpFirstUpper = datePosition.copy();
            DatePosition dpFirstLower = datePosition.copy();
            dpFirstUpper.setDateTime(datePosition.get(DateTimeFieldType.year()), 1, 1, 0, 0, 0);
            dpFirstLower.setDateTime(datePosition.get(DateTimeFieldType.year()), 1, 15, 0, 0, 0);
            float textHeight = paint.getTextSize();
            for (int month = 1; month <= 12; ++month) {
                dpFirstUpper.set(DateTimeFieldType.monthOfYear(), month);
                PointF pointUpper = twilightDiagramCalculator.getXYFromDate(dpFirstUpper, width, height);
                canvas.drawLine(pointUpper.x, 0, pointUpper.x, height, paint);
                dpFirstLower.set(DateTimeFieldType.monthOfYear(), month);
                PointF pointLower = twilightDiagramCalculator.getXYFromDate(dpFirstLower, width, height);
                canvas.drawText(MyDateFormats.getMonthAbbrev(context, month), pointLower.x, textHeight, paint);
            }
        }catch(Exception e){}
    }

    /**
     * Only the y of each point is used: hours of 1 January give one horizontal line per hour.
     * Hours divisible by 6 use the stronger paint, and 6, 18 and either 12 or 0 (0 when centred on
     * midnight) get a rotated label at the left edge.
     */
    private void drawHourGrid(final Canvas canvas, Paint paintHour0, Paint paintHourElse) {
        Paint paint;
        DatePosition datePosition = this.datePosition.copy();
        datePosition.setDateTime(this.datePosition.get(DateTimeFieldType.year()), 1, 1, 0, 0, 0);
        for (int hour = 0; hour < 24; ++hour) {
            datePosition.set(DateTimeFieldType.hourOfDay(), hour);
            PointF pointUpper = twilightDiagramCalculator.getXYFromDate(datePosition, width, height);
            if(hour%6==0)
                paint = paintHour0;
            else
                paint = paintHourElse;
            canvas.drawLine(0, pointUpper.y, width, pointUpper.y, paint);
            float textHeight = paint.getTextSize();
            int centerOnUpper = 12;
            if(centerOnMidnight)
                centerOnUpper = 0;
            if (hour == 6 || hour == centerOnUpper || hour == 18)
                DrawingTools.drawRotatedText(canvas, Html.fromHtml(NiceLayout.getNiceH(Ephemeris.getTimeBetween0and24(hour), datePosition.is24Hour())).toString(),textHeight, pointUpper.y, -90.0f, paint);
        }
    }

    /**
     * A segment is skipped when its ends differ by half the height or more, which happens where a
     * time wraps from one edge of the diagram to the other; with height 600 a step from 590 to 10
     * (580) is skipped instead of crossing the whole view.
     */
    private void drawEventLine(final Canvas canvas, final List<Float> listX, final List<Float> listY, Paint paint) {
        for(int index=0; index < listX.size()-1; index++) {
            if(Math.abs(listY.get(index)-listY.get(index+1))<height/2f)
                canvas.drawLine(listX.get(index), listY.get(index), listX.get(index + 1), listY.get(index + 1), paint);
        }
    }
    
    /**
     * Fills, for each pair of adjacent days, the part outside the morning to evening range. Steps
     * without wrap are plain quadrilaterals; a step where one list jumps by more than half the
     * height is split at the edge crossing into two pieces. Only the first of the four wrap tests
     * that matches is handled for a step.
     */
    private void drawEventArea(final Canvas canvas, final List<Float> listX, final List<Float> listMoY, final List<Float> listEvY, Paint paint){
        Path path1 = new Path();
        Path path2 = new Path();

        float upperY;
        float upperNextY;
        float lowerY;
        float lowerNextY;

        for(int index=0; index < listX.size()-1;index++) {
            path1.reset();
            path2.reset();
            upperY = listMoY.get(index);
            upperNextY = listMoY.get(index + 1);
            lowerY = listEvY.get(index);
            lowerNextY = listEvY.get(index + 1);

            // Neither curve wraps between these days.
            if(Math.abs(upperY-upperNextY)<this.height/2f && Math.abs(lowerY-lowerNextY)<this.height/2f) {
                // Morning above evening: fill from the top to the morning curve and from the
                // evening curve to the bottom.
                if (listMoY.get(index) <= listEvY.get(index)) {
                    path1.moveTo(listX.get(index), 0.0f);
                    path1.lineTo(listX.get(index), listMoY.get(index));
                    path1.lineTo(listX.get(index + 1), listMoY.get(index + 1));
                    path1.lineTo(listX.get(index + 1), 0.0f);
                    path1.close();

                    path2.moveTo(listX.get(index), this.height);
                    path2.lineTo(listX.get(index + 1), this.height);
                    path2.lineTo(listX.get(index + 1), listEvY.get(index + 1));
                    path2.lineTo(listX.get(index), listEvY.get(index));
                    path2.close();
                    canvas.drawPath(path1, paint);
                    canvas.drawPath(path2, paint);
                } else {
                    // Morning below evening: the range wraps around the edges, so the part to fill
                    // is the single strip between the two curves.
                    path1.moveTo(listX.get(index), listEvY.get(index));
                    path1.lineTo(listX.get(index), listMoY.get(index));
                    path1.lineTo(listX.get(index + 1), listMoY.get(index + 1));
                    path1.lineTo(listX.get(index + 1), listEvY.get(index + 1));
                    path1.close();
                    canvas.drawPath(path1, paint);
                }
            }else{
                // Evening drops by more than half the height, so it crossed the bottom edge.
                // Adding height to y2 unwraps it and interpolation finds where it reaches the
                // bottom, e.g. height 600, (100, 590) to (102, 10): y2 becomes 610 and x = 100 + 2
                // * 10 / 20 = 101. The top piece runs from that x, the bottom triangle up to it.
                if(listEvY.get(index)-listEvY.get(index+1)>this.height/2f){
                    float x1 = listX.get(index);
                    float y1 = listEvY.get(index);
                    float x2 = listX.get(index+1);
                    float y2 = listEvY.get(index+1);
                    float y = this.height;
                    float x = getXLinearInterpolation(y,x1,y1,x2,y2+y);

                    path1.moveTo(x, 0.0f);
                    path1.lineTo(listX.get(index), 0.0f);
                    path1.lineTo(listX.get(index), listMoY.get(index));
                    path1.lineTo(listX.get(index + 1), listMoY.get(index + 1));
                    path1.lineTo(listX.get(index + 1), listEvY.get(index + 1));
                    path1.close();

                    path2.moveTo(listX.get(index), this.height);
                    path2.lineTo(x, this.height);
                    path2.lineTo(listX.get(index), listEvY.get(index));
                    path2.close();
                    canvas.drawPath(path1, paint);
                    canvas.drawPath(path2, paint);
                }else if(listEvY.get(index+1)-listEvY.get(index)>this.height/2f){
                    float x1 = listX.get(index);
                    float y2 = listEvY.get(index);
                    float x2 = listX.get(index+1);
                    float y3 = listEvY.get(index+1)-this.height;
                    float y0 = 0f;
                    float x0 = getXLinearInterpolation(y0,x1,y2,x2,y3);

                    path1.moveTo(listX.get(index), listEvY.get(index));
                    path1.lineTo(listX.get(index), listMoY.get(index));
                    path1.lineTo(listX.get(index + 1), listMoY.get(index + 1));
                    path1.lineTo(listX.get(index + 1), 0.0f);
                    path1.lineTo(x0, 0.0f);
                    path1.close();

                    path2.moveTo(x0, this.height);
                    path2.lineTo(listX.get(index + 1), this.height);
                    path2.lineTo(listX.get(index + 1), listEvY.get(index + 1));
                    path2.close();

                    canvas.drawPath(path1, paint);
                    canvas.drawPath(path2, paint);
                }else if(listMoY.get(index)-listMoY.get(index+1)>this.height/2f){
                    float x1 = listX.get(index);
                    float y1 = listMoY.get(index);
                    float x2 = listX.get(index+1);
                    float y2 = listMoY.get(index+1);
                    float y = this.height;
                    float x = getXLinearInterpolation(y,x1,y1,x2,y2+y);

                    path1.moveTo(listX.get(index), listEvY.get(index));
                    path1.lineTo(listX.get(index), listMoY.get(index));
                    path1.lineTo(x, this.height);
                    path1.lineTo(listX.get(index + 1), this.height);
                    path1.lineTo(listX.get(index + 1), listEvY.get(index + 1));
                    path1.close();

                    path2.moveTo(x, 0f);
                    path2.lineTo(listX.get(index + 1), listMoY.get(index + 1));
                    path2.lineTo(listX.get(index + 1), 0.0f);
                    path2.close();

                    canvas.drawPath(path1, paint);
                    canvas.drawPath(path2, paint);
                }else if(listMoY.get(index+1)-listMoY.get(index)>this.height/2f){
                    float x1 = listX.get(index);
                    float y2 = listMoY.get(index);
                    float x2 = listX.get(index+1);
                    float y3 = listMoY.get(index+1)-this.height;
                    float y0 = 0;
                    float x0 = getXLinearInterpolation(y0,x1,y2,x2,y3);

                    path1.moveTo(listX.get(index), this.height);
                    path1.lineTo(x0, this.height);
                    path1.lineTo(listX.get(index + 1), listMoY.get(index + 1));
                    path1.lineTo(listX.get(index + 1), listEvY.get(index + 1));
                    path1.lineTo(listX.get(index), listEvY.get(index));
                    path1.close();

                    path2.moveTo(listX.get(index), 0.0f);
                    path2.lineTo(listX.get(index), listMoY.get(index));
                    path2.lineTo(x0, 0f);
                    path2.close();

                    canvas.drawPath(path1, paint);
                    canvas.drawPath(path2, paint);
                }
            }
        }
    }

    /**
     * For the line through (0, 0) and (10, 100), y = 50 gives 0 + 10 * 50 / 100 = 5.
     */
    private float getXLinearInterpolation(float y, float x1, float y1, float x2, float y2){
        // returns the x value for a given y value on the line through (x1,y1) and (x2,y2)
        return x1 + (x2-x1)*(y-y1)/(y2-y1);
    }

    private boolean outOfBounds(float x, float y){
        // Points on the edges count as inside.
        if(x<0 || y<0 || x>width || y>height)
                return true;
        return false;
    }
    
    /**
     * Dot radius scales with density: 2 px times textHeightScale.
     */
    private void drawCurrentTimeMarker(final Canvas canvas) {
        PointF pointF = twilightDiagramCalculator.getXYFromDate(this.datePosition, width, height);
        canvas.drawCircle(pointF.x, pointF.y, 2.0f * textHeightScale, currentTimePaint);
    }

    // Color for a given Sun altitude in degrees
    private int getTwilightColor(float altitude){
        // Maps a Sun altitude to a colour: below -18 degrees (0, 0, 100); zero or above (100, 100,
        // 255); between them blue rises linearly from 100 to 255, e.g. -9 gives 9 * 155 / 18 + 100
        // = 177. Written as !(altitude < 0) so NaN falls into the daytime branch.
        int red = 0;
        int green = 100;
        int blue;
        if(altitude < -18f){
            blue = 100;
            green = 0;
        }else if(!(altitude < 0f)){
            blue = 255;
            red = 100;
        }else{
            blue = (int)((altitude + 18f) * 155f / 18f + 100f);
            green = 0;
        }
        return Color.argb(255, red, green, blue);
    }

    /**
     * Lets callers update with this view's own context as the caller.
     */
    public void update(final DatePosition datePosition){
        onDatePositionChanged(context,datePosition);
    }
    
    /**
     * Recomputes only when the year or location changed or an update is forced; otherwise it just
     * stores the new position and redraws, which moves the current time dot.
     */
    @Override
    public void onDatePositionChanged(Context caller, final DatePosition datePosition) {
        if(this.datePosition!=null){
            // Fast path: same year and location, equal geolocation and no force, so the existing
            // curves still apply.
            if(datePosition.isSameYearLocation(this.datePosition) && datePosition.getGeoLocation().equals(this.datePosition.getGeoLocation()) && !forceUpdate){
                DebugLog.log();
                this.datePosition = datePosition.copy();
                invalidate();
                return;
            }
        }
        // Built on first use from the twilight data file name, if no calculator was injected.
        if(twilightDiagramCalculator==null)
            twilightDiagramCalculator = new TwilightDiagramCalculator(caller, TwilightViewActivity.TWILIGHT_FILENAME);
        this.datePosition = datePosition.copy();
        mdf = MyDateFormats.getInstance(caller, datePosition);
        // Must happen before any touch mapping, since getDateFromXY starts from jd0 and jd0Offset.
        jd0 = getJD0(datePosition);
        // Cleared so later same-year positions take the fast path.
        forceUpdate = false;
        if(twilightDiagramCalculator!=null){
            // Makes the calculator recompute rather than reuse what it holds.
            twilightDiagramCalculator.setForceUpdate(true);
            if(isThreaded) {
                uct = new UpdateContentTask();
                uct.execute();
            }else{
                // Inline path: before the view has a size, width and height are 0, and
                // onSizeChanged later rescales from dataOriginal.
                twilightDiagramCalculator.update(datePosition,progressBar);
                this.data = twilightDiagramCalculator.getData().scale(width, height);
                this.dataOriginal = twilightDiagramCalculator.getData().copy();
            }
        }
        
        // Object curves follow the same threaded or inline path, but only once
        // setRiseSetDiagramCalculator has run.
        if(riseSetDiagramCalculator!=null){
            if (isThreaded) {
                new UpdateContentTaskCelestialObject().execute();
            } else {
                riseSetDiagramCalculator.update(datePosition, progressBar);
                riseSetDiagramData = riseSetDiagramCalculator.getData().scale(width, height);
                riseSetDiagramDataOriginal = riseSetDiagramCalculator.getData().copy();
            }
        }
    }

    /**
     * Maps a pixel back to a date: whole days from x, a day fraction from y, e.g. width 700, 365
     * days, x 350 gives day 182, and y 300 of 600 adds 0.5, so jd = jd0 + 182.5. The zone
     * correction adds jd0Offset minus the offset at that date, e.g. 1 h minus 2 h moves the result
     * one hour earlier. Centring on midnight adds half a day.
     */
    private DatePosition getDateFromXY(DatePosition datePosition, float x, float y, float w, float h, double jd0 ,int nDays){
        double jd = jd0 + Math.floor((x/w)*nDays);
        jd += y/h;
        DatePosition dpout = JulianDate.getDate(jd,datePosition);
        // Zone offset in milliseconds at the first estimate; dividing by 86400000 turns it into
        // days.
        double offset = dpout.getDateTime().getZone().getOffset(dpout.getTimeInMillis());
        jd = jd + (jd0Offset-(offset / 86400000.0));
        if(centerOnMidnight)
            jd = jd + 0.5;
        return JulianDate.getDate(jd,datePosition);
    }
    
    /**
     * Builds 00:00 on 1 January of the position's year, stores that moment's zone offset in
     * jd0Offset as a side effect, and returns its Julian date.
     */
    private double getJD0(DatePosition datePosition){
        DatePosition dpBegin = datePosition.copy();
        dpBegin.set(DateTimeFieldType.dayOfMonth(), 1);
        dpBegin.set(DateTimeFieldType.monthOfYear(), 1);
        dpBegin.setTime(0, 0, 0, 0);
        double offset = dpBegin.getDateTime().getZone().getOffset(dpBegin.getTimeInMillis());
        jd0Offset = offset / 86400000.0;
        return JulianDate.getJD(dpBegin);
    }
    
    /**
     * Takes the real pixel size, rescales both unscaled copies, resets unitLength to height/6 and
     * rebuilds paints; requestLayout is posted so it runs after the current layout pass rather
     * than inside it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if(dataOriginal!=null){
            data = dataOriginal.scale(width, height);
        }
        if(riseSetDiagramDataOriginal!=null){
            riseSetDiagramData = riseSetDiagramDataOriginal.scale(width, height);
        }
        unitLength = height/6f;
        setPaints();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
    
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; it reads
     * the datePosition field when it runs. A null result keeps the old curves, but the progress
     * bar is still hidden and the view redrawn.
     */
    protected class UpdateContentTask extends AsyncTask<Void, Void, TwilightDiagramData> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
        @Override
        protected TwilightDiagramData doInBackground(Void... params) {
            twilightDiagramCalculator.update(datePosition,progressBar);
            return twilightDiagramCalculator.getData();
        }
        @Override
        protected void onPostExecute(final TwilightDiagramData result) {
            progressBar.setVisibility(View.GONE);
            if(result!=null) {
                // Scaled for drawing; the unscaled copy is kept only when scaling produced
                // something.
                data = result.scale(width, height);
                if (data != null) {
                    dataOriginal = result.copy();
                }
            }
            invalidate();
        }
        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Injects the calculator and applies the stored midnight centring preference (default false),
     * which also forces the next update to recompute.
     */
    public void setTwilightDiagramCalculator(TwilightDiagramCalculator calculator){
        this.twilightDiagramCalculator = calculator;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean centerOnMidnight = pref.getBoolean("preferenceTwilightCenter", false);
        setCenterOnMidnight(centerOnMidnight);
    }
    
    public void setThreaded(boolean b){
        isThreaded = b;
    }
    
    /**
     * True makes the next onDatePositionChanged recompute even for the same year and location.
     */
    public void setForceUpdate(boolean b){
        forceUpdate = b;
    }

    /**
     * With touch disabled, events go to the default handling. Otherwise every event is consumed so
     * move events keep arriving; the action is masked so multi-pointer variants compare equal to
     * the plain actions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enableTouch)
                return super.onTouchEvent(event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch(action){
            case MotionEvent.ACTION_DOWN:{
                // first pointer down
                pointerDown = true;
                // No redraw is requested here; the crosshair first appears on the next move.
                currentX = event.getX();
                currentY = event.getY();
                previousX = currentX;
                previousY = currentY;
                break;
            }
            // Leaves pointerDown set, so the crosshair stays at its last position after the finger
            // lifts.
            case MotionEvent.ACTION_UP:{
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                currentX = event.getX();
                currentY = event.getY();

                previousX = currentX;
                previousY = currentY;

                // Redraws so the crosshair and labels follow the finger.
                this.invalidate();
                break;
            }
        }

        return true;
    }

    /**
     * The object curves are computed at the next onDatePositionChanged that recomputes, i.e. a new
     * year or location or a forced update.
     */
    public void setRiseSetDiagramCalculator(RiseSetDiagramCalculator riseSetDiagramCalculator) {
        this.riseSetDiagramCalculator = riseSetDiagramCalculator;
        this.celestialObject = riseSetDiagramCalculator.getCelestialObject();
    }

    /**
     * Same flow as UpdateContentTask, filling the object curves and their unscaled copy.
     */
    protected class UpdateContentTaskCelestialObject extends AsyncTask<Void, Void, RiseSetDiagramData>{
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
        @Override
        protected RiseSetDiagramData doInBackground(Void... params) {
            riseSetDiagramCalculator.update(datePosition,progressBar);
            return riseSetDiagramCalculator.getData();
        }
        @Override
        protected void onPostExecute(final RiseSetDiagramData result) {
            progressBar.setVisibility(View.GONE);
            if(result!=null) {
                riseSetDiagramData = result.scale(width, height);
                if (riseSetDiagramData != null) {
                    riseSetDiagramDataOriginal = result.copy();
                }
            }
            invalidate();
        }
        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Needs the twilight calculator set first, since it is called directly; it forwards the
     * setting and forces the next update to recompute but does not redraw on its own.
     */
    public void setCenterOnMidnight(boolean centerOnMidnight) {
        this.centerOnMidnight = centerOnMidnight;
        twilightDiagramCalculator.setCenterOnMidnight(centerOnMidnight);
        forceUpdate = true;
    }

}
