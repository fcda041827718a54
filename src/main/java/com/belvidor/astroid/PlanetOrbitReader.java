package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DurationFieldType;

/**
 * Reads and stores the points of an orbit from a text file.
 * It also can be used to compute and store the orbit points of an object.
 */
public class PlanetOrbitReader {

	private List<Coordinates3D> orbitCoord = new ArrayList<Coordinates3D>();
	
	public PlanetOrbitReader() {
	}
	
	/**
	 * Create a copy of the PlanetOrbitReader
	 */
	protected PlanetOrbitReader(PlanetOrbitReader p) {
		// The list is new, but the Coordinates3D elements are shared with p.
		orbitCoord = new ArrayList(p.orbitCoord);
	}
	
	/**
	 * @return A copy of the PlanetOrbitReader object
	 */
	public PlanetOrbitReader copy(){
		return new PlanetOrbitReader(this);
	}
	
	/**
	 * Returns the live list, so callers' changes affect this reader.
	 */
	public List<Coordinates3D> getOrbitCoordinates(){
		return orbitCoord;
	}
	
	public boolean isEmpty(){
		return orbitCoord.size() == 0;
	}
	
	public void readFile(Context context, int rawResource){
        
        try{
        	// the orbit file is included as a raw resource
        	InputStream rawOrbitFile = context.getResources().openRawResource(rawResource);
        	DataInputStream in = new DataInputStream(rawOrbitFile);
        	BufferedReader br = new BufferedReader(new InputStreamReader(in));
        	String strLine;
        	
        	orbitCoord.clear();
        	
        	//Read File Line By Line
        	while ((strLine = br.readLine()) != null)   {
        	  
        	  // Each line needs at least seven fields. Fields 4 and 5 are degrees turned into
        	  // radians, and field 6 is the radius, used unchanged. Leading whitespace adds an
        	  // empty first field and shifts the columns.
        	  String[] nums = strLine.split("\\s+"); // split text at whitespaces
        	  orbitCoord.add(new Coordinates3D(Double.parseDouble(nums[4])*(Math.PI / 180.0f), Double.parseDouble(nums[5])*(Math.PI / 180.0f), Double.parseDouble(nums[6]))); 
        	}
        	
        	br.close();
        	in.close();
        	rawOrbitFile.close();
        	
        }
        catch (Exception e){//Catch exception if any
        	
          // A malformed line also ends here, leaving the lines read so far in orbitCoord.
          throw new Error("Could not read PlanetOrbit file");
          
        }
		
	}
	
	/**
	 * Compute the heliocentric ecliptical orbit coordinates of a solar system object, starting 200 days
	 * before the given date and stepping by a velocity dependent number of hours until one full revolution,
	 * 4000 steps or a solar distance of 100 AU is reached.
	 */
	public void computeOrbit(Context context, CelestialObject object, DatePosition datePosition){
		if (object == null)
			return;
		
		
		// Cleared before the checks below, so a rejected object leaves an empty orbit.
		orbitCoord.clear();
		
		CelestialObject o = object.copy();
		
		if (o == null || !CelestialObjectFactory.isSolarSystemObject(context, o.getObjectId()))
			return;
		
		DatePosition godate = datePosition.copy();
		godate.add(DurationFieldType.days(), -200);
		
		double lasti = 0.0f;
		
		o.getTopocentricEquatorialCoordinates(godate);
		// Seeds lasti so the first step adds zero to gi.
		lasti = o.getHeliocentricEclipticalCoordinates().getLongitude();
		
		int j = 0;
		
		float gi = 0.0f;
		
		o.getOrbitOrientation(datePosition);
		
        do {
        	
        	o.getTopocentricEquatorialCoordinates(godate);
    		Coordinates3D hel = o.getHeliocentricEclipticalCoordinates();
    		
            orbitCoord.add(new Coordinates3D(hel.getLongitude() % (2.0f*(float) Math.PI), hel.getLatitude(), hel.getRadius()));

            double v = o.getVelocitykms(godate);
        
            
        	// Step in hours is 3000/v, kept within 1 to 100000. At 30 km/s the step is 100 hours.
        	// At v = 0 the cast gives Integer.MAX_VALUE, which is clamped to 100000.
        	int w = (int) (3000.0 / v);
        	w = Math.min(100000, Math.max(1,w));
        	
        	double li = hel.getLongitude() - lasti;
        	// Wraps the difference into [-pi, pi] so crossing the 0/2pi seam adds a small step,
        	// not nearly a full turn.
        	if (li < -(float) Math.PI) li += 2.0f * (float) Math.PI; else if (li > (float) Math.PI) li -= 2.0f * (float) Math.PI;
            gi += Math.abs(li);
            lasti = hel.getLongitude();
        	
            godate.add(DurationFieldType.hours(), w);
            
            j++;
            
            // stop after one full revolution, too many steps or when the object is far out
		} while(j < 4000 && o.getSolarDistanceAU() < 100 && gi < 2.0f*(float) Math.PI);
	}
}
