/*
 * Fetches a space weather forecast text in the background and hands it to an observer. update()
 * starts a fresh UpdateContentTask. Its doInBackground downloads and flattens the text, and its
 * onPostExecute, on the UI thread, stores a copy in spaceWeatherAlert and calls showLoadedData to
 * notify the observer. When the download fails, the previous alert stays in place and the observer
 * is not called.
 */
package com.belvidor.astroid.tools;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SpaceWeatherAlertsLoader {

	/**
	 * Holds an alert with null text until the first successful load.
	 */
	private SpaceWeatherAlert spaceWeatherAlert = new SpaceWeatherAlert();

	protected UpdateContentTask uct = null;
	private SpaceWeatherAlertObserver spaceWeatherAlertObserver;

	public SpaceWeatherAlertsLoader(SpaceWeatherAlertObserver spaceWeatherAlertObserver) {
		this.spaceWeatherAlertObserver = spaceWeatherAlertObserver;
	}
	
	public void update() {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		uct = new UpdateContentTask();
		uct.execute();
	}
	
	private SpaceWeatherAlert readSpaceWeatherAlertFromUrl(String urlString) {

    	byte[] buffer = new byte[200];

    	try {
    		SpaceWeatherAlert swa = new SpaceWeatherAlert();

    		URL url = new URL(urlString);
        	URLConnection ucon = url.openConnection();
        	InputStream is = ucon.getInputStream();
        	BufferedInputStream bis = new BufferedInputStream(is);
   
    		String buf;
    		String readAll = new String();
    		String match = "Energetic Particle";
    		int bytesRead = 0;
    		// stop reading at the first chunk containing the match, without appending it
    		while ((bytesRead = bis.read(buffer)) >= 0) {
    			buf = new String(buffer, 0, bytesRead);
    			if(buf.contains(match))
    				break;
    			// Line breaks become spaces, and colons and '#' characters are removed, so the
    			// kept text arrives as a single line.
    			readAll += buf.replace("\r\n", " ").replace("\n", " ").replace(":", "").replace("#", "");
    		}
    		bis.close();
    		
    		swa.text = readAll;
	        return swa;
    	} catch (Exception ex) {
    		
    	}
    	
    	// Any exception while connecting or reading ends here and yields null, which onPostExecute
    	// ignores.
    	return null;
	}
    
    public void showLoadedData() {
    	spaceWeatherAlertObserver.onDataLoaded(spaceWeatherAlert);
    }

    public SpaceWeatherAlert getSpaceWeatherAlert() {
    	return spaceWeatherAlert;
    }

	/**
	 * AsyncTask that loads the spaceweather alerts from the internet in the background.
	 */
	protected class UpdateContentTask extends AsyncTask<Void, Void, SpaceWeatherAlert> {

		@Override
		protected SpaceWeatherAlert doInBackground(Void... params) {
			return readSpaceWeatherAlertFromUrl("http://www.swpc.noaa.gov/ftpdir/latest/forecast_discussion.txt");
		}

        protected void onPostExecute(SpaceWeatherAlert result) {
        	if(result != null) {
        		spaceWeatherAlert = result.copy();
        		showLoadedData();
        	}
        }
	}
	
	/**
	 * Declared as an inner, non-static class, so each instance needs an enclosing loader.
	 */
	public class SpaceWeatherAlert {
		public String text;
		
		public SpaceWeatherAlert() {
			
		}
		
		public SpaceWeatherAlert(String text) {
			this.text = text;
		}
		
		protected SpaceWeatherAlert copy() {
			return new SpaceWeatherAlert(text);
		}
	}
	
	public interface SpaceWeatherAlertObserver {
		public void onDataLoaded(SpaceWeatherAlert weatherAlert);
	}
}
