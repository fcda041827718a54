package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.ZoomObserver;
import java.util.List;
import java.util.Locale;

public class SkyView extends RelativeLayout
                   implements FullScreenObserver,
                              LiveModeObserver,
                              DatePositionObserver,
                              ZoomObserver,
                              ProjectionModeObserver,
                              CenterMapObserver,
                              SharedPreferences.OnSharedPreferenceChangeListener,
                              LockObjectObserver,
                              CustomCelestialObjectObserver,
                              ObjectMarkerObserver,
                              DatePositionModel.ReloadContentObserver,
                              TimeSliderView.TimeSliderListener,
                              ObjectPathObserver,
                              TopDownViewSolarSystem.TopDownDateChangedObserver {

    /**
     * Alpha value (0-255) used for planet name labels.
     */
    private int ALPHA_CONSTELLATION_LINES;

    protected final Context context;

    // collects the drawn objects so that they can be clicked
    protected CelestialObjectClickManager celestialObjectClickManager;

    // values of GUI preferences
    protected boolean showConstellationLines;
    protected boolean showLabels;
    protected int showConstellationLabels; // 0 = no names, 1 = short names e.g And, 2 = International name e.g Andromedae, 3 = long name e.g. Andromeda
    protected boolean showSunMoonTrueSize;
    protected boolean showStarLabels;
    protected int setPlanetLabels; // 0 = no names, 1 = bitmap symbol, 2 = name

    protected float limitAlt;
    /**
     * When true, drawing skips registering objects with celestialObjectClickManager.
     */
    protected boolean nothingHasChanged;

    protected SkyViewDrawer skyViewDrawer;

    protected final Paint textPaint;

    protected float displayDensity;

    protected CelestialObjectCollection customObjects;

    protected SolarSystemObject solarSystemObject;

    protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;

    // #######################################
    // annotation planets
    // #######################################
    protected final Paint planetPaint;

    protected final Paint planetBlackPaint;

    // Bitmaps for planets
    protected Bitmap[] bm;

    // apparent diameter of solar system object in radians
    protected float[] apparentDiameterSolarSystemObject;
    // #######################################
    // annotation planets
    // #######################################

    protected final Paint sunPaint;

    protected RadialGradient rgSun;

    // center point of sun
    protected float[] zenitProjectionSun;

    protected short rSun;
    protected short gSun;
    protected short bSun;

    protected float sunMoonScale;

    /**
     * Pixels per radian: an angular diameter in radians times this value gives a diameter in
     * pixels.
     */
    protected float currentPixelScale;

    protected float diameterPixelsMoonSunStandard;

    // planet class for storing planets
    protected Star planetStar;

    protected DatePosition datePosition;
    protected ObjectCoordinatesManager objectCoordinatesManager;

    protected final Paint constellationNamePaint;

    protected final Paint constellationLinePaint;

    protected final Paint starNamesPaint;

    protected float drawAltitude;
    protected float siderealTime;

    protected float rotationAngleDeg;

    protected boolean quickFOVChange;
    protected boolean quickTimeChange;

    // temp vars
    final Coordinates3D coordAzAlt;

    // constellations
    protected List<String> constellationNames;

    // used to speed up drawing constellations, azimuth and altitude of both endpoints of each line
    protected float[] azAltConstellationLine;
    /**
     * Number of floats filled in azAltConstellationLine, four per line.
     */
    protected int azAltConstellationLineCounter;

    protected DatePositionModel model;

    /**
     * Draws the constellation lines, either from the precomputed azimuth/altitude values
     * or by computing them from the RA/Dec of the line endpoints.
     * @param canvas
     */
    protected void drawConstellationLines(Canvas canvas) {
        if (!showConstellationLines) return;

        float[] projection;
        float xBeg, yBeg, xEnd, yEnd = 0;

        final Coordinates3D startAzAlt = new Coordinates3D();
        final Coordinates3D endAzAlt = new Coordinates3D();

        final int length;

        // Takes the fast path only when the time has not changed quickly: a field-of-view change
        // or live mode can reuse the azimuth/altitude pairs already stored in
        // azAltConstellationLine. Any quick time change forces the full recomputation below.
        if ((!quickTimeChange) && (quickFOVChange || model.isLiveMode())) {

            // do the quick thing and use the precomputed line values

            length=azAltConstellationLineCounter;
            // Each line uses four floats: start azimuth, start altitude, end azimuth, end
            // altitude. azAltConstellationLineCounter counts floats, not lines.
            for (int i =0; i < length; i+=4) {
                // A line is drawn when either end is on screen, so lines leaving the screen edge
                // still appear. A line whose two ends are both off screen is skipped, even if it
                // crosses the view.
                if ((skyViewDrawer.isOnScreen(azAltConstellationLine[i],
                        azAltConstellationLine[i+1])) || (skyViewDrawer.isOnScreen(azAltConstellationLine[i+2],
                        azAltConstellationLine[i+3]))) {
                    projection = skyViewDrawer.getProjection(azAltConstellationLine[i], azAltConstellationLine[i+1]);
                    // Copies both coordinates before the next getProjection call, so the result
                    // does not depend on whether the same array is returned again.
                    xBeg = projection[0];
                    yBeg = projection[1];

                    projection = skyViewDrawer.getProjection(azAltConstellationLine[i+2], azAltConstellationLine[i+3]);
                    xEnd = projection[0];
                    yEnd = projection[1];

                    canvas.drawLine(xBeg, yBeg, xEnd, yEnd, constellationLinePaint);
                }
            }
        } else {

            // getConstellationLines() uses the same four-value layout, with RA/Dec in place of
            // azimuth/altitude.
            length = objectCoordinatesManager.getConstellationLines().length;

            // The end point is only converted once the start point passes the altitude filter.
            // Both ends must lie above drawAltitude - 0.3, so a line with either end well below
            // the horizon is dropped entirely.
            for (int i = 0; i < length; i = i + 4) {

                // compute altitude and azimuth of beginning st point of constellation line
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                        objectCoordinatesManager.getConstellationLines()[i],
                        objectCoordinatesManager.getConstellationLines()[i + 1], startAzAlt);

                // speed up things by doing quick filter
                if ((startAzAlt.getAltitude()) > (drawAltitude - 0.3d)) {
                    // compute altitude and azimuth of end point of constellation line
                    Ephemeris.getAzAltFromRADec(siderealTime,
                            datePosition,
                            objectCoordinatesManager.getConstellationLines()[i+2],
                            objectCoordinatesManager.getConstellationLines()[i+3], endAzAlt);

                    // speed up things by doing quick filter
                    if ((endAzAlt.getAltitude()) > (drawAltitude - 0.3d)) {
                        if ((skyViewDrawer.isOnScreen(startAzAlt.getAzimuth(), startAzAlt.getAltitude())) ||
                                (skyViewDrawer.isOnScreen(endAzAlt.getAzimuth(), endAzAlt.getAltitude()))) {
                            projection = skyViewDrawer.getProjection(startAzAlt);
                            xBeg = projection[0];
                            yBeg = projection[1];

                            projection = skyViewDrawer.getProjection(endAzAlt);
                            xEnd = projection[0];
                            yEnd = projection[1];

                            canvas.drawLine(xBeg, yBeg, xEnd, yEnd, constellationLinePaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a list in the same order as getConstellations(). drawConstellationNames looks names
     * up by that position, so the list must be rebuilt after the constellations or
     * showConstellationLabels change. When objectCoordinatesManager is null, the previous list is
     * kept.
     */
    protected void setConstellationNames() {

        if (objectCoordinatesManager == null) return;

        constellationNames.clear();

        for (BasisCelestialObject object : objectCoordinatesManager.getConstellations()) {

            switch (showConstellationLabels) {

                // abbrevation
                case 0:
                // Case 0 falls through to abbreviations, so the list is still filled when labels
                // are off and the indices stay aligned.
                case 1:
                    // Upper-casing uses the device locale, so case rules can differ between
                    // languages.
                    constellationNames.add(object.getAbbrevName().toUpperCase(Locale.getDefault()));
                    break;

                // international name
                case 2:
                    constellationNames.add(object.getLatinName().toUpperCase(Locale.getDefault()));
                    break;

                // long name
                case 3:
                    constellationNames.add(object.getName().toUpperCase(Locale.getDefault()));
                    break;

                // this should not happen
                default:
                    // Any other setting also gets abbreviations, so every constellation always has
                    // a list entry.
                    constellationNames.add(object.getAbbrevName().toUpperCase(Locale.getDefault()));
            }
        }
    }

    protected void drawConstellationNames(Canvas canvas) {
        if ((showConstellationLabels == 0) || (!showLabels)) return;

        int i = 0;

        for (BasisCelestialObject object : objectCoordinatesManager.getConstellations()) {

            // The object itself receives the computed azimuth and altitude.
            Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                    object.getRA(), object.getDec(), object);

            if (skyViewDrawer.isOnScreen(object.getAzimuth(), object.getAltitude())) {
                skyViewDrawer.computeProjection(object);

                // don't draw under horizon
                if (object.getAltitude() > drawAltitude) {
                    canvas.save();
                    canvas.rotate(rotationAngleDeg, object.getX(), object.getY());
                    canvas.drawText(constellationNames.get(i), object.getX(), object.getY(), constellationNamePaint);
                    canvas.restore();

                    // Clickable objects are only registered on frames where something changed, so
                    // unchanged redraws do not add them again.
                    if (!nothingHasChanged) {
                        // add star to handle onclick event
                        celestialObjectClickManager.add(object);
                    }
                }
            }
            // Increments for every constellation, drawn or not, so i keeps matching the name list.
            i++;
        }

    }

    /**
     * getMag() is read here as an angular diameter in radians, not a brightness. Callers pass the
     * diameter in the magnitude slot of planetStar. With a diameter of 0.0003 rad and a pixel
     * scale of 100000 px/rad, the radius is 15 px. Returns false, and draws nothing, at or below
     * limitAlt.
     */
    private boolean drawPlanet(final Canvas canvas, final BasisCelestialObject object, final boolean drawPlanet) {

        if (object.getAltitude() > limitAlt) {

            skyViewDrawer.computeProjection(object);

            final float currentRadius = currentPixelScale * object.getMag() / 2;

            if (drawPlanet) {
                canvas.drawCircle(object.getX(), object.getY(), currentRadius, planetBlackPaint);

                // draw label of planet
                if (showStarLabels) {
                    // The label is drawn dark over the black disk. The colour is then reset to the
                    // light value the other star labels use.
                    starNamesPaint.setColor(Color.argb(230, 0, 0, 0));
                    ObjectName.drawObjectName(canvas, object.getX(), object.getY(),
                            -4.0f,
                            currentRadius, object.getName(), skyViewDrawer.getMagnitudeLimitStars(),
                            rotationAngleDeg, starNamesPaint);
                    starNamesPaint.setColor(Color.argb(200, 200, 255, 200));
                }
            }

            return true;
        } else return false;
    }

    protected void drawPlanetObjects(Canvas canvas) {

        int planetID;
        double tmpDiameterRad, distance;
        Coordinates3D coordAzAlt;
        float[] projection;
        float xBeg, yBeg;
        boolean drawPlanetBool;

        // SUN is covered by sunObjects
        for (TopocentricInfoCelestialObject object : topocentricInfoCelestialObjectCollection) {

            // Every entry of this collection is expected to hold a SolarSystemObject; any other
            // type fails on this cast.
            solarSystemObject = (SolarSystemObject) object.getCelestialObject();

            planetID = solarSystemObject.getID();

            // 0 = SUN and 1 = MOON, both are skipped here, as is the selected object
            if ((planetID != 1) && (planetID != 0) &&
                ((model.getCurrentlySelectedCelestialObject() == null) ||
                 (!model.getCurrentlySelectedCelestialObject().equals(solarSystemObject)))) {
                solarSystemObject.setLowPrecision(false);

                // convert angular size to radiane
                apparentDiameterSolarSystemObject[planetID] = (float) Math.toRadians(solarSystemObject.getGeocentricDiameterArcsec() / 3600d);

                coordAzAlt = object.getCoordAzAlt();

                // Projection on Canvas
                projection = skyViewDrawer.getProjection(coordAzAlt);

                xBeg = projection[0];
                yBeg = projection[1];

                // Screen position is stored even when the planet is off screen or below the
                // horizon.
                solarSystemObject.getBasisObject().setXY(xBeg, yBeg);

                if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(), coordAzAlt.getAltitude())) {

                    // don't draw under horizon
                    if (object.getCoordAzAlt().getAltitude() > drawAltitude) {
                        drawPlanetBool = false;

                        // compute diameter of Sun in radians (degrees * PI / 180)
                        tmpDiameterRad =  (topocentricInfoCelestialObjectCollection.getCelestialObject(0).getGeocentricDiameterArcsec() / 3600d)
                                * 0.017453292519943295;

                        // draw planet as disk only if it is large enough
                        if ((planetID == 3) && (apparentDiameterSolarSystemObject[planetID] > 0.0002797375f)) {

                            distance = SphericalMath.getAngularDistanceSphereSmallAngle(object.getCoordTopocentricRADec(),
                                    topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0));

                            // check whether the planet disk overlaps the sun disk
                            if (distance <= ((tmpDiameterRad + apparentDiameterSolarSystemObject[planetID]) * 0.5)) {
                                // planet is in front of the sun
                                planetStar.initialize("", // label
                                        false,            // drawLabel
                                        solarSystemObject.getID(),
                                        object.getCoordTopocentricRADec().getRA(),
                                        object.getCoordTopocentricRADec().getDec(),
                                        coordAzAlt.getAzimuth(),
                                        coordAzAlt.getAltitude(),
                                        apparentDiameterSolarSystemObject[planetID], // in radiane
                                        "Z", // black
                                        null);
                                drawPlanet(canvas, planetStar, true);
                                drawPlanetBool = true;
                            }
                        }

                        if (planetID == 2) { // Venus
                            // The threshold is in radians, like the diameter array.
                            if (apparentDiameterSolarSystemObject[planetID] > 4.848e-05f) {

                                distance = SphericalMath.getAngularDistanceSphereSmallAngle(object.getCoordTopocentricRADec(),
                                        topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0));

                                // check whether the planet disk overlaps the sun disk
                                if (distance <= ((tmpDiameterRad + apparentDiameterSolarSystemObject[planetID]) * 0.5)) {
                                    // planet is in front of the sun
                                    planetStar.initialize("", // label
                                            false,            // drawLabel
                                            solarSystemObject.getID(),
                                            object.getCoordTopocentricRADec().getRA(),
                                            object.getCoordTopocentricRADec().getDec(),
                                            coordAzAlt.getAzimuth(),
                                            coordAzAlt.getAltitude(),
                                            apparentDiameterSolarSystemObject[planetID], // in radiane
                                            "Z", // black
                                            null);

                                    drawPlanet(canvas, planetStar, true);
                                    drawPlanetBool = true;
                                }
                            }
                        }

                        // otherwise just draw point
                        if (!drawPlanetBool) {
                            final float magnitude = solarSystemObject.getVmag();
                            planetStar.initialize("", // label
                                                  false,
                                                  solarSystemObject.getID(),
                                                  object.getCoordTopocentricRADec().getRA(),
                                                  object.getCoordTopocentricRADec().getDec(),
                                                  coordAzAlt.getAzimuth(),
                                                  coordAzAlt.getAltitude(),
                                                  magnitude,
                                                  solarSystemObject.getColor(),
                                                  null);

                            // Keeps the basis object's magnitude equal to the one planetStar is
                            // drawn with.
                            solarSystemObject.getBasisObject().setMag(magnitude);

                            drawStar(canvas, planetStar, solarSystemObject.getBasisObject(), true);
                        }

                        // Draw planet label
                        if ((showLabels) && (setPlanetLabels != 0)) {

                            // Value 0 never reaches this switch, and value 3 draws nothing.
                            switch (setPlanetLabels) {

                                case 1:
                                    // planet
                                    canvas.save();
                                    // The bitmap sits 6 px right of and 24 px above the planet. It
                                    // is rotated about its own corner so it turns with the sky.
                                    canvas.rotate(rotationAngleDeg, xBeg + 6, yBeg - 24);
                                    canvas.drawBitmap(bm[planetID], xBeg + 6, yBeg - 24, textPaint);
                                    canvas.restore();

                                    break;

                                case 2:
                                    // planet name
                                    planetPaint.setColor(Color.argb(ALPHA_CONSTELLATION_LINES, 200, 200, 200));
                                    ObjectName.drawObjectName(canvas, xBeg, yBeg, 12.0f,
                                            solarSystemObject.getName(context), rotationAngleDeg - 30.0f, planetPaint);
                                    break;

                                case 3:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isShowSunMoonTrueSize() {
        return showSunMoonTrueSize;
    }

    // ############################
    // Sun
    // ############################

    protected void drawSunObject(final Canvas canvas) {

        // A selected sun is not drawn here.
        if ((model.getCurrentlySelectedCelestialObject() != null) &&
                (model.getCurrentlySelectedCelestialObject().getID() == 0)) return;

        final SunObject sunObject = (SunObject) topocentricInfoCelestialObjectCollection.getCelestialObject(0);

        // If sun is part of custom object collection don't draw it
        if ((customObjects != null) && (customObjects.containsId(sunObject))) return;

        sunObject.setLowPrecision(false);

        // convert angular size to radiane
        apparentDiameterSolarSystemObject[sunObject.getID()] =
                (float) Math.toRadians(sunObject.getGeocentricDiameterArcsec() / 3600d);

        // True size is angular diameter times pixels per radian. Otherwise a fixed size scaled by
        // display density is used, but never smaller than the true size. Example: 20 × 2 = 40 px,
        // while 0.00931 rad at 10000 px/rad gives 93 px, so 93 px is used.
        if (showSunMoonTrueSize) {
            sunMoonScale = apparentDiameterSolarSystemObject[sunObject.getID()] * currentPixelScale;
        } else {
            sunMoonScale = diameterPixelsMoonSunStandard * displayDensity;

            /*
             * Don't display Sun/Moon as a dot at small FOVs
             */
            if (sunMoonScale < (apparentDiameterSolarSystemObject[sunObject.getID()] * currentPixelScale)) {
                sunMoonScale = apparentDiameterSolarSystemObject[sunObject.getID()] * currentPixelScale;
            }
        }

        final Coordinates3D coordAzAlt = topocentricInfoCelestialObjectCollection.getCoordAzAlt(0);

        // Projection of Sun on Canvas
        final float[] projection = skyViewDrawer.getProjection(coordAzAlt);

        final float xBeg = projection[0];
        final float yBeg = projection[1];

        sunObject.getBasisObject().setXY(xBeg, yBeg);

        // Add sun object to OnClickManager
        if (!nothingHasChanged) {
            // Magnitude is set only when the sun is registered for clicks.
            sunObject.getBasisObject().setMag(-26.8f);
            celestialObjectClickManager.add(sunObject.getBasisObject());
        }

        // only draw sun if not at the edge or over horizon
        if (skyViewDrawer.isOnScreen(coordAzAlt.getAzimuth(), coordAzAlt.getAltitude())) {

            // don't draw under horizon
            if (topocentricInfoCelestialObjectCollection.get(0).getCoordAzAlt().getAltitude() > drawAltitude) {
                final float sunRadius = sunMoonScale / 2;

                // compute gradient
                final int colors[] = {
                        Color.argb(255, rSun, gSun, bSun),
                        Color.argb(255, rSun, gSun, bSun),
                        Color.argb(255, (int) (rSun * .95), (int) (gSun * .95), (int) (bSun * .95)),
                        Color.argb(255, (int) (rSun * .85), (int) (gSun * .85), (int) (bSun * .85))};
                final float[] positions = {0.0f, 0.5f, 0.75f, 1.0f};

                // The gradient and the disk are centred on zenitProjectionSun, which this method
                // does not update. The xBeg/yBeg computed above only feed the click position.
                rgSun = new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, colors, positions, Shader.TileMode.CLAMP);

                // Set the RadialGradient as the Shader of the Paint
                sunPaint.setShader(rgSun);

                canvas.drawCircle(zenitProjectionSun[0], zenitProjectionSun[1], sunRadius, sunPaint);
            }
        }
    }
}
