/*
 * Collects what is needed to draw a planet with its moons. setPlanet must run before
 * setBitmapPlanet, because the bitmap is rendered from the stored celestial object and width.
 * addMoon fills two parallel lists together, so one index selects the same moon in getMoon,
 * getLabelResId, getColor and getRadiusKM.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvidor.astroid.DatePosition;

import java.nio.IntBuffer;
import java.util.ArrayList;

public class MoonDrawProperties {
    private CelestialObject celestialObject;

    /**
     * Holds the radius in km given to addMoon for each moon, at the same index as that moon in
     * moons.
     */
    private ArrayList<Float> magnitude = new ArrayList<>();
    private ArrayList<MoonsEphemeris.Moon> moons = new ArrayList<>();

    private Bitmap bitmapPlanet;

    private float bitmapScalekmPixel;
    private int bitmapWidthPixels;
    private int nameResIdPlanet;
    private float radiusKMPlanet;
    private int colorPlanet;


    public int getNumMoons() {
        return moons.size();
    }

    public void addMoon(MoonsEphemeris.Moon moon, float radiusKM) {
        magnitude.add(radiusKM);
        moons.add(moon);
    }

    public void setPlanet(CelestialObject celestialObject,
                          int nameResIdPlanet, float radiusKMPlanet, float bitmapScalekmPixel, int bitmapWidthPixels, int colorPlanet) {
        this.celestialObject = celestialObject;
        this.bitmapScalekmPixel = bitmapScalekmPixel;
        this.bitmapWidthPixels = bitmapWidthPixels;

        this.nameResIdPlanet = nameResIdPlanet;
        this.radiusKMPlanet = radiusKMPlanet;
        this.colorPlanet = colorPlanet;
    }

    public int getNameResIdPlanet() {
        return nameResIdPlanet;
    }

    public Bitmap getBitmapPlanet() {
        return bitmapPlanet;
    }

    public void setBitmapPlanet(Context ctx, DatePosition datePosition, Bitmap dummyBitmap, IntBuffer pixels) {
        // Renders a square bitmap, bitmapWidthPixels on each side, reusing the caller's scratch
        // bitmap and pixel buffer; celestialObject stays null until setPlanet has been called.
        this.bitmapPlanet = celestialObject.getDynamicBitmap(ctx, datePosition, dummyBitmap, pixels, bitmapWidthPixels, bitmapWidthPixels, 0);
    }

    public float getBitmapScalekmPixel() {
        return this.bitmapScalekmPixel;
    }

    public float getRadiusKMPlanet() {
        return radiusKMPlanet;
    }

    public int getColorPlanet() {
        return colorPlanet;
    }

    public MoonsEphemeris.Moon getMoon(int idx) {
        return moons.get(idx);
    }
    public int getLabelResId(int idx) {
        return moons.get(idx).getLabelResId();
    }

    public float getRadiusKM(int idx) {
        return magnitude.get(idx);
    }

    public int getColor(int idx) {
        return moons.get(idx).getColor();
    }

    public CelestialObject getCelestialObject() {
        return celestialObject;
    }
}
