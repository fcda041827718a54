/*
 * Downloads a solar data text file in the background and reports the sunspot number, radio flux
 * and X-ray flux to an observer. update() runs a fresh UpdateContentTask. Its background step
 * reads the whole file and picks three whitespace-separated tokens counted from the end. Its
 * onPostExecute stores a copy and notifies the observer in both success and failure. A failed load
 * replaces the stored data with null, so observers and callers of getSunPhysicalData must handle
 * null.
 */
package com.belvidor.astroid.tools;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SunDataLoader {

	private SunPhysicalData sunPhysicalData = new SunPhysicalData();

	protected UpdateContentTask uct = null;
	private SunPhysicalDataObserver sunPhysicalDataObserver;

	public SunDataLoader(SunPhysicalDataObserver sunPhysicalDataObserver) {
		this.sunPhysicalDataObserver = sunPhysicalDataObserver;
	}
	
	public void update() {
		uct = new UpdateContentTask();
		uct.execute();
	}
	
	private SunPhysicalData readSunspotnumberFromUrl(String urlString) {

    	byte[] buffer = new byte[200];

    	try {
    		SunPhysicalData c = new SunPhysicalData();

    		URL url = new URL(urlString);
        	URLConnection ucon = url.openConnection();
        	
    		// Connecting and reading are limited to 3 and 2 seconds; a timeout surfaces as an
    		// IOException and the method returns null instead of stalling the task.
    		ucon.setConnectTimeout(3000);
    		ucon.setReadTimeout(2000);
    		ucon.connect();

       	
        	InputStream is = ucon.getInputStream();
        	BufferedInputStream bis = new BufferedInputStream(is);
   
    		String readAll = new String();
    		int bytesRead = 0;
    		
    		while ((bytesRead = bis.read(buffer)) >= 0) {
    			readAll += new String(buffer, 0, bytesRead);
    		}
    		bis.close();
    		
    		// the values are read from the end of the file
    		String[] array = readAll.split("\\s+");
    		int l = array.length;
    		
    		// The l-13 test alone implies the other two. With 20 tokens, the radio flux is token
    		// 7, the sunspot number token 8 and the X-ray flux token 12. With fewer than 13 tokens
    		// nothing is parsed and the object keeps its constructor defaults.
    		if(l-12 >= 0 && l-13 >= 0 && l-8 >= 0) {
    			// A non-numeric token throws NumberFormatException, which is caught below, so the
    			// method returns null.
    			c.sunspotNumber = Double.parseDouble(array[l-12]);
    			c.radioFlux = Double.parseDouble(array[l-13]);
    			c.xRayFlux = array[l-8];
	        }
    		return c;
    	} catch (IOException ex) {
    		Log.d("exception", ex.toString());
    	} catch (NumberFormatException ex) {
    		Log.d("exception", ex.toString());
    	}
    	
    	return null;
	}
    
    public void showLoadedData() {
    	sunPhysicalDataObserver.onDataLoaded(sunPhysicalData);
    }

    public SunPhysicalData getSunPhysicalData() {
    	return sunPhysicalData;
    }

	/**
	 * AsyncTask that loads the sunspot number and other sun data from the internet in the background.
	 */
	protected class UpdateContentTask extends AsyncTask<Void, Void, SunPhysicalData> {

		@Override
		protected SunPhysicalData doInBackground(Void... params) {
			return readSunspotnumberFromUrl("http://solardata.example/data/solardata.txt");
		}

        protected void onPostExecute(SunPhysicalData result) {
        	if(result != null) {
        		sunPhysicalData = result.copy();
        	} else {
        		// Unlike a successful load, this discards any earlier data, and showLoadedData
        		// then passes null to the observer.
        		sunPhysicalData = null;
        	}
    		showLoadedData();
        }
	}
	
	public class SunPhysicalData {
		public double sunspotNumber;
		public double radioFlux;
		public String xRayFlux;
		
		public SunPhysicalData() {
			// Placeholder values held until parsing overwrites them; callers also receive them
			// when the file has fewer than 13 tokens.
			sunspotNumber = -99.999f;
			radioFlux = -99.999f;
			xRayFlux = "";
		}
		
		public SunPhysicalData(double sunspotNumber, double radioFlux, String xRayFlux) {
			this.sunspotNumber = sunspotNumber;
			this.radioFlux = radioFlux;
			this.xRayFlux = xRayFlux;
		}
		
		protected SunPhysicalData copy() {
			return new SunPhysicalData(sunspotNumber, radioFlux, xRayFlux);
		}
	}
	
	public interface SunPhysicalDataObserver {
		public void onDataLoaded(SunPhysicalData sunPhysicalData);
	}
}
