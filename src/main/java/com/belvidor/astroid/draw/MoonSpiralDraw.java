/*
 * Draws a vertical time chart of a planet and its moons. Each row of the MoonPositions list from
 * setMoonsSpiralData becomes a one-step horizontal slice, with time running down the view and each
 * body's x offset, in planet radii, scaled to pixels. initialize must run first to set sizes,
 * paints and touch timing. onSizeChanged then fixes one row per pixel and the seconds per row.
 * onDraw layers day and hour scales, the bodies, a shade where the planet is not visible, top
 * labels and a line at the data's own time. Pan and zoom live in xCenterOffset, yCenterOffset and
 * zoomFactor, which touch handling changes, checkBoundaries clamps and every projection and its
 * inverse reads.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.tools.TimeCounter;
import com.belvidor.astroid.tools.TimeTappedDialog;

import java.util.ArrayList;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

public class MoonSpiralDraw extends LinearLayout {
	private DatePositionController controller;
	private DatePosition datePosition0h;
    private MoonDrawProperties moonDrawProperties;
	private Context context;

    /**
     * Width and height of the chart area; the height excludes the yOffset0 label band at the top.
     */
    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;
    /**
     * Height of the top band that holds the moon labels, set to twice labelSize in initialize.
     */
    private int yOffset0;
    
   	/**
   	 * Pixel centre of the chart area; yCenter is measured below the label band, so yCenter minus
   	 * yOffset0 is half of CANVAS_HEIGHT.
   	 */
   	private float xCenter;
    private float yCenter;

    private ArrayList<MoonPositions> moonPositions;
    private float dayPixelStep; // y step in pixel corresponding to one day 
    private float imagePixelScale;
    private float labelSize;
    private float dayTextSize;
    private float hourTextSize;
    
    protected float diameterKm;	// the size of the region in the x direction in km
	/**
	 * Kilometres per unzoomed pixel, diameterKm divided by CANVAS_WIDTH.
	 */
	protected float scaleKmPerPixel;
	/**
	 * Seconds covered by one row of moonPositions; with numSteps equal to CANVAS_HEIGHT, one row
	 * maps to one unzoomed pixel.
	 */
	private int stepSeconds;
	private int numSteps;

    private MoonsSpiralData moonsSpiralData;
    private DatePosition datePosition;
    
    private Paint labelPaint;
    private Paint moonPaint;
    private Paint planetPaint;
    private Paint ringPaint;
    private Paint redSpotPaint;
    private Paint scalePaint;
    private Paint nowPaint;
    private Paint hourPaint;
    private Paint shadowPaint;
    private Paint notVisiblePaint;

    private int drawType;
    
	private boolean orientationEastWest = true; // true -> east on left side, west on right side
	private boolean orientationNorthSouth = true;	// true -> north at top, south at bottom
	private float orientationEastWestFactor = 1.0f;	// positive 1 or negative -1
	private float orientationNorthSouthFactor = 1.0f; // positive 1 or negative -1
    private boolean showLabels;
	private boolean showVisibility = true;
	
    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;
    /**
     * Current gesture: DRAG after a first finger, ZOOM after a second finger, NONE after a pointer
     * lift, a long-press dialog or a tap zoom.
     */
    private int touchMode = NONE;
    
    
    // for the screen manipulations
    protected float oldDist;
    private float previousX;
    private float previousY;
    private float currentX;
    private float currentY;
    private float numDays = 3;
    
    /**
     * Magnification applied around the view centre; checkBoundaries keeps it between 1 and 4.
     */
    private float zoomFactor = 1;
    
    private boolean isSaturn = false;
    
    private boolean isDrawRedSpot = false;
    
    final int[] colors = new int[]
    		{ Color.argb(50, 180, 140, 40),
    		Color.argb(255, 180, 140, 40),
    		Color.argb(255, 180, 140, 40),
    		Color.argb(50, 180, 140, 40)};

    final float[] positions = new float[]
    		{ 0.0f, 0.1f, 0.9f, 1f};

    
    
    private TimeCounter timeCounter;
    
    private OnSizeChangedListener onSizeChangedListener;

    /**
     * Pan state in unzoomed units: xCenterOffset is a pixel shift from xCenter, yCenterOffset is a
     * row shift, and 0 for both with zoom 1 is the default view.
     */
    private float xCenterOffset = 0;
    private float yCenterOffset = 0;

    public MoonSpiralDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A LinearLayout is a ViewGroup, which by default skips onDraw; clearing this flag makes
        // onDraw run.
        setWillNotDraw(false);
    }

    @Override
	protected Parcelable onSaveInstanceState() {
    	// save the view state together with the current offsets and zoom
        Bundle bundle = new Bundle();

        // The superclass state is nested under its own key so onRestoreInstanceState can hand the
        // same object back.
        bundle.putParcelable("default", super.onSaveInstanceState());

        bundle.putFloat("xCenterOffset", xCenterOffset);
        bundle.putFloat("yCenterOffset", yCenterOffset);
        bundle.putFloat("zoomFactor", zoomFactor);

        return bundle;
    }
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		//extract your objects out of your bundle based on their identifier
		Bundle bundle = (Bundle) state;
        Parcelable parcel = bundle.getParcelable("default");  
        super.onRestoreInstanceState(parcel);
		xCenterOffset = bundle.getFloat("xCenterOffset");
        yCenterOffset = bundle.getFloat("yCenterOffset");
        zoomFactor = bundle.getFloat("zoomFactor");
	}

   /**
    * Stores the drawing parameters, derives text sizes and the label band, builds the paints and
    * sets up long-press detection; onSizeChanged and onDraw read these values, so this must run
    * before the view is sized.
    */
   public void initialize(final DatePositionController controller, Bundle savedInstanceState, MoonDrawProperties moonDrawProperties, 
		   float diameterKm, boolean showLabels, int drawType) {
	   this.controller = controller;
	   this.moonDrawProperties = moonDrawProperties;
	   this.diameterKm = diameterKm;
       this.showLabels = showLabels;
       
       this.drawType = drawType;
       
       labelSize = context.getResources().getDimension(R.dimen.PlanetMoonLabel);
       dayTextSize = context.getResources().getDimension(R.dimen.PlanetMoonLabel) * 2.0f;
       hourTextSize = context.getResources().getDimension(R.dimen.PlanetMoonLabel);
        
       yOffset0 = (int) (labelSize * 2.0f);
       
       setPaints();

    	// The tap, long-press and drag decisions in onTouchEvent all come from this counter's
    	// state, so every touch phase must pass through it.
    	timeCounter = new TimeCounter(800, 50, 40);
    	timeCounter.setLongPressTimeMs(500);
    	timeCounter.setDragDistanceThreshold(50);
        timeCounter.setLongPressActivated(true);
        // A long press on a spot without a drag opens a dialog for the time under the finger.
        timeCounter.setOnLongPressListener(new TimeCounter.OnLongPressListener() {
			
			@Override
			public void onLongPress() {
    			if (!timeCounter.isDoubleTap()) {
					if (timeCounter.noDragDetected()) {
		    			// do TimeTappedDialog
		   	 			Log.d("TimeTappedDialog", "TimeTappedDialog");
			    		timeCounter.up();
			    		// Resetting the mode makes the following ACTION_UP return early, so the
			    		// same press does not also toggle the zoom.
			    		touchMode = NONE;
			        	TimeTappedDialog.show(context, getDatePositionFromY(timeCounter.getY()), controller, null);
					}
    			}				
			}
		});

    }
   
   /**
    * Returns to the unzoomed, unpanned view, which checkBoundaries accepts unchanged.
    */
   public void reset() {
	   xCenterOffset = 0;
       yCenterOffset = 0;
       zoomFactor = 1;
       invalidate();
   }

   public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
   	this.onSizeChangedListener = onSizeChangedListener; 	
   }


   private void setPaints() {
       labelPaint = new Paint();
       labelPaint.setStyle(Paint.Style.FILL);
       labelPaint.setAntiAlias(false);
       labelPaint.setColor(Color.LTGRAY);
       labelPaint.setTextSize(labelSize);
       labelPaint.setTextAlign(Paint.Align.CENTER);
       
       moonPaint = new Paint();
       moonPaint.setStyle(Paint.Style.STROKE);
       moonPaint.setAntiAlias(false);
       moonPaint.setColor(Color.LTGRAY);
       moonPaint.setTextSize(labelSize);
       moonPaint.setTextAlign(Paint.Align.CENTER);
       
       planetPaint = new Paint();
       planetPaint.setStyle(Paint.Style.STROKE);
       planetPaint.setAntiAlias(false);
       planetPaint.setColor(Color.argb(255, 180, 140, 40));
       planetPaint.setTextSize(labelSize);
       planetPaint.setTextAlign(Paint.Align.CENTER);

       ringPaint = new Paint();
       ringPaint.setStyle(Paint.Style.STROKE);
       ringPaint.setAntiAlias(false);
       ringPaint.setColor(Color.argb(70, 180, 140, 40));
       ringPaint.setTextSize(labelSize);
       ringPaint.setTextAlign(Paint.Align.CENTER);

       redSpotPaint = new Paint();
       redSpotPaint.setStyle(Paint.Style.STROKE);
       redSpotPaint.setAntiAlias(false);
       redSpotPaint.setColor(Color.argb(100, 150, 0, 0));
       redSpotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
       
       shadowPaint = new Paint();
       shadowPaint.setStyle(Paint.Style.STROKE);
       shadowPaint.setAntiAlias(false);
       shadowPaint.setColor(Color.BLACK);
       shadowPaint.setTextSize(labelSize);
       shadowPaint.setTextAlign(Paint.Align.CENTER);

       notVisiblePaint = new Paint();
       notVisiblePaint.setStyle(Paint.Style.FILL);
       notVisiblePaint.setColor(Color.argb(170, 0, 0, 0));
 
       
       
       scalePaint = new Paint();
       scalePaint.setStyle(Paint.Style.FILL);
       scalePaint.setAntiAlias(true);
       scalePaint.setColor(Color.argb(100, 255, 255, 255));
       scalePaint.setTextSize(dayTextSize);
       scalePaint.setTextAlign(Paint.Align.LEFT);

       hourPaint = new Paint();
       hourPaint.setStyle(Paint.Style.FILL);
       hourPaint.setAntiAlias(true);
       hourPaint.setColor(Color.argb(100, 255, 255, 255));
       hourPaint.setTextSize(hourTextSize);
       hourPaint.setTextAlign(Paint.Align.LEFT);

       nowPaint = new Paint();
       nowPaint.setStyle(Paint.Style.FILL);
       nowPaint.setAntiAlias(true);
       nowPaint.setColor(Color.argb(150, 255, 0, 0));
       nowPaint.setTextAlign(Paint.Align.LEFT);
 
   }

   public void setMoonsSpiralData(MoonsSpiralData moonsSpiralData) {
	   // A null argument leaves the current data and view untouched.
	   if (moonsSpiralData == null) return;
	   this.moonsSpiralData = moonsSpiralData;
	   moonPositions = moonsSpiralData.getMoonPositions();
	   datePosition = moonsSpiralData.getDatePosition().copy();
	   // Midnight of the data's day is the origin of row 0; every conversion between a time and a
	   // row counts from here.
	   datePosition0h = datePosition.copy();
	   datePosition0h.setTime(0, 0, 0, 0);
       // Centring uses stepSeconds, so the view must already be sized when data arrives.
       centerOnDate(datePosition);
       invalidate();
   }
   
   public void setDrawRedSpot(boolean isDrawRedSpot) {
	   this.isDrawRedSpot = isDrawRedSpot;
   }

   public void setSaturn(boolean isSaturn) {
	   this.isSaturn = isSaturn;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       super.onSizeChanged(w, h, oldw, oldh);
       
       CANVAS_WIDTH = w;
       // The label band is subtracted so rows start below it.
       CANVAS_HEIGHT = h - yOffset0;
       
       xCenter = w / 2.0f;
       yCenter = CANVAS_HEIGHT/ 2.0f + yOffset0;

   	   scaleKmPerPixel = diameterKm / (float) CANVAS_WIDTH;

   	   // Example: a 1200-pixel chart with numDays 3 gives 1200 rows of 259200 / 1200 = 216 seconds
   	   // each.
   	   dayPixelStep = CANVAS_HEIGHT / numDays;
   	   numSteps = CANVAS_HEIGHT;
   	   stepSeconds = (int) ((86400 * numDays) / ((float) numSteps));

   	   if (onSizeChangedListener != null) {
   		   // Reports the row count and step length; rows are drawn as midnight plus i times
   		   // stepSeconds, so a data source needs both to match this grid.
   		   onSizeChangedListener.canvasSizeChanged(numSteps, stepSeconds);
   	   }
   }

   public void centerOnDate(DatePosition datePosition) {
	    // Chooses the row offset that puts the date's row at yCenter; at zoom 1 checkBoundaries
	    // forces yCenterOffset back to 0, so centring only takes effect when zoomed.
	    yCenterOffset = getYIndexFromDatePosition(datePosition) - yCenter + yOffset0;
	    checkBoundaries();
   }
   
   @Override
   public void onDraw(Canvas canvas) {
	   // Drawing order sets the layering: scales at the back, then bodies, the visibility shade,
	   // labels and the current-time line on top; drawLabels also needs labelIndex from
	   // drawSpiral.
	   if (moonPositions == null) return;
	   drawScales(canvas);
	   drawSpiral(canvas);
	   drawVisibility(canvas);
	   drawLabels(canvas);
	   drawCurrentTime(canvas);
   }
   
   private float getProjectedX(float coordX) {
       // coordX is in planet radii. Example: a 60000 km radius at 4000 km per pixel gives 15 px
       // per radius, so coordX 2 at zoom 1 with no pan lands 30 px right of centre; a factor of -1
       // mirrors it to the left.
       return xCenter - zoomFactor * (xCenterOffset - orientationEastWestFactor * moonDrawProperties.getRadiusKMPlanet() * coordX / scaleKmPerPixel);
   }
   
   /**
    * With zoom 1 and yCenterOffset 0 this reduces to yOffset0 plus the row index, so row 0 sits at
    * the bottom edge of the label band and rows grow downwards.
    */
   private float getProjectedY(float yIndex) {
       return yCenter - zoomFactor * (yCenterOffset - yIndex + 
    		   (yCenter - yOffset0)); // change from normal orientation of y (top is 0) to spiral orientation (bottom is 0)
   }
   
   private float getInverseProjectedX(float x) {
       // Inverse of getProjectedX, giving the unzoomed pixel shift from centre that xCenterOffset
       // uses.
       return xCenterOffset + (x - xCenter)/zoomFactor;
   }
   /**
    * Solves getProjectedY for the row index, so getProjectedY of this result returns y.
    */
   private float getInverseProjectedYIndex(float y) {
       return yCenterOffset + yCenter  - yOffset0 - (yCenter - y)/zoomFactor;
   }

   private float getYFromDatePosition(DatePosition datePosition) {
	   // Seconds since midnight are divided by stepSeconds in integer arithmetic, so the time is
	   // truncated to its row. Example: 10:30 with 216-second steps is 37800 / 216 = row 175.
	   return getProjectedY((int)((datePosition.getTimeInMillis() - datePosition0h.getTimeInMillis()) / 1000) / stepSeconds);
   }
   
   private int getYIndexFromDatePosition(DatePosition datePosition) {
	   return (int)((datePosition.getTimeInMillis() - datePosition0h.getTimeInMillis()) / 1000) / stepSeconds;
   }

   /**
    * Inverse of getYFromDatePosition, used by the long-press dialog: the fractional row is scaled
    * to seconds and added to midnight, truncated to whole seconds.
    */
   private DatePosition getDatePositionFromY(float y) {
	   float yIndex = getInverseProjectedYIndex(y);
	   DatePosition datePosition = datePosition0h.copy();
	   datePosition.add(DurationFieldType.seconds(), (int) (yIndex * stepSeconds));
	   return datePosition;
   }
   
   private void drawRedSpot(Canvas canvas, MoonPositions moonPositions, float y1, float y2) {
	   if (!isDrawRedSpot) return;
	   redSpotPaint.setStrokeWidth(4f);
	   float spotPos = moonPositions.getRedSpotLonDiff();
	   
	   // check if red spot is on the front side
	   if (Math.abs(spotPos) < (float) Math.PI / 2f) {
		   float coordX = - (float) Math.sin(spotPos);
		   float offsetX = getProjectedX(coordX);
		   canvas.drawLine(offsetX, y1, offsetX, y2, redSpotPaint);
	   }
   }
   private void drawPlanetShadows(Canvas canvas, MoonPositions moonPositions, float y1, float y2) {

	   float coordX;
	   float offsetX;

	   // Planet bar width in pixels is one radius in zoomed pixels, and the stroke is doubled to
	   // span the full disc.
	   float width = zoomFactor * moonDrawProperties.getRadiusKMPlanet() / scaleKmPerPixel; 
	   planetPaint.setStrokeWidth(width * 2f);

	   coordX = 0;
	   offsetX = getProjectedX(coordX);
	   canvas.drawLine(offsetX, y1, offsetX, y2, planetPaint);
	   
	   if (isSaturn) {
		   // ring bar A minimum
		   coordX = - 2.2695f;
		   float coordX10 = - 1.236f;
		   
		   float coordX2 = 1.236f;
		   float coordX20 = 2.2695f;

		   float offsetX10 = getProjectedX(coordX10);
		   float offsetX1 = getProjectedX(coordX);
		   float offsetX2 = getProjectedX(coordX2);
		   float offsetX20 = getProjectedX(coordX20);

		   ringPaint.setStrokeWidth(Math.abs(offsetX20 - offsetX2));

		   float offsetNx = (offsetX1 + offsetX10) / 2.0f;
		   float offsetPx = (offsetX2 + offsetX20) / 2.0f;
		   
		   canvas.drawLine(offsetNx, y1, offsetNx, y2, ringPaint);
		   canvas.drawLine(offsetPx, y1, offsetPx, y2, ringPaint);
	   }

	   drawRedSpot(canvas, moonPositions, y1, y2);

	   // Moon shadow widths are clamped to a 2 to 5 pixel radius, so strokes stay between 4 and 10
	   // pixels whatever the zoom or moon size.
	   for (int i = 0; i < moonDrawProperties.getNumMoons(); i++) {
		   width = moonDrawProperties.getRadiusKM(i) / scaleKmPerPixel; 

		   if (width > 5f) width = 5f;
		   else if (width < 2f) width = 2f;
		   
		   shadowPaint.setStrokeWidth(width * 2f);

		   if (moonPositions.shadowVisible.get(i)) {
			   coordX = moonPositions.coordXYZShadow.get(i).x;
			   offsetX = getProjectedX(coordX);
			   canvas.drawLine(offsetX, y1, offsetX, y2, shadowPaint);
		   }      
	   }
   }
   private void drawMoon(Canvas canvas, int moonNumber, MoonPositions moonPositions, float y1, float y2) {
	   
	   float coordX;
	   float width;
	   float offsetX;

       // Moon radius in unzoomed pixels; a tiny moon still gets a visible 4 px stroke and a large
       // one is capped at 10 px.
       width = moonDrawProperties.getRadiusKM(moonNumber) / scaleKmPerPixel; 
       // small moon cases
       if (width > 5f) width = 5f;
       else if (width < 2f) width = 2f;
       moonPaint.setStrokeWidth(width * 2f);

	   // moonPaint is shared by all moons, so its colour is set on every call.
	   if (moonPositions.eclipsed.get(moonNumber)) {
		   moonPaint.setColor(Color.DKGRAY);
	   }
	   else {
		   moonPaint.setColor(moonDrawProperties.getColor(moonNumber));
	   }

	   coordX = moonPositions.coordXYZ.get(moonNumber).x;
	   offsetX = getProjectedX(coordX);
	   canvas.drawLine(offsetX, y1, offsetX, y2, moonPaint);

   }

   /**
    * The last row whose top is above the drawing area, used by drawLabels. It is 0 when no row
    * is above.
    */
   private int labelIndex = 0;
   
   /**
    * Draws the segment between each row and the next, so the last row only serves as the lower end
    * of a segment.
    */
   private void drawSpiral(Canvas canvas) {
	   labelIndex = 0;

	   if (moonPositions == null) return;
	   if (moonPositions.size() == 0) return;
	   
	   float y1; // top y pixel position of line to be drawn
	   float y2; // bottom y pixel position of line to be drawn
	   
	   for (int i = 0; i < moonPositions.size() - 1; i++) {
		   y1 = getProjectedY(i);
		   y2 = getProjectedY(i+1);
		   // Segments whose top lies outside the chart area, label band included, are skipped.
		   if (y1 > yOffset0 && y1 < yOffset0 + CANVAS_HEIGHT) {
			   
			   // getIndicesSorted sets paint order, later entries covering earlier ones; entry 0
			   // is the planet with its rings, spot and moon shadows, and entry k is moon k-1.
			   for (int moonGotoNumber : moonPositions.get(i).getIndicesSorted()) {
			   
				   if (moonGotoNumber == 0) {
				      drawPlanetShadows(canvas, moonPositions.get(i), y1, y2);
				   }
				   else {
					   drawMoon(canvas, moonGotoNumber - 1, moonPositions.get(i), y1, y2);
				   }
	
		   	   }
		   }
		   // Rows keep being scanned after this, so labelIndex ends as the last row whose top is
		   // above the chart; with no pan, rows start at yOffset0 and it stays 0.
		   if (y1 < yOffset0) labelIndex = i;
	   }
   }

   private void drawLabels(Canvas canvas) {
	   
	   float coordX;

	   // Labels show the moon positions at the row at the top edge, so they follow the data as the
	   // view scrolls.
	   MoonPositions moonPositions = this.moonPositions.get(labelIndex);

	   for (int moonGotoNumber : moonPositions.getIndicesSorted()) {
		   if (moonGotoNumber > 0) {
			   labelPaint.setColor(moonDrawProperties.getColor(moonGotoNumber -1));
			   coordX = moonPositions.coordXYZ.get(moonGotoNumber - 1).x;
			   float offsetX = getProjectedX(coordX);
			   // The baseline at labelSize puts the text inside the yOffset0 band, which is twice
			   // as tall.
			   canvas.drawText(context.getString(moonDrawProperties.getLabelResId(moonGotoNumber - 1)), offsetX, labelSize, labelPaint);
			   
		   }
	   }
   }
   private void drawVisibility(Canvas canvas) {
	   float offsetX;
	   float y1;
	   float y2;
	   float coordX = 0;
	   if (!showVisibility) return;
       // A stroke as wide as the canvas, centred on the planet's projected x, shades each row
       // where the planet is not visible.
       notVisiblePaint.setStrokeWidth(CANVAS_WIDTH);
	   
	   float i = 0;
	   // Every row is drawn, including off-screen ones; the counter i supplies each row's top and
	   // bottom pixel.
	   for (MoonPositions moonPosition : moonPositions) {
		   offsetX = getProjectedX(coordX);
		   y1 = getProjectedY(i);
		   i++;
		   y2 = getProjectedY(i);
		   if (!moonPosition.isPlanetVisible()) {
			   canvas.drawLine(offsetX, y1, offsetX, y2, notVisiblePaint);
		   }
	   }	   
   }

   private void drawScales(Canvas canvas) {
	   float yIndex;
	   
	   DatePosition date = datePosition0h.copy();
	   yIndex = 0;
	   // The float loop runs numDays + 1 times, so with numDays 3 it draws four midnight lines,
	   // closing the last day.
	   for (float day = 0; day < numDays + 1; day++) {
		   yIndex = getYFromDatePosition(date);
		   canvas.drawLine(hourTextSize * 2, yIndex, CANVAS_WIDTH, 
				   yIndex, scalePaint);
		   date.add(DurationFieldType.days(), 1);
	   }

	   DatePosition hour = datePosition0h.copy();
	   // Hour spacing shrinks as zoom grows. Examples: zoom 1 gives 24 / 4 = 6, zoom 2 gives 24 /
	   // 5.83 = 4, and zoom 4 gives 24 / 11 = 2. Mapping 5 to 4 keeps the spacing among 2, 3, 4
	   // and 6, which all divide 24.
	   int divisor = (int) (24.0 / (3.0 + Math.pow(zoomFactor, 1.5)));
	   if (divisor == 5) divisor = 4; 
	   if (divisor < 1) divisor = 1; 
	   
	   // Label count covers all days at this spacing, for example 72 / 6 = 12 labels at zoom 1.
	   for (float hours = 0; hours < (int) ((24 * numDays) / (float) divisor); hours++) {
		   int hourNumber = hour.get(DateTimeFieldType.hourOfDay());
		   yIndex = getYFromDatePosition(hour);
		   canvas.drawText(Html.fromHtml(NiceLayout.getNiceH(Ephemeris.getTimeBetween0and24(hourNumber), 
	        						hour.is24Hour())).toString(), 
	        				0, yIndex + hourTextSize/2, hourPaint);
		   canvas.drawLine(hourTextSize * 2, yIndex, CANVAS_WIDTH, yIndex, hourPaint);
		   hour.add(DurationFieldType.hours(), divisor);
	   }
	   
	   int dayNumber;
	   date = datePosition0h.copy();
	   for (float day = 0; day < numDays ; day++) {
		   dayNumber = date.get(DateTimeFieldType.dayOfMonth());
		   yIndex = getYFromDatePosition(date);
		   // The day-of-month number sits just below its midnight line, to the right of the hour
		   // labels.
		   canvas.drawText(String.valueOf(dayNumber), hourTextSize * 2, yIndex + dayTextSize,
		        		scalePaint);
		   date.add(DurationFieldType.days(), 1);
	   }

   }
   
   private void drawCurrentTime(Canvas canvas) {
	   // Marks the time held in the data's datePosition, not the device clock.
	   canvas.drawLine(0, getYFromDatePosition(datePosition), CANVAS_WIDTH, getYFromDatePosition(datePosition), nowPaint);
   }
   
   public void setShowLabels(boolean showLabels) {
       this.showLabels = showLabels;
   }
   
   public void setShowVisibility(boolean showVisibility) {
   	  this.showVisibility = showVisibility;
      invalidate();
   }
   
   public void setOrientationEastWest(boolean eastLeft) {
	   this.orientationEastWest = eastLeft;
	   if (eastLeft) {
		   orientationEastWestFactor = 1;
	   }
	   else {
		   orientationEastWestFactor = -1;
	   }
       invalidate();
   }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets secondary-pointer events reach the ACTION_POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            timeCounter.down(event.getX(), event.getY());
                
        	currentX = event.getX();
        	currentY = event.getY();
            touchMode = DRAG;
    	    previousX = currentX;
    	    previousY = currentY;
            checkBoundaries();

            return true;

        case MotionEvent.ACTION_UP:
            // NONE here means a long press or a lifted second finger already ended the gesture.
            if (touchMode == NONE) return true; //do nothing

            // double tap zoom
			if (!timeCounter.isDoubleTap()) {
				if (timeCounter.noDragDetected()) {
	                float xOffsetOld = getInverseProjectedX(currentX);
	                float yIndexOffsetOld = getInverseProjectedYIndex(currentY);
	                
	                xCenterOffset = xOffsetOld;
	                // Same centring rule as centerOnDate, applied to the row under the finger.
	                yCenterOffset = yIndexOffsetOld - yCenter  + yOffset0;
	                
		            if (zoomFactor <= 2) {
		                zoomFactor = 4;
		            }
		            else {
		                zoomFactor = 1;
		            }

					touchMode = NONE;
					timeCounter.up();
		            previousX = currentX;
		            previousY = currentY;
		            touchMode = NONE;

		            checkBoundaries();
		            invalidate();
		            return true; 
				}            
			}
            // no break here: otherwise handled like a move

        case MotionEvent.ACTION_MOVE:
           
            // Moves before the counter's down-time limit are ignored, so short touches do not pan.
            if (!timeCounter.isLongerThanDownTimeLimit()) {
            	return true;
            }

        	if (touchMode == ZOOM) { // for zoom
        		float zoomDist = spacing(event);
                if (zoomDist > 4f) {
                    // The scale ratio is measured against the finger spacing at
                    // ACTION_POINTER_DOWN, damped by the 0.1 power. Example: doubled spacing
                    // multiplies zoom by about 1.07 per move event.
                    zoomFactor *= Math.pow(zoomDist / oldDist, 0.1);
            	    timeCounter.addDrag(event.getX() - previousX, event.getY() - previousY); // to longer than threshold 
                    previousX = currentX;
                    previousY = currentY;
        	        checkBoundaries();
                    invalidate();
                    return true;
                }
        	}

            // drag
            currentX = event.getX();
            currentY = event.getY();
            float dx = currentX - previousX;
            float dy = currentY - previousY;

		    timeCounter.addDrag(dx, dy);

            if (touchMode == DRAG) {
			    if (!timeCounter.noDragDetected()) {
                    // Subtracting the finger shift divided by zoom moves the content with the
                    // finger. Example: a 40 px drag down at zoom 4 lowers yCenterOffset by 10
                    // rows, which shifts the rows 40 px down.
                    xCenterOffset -= dx/zoomFactor;
                    yCenterOffset -= dy/zoomFactor;
			    }
            }
                
            previousX = currentX;
            previousY = currentY;

            checkBoundaries();
            invalidate();
            return true;

 		case MotionEvent.ACTION_POINTER_UP:
 			// After a finger lifts, later moves reach the drag path but change no offsets until a
 			// new ACTION_DOWN.
 			touchMode = NONE;
 			invalidate();
 			checkBoundaries();
 			return true;

        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            touchMode = ZOOM;        
            if (oldDist > 10f) {
            	midPoint(mid, event);
            }
            return true;
             
        }
        return true;
     }


 	private float spacing(MotionEvent event) {
         // With fewer than two pointers the spacing is 0, which the zoom branch's 4 px test
         // rejects.
         if (event.getPointerCount() < 2) {
             return 0;
         }
         float x = event.getX(0) - event.getX(1);
         float y = event.getY(0) - event.getY(1);
         return (float) Math.sqrt(x * x + y * y);
     }

     private PointF spacingPoint(MotionEvent event) {
         PointF point = new PointF();
         point.x = event.getX(0) - event.getX(1);
         point.y = event.getY(0) - event.getY(1);
         return point;
     }
     
     protected PointF mid = new PointF();
     private void midPoint(PointF point, MotionEvent event) {
     	if (event.getPointerCount() < 2) {
             return;
         }

         float x = event.getX(0) + event.getX(1);
         float y = event.getY(0) + event.getY(1);
         point.set(x / 2f, y / 2f);
     }
     
    private void checkBoundaries() {
    	
    	// clamp the zoom factor and the offsets to the allowed range
        if (zoomFactor < 1) zoomFactor = 1;
        else if (zoomFactor > 4) zoomFactor = 4;

        // The horizontal pan range grows with zoom, plus or minus half the zoomed canvas width.
        if (xCenterOffset < -zoomFactor * CANVAS_WIDTH / 2) xCenterOffset = -zoomFactor * CANVAS_WIDTH / 2;
        else if (xCenterOffset > zoomFactor * CANVAS_WIDTH / 2) xCenterOffset = zoomFactor * CANVAS_WIDTH / 2;

        // Keeps rows 0 to CANVAS_HEIGHT covering the chart: the lower bound puts row 0 at the top
        // edge. Example: height 1200 at zoom 4 allows -450 to 450, and at zoom 1 both bounds are
        // 0.
        if (yCenterOffset <= (yCenter  - yOffset0) * (1/zoomFactor - 1)) yCenterOffset = (yCenter - yOffset0) * (1/zoomFactor - 1);
        else if (yCenterOffset >= (yCenter - yOffset0 - CANVAS_HEIGHT) * (1/zoomFactor - 1)) {
        	yCenterOffset = (yCenter - yOffset0 - CANVAS_HEIGHT) * (1/zoomFactor - 1);
    	}

    }

    /**
     * Called from onSizeChanged with the number of rows and the seconds per row that the drawing
     * uses.
     */
    public interface OnSizeChangedListener {
    	void canvasSizeChanged(int numSteps, int stepSeconds);
    }
}
