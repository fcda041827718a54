/*
 * Lays a half-transparent sky view over a live camera preview. onCreate opens the camera, builds
 * the date/position model and controller, hands them to the sky view, its information text, the
 * quick-information and settings views, and matches the sky's field of view to the camera.
 * onResume registers those views with the model and reopens the camera if onPause released it;
 * onPause unregisters them and releases the camera. Touches on the sky or settings show the
 * information text, and a handler hides it 5 seconds after the last touch.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.MyOnTouchListener;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewInformationText;
import com.belvidor.skyview.SkyViewObjectQuickInformation;
import com.belvidor.skyview.SkyViewSettings;

/**
 * Shows camera output with SkyView above.
 */
public class CameraActivity extends Activity {
	
	/**
	 * Null when the camera could not be opened or after onPause released it; onResume reopens it
	 * only when null.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	
	// Model
	private DatePositionModel               model;
	private DatePositionController          controller;
	private DatePosition                    datePosition                = null;
	
	// View
	private SkyView skyView;
	private SkyViewInformationText skyViewInformationText;
	private SkyViewObjectQuickInformation objectQuickInformation;
	private SkyViewSettings skyViewSettings;
	
	private Handler handler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.camera);
    	
    	// Create an instance of Camera
        mCamera = getCameraInstance();
		
        // Model
        model = new DatePositionModel(this);
		controller = new DatePositionController(model, savedInstanceState);
		datePosition = model.getDatePosition().copy();
		
		// Create our Preview view and add it to the preview frame.
        mPreview = new CameraPreview(this, mCamera);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);	    
        // The preview is built with the camera just opened, which may be null.
        preview.addView(mPreview);
	    
	    // View
	    skyView = (SkyView) findViewById(R.id.skyView);
		objectQuickInformation = (SkyViewObjectQuickInformation) findViewById(R.id.skyViewObjectQuickInformation);
		skyViewSettings = (SkyViewSettings) findViewById(R.id.skyViewSettings);
		
		skyView.setModelController(model, controller);
        
		skyViewInformationText = new SkyViewInformationText(this, model);
		skyView.setSkyViewInformationText(skyViewInformationText);
		
		// Half alpha lets the camera preview show through the drawn sky.
		skyView.setAlpha(0.5f);
		
		// Matches the sky view's field of view to the camera's horizontal angle so drawn objects
		// line up with the preview. Without a camera the sky keeps its own field of view.
		if (mCamera != null)
			skyView.setFOV(mCamera.getParameters().getHorizontalViewAngle());
		
        // Every touch is forwarded to the sky view and consumed by returning true.
        skyView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				skyView.onTouchEvent(event);
				showButtonBoxTemporarily();
				return true;
			}
		});
        
        skyViewSettings.setMyOnTouchListener(new MyOnTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				showButtonBoxTemporarily();
			}
			
			@Override
			public void onSelected() {
				hideButtonBox();
			}
		});
        
        // Returning false lets the settings view still handle the touch after its submenus are
        // hidden.
        skyViewSettings.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				skyViewSettings.hideSubMenus();
				showButtonBoxTemporarily();
				return false;
			}
		});
        
		objectQuickInformation.setModelController(model, controller);
		skyViewSettings.setModelController(model, controller);
        
        controller.setLiveModeOn(false);
    }

	/**
	 * Any exception from opening the camera yields null, so every caller checks for null before
	 * using it.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registrations here are undone one for one in onPause, keeping the views attached to the
		// model only while the activity is in the foreground.
		skyView.registerModelController();
		skyViewInformationText.registerModelInterface();
		objectQuickInformation.registerObservers();
		skyViewSettings.registerModelController();

		skyView.onResume();
		
		controller.setLiveModeOn(false);
		
		// onPause released the camera, so it is opened again for the preview.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			mPreview.setCamera(mCamera);
		}
	}

	@Override
    public void onStop() {
        controller.setLiveModeOff();
    	super.onStop();
    }
	
	@Override
	public void onPause() {
		skyView.onPause();
		skyView.unregisterModelController();
		skyViewInformationText.unregisterModelInterface();
		skyViewSettings.unregisterModelController();
		objectQuickInformation.unregisterObservers();
		
		// The camera is released here and the field nulled so onResume knows to open it again.
		if (mCamera != null)
			mCamera.release();
		mCamera = null;
		
		super.onPause();
	}
	
	/**
	 * Removing the pending hide before posting restarts the 5000 ms timer: touches at 0 s and 3 s
	 * hide the text at 8 s, not at 5 s.
	 */
	private void showButtonBoxTemporarily() {
		skyViewInformationText.setVisibility(true);
		skyView.invalidate();
		handler.removeCallbacks(r);
		handler.postDelayed(r, 5000);
	}
	
	/**
	 * Hides at once and cancels any pending delayed hide, as when a settings entry is selected.
	 */
	private void hideButtonBox() {
		skyViewInformationText.setVisibility(false);
		skyView.invalidate();
		handler.removeCallbacks(r);
	}
	
	private final Runnable r = new Runnable() {
        @Override
        public void run() {
        	hideButtonBox();
        }
    };
}
