/*
 * Wraps a BasisMoonGroup reference. copy returns a new wrapper that shares the same group.
 */
package com.belvidor.astroid.draw;

public class JupiterMoonsSpiralData {
	
	public BasisMoonGroup basisMoonGroup;
	
	public JupiterMoonsSpiralData(){
	}
	
	public JupiterMoonsSpiralData(BasisMoonGroup g){
		basisMoonGroup = g;
	}
	
	protected JupiterMoonsSpiralData copy(){
		return new JupiterMoonsSpiralData(basisMoonGroup);
	}

}
