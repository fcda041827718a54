package com.belvidor.astroid;

import java.util.List;

/**
 * Represents a list of constellation lines
 */
public class ConstellationLines
{
	/** List containing the constellation lines */
	private List<Line> lineRADec;
 
	/** Constructor */
	public ConstellationLines(List<Line> line)
	{
		// The caller's list is kept as given, so add and getLineRADec act on the list the caller
		// holds.
		this.lineRADec = line;
	}
	
	/** Adds a line to the list */
	public void add(Line line)
	{
		lineRADec.add(line);
	}
	
	/** Returns the list containing the constellation lines */
	public List<Line> getLineRADec()
	{
		return lineRADec;
	}
}
