package com.belvidor.astroid.activities;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of the camera. The preview starts when the surface exists and restarts
 * when the surface changes its size or format.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;

		// Notified when the underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Takes the camera opened again on resume, or null when none could be opened, and starts its
	 * preview on a surface that still exists.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (holder.getSurface() != null && holder.getSurface().isValid())
			surfaceCreated(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without a camera the sky overlay is shown on the black background.
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// Without a preview display the sky overlay is shown on the black background.
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera.
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.holder.getSurface() == null)
			return;

		// The preview must be stopped before the surface is changed.
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// The preview was not running.
		}

		try {
			camera.setPreviewDisplay(this.holder);
			camera.startPreview();
		} catch (Exception e) {
			// The camera has been released in the meantime.
		}
	}
}
