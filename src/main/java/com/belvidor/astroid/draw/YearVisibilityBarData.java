/*
 * Plain holder for one year visibility bar. It keeps parallel per-sample arrays (colors,
 * positions, magnitudes, data positions, diameters) with magnitude and diameter ranges, plus four
 * month arrays for separators and labels. All fields are public, so callers fill them directly or
 * through the full constructor.
 */
package com.belvidor.astroid.draw;

/**
 * Data holder for drawing the year visibility bar.
 */
public class YearVisibilityBarData {
    public int[] colors;
    public float[] positions;
    public float[] magnitudes;
    public float[] dataPositions;

    public float[] diameters;

    public float maxDiam;                     //Maximal diameter
    public float minDiam;                     //Minimal diameter

    public float minMag;                      //Minimal magnitude
    public float maxMag;                      //Maximum magnitude

    /**
     * The four month arrays start with 12 entries each, but the full constructor replaces them
     * with whatever arrays it is given, of any length or null.
     */
    public float[] altSeparator = new float[12];
    public float[] altMonth = new float[12];

    public int[] daySeparator = new int[12];
    public int[] dayMonth = new int[12];

    public YearVisibilityBarData() {}

    public YearVisibilityBarData(int[] colors, float[] positions, float[] magnitudes, float[] dataPositions, float minMag, float maxMag, float[] altSeparator, float[] altMonth, int[] daySeparator, int[] dayMonth, float[] diameters, float maxDiam, float minDiam) {
        this.colors = colors;
        this.positions = positions;
        this.magnitudes = magnitudes;
        this.dataPositions = dataPositions;
        this.altSeparator = altSeparator;
        this.altMonth = altMonth;
        this.daySeparator = daySeparator;
        this.dayMonth = dayMonth;
        this.minMag = minMag;
        this.maxMag = maxMag;
        this.diameters = diameters;
        this.maxDiam = maxDiam;
        this.minDiam = minDiam;
    }

    /**
     * The copy is shallow: both instances share the same array objects, so writing an element
     * through one is visible through the other; only the four float range values are independent.
     */
    protected YearVisibilityBarData copy() {
        return new YearVisibilityBarData(colors, positions, magnitudes, dataPositions, minMag, maxMag, altSeparator, altMonth, daySeparator, dayMonth, diameters, maxDiam, minDiam);
    }
}
