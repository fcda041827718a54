package com.belvidor.astroid.opengl;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one solar system object as a textured sphere. It is placed at pos relative to the camera,
 * tilted by its rotation axis and turned by its zero meridian.
 */
public class OpenGLPlanet
{
	public int displayMode;
	protected Coordinates3D coordHeliocentric;
	protected Coordinates3D coordTopocentricEquatorial;
	protected Coordinates3D coordCarthTopocentricEquatorial;
	protected Coordinates3D coordRotAxis;
	protected DatePosition datePosition;
	protected SolarSystemObject solarSystemObject;
	float angleRotation = 0;
	/**
	 * Display-space position in GL axes. It stays at the origin until setPosition is called.
	 */
	double[] pos = { 0, 0, 0 };
	
	public float displayWidth;
	public float displayHeight;
	
	protected OpenGLSphere openGLSphere = new OpenGLSphere();
	protected boolean isPixelBuffer = true;
	
	static final double DEGREES_PER_RADIAN = 57.29577951308232;
    static int X_INDEX = 0;
	static int Y_INDEX = 1;
    static int Z_INDEX = 2;
    static int RADIUS_INDEX = 3;
	
	protected static float[] white = { 1.0f, 1.0f, 1.0f, 1.0f };
	
	/**
	 * Constructor. Initializes the OpenGL sphere object and creates the
	 * texture.
	 * @param solarSystemObject Instance of the represented solar object.
	 * @param context Context of the application.
	 * @param gl The GL10 object.
	 */
	public OpenGLPlanet(SolarSystemObject solarSystemObject, Context context, GL10 gl, boolean isPixelBuffer)
	{
		this.solarSystemObject = solarSystemObject;
		this.isPixelBuffer = isPixelBuffer;
	    // Scale is 1e-5 units per km, so a 6,000 km radius gives a sphere of radius 0.06. The mesh
	    // uses 50 by 50 divisions.
	    openGLSphere.init(50, 50, 
	    		(float)(solarSystemObject.getRadius_km() * 1e-5),
	    		solarSystemObject.getOblateness(),
	    		true, gl, context, solarSystemObject.getMapName(context));
	}
	
	/**
	 * Sets the topocentric position of the represented solar object for the display.
	 * @param x
	 * @param y
	 * @param z
	 */
	public void setPosition(double x, double y, double z)
	{
		pos[0] = x;
		pos[1] = y;
		pos[2] = z;
	}
	
	/**
	 * Sets the topocentric position of the represented solar object for the display.
	 * @param coord
	 */
	public void setPosition(Coordinates3D coord)
	{
		// Axes are reordered: source Y becomes GL x, Z becomes GL y and X becomes GL z, so the
		// source Z axis is the GL vertical axis.
		pos[0] = coord.getY();
		pos[1] = coord.getZ();
		pos[2] = coord.getX();
	}
	
	/**
	 * Returns the position.
	 * @return Position as array of double.
	 */
	public double[] getPosition()
	{
		// Returns the live array, so writing into it moves the object.
		return pos;
	}
	
	/**
	 * Returns the radius of the represented object.
	 * @return Radius in u.
	 */
	public float getRadius()
	{
		return openGLSphere.getRadius();
	}
	
	/**
	 * GL reads from a direct buffer in native byte order, 4 bytes per float. Rewinding to 0 makes
	 * GL start at the first element.
	 */
	protected static FloatBuffer makeFloatBuffer(float[] arr) 
	{
	    ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
	    bb.order(ByteOrder.nativeOrder());
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put(arr);
		fb.position(0);
	    return fb;
	}
	
	/**
	 * Draws the planet and optionally its sphere.
	 * @param drawSphere Flag if the sphere of the represented object should be drawn.
	 * @param cameraPosition Actual camera position.
	 * @param aspect Aspect ratio of the viewport.
	 * @param screenLocation Array to hold the screen location and size of the planet on screen.
	 */
	public void execute(GL10 gl, Boolean drawSphere, double[] cameraPosition, 
			double aspect, double[] screenLocation) 
    {
    	Vector3 vPlanet = new Vector3( 0, 0, 0 );
    	
    	// The two pushes are matched by the two pops at the end, which leaves the modelview matrix
    	// unchanged.
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
   	    gl.glPushMatrix();
		
   	    // Move to camera position
		gl.glTranslatef( 
				(float) -cameraPosition[X_INDEX], 
				(float) -cameraPosition[Y_INDEX], 
				(float) -cameraPosition[Z_INDEX] );
		
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, makeFloatBuffer(white));

		gl.glPushMatrix();
		vPlanet.x = pos[0];
		vPlanet.y = pos[1];
		vPlanet.z = pos[2];
		
		// Transform to the planet position
		gl.glTranslatef((float)vPlanet.x, (float)vPlanet.y, (float)vPlanet.z);

		Vector3 vCamera = new Vector3( 0, 0, 0 );
		vCamera.x = cameraPosition[X_INDEX];
		vCamera.y = cameraPosition[Y_INDEX];
		vCamera.z = cameraPosition[Z_INDEX];
		
		// Rotate the axes...
		rotateAxis(gl);

		// The spin comes after the tilt, so it turns about the tilted rotation axis. It adds 180°
		// to the zero meridian angle.
		gl.glRotatef(angleRotation+180, 0.0f, 1.0f, 0.0f);

		// drawSphere is unboxed here, so null throws. When it is false, only the matrix work is
		// done.
		if(drawSphere)
			openGLSphere.draw(gl);
		
		gl.glPopMatrix();
   	    gl.glPopMatrix();
    }
	
	/**
	 * Sets the dimensions of the OpenGL viewport.
	 * @param width Width.
	 * @param height Height.
	 */
	public void setDisplayDimensions(float width, float height)
	{
		this.displayWidth = width;
		this.displayHeight = height;
	}
	
	/**
	 * Sets the display mode.
	 * @param mode 0 = Ecliptical, 1 = Equatorial.
	 */
	public void setDisplayMode(int mode)
	{
		displayMode = mode;
	}
	
	/**
	 * Computes the position of the represented celestial object.
	 * @param actualDate Actual date time.
	 * @param cameraPosition Actual camera position.
	 * @param scalingFactor Scaling factor applied to the distance.
	 */
	public void computePosition(DatePosition actualDate, 
			double[] cameraPosition, double scalingFactor)
    {
    	if(solarSystemObject==null)
    		return;
    	
    	// Nothing is recomputed while the date is unchanged. A new displayMode or scalingFactor
    	// alone takes effect only on the next different date.
    	if(datePosition!=null)
    		if(datePosition.equals(actualDate))
    			return;
    	
    	datePosition = actualDate.copy();
   	
    	coordTopocentricEquatorial = solarSystemObject.getTopocentricEquatorialCoordinates(actualDate);

	    // Any mode other than 0 or 1 keeps the previous position and axis, although the date is
	    // already recorded.
	    switch(displayMode)
	    {
	    	case 0:
	    		coordHeliocentric = solarSystemObject.getHeliocentricEclipticalCoordinates();
	    		// Z is replaced by the distance before the spherical-to-Cartesian step: AU ×
	    		// 1.495978707e8 km × 1e-5 × scalingFactor. So 1 AU at factor 1 is about 1496
	    		// units.
	    		coordHeliocentric.setZ((float)( coordHeliocentric.getDistance() * 1.495978707E08 * 1.0e-5 * scalingFactor ));	    		
	    		coordCarthTopocentricEquatorial = SphericalMath.getSphericalToCarth(coordHeliocentric);
	    		
				setPosition(coordCarthTopocentricEquatorial);

				// 0.4093197 rad (about 23.45°) is the tilt given to the equatorial-to-ecliptical
				// conversion. The result is in degrees for glRotatef.
				coordRotAxis = Ephemeris.getEclipticalFromEquatorial(solarSystemObject.getRotationalAxis(), 0.4093197).toDegrees();
	    		
	    		break;
	    		
	    	case 1:	    		
	    		coordTopocentricEquatorial.setZ( coordTopocentricEquatorial.getDistance() * 1.495978707E08 * 1.0e-5 * scalingFactor );
	    		coordCarthTopocentricEquatorial = SphericalMath.getSphericalToCarth(coordTopocentricEquatorial);
	    		
				setPosition(coordCarthTopocentricEquatorial);
				
				coordRotAxis = solarSystemObject.getRotationalAxis().toDegrees();
				
	    		break;
	    }
		
		// Updated in every mode. It is converted from radians because glRotatef takes degrees.
		angleRotation = (float) Math.toDegrees( solarSystemObject.getZeroMeridian() );
    }
	
	public FloatBuffer getPositionFloatBuffer()
	{
		// w = 1 marks a point rather than a direction when the buffer is used as a homogeneous
		// position.
		float[] arr = new float[4];
		arr[X_INDEX] = (float)pos[X_INDEX];
		arr[Y_INDEX] = (float)pos[Y_INDEX];
		arr[Z_INDEX] = (float)pos[Z_INDEX];
		arr[3] = 1.0f;
		
		return makeFloatBuffer(arr);
	}
	
	/**
	 * Rotates the axis.
	 */
	protected void rotateAxis(GL10 gl)
	{
		// Before the first computePosition there is no axis, so no tilt is applied.
		if(coordRotAxis==null)
			return;
		
		// Rotate the axes according to the angle of the rotation axis
		gl.glRotatef((float) coordRotAxis.getRA(), 0.0f, 1.0f, 0.0f);
		// RA turns about y, then 90 minus Dec tilts about x. A Dec of 90 leaves the pole on the y
		// axis.
		gl.glRotatef((float) (90-coordRotAxis.getDec()), 1.0f, 0.0f, 0.0f);
	}
	
	/**
	 * Get the heliocentric ecliptical coordinates.
	 * @return Coordinates3D in r, s, t
	 */
	public Coordinates3D getCoordHeliocentric()
	{
		return coordHeliocentric;
	}
	
	public void deleteTextures(GL10 gl)
	{
	    openGLSphere.deleteTextures(gl);
	}

	public double getDistance() 
	{
		// Taken from the object, not from pos, so scalingFactor does not affect it.
		return solarSystemObject.getDistanceAU();
	}
}
