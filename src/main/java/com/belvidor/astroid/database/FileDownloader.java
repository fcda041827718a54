/*
 * Fetches a database file over HTTP into app-private storage and records the outcome in the
 * default SharedPreferences, with optional dialogs around each step. startDownload or autoUpdate
 * runs CheckNewVersion in the background. That task decides from a remote version file or from a
 * stored date whether an update is due. Its onPostExecute then downloads at once, asks through
 * showReallyDownloadDialog, or stops. DownloadFileAsync streams into a temporary file, renames it
 * to dbName, writes version, success and time keys, and reports a status to registered listeners.
 * The instance fields isAutoUpdate, isSilentAutoUpdate, isCancelled, isNetworkConnection and
 * status are shared between the UI thread and these tasks and steer every branch.
 */
package com.belvidor.astroid.database;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.IOTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * One instance serves one database, identified by preferenceName; every preference key it writes
 * in the background is derived from that name in the constructor.
 */
public class FileDownloader {
	public static final int STATUS_FAILED = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_CANCELLED = 3;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	
	/**
	 * Kept as a float so byte counts divided by it give fractional kilobytes before any int cast,
	 * e.g. 1536 bytes / 1024 = 1.5.
	 */
	private final float KB = 1024;
	private  Context context;
	/**
	 * dateJDPreference stays null until setDatePreference is called, and saveDownloadDate does
	 * nothing while it is null.
	 */
	private  String dbUrl, dbVersionUrl, dbName, preferenceName, versionPreference, successPreference, downloadDatePreference, dateJDPreference;
	/**
	 * status is written by DownloadFileAsync.doInBackground and read in its onPostExecute and in
	 * the dialog click handlers, so those handlers pass on the value current when OK is pressed.
	 */
	private int checkFrequencyDays, status=0;
	/**
	 * Set only by isNewVersion from the remote version file; after a date-based check it keeps its
	 * earlier value, 0 if none was read, and that is what a successful download writes under
	 * versionPreference.
	 */
	private long versionOnline;
	/**
	 * File name inside the app's private files directory; the download lands here and is renamed
	 * to dbName only after the whole stream was read without cancellation.
	 */
	private final String dbTempName = "temp_db";
	private DownloadFileAsync downloadFileAsync;
	/**
	 * Duplicates are allowed, so a listener registered twice is called twice per notification.
	 */
	private ArrayList<OnDatabaseUpdatedListener> onDatabaseUpdatedListeners = new ArrayList<OnDatabaseUpdatedListener>();
	/**
	 * When true and no newer version is found, CheckNewVersion asks before downloading; when
	 * false, a manual run downloads without asking.
	 */
	private boolean checkIfNewVersion=true;
	private final int failedText = R.string.DatabaseUpdateFailed;
	private final int successText = R.string.DatabaseUpdateSuccess;
	private final int cancelledText = R.string.DatabaseCancelled;
	private final float fileSizeMB;
	private String niceFileName = "";
	private int lastUpdateResId = R.string.LastUpdate;
	/**
	 * Volatile because it is set on the UI thread (cancelDownload or the progress dialog's cancel
	 * listener) and polled by the download loop on a background thread.
	 */
	private volatile boolean isCancelled = false;
	/**
	 * isAutoUpdate changes which question showReallyDownloadDialog asks and suppresses the
	 * no-internet dialog; isSilentAutoUpdate additionally skips every confirmation and the failure
	 * dialog.
	 */
	private boolean isAutoUpdate = false;
	private boolean isSilentAutoUpdate = false;
	/**
	 * Starts true and is overwritten by each version check; a failed remote check sets it false,
	 * which makes a manual run end in showNoInternetDialog.
	 */
	private boolean isNetworkConnection = true;
	
	/**
	 * Derives the three preference keys from preferenceName right away and resolves resId into the
	 * display name used in every message; resId must name a string resource.
	 */
	public FileDownloader(Context con, String dbName, String dbUrl, String dbVersionUrl, int resId, String preferenceName, boolean checkIfNewVersion, float fileSizeMB) {
		this.context=con;
		this.dbName = dbName;
		this.dbUrl=dbUrl;
		this.dbVersionUrl = dbVersionUrl;
		this.preferenceName = preferenceName;
		this.versionPreference = getVersionPreference(preferenceName);
		this.successPreference = getSuccessPreference(preferenceName);
		this.downloadDatePreference=getDownloadDatePreference(preferenceName);
		this.checkIfNewVersion=checkIfNewVersion;
		this.fileSizeMB = fileSizeMB;
		this.niceFileName = con.getString(resId);
	}
	
	public void setCheckFrequency(int checkFrequencyDays) {
		this.checkFrequencyDays = checkFrequencyDays;
	}
	
	/**
	 * 
	 * @param datePreference	Preference key under which the download date is stored to check whether a new database is available
	 */
	public void setDatePreference(String datePreference) {
		this.dateJDPreference = datePreference;
	}
	
	/**
	 * Turning silent mode on also turns auto-update mode on, and turning it off clears both.
	 */
	public void setSilentAutoUpdate(boolean silentAutoUpdate) {
		this.isSilentAutoUpdate = silentAutoUpdate;
		this.isAutoUpdate = silentAutoUpdate;
	}
	
	/**
	 * Takes effect at the next chunk the download loop reads; the partial temp file is then
	 * deleted and the result is STATUS_CANCELLED.
	 */
	public void cancelDownload() {
		isCancelled = true;
	}
	
	/**
	 * Example: preferenceName "Stars" gives "Date2Stars" here, "SuccessStars" and "DateStars" from
	 * the next two methods, and "preferenceAutoUpdateDatabaseStars" for the auto-update switch.
	 */
	public static String getVersionPreference(String preferenceName) {
		return "Date2"+preferenceName;
	}
	
	public static String getSuccessPreference(String preferenceName) {
		return "Success"+preferenceName;
	}

	public static String getDownloadDatePreference(String preferenceName) {
		return "Date"+preferenceName;
	}
	
	public static String getAutoupdateDatabasePreference(String preferenceName) {
		return "preferenceAutoUpdateDatabase"+preferenceName;
	}
	
	public void autoUpdate() {
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key counts as enabled; the Never button in showReallyDownloadDialog is the
		// only shown code that writes false here.
		boolean autoupdate = defaultPref.getBoolean(getAutoupdateDatabasePreference(preferenceName), true);
		if(autoupdate == false) return;

		// Stays set until setSilentAutoUpdate(false), so later startDownload calls on this
		// instance keep auto-update behaviour.
		isAutoUpdate = true;
		startDownload();
	}
	
	public void startDownload() {
		boolean isInternetAvailable = CheckInternet.isInternetAvailable(context);
		// Without a connection a manual run explains why in a dialog, while an auto run returns
		// quietly.
		if(isInternetAvailable == false && isAutoUpdate == false) {
			showAlertDialog(R.string.NoInternetTitle,context.getString(R.string.NoInternet, niceFileName));
			return;
		}
		else if(isInternetAvailable == false) {
			return;
		}
		// Cleared here so a cancel from an earlier run does not stop the new download at its first
		// chunk.
		isCancelled = false;
		new CheckNewVersion().execute();
	}
	
	private void showReallyDownloadDialog() {
		// Silent mode downloads without asking.
		if(isSilentAutoUpdate) {
			new DownloadFileAsync().execute();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Auto mode offers Yes, Later and Never; Never turns auto-update off for this database and
		// then shows an extra explanatory message.
		if(isAutoUpdate) {
			builder.setMessage(context.getString(R.string.DoYouWantToUpdate, niceFileName))
	        .setCancelable(false)
	        .setPositiveButton(context.getString(R.string.Yes) , new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int id) {
						new DownloadFileAsync().execute();
	        			return;
                	}
			        })
	        .setNeutralButton(context.getString(R.string.Later), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				dialog.cancel();
    				return;
    			}
             })
        	.setNegativeButton(context.getString(R.string.Never), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
    				SharedPreferences.Editor editor = defaultPref.edit();
    				editor.putBoolean(getAutoupdateDatabasePreference(preferenceName),false);
    				editor.commit();
    				dialog.cancel();
    				
    				AlertDialog.Builder builder = new AlertDialog.Builder(context);
    				builder.setMessage(context.getString(R.string.UpdateDatabaseDescription))
        				.setCancelable(false)
        				.setPositiveButton(context.getString(R.string.Ok) , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                     				dialog.cancel();
                            }
        				});
					AlertDialog alert = builder.create();
					alert.show();
    				return;
    			}
            });
		}
		else {
			// A manual run reaches here only when the check found nothing newer or failed, so the
			// user is asked whether to download anyway.
			builder.setMessage(context.getString(R.string.DatabaseUpdateNotNecessary, niceFileName))
        	.setCancelable(false)
        	.setPositiveButton(context.getString(R.string.Yes) , new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
					new DownloadFileAsync().execute();
	        		return;
	        		}
        		})
        	.setNegativeButton(context.getString(R.string.No), new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        			dialog.cancel();
	        			return;
	        		}
        	});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Returns false after showing a dialog with both figures when fileSizeMB exceeds the free
	 * amount computed from runtime.freeMemory(), true otherwise.
	 */
	private boolean checkFreeMemory() {
		Runtime runtime = Runtime.getRuntime();
		float freeMB = runtime.freeMemory()/KB;
		if(fileSizeMB > freeMB) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.NotEnoughMemory, fileSizeMB, freeMB))
		       .setCancelable(false)
		       .setNegativeButton(context.getString(R.string.Ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
						return;
		           }
		       });
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		return true;
	}
	

	
	/**
	 * An AsyncTask instance runs only once, so each download creates a new one along with its own
	 * progress dialog.
	 */
	class DownloadFileAsync extends AsyncTask<Void, String, String> {
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		
		/**
		 * Cancelling the dialog with the back key only sets isCancelled; the background loop
		 * notices it and cleans up.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(context.getString(R.string.DownloadingFile, niceFileName));
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(true);
	        mProgressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancelled = true;
					return;
				}
	        });
	        // The two placeholders show the current and maximum values, which onProgressUpdate and
	        // doInBackground set in kilobytes.
	        mProgressDialog.setProgressNumberFormat("%1dkB/%2dkB");
	        mProgressDialog.show();
		}
		
	    /**
	     * Connects with a 5 s connect and 10 s read timeout, treats any non-200 reply as failure,
	     * and otherwise copies the body 1024 bytes at a time into the temp file. The outcome
	     * travels in status, not in the return value. Any exception marks failure, stores false
	     * under successPreference and removes the temp file.
	     */
	    @Override
	    protected String doInBackground(Void... params) {
			HttpURLConnection urlConnection = null;
			try {
				int count;
				byte data[] = new byte[1024];
	            URL url = new URL(dbUrl);
	            String host = url.getAuthority();
		        urlConnection = (HttpURLConnection) url.openConnection();
		        urlConnection.setConnectTimeout(5000);
		        urlConnection.setReadTimeout(10000);
		        urlConnection.connect();
	            if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	    			status=STATUS_FAILED;
	    			return null;
	            }

		        // Content length in whole kilobytes, e.g. 2,621,440 bytes gives 2560; an unknown
		        // length of -1 truncates to 0.
		        int maxSizeKB = (int)((float)urlConnection.getContentLength()/KB);
		        mProgressDialog.setMax(maxSizeKB);
		        InputStream input = new BufferedInputStream(url.openStream());

	            FileOutputStream output = context.openFileOutput(dbTempName, Context.MODE_PRIVATE);

	            long total = 0;
	            while ((count = input.read(data)) != -1) {
	            	// Checked after each read, so the chunk just read is dropped and the loop
	            	// exits.
	            	if(isCancelled) {
	            		break;
	            	}
	                total += count;
	                // Sent as a string because the task's progress type is String;
	                // onProgressUpdate parses it back to an int.
	                publishProgress(""+(int)((float)total/KB));
	                output.write(data, 0, count);
	            }

	            output.flush();
	            output.close();
	            input.close();
	            // A cancelled run removes the partial temp file and leaves every preference
	            // untouched.
	            if(isCancelled) {
		            File file = new File(IOTools.getInternalFilePath(context)+ dbTempName);
		            if(file.exists() == true) {
		            	file.delete();
		            }
		        	status=STATUS_CANCELLED;
		        	return null;
	            }
		        // dbName is used as the target path as given, not relative to the private files
		        // directory.
		        File fileOld = new File(IOTools.getInternalFilePath(context)+ dbTempName);
		        File fileNew = new File(dbName);
                fileOld.renameTo(fileNew);

                status = STATUS_SUCCESS;
			    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
	            SharedPreferences.Editor editor = defaultPref.edit();
	            // Records the version, a success flag and the wall-clock finish time; the date key
	            // read by isNewerFileAvailableFromDate is written separately by saveDownloadDate
	            // on the UI thread.
	            editor.putLong(versionPreference, versionOnline);
	            editor.putBoolean(successPreference, true);
	            editor.putLong(downloadDatePreference, System.currentTimeMillis());
	            editor.commit();
	       } catch (Exception e) {
    			status=STATUS_FAILED;
			    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
	            SharedPreferences.Editor editor = defaultPref.edit();
	            editor.putBoolean(successPreference, false);
	            editor.commit();
	            try
	            {

	    	        File file = new File(IOTools.getInternalFilePath(context) + dbTempName);
		            if(file.exists() == true) {
		            	file.delete();
		            }
	            }
	            catch(Exception e2) {}
	       }
		    
		    // Reached on every path except the early non-200 return.
		    if(urlConnection != null) {
		    	urlConnection.disconnect();
		    }
	        return null;
	    }
	    
	    @Override
	    protected void onCancelled(String result) {
	    	super.onCancelled(result);
	    	
	    }
	    
	    /**
	     * Values are whole kilobytes on the scale set by setMax.
	     */
	    protected void onProgressUpdate(String... progress) {
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
            return;
	    }
	    
	    @Override
	    protected void onPostExecute(String unused) {
	    	// Any exception from dismissing the progress dialog is ignored so the result handling
	    	// below still runs.
	    	try {
	    		mProgressDialog.dismiss();
	    	}
	    	catch(Exception e) {}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			AlertDialog alert;
			// STATUS_FAILED is 0, the field's initial value, so a task that ends without setting
			// status reports failure.
			switch(status) {
			case STATUS_FAILED:
				builder.setMessage(context.getString(R.string.DatabaseUpdateFailed, niceFileName))
				.setCancelable(false)
		        .setPositiveButton(context.getString(R.string.Ok) , new DialogInterface.OnClickListener() {
		        		public void onClick(DialogInterface dialog, int id) {
		        		dialog.dismiss();
		        		// Listeners hear about failure and cancellation only when OK is pressed;
		        		// in silent mode the failure dialog is not shown, so no failure notice
		        		// goes out.
		        		notifyOnDatabaseUpdatedListeners(status);
		        		return;
		        		}
		        	});
				alert = builder.create();
				if(isSilentAutoUpdate == false) {
					alert.show();
				}
				break;
			case STATUS_SUCCESS:
				Toast.makeText(context, context.getString(R.string.DatabaseUpdateSuccess, niceFileName)+"\n", Toast.LENGTH_LONG).show();
				// The date key is updated before listeners run, so a listener that checks for a
				// newer file sees the new date.
				saveDownloadDate();
				notifyOnDatabaseUpdatedListeners(status);
				break;
			case STATUS_CANCELLED:
				builder.setMessage(context.getString(R.string.DatabaseCancelled))
				.setCancelable(false)
		        .setPositiveButton(context.getString(R.string.Ok) , new DialogInterface.OnClickListener() {
		        		public void onClick(DialogInterface dialog, int id) {
		        		dialog.dismiss();
		        		notifyOnDatabaseUpdatedListeners(status);
		        		return;
		        		}
		        	});
				alert = builder.create();
				alert.show();
				break;
			}
	    	return;
	    }
	}
	
	/**
	 * status is one of STATUS_FAILED, STATUS_SUCCESS or STATUS_CANCELLED.
	 */
	public interface OnDatabaseUpdatedListener {
		public void onDatabaseUpdated(int status);
	}
	/**
	 * Calls listeners in registration order on the calling thread; a listener that registers or
	 * unregisters during this loop makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	public void notifyOnDatabaseUpdatedListeners(int status) {
		for(OnDatabaseUpdatedListener listener : onDatabaseUpdatedListeners) {
			listener.onDatabaseUpdated(status);
		}
		return;
	}
	
	public void registerOnDatabaseUpdatedListener(OnDatabaseUpdatedListener listener) {
		onDatabaseUpdatedListeners.add(listener);
		return;
	}
	
	/**
	 * Removes only the first entry equal to the listener; a listener not in the list is ignored.
	 */
	public void unregisterOnDatabaseUpdatedListener(OnDatabaseUpdatedListener listener) {
		int index = onDatabaseUpdatedListeners.indexOf(listener);
		if(index >= 0) {
			onDatabaseUpdatedListeners.remove(index);
		}
		return;
	}

	
	/**
	 * Reuses the update-failed message, filled with the display name.
	 */
	private void showNoInternetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(failedText, niceFileName))
		.setCancelable(false)
        .setNegativeButton(context.getString(R.string.Ok) , new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        		dialog.cancel();
        		return;
        		}
        	});
		AlertDialog alert = builder.create();
		alert.show();
		return;
	}
	
	/**
	 * doInBackground returns true to mean ask first and false to mean download at once;
	 * isNewVersion keeps the raw check result for onPostExecute.
	 */
	class CheckNewVersion extends AsyncTask<Void, String, Boolean> {
		boolean isNewVersion = false;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// With a version URL the server file decides; without one the stored date decides.
				if(dbVersionUrl != null)
					isNewVersion = isNewVersion();
				else
					isNewVersion = isNewVersionFromDownloadDate();
				// Example: checkIfNewVersion true and a server version of 17 equal to the stored
				// 17 gives isNewVersion false, so this returns true and the user is asked.
				if(checkIfNewVersion && !isNewVersion) {
					return true;
				}
				return false;
			}
			catch (Exception e) {
				// A failed check also leads to asking rather than downloading directly.
				return true;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean unused) {
			// Order matters: silent runs stop when nothing is new, auto runs only ask or download
			// when something is new, and only manual runs reach the network and ask-or-download
			// branches below.
			if(isSilentAutoUpdate && isNewVersion == false) {
				return;
			}
			if(isAutoUpdate) {
				if(isNewVersion) {
					showReallyDownloadDialog();
				}
				return;
			}
			// isNetworkConnection was set by the check just run: false after a failed remote
			// check, or whatever the probe in isNewVersionFromDownloadDate returned.
			if(isNetworkConnection == false && !isSilentAutoUpdate) {
				showNoInternetDialog();
				return;
			}
			if(unused) {
				showReallyDownloadDialog();
			}
			else {
				// Kept in a field only on this path; the other paths start their task without
				// storing it.
				downloadFileAsync = new DownloadFileAsync(); 
				downloadFileAsync.execute();
			}
	    }
	}

	/**
	 * Probes a fixed version file with a 1 s connect timeout. It returns true only for a 200 reply
	 * whose content can be opened, false for any other code or exception, and disconnects in every
	 * case.
	 */
	public boolean isInternetConnectionAvailable() {
		HttpURLConnection urlConnection = null;
		try {
	        String dbVersionUrl = "http://updates.example/MobileObservatory/object_descriptions_version2.txt";
	        URL url = new URL(dbVersionUrl);
	        String domain = url.getAuthority();
			urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setConnectTimeout(1000);
	        urlConnection.setReadTimeout(10000);
	        urlConnection.connect();
	        if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
		        if(urlConnection != null) {
		        	urlConnection.disconnect();
		        }
	            return false;
	        }
	        InputStream is = (InputStream)urlConnection.getContent();
	        if(urlConnection != null) {
	        	urlConnection.disconnect();
	        }
	        return true;		
		} catch (Exception e) {
	        if(urlConnection != null) {
	        	urlConnection.disconnect();
	        }
	        return false;
		}	
	}
	
	/**
	 * Looks only at whether an active network exists, not whether it reaches the internet.
	 */
	private static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
	                      Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
	    if (activeNetwork != null) {
	        return true;
	    }
	    return false;        
	}
	
	/**
	 * Checks if the device has actually internet access by trying to fetch a small page from google.com.
	 * 
	 * @return true if the device has http access.
	 */
	public static boolean hasInternetAccess(Context context) {
      // Requires both an active network and a 204 reply with zero content length; any IOException
      // gives false.
      if (isNetworkAvailable(context)) {
          try {
            HttpURLConnection urlc = (HttpURLConnection)
                    (new URL("http://clients3.google.com/generate_204")
                    .openConnection());
            urlc.setRequestProperty("User-Agent", "Android");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1500); 
            urlc.connect();
            return (urlc.getResponseCode() == 204 &&
                        urlc.getContentLength() == 0);
          } catch (IOException e) {
          }
      } 
      return false;
	}	
	
	/**
	 * Checks if the version of the online database is newer than the version stored on the device.
	 */
	public boolean isNewVersion() throws Exception {
	    // Reads the version file in 200-byte chunks and parses a long from it; a stored version at
	    // least that large means no update. Any exception, including a parse error, returns false
	    // and sets isNetworkConnection false, so a malformed file looks like a lost connection.
	    String dbVersionOnline = null;
	    HttpURLConnection urlConnection = null;
		try {
	        URL url = new URL(dbVersionUrl);
	        String domain = url.getAuthority();
			urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setConnectTimeout(1000);
	        urlConnection.setReadTimeout(10000);
	        urlConnection.connect();
	        InputStream is = (InputStream)urlConnection.getContent();
	        int ch;
	        byte[] buffer = new byte[200];
	        while ((ch = is.read(buffer)) >= 0) 
	        {
	            dbVersionOnline = new String(buffer,0,ch);
	        }
	        // Splitting on runs of newlines keeps the first line, e.g. "17\n3\n" gives 17.
	        versionOnline = Long.parseLong(dbVersionOnline.split("\\n+")[0]);
		    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
	        isNetworkConnection=true;
	        // A database never downloaded compares against
	        // DataBaseDescriptionsHelper.CURRENT_VERSION; equal versions count as up to date.
	        if(defaultPref.getLong(versionPreference, DataBaseDescriptionsHelper.CURRENT_VERSION) >= versionOnline) {
		        if(urlConnection != null) {
		        	urlConnection.disconnect();
		        }
	            return false;
	        }
	        else {
		        if(urlConnection != null) {
		        	urlConnection.disconnect();
		        }
	            return true;
	        }
		} catch (Exception e) {
        	isNetworkConnection=false;
	        if(urlConnection != null) {
	        	urlConnection.disconnect();
	        }
			return false;
		}
	}
	
	/**
	 * Returns true when the stored date falls on an earlier day than now, and also when anything
	 * throws; the reachability probe runs only when a newer day was found.
	 */
	public boolean isNewVersionFromDownloadDate() throws Exception {
		try {
			if(isNewerFileAvailableFromDate() == false) {
		        return false;
			}
			isNetworkConnection = isInternetConnectionAvailable();
	        return true;
		} catch (Exception e) {
	        return true;
		}
	}

	/**
	 * Feeds the stream through MD5 in 1024-byte reads until end of stream and closes it, so the
	 * caller cannot reuse it.
	 */
	public static byte[] createChecksum(InputStream inputStream) throws Exception
	{
	   byte[] buffer = new byte[1024];
	   MessageDigest complete = MessageDigest.getInstance("MD5");
	   int numRead;

	   do {
	       numRead = inputStream.read(buffer);
	       if (numRead > 0) {
	           complete.update(buffer, 0, numRead);
	       }
	   } while (numRead != -1);

	   inputStream.close();
	   return complete.digest();
	}

	public static String getMD5Checksum(InputStream inputStream) throws Exception {
	   byte[] b = createChecksum(inputStream);
	   String result = "";
	   
	   for (int i=0; i < b.length; i++) {
	       // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving two
	       // zero-padded digits per byte: 0x0A gives 266, "10a", then "0a"; byte -1 masks to 255,
	       // "1ff", "ff". The result is 32 lowercase characters.
	       result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
	   }
	   return result;
	}
	

	
	/**
	 * Stores the time from a DatePosition built from the current date and position, the same
	 * source isNewerFileAvailableFromDate compares against.
	 */
	public void saveDownloadDate() {
		if(dateJDPreference == null) {
			return;
		}
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPref.edit();
        CurrentDate currentDate = CurrentDate.getInstance(context);
        CurrentPosition currPos = CurrentPosition.getInstance(context);
	    DatePosition dp = new DatePosition(currentDate, currPos);
        editor.putLong(dateJDPreference, dp.getTimeInMillis());
        editor.commit();
        return;		
	}
	
	public boolean isNewerFileAvailableFromDate() {
	    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        CurrentDate currentDate = CurrentDate.getInstance(context);
        CurrentPosition currPos = CurrentPosition.getInstance(context);
	    DatePosition dp = new DatePosition(currentDate, currPos);
	    // Counts whole days by integer division of milliseconds by 86,400,000, which fits in an
	    // int. A missing key reads as 0, day 0, so any later day is newer. A stored 86,399,999
	    // (day 0) against a current 86,400,001 (day 1) counts as newer although only 2 ms passed.
	    return (dp.getTimeInMillis()/(1000*60*60*24) > defaultPref.getLong(dateJDPreference, 0)/(1000*60*60*24));
	}
	
	public String getVersionPreference() {
		return versionPreference;
	}
	
	public String getSuccessPreference() {
		return successPreference;
	}
	
	public String getDownloadDatePreference() {
		return downloadDatePreference;
	}
	

	public int getLastUpdateResId() {
		return lastUpdateResId;
	}
	
	public void setLastUpdateResId(int lastUpdateResId) {
		this.lastUpdateResId = lastUpdateResId;
	}
	
	/**
	 * Always clears the version and download-date keys built from
	 * DataBaseMinorPlanetHelper.PREFERENCE, whatever preferenceName this instance uses. A stored
	 * version of 0 then makes any positive server version count as new.
	 */
	public void resetVersionNumber() {
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = defaultPref.edit();
	    editor.putLong(getVersionPreference(DataBaseMinorPlanetHelper.PREFERENCE), 0);
	    editor.putLong(getDownloadDatePreference(DataBaseMinorPlanetHelper.PREFERENCE), 0);
	    editor.commit();
		return;
	}
	
	/**
	 * A resIdTitle of 0 or less leaves the dialog without a title.
	 */
	public void showAlertDialog(int resIdTitle, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(resIdTitle > 0) {
			builder.setTitle(resIdTitle);
		}
		
	    builder.setMessage(message)
	   .setCancelable(false)
	   .setPositiveButton(context.getString(R.string.Ok), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
			   dialog.cancel();
			   return;
		   }
	   });
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		return;
	}
}
