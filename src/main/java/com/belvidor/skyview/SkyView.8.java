package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.draw.DrawingTools;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.ZoomObserver;
import com.belvidor.astroid.tools.TimeCounter;

public class SkyView extends RelativeLayout implements FullScreenObserver, LiveModeObserver, 
								DatePositionObserver, ZoomObserver, ProjectionModeObserver,CenterMapObserver,
								SharedPreferences.OnSharedPreferenceChangeListener,LockObjectObserver,
								CustomCelestialObjectObserver,
								ObjectMarkerObserver, DatePositionModel.ReloadContentObserver,
								TimeSliderView.TimeSliderListener, ObjectPathObserver,
								TopDownViewSolarSystem.TopDownDateChangedObserver {
	protected final Paint skyPaint,myPaint,groundPaint,hazePaint,moonPaint,planetPaint;
	
	protected LinearGradient lgHaze;
	protected final Context context;
	protected float displayDensity;
	protected int CANVAS_WIDTH,CANVAS_HEIGHT;
	protected TimeCounter timeCounter;
	protected float currentX,currentY,previousX0,previousY0,currentPixelScale,oldDist,previousZoomLevel;

	protected CelestialObjectCollection customObjects;
	protected float [] coordDummy1,coordDummy2;
	
	protected float TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO; 

	protected boolean quickFOVChange,quickTimeChange;
	protected float sunMoonScale;
	
	protected boolean showSunMoonTrueSize,showHaze, showHighResolutionMoon, showLabels;
	
	protected PointF mid;
	protected DatePosition datePosition;
	protected int mode;
	protected DatePositionController controller;
	protected CelestialObjectClickManager celestialObjectClickManager;
	
	protected boolean isQuickObjectCoordsComputed;

	protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;
	
	protected boolean nothingHasChanged;
	protected DatePositionModel model;

	protected SkyViewDrawer skyViewDrawer;

	private DrawBackgroundTexture drawBackgroundTextureLandscape,drawBackgroundTextureMilkyway;

	protected float dAz,alt,altHaze;
	
	protected Path hazePath;
	protected Path pathSkyArea;
	
	protected float[] coords;

	protected float diameterPixelsMoonSunStandard;

	private float deltaX,deltaY,altitudeTouchFactor;
	
	private float initialZoomLevel;
	protected float deltaZoomLevel;
	
	protected float sunX,sunY,moonX,moonY,sunBoxSize,moonBoxSize;
	

	protected float  drawAltitude;

	protected int setPlanetLabels;
	
	private Coordinates3D coordAzAltProjectedAngle,coorddAzAltProjectedAngle;
	
	protected int wMoon;
	private int bitmapSize;
	private Bitmap bitmap,moonBitmap;

	protected float[] apparentDiameterSolarSystemObject;
	protected float siderealTime;
	private int ALPHA_CONSTELLATION_LINES;
	protected float rotationAngleDeg;
	
	protected void drawMoon(Canvas gl) {
		//no need to draw moon again, when magnifier for this object has been clicked.
		if(model.getCurrentlySelectedCelestialObject()!=null&&model.getCurrentlySelectedCelestialObject().getID()==1)
			return;
		
		MoonObject moonObject=(MoonObject) topocentricInfoCelestialObjectCollection.getCelestialObject(1);
		
		//we don't need to draw moon, because it's replaced by a custom object
		if(customObjects!=null&&customObjects.containsId(moonObject))
			return;
		
		Coordinates3D coordAzAltMoon = topocentricInfoCelestialObjectCollection.getCoordAzAlt(1);

		float[] coord = skyViewDrawer.getProjection(coordAzAltMoon);
		float x=coord[0],y=coord[1];
		moonObject.getBasisObject().setXY(x, y);

		// register the moon as clickable object
		if((!nothingHasChanged)){			
			// The magnitude is set before registering, and registering happens only when something
			// changed, so the moon is not added again every frame.
			moonObject.getBasisObject().setMag(-13);
			celestialObjectClickManager.add(moonObject.getBasisObject());
		}
			
			
		if(skyViewDrawer.isOnScreen(coordAzAltMoon.getAzimuth(), coordAzAltMoon.getAltitude())) 
			if(coordAzAltMoon.getAltitude()>drawAltitude){		
				// Arcseconds / 3600 gives degrees, then radians. Example: 1800″ = 0.5° ≈ 0.00873
				// rad, which is about 8.7 px at a pixel scale of 1000.
				apparentDiameterSolarSystemObject[1] = (float) Math.toRadians(moonObject.getGeocentricDiameterArcsec(coordAzAltMoon.getAltitude()) / 3600.0);
				if(showSunMoonTrueSize)
					sunMoonScale=apparentDiameterSolarSystemObject[1] * currentPixelScale;
				else 
					//the moon picture is shown with a standard size, unless its true size is larger
					if((sunMoonScale=diameterPixelsMoonSunStandard*displayDensity)<(apparentDiameterSolarSystemObject[1] * currentPixelScale))
						sunMoonScale=(apparentDiameterSolarSystemObject[1] * currentPixelScale);
				
					float angle=moonObject.getPositionAngleBrightLimb(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0),topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1));
					// Angles below π are shifted by π.
					if(angle<Math.PI)
						//plus PI
						angle=(float) (angle + Math.PI);
					//PA of rotation
					angle=SphericalMath.getProjectedAngle(topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getRA(), topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(1).getDec(), angle, siderealTime, datePosition, skyViewDrawer,coordAzAltProjectedAngle,coorddAzAltProjectedAngle);
							
					if (!showHighResolutionMoon){
						Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),moonObject.getPhaseResource());
						// Scaling by sunMoonScale / wMoon turns a bitmap wMoon pixels wide into
						// sunMoonScale pixels, rotated about its centre.
						DrawingTools.drawRotatedScaledBitmap(gl, bitmap, x, y, wMoon / 2.0f, wMoon / 2.0f,angle, sunMoonScale/(float) wMoon, sunMoonScale/(float) wMoon,moonPaint);
					} else {
						DrawingTools.drawRotatedScaledBitmap(gl, moonBitmap, x, y, bitmapSize / 2.0f, bitmapSize / 2.0f, angle, sunMoonScale/(float) bitmapSize, sunMoonScale/(float) bitmapSize, moonPaint);
					}

					if(showLabels&&setPlanetLabels == 2){
						planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
						// The label sits at half the disc diameter, offset −30° from the view
						// rotation.
						ObjectName.drawObjectName(gl, x, y, sunMoonScale/2.0f, moonObject.getName(context), rotationAngleDeg+(-30.0f), planetPaint);
					}						

				}
	} 

	@Override
	public DatePosition onTimeSliderMove(float relativeTimeChange,int speedMode) {
		// This stays set while sliding and is cleared when the slide starts and when it ends.
		quickTimeChange=true;
		float tmp=TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO * relativeTimeChange;
		// larger speed modes shift by whole steps only
		switch(speedMode){
		case 1:
			tmp=(int)(tmp*10);
			if(tmp==0)
				return null;
			break;
		case 2:
			tmp=(int)(tmp*70);
			if(tmp==0)
				return null;
			break;
		case 3:
			tmp=(int)(tmp*300);
			if(tmp==0)
				return null;
			break;
		case 0:
			tmp*=0.3f;
			break;
		}
		// The order matters. Sidereal time must be recomputed before the Milky Way vertices use
		// it. The object positions must be updated before the sun coordinate is read from them.
		datePosition.addJD(tmp);
		computeSiderialTimeLatitude();
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
		model.notifyTopDownDateChangedObservers(datePosition);
		skyViewDrawer.onSunAltitudeChanged();
		setPaintTransparency();
		drawBackgroundTextureMilkyway.precomputeVertices(datePosition,siderealTime);
		drawBackgroundTextureLandscape.onDatePositionChanged(context,datePosition);
		invalidate();
		return datePosition;
	}

	@Override
	public void onTimeSliderStart() {
		quickTimeChange=false;
	}

	@Override
	public void onTimeSliderEnd() {
		topocentricInfoCelestialObjectCollection.update(context, datePosition);
		// The controller receives the full date only when the slide ends. Moves only update local
		// state.
		controller.setDatePosition(datePosition);
		quickTimeChange=false;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops parent views from taking over drags and pinches.
		requestDisallowInterceptTouchEvent(true);

		// Modes 1 and 2 share the stereographic handler. Unknown modes consume the event and do
		// nothing.
		switch(model.getProjectionMode()){
		case 1: return onTouchEventStereographicProjection(event);
		case 2:return onTouchEventStereographicProjection(event);
		case 0: return onTouchEventZenithProjection(event);
		default:return true;
		}
	}


	public boolean onTouchEventZenithProjection(MotionEvent event) {
		int numberPointers = event.getPointerCount();
		switch(event.getAction()) {

		//User pushes the screen...
		case MotionEvent.ACTION_DOWN:

			timeCounter.down(event.getX(), event.getY());

			quickTimeChange=false;

			currentX = event.getX();
			currentY = event.getY();
			previousX0 = currentX;
			previousY0 = currentY;


			// Hit boxes are squares of half-width sunBoxSize/moonBoxSize around the centre.
			// Touches on the edges miss.
			if(currentX > sunX-sunBoxSize && currentX < sunX+sunBoxSize 
					&& currentY > sunY-sunBoxSize&& currentY < sunY+sunBoxSize ) 
				// Touch on Sun...
				ActivityStarter.startActivity(context, new SunObject());
			else {

				if(currentX > moonX-moonBoxSize && currentX < moonX+moonBoxSize 
						&& currentY > moonY-moonBoxSize&& currentY < moonY+moonBoxSize )
					// Touch on Moon ...
					ActivityStarter.startActivity(context, new MoonObject());
			}
			break;

			//User releases and opens the SSP view or if double tap not ...
		case MotionEvent.ACTION_UP:
			// A tap selects an object only when it is neither a double tap nor a drag.
			if(!timeCounter.isDoubleTap()&&timeCounter.noDragDetected())
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, false, false);

			timeCounter.up();
			previousX0 = currentX;
			previousY0 = currentY;
			break;


			//User slides over the screen...
		case MotionEvent.ACTION_MOVE:

			// Moves before the down-time limit are ignored and do not update the previous
			// position.
			if(!timeCounter.isLongerThanDownTimeLimit())
				return true;
			timeCounter.addDrag(event.getX()-previousX0, event.getY()-previousY0);

			previousX0 = event.getX();
			previousY0 = event.getY();
		}		
		return true;
	}
	
	public boolean onTouchEventStereographicProjection(MotionEvent event) {
		// Masking drops the pointer index so that second-finger down/up events match.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// mode: 0 = none, 1 = drag, 2 = pinch zoom
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			timeCounter.down(event.getX(), event.getY());

			quickTimeChange=false;
			currentX = event.getX();
			currentY = event.getY();
			
			mode=1;		
			
			float altCenterProjection=skyViewDrawer.getProjection(0,(float)Math.PI/2)[1];
			float altTouch=skyViewDrawer.getInverseProjection(currentX,currentY)[1];
			
			int orientation=1;
			// A touch on the opposite side of the projected zenith reverses horizontal drags, so
			// the sky follows the finger on both sides.
			if(altCenterProjection>currentY)
				orientation=-1;
			
			altTouch=Math.abs(altTouch);
			if((float)Math.PI/2-altTouch<0.001)
				altTouch=0.001f;
			
			// Horizontal drags are scaled by 1/(π/2 − |touch altitude|), so they turn the view
			// faster near the zenith. Example: a touch at 60° altitude gives 1/(1.571 − 1.047) ≈
			// 1.91. Within 0.001 rad of the zenith the altitude is replaced by 0.001, so the
			// divisor never reaches zero.
			altitudeTouchFactor=(float) (orientation/((float)Math.PI/2-altTouch));

			previousX0 = currentX;
			previousY0 =  currentY;
			break;

		//user releases screen, hence no time shift
		// nor any zoom level changes (Zooming in Live mode is computed though)...
		case MotionEvent.ACTION_UP:		
			if(!timeCounter.isDoubleTap()&&timeCounter.noDragDetected()&&!model.isObjectLocked()){
				celestialObjectClickManager.getCelestialObject(currentX, currentY, currentPixelScale, false, false);
				mode=0;
			}
			
			timeCounter.up();
			isQuickObjectCoordsComputed=false;
	
			if(!model.isLiveMode()&&quickFOVChange){
				quickTimeChange=false;
				quickFOVChange=false;
				previousX0 = currentX;
				previousY0 =  currentY;
				mode=0;	
				invalidate();
			}
			break;
		  
		//FOV CHANGE...user drags or pinch zooms with two fingers
		// in Live mode this only applies for pinch zooming
		case MotionEvent.ACTION_MOVE:
			if(!timeCounter.isLongerThanDownTimeLimit())
				return true;
			
			// With no gesture, moves are ignored. A drag is also ignored while an object is
			// locked, but pinch zoom still works.
			if(mode==0) return true;
			else if(mode==1&&model.isObjectLocked()) return true;
			
			// Fast coordinates are computed once per gesture. The flag is cleared on ACTION_UP.
			if(!isQuickObjectCoordsComputed){
				computeObjectAzAltForFast();
				isQuickObjectCoordsComputed=true;
			}
			// zoom, hence FIELD OF VIEW change ......
			if (mode==2) {
				float newDist = spacing(event);
				// Spacings of 10 px or less are ignored to avoid jumps when the two fingers nearly
				// touch.
				if (newDist > 10f) {
					// The new zoom is the start zoom times the finger spacing ratio. Example:
					// spacing 200 → 300 px at zoom 2 gives zoom 3.
					double fraction=Math.pow(newDist / oldDist,1);
					float zoom=(float) (initialZoomLevel*fraction);
					timeCounter.addDrag(event.getX()-previousX0, event.getY()-previousY0);
					deltaZoomLevel = zoom - previousZoomLevel;
					previousX0 = currentX;
					previousY0 =  currentY;
					controller.setZoomLevel(zoom, true, false);
					return true;
				}
			}
			// In live mode only pinch zoom changes the view.
			if(model.isLiveMode())	return true;
				
			currentX=event.getX();
			currentY=event.getY();
			deltaX=currentX - previousX0;
			deltaY=currentY - previousY0;
			timeCounter.addDrag(deltaX, deltaY);
			// dragging shifts the projection center
			if(mode==1)	{
				// The centre moves only after the time counter has registered a drag, so small
				// jitters during a tap do nothing.
				if(!timeCounter.noDragDetected()){
					quickFOVChange=true;
					quickTimeChange=false;
					// The azimuth and altitude shifts are divided by the zoom level, so the same
					// finger distance moves the view less when zoomed in.
					controller.addCoordAzAltProjectionCenter(-altitudeTouchFactor*deltaX*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO/model.getZoomLevel(),deltaY*TOUCH_SCALE_FACTOR_DIR_SHIFT_STEREO/model.getZoomLevel(),0);
				}
			}
			previousX0 = currentX;
			previousY0 = currentY;
			invalidate();
			break;

		//User holds two fingers on the screen.	
		case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            mode=2;
			initialZoomLevel=model.getZoomLevel();
			quickFOVChange=true;
            if (oldDist > 10f) 
               midPoint(mid, event);
			
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if(mode==2&&model.isLiveMode()){			
				computeObjectAzAltForFast();
			}
			quickTimeChange=false;	
			mode=0;	
			invalidate();
			break;
		}
		return true;
	}
	

	
	private float spacing(MotionEvent event) {
		// Returns 0 with fewer than two pointers.
		if(event.getPointerCount()<2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		if(event.getPointerCount()<2)
			return;
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	protected void drawHorizonSky(Canvas gl) {	
		pathSkyArea.reset();
		hazePaint.setColor(Color.BLACK);
		//projected points along the horizon and the haze altitude for all azimuths
		for(float alt1 = 0,i=0; alt1 <= 6.2831855f; alt1 += dAz,i+=4){
			coordDummy1=skyViewDrawer.getProjection(alt1, alt);
			coords[(int) i]=coordDummy1[0];
			coords[(int) i+1]=coordDummy1[1];
			coordDummy2=skyViewDrawer.getProjection(alt1, altHaze);
			coords[(int) i+2]=coordDummy2[0];
			coords[(int) i+3]=coordDummy2[1];
		}

	    pathSkyArea.moveTo(coords[0+0],coords[0+1]);
		// The last group of four is not added to the outline.
		for(int i=4;i<coords.length-4;i+=4)
			pathSkyArea.lineTo(coords[i+0],coords[i+1]);
		
		// When the projection centre is below the horizon, the sky lies outside the horizon loop,
		// so the fill is inverted.
		if(model.getCoordAzAltProjectionCenter().getAltitude()<0)
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		else 
			pathSkyArea.setFillType(Path.FillType.WINDING);
		gl.drawPath(pathSkyArea, skyPaint);
		
		// haze alpha decreases with light pollution
		int alphaHaze=(int) (60/Math.pow(skyViewDrawer.getLightPollutionFactor(),0.2));
		
		if(showHaze)
		for(int i = 0; i < coords.length-8; i+=4) {
			// Quads are drawn only where isWindingPositive is true for this point order.
			if(isWindingPositive(coords[i+2], coords[i+3], coords[i+6],coords[i+7], coords[i+0],coords[i+1])) {
				hazePath.reset();
				hazePath.moveTo(coords[i+2],coords[i+3]);
				hazePath.lineTo(coords[i+6],coords[i+7]);
				hazePath.lineTo(coords[i+4],coords[i +5]);
				hazePath.lineTo(coords[i],coords[i +1]);
				hazePath.close();
				// The gradient runs from transparent at the haze altitude to alphaHaze at the
				// horizon.
				lgHaze=new LinearGradient(coords[i+2],coords[i+3],coords[i],coords[i +1], Color.argb(0, 200, 200, 200), Color.argb(alphaHaze, 200, 200, 200), Shader.TileMode.CLAMP);
				hazePaint.setShader(lgHaze);
				gl.drawPath(hazePath, hazePaint);
			}
		}
		}

	private void drawGround(Canvas canvas) {
		canvas.drawPath(pathSkyArea, myPaint);

		// This depends on drawHorizonSky having rebuilt pathSkyArea first. The fill type is the
		// reverse of the sky fill, so the ground covers the other side of the horizon.
		if(model.getCoordAzAltProjectionCenter().getAltitude()<0)
			pathSkyArea.setFillType(Path.FillType.WINDING);
		else 
			pathSkyArea.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(pathSkyArea, groundPaint);
	}
	
	private boolean outOfBounds(float x, float y){
		// The test is strict, so points exactly on the canvas edge count as out of bounds.
		return !(x>0&&x<CANVAS_WIDTH&&y>0&&y<CANVAS_HEIGHT);
	}
	
	
}
