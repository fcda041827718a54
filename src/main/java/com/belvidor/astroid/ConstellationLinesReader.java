/*
 * Loads constellation line segments into one shared flat float array. getInstance gives the single
 * reader, readFile fills the array from a raw resource, and getConstellationLines returns the
 * array, which is null until readFile has run. Each segment takes four slots, RA1, Dec1, RA2 and
 * Dec2 in radians, so segment k sits at indices 4k to 4k+3.
 */
package com.belvidor.astroid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConstellationLinesReader 
{
	private float[] constellationLines;
	private static ConstellationLinesReader constellationLinesReader;
	
	public static synchronized ConstellationLinesReader getInstance(Context context)
	{
		if (constellationLinesReader == null)
			constellationLinesReader = new ConstellationLinesReader(context);
		
		return constellationLinesReader;
	}

	private ConstellationLinesReader(Context context)
	{
	}

	public float[] getConstellationLines()
	{
		return constellationLines;
	}

	public void readFile(Context context, DatePosition datePosition)
	{
		try
		{
        	InputStream inputStream = context.getResources().openRawResource(R.raw.constellation_lines_coord);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			BufferedReader in = new BufferedReader(new InputStreamReader(dataInputStream));
            String strLine = null;
			int numData = 0;
			int i=0, j=0;
			
            
            // Mark the beginning of the stream
            dataInputStream.mark(0);
            
			// Get num of data to create array with ideal size
			while ((strLine = in.readLine()) != null)
            {
				// The first pass only counts: tokens after the first two come in groups of four,
				// so a 10-token line adds 8 slots (i = 2, then 6).
				String[] lineElements = strLine.split("\\s+");
				i = 2;
				while (i < lineElements.length)
				{
					i += 4;
					numData += 4;
				}
            }
			
			constellationLines = new float[numData];
			
			// Reopen the file to read it again from the beginning
			in.close();
			// The first reader has consumed the stream, so the resource is opened again for the
			// parsing pass.
			inputStream = context.getResources().openRawResource(R.raw.constellation_lines_coord);
			dataInputStream = new DataInputStream(inputStream);
			in = new BufferedReader(new InputStreamReader(dataInputStream));
			
			i=0;
			while ((strLine = in.readLine()) != null)
            {
				String[] lineElements = strLine.split("\\s+");
				
				// Read line
				i = 2;
				while (i < lineElements.length)
				{
					float RA1 = (float) Math.toRadians( Float.parseFloat( lineElements[i] ) );
					float Dec1 = (float) Math.toRadians( Float.parseFloat( lineElements[i+1] ) );
					float RA2 = (float) Math.toRadians( Float.parseFloat( lineElements[i+2] ) );
					float Dec2 = (float) Math.toRadians( Float.parseFloat( lineElements[i+3] ) );
				
					constellationLines[j++] = RA1;
					constellationLines[j++] = Dec1;
					constellationLines[j++] = RA2;
					constellationLines[j++] = Dec2;
					
					i += 4;
				}
            } 		
        
        	in.close();
        	dataInputStream.close();
        	inputStream.close();
		}
		catch (Exception ex)
		{
			// Any read or parse failure, including a group with fewer than four values, is
			// rethrown as an Error.
			throw new Error("Could not read constellation lines file");
		}
	}
}
