/*
 * Fetches a sun image for the current SunSource, caches it as a file in the app's storage
 * directory and reports the file path to a listener. retrieveImage and retrieveHiResImage each
 * start an AsyncTask whose background step calls loadSunImageFromUrl. That method reuses the
 * cached file unless it is missing, too old or a reload is forced. Otherwise it submits a download
 * Callable to the executor, which stores its Future in the shared future field, then blocks on
 * that Future, optionally scales the bitmap and recompresses it into the cache. setSunSource must
 * be called before either retrieve method, since the tasks read sunSource without a null check.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.belvidor.astroid.astronomy.SunSource;
import com.belvidor.astroid.tools.IOTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class SunImageLoader {
	public final static String SUN_IMAGE_SOURCE = "SunImageSource";
	protected String extStorageDirectory;	
	private Context context;
	private SunSource sunSource;
	private LoadSunImageTask loadSunImageTask;
	/**
	 * Checked by the download loops after each chunk read; volatile so the executor thread sees a
	 * write made by cancel on another thread. Each retrieve call resets it to false.
	 */
	public volatile boolean isCancelled = false;	
    private UpdateImageListener updateImageListener;
    /**
     * Maximum cache age, compared against whole hours in loadSunImageFromUrl; with the default 1,
     * a file is refetched only once its truncated age reaches 2 hours.
     */
    private float hoursUntilImageUpdate = 1f; 
    /**
     * Side length in pixels of the square bitmap stored by the small-image path; the hi-res path
     * passes -1 and keeps the downloaded size.
     */
    private int outputImageWidth = 200;
    final ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
    /**
     * Written by downloadBitmapHttps or downloadBitmapHttp, then read by loadSunImageFromUrl to
     * wait for the result and by cancel to interrupt the download.
     */
    Future<Drawable> future;
	
	public SunImageLoader( Context context ) {
		this.context = context;
		try {	
			int sdkVersion = Build.VERSION.SDK_INT;	
			// If this throws, the exception is swallowed and extStorageDirectory stays null.
			extStorageDirectory = IOTools.getInternalFilePath( context );
		} catch ( Exception e ) {		
		}
	}	
	
	/**
	 * Cancels the Future first so the download thread is interrupted, then sets the flag the read
	 * loop polls, then cancels the small-image task.
	 */
	public void cancel() {	
		if ( future != null )
			future.cancel( true );
		isCancelled = true;
		if ( loadSunImageTask !=null )
			loadSunImageTask.cancel( true );
		
	}

	public SunSource getSunSource() {
		return sunSource;
	}

	public void setSunSource(SunSource sunSource) {
		this.sunSource = sunSource;
	}	
	
	public void setOutputImageWidth( int imageWidth ) {
		this.outputImageWidth = imageWidth;
	}
	
	public void setHoursUntilImageUpdate( float hours ) {
		this.hoursUntilImageUpdate = hours;
	}
	
	/**
	 * Replaces the listener shared by both task types and clears isCancelled, so a cancel issued
	 * before this call does not stop the new load. force skips the cache-age check.
	 */
	public void retrieveImage( boolean force, UpdateImageListener updateImageListener) {
		Log.d("retrieveImage", "" + force );
		this.updateImageListener = updateImageListener;
		isCancelled = false;
		loadSunImageTask = new LoadSunImageTask( force );
		loadSunImageTask.execute( "" );
	}	
	
	/**
	 * Downloads the large image without scaling; the optional progress bar is shown indeterminate
	 * while the task runs and hidden in onPostExecute.
	 */
	public void retrieveHiResImage( ProgressBar progressBar, boolean force, UpdateImageListener updateImageListener) {
		this.updateImageListener = updateImageListener;
		isCancelled = false;
		new LoadFullScreenSunImageTask( force, progressBar ).execute( "" );
	}
		
	private class LoadSunImageTask extends AsyncTask<String, Void, String> {
		boolean forceReload;
		
		private LoadSunImageTask(boolean forceReload) {
			this.forceReload = forceReload;
		}
				
		@Override
		protected void onPreExecute() {
				
		}
		
		/**
		 * Runs on the AsyncTask worker thread and blocks up to 10 seconds on the download Future;
		 * the returned path, or null on failure, goes to onPostExecute on the UI thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			Log.d("doInBackground", sunSource.getSmallFileName());			
			return loadSunImageFromUrl( sunSource.getSmallUrl() ,  extStorageDirectory, sunSource.getSmallFileName(), sunSource.getCompressFormatSmall(), outputImageWidth, forceReload);
			
		}				

		@Override
		protected void onPostExecute( String filePath ) {
			// The listener receives null when the load failed, so implementations have to check
			// the path.
			if ( updateImageListener != null )
				updateImageListener.updateImage( filePath );
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private class LoadFullScreenSunImageTask extends AsyncTask<String, Void, String> {
		ProgressBar progressBar;
		boolean forceReload;
		
		private LoadFullScreenSunImageTask( boolean forceReload, ProgressBar progressBar ) {
			this.progressBar = progressBar;
			this.forceReload = forceReload;
		}
				
		@Override
		protected void onPreExecute() {
			if ( progressBar != null ) {
				progressBar.setIndeterminate( true );
				progressBar.setVisibility( ProgressBar.VISIBLE );
			}	
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Width -1 makes loadSunImageFromUrl store the bitmap at its downloaded size.
			return loadSunImageFromUrl( sunSource.getLargeUrl() ,  extStorageDirectory, sunSource.getLargeFileName(), sunSource.getCompressFormatLarge(), -1, forceReload );	
		}				

		@Override
		protected void onPostExecute( String filePath ) {
			// The progress bar is hidden before notifying, whether or not the load succeeded.
			if ( progressBar != null )
				progressBar.setVisibility( ProgressBar.GONE );
			if ( updateImageListener != null )
				updateImageListener.updateImage( filePath );
		}	
	}
	
	/**
	 * Returns extDirectory + fileName concatenated without a separator, so extDirectory must end
	 * with one; the temporary download file is named the same way with a temp prefix. Any
	 * exception, including the 10-second timeout on the Future or a download that yields no image,
	 * ends in the catch and returns null.
	 */
	private String loadSunImageFromUrl( final String urlName, final String extDirectory, final String fileName, CompressFormat compressFormat, int imageWidth, boolean forceReload ) {
		try {		
		    // Default for a missing file; the reload condition below also tests existence
		    // directly.
		    int hoursSinceLastFileUpdate = 99;
		    File imageFile = new File( extDirectory, fileName);  
		    
		    if ( imageFile.exists() )
		    	hoursSinceLastFileUpdate =  (int) ( Math.abs(System.currentTimeMillis()  - imageFile.lastModified()) / ( 3600 * 1000 ));
		    
			// With the default threshold 1f, an age of 1 is not greater than 1, so a cached file
			// is reused until its truncated age reaches 2.
			if ( forceReload || !( imageFile.exists() ) || ( hoursSinceLastFileUpdate > hoursUntilImageUpdate )  ) {
				// Picks the connection type from the URL scheme; both helpers only submit the
				// Callable and set future, so the get below must follow them.
				if ( URLUtil.isHttpsUrl( urlName ) )
					downloadBitmapHttps( urlName, extDirectory, fileName);
				else
					downloadBitmapHttp( urlName, extDirectory, fileName);

				// Blocks until the download finishes or 10 seconds pass; a timeout throws and the
				// method returns null while the Callable keeps running on the executor.
				Drawable img = future.get( 10, TimeUnit.SECONDS );	
				Bitmap bmp = ( (BitmapDrawable)img ).getBitmap();			
				
				if ( imageWidth > 0 && bmp !=null && imageWidth != bmp.getWidth() ) {
					// Scales to imageWidth by imageWidth, e.g. a 1024x1024 source with imageWidth
					// 200 becomes 200x200; a non-square source is stretched to a square.
					Bitmap scaledBmp = Bitmap.createScaledBitmap( bmp, imageWidth, imageWidth, false);
				    img = new BitmapDrawable(context.getResources(), scaledBmp);
				}
			    
				if ( img == null ) {
					if ( bmp != null )
						bmp.recycle(); 
					return null;
				}
				
				// Either the scaled bitmap or the downloaded one is written under the final file
				// name, so the cached copy is replaced only after a successful decode.
				Bitmap savedBmp = ( (BitmapDrawable)img ).getBitmap();			
				saveImageToSDCard( savedBmp, extDirectory, fileName, compressFormat );	
				savedBmp.recycle(); 
				if ( bmp != null )
					bmp.recycle(); 
			}
			// Also reached when the cache was fresh, in which case no network access happens.
			return ( extDirectory + fileName );
		} catch ( Exception e ) {
			return null;
		}
	}	
	
	/**
	 * Called on the UI thread from each task's onPostExecute with the cached file path or null.
	 */
	public interface UpdateImageListener {
	    public void updateImage( String filePath );
	}	
	
	/**
	 * Submits the HTTPS download to the executor and returns at once; the Callable streams the
	 * response into the temp file, then decodes that file into a Drawable. It yields null on a
	 * non-200 response, on cancellation or on an IOException.
	 */
	private void downloadBitmapHttps (final String urlName, final String extStorageDirectory, final String fileName) {
		future = executor.submit(new Callable<Drawable>() {
	        @Override   
	        public Drawable call() throws IOException { 
	        	HttpsURLConnection conn = null;
	            InputStream inputStream = null;
	            FileOutputStream outputStream = null;        	
	            Drawable returnValue = null;
	            try {
	            	URL url = new URL( urlName );
	            	url.getAuthority(); // check authority
	            	//now connect
	            	conn = (HttpsURLConnection )url.openConnection();
	                // 5 s to connect and 10 s per read; the caller's 10 s Future timeout bounds
	                // the whole download, so a slow transfer can end in a null result without any
	                // read timing out.
	                conn.setConnectTimeout(5000);
	                conn.setReadTimeout(10000);            	
	                conn.connect();
	            	
	            	int response = conn.getResponseCode();
	            	if (response != HttpURLConnection.HTTP_OK) {
	            		if ( conn != null ) { 
	            			conn.disconnect();
	            		}
	                    return null;
	                }
	            	
	                conn.getContentLength();
	                inputStream = conn.getInputStream();
	                outputStream = new FileOutputStream( extStorageDirectory + "temp" + fileName );		                 	
	                byte[] buffer = new byte[4096];
	                int bytesRead = -1;
	                while ((bytesRead = inputStream.read(buffer)) != -1) {
	                	// Polled once per 4096-byte chunk, so cancellation takes effect after at
	                	// most one more read.
	                	if ( isCancelled ) {
	                		inputStream.close();
	    	                if ( conn != null ) { 
	    	            	    conn.disconnect();
	    	                }
	    	                return null;
	                	}
	                	outputStream.write(buffer, 0, bytesRead);
	                }		         

	                //close streams
	                try {
	                    outputStream.close();
	                    if ( inputStream != null )
	                        inputStream.close();		               
	                } catch ( IOException e ) {
	                	
	                }
	                if ( conn != null ) { 
	            	    conn.disconnect();
	                }		                

	                //return image
	                try {
	    	            // Decoded from the temporary file rather than the stream, so the finished
	    	            // bytes are on disk before decoding.
	    	            Drawable img = BitmapDrawable.createFromPath(extStorageDirectory + "temp" + fileName); 
	    	            return img;
	                } catch ( Exception e ) {
	                	e.printStackTrace();
	                }
	            } catch ( IOException e) {
	            	e.printStackTrace();
	            	try {
		                if ( outputStream != null  )
		                	outputStream.close();	
		                if (inputStream != null)
		                	inputStream.close();
	            	} catch (IOException ex) {
	            	}
	                if ( conn != null ) { 
	            	    conn.disconnect();
	                }      
	            } finally {
                    // Runs on every exit path, including the early returns for a bad status or
                    // cancellation.
                    try {
                        if ( outputStream != null  )
                        	outputStream.close();		               
                        if (inputStream != null)
                        	inputStream.close();			                
                    } catch (IOException ex) {}
	                
	                if ( conn != null ) { 
	            	    conn.disconnect();
	                }
	            }
	    	    return returnValue;
	        }	  
	    });		
	}	
	
	/**
	 * Same sequence as downloadBitmapHttps over a plain HttpURLConnection, sharing the temp file
	 * name, the cancel flag and the future field.
	 */
	private void downloadBitmapHttp (final String urlName, final String extStorageDirectory, final String fileName) {
		future = executor.submit(new Callable<Drawable>() {
	        @Override   
	        public Drawable call() throws IOException { 
	        	HttpURLConnection conn = null;
	            InputStream inputStream = null;
	            FileOutputStream outputStream = null;        	
	            Drawable returnValue = null;
	            try {
	        	    URL url = new URL( urlName );
	        	    url.getAuthority(); // check authority
	        	    //now connect
	        	    conn = (HttpURLConnection )url.openConnection();
	        	    conn.setConnectTimeout(5000);
	        	    conn.setReadTimeout(10000);            
	        	    conn.connect();

	            	int response = conn.getResponseCode();
	            	if (response != HttpURLConnection.HTTP_OK) {
	            		if ( conn != null ) { 
	            			conn.disconnect();
	            		}
	                    return null;
	                }
	            	
	                conn.getContentLength();

	                inputStream = conn.getInputStream();
	                outputStream = new FileOutputStream( extStorageDirectory + "temp" + fileName );		                 	
	                byte[] buffer = new byte[4096];
	                int bytesRead = -1;
	                while ((bytesRead = inputStream.read(buffer)) != -1) {
	                	if ( isCancelled ) {
	                		inputStream.close();
	    	                if ( conn != null ) { 
	    	            	    conn.disconnect();
	    	                }
	    	                return null;
	                	}
	                	outputStream.write(buffer, 0, bytesRead);
	                }		         

	                //close streams
	                try {
	                    outputStream.close();
	                    if ( inputStream != null )
	                        inputStream.close();		               
	                } catch ( IOException e ) {
	                	
	                }
	                if ( conn != null ) { 
	            	    conn.disconnect();
	                }		                

	                //return image
	                try {
	    	            Drawable img = BitmapDrawable.createFromPath(extStorageDirectory + "temp" + fileName); 
	    	            return img;
	                } catch ( Exception e ) {
	                	e.printStackTrace();
	                }
	            } catch ( IOException e) {
	            	e.printStackTrace();
	            	try {
		                if ( outputStream != null  )
		                	outputStream.close();	
		                if (inputStream != null)
		                	inputStream.close();
	            	} catch (IOException ex) {
	            	}
	                if ( conn != null ) { 
	            	    conn.disconnect();
	                }      
	            } finally {
                    try {
                        if ( outputStream != null  )
                        	outputStream.close();		               
                        if (inputStream != null)
                        	inputStream.close();			                
                    } catch (IOException ex) {}
	                
	                if ( conn != null ) { 
	            	    conn.disconnect();
	                }
	            }
	    	    return returnValue;
	        }	  
	    });		
	}
	
	/**
	 * Quality 85 applies only to lossy formats such as JPEG; PNG ignores it. Errors are printed
	 * and not rethrown, so loadSunImageFromUrl returns the path either way.
	 */
	protected void saveImageToSDCard(Bitmap bitmap, String extStorageDirectory, String fileName, CompressFormat compressFormat) {
		File file = new File( extStorageDirectory, fileName );  
		try {
			OutputStream outStream = new FileOutputStream( file );  
	        bitmap.compress( compressFormat, 85, outStream);  
	        outStream.flush();  
	        outStream.close();   
		} catch (FileNotFoundException e) {	
			e.printStackTrace();		
		} catch(IOException ex) {
			ex.printStackTrace();
		}
	}
}
