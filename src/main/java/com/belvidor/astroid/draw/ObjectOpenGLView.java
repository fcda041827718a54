/*
 * Embeds a 3D planet view for a solar-system object in a detail screen, with a field-of-view
 * readout and two buttons that open a separate planet activity. The constructor inflates the
 * layout, binds child views into inherited and own fields, makes the GL view resizable and
 * subscribes to its field-of-view changes. initialize must follow before the buttons work, since
 * it hands the object and date model to the GL view and wires both click handlers. Each
 * field-of-view change reported by the GL view is written to the readout.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.ViewResize;
import com.belvidor.astroid.opengl.PlanetOpenGLView;
import com.belvidor.astroid.opengl.PlanetOpenGLViewActivity;

public class ObjectOpenGLView extends AbstractObjectImageView implements PlanetOpenGLView.OnFOVChangedListener{
	
	public static final String PREFERENCE_OPENGL_IMAGE_SIZE = "PreferenceOpenGLImageSize";
		
	private PlanetOpenGLView planetOpenGLView;
	private ImageView iv3D;
	
	private NiceTextView tvFOV;
	
	public ObjectOpenGLView(Context context, AttributeSet attrs, String preferenceKey) {
		super(context, attrs, preferenceKey);
				
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.object_opengl_view, this);
		
		planetOpenGLView = (PlanetOpenGLView)findViewById(R.id.surfaceViewObject);
		tvObjectName = (TextView)findViewById(R.id.TextViewObjectName);
		tvObjectAdditionalNames = (TextView)findViewById(R.id.TextViewObjectAdditionalNames);
		ivFullScreen = (ImageView)findViewById(R.id.imageViewFullScreen);
		iv3D = (ImageView)findViewById(R.id.imageView3D);
		llButtons = (LinearLayout)findViewById(R.id.linearLayoutButtons);
		tvFOV = (NiceTextView)findViewById(R.id.textViewFOV);
		
		// The magnify handle resizes the GL view, keeping width to height at 1.5; the size is
		// always stored under PREFERENCE_OPENGL_IMAGE_SIZE, not under the preferenceKey argument.
		ViewResize imageViewResizer = new ViewResize(context, planetOpenGLView, findViewById(R.id.imageViewMagnify), PREFERENCE_OPENGL_IMAGE_SIZE);
		imageViewResizer.setRatio(1.5f);
		imageViewResizer.initialize();
		
		planetOpenGLView.registerOnFOVChangedListener(this);
		
		planetOpenGLView.setOnTouchListener(new OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards the touch to the GL view so its own handling still runs, then reveals
				// the button box; returning true consumes the event.
				v.onTouchEvent(event);
				setButtonBoxVisible();
				
				return true;
			}
		});
	}
	
	public ObjectOpenGLView(Context context, AttributeSet attrs){
		this(context, attrs, PREFERENCE_OPENGL_IMAGE_SIZE);		
	}

	@Override
	public void initialize(final CelestialObject celestialObject, DatePositionModel datePositionModel, DatePositionController datePositionController) {
		super.initialize(celestialObject, datePositionModel, datePositionController);

		// The cast requires a SolarSystemObject; any other CelestialObject throws
		// ClassCastException here.
		planetOpenGLView.initialize((SolarSystemObject)celestialObject, 1, 1, 0.6f, datePositionModel);
		
		ivFullScreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The full-screen button launches the planet activity with DisplayMode 1, while
			    // the 3D button below uses 0; both pass the object's id under the same extra key.
			    Intent i = new Intent(context, PlanetOpenGLViewActivity.class);
			    i.putExtra("SolarSystemObjectName", celestialObject.getObjectId());
			    i.putExtra("DisplayMode", 1);
			    context.startActivity(i);		
			}
		});
		
		iv3D.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent i = new Intent(context, PlanetOpenGLViewActivity.class);
			    i.putExtra("SolarSystemObjectName", celestialObject.getObjectId());
			    i.putExtra("DisplayMode", 0);
			    context.startActivity(i);
			}
		});
		
		TipOfTheDayView.show(context, R.string.PlanetImageZoomHelp, "PlanetImageZoomHelp2");
	}

	@Override
	public PlanetOpenGLView getGlsvObject() {
		return planetOpenGLView;
	}

	@Override
	public void onFOVChanged(double angularDiameterX, double angularDiameterY) {
		tvFOV.setTextAutoFOV("", angularDiameterX, angularDiameterY, 1);
	}
}
