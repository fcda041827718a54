/*
 * Opens one solar system object by the numeric id passed as the CELESTIAL_OBJECT extra and builds
 * an OpenGL surface view of it. The object is looked up first and its topocentric coordinates are
 * computed before the GL view is configured. The view starts at the object's distance. Its own
 * date position is cleared, and the closing onDatePositionChanged call then supplies the date.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.belvidor.astroid.OpenGLShowPlanetSurfaceView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SolarSystemManager;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.SolarSystemObject;

import java.util.ArrayList;

public class PlanetViewActivity extends ObjectInformationActivity {
	
	private OpenGLShowPlanetSurfaceView glsvObject;
    protected SolarSystemObject solarSystemObject;
    private TextView tvFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	// The extra is a decimal string; trim() drops surrounding whitespace, so " 5" parses
        	// to 5 instead of throwing NumberFormatException.
        	solarSystemObject = SolarSystemManager.getSolarSystemObject(Integer.parseInt(bundle.getString("CELESTIAL_OBJECT").trim()));
        }

        SpannableStringCollection dataRowCollection = new SpannableStringCollection(this);       
        dataRowCollection.add(getString(R.string.EmptyString));
        ArrayList<CharSequence> footerCollection = new ArrayList<CharSequence>();       
        footerCollection.add(getString(R.string.EmptyString));

        tvFooter = new TextView(this);
        tvFooter.setTextAppearance(this, R.style.TextViewSmall);
        solarSystemObject.getTopocentricEquatorialCoordinates(datePosition);
        
        
        // OpenGL view of the planet surface
        glsvObject = new OpenGLShowPlanetSurfaceView(this, null);
        glsvObject.setFOV(2);
        // The distance is read after the coordinate computation above and is narrowed from double
        // to float to set the view's starting distance.
        glsvObject.setInitialDistance((float)solarSystemObject.getDistanceAU());
        glsvObject.setSolarSystemObject(solarSystemObject);    	
		glsvObject.setDatePosition(null);  
		onDatePositionChanged(this, datePosition);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
}
