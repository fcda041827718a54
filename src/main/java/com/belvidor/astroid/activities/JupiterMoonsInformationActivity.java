/*
 * Information screen that, after the base onCreate setup, sets its celestial object to a
 * JupiterObject.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;

import com.belvidor.astroid.astronomy.JupiterObject;

public class JupiterMoonsInformationActivity extends ObjectInformationActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		celestialObject = new JupiterObject();
	}
}
