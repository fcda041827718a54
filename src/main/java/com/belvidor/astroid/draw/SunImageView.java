/*
 * Composite view that shows a cached sun image for the source chosen in a spinner and opens a
 * high-resolution popup on request. The constructor inflates the given layout, fills the spinner
 * with nine SunSource values, restores the last chosen position from default shared preferences
 * and starts a SunImageLoader load. MyOnItemSelectedListener stores each new position under the
 * same key and reloads; each load's file is decoded on the UI thread into the ImageView.
 * initialize must be called afterwards to bind a SunObject with the date and position model.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.SunSource;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.ViewResize;
import com.belvidor.astroid.tools.SunSourceAdapter;

public class SunImageView extends AbstractObjectImageView {
	public final static String PREFERENCE_SUN_IMAGE_SIZE = "PreferenceSunImageSize";
	private ImageView ivObject; 
	private Spinner spinner;
	private SunImageLoader sunImageLoader;	
	public final static String SUN_IMAGE_SOURCE = "SunImageSource";
	
	public SunImageView(Context context, AttributeSet attrs, String preferenceString, int layout ) {
		super(context, attrs, preferenceString);
		LayoutInflater.from(context).inflate( layout, this);
		ivObject = ( ImageView ) findViewById( R.id.imageViewObject );
		// tvObjectName, ivFullScreen and llButtons are not declared in this class, so these assign
		// inherited fields.
		tvObjectName = ( TextView ) findViewById( R.id.TextViewObjectName );
		
		spinner = ( Spinner ) findViewById( R.id.spinnerPassband );
		ivFullScreen = ( ImageView ) findViewById( R.id.imageViewFullScreen );
		llButtons = ( LinearLayout ) findViewById( R.id.linearLayoutButtons );

		SunSource[] sunSources = new SunSource[]{ SunSource.SDOVisible, SunSource.SDOMagnetogram, SunSource.SDOXRay, SunSource.SunActivity, 
				SunSource.StereoA, SunSource.LASCOC2, SunSource.LASCOC3, SunSource.SunspotDiagram, SunSource.XRayDiagram };

		
		// add array to spinner
		SunSourceAdapter sunSourceArrayAdapter = new SunSourceAdapter( context, R.layout.drop_down_menu_item_filters, R.id.itemText, sunSources );
		spinner.setAdapter( sunSourceArrayAdapter );
		spinner.setOnItemSelectedListener( new MyOnItemSelectedListener() ); //listener, if value is changed		
		
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( context );	    
	    // Position index saved by MyOnItemSelectedListener; 0, the first source, when nothing was
	    // stored.
	    int selection = settings.getInt( SUN_IMAGE_SOURCE, 0 );
	    
	    try {
	         // The catch falls back to the first entry if selecting the stored index throws.
	         spinner.setSelection( selection ); 	    
	    } catch ( Exception e ) {
	    	spinner.setSelection( 0 );
	    }
	    
	    sunImageLoader = new SunImageLoader( context );
	    // The source must be set before retrieveImage, since the loader's task reads it in the
	    // background.
	    sunImageLoader.setSunSource( ( SunSource) spinner.getSelectedItem() );
		sunImageLoader.retrieveImage( false,  new SunImageLoader.UpdateImageListener() {
			@Override 
		    public void updateImage( String filePath ) {
				// A null path means the load failed; the current image is then left unchanged.
				if ( filePath != null ) {
					Drawable drawable = new BitmapDrawable( context.getResources(), BitmapFactory.decodeFile( filePath ));
					ivObject.setImageDrawable( drawable );				
				}	
		    }			
		});	  
	    
	    ViewResize resize = new ViewResize( context, ivObject, findViewById( R.id.imageViewMagnify ), preferenceString );
	    // Ratio 1 keeps the view square, matching the square bitmaps the loader stores.
	    resize.setRatio( 1 );
	    resize.initialize();

	    ivObject.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleButtonBoxVisibility();
			}		      
		});	    

	    ivFullScreen.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes no progress bar and forces a fresh download on every click, then shows
				// the file with the current source's name and description.
				sunImageLoader.retrieveHiResImage( null, true,  new SunImageLoader.UpdateImageListener() {
					@Override 
				    public void updateImage( String filePath ) {
						if ( filePath != null ) {
						    PopupImageView.showPopupImage( context, filePath, sunImageLoader.getSunSource().getNameResId(), sunImageLoader.getSunSource().getDescriptionResId() );
						}
				    }			
				});
			}		      
		});		    
	}	
	
	
	public SunImageView( Context context, AttributeSet attrs, int layout ) {
		this( context, attrs, PREFERENCE_SUN_IMAGE_SIZE, layout );
	}
	
	public void initialize( DatePositionModel model, DatePositionController controller ) {
		super.initialize( new SunObject( context ), model, controller );
	}	
	
	public SunImageView( Context context,  AttributeSet attrs ) {
		this( context, attrs, PREFERENCE_SUN_IMAGE_SIZE, R.layout.sun_image_view );
	}	
	
	public void setImageResource( int resId ) {
		ivObject.setImageResource( resId );	
	}	
	public void setImageDrawable( Drawable drawable ) {
		ivObject.setImageDrawable( drawable );	
	}	
	
	public ImageView getIvObject() {
		return ivObject;
	}	
	
	/**
	 * Runs when the spinner selection changes: switches the loader's source, persists the position
	 * with commit, which writes synchronously, then loads the new source from cache or network.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {				
			sunImageLoader.setSunSource( ( SunSource) spinner.getSelectedItem() );

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( context );
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putInt( SUN_IMAGE_SOURCE, pos );
		    editor.commit();			
			
			sunImageLoader.retrieveImage( false,  new SunImageLoader.UpdateImageListener() {
				@Override 
			    public void updateImage( String filePath ) {
					if ( filePath != null ) {
						Drawable drawable = new BitmapDrawable( context.getResources(), BitmapFactory.decodeFile( filePath ));
						ivObject.setImageDrawable( drawable );				
					}	
			    }			
			});			
		}	
		
		public void onNothingSelected(AdapterView parent) {
			
		}			
	}		
}
