/*
 * Parses fixed-column minor planet orbital records and adds each one to a database table through
 * MinorPlanetDataBaseManager. The overloads taking a raw resource ID or a path in internal storage
 * only open a stream and pass it to the stream overload, which does all the parsing.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.tools.IOTools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MinorPlanetsFileReader
{
	public static final String MINOR_PLANETS_NEAR_FILE = "minor_planets_near.txt";

	public static final String MINOR_PLANETS_DISTANT_FILE = "minor_planets_distant.txt";
	
	
	public static void readFile(Context context, String sqlTableName, int rawIdentifier)
	{
		InputStream iS = context.getResources().openRawResource(rawIdentifier);
		
		readFile(context, sqlTableName, iS);
	}
	
	public static void readFile(Context context, String sqlTableName, String path)
	{
		try
		{
			// A missing or unreadable file is ignored, and the table gets no rows.
			FileInputStream iS = new FileInputStream(IOTools.getInternalFilePath(context) + path);
			
			readFile(context, sqlTableName, iS);
		}
		catch(Exception e)
		{
			
		}
	}
	

	public static void readFile(Context context, String sqlTableName, InputStream iS)
	{		
		float diameter, albedo;
		float i, o, w, q, e, p, n;
		String designation = "", name = "";
		String dummy;
		String nameText;
		
		// could not read minor planets file
		if(iS == null)
			return;
				
		DataInputStream dS;
		BufferedReader reader;
		
		try
		{
			dS = new  DataInputStream(iS);

			reader = new BufferedReader(new InputStreamReader(dS ));

			// read the minor planets line by line
			String line;
			while((line = reader.readLine()) != null)
			{				
				int length = line.length();
				
				try
				{	
					// Diameter and albedo may be blank; an unparsable value becomes 0 instead of
					// rejecting the line.
					diameter = Float.parseFloat(line.substring(7,13));
				}
				catch(Exception e1)
				{
					diameter = 0.f;
				}
				
				try
				{	
					albedo = Float.parseFloat(line.substring(15,19));
				}
				catch(Exception e1)
				{
					albedo = 0.f;
				}
				
				dummy = line.substring(20,25);
						
				// i, o, w, q and p are converted from degrees to radians; e and n are kept as
				// read.
				i = (float)Math.toRadians(Float.parseFloat(line.substring(26,35)));

				o = (float)Math.toRadians(Float.parseFloat(line.substring(37,46)));
				
				w = (float)Math.toRadians(Float.parseFloat(line.substring(48,57)));
				
				q = (float)Math.toRadians(Float.parseFloat(line.substring(59,68)));

				e = Float.parseFloat(line.substring(70,79));
								
				p = (float)Math.toRadians(Float.parseFloat(line.substring(81,91)));

				n = Float.parseFloat(line.substring(92,103));
				
				// A line too short for this or any other unguarded column throws, and the outer
				// catch stops reading the remaining lines.
				nameText = line.substring(168,length).trim();

				// 1 Ceres (A801 AA)
				// 2 Pallas (A802 FA)
				if(nameText.contains("("))
				{					
					nameText = nameText.replace("(", "");
					
					nameText = nameText.replace(")", "");
					
					String[] text = nameText.split("\\s+");
					
					// After the brackets are removed, the first token is the designation. With
					// three or more tokens, the name joins the tokens from 1 up to the bracketed
					// designation, separated by spaces.
					designation = text[0];					
					
					// 1 Ceres (A801 AA) becomes tokens 1, Ceres, A801, AA; four tokens give loop
					// bounds 1 to 2, so the designation is 1 and the name is Ceres. 2012 DA14 in
					// brackets gives designation 2012 and name DA14.
					if(text.length == 1)
						name = text[0];
					else if(text.length == 2)
						name = text[1];
					else
					{
						name = "";
						for(int x = 1; x < Math.max(2, text.length-2); x++)
							name += text[x] + " ";
						name = name.trim();
					}
				}			
				// 3 Juno A804 RA
				else
				{
					// Here the name equals the designation: 3 Juno A804 RA gives 3 for both, while
					// exactly two tokens X and Y join without a space into XY.
					String[] text = nameText.split("\\s+");
									
					designation = text[0];
					
					// if the planet has a name
					if(text.length == 2)					
						designation += "" + text[1];
					
					name = designation;
				}
				
				// Empty name text splits into one empty token and an empty name, so that row is
				// skipped.
				if(name.length() > 0)
					MinorPlanetDataBaseManager.addObject(context, designation, diameter, albedo, dummy, i, o, w, q, e, p, n, name);
			} 

			reader.close();
			dS.close();
			iS.close();
		}
		// file may be corrupted
		catch(Exception e1)
		{
			
		}
	}
}
