/*
 * Holds the results of one twilight-diagram calculation: one value per computed day in each list,
 * plus the date, location and midnight-centering flag they belong to. The calculator fills the
 * lists with fractions from 0 to 1, scale turns them into pixel positions for a given diagram
 * size, and write and read store and restore them in one fixed field order.
 */
package com.belvidor.astroid.draw;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.tools.IOTools;
import com.belvidor.astroid.tools.ListTools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TwilightDiagramData {
	/**
	 * Never written to the stream; read sets it to true on success and initialize resets it to
	 * false.
	 */
	public boolean finished = false;
	public DatePosition datePosition;
	public boolean centerOnMidnight;
	/**
	 * Each y list holds one entry per computed day, at the same index as the matching dateX entry.
	 */
	public List<Float> astroMoY = new ArrayList<Float>();
	public List<Float> nauticalMoY = new ArrayList<Float>();
	public List<Float> civilMoY = new ArrayList<Float>();
	public List<Float> astroEvY = new ArrayList<Float>();
	public List<Float> nauticalEvY = new ArrayList<Float>();
	public List<Float> civilEvY = new ArrayList<Float>();
	public List<Float> sunRiseY = new ArrayList<Float>();
	public List<Float> sunTransitY = new ArrayList<Float>();
	public List<Float> sunSetY = new ArrayList<Float>();
	public List<Float> dateX = new ArrayList<Float>();
	/**
	 * Divisor for the x positions, so each dateX entry equals day / numberOfDaysPerYear before
	 * scaling.
	 */
	public int numberOfDaysPerYear;
	
	
	public TwilightDiagramData(){}
	
	public TwilightDiagramData(DatePosition datePosition, boolean centerOnMidnight, List<Float> dateX, List<Float> sunRiseY, 
			List<Float> sunTransitY, List<Float> sunSetY, List<Float> astroMoY, List<Float> nauticalMoY, 
			List<Float> civilMoY, List<Float> astroEvY, List<Float> nauticalEvY, List<Float> civilEvY, 
			int numberOfDaysPerYear, boolean finished) {
		super();
		this.datePosition = datePosition;
		this.centerOnMidnight = centerOnMidnight;
		this.dateX = dateX;
		this.sunRiseY = sunRiseY;
		this.sunTransitY = sunTransitY;
		this.sunSetY = sunSetY;
		this.astroMoY = astroMoY;
		this.nauticalMoY = nauticalMoY;
		this.civilMoY = civilMoY;
		this.astroEvY = astroEvY;
		this.nauticalEvY = nauticalEvY;
		this.civilEvY = civilEvY;
		this.numberOfDaysPerYear = numberOfDaysPerYear;
		this.finished = finished;
	}

	/**
	 * The copy is shallow: it shares the same list and DatePosition objects, so initialize on
	 * either object empties the lists of both.
	 */
	protected TwilightDiagramData copy() {
		return new TwilightDiagramData(datePosition, centerOnMidnight, dateX, sunRiseY, 
				sunTransitY, sunSetY, astroMoY, nauticalMoY, 
				civilMoY, astroEvY, nauticalEvY, civilEvY, 
				numberOfDaysPerYear, finished);
	}

	/**
	 * Clear data and prepare for new calculation.
	 */
	public void initialize() {
		// Lists are cleared in place, not replaced; datePosition, centerOnMidnight and
		// numberOfDaysPerYear keep their old values until the caller sets them.
		dateX.clear();
		sunRiseY.clear();
		sunTransitY.clear();
		sunSetY.clear();
		astroMoY.clear();
		nauticalMoY.clear();
		civilMoY.clear();
		astroEvY.clear();
		nauticalEvY.clear();
		civilEvY.clear();
		finished = false;
	}
	
	/**
	 * Multiply all values by the given factor and return a new object.
	 * 
	 * @param maxX
	 * @param maxY
	 * @return
	 */
	public TwilightDiagramData scale(float maxX, float maxY) {
		// Builds new lists scaled by the diagram size: with maxX 800, a dateX entry of 0.5 becomes
		// 400. If any multiplication throws, this unscaled object is returned, and the caller
		// cannot tell the difference.
		try {
			return new TwilightDiagramData(datePosition, centerOnMidnight, ListTools.multiply(dateX, maxX),
					ListTools.multiply(sunRiseY, maxY), 
					ListTools.multiply(sunTransitY, maxY), 
					ListTools.multiply(sunSetY, maxY), 
					ListTools.multiply(astroMoY, maxY), 
					ListTools.multiply(nauticalMoY, maxY), 
					ListTools.multiply(civilMoY, maxY), 
					ListTools.multiply(astroEvY, maxY), 
					ListTools.multiply(nauticalEvY, maxY), 
					ListTools.multiply(civilEvY, maxY), 
					numberOfDaysPerYear, finished);
		} catch (Exception e) {
			// Scaling failed: keep the unscaled data
		}
		return this;
	}
		
	/**
	 * The field order here must match read exactly. An IOException stops writing part-way and is
	 * swallowed, so the file may be truncated.
	 */
	public void write(ObjectOutputStream out) {
		try {
			datePosition.write(out);
			out.writeInt(numberOfDaysPerYear);
			IOTools.writeFloatList(dateX, out);
			IOTools.writeFloatList(sunRiseY, out);
			IOTools.writeFloatList(sunTransitY, out);
			IOTools.writeFloatList(sunSetY, out);
			IOTools.writeFloatList(astroMoY, out);
			IOTools.writeFloatList(nauticalMoY, out);
			IOTools.writeFloatList(civilMoY, out);
			IOTools.writeFloatList(astroEvY, out);
			IOTools.writeFloatList(nauticalEvY, out);
			IOTools.writeFloatList(civilEvY, out);
			out.writeBoolean(centerOnMidnight);
		} catch (IOException e) {}
	}
	
	/**
	 * Reads the fields in the order write wrote them and marks the result finished. Returns null
	 * on an IOException, so callers must check for null.
	 */
	public static TwilightDiagramData read(ObjectInputStream in) {
		try {			
			DatePosition datePosition = DatePosition.read(in);
			int numberOfDaysPerYear = in.readInt();
			List<Float> dateX = IOTools.readFloatList(in);
			List<Float> sunRiseY = IOTools.readFloatList(in);
			List<Float> sunTransitY = IOTools.readFloatList(in);
			List<Float> sunSetY = IOTools.readFloatList(in);
			List<Float> astroMoY = IOTools.readFloatList(in);
			List<Float> nauticalMoY = IOTools.readFloatList(in);
			List<Float> civilMoY = IOTools.readFloatList(in);
			List<Float> astroEvY = IOTools.readFloatList(in);
			List<Float> nauticalEvY = IOTools.readFloatList(in);
			List<Float> civilEvY = IOTools.readFloatList(in);
			boolean centerOnMidnight = in.readBoolean();
			return new TwilightDiagramData(datePosition, centerOnMidnight, dateX, sunRiseY, sunTransitY, sunSetY, 
					astroMoY, nauticalMoY, civilMoY, astroEvY, nauticalEvY, civilEvY, numberOfDaysPerYear, true);
		} catch (IOException e) {
			return null;
		}
	}
}
