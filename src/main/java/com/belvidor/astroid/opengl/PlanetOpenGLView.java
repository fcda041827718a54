/*
 * Shows one solar-system body in an OpenGL ES 1.x surface from an eye point that follows the date
 * position supplied by a DatePositionModel, with the Sun drawn too and the Earth added in normal
 * mode. Touch events on the UI thread turn one-finger drags into pending orbit rotations, and
 * pinches or vertical drags into field-of-view changes, which the inner renderer applies on the GL
 * thread at the next frame. The two threads share the touch points, dragFlag and pinchFlag under a
 * lock on currentTouchPoint, and also read fieldOfView and eyeposition. initialize must be called
 * once after construction: it builds and attaches the renderer, sets the render mode and registers
 * for date changes. Field-of-view changes are reported to registered listeners as major and minor
 * axis angles.
 */
package com.belvidor.astroid.opengl;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.EarthObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlanetOpenGLView extends GLSurfaceView implements DatePositionObserver {

	public static final String DISPLAY_MODE = "DisplayMode";
	public static final int NORMAL_DISPLAY_MODE = 0;
	public static final int STATIC_DISPLAY_MODE = 1;

	public static final int NORMAL_ZOOM_MODE = 0;
	public static final int DRAG_ZOOM_MODE = 1;

	/**
	 * Scene units per kilometre: distances in AU are multiplied by 149597870.7 km and then by
	 * this, so 1 AU becomes about 1495.98 units.
	 */
	public static final double DISTANCE_SCALE = 0.00001;
	public static final float STANDARD_FOV = 30.0f;

    /**
     * 180 divided by pi, used to convert the position angle and half the field of view between
     * radians and degrees.
     */
    static final double DEGREES_PER_RADIAN = 57.2957795130823208767981548141052;

    /**
     * Indices into eyeposition and into the four-element screen-location arrays.
     */
    static int X_INDEX = 0;
    static int Y_INDEX = 1;
    static int Z_INDEX = 2;
    static int RADIUS_INDEX = 3;

    private ArrayList<OnFOVChangedListener> onFOVChangedListeners = new ArrayList<OnFOVChangedListener>();

    public Context context;
    protected SolarSystemOpenGLRenderer renderer;

	/**
	 * Must run once after the constructor, which sets context; touchDragScale comes from the
	 * display density.
	 */
	public void initialize(SolarSystemObject planet, int displayMode, int zoomMode, double fieldOfView, DatePositionModel model){
        this.displayMode = displayMode;
        this.fieldOfView = fieldOfView;
		// Stored before the renderer is built because the renderer's constructor reads
		// model.getDatePosition().
		this.model = model;
        this.zoomMode = zoomMode;
        touchDragScale = context.getResources().getDisplayMetrics().density;

		// The renderer constructor already sets a mode-dependent field of view and notifies
		// listeners, on this thread.
		renderer = new SolarSystemOpenGLRenderer(context, planet);
		setRenderer(renderer);

        // Comes after setRenderer because GLSurfaceView only accepts setRenderMode once a renderer
        // is set.
        setDisplayMode(displayMode);

        model.registerDatePositionObserver(this);
    }
    
    /**
     * Static mode redraws only on requestRender (touch, date change), normal mode redraws every
     * frame; the renderer then resets the field of view for the mode.
     */
    public void setDisplayMode(int displayMode){
        this.displayMode = displayMode;
    	if (displayMode == STATIC_DISPLAY_MODE){
    		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    	}
    	else{
    		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    	}
		renderer.setDisplayMode(displayMode);
    }
    
    public PlanetOpenGLView(Context context, AttributeSet attributes){
    	super(context, attributes);
        this.context = context;
    }

    float m_ScreenRadius;
    float m_Zoom;
    float m_LastZoom = 0;
    static int NONE = 0;
    static int DRAG = 1;
    /**
     * gesture is the UI-thread touch state (NONE, DRAG or ZOOM); gestureMode tells the renderer
     * which pending flag, DRAG_GESTURE or PINCH_GESTURE, to consume.
     */
    int gesture = NONE;
    int gestureMode = 0;
    static int ZOOM = 2;
    /**
     * Final because it is the lock shared by the touch handlers and onDrawFrame; it and
     * lastTouchPoint hold the drag endpoints in screen pixels.
     */
    final PointF currentTouchPoint = new PointF();
    PointF midPoint = new PointF();
    PointF lastTouchPoint = new PointF();
    float zoomBias = (float) 0.01;
    /**
     * Static so the renderer sees it: 1 means a drag rotation waits for onDrawFrame, 0 after it is
     * applied or when a new touch begins.
     */
    static int dragFlag;
    float oldDist = 0;
    private int zoomMode = 0;
    private int displayMode = 0;
    static int DRAG_GESTURE = 1;
    static int PINCH_GESTURE = 2;
    /**
     * Y of the ACTION_DOWN point; drag-zoom divides it by the current y.
     */
    float oldTouchPointy;
    private DatePositionModel model;
    private DatePosition datePosition;

    private float touchDragScale;
    /**
     * Set to 1 by each setFieldOfView and cleared by onDrawFrame during a pinch.
     */
    static int pinchFlag;

    public float posX;
    public float posY;
    final float minFOV = 0.00001f;
    final float maxFOV = 80.0f;
    
    /**
     * Reads pointers 0 and 1, so the event must carry at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
     }
    
    /**
     * Writes the average of pointers 0 and 1 into the caller's PointF instead of allocating one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        final float x = event.getX(0) + event.getX(1);
        final float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
     }

     /**
      * One-finger zoom: the FOV scales with startY/currentY, so moving up from y=400 to y=200
      * doubles startFOV (zoom out) and moving down to y=800 halves it.
      */
     private boolean handleDragZoomGesture(MotionEvent event){
         boolean consumed = false;

         final float y = event.getY();
         m_Zoom = oldTouchPointy / y;
         // Both branches store m_Zoom, so m_LastZoom just follows the latest ratio.
         if( m_Zoom > m_LastZoom ) {
               m_LastZoom = m_Zoom;
         }
         else if( m_Zoom <= m_LastZoom ) {
        	 m_LastZoom = m_Zoom;
         }

         currentFOV = startFOV * m_Zoom;
    	 gestureMode = PINCH_GESTURE;

        // Out-of-range results, including infinity when y is 0, leave the field of view unchanged
        // and return false, which onTouchEvent reports as not consumed.
        if (currentFOV >= 0.00001f && currentFOV <= 80.0f){
            renderer.setFieldOfView(currentFOV);
            if (displayMode == STATIC_DISPLAY_MODE){
                this.requestRender();
            }
            consumed = true;
        }
        return consumed;
     }

     /**
      * Scales the FOV captured at POINTER_DOWN by oldDist/newDist: spreading fingers from 200 to
      * 400 px gives 0.5, taking 30 degrees to 15 (zoom in); pinching together zooms out.
      */
     private boolean handlePinchGesture(MotionEvent event){
         final boolean handled;

         float newDist = spacing(event);

            m_Zoom = oldDist / newDist;
          if( m_Zoom > m_LastZoom ) {
   			m_LastZoom = m_Zoom;
          }
          else if( m_Zoom <= m_LastZoom ) {
     		  m_LastZoom = m_Zoom;
          }

          // Built from startFOV rather than the current value, so each move sets an absolute zoom
          // for the whole gesture.
          currentFOV = startFOV * m_Zoom;
		  lastTouchPoint = midPoint;
		  gestureMode = PINCH_GESTURE;

          // Same bounds as drag-zoom; a rejected value keeps the old field of view and returns
          // false.
          if (currentFOV >= 0.00001f && currentFOV <= 80.0f){
              renderer.setFieldOfView(currentFOV); 

              if (displayMode == STATIC_DISPLAY_MODE){
            	  this.requestRender();
              }
                  
              handled = true;
          }
          else{
              handled = false;
          }
          return handled;
     }

     /**
      * Shifts the previous position into lastTouchPoint unless a rotation is still pending, so the
      * renderer rotates by the distance moved since the last applied rotation, not since
      * ACTION_DOWN. dragFlag marks one pending rotation, which onDrawFrame consumes.
      */
     private boolean handleDragGesture(MotionEvent event){
         boolean handled = false;

         // Same lock as onDrawFrame, so the GL thread never sees one point updated without the
         // other or without the flag.
         synchronized (currentTouchPoint){
            if (dragFlag == 0){
    	    lastTouchPoint.x = currentTouchPoint.x;
    	    lastTouchPoint.y = currentTouchPoint.y;
            }
            currentTouchPoint.x = event.getX();
            currentTouchPoint.y = event.getY();

            gestureMode = DRAG_GESTURE;
            dragFlag = 1;
         }
            handled = true;
            if (displayMode == STATIC_DISPLAY_MODE){
            	this.requestRender();
            }
      return handled;
     }
     
 	
    public boolean onTouchEvent(MotionEvent e){
    	boolean consumed = true;  //already consumed by default

	        // Masking strips the pointer-index bits, so multi-touch actions reach their cases.
	        switch(e.getAction() & MotionEvent.ACTION_MASK){
	        case MotionEvent.ACTION_MOVE:{
	             // In static mode the move is ignored but still reported as consumed.
	             if(gesture == DRAG ) { //dragging
	            	 if (displayMode == STATIC_DISPLAY_MODE){
	            		 ; //don't do a drag in static display mode
	            	 }
	            	 else{
	                		 consumed = handleDragGesture(e);
	            	 }
	             }
	             else if(gesture == ZOOM) { //pinching
	            	 if (zoomMode == DRAG_ZOOM_MODE){
	            		 consumed = handleDragZoomGesture(e);
	            	 }
	            	 else{
	            		 consumed = handlePinchGesture(e);
	            	 }
	             }
	             break;
	       }
	        // In drag-zoom mode the whole one-finger gesture is a zoom, so the starting FOV is
	        // captured here; otherwise the touch starts an orbit drag.
	        case MotionEvent.ACTION_DOWN:{
	             oldTouchPointy = e.getY();
	             synchronized (currentTouchPoint){
	                 // A new touch starts from its own point, not from a rotation still pending.
	                 dragFlag = 0;
	                 currentTouchPoint.x = e.getX();
	                 currentTouchPoint.y = e.getY();
	             }

	             if (zoomMode == DRAG_ZOOM_MODE){
	            	 gesture = ZOOM;
	                 startFOV = renderer.getFieldOfView();
	            	 lastTouchPoint.x = e.getX();
	            	 lastTouchPoint.y = e.getY();
	            	 
	             }
	             else{
	            	 gesture = DRAG;
	             }
	                break;
	        }
	        case MotionEvent.ACTION_POINTER_DOWN:{
                // one finger already down;, two-finger pinch/zoom is reached
 	        	if (zoomMode == NORMAL_ZOOM_MODE){
		        	// Only normal zoom mode pinches; spacing and FOV are captured so
		        	// handlePinchGesture scales relative to them, and both points are set to the
		        	// midpoint so a later drag delta starts from zero.
		        	oldDist = spacing(e);
		            midPoint(midPoint, e);
		            gesture = ZOOM;
		            
		            startFOV = renderer.getFieldOfView();
	 	        	lastTouchPoint.x = midPoint.x;
	 	        	lastTouchPoint.y = midPoint.y;
	 	        	currentTouchPoint.x = midPoint.x;
	 	        	currentTouchPoint.y = midPoint.y;
 	        	}

                break;
	        }
        // ACTION_UP has no break and falls through, so lifting the last finger or an extra one
        // ends the gesture the same way.
        case MotionEvent.ACTION_UP:{
        }
        case MotionEvent.ACTION_POINTER_UP:{
             gesture = NONE;
             
             lastTouchPoint.x = e.getX();
             lastTouchPoint.y = e.getY();
             break;
	        }
	        }

    	return consumed;
    }
    
    /**
     * Stores datePosition.copy() rather than the passed object, moves the eye while keeping its
     * offset from the planet, and asks for a redraw, which static mode needs; setPosition does
     * nothing until the surface exists.
     */
    public void onDatePositionChanged(Context context, DatePosition datePosition){
    	this.datePosition = datePosition.copy();

        renderer.setPosition(false);
        requestRender();
    }

    /**
     * Reports fieldOfView*scale as the major-axis angle and that divided by aspectRatio as the
     * minor: 40 degrees on a 1.5 aspect gives 40 and about 26.7. Runs on whichever thread calls
     * it.
     */
    public void notifyOnFOVChangedListeners(){
        for (OnFOVChangedListener onFOVChangedListener : onFOVChangedListeners){
            onFOVChangedListener.onFOVChanged(fieldOfView * scale, fieldOfView * scale / aspectRatio);
        }
    }
    public void registerOnFOVChangedListener(OnFOVChangedListener onFOVChangedListener){
        onFOVChangedListeners.add(onFOVChangedListener);
    }
    /**
     * Removes the first entry equal to the listener; a listener that was never registered is
     * ignored.
     */
    public void unregisterOnFOVChangedListener(OnFOVChangedListener onFOVChangedListener){
        int index = onFOVChangedListeners.indexOf(onFOVChangedListener);
        if (index >= 0){
            onFOVChangedListeners.remove(index);
        }
    }

    /**
     * Read by the following touch events to pick between one-finger zoom and pinch.
     */
    public void setZoomMode(int zoomMode){
        this.zoomMode = zoomMode;
    }

    /**
     * Keeps the reference as given, unlike onDatePositionChanged, and neither moves the eye nor
     * redraws.
     */
    public void setDatePosition(DatePosition datePosition){
        this.datePosition = datePosition;
    }

    public interface OnFOVChangedListener{
        public void onFOVChanged(double majorAxisAngle, double minorAxisAngle);
    }

    /**
     * Width over height, recomputed by setClipping every frame.
     */
    float aspectRatio = 1;
    /**
     * startFOV is captured when a zoom gesture starts; currentFOV is the candidate computed on
     * each move.
     */
    double startFOV = 0, currentFOV = 0;
    /**
     * Horizontal field of view in degrees, written by touch handlers and read on the GL thread by
     * setClipping each frame.
     */
    double fieldOfView = 30.0;
    private double scale = 1;

    /**
     * Created on the GL thread in onSurfaceCreated and null before that; setPosition checks sun
     * for this reason.
     */
    OpenGLPlanet planet;
    OpenGLPlanet earth;
    OpenGLPlanet sun;

    CreateTexture CT = new CreateTexture();
    int flareSource = 0;
    float glareRotationAngle = 0;

    /**
     * Runs on the GL thread: onSurfaceCreated builds the bodies and light, onSurfaceChanged keeps
     * the viewport size, and each onDrawFrame rebuilds clipping, applies any pending drag and
     * draws.
     */
    public class SolarSystemOpenGLRenderer implements Renderer{

        private SolarSystemObject solarSystemObject;
        private SolarSystemObject sunObject;
        private SolarSystemObject earthObject;
        public float m_SunDepth = -10;
        GL10 m_GL = null;
        public Context context;
        float zNear;
        float zFar;

        public SolarSystemOpenGLRenderer(Context context, SolarSystemObject solarSystemObject){
            this.context = context;
            this.solarSystemObject = solarSystemObject;
            sunObject = new SunObject();
            earthObject = new EarthObject();

            // Reads the outer model, so the view must have stored it before this constructor runs.
            datePosition = model.getDatePosition();

            setDisplayMode(displayMode);
        }

        /**
         * Static mode frames 1.5 apparent diameters: 40 arcsec gives 40*1.5/3000 = 0.02 degrees at
         * scale 1. Normal mode always gets 30*40/30 = 40 degrees.
         */
        public void setDisplayMode(int displayMode){
            solarSystemObject.getTopocentricEquatorialCoordinates(datePosition);
            if (displayMode == STATIC_DISPLAY_MODE){
                setFieldOfView((solarSystemObject.getGeocentricDiameterArcsec()*1.5)/(3000*scale));
            }
            else{
                setFieldOfView(STANDARD_FOV * 40/STANDARD_FOV);
            }
        }

        /**
         * Orbits the eye around the planet by the drag since lastTouchPoint: the Miniglu
         * orientation is turned about X by the vertical drag and about Y by the horizontal drag,
         * and the eye becomes the planet position plus (0, 0, eye-to-planet distance) multiplied
         * by the transposed rotation matrix. Only eyeposition changes; lookAtTarget then aims at
         * the planet.
         */
        public void setHoverPosition(GL10 gl, int gesture, PointF currentTouchPoint, PointF lastTouchPoint, OpenGLPlanet thePlanet){
            Quaternion orientation = new Quaternion(0, 0, 0, 1);
            Vector3 rotaxis = new Vector3(0, 0, 0);
            Vector3 position = new Vector3(0, 0, 0);
            Vector3 target = new Vector3(0, 0, 0);
            Vector3 hoverRotion = new Vector3(0,0,0);

            Vector3 temp = new Vector3(0,0,0);
            double[][] matrix = new double[3][3];

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            Quaternion currentOrientation = Miniglu.gluGetOrientation();

            //position here refers to the observer
            position.x = eyeposition[0];
            position.y = eyeposition[1];
            position.z = eyeposition[2];
            //target refers to the planet
            target.x = thePlanet.pos[0];
            target.y = thePlanet.pos[1];
            target.z = thePlanet.pos[2];

            rotaxis.x = target.x - position.x;
            rotaxis.y = target.y - position.y;
            rotaxis.z = target.z - position.z;

            //Calc the distance between the target and me
            hoverRotion.z = temp.Vector3Distance(target,position);

            float WindowWidthZDistance = origwidth / 300.0f;

            //Translate ScreenVector to globeVector
            double x = (currentTouchPoint.x - lastTouchPoint.x) / touchDragScale;
            double y = (currentTouchPoint.y - lastTouchPoint.y) / touchDragScale;

            gl.glMatrixMode(GL10.GL_MODELVIEW);

            // On a 1200-px-wide surface the gain is 1200/300*2 = 8.
            double dragGain = WindowWidthZDistance * 2.0f;
            double screenSize = 300.0f;

            // vertical drag rotates about the X axis (quaternion half angle)
            double halfAngleX = y * dragGain / screenSize / 2.0 * 0.5;
            // With that gain a 150 dp vertical drag gives 150*8/300/2*0.5 = 1 rad half angle, a 2
            // rad turn; the horizontal formula lacks the /2, so horizontal drags turn twice as
            // far.
            temp.x = Math.sin(halfAngleX);
            temp.y = 0;
            temp.z = 0;
            Quaternion rot1 = new Quaternion(temp.x, temp.y, temp.z, Math.cos(halfAngleX)).mulThis(currentOrientation);

            // horizontal drag rotates about the Y axis (quaternion half angle)
            double halfAngleY = dragGain * x / screenSize * 0.5;
            temp.x = 0;
            temp.y = Math.sin(halfAngleY);
            temp.z = 0;
            Quaternion rot2 = new Quaternion(temp.x, temp.y, temp.z, Math.cos(halfAngleY)).mulThis(rot1);

            // place the eye at the hover distance from the planet, rotated by the inverse orientation
            Vector3 offset = rot2.Matrix3MultiplyVector3(rot2.tranposeMatrix(rot2.toMatrix()), hoverRotion);
            eyeposition[0] = target.x + offset.x;
            eyeposition[1] = target.y + offset.y;
            eyeposition[2] = target.z + offset.z;
        }

        public double getFieldOfView(){

            return fieldOfView;
        }
        /**
         * Every caller sets pinchFlag and notifies listeners on its own thread; the projection
         * takes the new value at the next frame's setClipping.
         */
        public void setFieldOfView(double dpFov){

            fieldOfView = dpFov;
            pinchFlag = 1;

            PlanetOpenGLView.this.notifyOnFOVChangedListeners();
        }

        /**
         * GLSurfaceView calls this after onSurfaceCreated, so the three bodies exist; the size is
         * kept for setClipping, correctForJitter and the drag gain.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height){
            gl.glViewport(0, 0, width, height);

            origwidth = width;
            origheight = height;

            planet.setDisplayDimensions(width, height);
            earth.setDisplayDimensions(width, height);
            sun.setDisplayDimensions(width, height);

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            setClipping(gl, width, height);


            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
        }

        public class CGRect{
            CGPoint point;
            CGSize size;
        }
        public class CGPoint{
            float x;
            float y;
        }
        public class CGSize{
            float width;
            float height;
        }
        /**
         * Aims from eyeposition at the planet's centre with +Y as the up direction.
         */
        public void lookAtTarget(GL10 gl, OpenGLPlanet theplanet){
            Miniglu.gluLookAt(gl,
                    eyeposition[X_INDEX],
                    eyeposition[Y_INDEX],
                    eyeposition[Z_INDEX],
                    theplanet.pos[0],
                    theplanet.pos[1],
                    theplanet.pos[2],
                    0.0f, 1.0f, 0.0f);
        }
        private void setClipping(GL10 gl, int width, int height){
            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            gl.glEnable(GL10.GL_NORMALIZE);
            aspectRatio = (float) width / (float) height;
            // Half-width of the frustum at zNear for a horizontal fieldOfView; the height divides
            // by aspectRatio. With zNear 0.0748, 40 degrees and aspect 1.5: tan(20°)=0.364,
            // half-width 0.0272, half-height 0.0181.
            final float nearPlane = (float) (zNear*Math.tan(fieldOfView/(2 * DEGREES_PER_RADIAN)));
        	gl.glFrustumf(-nearPlane, nearPlane, -nearPlane/aspectRatio, nearPlane/aspectRatio, zNear, zFar);
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            ((Activity) context).runOnUiThread(new Runnable(){
            	public void run(){
            		PlanetOpenGLView.this.notifyOnFOVChangedListeners();
            	}
            });
        }
        int origwidth;
        int origheight;

        /**
         * Eye position in scene units, written by setPosition and setHoverPosition and read by
         * lookAtTarget and the bodies' computePosition.
         */
        double[] eyeposition = new double[]{0,0,0};

        float angle = 0.0f;
        /**
         * Builds the bodies with the live GL context, so it must run on the GL thread; zeroing the
         * touch points keeps an old drag delta out of the new surface, and setPosition(true)
         * places the first eye point.
         */
        private void initGeometry(GL10 gl){
        	currentTouchPoint.x = 0;
        	currentTouchPoint.y = 0;

        	lastTouchPoint.x = 0;
        	lastTouchPoint.y = 0;

            planet = OpenGLPlanetFactory.getOpenGLPlanet(solarSystemObject, context, gl, false);
            sun = OpenGLPlanetFactory.getOpenGLPlanet(sunObject, context, gl, false);
            earth = OpenGLPlanetFactory.getOpenGLPlanet(earthObject, context, gl, false);

            setPosition(true);

            sun.setDisplayMode(displayMode);
            earth.setDisplayMode(displayMode);
            planet.setDisplayMode(displayMode);
        }

        /**
         * Static mode puts the eye at the origin. Normal mode records the planet's offset from the
         * old eye, recomputes the bodies, then rebuilds the eye from the planet's heliocentric
         * coordinates, either in front of the planet or by subtracting the recorded offset.
         */
        public void setPosition(boolean reversePosition){
            if (sun == null){
                return;
            }

            if (displayMode == STATIC_DISPLAY_MODE){
                scale = 1;
                eyeposition[X_INDEX] = 0;
                eyeposition[Y_INDEX] = 0;
                eyeposition[Z_INDEX] = 0;
            }
            else{
                scale = 1;

                // Taken before computePosition moves planet.pos, so these are offsets from the
                // previous eye.
                double apElevation = planet.pos[0] - eyeposition[0];
                double aeElevation = planet.pos[1] - eyeposition[1];
                double planetElevation = planet.pos[2] - eyeposition[2];

                sun.computePosition(datePosition,
                        eyeposition,
                        scale);
                earth.computePosition(datePosition,
                        eyeposition,
                        scale);
                planet.computePosition(datePosition,
                        eyeposition,
                        scale);

                Coordinates3D plnetCoords = planet.getCoordHeliocentric();
                Coordinates3D earthCoords;
                if (reversePosition){
                    // place the eye ten planet radii in front of the planet
                    double distanceEarth = planet.getCoordHeliocentric().getDistance();
                    double degreeRadiusOfPlanet =  planet.getRadius() * 10;
                    plnetCoords.setZ(distanceEarth - degreeRadiusOfPlanet);

                    earthCoords = SphericalMath.getSphericalToCarth(plnetCoords);

                }
                else{
                    earthCoords = SphericalMath.getSphericalToCarth(plnetCoords);
                    // The offsets are passed as z, x, y, the same rotation of axes the remap below
                    // applies, where eye X, Y, Z come from Y, Z, X.
                    earthCoords.add(-planetElevation, -apElevation, -aeElevation);
                }
                eyeposition[X_INDEX] = earthCoords.getY();
                eyeposition[Y_INDEX] = earthCoords.getZ();
                eyeposition[Z_INDEX] = earthCoords.getX();
            }
        }

        /**
         * Reads sun's position buffer, so it must follow initGeometry. The light is white with 0.5
         * alpha, the material diffuse colour is cyan, and two-sided lighting is off.
         */
        private void initLighting(GL10 gl){
            //set position of light
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, sun.getPositionFloatBuffer());

            //set color for diffuse light
            final FloatBuffer diffuse = makeFloatBuffer(new float[]{1.0f, 1.0f, 1.0f, 0.5f});

            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuse);

          gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE,
                  makeFloatBuffer(new float[]{ 0.0f, 1.0f, 1.0f, 1.0f }));

            //smooth shader mode
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glLightModelf(GL10.GL_LIGHT_MODEL_TWO_SIDE, 0);
            //turn on the lighting
            gl.glEnable(GL10.GL_LIGHTING);
            //enable light 0
            gl.glEnable(GL10.GL_LIGHT0);
            gl.glLoadIdentity();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config){
            // Geometry comes before lighting because lighting needs sun; back faces are culled and
            // depth is tested with LEQUAL.
            gl.glDisable(GL10.GL_DITHER);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                    GL10.GL_NICEST);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glCullFace(GL10.GL_BACK);
          gl.glShadeModel(GL10.GL_SMOOTH);
          gl.glEnable(GL10.GL_DEPTH_TEST);
          gl.glDepthFunc(GL10.GL_LEQUAL);

            initGeometry(gl);

            initLighting(gl);

            //texture loading
            flareSource = CT.createTexture(gl, context, R.drawable.glare1);
        }

        @SuppressWarnings("all")
        protected FloatBuffer makeFloatBuffer(float[] arr) {
            final int sizeOfFloat = 4;
            ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*sizeOfFloat);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer fb = bb.asFloatBuffer();
            fb.put(arr);
            fb.position(0);
            return fb;
        }


        /**
         * Keeps the planet centred in static mode: projects its centre with the look-at applied
         * inside a push/pop, measures the pixel offset from the screen centre, and translates by
         * that offset in scene units at the planet's distance.
         */
        public void correctForJitter(GL10 gl){
            double[] newMins = new double[4];
            gl.glPushMatrix();
            lookAtTarget(gl, planet);
            final int limit = 0;
            Miniglu.gluGetScreenLocation(gl, planet.pos[0], planet.pos[1], planet.pos[2], limit, true, newMins);

            double displayCenterX = 0.5 * origwidth; //to essentially halve it
            double displayCenterY = 0.5 * origheight;

            double offsetX = newMins[X_INDEX] - displayCenterX;
            double offsetY = displayCenterY - newMins[Y_INDEX];

            double fovRad = fieldOfView * (Math.PI / 180);//radians
            // Width of the view at the planet's distance in AU. For 0.02 degrees at 1 AU on a
            // 1000-px surface: h ≈ 3.49e-4 AU, about 52.2 km per pixel, then 5.22e-4 scene units
            // per pixel after DISTANCE_SCALE.
            double h = 2 * planet.getDistance() * (Math.sin(fovRad/2));

            double widthOfScreenInAu;

            widthOfScreenInAu = (h / origwidth) * 149597870.7; // 1 AU = 149597870.7 km

            widthOfScreenInAu *= DISTANCE_SCALE;

            // Popped before translating so the measuring look-at is not applied twice; the
            // translation stays under the rotation and look-at that execute adds.
            gl.glPopMatrix();
            gl.glTranslatef(-(float) (offsetX*widthOfScreenInAu), -(float) (offsetY*widthOfScreenInAu), 0);
        }

        /**
         * Recomputes sun and planet for the current eye every frame, then builds the modelview:
         * jitter correction in static mode, a roll about the view axis by the negated position
         * angle, then the look-at; Earth is positioned and drawn only in normal mode.
         */
        public void execute(GL10 gl){
            double[] sunScreenLocation = new double[4];
            double[] planetScreenLocation = new double[4];

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            sun.computePosition(datePosition, eyeposition, scale);
            planet.computePosition(datePosition, eyeposition, scale);

            if (displayMode == STATIC_DISPLAY_MODE){
                correctForJitter(gl);
            }

            gl.glRotatef((float) (solarSystemObject.getPositionAngle() * DEGREES_PER_RADIAN * -1), 0, 0, 1);

            lookAtTarget(gl, planet);


            sun.execute(gl, true, eyeposition, fieldOfView, sunScreenLocation);
            planet.execute(gl, true, eyeposition, fieldOfView, planetScreenLocation);

            if (displayMode == NORMAL_DISPLAY_MODE){
                earth.computePosition(datePosition, eyeposition, scale);
                earth.execute(gl, true, eyeposition, fieldOfView, sunScreenLocation);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl){
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();

            gl.glClearColor(0, 0, 0, 1.0f);

            computeNearFarClippingPlanes();
            setClipping(gl, origwidth, origheight);

            // Consumes at most one pending action under the touch lock: a pinch only clears
            // pinchFlag, and a drag applies one rotation then clears dragFlag so handleDragGesture
            // starts the next delta from the current point.
            synchronized (currentTouchPoint){
            if (PlanetOpenGLView.this.gestureMode == PlanetOpenGLView.PINCH_GESTURE &&
            	pinchFlag == 1){
            	pinchFlag = 0;
            }
            else if (PlanetOpenGLView.this.gestureMode == PlanetOpenGLView.DRAG_GESTURE &&
            		dragFlag == 1){
            	setHoverPosition(gl, 0, currentTouchPoint, lastTouchPoint, planet);
            	dragFlag = 0;
            }
            }

            execute(gl);
        }

        /**
         * Static mode brackets the body: beyond 1 AU near and far are distance/1.2 and
         * distance*1.2, so at 5 AU zNear ≈ 6233 and zFar ≈ 8976 units; nearer bodies use 0.002 to
         * 2 AU. Normal mode spans 0.00005 to 33 AU, about 0.0748 to 49367 units.
         */
        public void computeNearFarClippingPlanes(){
            final double nearBody;
            final double farBody;

            if (displayMode == STATIC_DISPLAY_MODE){
                final double object_radius_au = solarSystemObject.getDistanceAU() * scale;
                if (object_radius_au < scale){
                    nearBody = scale * 0.002;
                    farBody = scale * 2;
                }
                else{
                    nearBody = (object_radius_au/1.2);
                    farBody = (object_radius_au*1.2);
                }
            }
            else{
                nearBody = 0.00005;
                farBody = 33;
            }
            zNear = (float) (nearBody * 149597870.7 * DISTANCE_SCALE); //convert to km * scale
            zFar = (float) (farBody * 149597870.7 * DISTANCE_SCALE);
        }
    }
}
