/*
 * Represents a natural satellite as a basis object whose name comes from its PhysicalData and
 * whose ID is "ID80Moon" followed by that name. Icons are looked up at run time from the imageID
 * string. The host planet's name is resolved once, when the host ID is set, and then kept for
 * display.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class NaturalSatellite extends BasisCelestialObject {
	private String imageID;
	private PhysicalData physicalData;
	private String hostPlanetID;
	private String hostPlanetName;
	
	protected NaturalSatellite(NaturalSatellite satellite){
		super(satellite);
		// The copy shares the source's PhysicalData reference.
		physicalData = satellite.getPhysicalData();
		this.imageID = satellite.imageID;
		this.hostPlanetID = satellite.hostPlanetID;
		this.hostPlanetName = satellite.hostPlanetName;
		
	}
	
	@Override
	public NaturalSatellite copy(){
		return new NaturalSatellite(this);
	}
	
	public NaturalSatellite(PhysicalData physicalData){
		super("ID80Moon" + physicalData.getName());
		this.physicalData = physicalData;
	}
	
	@Override
	public String getName(){
		return physicalData.getName();
	}
	
	@Override
	public CelestialObject getCelestialObject(){
		return null;
	}

	@Override
	public String getTypeName(Context context) {
		return context.getString(R.string.NaturalSatellites);
	}
	
	
	
	public int getSmallIconResourceId(Context context){
		String packageName = context.getPackageName();
		// Looks up the drawable named "small_image_" plus imageID. Android's getIdentifier returns
		// 0 when no such drawable exists.
		int resourceID = context.getResources().getIdentifier("small_image_" + imageID, "drawable", packageName);
		return resourceID;
	}
	
	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_jupiter_moon_callisto;
	}
	
	@Override
	public int getIconResourceId(Context context){
		String packageName = context.getPackageName();
		int resourceID = context.getResources().getIdentifier(imageID, "drawable", packageName);
		return resourceID;
	}
	
	public PhysicalData getPhysicalData(){
		return physicalData;
	}

	public String getHostPlanetID() {
		return hostPlanetID;
	}

	public void setHostPlanetID(Context context, String hostPlanetID) {
		this.hostPlanetID = hostPlanetID;
		// hostPlanetName is filled only here or in the copy constructor, so it is null before this
		// call.
		CelestialObject celestialObject = CelestialObjectFactory.getCelestialObject(context, hostPlanetID);
		hostPlanetName = celestialObject.getName(context);
	}

	public String getImageResource() {
		return imageID;
	}

	public void setImageResource(String imageID) {
		this.imageID = imageID;
	}

	public String getHostPlanetName() {		
		return hostPlanetName;
	}
}
