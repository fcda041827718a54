/*
 * Renders one sun, moon or planet offscreen, lit by the Sun, through a single shared PixelBuffer
 * instance that getInstance creates once and re-sizes on later calls. The initialize overloads set
 * display mode, zoom mode, field of view and the date; the overload taking a SolarSystemObject
 * also builds the inner SolarSystemOpenGLRenderer and attaches it with setRenderer. The renderer
 * needs onSurfaceCreated before onSurfaceChanged, because the first builds the sun and planet
 * models that the second sizes. Each onDrawFrame then recomputes the clipping planes and
 * projection, moves both bodies, centres the planet and draws. The camera lives in the renderer's
 * eyeposition array: setPosition and setHoverPosition write it, and lookAtTarget and
 * computePosition read it.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.tools.PixelBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlanetOpenGLPixelBuffer extends PixelBuffer {
    /**
     * Field of view in degrees, used from construction until an initialize call replaces it.
     */
    public static final float STANDARD_FOV = 30.0f;
    public static final String DISPLAY_MODE = "DisplayMode";
    public static final int NORMAL_DISPLAY_MODE = 0;
    public static final int STATIC_DISPLAY_MODE = 1;
    public static final int NORMAL_ZOOM_MODE = 0;
    public static final int DRAG_ZOOM_MODE = 1;

    private DatePosition datePosition;
    protected SolarSystemOpenGLRenderer renderer;
    float fieldOfView;
    private int zoomMode;
    private int displayMode;

    /**
     * Multiplies kilometres into vertex units, so 1 AU (1.495978707E08 km) becomes about 1496
     * units; both the clipping planes and the jitter correction use this factor.
     */
    public static final float DISTANCE_SCALE = 1.0E-5f;
    // Display Positionen
    static int X_INDEX = 0;
    static int Y_INDEX = 1;
    static int ZOOM = 2;
    static int Z_INDEX = 2;
    static int RADIUS_INDEX = 3;
    // Gesture Flags
    static int NONE = 0;
    static int DRAG = 1;
    static int PINCH_GESTURE = 2;
    static int DRAG_GESTURE = 1;
    // Drehung
    static final double DEGREES_PER_RADIAN = 57.29577951308232D;

    private static PlanetOpenGLPixelBuffer planetOpenGLPixelBuffer;

    float m_ScreenRadius;
    float m_Zoom;

    final float minFOV = 1.0e-05f;
    final float maxFOV = 80.0f;
    float aspectRatio = 1.0f;
    float m_LastZoom = 0;
    OpenGLPlanet planet;
    OpenGLPlanet sun;
    public float posX;
    public float posY;
    int gesture = NONE;
    static int dragFlag;
    static int pinchFlag;
    int gestureMode;
    final PointF currentTouchPoint;
    PointF lastTouchPoint;
    PointF midPoint;
    float oldDist = 0;
    float oldTouchPointy;
    float zoomBias = 0.01f;
    float startFOV = 0;
    float currentFOV = 0;
    private float scale = 1.0f;
    private float touchDragScale;
    CreateTexture CT = new CreateTexture();
    float glareRotationAngle = 0;

    /**
     * Protected so that callers go through getInstance and reuse the one shared buffer.
     */
    protected PlanetOpenGLPixelBuffer(Context context, int width, int height) {
        super(context, width, height);
        fieldOfView = STANDARD_FOV;
        currentTouchPoint = new PointF();
        midPoint = new PointF();
        lastTouchPoint = new PointF();
        gestureMode = 0;
        zoomMode = NORMAL_ZOOM_MODE;
        displayMode = NORMAL_DISPLAY_MODE;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls pass the
     * new context and size to initializeBuffer on the existing object.
     */
    public static synchronized PlanetOpenGLPixelBuffer getInstance(Context context, int width, int height) {
        if (planetOpenGLPixelBuffer == null) {
            planetOpenGLPixelBuffer = new PlanetOpenGLPixelBuffer(context, width, height);
        } else {
            planetOpenGLPixelBuffer.initializeBuffer(context, width, height);
        }
        return planetOpenGLPixelBuffer;
    }

    /**
     * Stores the result of datePosition.copy() rather than the caller's reference. touchDragScale,
     * the display density, later divides drag deltas, so rotation speed follows
     * density-independent pixels.
     */
    public void initialize(int displayMode, int zoomMode, float fieldOfView, DatePosition datePosition) {
        this.displayMode = displayMode;
        this.fieldOfView = fieldOfView;
        this.datePosition = datePosition.copy();
        this.zoomMode = zoomMode;
        this.touchDragScale = context.getResources().getDisplayMetrics().density;

        setDisplayMode(displayMode);
    }

    /**
     * Leaves datePosition and the renderer untouched and does not call setDisplayMode, so an
     * existing renderer is not recomputed.
     */
    public void initialize(int displayMode, int zoomMode, float fieldOfView) {
        this.displayMode = displayMode;
        this.fieldOfView = fieldOfView;
        this.zoomMode = zoomMode;
        this.touchDragScale = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns false without changing any field when the factory rejects the object; otherwise a
     * fresh renderer replaces any earlier one and is attached to the buffer.
     */
    public boolean initialize(SolarSystemObject solarSystemObject, int displayMode, int zoomMode, float fieldOfView,
                              DatePosition datePosition) {
        if (!CelestialObjectFactory.isSunMoonPlanet(this.context, solarSystemObject.getObjectId())) {
            return false;
        } else {
            this.displayMode = displayMode;
            this.fieldOfView = fieldOfView;
            this.datePosition = datePosition.copy();
            this.zoomMode = zoomMode;
            this.touchDragScale = context.getResources().getDisplayMetrics().density;

            renderer = new SolarSystemOpenGLRenderer(this.context, solarSystemObject);

            setDisplayMode(displayMode);

            setRenderer(renderer);

            return true;
        }
    }

    /**
     * The renderer returned here is neither stored in the renderer field nor attached with
     * setRenderer.
     */
    public SolarSystemOpenGLRenderer getRenderer(SolarSystemObject solarSystemObject) {
        return new SolarSystemOpenGLRenderer(this.context, solarSystemObject);
    }

    /**
     * When a renderer exists, compute refreshes the object's coordinates and re-applies the field
     * of view.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;

        if (this.renderer != null) {
            this.renderer.compute();
        }
    }

    public float getFieldOfView() {
        return fieldOfView;
    }

    /**
     * Inner class, so it reads and writes the outer fieldOfView, displayMode, scale, datePosition,
     * planet and sun directly.
     */
    public class SolarSystemOpenGLRenderer implements GLSurfaceView.Renderer {
        public Context context;
        private SolarSystemObject solarSystemObject;
        private SolarSystemObject sunObject;

        int origwidth;
        int origheight;
        float zNear;
        float zFar;
        public float m_SunDepth = -10.0f;
        /**
         * Camera position in vertex units, starting at the origin.
         */
        double[] eyeposition = new double[]{0, 0, 0};
        float angle = 0;

        public SolarSystemOpenGLRenderer(Context context, SolarSystemObject solarSystemObject) {
            this.context = context;
            this.solarSystemObject = solarSystemObject;
            this.sunObject = new SunObject();

            compute();
        }

        /**
         * Skips the coordinate update while datePosition is null, as it is after a buffer set up
         * by the three-argument initialize. setFieldOfView still runs.
         */
        public void compute() {
            if (datePosition != null) {
                solarSystemObject.getTopocentricEquatorialCoordinates(datePosition);
            }

            setFieldOfView(fieldOfView);
        }

        /**
         * Orbits the eye around the planet from one drag step. The eye–planet distance becomes an
         * offset along z. The vertical drag becomes a rotation about x and the horizontal drag a
         * rotation about y, both composed with Miniglu's current orientation. The offset is
         * rotated by the transposed matrix and added back to the planet position.
         */
        public void setHoverPosition(GL10 gl, int x, PointF currentTouchPoint, PointF lastTouchPoint, OpenGLPlanet planet) {
            //Feldeinstellung für x und y
            Quaternion quat = new Quaternion(0.0, 0.0, 0.0, 1.0);
            Vector3 vc3 = new Vector3(0.0, 0.0, 0.0);
            Vector3 vt3 = new Vector3(0.0, 0.0, 0.0);
            Vector3 vd0 = new Vector3(0.0, 0.0, 0.0);
            Vector3 vd1 = new Vector3(0.0, 0.0, 0.0);
            Vector3 vd2 = new Vector3(0.0, 0.0, 0.0);
            double[][] rm = new double[3][3];
            float zaw = 0.0f;
            float znu;

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            quat = Miniglu.gluGetOrientation();
            vc3.x = eyeposition[X_INDEX];
            vc3.y = eyeposition[Y_INDEX];
            vc3.z = eyeposition[Z_INDEX];
            vt3.x = planet.pos[X_INDEX];
            vt3.y = planet.pos[Y_INDEX];
            vt3.z = planet.pos[Z_INDEX];

            vd0.x = vt3.x - vc3.x;
            vd0.y = vt3.y - vc3.y;
            vd0.z = vt3.z - vc3.z;

            // camera offset: distance between eye and planet along z
            vd2.z = vd0.Vector3Distance(vt3, vc3);
            // Drag deltas in density-independent pixels: at density 2, a 100 px move gives 50.
            znu = ((currentTouchPoint.x - lastTouchPoint.x) / touchDragScale);
            zaw = ((currentTouchPoint.y - lastTouchPoint.y) / touchDragScale);

            //Anpassung der Drehung an die Größe des Bildschirms
            float z = origwidth;
            float b = 300F;
            float s = z / b;

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            // Half-angle s·zaw/(2b): with s = 3.6 and zaw = 50 this is 0.3, so the quaternion (sin
            // 0.3, 0, 0, cos 0.3) turns 0.6 rad about x.
            double cw = 2.0D * s * (double) zaw / (double) b / 2.0D * 0.5D;
            double sw = Math.sin(cw);
            double qw = Math.cos(cw);
            vd0.x = sw;
            vd0.y = 0.0d;
            vd0.z = 0.0d;

            Quaternion qx = new Quaternion(vd0.x, vd0.y, vd0.z, qw);
            qx = qx.mulThis(quat);
            // This factor is s·znu/b, twice the x-axis factor, so the same 50-unit horizontal drag
            // turns 1.2 rad about y.
            cw = 2.0D * s * (double) znu / (double) b * 0.5D;
            sw = Math.sin(cw);
            qw = Math.cos(cw);
            vd0.x = 0.0D;
            vd0.y = sw;
            vd0.z = 0.0D;

            Quaternion qy = new Quaternion(vd0.x, vd0.y, vd0.z, qw);
            qy = qy.mulThis(qx);
            rm = qy.toMatrix();
            rm = qy.tranposeMatrix(rm);
            vd1 = qy.Matrix3MultiplyVector3(rm, vd2);
            // A rotation keeps the offset's length, so the eye stays at its earlier distance from
            // the planet.
            eyeposition[X_INDEX] = (float) (vt3.x + vd1.x);
            eyeposition[Y_INDEX] = (float) (vt3.y + vd1.y);
            eyeposition[Z_INDEX] = (float) (vt3.z + vd1.z);
        }

        /**
         * The world y axis is the up vector, so the view rolls only through the later glRotatef in
         * execute.
         */
        public void lookAtTarget(GL10 gl, OpenGLPlanet target) {
            Miniglu.gluLookAt(
                    gl,
                    eyeposition[X_INDEX], eyeposition[Y_INDEX], eyeposition[Z_INDEX],   // place the camera here
                    target.pos[0], target.pos[1], target.pos[2],       // look at the planet
                    0f, 1f, 0f);      // up to the sky
        }

        public float getFieldOfView() {
            return fieldOfView;
        }

        /**
         * Writes the outer field, which setClipping and correctForJitter read, and sets the static
         * pinchFlag.
         */
        public void setFieldOfView(float fieldOfView) {
            PlanetOpenGLPixelBuffer.this.fieldOfView = fieldOfView;
            pinchFlag = 1;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glDisable(GL10.GL_DITHER);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glCullFace(GL10.GL_BACK);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);

            initGeometry(gl);

            initLighting(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            gl.glViewport(0, 0, w, h);

            this.origwidth = w;
            this.origheight = h;
            planet.setDisplayDimensions(w, h);
            sun.setDisplayDimensions(w, h);

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            setClipping(gl, w, h);


            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
        }

        /**
         * The frustum half-width is zNear·tan(fov/2). In normal mode zNear is about 0.748, and
         * with fov 30 this gives about 0.200; the half-height is that value divided by w/h, about
         * 0.356 for 1080×1920.
         */
        private void setClipping(GL10 gl, int w, int h) {
            gl.glViewport(0, 0, w, h);

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            gl.glEnable(GL10.GL_NORMALIZE);

            aspectRatio = (float) w / h;

            // This local scale shadows the outer scale field.
            double scale = 1.0D;
            final double width = scale * zNear * Math.tan(PlanetOpenGLPixelBuffer.this.fieldOfView / (2.0D * DEGREES_PER_RADIAN));
            gl.glFrustumf((float) -width, (float) width, (float) -width / aspectRatio, (float) width / aspectRatio, zNear, zFar);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }

        public class CGRect {
            CGPoint point;
            CGSize size;
        }

        public class CGSize {
            float width;
            float height;
        }

        public class CGPoint {
            float x;
            float y;
        }


        /**
         * Zeroing both touch points makes the first hover step a zero rotation. setPosition(true)
         * needs the sun and planet created just above.
         */
        private void initGeometry(GL10 gl) {
            currentTouchPoint.x = 0;
            currentTouchPoint.y = 0;

            lastTouchPoint.x = 0;
            lastTouchPoint.y = 0;

            planet = OpenGLPlanetFactory.getOpenGLPlanet(this.solarSystemObject, this.context, gl, true);
            sun = OpenGLPlanetFactory.getOpenGLPlanet(this.sunObject, this.context, gl, true);

            setPosition(true);

            sun.setDisplayMode(displayMode);
            planet.setDisplayMode(displayMode);
        }

        /**
         * Returns early until initGeometry has created the sun. Static mode pins the eye at the
         * origin. Otherwise the old planet-minus-eye offset is saved before both bodies are
         * recomputed against the current eye.
         */
        public void setPosition(boolean initialize) {
            if (sun == null) {
                return;
            }

            if (displayMode == STATIC_DISPLAY_MODE) {
                scale = 1.0f;
                this.eyeposition[X_INDEX] = 0;
                this.eyeposition[Y_INDEX] = 0;
                this.eyeposition[Z_INDEX] = 0;
            } else {
                scale = 1.0f;
                double posx = planet.pos[0] - this.eyeposition[0];
                double posy = planet.pos[1] - this.eyeposition[1];
                double posz = planet.pos[2] - this.eyeposition[2];

                sun.computePosition(datePosition, this.eyeposition, scale);
                planet.computePosition(datePosition, this.eyeposition, scale);

                Coordinates3D coord = planet.getCoordHeliocentric();

                if (initialize) {
                    // Replaces the third component with the heliocentric distance less ten planet
                    // radii before the spherical-to-Cartesian conversion.
                    double z = planet.getCoordHeliocentric().getDistance() - 10.0f * planet.getRadius();
                    coord.setZ(z);
                    coord = SphericalMath.getSphericalToCarth(coord);
                } else {
                    coord = SphericalMath.getSphericalToCarth(coord);
                    // The shift is ordered (z, x, y) because coord's x, y and z map to the eye's
                    // z, x and y in the three assignments below.
                    coord.add(-posz, -posx, -posy);
                }

                this.eyeposition[X_INDEX] = coord.getY();
                this.eyeposition[Y_INDEX] = coord.getZ();
                this.eyeposition[Z_INDEX] = coord.getX();
            }
        }

        /**
         * Fixed-function GL transforms the light position by the modelview matrix current at this
         * call. The diffuse light is white and the material diffuse is (0, 1, 1).
         */
        private void initLighting(GL10 gl) {
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, sun.getPositionFloatBuffer());    //sun lightsource

            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, makeFloatBuffer(new float[]{1.0f, 1.0f, 1.0f, 0.5f}));
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, makeFloatBuffer(new float[]{0.0f, 1.0f, 1.0f, 1.0f}));

            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glLightModelf(GL10.GL_LIGHT_MODEL_TWO_SIDE, 0.0f);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glEnable(GL10.GL_LIGHT0);

            gl.glLoadIdentity();
        }

        /**
         * Uses a direct buffer in native byte order, 4 bytes per float, and resets the position to
         * 0 so that GL reads from the first element.
         */
        protected FloatBuffer makeFloatBuffer(float[] arr) {
            ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer fb = bb.asFloatBuffer();
            fb.put(arr);
            fb.position(0);
            return fb;
        }

        /**
         * Projects the planet with the camera aimed at it, measures its pixel offset from the
         * screen centre (y flipped, because screen y runs downward) and translates by the negated
         * offset in vertex units. Push and pop keep that lookAt off the matrix stack.
         */
        public void correctForJitter(GL10 gl) {
            double screenCoordsPlanet[] = new double[4];
            gl.glPushMatrix();
            lookAtTarget(gl, planet);
            Miniglu.gluGetScreenLocation(gl, planet.pos[0], planet.pos[1], planet.pos[2], 0.0d,
                    true, screenCoordsPlanet);
            double x = screenCoordsPlanet[X_INDEX] - (double) origwidth / 2D;
            double y = (double) origheight / 2D - screenCoordsPlanet[Y_INDEX];
            // View width at the planet's distance: with fov 30 and distance 1, dist = 2·sin 15° ≈
            // 0.518; at 1080 px this is about 4.79e-4 per pixel, which the next line turns into
            // about 0.717 vertex units.
            double dist = Math.sin(PlanetOpenGLPixelBuffer.this.fieldOfView * (Math.PI / 180D) / 2D) * 2D * planet.getDistance();
            double ratio = dist / (double) origwidth;
            // kilometres per AU, scaled to vertex units
            double vertexspace = ratio * 1.495978707E08 * (double) DISTANCE_SCALE;
            gl.glPopMatrix();
            gl.glTranslatef((float) (-x * vertexspace), (float) (-y * vertexspace), 0.0f);
        }

        /**
         * The translate and rotate are applied before lookAt, so they act in eye space: they shift
         * the planet to the centre and roll the view. The sun is drawn before the planet.
         */
        public void execute(GL10 gl) {
            double screenCoordsSun[] = new double[4];
            double screenCoordsPlanet[] = new double[4];

            gl.glMatrixMode(GL10.GL_MODELVIEW);

            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            sun.computePosition(datePosition, eyeposition, scale);
            planet.computePosition(datePosition, eyeposition, scale);

            //for jitter correction
            correctForJitter(gl);

            // Converts radians to negative degrees; a position angle of 0.5 rad gives −28.65°.
            gl.glRotatef((float) this.solarSystemObject.getPositionAngle() * ((float) -DEGREES_PER_RADIAN), 0.0f, 0.0f, 1.0f);

            lookAtTarget(gl, planet);

            sun.execute(gl, false, this.eyeposition, PlanetOpenGLPixelBuffer.this.fieldOfView, screenCoordsSun);

            planet.execute(gl, true, this.eyeposition, PlanetOpenGLPixelBuffer.this.fieldOfView, screenCoordsPlanet);

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();		// set up the modelview matrix

            // Set after glClear, so it applies to the following frame's clear.
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            computeNearFarClippingPlanes();

            setClipping(gl, origwidth, origheight);

            execute(gl);

            sun.deleteTextures(gl);
            planet.deleteTextures(gl);
        }

        /**
         * In static mode, objects closer than scale AU get planes at 0.002 and 2 AU; others get
         * distance/1.2 to distance·1.2, so 5.2 AU gives about 4.33 to 6.24. Normal mode uses
         * 0.0005 to 40 AU.
         */
        public void computeNearFarClippingPlanes() {
            double zn, zf;

            if (PlanetOpenGLPixelBuffer.this.displayMode == STATIC_DISPLAY_MODE) {
                double distanceAU = this.solarSystemObject.getDistanceAU() * scale;

                if (distanceAU < scale) {
                    zn = 0.002d * scale;
                    zf = 2.0f * scale;
                } else {
                    zn = distanceAU / 1.2d;
                    zf = distanceAU * 1.2d;
                }
            } else {
                zn = 0.5f * 0.001f;
                zf = 40d;
            }

            // AU in km, scaled to vertex units
            zNear = (float) (zn * 1.495978707E08 * DISTANCE_SCALE);
            zFar = (float) (zf * 1.495978707E08 * DISTANCE_SCALE);
        }
    }
}
