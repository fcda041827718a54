/*
 * Holds the Sun image passed on by SunInformationActivity. onCreate reads the image URL, file name
 * and compression format from the extras and creates the ImageView. LoadSunImageTask shows the
 * loading drawable before and during its work. When it completes, updateSunImageResultsInUi puts
 * the bitmapSunImage drawable into the view, fitted to the center and stretched to fill its
 * parent.
 */
package com.belvidor.astroid.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;

public class SunViewActivity extends ObjectInformationActivity {
	
    private ImageView ivObject;
    private TextView tvFooter;
    protected String currentSunImageUrl;
	protected String currentHiResSunImageUrl;
    protected String currentSunImageFileName;
	protected String currentHiResSunImageFileName;
    protected Drawable bitmapSunImage;
	protected Bitmap.CompressFormat currentCF;

    @Override
    public void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	currentSunImageUrl = bundle.getString(ObjectInformationActivity.SUNIMAGEURL);
        	currentSunImageFileName = bundle.getString(ObjectInformationActivity.SUNIMAGEFILENAME);
        	// The format extra holds an enum name such as "JPEG"; Enum.valueOf throws if it is
        	// missing or not a CompressFormat name, so any bundle present must carry it.
        	currentCF = Bitmap.CompressFormat.valueOf(bundle.getString(ObjectInformationActivity.SUNIMAGEFILECOMPRESSFORMAT));
        }

		ivObject = new ImageView(this);
		onDatePositionChanged(this, datePosition);
    }
    
    private class LoadSunImageTask extends AsyncTask<String, Void, String> {

      protected void onPreExecute() {
          ivObject.setImageDrawable(getResources().getDrawable(R.drawable.image_sun_loading));
          ivObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        /**
         * Returns null, so the result handed to onPostExecute carries nothing.
         */
        protected String doInBackground(String... sunImageUrl) {
			return null;
        }

        /**
         * The string argument is not read; the drawable shown comes from the bitmapSunImage field.
         */
        protected void onPostExecute(String sunImageUrl) {      
            updateSunImageResultsInUi();
        }

        protected void onProgressUpdate(Void... progress) {
          ivObject.setImageDrawable(getResources().getDrawable(R.drawable.image_sun_loading));
          ivObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
    
    private void updateSunImageResultsInUi() {
    	ivObject.setImageDrawable(bitmapSunImage);
    	ivObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FILL_PARENT in both directions makes the image take the full width and height of its
        // LinearLayout parent.
        ivObject.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));     
    }
}
