/*
 * Mutable holder for one body's physical and orbital figures from the database. A loader creates
 * it with the no-argument constructor and fills it through the setters. The physical and orbital
 * tables of SolarSystemObject then read it back through the getters, widening each float to double
 * for display.
 */
package com.belvidor.astroid.astronomy;

/**
 * Physical and orbital data of a planet or natural
 * satellite as read from the database (diameter, major axis in km, periods in days, ...).
 */
public class PhysicalData {

	/**
	 * Display name; null until setName is called.
	 */
	private String name;
	private float mass;
	private float diameter;
	private float density;
	private float gravity;
	private float escapeVelocity;
	/**
	 * Kept apart from lengthOfDay; the physical data table shows the two in separate rows.
	 */
	private float rotationPeriod;
	private float lengthOfDay;
	/**
	 * Semi-major axis; the orbital table shows it in the SemiMajorAxis row, beside perihelion and
	 * aphelion.
	 */
	private float majorAxis;
	private float perihelion;
	private float aphelion;
	private float orbitalPeriod;
	private float orbitalVelocity;
	private float orbitalInclination;
	/**
	 * Unitless, 0 for a circular orbit; the orbital table shows it in the OrbitalExcentricity row.
	 */
	private float eccentricity;
	private float axialTilt;
	private float meanTemperature;
	private float surfacePressure;
	/**
	 * An int, so getPhysicalDataTable boxes it into an Integer instead of widening it to double
	 * like the float fields.
	 */
	private int numberOfMoons;
	private boolean rings;
	private boolean magneticField;
	private float maxDiameter;
	private float maxMagnitude;
	private int discoveryYear;

	/**
	 * Leaves every number at 0, both flags false and name null. A value the loader never sets
	 * therefore reads back as zero instead of raising an error.
	 */
	public PhysicalData() {
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	/**
	 * Float getters return the value as stored, so a value such as 5.97E24f keeps only float
	 * precision (about seven significant digits) even after the tables cast it to double.
	 */
	public float getMass() { return mass; }
	public void setMass(float mass) { this.mass = mass; }
	public float getDiameter() { return diameter; }
	public void setDiameter(float diameter) { this.diameter = diameter; }
	public float getDensity() { return density; }
	public void setDensity(float density) { this.density = density; }
	public float getGravity() { return gravity; }
	public void setGravity(float gravity) { this.gravity = gravity; }
	public float getEscapeVelocity() { return escapeVelocity; }
	public void setEscapeVelocity(float escapeVelocity) { this.escapeVelocity = escapeVelocity; }
	public float getRotationPeriod() { return rotationPeriod; }
	public void setRotationPeriod(float rotationPeriod) { this.rotationPeriod = rotationPeriod; }
	public float getLengthOfDay() { return lengthOfDay; }
	public void setLengthOfDay(float lengthOfDay) { this.lengthOfDay = lengthOfDay; }
	public float getMajorAxis() { return majorAxis; }
	public void setMajorAxis(float majorAxis) { this.majorAxis = majorAxis; }
	public float getPerihelion() { return perihelion; }
	public void setPerihelion(float perihelion) { this.perihelion = perihelion; }
	public float getAphelion() { return aphelion; }
	public void setAphelion(float aphelion) { this.aphelion = aphelion; }
	public float getOrbitalPeriod() { return orbitalPeriod; }
	public void setOrbitalPeriod(float orbitalPeriod) { this.orbitalPeriod = orbitalPeriod; }
	public float getOrbitalVelocity() { return orbitalVelocity; }
	public void setOrbitalVelocity(float orbitalVelocity) { this.orbitalVelocity = orbitalVelocity; }
	public float getOrbitalInclination() { return orbitalInclination; }
	public void setOrbitalInclination(float orbitalInclination) { this.orbitalInclination = orbitalInclination; }
	public float getEccentricity() { return eccentricity; }
	public void setEccentricity(float eccentricity) { this.eccentricity = eccentricity; }
	public float getAxialTilt() { return axialTilt; }
	public void setAxialTilt(float axialTilt) { this.axialTilt = axialTilt; }
	public float getMeanTemperature() { return meanTemperature; }
	public void setMeanTemperature(float meanTemperature) { this.meanTemperature = meanTemperature; }
	public float getSurfacePressure() { return surfacePressure; }
	public void setSurfacePressure(float surfacePressure) { this.surfacePressure = surfacePressure; }
	public int getNumberOfMoons() { return numberOfMoons; }
	public void setNumberOfMoons(int numberOfMoons) { this.numberOfMoons = numberOfMoons; }
	public void setRings(boolean rings) { this.rings = rings; }
	public void setMagneticField(boolean magneticField) { this.magneticField = magneticField; }
	public void setMaxDiameter(float maxDiameter) { this.maxDiameter = maxDiameter; }
	public void setMaxMagnitude(float maxMagnitude) { this.maxMagnitude = maxMagnitude; }
	public void setDiscoveryYear(int discoveryYear) { this.discoveryYear = discoveryYear; }
}
