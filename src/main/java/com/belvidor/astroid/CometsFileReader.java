/*
 * Rebuilds the comet table. It empties the comet database, inserts one hard-coded entry, then
 * parses comets_raw.txt from internal storage line by line as fixed-width columns and adds each
 * comet. Angles are stored in radians and months are zero-based. Reading stops at the first line
 * that is too short or fails to parse, and comets added before that line remain.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.database.CometDataBaseManager;
import com.belvidor.astroid.tools.IOTools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CometsFileReader 
{
	public static final String COMETS_FILE = "comets_raw.txt";

	public static void readFile(Context context)
	{
		int epochYear = 0;
		int epochMonth = 0;
        String[] elements = null;
        int index = 0;
        float epochDay = 0.0f;
        float qDistance = 0.0f;
        float eccentricity = 0.0f;
        float argPeriApsisAngle = 0.0f;
        float ascNodeAngle = 0.0f;
        float inclination = 0.0f;
        float magnitudeH = 0.0f;
        float magnitudeG = 0.0f;
        String nameField = "";
        String commonName = "";
        String fullName = "";
        String orbitType = "";
        String designation = "";

		// Must run before any addComet so that earlier rows are cleared; the hard-coded entry that
		// follows is not read from the file.
		CometDataBaseManager.resetComets(context.getApplicationContext());
		
        CometDataBaseManager.addComet(context, "1P", "1P", "Halley", "P", 1986, 1, 9.6613f, 0, (float)Math.toRadians(111.8534), (float) Math.toRadians(58.1531), (float) Math.toRadians(162.2378), 0.967267f, 0.587096f, 6, 5);
        	
        try
        {
        	InputStream inputStream = new FileInputStream(IOTools.getInternalFilePath(context) + COMETS_FILE);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			BufferedReader in = new BufferedReader(new InputStreamReader(dataInputStream));
            String strLine = null;
            
            while ((strLine = in.readLine()) != null)
            {
            	elements = strLine.split("\\s+");
            	// A line that starts with spaces splits into an empty first token, so the
            	// designation comes from the second token, e.g. "  XY12 ..." gives "XY12".
            	designation = elements[0].length() > 0 ? elements[0] : elements[1];
            	
            	orbitType = strLine.substring(4, 5);
            	epochYear = Integer.parseInt(strLine.substring(14, 18));
            	// File months run from 1 to 12 and are shifted to 0 to 11, e.g. "03" becomes 2.
            	epochMonth = Integer.parseInt(strLine.substring(19, 21)) - 1;
            	epochDay = Float.parseFloat(strLine.substring(22, 29));
            	qDistance = Float.parseFloat(strLine.substring(30, 39));
            	eccentricity = Float.parseFloat(strLine.substring(41, 49));
            	// The file gives degrees; they are converted to radians, as in the hard-coded
            	// entry above.
            	argPeriApsisAngle = (float) Math.toRadians( Float.parseFloat(strLine.substring(51, 59)));
            	ascNodeAngle = (float) Math.toRadians( Float.parseFloat(strLine.substring(61, 69)));
            	inclination = (float) Math.toRadians( Float.parseFloat(strLine.substring(71, 79)));
            	magnitudeH = Float.parseFloat(strLine.substring(91, 95));
            	magnitudeG = Float.parseFloat(strLine.substring(96, 100));
            	
            	// Read comet name
            	nameField = strLine.substring(102, 156);
            	fullName = "";
        		
        		// With parentheses, the first two tokens form the common name and the rest form
        		// the full name, e.g. "AB CD (EF GH)" gives "AB CD" and "EF GH".
        		if (nameField.contains("("))
        		{
            		elements = nameField.replace("(", "").replace(")", "").split("\\s+");
            		commonName = elements[0] + " " + elements[1];
            		
            		for (index=2; index < elements.length; index++)
            		{
            			fullName += elements[index];
            			if (index < elements.length-1)
            				fullName += " ";
            		}
        		}
        		else
        		{
            		// Without parentheses, the text before the first slash is the common name and
            		// the words after it, joined by single spaces, form the full name; a field
            		// without any slash throws and ends the reading.
            		elements = nameField.split("/");
            		commonName = elements[0];
            		elements = elements[1].split("\\s+");
            		
            		for (index=0; index < elements.length; index++)
            		{
            			fullName += elements[index];
            			if (index < elements.length-1)
            				fullName += " ";
            		}
        		}
        	
            	CometDataBaseManager.addComet(context, designation, commonName, fullName, orbitType, epochYear, epochMonth, epochDay, 0, argPeriApsisAngle, ascNodeAngle, inclination, eccentricity, qDistance, magnitudeH, magnitudeG);
            } 		
        
        	in.close();
        	dataInputStream.close();
        	inputStream.close();
        }
        catch (Exception ex) { }
	}
}
