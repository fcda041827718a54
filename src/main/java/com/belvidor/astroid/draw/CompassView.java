package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SolarSystemManager;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Observes date/position changes and draws two dials side by side: a quarter-circle altitude dial
 * on the left and a full azimuth circle on the right. Recalculation runs in an AsyncTask, and the
 * result is drawn in onDraw.
 */
public class CompassView extends LinearLayout implements DatePositionObserver {

    // object variables
    protected CompassData compassData = null;
    protected float width, height;
    protected Context context;
    protected CompassCalculator compassCalculatorMainObject;
    protected List<CompassCalculator> compassCalculators = new ArrayList<CompassCalculator>();
    protected int canvasWidth, canvasHeight;
    protected float unitLength;

    // Paints
    protected Paint directionPointerPaint, directionPaint, directionDegreePaint, boxPaint, darkBoxPaint;
    protected Paint altitudeCirclesPaint, altitudeFillCirclesPaint,  textPaint, timePaint;
    protected Paint objectNamePaint, positionPaint, arcMarkPaint;
    protected Paint longTicksPaint, shortTicksPaint, sunPaint, faintLinePaint;
    protected Paint moonPaint, arcPaint, arcSkyPaint;

    // Update content task
    protected UpdateContentTask uct = null;

    // Density for screen resolution
    protected float textHeightScale = 1.0f;

    // Update control
    protected DatePosition datePosition;
    protected DatePositionModel model;
    protected DatePositionController controller;
    protected boolean forceUpdate = false; // force the canvas to be updated on next date change

    // coords of the altitude- and azimuth dial
    protected final float SUN_MOON_SCALE = 7f;
    protected float radius;
    protected float centerAltX, centerAltY;	// center of the altitude view
    protected float centerAzX, centerAzY;	// center of the azimuth view

    // drawings and coordinates for mooon and label
    protected float wMoon;

    protected short verticalOrientation = 1; // value is used to invert y coordinate bc. the canvas has top- left = 0/0
    protected short horizontalOrientation = -1;

    /**************
     * Constructor
     * @param context
     * @param attrs
     **************/
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // LinearLayout is a ViewGroup, and a ViewGroup skips onDraw by default. Without this call
        // drawView would never run.
        setWillNotDraw(false);
        // View layer types only exist from API 11, so the call is guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= 11)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**************
     * Sets the height of the view
     * @param h
     **************/
    public void setH(float h) {
        height = h;
        // The layout is 8 units wide by 5 units high. For example, h = 200 gives width 320 and
        // unitLength 40. drawView puts the altitude center at x = 2u and the azimuth center at x =
        // 5u, both at y = 2.5u with radius 2u, so everything fits inside 8u x 5u.
        width = 8 * h / 5;
        unitLength = height / 5;

        // Set the new size in the view's Layout_Params
        this.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)height));

        // get points per dp
        textHeightScale = context.getResources().getDisplayMetrics().density;

        // setup paints
        setPaints();
    }

    /**************
     * Sets the paints for all drawings
     **************/
    protected void setPaints() {
        // condition text under main object
        textPaint = new Paint();
        textPaint.setColor(Color.argb(255, 200, 200, 200));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * textHeightScale);

        // condition text under main object
        objectNamePaint = new Paint();
        objectNamePaint.setColor(Color.argb(200, 255, 255, 255));
        objectNamePaint.setStyle(Paint.Style.FILL);
        objectNamePaint.setStrokeWidth(1);
        objectNamePaint.setAntiAlias(true);
        objectNamePaint.setTextAlign(Paint.Align.LEFT);
        objectNamePaint.setTextSize(11 * textHeightScale);

        // Paint for the azimuth- and altitude direction pointers
        directionPointerPaint = new Paint();
        directionPointerPaint.setColor(Color.argb(200, 255, 255, 255));
        directionPointerPaint.setStyle(Paint.Style.FILL);
        directionPointerPaint.setStrokeWidth(2);
        directionPointerPaint.setAntiAlias(true);
        directionPointerPaint.setTextAlign(Paint.Align.CENTER);
        directionPointerPaint.setTextSize(15 * textHeightScale);

        // box paint for border around views
        boxPaint = new Paint();
        boxPaint.setColor(Color.argb(200, 120, 120, 120));
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setStrokeWidth(2);
        boxPaint.setAntiAlias(true);
        boxPaint.setTextAlign(Paint.Align.CENTER);
        boxPaint.setTextSize(15 * textHeightScale);

        // box paint for background of azimuth view
        darkBoxPaint = new Paint();
        darkBoxPaint.setColor(Color.argb(200, 50, 50, 50));
        darkBoxPaint.setStyle(Paint.Style.FILL);
        darkBoxPaint.setStrokeWidth(2);
        darkBoxPaint.setAntiAlias(true);
        darkBoxPaint.setTextAlign(Paint.Align.CENTER);
        darkBoxPaint.setTextSize(15 * textHeightScale);

        // azimuth direction dial text part
        directionPaint = new Paint();
        directionPaint.setColor(Color.argb(200, 255, 255, 255));
        directionPaint.setStyle(Paint.Style.FILL);
        directionPaint.setStrokeWidth(1);
        directionPaint.setAntiAlias(true);
        directionPaint.setTextAlign(Paint.Align.CENTER);
        directionPaint.setTextSize(8 * textHeightScale);

        // azimuth direction dial degree part
        directionDegreePaint = new Paint();
        directionDegreePaint.setColor(Color.argb(200, 255, 255, 255));
        directionDegreePaint.setStyle(Paint.Style.FILL);
        directionDegreePaint.setStrokeWidth(1);
        directionDegreePaint.setAntiAlias(true);
        directionDegreePaint.setTextAlign(Paint.Align.RIGHT);
        directionDegreePaint.setTextSize(10 * textHeightScale);

        // paint for marking the objects position in the altitude- and the azimuth view
        positionPaint = new Paint();
        positionPaint.setColor(Color.argb(200, 200, 0, 0));
        positionPaint.setStyle(Paint.Style.FILL);
        positionPaint.setStrokeWidth(1);
        positionPaint.setAntiAlias(true);
        positionPaint.setTextAlign(Paint.Align.CENTER);

        // paint for longer ticks
        longTicksPaint = new Paint();
        longTicksPaint.setColor(Color.argb(255, 200, 200, 200));
        longTicksPaint.setStyle(Paint.Style.FILL);
        longTicksPaint.setStrokeWidth(2);
        longTicksPaint.setAntiAlias(true);
        longTicksPaint.setTextAlign(Paint.Align.CENTER);
        longTicksPaint.setTextSize(12 * textHeightScale);

        // paint for shorter ticks
        shortTicksPaint = new Paint();
        shortTicksPaint.setColor(Color.argb(200, 200, 200, 200));
        shortTicksPaint.setStyle(Paint.Style.FILL);
        shortTicksPaint.setStrokeWidth(1);
        shortTicksPaint.setAntiAlias(true);
        shortTicksPaint.setTextAlign(Paint.Align.CENTER);
        shortTicksPaint.setTextSize(12 * textHeightScale);

        // paint for faint lines
        faintLinePaint = new Paint();
        faintLinePaint.setColor(Color.argb(100, 200, 200, 200));
        faintLinePaint.setStyle(Paint.Style.FILL);
        faintLinePaint.setStrokeWidth(1);
        faintLinePaint.setAntiAlias(true);

        // paint for altitude- circles (fill)
        altitudeFillCirclesPaint = new Paint();
        altitudeFillCirclesPaint.setColor(Color.argb(20, 255, 255, 255));
        altitudeFillCirclesPaint.setStyle(Paint.Style.FILL);
        altitudeFillCirclesPaint.setStrokeWidth(1);
        altitudeFillCirclesPaint.setAntiAlias(true);

        // paint for altitude- circles mark
        altitudeCirclesPaint = new Paint();
        altitudeCirclesPaint.setColor(Color.argb(100, 200, 200, 200));
        altitudeCirclesPaint.setStyle(Paint.Style.STROKE);
        altitudeCirclesPaint.setStrokeWidth(1);
        altitudeCirclesPaint.setAntiAlias(true);

        // paint for the Sun
        sunPaint = new Paint();
        sunPaint.setStyle(Paint.Style.FILL);
        sunPaint.setStrokeWidth(1);
        sunPaint.setAntiAlias(true);

        // paint for the Moon
        moonPaint = new Paint();
        moonPaint.setColor(Color.argb(255, 255, 255, 255));
        moonPaint.setStyle(Paint.Style.FILL);
        moonPaint.setStrokeWidth(1);
        moonPaint.setAntiAlias(true);

        // paint for the path arcs - only above horizon
        arcPaint = new Paint();
        arcPaint.setColor(Color.argb(255, 200, 200, 0));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2);
        arcPaint.setAntiAlias(true);
        arcPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint.setTextSize(12 * textHeightScale);

        // paint for the sky colored path arcs - only above horizon
        arcSkyPaint = new Paint();
        arcSkyPaint.setColor(Color.argb(255, 200, 200, 0));
        arcSkyPaint.setStyle(Paint.Style.STROKE);
        arcSkyPaint.setStrokeWidth(10 * textHeightScale);
        arcSkyPaint.setAntiAlias(true);
        arcSkyPaint.setTextAlign(Paint.Align.CENTER);
        arcSkyPaint.setTextSize(12 * textHeightScale);

        // paint for the arc marks - only above horizon, points away from the celestial pole
        arcMarkPaint = new Paint();
        arcMarkPaint.setColor(Color.argb(255, 200, 200, 0));
        arcMarkPaint.setStyle(Paint.Style.STROKE);
        arcMarkPaint.setStrokeWidth(2);
        arcMarkPaint.setAntiAlias(true);
        arcMarkPaint.setTextAlign(Paint.Align.CENTER);
        arcMarkPaint.setTextSize(12 * textHeightScale);

        // paint for the hour labels
        timePaint = new Paint();
        timePaint.setColor(Color.argb(255, 200, 200, 0));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setStrokeWidth(1);
        timePaint.setAntiAlias(true);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(11 * textHeightScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawView(canvas);
    }

    /**************
     * Draws the view on the canvas
     * @param canvas
     **************/
    protected void drawView(Canvas canvas) {
        if (compassData == null)
            return;

        // radius of both dials
        float radius = 2 * unitLength;

        // altitude ************************************************************************************
        float centerX = 2 * unitLength;
        float centerY = 2.5f * unitLength;

        // altitude box
        RectF altitudeRec = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Canvas angles run clockwise from +x. The sweep 90..180 is the lower-left quarter (below
        // the horizon, dark). The sweep 180..270 is the upper-left quarter (above the horizon,
        // lighter).
        canvas.drawArc(altitudeRec, 90, 90, true, darkBoxPaint);
        canvas.drawArc(altitudeRec, 180, 90, true, boxPaint);

        // azimuth ************************************************************************************
        float centerXAzimuth = 5 * unitLength;

        // The azimuth disc is light while the marked object is above the horizon and dark
        // otherwise.
        if (compassData.coordAzAltMarked.getAltitude() >= 0)
            canvas.drawCircle(centerXAzimuth, centerY, radius, boxPaint);
        else
            canvas.drawCircle(centerXAzimuth, centerY, radius, darkBoxPaint);

        // altitude pointer - for first object only
        float x = (float) (-radius * Math.cos(compassData.coordAzAltMarked.getAltitude()));
        float y = (float) (-radius * Math.sin(compassData.coordAzAltMarked.getAltitude()));
        canvas.drawLine(centerX, centerY, centerX + x, centerY + y, directionPointerPaint);

        // azimuth pointer - for first object only
        x = (float) (-radius * Math.sin(compassData.coordAzAltMarked.getAzimuth()));
        y = (float) (-radius * Math.cos(compassData.coordAzAltMarked.getAzimuth()));
        canvas.drawLine(centerXAzimuth, centerY, centerXAzimuth + horizontalOrientation * x, centerY + verticalOrientation * y, directionPointerPaint);

        // direction (N)
        float offset = -radius;
        // Labels sit radius/5 inside the rim. For example, radius 80 gives an offset of -16.
        offset = offset / 5;
        // Roughly half the text height, used to center the letters vertically on their anchor.
        float textMySize = directionPaint.getTextSize() / 1.8f;
        canvas.drawText(context.getString(R.string.DirectionN), centerXAzimuth, centerY - (radius) + offset + 1.3f*textMySize, directionPaint);

        // direction (S)
        canvas.drawText(context.getString(R.string.DirectionS), centerXAzimuth, centerY + (radius) - offset + 0.5f*textMySize, directionPaint);

        // direction (W)
        canvas.drawText(context.getString(R.string.DirectionW), centerXAzimuth + radius - offset, centerY + textMySize, directionPaint);

        // direction (E)
        canvas.drawText(context.getString(R.string.DirectionE), centerXAzimuth - radius + offset, centerY + textMySize, directionPaint);

        // draw altitude circles
        for (float alt = 0; alt < 90; alt+=10) {
            // Circle scale matches altitudeFactor in getObjectAzimutPosition. Altitude 0 gives 1
            // (the rim) and 80° gives 1/9, so each ring marks where that altitude lands. The
            // translucent fills stack, so the disc gets lighter toward the zenith.
            float r = 1 - alt/90f;
            canvas.drawCircle(centerXAzimuth, centerY, radius*r, altitudeFillCirclesPaint);
        }

        // draw altitude sectors
        for (float az = 190; az < 270; az+=10) {
            // Eight wedges all end at 270° (straight up), so the translucent fill builds up toward
            // high altitude on the quarter dial.
            canvas.drawArc(altitudeRec, az, 270 - az, true, altitudeFillCirclesPaint);
        }

        Coordinates3D ptStart = new Coordinates3D();
        Coordinates3D ptEnd = new Coordinates3D();
        Coordinates3D ptObjectPosition = new Coordinates3D();

        // draw the object's path - only above horizon
        for (int i = 0; i < compassData.coordAzAlts.size()-1; i++) {

            // draw segment if both ends are not under 0 degree altitude
            if (compassData.coordAzAlts.get(i).getAltitude() >= 0 && compassData.coordAzAlts.get(i + 1).getAltitude() >= 0) {
                getObjectAzimutPosition(compassData.coordAzAlts.get(i), centerXAzimuth, centerY, radius, false, ptStart);
                getObjectAzimutPosition(compassData.coordAzAlts.get(i + 1), centerXAzimuth, centerY, radius, false, ptEnd);
                canvas.drawLine((float) ptStart.getX(), (float) ptStart.getY(), (float) ptEnd.getX(), (float) ptEnd.getY(), arcPaint);
            }
        }

        // draw a position dot at the main object
        if (compassData.coordAzAltMarked.getAltitude() >= 0 ) {
            getObjectAzimutPosition(compassData.coordAzAltMarked, centerXAzimuth, centerY, radius, false, ptObjectPosition);
            float size = 2*textHeightScale;
            canvas.drawCircle((float) ptObjectPosition.getX(), (float) ptObjectPosition.getY(), size, positionPaint);
        }


    }

    /**************
     * Sets the object's position in the view
     * @param azimAlt
     **************/
    public void setAzAlt(Coordinates3D azimAlt) {
        // This replaces compassData entirely; any earlier calculated data is discarded.
        compassData = new CompassData(azimAlt);

        // trigger onDraw of the view
        invalidate();
    }

    /**************
     * Triggers an update if the DatePosition has changed
     * @param datePosition
     **************/
    public void update(DatePosition datePosition) {
        this.onDatePositionChanged(context, datePosition);
    }

    /**************
     * Sets a new DatePosition
     **************/
    @Override
    public void onDatePositionChanged(Context context, DatePosition datePosition) {
        // skip if the position has not changed and no update is forced
        if ( this.datePosition != null && datePosition.equals(this.datePosition) && !forceUpdate)
            return;

        // distribute new DatePosition
        this.datePosition = datePosition.copy();
        // The force flag is consumed here even when no calculator exists yet. setCelestialObject
        // sets it again; setCompassCalculator does not.
        this.forceUpdate = false;

        // make a new calculation
        verticalOrientation = 1;
        horizontalOrientation = -1;

        // Nothing is recalculated until a main calculator is set.
        if (compassCalculatorMainObject != null) {
            // Earlier tasks are not cancelled. Each one still runs onPostExecute and overwrites
            // compassData when it finishes.
            uct = new UpdateContentTask();
            uct.execute();
        }
    }

    /**************
     * Sets the size of the view
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     **************/
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        canvasWidth = w;
        canvasHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
        return;
    }

    /**************
     * Sets up a compass calculator for the main object
     * @param object
     **************/
    public void setCelestialObject(CelestialObject object) {
        if ( object == null)
            return;

        // This only replaces the calculator and forces the next onDatePositionChanged to
        // recalculate. It starts no calculation itself.
        compassCalculatorMainObject = new CompassCalculator(context, object);
        this.forceUpdate = true;
    }

    /**************
     * Sets up compass calculators for all celestial objects in the collection
     * @param objects
     **************/
    public void setCelestialObjectCollection(CelestialObjectCollection objects) {
        // Null or empty collections are ignored. Otherwise calculators are appended, so calling
        // this twice adds duplicates.
        if ( objects == null || objects.size() == 0)
            return;

        CompassCalculator cc;
        for (CelestialObject o: objects) {
            cc = new CompassCalculator(context, o);
            compassCalculators.add(cc);
        }

        this.forceUpdate = true;
        return;
    }

    /**************
     * Gets the width of the view
     * @return
     **************/
    public int getW() {
        return (int) width;
    }

    /**************
     * Gets the height of the view
     * @return
     **************/
    public int getH() {
        return (int) height;
    }

    /**************
     * Sets the compass calculator of the main object
     * @param compassCalculator
     **************/
    public void setCompassCalculator(CompassCalculator compassCalculator) {
        this.compassCalculatorMainObject = compassCalculator;
    }

    /**************
     * Gets the circle point position for the azimuth view for the given celestial coordinates
     * @param coord
     * @param centerX
     * @param centerY
     * @param r
     * @param setSaveAltitude
     * @param point - receives the coordinates of the point described by the parameters
     **************/
    protected void getObjectAzimutPosition(Coordinates3D coord, float centerX, float centerY, float r, boolean setSaveAltitude, Coordinates3D point) {
        // A null coord leaves point unchanged, so the caller keeps whatever value point held
        // before.
        if (coord == null)
            return;

        // for save altitude: ignore the altitude, place it inside save altitude area near center
        double altitude = coord.getAltitude();
        // -30 here is in radians and always falls below the clamp below. A safe-altitude point
        // therefore always ends at -10°, giving a factor of 10/9 just outside the rim.
        if ( setSaveAltitude)
            altitude = -30;

        // adjust altitude so that it does not go beyond borders when not drawn inside the safe circle
        if (altitude < Math.toRadians(-10))
            altitude = (float) Math.toRadians(-10);

        // altitude has to be taken into account, else the drawing will be linear only - no circular
        float altitudeFactor = (float)(1 - (2 * altitude) / Math.PI);

        // With horizontalOrientation = -1, x = centerX + sin(az)·r·f, so azimuth 90° lands right
        // of center. With verticalOrientation = 1, azimuth 0 lands above center.
        float x = (float) (centerX - horizontalOrientation * (Math.sin(coord.getAzimuth()) * r * altitudeFactor));
        float y = (float) (centerY - verticalOrientation * (r * Math.cos(coord.getAzimuth()) * altitudeFactor));

        point.setXY(x, y);
        return;
    }

    /**************
     * Gets the point on the altitude circle for the given celestial coordinates
     * @param coord
     * @param centerX
     * @param centerY
     * @param r
     * @param point - receives the coordinates of the point described by the parameters
     **************/
    protected void getObjectAltitudePosition(Coordinates3D coord, float centerX, float centerY, float r, Coordinates3D point) {
        if (coord == null)
            return;

        // Points land at 1.1·r. drawObjectTrack passes r/1.1 to cancel this and put the track
        // exactly on the dial radius.
        float factor = 1.1f; // to reach the circle with the given r
        // Same direction rules as the altitude pointer: 0 points left, +90° points up.
        double x = centerX - r * factor * Math.cos(coord.getAltitude());
        double y = centerY - r * factor * Math.sin(coord.getAltitude());

        point.setXY(x, y);
        return;
    }

    /**************
     * Forces a recalculating of the ephemeris position and update of the screen - when set to true
     * @param forceUpdate
     **************/
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**************
     * Rotates the angle and draws a small line
     * @param angle (in degree)
     **************/
    protected void drawTickMark(Canvas canvas, float length, float cX, float cY, float radius, float angle, Paint paint) {
        float angleRad;
        float s, c;
        // Angle 0 puts the tick at the top (s = 0, c = -1) and 90 puts it at the right. The line
        // runs inward from radius to radius - length.
        angleRad = (float) Math.toRadians(angle);
        s = (float) Math.sin(angleRad);
        c = -(float) Math.cos(angleRad);
        canvas.drawLine(cX + radius * s, cY + radius * c, cX + (radius - length) * s, cY + (radius - length) * c, paint);
    }

    /**************
     * Draws the Sun
     * @param canvas
     * @param coordinates
     * @param radius
     * @param paint
     **************/
    protected void drawSun(Canvas canvas, Coordinates3D coordinates, float radius, Paint paint) {
        if (coordinates == null)
            return;

        // The sun is drawn at 1/14 of the given radius.
        radius = radius/14;

        int[] colors = new int[] {
                Color.argb(255, 255, 255, 135),
                Color.argb(255, 255, 255, 135),
                Color.argb(255, 242, 242, 128),
                Color.argb(255, 216, 216, 114)};
        // positions must have the same length as colors, or RadialGradient throws.
        float[] positions = new float[] {0.0f, 0.5f, 0.75f, 1.0f};
        RadialGradient shader = new RadialGradient((float) coordinates.getX(), (float) coordinates.getY(), radius, colors, positions, Shader.TileMode.CLAMP);

        // The gradient is set on sunPaint, but the circle uses the paint argument. It only shows
        // when the caller passes sunPaint.
        sunPaint.setShader(shader);
        canvas.drawCircle((float) coordinates.getX(), (float) coordinates.getY(), radius, paint);
    }

    /**************
     * Draws the Moon
     * @param canvas
     * @param position
     * @param radius
     * @param paint
     **************/
    protected void drawMoon(Canvas canvas, Coordinates3D position, float radius, Paint paint) {
        // compassData must already be set, since it is dereferenced here.
        if (position == null || compassData.moonObject == null)
            return;

        float R = radius / SUN_MOON_SCALE;

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), compassData.moonObject.getPhaseResource());
        DrawingTools.drawRotatedScaledFlippedBitmap(canvas, bm, (float) position.getX(), (float) position.getY(), wMoon / 2, wMoon / 2, 0, R / wMoon, R / wMoon, -1, 1, moonPaint);
    }

    /**************
     * Draws the object's altitude and azimuth under the view
     * @param canvas
     **************/
    protected void drawObjectAzAlt(Canvas canvas) {
        // The text baseline sits 1.5 text heights below the top edge.
        float offset = textPaint.getTextSize();
        canvas.drawText(context.getString(R.string.Altitude) + ": " +
                NiceLayout.getTextUnit(Math.toDegrees(compassData.coordAzAltMarked.getAltitude()), 0, "\u00b0"), centerAltX - radius / 2, offset*1.5f, textPaint);
        canvas.drawText(context.getString(R.string.Azimuth) + ": " +
                NiceLayout.getTextUnit(Math.toDegrees(compassData.coordAzAltMarked.getAzimuth()), 0, "\u00b0"), centerAzX, offset * 1.5f, textPaint);
    }

    /**************
     * Draws the object pointers on the views
     * @param canvas
     **************/
    protected void drawObjectPointer(Canvas canvas) {
        // draw object pointer - for first object only
        float x = (float) (-radius * Math.cos(compassData.coordAzAltMarked.getAltitude()));
        float y = (float) (-radius * Math.sin(compassData.coordAzAltMarked.getAltitude()));
        canvas.drawLine(centerAltX, centerAltY, centerAltX + x, centerAltY + y, directionPointerPaint);

        x = (float) (-radius * Math.sin(compassData.coordAzAltMarked.getAzimuth()));
        y = (float) (-radius * Math.cos(compassData.coordAzAltMarked.getAzimuth()));
        canvas.drawLine(centerAzX, centerAzY, centerAzX + horizontalOrientation * x, centerAzY + verticalOrientation * y, directionPointerPaint);
    }

    /**************
     * Draws a pointer with fixed length to the object
     * @param canvas
     **************/
    protected void drawShortObjectPointer(Canvas canvas, CelestialObject object, Coordinates3D coord, float length) {
        // draw object pointer
        float xAlt = (float) (-radius * Math.cos(coord.getAltitude()));
        float yAlt = (float) (-radius * Math.sin(coord.getAltitude()));
        // length is a fraction of radius. For example, length 0.2 draws only the outer 20% of each
        // pointer.
        float xAltEnd = centerAltX + xAlt * (1 - length);
        float yAltEnd = centerAltY + yAlt * (1 - length);

        float xAzim = (float) (-radius * Math.sin(coord.getAzimuth()));
        float yAzim = (float) (-radius * Math.cos(coord.getAzimuth()));
        float xAzimEnd = centerAzX + horizontalOrientation * xAzim * (1 - length);
        float yAzimEnd = centerAzY + verticalOrientation * yAzim * (1 - length);

        // draw fixed length lines
        canvas.drawLine(xAltEnd, yAltEnd, centerAltX + xAlt, centerAltY + yAlt, objectNamePaint);
        canvas.drawLine(xAzimEnd, yAzimEnd, centerAzX + horizontalOrientation * xAzim, centerAzY + verticalOrientation * yAzim, objectNamePaint);

        // draw object name
        float angleAlt = (float) Math.toDegrees(coord.getAltitude());
        float angleAz = (float) Math.toDegrees(coord.getAzimuth());
        DrawingTools.drawRotatedLabelText(canvas, object.getShortName(context), xAltEnd, yAltEnd, angleAlt, objectNamePaint);

        Coordinates3D point = new Coordinates3D();
        Coordinates3D pointObjectAlt = new Coordinates3D();
        Coordinates3D pointObject = new Coordinates3D();

        // draw a sign on both views - not for Sun (id 0) and Moon (id 1)
        if ( object.getID() != 0 && object.getID() != 1) {
            getObjectAzimutPosition(coord, centerAzX, centerAzY, radius, true, point);
            getObjectAltitudePosition(coord, centerAltX, centerAltY, radius, pointObjectAlt);

            Bitmap bm = SolarSystemManager.getSolarSystemSignResource(context, (SolarSystemObject)object);
            // Half the bitmap size, subtracted so the sign is centered on the point.
            float xPicCorrection = bm.getWidth() / 2f; // correct picture offset to center
            float yPicCorrection = bm.getHeight() / 2f;

            // sign on the azimuth view
            canvas.drawBitmap(bm, (float) point.getX()-xPicCorrection, (float) point.getY()-yPicCorrection, objectNamePaint);

            // sign on the altitude view
            canvas.drawBitmap(bm, (float) pointObjectAlt.getX()-xPicCorrection, (float) pointObjectAlt.getY()-yPicCorrection, objectNamePaint);


            // object position on Azimuth view
            if (coord.getAltitude() >= 0) {
                getObjectAzimutPosition(coord, centerAzX, centerAzY, radius, false, pointObject);
                float sizeObject = 2*textHeightScale;
                canvas.drawCircle((float) pointObject.getX(), (float) pointObject.getY(), sizeObject, positionPaint);
            }
        }

    }

    /**************
     * Draws the object track on the views
     * @param canvas
     **************/
    protected void drawObjectTrack(Canvas canvas) {
        // Reset first because the segment loop below changes width and color per segment.
        // Otherwise the first loop would use the last style from the previous draw.
        arcPaint.setStrokeWidth(2);
        arcPaint.setColor(Color.argb(255, 200, 200, 0));

        int skyColor;
        Coordinates3D p1, p2;

        p1 = new Coordinates3D();
        p2 = new Coordinates3D();

        // draw arc on outside of image (path)
        float r = radius / 1.1f; // needs to be smaller, since position has r=1 (outside of circle)
        for (int i = 0; i < compassData.coordAzAlts.size()-1; i++) {

            // The altitude track includes points below the horizon, which fall in the dark
            // quarter.
            getObjectAltitudePosition (compassData.coordAzAlts.get(i), centerAltX, centerAltY, r, p1);
            getObjectAltitudePosition (compassData.coordAzAlts.get(i+1), centerAltX, centerAltY, r, p2);
            canvas.drawLine((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY(), arcPaint);
        }

        // draw arcs above horizon on path segments, skip those under horizon
        for (int i = 0; i < compassData.coordAzAlts.size()-1; i++) {

            // draw segment if both ends are not under 0 degree altitude
            if (compassData.coordAzAlts.get(i).getAltitude() >= 0 && compassData.coordAzAlts.get(i + 1).getAltitude() >= 0) {
                getObjectAzimutPosition(compassData.coordAzAlts.get(i), centerAzX, centerAzY, radius, false, p1);
                getObjectAzimutPosition(compassData.coordAzAlts.get(i + 1), centerAzX, centerAzY, radius, false, p2);

                // altitudeSun is indexed in step with coordAzAlts and needs at least size()-1
                // entries.
                double sunAltitude = Math.toDegrees(compassData.altitudeSun.get(i));

                skyColor = VisibilityBarCalculator.getSkyColor(sunAltitude);
                arcSkyPaint.setColor(skyColor);

                // draw sky color as thicker line under the track line
                if (sunAltitude < -12) {
                    arcPaint.setStrokeWidth(4);
                    arcPaint.setColor(Color.argb(255, 220, 220, 0));
                } else {
                    arcPaint.setStrokeWidth(2);
                    arcPaint.setColor(Color.argb(255, 200, 40, 0));
                }

                // Order matters: the wide sky-colored stroke goes first so the track line is
                // painted on top of it.
                canvas.drawLine((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY(), arcSkyPaint);
                canvas.drawLine((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY(), arcPaint);
            }
        }

        // calculate point just below the celestial pole
        Coordinates3D poleCoord;
        // The declination is 0.001 rad short of π/2. A latitude of exactly 0 uses the southern
        // pole.
        if (datePosition.getLatitudeDeg() > 0)
            poleCoord = new Coordinates3D(0, 1.5697963267948967);
        else
            poleCoord = new Coordinates3D(0, -1.5697963267948967);

        Coordinates3D poleCoordAzAlt = new Coordinates3D();
        Ephemeris.getAzAltFromRADec(datePosition, poleCoord, poleCoordAzAlt);
        Coordinates3D poleCoordPosition = new Coordinates3D();
        getObjectAzimutPosition(poleCoordAzAlt, centerAzX, centerAzY, radius, false, poleCoordPosition);

        //
        // draw hour marks along the track
        //
        float maxMark = 5 * textHeightScale;
        float textHourScale = 4;
        float angle = 0;
        Coordinates3D p1Track = new Coordinates3D();
        for ( int i = 0; i < compassData.coordHourMarks.size(); i++) {

            if ( compassData.coordHourMarks.get(i).getAltitude() >= 0 ) {
                getObjectAzimutPosition(compassData.coordHourMarks.get(i),
                        centerAzX, centerAzY, radius, false, p1);
                // Each tick points along the unit vector from the pole's projected position to the
                // mark, so it faces away from the pole. It is maxMark (5 dp) long.
                p1Track = p1.copy();
                p1Track.subtract(poleCoordPosition);
                p1Track.normalize();
                canvas.drawLine((float) p1.getX(), (float) p1.getY(),
                        (float) (p1.getX() + maxMark * p1Track.getX()), (float) (p1.getY() + maxMark * p1Track.getY()), arcMarkPaint);

                // Only every second mark gets a label. coordHours is indexed in step with
                // coordHourMarks.
                if (i % 2 == 0) {
                    // atan of y/x gives -90..90°, so labels are never upside down. x = 0 gives
                    // ±90°.
                    angle = (float) Math.toDegrees(Math.atan(p1Track.getY() / p1Track.getX()));
                    // drawText does not render markup, so the HTML from getNiceH is converted to
                    // plain text first.
                    DrawingTools.drawRotatedText(canvas, Html.fromHtml(NiceLayout.getNiceH(compassData.coordHours.get(i).intValue(), datePosition.is24Hour())).toString(),
                            (float) (p1.getX() + textHourScale * maxMark * p1Track.getX()), (float) (p1.getY() + textHourScale * maxMark * p1Track.getY()), angle, timePaint);
                }
            }
        }
    }

    /**
     * doInBackground runs on a worker thread and reads the datePosition and
     * compassCalculatorMainObject fields as they are at run time, not when the task was created.
     * onPostExecute runs on the UI thread.
     */
    protected class UpdateContentTask extends AsyncTask<Void, Void, CompassData> {

        @Override
        protected void onCancelled() {

        }
        @Override
        protected CompassData doInBackground(Void... params) {

            //
            // calculate the object position data
            //
            compassCalculatorMainObject.update(datePosition);
            return compassCalculatorMainObject.getCompassData();
        }

        @Override
        protected void onPostExecute(CompassData compassDataTmp) {
            // A null result keeps the previous data, but the view is still invalidated.
            if ( compassDataTmp != null)
                compassData = compassDataTmp.copy();

            // trigger onDraw of the view
            invalidate();
            return;
        }
    }
}
