/*
 * Wraps a NaturalSatellite as a CelestialObject so it can appear in tables. Names and the table
 * icon come from the wrapped satellite. The positional and photometric methods return fixed
 * values, and no image view or information table is provided. Every instance reports ID 800 and
 * the SolarSystem type, so getID does not distinguish one satellite from another.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

public class NaturalSatelliteObject extends CelestialObject {
	public static final int NATURAL_SATELLITE_ID = 800;
	private NaturalSatellite naturalSatellite;
	
	@Override
	public NaturalSatelliteObject copy(){
		return new NaturalSatelliteObject(this);
	}
	
	protected NaturalSatelliteObject(NaturalSatelliteObject naturalSatelliteObject){
		super(naturalSatelliteObject);
		// Any exception from copying is swallowed; if the source holds no satellite, the copy's
		// naturalSatellite stays null.
		try {
			this.naturalSatellite = naturalSatelliteObject.naturalSatellite.copy();
		} catch (Exception e) {			
		}
	}
	
	@Override
	public CelestialObjectFactory.Type getObjectType() {
		return CelestialObjectFactory.Type.SolarSystem;
	}
	
	@Override
	public BasisCelestialObject getBasisObject(){
		return naturalSatellite;
	}
	
	public NaturalSatelliteObject(BasisCelestialObject basisCelestialObject){
		super(basisCelestialObject.getObjectId());
		// The cast throws ClassCastException for any basis object that is not a NaturalSatellite.
		naturalSatellite = (NaturalSatellite)basisCelestialObject;
	}
	
	@Override
	public void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView abstractObjectImageView) {
	}	
	
	@Override
	public String getTableName(Context context, int n){
		// Builds HTML for a table cell: the name, a line break, then the host planet in small
		// text, e.g. "Io<br><small>Jupiter</small>". The host part reads "null" if setHostPlanetID
		// was never called.
		return naturalSatellite.getName() + "<br><small>" + naturalSatellite.getHostPlanetName() + "</small>";
	}
	
	@Override
	public int getTableImageResource(Context context){
		return naturalSatellite.getSmallIconResourceId(context);
	}
	
	@Override
	public int getID() {
		return NATURAL_SATELLITE_ID;
	}
	
	@Override
	public TableView getShortInformationTable(Context context, DatePosition datePosition) {
		return null;
	}

	@Override
	public String getName(Context context) {
		return naturalSatellite.getName();
	}

	/**
	 * These fixed values are what callers get for every satellite: magnitude -99, elongation
	 * -99.999…, and 0 for distance, both diameters and geth0.
	 */
	@Override
	public float getVmag() {
		return -99.0f;
	}

	@Override
	public String getColor() {
		return null;
	}

	@Override
	public double getElongation() {
		return -99.9990005493164;
	}

	@Override
	public double getDistanceAU() {
		return 0;
	}

	@Override
	public double getGeocentricDiameterArcsec() {
		return 0;
	}

	@Override
	public double getGeocentricDiameterArcsec(double arg0) {
		return 0;
	}

	@Override
	public double geth0() {
		return 0;
	}

	@Override
	public String getWikiName(Context context) {
		return getName(context);
	}

	@Override
	public String getShortName(Context context) {
		return naturalSatellite.getName();
	}
	
	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates(DatePosition datePosition) {	
		return new Coordinates3D();
	}

	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates() {
		return new Coordinates3D();	
	}
	
	@Override
	public Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition) {		
		return new Coordinates3D();
	}

	@Override
	public int getInformationActivity() {		
		return 0;
	}

	@Override
	public AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController) {
		return null;
	}
}
