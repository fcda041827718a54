/*
 * Static helpers for list serialization, storage paths and simple file operations. The list
 * writers emit an int count followed by that many primitive values, and the matching readers
 * expect exactly that layout, so a list must be read with the same element type it was written
 * with. Most methods catch their own exceptions: writers stay silent, readers return null, path
 * lookups show an alert and return null, and existence checks return false; only copy propagates
 * IOException.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import com.belvidor.astroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides tools for file reading and writing
 */
public class IOTools {
	
	/**
	 * Writes the size first so readFloatList knows how many floats follow; any write failure, or a
	 * null element failing to unbox, ends the write silently, possibly after part of the list.
	 */
	public static void writeFloatList(List<Float> list, ObjectOutputStream writer) {
		try {
			writer.writeInt(list.size());
			for(Float value : list) {
				writer.writeFloat(value);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null rather than a partial list when the stream ends early or fails, so callers must
	 * null-check the result.
	 */
	public static List<Float> readFloatList(ObjectInputStream reader) {
		try {
			List<Float> list = new ArrayList<Float>();
			int size = reader.readInt();
			for(int i = 0; i < size; ++i) {
				list.add(reader.readFloat());
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same layout as writeFloatList but with 8-byte doubles, so it pairs only with readDoubleList.
	 */
	public static void writeDoubleList(List<Double> list, ObjectOutputStream writer) {
		try {
			writer.writeInt(list.size());
			for(Double value : list) {
				writer.writeDouble(value);
			}
		} catch (Exception e) {
		}
	}
	
	public static List<Double> readDoubleList(ObjectInputStream reader) {
		try {
			List<Double> list = new ArrayList<Double>();
			int size = reader.readInt();
			for(int i = 0; i < size; ++i) {
				list.add(reader.readDouble());
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Retrieves the path for internal files of Astroid.
	 */
	public static String getInternalFilePath(Context applicationContext) {
		String storageFilePath = null;
		
    	try {
	    	// On API level 8 and later the context's files directory is used; earlier levels fall
	    	// back to a fixed path under the data directory built from the package name.
	    	if(Build.VERSION.SDK_INT >= 8) {
	    		storageFilePath = applicationContext.getFilesDir().getAbsolutePath() + "/";
	    	} else {
	    		storageFilePath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.belvidor.astroid/files/";
	    	}
    	} catch (Exception e) {
    		// The failure is reported to the user in a dialog that can only be closed with its
    		// button, and null is returned so callers can skip file access.
    		AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext);
    	    builder.setMessage("Read/Write Error: cannot access the internal file system. Please contact the developer at support@mail.example.")
    	           .setCancelable(false)
    	           .setNegativeButton(applicationContext.getString(R.string.Close), new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	                    dialog.cancel();
    	               }
    	           });
    	    builder.create().show();
    	    storageFilePath = null;
    	}
    	
    	return storageFilePath;
	}
	
	public static boolean fileExists(String path) {
		boolean exists;
		try {
			File file = new File(path);
	    	if(file.exists()) {
	    		exists = true;	
	    	} else {
	    		exists = false;
	    	}
		} catch(Exception e) {
			exists = false;
		}
    	
    	return exists;
	}
	
	public static boolean delete(String path) {
		boolean success;
		try {
			File file = new File(path);
	    	// Returns true whenever the file existed before the call; a missing path gives false.
	    	if(file.exists()) {
	    		file.delete();
	    		success = true;
	    	} else {
	    		success = false;
	    	}
		} catch(Exception e) {
			success = false;
		}
    	
    	return success;
	}
	
	/**
	 * Retrieves the path for public files of Mobile Observatory.
	 */
	public static String getPublicFilePath(Context applicationContext) {
		String publicFilePath = null;
    	
    	try {
	    	// Ends with a slash so callers can append a file name directly; the directory is
	    	// created on first use.
	    	publicFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobileObservatory/";
	    	
	    	// Check path and create if necessary
	    	File directory = new File(publicFilePath);
	    	if(!directory.exists()) { 
	    		directory.mkdirs();
	    	}
    	} catch (Exception e) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext);
    	    builder.setMessage("Read/Write Error: cannot access the public file system (SD card or external memory). Please contact the developer at support@mail.example.")
    	           .setCancelable(false)
    	           .setNegativeButton(applicationContext.getString(R.string.Close), new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	                    dialog.cancel();
    	               }
    	           });
    	    builder.create().show();
    	    publicFilePath = null;
    	}
    	
    	return publicFilePath;
	}
	
	public static void copy(String copyFromPath, String copyToPath) throws IOException {
		File copyFrom = new File(copyFromPath);
		File copyTo = new File(copyToPath);
		
		InputStream in = new FileInputStream(copyFrom);
	    OutputStream out = new FileOutputStream(copyTo);
		
	    // Copy the bits from instream to outstream
	    byte[] buf = new byte[1024];
	    int len;
	    // Copies in 1024-byte chunks until read reports end of stream; an existing target file is
	    // overwritten.
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	
	public static void writeToInternalFile(Context applicationContext, String filename, String data) {
    	try {
			// MODE_PRIVATE replaces any existing file of that name with data; I/O failures are
			// ignored.
			OutputStreamWriter outputWriter = new OutputStreamWriter(applicationContext.openFileOutput(filename, Context.MODE_PRIVATE));
			outputWriter.write(data);
		    outputWriter.close();
		} 
    	catch (IOException e) {
		}
    }
	
	public static boolean isExternalStorageWriteable() {
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts as writeable; read-only, unmounted or any other state gives
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageWriteable = false;
		} 
		return mExternalStorageWriteable;
	}
}
