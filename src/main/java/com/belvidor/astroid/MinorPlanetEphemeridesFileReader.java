/*
 * Converts a fixed-column ephemeris text resource into a binary file of four serialized double
 * lists. It then reads that file back and interpolates right ascension, declination and distance
 * at a requested Julian date into a CoordinatesFloat3D. The lists are written and read in the same
 * order: dates, right ascensions, declinations, distances. Index i in each list belongs to the
 * same row. FILE_2012DA14 is null until createFileName has run.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.util.Log;

import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.Interpolation;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.tools.IOTools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MinorPlanetEphemeridesFileReader 
{
	/**
	 * Full path of the binary ephemeris file in the internal file directory, set by
	 * createFileName.
	 */
	public static String FILE_2012DA14;

	public static void createFileName(Context context)
	{
		FILE_2012DA14 = IOTools.getInternalFilePath(context) + "mp2012da14.dat";
	}

	

	/*
	 * create binary data from text file
	 */
	public static void writeTextFileToBinary(Context c, int rawFile, String filename)
	{
		int year, month, day, hour, minute;
		float hours, minutes, second;
		double ra, dec, distance;
		double jd;
		List<Double> julianDates = new ArrayList<Double>();
		List<Double> ras = new ArrayList<Double>();
		List<Double> decs = new ArrayList<Double>();
		List<Double> distances = new ArrayList<Double>();

		InputStream iS;
		BufferedReader reader;
		FileOutputStream fos;
		ObjectOutputStream oos;

		try
		{
			iS = c.getResources().openRawResource(rawFile);		

			reader = new BufferedReader(new InputStreamReader(iS));

			fos = new FileOutputStream(filename);

			oos = new ObjectOutputStream(fos);

			String line;

			// Every row is parsed before anything is written, so a parse failure on any line
			// returns with no lists in the file.
			while((line = reader.readLine()) != null)
			{
				// get date and convert to julian date
				year = Integer.parseInt(line.substring(0,4).trim());

				month = 2;

				day = Integer.parseInt(line.substring(9,11).trim());

				hour = Integer.parseInt(line.substring(12,14).trim());

				minute = Integer.parseInt(line.substring(15,17).trim());

				jd = JulianDate.getJD(year, month, day, hour, minute, 0);

				julianDates.add(jd);


				// get right ascension
				hours = Float.parseFloat(line.substring(22,24).trim());

				minutes = Float.parseFloat(line.substring(25,27).trim());

				second = Float.parseFloat(line.substring(28,33).trim());

				// Hours, minutes and seconds become decimal hours, then radians: 13h 45m 30s gives
				// 13.7583 h, times pi/12 about 3.6019 rad.
				ra = hours + minutes/60.f + second/3600.f;

				// to radians
				ra *= Math.PI/12.0;

				ras.add(ra);			


				// get declination
				float dummy = Float.parseFloat(line.substring(35,37).trim());

				String sign = line.substring(34,35);

				minutes = Float.parseFloat(line.substring(38,40).trim());

				second = Float.parseFloat(line.substring(41,45).trim());				

				if(sign.equals("-"))
				{
					dec = -dummy - minutes/60.f - second/3600.f;
				}
				else
				{
					dec = dummy + minutes/60.f + second/3600.f;
				}

				// to radians
				dec *= Math.PI/180.0;

				decs.add(dec);

				
				
				// Get distance
				distance = Double.parseDouble(line.substring(53,69));

				distances.add(distance);			
			} 

			IOTools.writeDoubleList(julianDates, oos);
			IOTools.writeDoubleList(ras, oos);
			IOTools.writeDoubleList(decs, oos);
			IOTools.writeDoubleList(distances, oos);

			oos.close();

			fos.close();

			iS.close();
		}
		catch(IOException e1)
		{
			return;
		}
		// file may be corrupted
		catch(Exception e)
		{
			return;
		}
	}
	
	/**
	 * read file of 2012DA14 and interpolate JD
	 */
	public static void readCoordinatesFromBinaryFile(double jd, String filename, CoordinatesFloat3D ephemerides)
	{	
		try
		{
			// A missing file leaves ephemerides unchanged.
			if(!IOTools.fileExists(filename))
				return;

			FileInputStream fos;
			ObjectInputStream ois;

			fos= new FileInputStream(filename);
			ois = new ObjectInputStream(fos);

			List<Double> julianDates = IOTools.readDoubleList(ois);

			// Values stored as doubles are narrowed to floats before interpolation.
			List<Float> ras = toFloatList(IOTools.readDoubleList(ois));

			List<Float> decs = toFloatList(IOTools.readDoubleList(ois));

			List<Float> distances = toFloatList(IOTools.readDoubleList(ois));

			ois.close();
			fos.close();

			readCoordinatesFromArrays(jd, julianDates, ras, decs, distances, ephemerides);
		}
		catch(Exception e)
		{
			// Read failures are only logged, and ephemerides stays unchanged.
			Log.d("Error: could not read ", filename);
		}
	}

	/**
	 * interpolate the coordinates at JD from the given arrays
	 */
	public static void readCoordinatesFromArrays(double jd, List<Double> julianDates, List<Float> ras, List<Float> decs, List<Float> distances, CoordinatesFloat3D ephemerides)
	{	
		try
		{
			// search for the correct JD
			for(int i = 0; i < julianDates.size(); i++)
			{
				if(jd >= julianDates.get(i) && jd < julianDates.get(i+1))
				{
					// RA
					float ra = (float)Interpolation.interpolateLinear(jd, julianDates.get(i), julianDates.get(i+1), ras.get(i), ras.get(i+1));

					// Dec
					float dec = (float)Interpolation.interpolateLinear(jd, julianDates.get(i), julianDates.get(i+1), decs.get(i), decs.get(i+1));

					// distance
					float distance = (float)Interpolation.interpolateLinear(jd, julianDates.get(i), julianDates.get(i+1), distances.get(i), distances.get(i+1));
					
					ephemerides.setRADecDistance(ra, dec, distance);
					
					return;
				}			
			}	
		}
		catch(Exception e)
		{
			return;
		}
	}

	private static List<Float> toFloatList(List<Double> values)
	{
		List<Float> result = new ArrayList<Float>();
		for(Double v : values)
			result.add(v.floatValue());
		return result;
	}
}
