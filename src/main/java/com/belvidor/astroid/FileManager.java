/*
 * Reads bundled raw resources as text. The readColumn helpers take one delimited column from each
 * line and parse it as a String, Float or Integer, while readRawTextFile returns the whole file.
 */
package com.belvidor.astroid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileManager {

	/**
	 * The delimiter is a regular expression, as String.split requires, so characters such as | or
	 * . must be escaped. E.g. the line a,12.5,3 with delimiter , and column 1 yields 12.5. A line
	 * with too few columns throws an uncaught ArrayIndexOutOfBoundsException, and on an
	 * IOException the values read so far are returned.
	 */
	public static ArrayList<String> readColumnString(Context context, int resId, int columnIndex, String delimiter){
		InputStream inputStream = context.getResources().openRawResource(resId);		
		ArrayList<String> columnValues = new ArrayList<String>();
		try {
		    InputStreamReader inputreader = new InputStreamReader(inputStream);
		    BufferedReader buffreader = new BufferedReader(inputreader);
		    String line;		   
		  
		    while (( line = buffreader.readLine()) != null) {
		    	String[] tokens = line.split(delimiter);
		    	columnValues.add(tokens[columnIndex]);		       		       
		    }		  
		    
			inputStream.close();
			return columnValues;
		} catch (IOException e) {
		   System.out.println(e.toString());
		}
		
		return columnValues;
	}
	
	public static ArrayList<Float> readColumnFloat(Context context, int resId, int columnIndex, String delimiter){
		InputStream inputStream = context.getResources().openRawResource(resId);		
		ArrayList<Float> columnValues = new ArrayList<Float>();
		try {
		    InputStreamReader inputreader = new InputStreamReader(inputStream);
		    BufferedReader buffreader = new BufferedReader(inputreader);
		    String line;		   
		  
		    while (( line = buffreader.readLine()) != null) {
		    	String[] tokens = line.split(delimiter);
		    	// Float.valueOf throws NumberFormatException on a non-numeric token, and only
		    	// IOException is caught, so one bad line aborts the whole read.
		    	columnValues.add(Float.valueOf(tokens[columnIndex]));		    	
		    }		  
		    
			inputStream.close();
			return columnValues;
		} catch (IOException e) {
		   System.out.println(e.toString());
		}
		
		return columnValues;
	}
	
	public static ArrayList<Integer> readColumnInteger(Context context, int resId, int columnIndex, String delimiter){
		InputStream inputStream = context.getResources().openRawResource(resId);		
		ArrayList<Integer> columnValues = new ArrayList<Integer>();
		try {
		    InputStreamReader inputreader = new InputStreamReader(inputStream);
		    BufferedReader buffreader = new BufferedReader(inputreader);
		    String line;		   
		  
		    while (( line = buffreader.readLine()) != null) {
		    	String[] tokens = line.split(delimiter);
		    	// The same holds for Integer.valueOf, which also rejects tokens such as 3.0.
		    	columnValues.add(Integer.valueOf(tokens[columnIndex]));		    	
		    }		  
		    
			inputStream.close();
			return columnValues;
		} catch (IOException e) {
		   System.out.println(e.toString());
		}
		
		return columnValues;
	}
		
	public static String readRawTextFile(Context ctx, int resId){
		InputStream inputStream = ctx.getResources().openRawResource(resId);
		
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();
		
		try {
			// Every line, the last included, is followed by a newline, so a file that ends without
			// one gains one; an IOException gives null rather than partial text.
			while (( line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			return null;
		}
		return text.toString();
	}

}
