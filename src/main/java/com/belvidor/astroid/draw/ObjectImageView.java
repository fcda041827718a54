/*
 * Displays a celestial object's picture inside the shared object panel, keeping it hidden until an
 * image is supplied. The constructor inflates the layout and fills the inherited view fields.
 * initialize then sets up resizing and the full-screen button. Tapping the picture toggles the
 * button box.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.ViewResize;

public class ObjectImageView extends AbstractObjectImageView {	
	private ImageView ivObject;
		
	public ObjectImageView(Context context, AttributeSet attrs, String preferenceSize) {
		super(context, attrs, preferenceSize);
	
		LayoutInflater.from(context).inflate(R.layout.object_image, this);
	
		ivObject = (ImageView)findViewById(R.id.imageViewObject);
		tvObjectName = (TextView)findViewById(R.id.TextViewObjectName);
		tvObjectAdditionalNames = (TextView)findViewById(R.id.TextViewObjectAdditionalNames);
		ivFullScreen = (ImageView)findViewById(R.id.imageViewFullScreen);
		llButtons = (LinearLayout)findViewById(R.id.linearLayoutButtons);
		
		ivObject.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				toggleButtonBoxVisibility();
			}
		});
		
		// Starts hidden so that a panel with no image takes no space.
		ivObject.setVisibility(View.GONE);
	}
	
	@Override
	public void initialize(final CelestialObject celestialObject, final DatePositionModel model, DatePositionController controller) {						
		super.initialize(celestialObject, model, controller);

		// Ties the image and the magnify control to the resize logic, using ratio 1 and the size
		// preference key passed to the constructor.
		ViewResize viewResize = new ViewResize(context, ivObject, findViewById(R.id.imageViewMagnify), preferenceSize);
		viewResize.setRatio(1);
		viewResize.initialize();

		ivFullScreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Reads the model's date at tap time, so the full view uses the current date
				// rather than the one at initialize.
				new DialogObjectImageViewFull(context, celestialObject, model.getDatePosition());				
			}
		});						
	}
	
	@Override
	public void setImageResource(int resID) {
		// Shows the image only for a positive resource id while showImage is set. Any other call
		// leaves the view as it was, including hidden.
		if(resID > 0 && showImage) {
			ivObject.setVisibility(View.VISIBLE);
			ivObject.setImageResource(resID);
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null && showImage) {
			ivObject.setVisibility(View.VISIBLE);
			ivObject.setImageDrawable(drawable);
		}
	}
	
	@Override
	public ImageView getIvObject() {
		return ivObject;
	}		
}
