/*
 * Loads a raw resource of number pairs, one pair per line, into one flat float array when
 * constructed. The resource is read twice, first counting lines to size the array and then
 * parsing, with a mark and reset on the data stream between the passes.
 */
package com.belvidor.astroid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MilkyWayFileReader 
{	
	private Context context;
	
	private float[] milkyWayContour;
	
	public MilkyWayFileReader(Context context) 
	{
		this.context = context;
		
		readFile();
	}

	public float[] getMilkyWayContour() {
		return milkyWayContour;
	}

	public float getMilkyWayContour(int index) {
		return milkyWayContour[index];
	}

	private void readFile()
	{
		// Each line adds two slots, so three lines give six floats, with line k at 2k and 2k+1.
		int index = 0;
		
		InputStream iS;
		DataInputStream dS;
		BufferedReader reader;
				
		try
		{
			iS = context.getResources().openRawResource(R.raw.milkyway);

			dS = new  DataInputStream(iS);

			reader = new BufferedReader(new InputStreamReader(dS ));
		
			// determine array length
			dS.mark(Integer.MAX_VALUE);
		
			String line;
			while((line = reader.readLine()) != null)
				index += 2;

			milkyWayContour = new float[index];
			
			// create coordinate arrays
			dS.reset();
			// A fresh reader is needed after the reset because the first one has already reached
			// the end.
			reader = new BufferedReader(new InputStreamReader(dS));
			
			index = 0;
			while((line = reader.readLine()) != null)
			{
				String[] text = line.split("\\s+");

				milkyWayContour[index] = Float.parseFloat(text[0]);
				milkyWayContour[index+1] = Float.parseFloat(text[1]);

				index += 2;
			}

			reader.close();
			dS.close();
			iS.close();
		}
		catch(Exception e)
		{
			// Any read or parse failure, such as a line with fewer than two numbers, becomes an
			// Error.
			throw new Error("Could not read milkyway file");
		}
	}
	
}
