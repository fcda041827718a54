package com.belvidor.astroid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLU;

import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ecliptic;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.SolarSystemObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one solar system object seen from distance along -z, lit from the sun's direction. Call
 * setSolarSystemObject before setDatePosition, which reads solarSystemObject. Call
 * setInitialDistance with a non-zero value first, because setDatePosition divides by it.
 */
public class OpenGLShowPlanetRenderer extends OpenGLRenderer{
	
	private float currentDistance = 0.0f;
		
	private DatePosition datePosition;
	private Coordinates3D heliEclObjectCoord;
	private Coordinates3D geoEclObjectCoord;
	private Coordinates3D rotAxisCoord;
	
	private float fov;
	private double distance;
	private double distance0;
	
	private float geoLat;
	private float heliLat;
	
	private double objectLon;
	private double objectLat;
	private double sunLon;
	private double sunLat;
	
	private float initialDistance;
	
	private SolarSystemObject solarSystemObject;
	
	BitmapFactory.Options bmfOptions;
	
	private double zoom = 100.0;
	
float[] lightPosRingsTop = {0.0f, 0.0f, 1000.0f, 0.0f}; // directional light vector
float[] lightPosRingsBottom = {0.0f, 0.0f, -1000.0f, 0.0f}; // directional light vector

float[] lightColorDiffuse = {1.0f, 1.0f, 1.0f, 1.0f};
float[] lightColorRings = {0.6f, 0.6f, 0.6f, 0.6f};
	
    public OpenGLShowPlanetRenderer(Context c) {
    	super(c);
    }
    
    void setSolarSystemObject(SolarSystemObject object){
    	solarSystemObject = object;
    	
    	bmfOptions = new BitmapFactory.Options();
 		bmfOptions.inPurgeable = true;
 		
 		// Drops the meshes of any earlier object. The order of the addMesh calls below sets the
 		// mesh indices that onDrawFrame draws by.
 		clearMesh();
 		
 		float scale = 1.0f;
 		short numVertices = 20;
 		SphereGL planet = new SphereGL(scale, object.getOblateness(), scale, numVertices, 1.0f);
 		planet.loadBitmap(BitmapFactory.decodeResource(context.getResources(), object.getMapName(context)));
 		
 		if (object.getName(context).equalsIgnoreCase(context.getResources().getString(R.string.Saturn))){
 			Ring rings = new Ring(1.25f*scale, 2.2f*scale, 0.0f,0.0f, 0.0f, 1.0f);
 			
 			rings.loadBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.map_saturnrings_transp_shadow, bmfOptions));
 	        
 			Ring lowerRings = new Ring(1.25f*scale, 2.2f*scale, 0.0f,0.0f, 0.0f, -1.0f);
 			
 			lowerRings.loadBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.map_saturnrings_transp_shadow, bmfOptions));
 	        
 			// For Saturn the upper ring becomes mesh 0, the lower ring mesh 1 and the planet mesh
 			// 2, matching root.draw(gl,0/1/2) in onDrawFrame.
 			addMesh(rings);
 			addMesh(lowerRings);
 		
 		}
 		
 		addMesh(planet);
    }
    
    void setDatePosition(DatePosition position){
    	datePosition = position;
    	
        solarSystemObject.getTopocentricEquatorialCoordinates(datePosition);
        
        float scale = 1.0f; // must match the scale in setSolarSystemObject
        // Example: object at 9.5 AU, initialDistance 9.5, zoom 100 gives distance 100 and
        // distance0 about 3.33. The result has to stay between the near and far planes of 10 and
        // 100000.
        distance = (scale*solarSystemObject.getDistanceAU()/initialDistance) * zoom; // scale distance to so it is equal to that of the first drawn object
        distance0 = distance / 30; // define the zoom step size as a 30th of the initial distance
        
                
        heliLat = (float) Math.toDegrees(solarSystemObject.getHeliocentricEclipticalCoordinates().getLatitude());
        geoLat = (float) Math.toDegrees(solarSystemObject.getGeocentricEclipticalCoordinates().getLatitude());
        
        heliEclObjectCoord = solarSystemObject.getHeliocentricEclipticalCoordinates();
        geoEclObjectCoord = solarSystemObject.getGeocentricEclipticalCoordinates().toDegrees();
		
		rotAxisCoord = Ephemeris.getEclipticalFromEquatorial(solarSystemObject.getRotationalAxis(), (float) Ecliptic.getObliquity(JulianDate.getJD(datePosition))).toDegrees();		
		
		// objectLon and objectLat are in degrees because they feed glRotatef. A negative longitude
		// keeps its sign, so the range is (-360, 360).
		objectLon = (float) (geoEclObjectCoord.getLongitude() % 360.0); // reduce longitude modulo 360 degrees
		objectLat = geoEclObjectCoord.getLatitude();
      
        // Unlike objectLon, sunLon and sunLat stay in radians, since they go into Math.sin and
        // Math.cos in onDrawFrame.
        sunLon = heliEclObjectCoord.getLongitude();
        sunLat = -heliEclObjectCoord.getLatitude();
        
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h){
    	gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // fov is 0 until setFov is called, so it must be set before the surface is created or
        // changed.
        GLU.gluPerspective(gl, fov, (float) w / h, 10f, 100000f); // creates a perspective projection
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        
        gl.glEnable(GL10.GL_RESCALE_NORMAL); // make sure normal vectors are of unit length also if the modelview-matrix has been scaled
        gl.glEnable(GL10.GL_NORMALIZE);
        gl.glLoadIdentity();
    }
    
    @Override
    public void onDrawFrame(GL10 gl){
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    	gl.glLoadIdentity();
    	
    	// NOTE: For the sphere a counter-clockwise (right-hand) orientation is required and
    	// the vertex coordinates are set by a spherical coordinate transformation. 
    	// The rotational and polar axis orientation thus refer to the right-handed coordinate system.
    	gl.glTranslatef(0.0f,0.0f,-(float) distance);// translate along z-axis
    	
    	gl.glRotatef(-90.0f + (float) objectLat,1.0f,0.0f,0.0f); // position object
    	
      	gl.glRotatef(270.0f - (float) objectLon,0.0f,0.0f,1.0f); // North up
    	
float lightDistance = 1000.0f;
	
		// The polar angle is pi/2 - sunLat and w = 0 makes this a directional light. It is set
		// after the positioning rotations but before the axis tilt, so it turns with the object's
		// position but not with its axis.
		float[] lightPosRel = {(float) (Math.sin((Math.PI/2.0)-sunLat)*lightDistance*Math.cos(sunLon)),
				 			   (float) (Math.sin((Math.PI/2.0)-sunLat)*lightDistance*Math.sin(sunLon)),
	                           (float) (lightDistance*Math.cos((Math.PI/2.0)-sunLat)),
			                   0.0f};// directional light vector that moves with the scene

float earthShineIntens = solarSystemObject.getEarthShine();
float[] lightColorAmbient = {earthShineIntens, earthShineIntens, earthShineIntens, 1.0f};

    gl.glEnable(GL10.GL_LIGHTING);
    
gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosRel, 0);
gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightColorAmbient, 0);
gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightColorDiffuse, 0);
gl.glEnable(GL10.GL_LIGHT0);

gl.glMaterialf(GL10.GL_FRONT, GL10.GL_DIFFUSE, 0.0f);

    	// set inclination of rotational axis
    	if (solarSystemObject.getName(context).equalsIgnoreCase(context.getResources().getString(R.string.Moon))){
    		// The Moon ignores rotAxisCoord's longitude and instead faces by its own ecliptic
    		// longitude.
    		gl.glRotatef(180f + (float) objectLon, 0.0f, 0f, 1.0f);
    	}
    	else
    		gl.glRotatef((float) rotAxisCoord.getLongitude() + 270f, 0.0f, 0f, 1.0f);
		gl.glRotatef(90f - (float) rotAxisCoord.getLatitude(), 1.0f, 0.0f, 0.0f);

    	// ID 6 must be the same object that setSolarSystemObject recognises as Saturn by name.
    	// Otherwise mesh 2 does not exist.
    	if (solarSystemObject.getID()==6) { // special treatment for saturn (draw planet and rings separately)
			gl.glPushMatrix();
			root.draw(gl,2);

			gl.glEnable(GL10.GL_BLEND);


			// These light positions are set before the objectLon rotation below, so they stay
			// along the ring plane normal, above and below.
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosRingsTop, 0);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, lightPosRingsBottom, 0);
			gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, lightColorRings, 0);
			gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, lightColorRings, 0);
			gl.glEnable(GL10.GL_LIGHT1);
			gl.glEnable(GL10.GL_LIGHT2);
			
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
			gl.glBlendFunc(GL10.GL_DST_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			// as the light source is stationary in OpenGl, and the rotational position of saturn is
			// taken care of by the rotations above, the rings will have to be rotated additionally now to
			// take into account the position of the sun. This will influence the lighting
			gl.glRotatef((float) objectLon, 0.0f, 0f, 1.0f);
			root.draw(gl,0); // upper rings
			root.draw(gl,1); // lower rings
			gl.glDisable(GL10.GL_LIGHT1);
			gl.glDisable(GL10.GL_LIGHT2);
			gl.glEnable(GL10.GL_LIGHT0);
			gl.glDisable(GL10.GL_BLEND);
			
    		// Pop restores only the matrix. Lights and blending are switched back by hand above.
    		gl.glPopMatrix();
		}
		else {
			gl.glPushMatrix();
			root.draw(gl,0);
			gl.glPopMatrix();
		}
    	
    }

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Not bounded, so distance can pass the near plane of 10 or become negative.
	 */
	public void addDistance(double distance){
		this.distance = this.distance + distance;
	}
	
	public float getFov() {
		return fov;
	}

	public void setFov(float fov) {
		this.fov = fov;
	}

	public double getDistance0() {
		return distance0;
	}

	public void setDistance0(float distance0) {
		this.distance0 = distance0;
	}

	public float getInitialDistance() {
		return initialDistance;
	}

	public void setInitialDistance(float initialDistance) {
		this.initialDistance = initialDistance;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

}
