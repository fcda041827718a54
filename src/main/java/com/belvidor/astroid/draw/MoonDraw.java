/*
 * Interactive view of a planet and its moons. initialize supplies properties and paints,
 * setMoonPositions supplies positions, and onDraw then paints the planet bitmap with moon shadows
 * and each moon. Every body passes through one projection that turns planet-radius coordinates
 * into pixels, mirrors axes by the orientation factors, then applies pan offset and zoom. Touch
 * input changes only offset and zoom, clamped by checkBoundaries, and the same three values are
 * saved across recreation.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.tools.TimeCounter;

public class MoonDraw extends LinearLayout {

    public final static int DRAW_LETTERS=0;
    public final static int DRAW_CIRCLES=1;
    public final static int DRAW_CIRCLES_LETTER=2;
    public final static int DRAW_POINTS=3;
    public final static int DRAW_SPIRAL=4;

    public static String X_OFFSET="X_OFFSET";
    public static String Y_OFFSET="Y_OFFSET";
    public static String ZOOM_FACTOR="ZOOM_FACTOR";

    public static String ORIENTATION_EW="ORIENTATION_EW";
    public static String ORIENTATION_NS="ORIENTATION_NS";
    /**
     * The booleans record the chosen orientation; the matching factors, 1 or -1, are what the
     * projection and the planet bitmap use to mirror each axis.
     */
    private boolean orientationEastWest=true;
    private boolean orientationNorthSouth=true;
    private float orientationEastWestFactor=1F;
    private float orientationNorthSouthFactor=1F;


    private int drawType;

    private Paint paint;
    private Paint textPaint;
    private Paint shadowPaint;

    private MoonPositions moonPositions;
    private MoonDrawProperties moonDrawProperties;

    private LinearLayout llPlaceholder;

    /**
     * Finger spacing at the second pointer's down event; zoom gestures compare later spacings to
     * it.
     */
    protected float oldDist;

    private boolean showLabels;

    private float xCenter;
    private float yCenter;
    protected float scaleKmPerPixel;
    private float imagePixelScale;
    protected float diameterKm;
    /**
     * Pan offset in unzoomed pixels from the view centre, plus a zoom kept between 1 and 20 by
     * checkBoundaries.
     */
    private float xCenterOffset=0F;
    private float yCenterOffset=0F;
    private float zoomFactor=1F;

    private float textSize;

    private Context context;

    private TimeCounter timeCounter;
    private float currentX;
    private float currentY;
    private float previousX;
    private float previousY;

    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;

    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;

    private int mode = NONE;

    public MoonDraw(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context=context;

        this.setWillNotDraw(false);
    }
    

    /**
     * The parent state is wrapped under the key default next to pan and zoom;
     * onRestoreInstanceState casts to Bundle and reads the same keys, so both methods must change
     * together.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("default", super.onSaveInstanceState());
        bundle.putFloat("xCenterOffset", xCenterOffset);
        bundle.putFloat("yCenterOffset", yCenterOffset);
        bundle.putFloat("zoomFactor", zoomFactor);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("default"));
        xCenterOffset=bundle.getFloat("xCenterOffset");
        yCenterOffset=bundle.getFloat("yCenterOffset");
        zoomFactor=bundle.getFloat("zoomFactor");
    }

    private void setZoomFactor(float val) {
        zoomFactor = val;
    }

    /**
     * Must run before drawing: onDraw's helpers use the properties and paints created here, and
     * diameterKm must be set before the size change that derives scaleKmPerPixel from it.
     */
    public void initialize(Bundle inst, MoonDrawProperties moonDrawProperties, float diameterKm, boolean showLabels, int drawType)
    {

        this.moonDrawProperties=moonDrawProperties;
        this.diameterKm=diameterKm;
        this.showLabels=showLabels;
        this.drawType=drawType;


        textSize = context.getResources().getDimension(R.dimen.PlanetMoonLabel);

        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        textPaint=new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.LTGRAY);

        shadowPaint=new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setTextSize(textSize);
        shadowPaint.setTextAlign(Paint.Align.CENTER);

        timeCounter=new TimeCounter(800L, 50L, 40F);

    }

    public void reset()
    {
        xCenterOffset=0F;
        yCenterOffset=0F;
        setZoomFactor(1F);
        this.invalidate();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        CANVAS_WIDTH=w;
        CANVAS_HEIGHT=h;


        xCenter=w/2F;
        yCenter=h/2F;


        // The whole diameterKm spans the view width: 2,000,000 km on a 1000 pixel view gives 2000
        // km per pixel at zoom 1.
        scaleKmPerPixel=diameterKm/CANVAS_WIDTH;

    }
    
    public void setMoonPositions(MoonPositions moonPositions)
    {
        this.moonPositions=moonPositions;
    }


    CoordinatesFloat3D coordCelestialObject = new CoordinatesFloat3D();
    CoordinatesFloat3D coordSunObject = new CoordinatesFloat3D();

    private void drawPlanetShadows(Canvas canvas)
    {
        canvas.save();

        if(moonDrawProperties.getBitmapPlanet()!=null)
        {
            // Converts bitmap pixels to screen pixels: a bitmap at 500 km per pixel on a 2000 km
            // per pixel view gives 0.25 at zoom 1 and 2.5 at zoom 10.
            imagePixelScale=zoomFactor*moonDrawProperties.getBitmapScalekmPixel()/scaleKmPerPixel ;

            float x=getProjectedX(0F);
            float y=getProjectedY(0F);
            Bitmap bitmapPlanet=moonDrawProperties.getBitmapPlanet();
            float dx=moonDrawProperties.getBitmapPlanet().getWidth()/2;
            float dy=moonDrawProperties.getBitmapPlanet().getHeight()/2;

            DrawingTools.drawScaledBitmap(canvas, bitmapPlanet, x, y, dx, dy, orientationEastWestFactor*imagePixelScale, orientationNorthSouthFactor*imagePixelScale, paint);
        }

        for(int i=0;i<moonDrawProperties.getNumMoons();i++)
        {
            // Dot radius comes from the moon's diameter in pixels, clamped to 2 to 5: a 1800 km
            // radius at 2000 km per pixel gives 1.8, raised to 2.
            float pixelSize = moonDrawProperties.getRadiusKM(i)*2F/scaleKmPerPixel;
            if(pixelSize>5F)
                pixelSize=5F;
            else if(pixelSize<2F)
                pixelSize=2F;

            // Shadows appear only for moons whose shadowVisible entry is set, as a black dot with
            // the moon's label one text height above it.
            if(moonPositions.shadowVisible.get(i))
            {
                float x=getProjectedX(moonPositions.coordXYZShadow.get(i).x);
                float y=getProjectedY(moonPositions.coordXYZShadow.get(i).y);
                canvas.drawCircle(x, y, pixelSize, shadowPaint);
                canvas.drawText(context.getString(moonDrawProperties.getLabelResId(i)), x, y-textSize, shadowPaint);
            }

        }
        canvas.restore();
    }

    /**
     * Input is in planet radii: times the planet radius gives km, divided by scaleKmPerPixel gives
     * unzoomed pixels, which the orientation factor may mirror. The pan offset is then subtracted
     * and the result zoomed about the view centre. Radius 70,000 km, 2000 km per pixel, x 10, zoom
     * 1 and no offset put the point 350 pixels right of centre.
     */
    private float getProjectedX(float x)
    {
        return xCenter-zoomFactor*(xCenterOffset-orientationEastWestFactor*(moonDrawProperties.getRadiusKMPlanet()*x)/scaleKmPerPixel);
    }

    /**
     * Screen y grows downward, so a positive planet y moves up the screen when the north-south
     * factor is 1.
     */
    private float getProjectedY(float y)
    {
        return yCenter+zoomFactor*(yCenterOffset-orientationNorthSouthFactor*(moonDrawProperties.getRadiusKMPlanet()*y)/scaleKmPerPixel);
    }

    /**
     * Turns a screen position into an unzoomed offset in the same units as xCenterOffset, so
     * assigning the result to the offset centres that point.
     */
    private float getInverseProjectedX(float x)
    {
        return xCenterOffset+(x-xCenter)/zoomFactor;
    }

    private float getInverseProjectedY(float y)
    {
        return yCenterOffset+(yCenter-y)/zoomFactor;
    }

    private void drawMoon(Canvas canvas, int i)
    {
        float pixelSize = moonDrawProperties.getRadiusKM(i)*2F/scaleKmPerPixel;
        if(pixelSize>5F)
            pixelSize=5F;
        else if(pixelSize<2F)
            pixelSize=2F;

        // The paint is shared, so the colour chosen here also colours the label in the letter
        // mode.
        if(moonPositions.eclipsed.get(i))
            paint.setColor(Color.DKGRAY);
        else
            paint.setColor(moonDrawProperties.getColor(i));

        float x1=getProjectedX(moonPositions.coordXYZ.get(i).x);
        float y1=getProjectedY(moonPositions.coordXYZ.get(i).y);
        // Only the circle and circle-with-letter modes draw here; other drawType values leave the
        // moon undrawn.
        switch(drawType)
        {
            case DRAW_CIRCLES:
                canvas.drawCircle(x1, y1, pixelSize, paint);
                break;
            case DRAW_CIRCLES_LETTER:
                canvas.drawText(context.getString(moonDrawProperties.getLabelResId(i)), x1+2, y1+textSize-2, paint);

            canvas.drawCircle(x1, y1, pixelSize, paint);
                break;
        }
    }

    public void centerMoon(int selection)
    {
        // Zoom is set first; the inverse projection divides by that same zoom, so the offset
        // becomes the moon's own unzoomed position and the moon is centred at zoom 9.
        setZoomFactor(9F);

        float x1=getProjectedX(moonPositions.coordXYZ.get(selection).x);
        float y1=getProjectedY(moonPositions.coordXYZ.get(selection).y);

        xCenterOffset=getInverseProjectedX(x1);
        yCenterOffset=getInverseProjectedY(y1);

        invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {

        // Nothing is drawn before setMoonPositions. Bodies drawn later cover earlier ones, so the
        // order from getIndicesSorted decides which overlaps are on top.
        if(moonPositions==null)
            return;

        // index 0 stands for the planet with its moon shadows, the others for the moons
        for(int i:moonPositions.getIndicesSorted())
        {
            if(i==0)
                drawPlanetShadows(canvas);
            else
                drawMoon(canvas, i-1);
        }


    }

    public void setShowLabels(boolean status)
    {
        this.showLabels=status;
    }

    /**
     * Flips the sign used by the projection and the bitmap scale so the view mirrors horizontally,
     * then redraws.
     */
    public void setOrientationEastWest(boolean orientationEastWest)
    {
        this.orientationEastWest=orientationEastWest;
        if(orientationEastWest)
            orientationEastWestFactor=1F;
        else
            orientationEastWestFactor=-1F;
        invalidate();
    }

    public void setOrientationNorthSouth(boolean orientationNorthSouth)
    {
        this.orientationNorthSouth=orientationNorthSouth;
        if(orientationNorthSouth)
            orientationNorthSouthFactor=1F;
        else
            orientationNorthSouthFactor=-1F;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handle touch events here
        int count = event.getPointerCount();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                timeCounter.down(event.getX(), event.getY());
                currentX=event.getX();
                currentY=event.getY();
                mode=DRAG;
                previousX=currentX;
                previousY=currentY;
                checkBoundaries();
                return true;
            case MotionEvent.ACTION_MOVE:


                if(!timeCounter.isLongerThanDownTimeLimit())
                    return true;

                if(mode == ZOOM) {
                    float newDist = spacing(event);

                    // A spacing of 10 pixels or less skips zooming and falls through to the pan
                    // code, which does nothing in ZOOM mode. This includes 0 when fewer than two
                    // pointers are down.
                    if (newDist > 10F) {
                        midPoint(midPoint,event);
                        // oldDist stays fixed during the gesture, so each move multiplies the zoom
                        // again by the tenth root of the spread ratio. Fingers held at twice their
                        // starting distance multiply zoom by about 1.072 per move event.
                        setZoomFactor(
                                (float)(zoomFactor*(Math.pow(newDist/oldDist, 0.1))) );
                        timeCounter.addDrag(event.getX()-previousX, event.getY()-previousY);
                        previousX=currentX;
                        previousY=currentY;
                        checkBoundaries();
                        invalidate();
                        return true;
                    }
                }

                currentX=event.getX();
                currentY=event.getY();
                float diffX=currentX-previousX;
                float diffY=currentY-previousY;

                timeCounter.addDrag(diffX, diffY);

                if((mode == DRAG) && (!timeCounter.noDragDetected())) {

                    // The offset moves against the finger in unzoomed units, so content follows
                    // it: dragging 30 pixels right at zoom 2 lowers the offset by 15 and shifts
                    // projected points 30 pixels right. y is added because the projection inverts
                    // y.
                    xCenterOffset-=diffX/zoomFactor;
                    yCenterOffset+=diffY/zoomFactor;

                }

                previousX=currentX;
                previousY=currentY;

                checkBoundaries();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:

                // a single tap zooms in at the tapped point or back out
                if((!timeCounter.isDoubleTap()) && (timeCounter.noDragDetected()))
                {
                    // Uses the last down or move position, not the up event's own coordinates.
                    float x=getInverseProjectedX(currentX);
                    float y=getInverseProjectedY(currentY);

                    xCenterOffset=x;
                    yCenterOffset=y;

                    // A tap at zoom 3 jumps to 10 and a tap at zoom 9 goes back to 1, both centred
                    // on the tapped point.
                    if(zoomFactor<=5F)
                        setZoomFactor(10F);
                    else
                        setZoomFactor(1F);

                    mode=NONE;

                }

                timeCounter.up();
                previousX=currentX;
                previousY=currentY;
                mode=NONE;

                checkBoundaries();
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                mode = ZOOM;
                return true;
            case MotionEvent.ACTION_POINTER_UP:

                // The mode stays NONE afterwards, so the remaining finger does not pan until a new
                // first touch starts a drag.
                mode = NONE;

                invalidate();
                checkBoundaries();

                return true;

        }


        return true;
    }


    protected PointF midPoint = new PointF();

    private float spacing(MotionEvent event) {
        if(event.getPointerCount()<2)
            return 0f;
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


    private void midPoint(PointF point, MotionEvent event) {
        if(event.getPointerCount()<2)
            return;
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Zoom is clamped first because the pan limit scales with it: on a 1000 pixel wide view at
     * zoom 2 the x offset is kept within -1000 to 1000.
     */
    private void checkBoundaries()
    {
        if (zoomFactor < 1F)
        {
            setZoomFactor(1F);
        } else if (zoomFactor > 20F)
        {
            setZoomFactor(20F);
        }

        if(xCenterOffset<-zoomFactor*CANVAS_WIDTH/2F)
            xCenterOffset=-zoomFactor*CANVAS_WIDTH/2F;
        else if(xCenterOffset>zoomFactor*CANVAS_WIDTH/2F)
            xCenterOffset=zoomFactor*CANVAS_WIDTH/2F;
        if(yCenterOffset<-zoomFactor*CANVAS_HEIGHT/2F)
            yCenterOffset=-zoomFactor*CANVAS_HEIGHT/2F;
        else if(yCenterOffset>zoomFactor*CANVAS_HEIGHT/2F)
            yCenterOffset=zoomFactor*CANVAS_HEIGHT/2F;
    }

}
