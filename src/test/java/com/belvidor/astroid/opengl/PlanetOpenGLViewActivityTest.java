/*
 * Opens PlanetOpenGLViewActivity the way an object page's header does. It then calls the
 * renderer's surface and frame callbacks directly with a proxy GL that logs every call in the
 * shared calls list. A GLUtils shadow logs texture uploads into the same list, so textureOf finds
 * the texture name a map bitmap went to, and spinOf reads the y-axis rotation in force when that
 * texture is drawn. The Moon test compares that spin with the IAU prime meridian at the date, and
 * the Jupiter test checks the turn when the time bar adds an hour.
 */
package com.belvidor.astroid.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The 3-D view as an object page's header starts it, and its renderer driven with a GL that
 * only records the calls (there is no GPU and no GL thread here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlanetOpenGLViewActivityTest.RecordingGLUtils.class)
public class PlanetOpenGLViewActivityTest {

    /** One GL call, or a bitmap upload through GLUtils (name "texImage2D"). */
    static final class Call {
        /**
         * The GL method name, or texImage2D for a GLUtils upload.
         */
        final String name;
        final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            // A no-argument method reaches the proxy handler with null args; storing an empty
            // array means scans never meet null.
            this.args = args == null ? new Object[0] : args;
        }

        /**
         * Unboxes a float argument; valid only where argument i is a Float, as in glRotatef.
         */
        float f(int i) {
            return (Float) args[i];
        }
    }

    /**
     * Static so the GLUtils shadow, which has no test instance, can add to it; the proxy and the
     * shadow both append in call order.
     */
    static final List<Call> calls = new ArrayList<>();

    /** GLUtils.texImage2D is native: records a copy of the uploaded bitmap instead. */
    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // The copy keeps the uploaded pixels for the later sameAs comparison.
            calls.add(new Call("texImage2D", new Object[]{bitmap.copy(bitmap.getConfig(), false)}));
        }
    }

    /**
     * Texture names start at 1, so a generated name never equals 0.
     */
    private int nextTextureName = 1;

    /**
     * The proxy implements GL11, which extends GL10, so a GL11 stands behind the GL10 parameter
     * the renderer gets.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(),
            new Class<?>[]{GL11.class}, (proxy, method, args) -> {
                // glGenTextures(n, textures, offset) fills n slots from offset with increasing
                // names.
                if (method.getName().equals("glGenTextures")) {
                    int[] names = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        names[(Integer) args[2] + i] = nextTextureName++;
                    }
                }
                // Every call is logged, glGenTextures too, after any names are filled in.
                calls.add(new Call(method.getName(), args));
                Class<?> type = method.getReturnType();
                // Methods returning int or boolean get 0 or false, since returning null for a
                // primitive return type would throw; all other calls get null.
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                return null;
            });

    @Before
    public void clear() {
        // The list is static, so without this the uploads from an earlier test would be found by
        // textureOf.
        calls.clear();
        // a location chosen before (the app asks for one on its first start)
        Context context = ApplicationProvider.getApplicationContext();
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(1, "Berlin", "Europe/Berlin", 13.4f, 52.5f));
    }

    @After
    public void forgetLocation() {
        // the app keeps the location in a singleton, which outlives the test
        ReflectionHelpers.setStaticField(CurrentPosition.class, "currentPosition", null);
    }

    /** The object page's header for the object; its button opens the 3-D view. */
    private PlanetOpenGLViewActivity openFromHeader(String objectId, int buttonId) {
        // A bare Activity hosts only the header view of the object page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DatePositionModel pageModel = new DatePositionModel(page);
        DatePositionController pageController = new DatePositionController(pageModel, null);
        // The object is looked up by its id; the cast needs a solar-system object, such as the
        // Moon or Jupiter here.
        SolarSystemObject object = (SolarSystemObject) CelestialObjectFactory.getCelestialObject(page, objectId);
        View header = object.getAbstractObjectImageView(page, pageModel, pageController);
        page.setContentView(header);
        // buttonId picks which header button is tried: the 3-D image for the Moon, full screen for
        // Jupiter.
        header.findViewById(buttonId).performClick();

        Intent started = shadowOf(page).getNextStartedActivity();
        // The click must start PlanetOpenGLViewActivity, and its intent then builds that activity
        // so it gets the header's extras.
        assertEquals(PlanetOpenGLViewActivity.class.getName(), started.getComponent().getClassName());
        PlanetOpenGLViewActivity activity = Robolectric.buildActivity(PlanetOpenGLViewActivity.class, started).setup().get();
        // Runs the main looper so work posted during setup is done before the test uses the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void setDate(PlanetOpenGLViewActivity activity, int year, int month, int day, int hour) {
        // The date is set on a copy and handed to the controller, so the model gets it through the
        // controller.
        DatePosition date = activity.model.getDatePosition().copy();
        date.setDateTime(year, month, day, hour, 0, 0);
        activity.controller.setDatePosition(date);
    }

    private static PlanetOpenGLView.SolarSystemOpenGLRenderer renderer(PlanetOpenGLViewActivity activity) {
        // The view's renderer field is read directly; the tests drive it instead of a GL thread.
        PlanetOpenGLView view = (PlanetOpenGLView) activity.findViewById(R.id.planetOpenGLView);
        return view.renderer;
    }

    /** The texture name the map was uploaded to: the one bound when GLUtils got the bitmap. */
    private static int textureOf(int mapResId, Activity activity) {
        // Compared by pixels, not by reference, since the upload logged a copy.
        Bitmap map = BitmapFactory.decodeResource(activity.getResources(), mapResId);
        int bound = 0;
        for (Call call : calls) {
            // Argument 1 of glBindTexture is the texture name; argument 0 is the target.
            if (call.name.equals("glBindTexture")) bound = (Integer) call.args[1];
            if (call.name.equals("texImage2D") && ((Bitmap) call.args[0]).sameAs(map)) return bound;
        }
        // Reached when no logged upload matches the map's pixels.
        throw new AssertionError("map not uploaded");
    }

    /**
     * The spin of the sphere drawn with this texture: the last rotation about the y axis before
     * the texture is bound for drawing, less the 180° of OpenGLPlanet.
     */
    private static float spinOf(int texture, int from) {
        Float spin = null;
        for (int i = from; i < calls.size(); i++) {
            Call call = calls.get(i);
            // Only rotations about the y axis (0, 1, 0) count, and the last one before the bind is
            // kept; glRotatef(218.3, 0, 1, 0) gives a spin of 38.3.
            if (call.name.equals("glRotatef") && call.f(1) == 0 && call.f(2) == 1 && call.f(3) == 0) {
                spin = call.f(0) - 180;
            }
            if (call.name.equals("glBindTexture") && (Integer) call.args[1] == texture) {
                // Fails if the texture is bound before any y-axis rotation from index from onward.
                assertNotNull(spin);
                return spin;
            }
        }
        // Reached when the texture is never bound from index from onward.
        throw new AssertionError("texture not drawn");
    }

    private static double difference360(double a, double b) {
        // Wraps a - b into (-180, 180]. a = 10, b = 350 gives -340, then 20; a = 350, b = 10 gives
        // 340, then -20.
        double d = ((a - b) % 360 + 360) % 360;
        return d > 180 ? d - 360 : d;
    }

    @Test
    public void moonIn3DIsDrawnWithItsMapTurnedToTheDate() {
        PlanetOpenGLViewActivity activity = openFromHeader(new MoonObject().getObjectId(), R.id.imageView3D);
        setDate(activity, 2024, 1, 1, 0);
        // The model's Julian day after setDate; midnight in Berlin on 2024 Jan 1 is 23:00 UT the
        // day before.
        double jd = activity.model.getDatePosition().getJD();

        PlanetOpenGLView.SolarSystemOpenGLRenderer renderer = renderer(activity);
        // The surface is created, then changed to 800×600, before any frame. textureOf runs before
        // the first frame, so the uploads must come from these two calls.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 600);
        int moonTexture = textureOf(R.drawable.map_moon, activity);
        // frame marks where this frame's calls start, so spinOf skips the setup calls.
        int frame = calls.size();
        renderer.onDrawFrame(gl);

        // IAU prime meridian of the Moon (mean, without the periodic terms)
        double w = 38.3213 + 13.17635815 * (jd - 2451545.0);
        // W grows 13.17635815° a day from 38.3213° at J2000.0; at that rate 0.1° is about 11
        // minutes of turning.
        assertEquals(0, difference360(spinOf(moonTexture, frame), w), 0.1);
    }

    @Test
    public void jupiterFullScreenTurnsWithSystemIIWhenTheTimeBarAddsAnHour() {
        PlanetOpenGLViewActivity activity = openFromHeader(new JupiterObject().getObjectId(), R.id.imageViewFullScreen);
        // The full-screen button opens the same activity, this time for Jupiter.
        setDate(activity, 2024, 6, 1, 0);

        PlanetOpenGLView.SolarSystemOpenGLRenderer renderer = renderer(activity);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 600);
        // Looked up once; the same texture is drawn in both frames.
        int jupiterTexture = textureOf(R.drawable.map_jupiter, activity);
        int frame = calls.size();
        renderer.onDrawFrame(gl);
        float before = spinOf(jupiterTexture, frame);

        // The next frame is drawn right after the click, with no looper idle in between.
        activity.findViewById(R.id.Buttonp1h).performClick();
        frame = calls.size();
        // frame is reset, so spinOf reads only the second frame.
        renderer.onDrawFrame(gl);
        // An hour at 870.270° a day is 36.26°; difference360 copes with a spin that wraps past 360
        // between the frames.
        float after = spinOf(jupiterTexture, frame);

        // System II: 870.270° per day
        assertEquals(0, difference360(after - before, 870.270 / 24), 0.1);
    }
}
