package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.skyview.SkyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/** The camera screen (no caller in the app's code starts it; started directly). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ShadowCameraParameters.class)
public class CameraActivityTest {

	/** A camera that tells its horizontal angle of view, as device cameras do (Robolectric's does not). */
	@Implements(Camera.Parameters.class)
	public static class ShadowCameraParameters extends ShadowCamera.ShadowParameters {
		@Implementation
		protected float getHorizontalViewAngle() {
			return 60f;
		}
	}

	@Test
	public void opensTheCameraPreviewUnderTheSkyOverlay() throws Exception {
		// the app has been started once (its databases are in place)
		MobileObservatory main = Screens.start("Berlin").get();
		// a phone with a rotation sensor
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup().visible();
		CameraActivity camera = controller.get();
		AppStart.idle();

		// the preview starts when its surface exists
		ShadowSurfaceView.FakeSurfaceHolder holder = createSurface(camera);
		Camera opened = (Camera) field(camera, "mCamera");
		assertTrue(shadowOf(opened).isPreviewing());
		assertSame(holder, shadowOf(opened).getPreviewDisplay());
		// the sky lies half transparent over it, following the device
		SkyView sky = camera.findViewById(R.id.skyView);
		assertEquals(0.5f, sky.getAlpha(), 0);
		assertTrue(((DatePositionModel) field(camera, "model")).isLiveMode());

		// leaving the screen frees the camera
		controller.pause();
		assertTrue(shadowOf(opened).isReleased());

		// coming back opens it again, and the preview runs on the surface made anew
		controller.resume();
		createSurface(camera);
		Camera reopened = (Camera) field(camera, "mCamera");
		assertFalse(shadowOf(reopened).isReleased());
		assertTrue(shadowOf(reopened).isPreviewing());
	}

	/** A camera that another app holds: opening it fails. */
	@Implements(Camera.class)
	public static class ShadowCameraInUse extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowCameraInUse.class)
	public void withTheCameraInUseTheSkyIsShownAlone() throws Exception {
		Screens.start("Berlin").get();
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup().visible();
		CameraActivity camera = controller.get();
		AppStart.idle();

		createSurface(camera);
		assertTrue(camera.findViewById(R.id.skyView).isShown());
		controller.pause().resume();
		assertFalse(camera.isFinishing());
	}

	/** The preview's surface comes into being, as when the screen shows. */
	private static ShadowSurfaceView.FakeSurfaceHolder createSurface(CameraActivity camera) {
		CameraPreview preview = (CameraPreview) ((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return holder;
	}

	private static Object field(CameraActivity camera, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = CameraActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(camera);
	}
}
