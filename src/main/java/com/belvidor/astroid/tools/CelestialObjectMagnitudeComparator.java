package com.belvidor.astroid.tools;

import com.belvidor.astroid.astronomy.CelestialObject;

import java.util.Comparator;

/**
 * Used to sort objects of type CelestialObject with respect to their magnitudes.
 *
 */
public class CelestialObjectMagnitudeComparator implements Comparator<CelestialObject>
{	private int greaterResult;
	private int lesserResult;
	

	/**
	 * Instantiates a new CelestialObjectMagnitudeComparator. A sort order of 1 arranges objects in magnitude increasing order, any other value in decreasing order. 
	 * 
	 * @param sortOrder		the sorting order
	 */
	public CelestialObjectMagnitudeComparator(int sortOrder)
	{	if (sortOrder == 1)
		{	greaterResult = 1;
			// A sortOrder of 1 sorts by increasing magnitude, brightest first. Any other value,
			// such as 0 or -1, sorts by decreasing magnitude.
			lesserResult = -1;
		}
		else
		{	greaterResult = -1;
			lesserResult = 1;
		}
	}
	
	/**
	 * Compares 2 objects of type CelestialObject by their magnitudes.
	 * 
	 * @param c1 the CelestialObject to be compared.
	 * @param c2 the CelestialObject to be compared with.
	 *   
	 * @return	greaterResult if magnitude1 > magnitude2, lesserResult if magnitude1 < magnitude2, 0 if magnitude1 = magnitude2
	 */
    @Override
	public int compare(CelestialObject c1, CelestialObject c2)
	{   float mag1 = c1.getVmag();
		// Values below -30 are moved past every real magnitude. With sortOrder 1, an object at -40
		// counts as 99 and sorts after one at 6.5.
		float mag2 = c2.getVmag();
		
		// magnitudes below -30 are treated as 99
		if (mag1 < -30)
			mag1 = 99;
		
		if (mag2 < -30)
			mag2 = 99;
		
		if (mag1 > mag2)
			return greaterResult;
		else
			if (mag1 == mag2)
				return 0;
			else
				return lesserResult;
	}

}
