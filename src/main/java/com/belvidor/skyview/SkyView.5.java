package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.Html;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GlobalTextSize;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SolarSystemManager;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.DrawingTools;
import com.belvidor.astroid.draw.TelradCircles;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.CenterMapObserver;
import com.belvidor.astroid.interfaces.CustomCelestialObjectObserver;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.ZoomObserver;
import com.belvidor.astroid.tools.CelestialObjectPopupWindow;
import com.belvidor.astroid.tools.DebugLog;

/**
 * The SkyView uses celestial coordinates to draw a representation of the sky.
 */
public class SkyView extends RelativeLayout implements FullScreenObserver, LiveModeObserver, DatePositionObserver, ZoomObserver, ProjectionModeObserver, CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver, CustomCelestialObjectObserver, ObjectMarkerObserver, DatePositionModel.ReloadContentObserver, TimeSliderView.TimeSliderListener, ObjectPathObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {
    public static float DISPLAY_SCALE;
    // Relative height scale of the display:
    public static float displayHeightScale;

    protected int CANVAS_HEIGHT;
    protected int CANVAS_WIDTH;

    protected CelestialObjectClickManager celestialObjectClickManager;
    protected CelestialObjectPopupWindow celestialObjectPopupWindow;

    protected DatePositionController controller;

    protected float currentPixelScale;

    protected DatePosition datePosition;
    protected boolean datePositionHasChanged;

    protected float diameterPixelsMoonSunStandard;
    protected float dirAltitude;

    private DrawBackgroundTexture drawBackgroundTextureLandscape;
    private DrawBackgroundTexture drawBackgroundTextureMilkyway;

    // Mask:
    protected LinearGradient lgHaze;

    protected DatePositionModel model;

    // half box size around sun and moon:
    protected float moonBoxSize;
    // store x and y coordinates of sun and moon:
    protected float moonX;
    protected float moonY;

    protected ObjectCoordinatesManager objectCoordinatesManager;
    protected float projectionScale;
    protected float radius;
    protected RadialGradient rgHaze;
    protected float siderealTime;
    protected SkyPathDrawer skyPathDrawer;
    protected SkyViewDrawer skyViewDrawer;
    protected SkyViewInformationText skyViewInformationText;

    protected float sunBoxSize;
    protected float sunX;
    protected float sunY;

    protected float lastZoomLevel;
    protected PointF coordProjectionCenterXY;
    protected int lastProjection;
    protected double lastCenterViewAzimuth;
    protected double lastCenterViewAltitude;
    protected float drawAltitude;

    // Variable saves time set for last drawing:
    protected DatePosition lastDatePosition;

    // Azimuth directions of the direction labels:
    protected final float dirNE;
    protected final float dirE;
    protected final float dirSE;
    protected final float dirS;
    protected final float dirSW;
    protected final float dirW;
    protected final float dirNW;
    protected float[] coordText;

    protected boolean updateCelestialObjectManager;
    protected boolean setLastValues;
    protected float rotationAngleDeg;

    protected boolean showHorizontalGrid;
    protected boolean showEcliptic;
    protected boolean showMilkyWay;
    protected boolean showGalacticPlane;
    protected boolean showStarLabels;
    protected boolean showMeteorShowerLabels;
    protected int setPlanetLabels;
    protected int setCometLabels;
    protected int setDeepSkyLabels;
    protected boolean showMinorPlanetLabels;
    protected boolean showMinorPlanets;
    protected boolean showHaze;
    protected float limitAlt;
    protected boolean showLandscape;
    protected float magnitudeLimit;

    protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;

    protected boolean nothingHasChanged;

    protected final int[] colorsZenith;
    protected float[] positionsZenith;

    final Coordinates3D coordAzAlt;
    protected final Coordinates3D tempSolarCoord;

    protected final Context context;
    protected final Resources resources;

    protected float SCALE_FACTOR_STEREOGRAPHIC;

    protected boolean quickTimeChange;

    // Paints:
    protected final Paint myPaint;
    protected final Paint textPaint;
    protected final Paint directionPaint;
    protected final Paint constellationNamePaint;
    protected final Paint hazePaint;
    protected final Paint groundPaint;
    protected final Paint eclipticPaint;
    protected final Paint galacticPlanePaint;
    protected final Paint skyPaint;

    protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;

    protected Bitmap bmSun;

    protected TelradCircles telradCircles;

    /**
     * True only when an earlier frame has been drawn and the date, projection mode, view centre
     * azimuth and altitude and zoom all equal the values stored at its end, with no pending
     * object-manager update. The first frame always counts as changed because lastDatePosition is
     * still null. The centre and zoom are compared exactly, so any tiny pan counts as a change.
     */
    protected boolean nothingHasChanged() {
        if (lastDatePosition != null && lastDatePosition.equals(datePosition) && lastProjection == model.getProjectionMode() &&
                !updateCelestialObjectManager
                && lastCenterViewAzimuth == model.getAzimuth()
                && lastCenterViewAltitude == model.getAltitude()
                && lastZoomLevel == model.getZoomLevel()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DebugLog.log();

        super.onDraw(canvas);

        // Outside live mode a locked selection recentres the projection on the object's current
        // azimuth and altitude, and device rotation is reset to zero.
        if (!model.isLiveMode()) {
            if (model.getCurrentlySelectedCelestialObject() != null && model.isObjectLocked()) {
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                        model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition), coordAzAlt);
                model.setCoordAzAltProjectionCenter(coordAzAlt);
            }
            model.checkCoordAzAltProjectionCenter();
            controller.setRotationAngle(0f);
            rotationAngleDeg = 0f;
        }

        // Set default value:
        setLastValues = true;

        // Evaluated before drawing, against the values stored by the previous frame; the stored
        // values are only replaced at the end of onDraw, so every draw method in this frame sees
        // the same answer.
        nothingHasChanged = nothingHasChanged();
        // Narrower than nothingHasChanged: panning the centre or a pending object-manager update
        // alone leaves this false; only a new date, zoom or projection sets it.
        if (lastDatePosition != null && lastDatePosition.equals(datePosition) && lastZoomLevel == model.getZoomLevel() && lastProjection == model.getProjectionMode()) {
            // Date, zoom and projection have not changed
            datePositionHasChanged = false;
        } else {
            datePositionHasChanged = true;
        }

        // Click targets from the previous frame are kept while nothing has changed and dropped
        // otherwise.
        if (!nothingHasChanged) {
            celestialObjectClickManager.clear();
        }

        // Modes 1 and 2 both use the stereographic view; mode 0 and any unknown mode fall back to
        // the zenith view.
        switch (model.getProjectionMode()) {
            case 1:
                onDrawStereographicView(canvas);
                break;
            case 2:
                onDrawStereographicView(canvas);
                break;
            case 0:
                onDrawZenitView(canvas);
                break;
            default:
                onDrawZenitView(canvas);
                break;
        }

        drawMarker(canvas);

        if (skyViewInformationText != null)
            skyViewInformationText.draw(canvas);

        if (!nothingHasChanged) {
            // setLastValues is reset to true at the start of every frame; if it is false here the
            // stored values stay old, so the next frame is again treated as changed.
            if (setLastValues) {
                updateCelestialObjectManager = false;
                // This copy is what the next frame compares datePosition against with equals.
                lastDatePosition = datePosition.copy();
                lastProjection = model.getProjectionMode();
                lastCenterViewAzimuth = model.getAzimuth();
                lastCenterViewAltitude = model.getAltitude();
                lastZoomLevel = model.getZoomLevel();
            }
        }
    }

    private void onDrawZenitView(Canvas canvas) {
        // default object sizes:
        // diameter of Sun and Moon:
        diameterPixelsMoonSunStandard = 15.0f;

        // The zenith view overwrites the label and magnitude settings on every frame; the
        // stereographic view does not set them back.
        showStarLabels = false;
        showMeteorShowerLabels = false;
        setDeepSkyLabels = 0;
        showMinorPlanets = false;
        showMinorPlanetLabels = false;
        setCometLabels = 0;
        setPlanetLabels = 1;
        magnitudeLimit = 5.00f;

        skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
                coordProjectionCenterXY, radius);

        drawAltitude = 0.0f;

        // About -5.7 degrees, so the labels sit just below the horizon circle.
        dirAltitude = -0.1f;

        // standard scale for objects:
        currentPixelScale = diameterPixelsMoonSunStandard * displayHeightScale * 2;

        Coordinates3D d = new Coordinates3D();

        // Index 0 of the collection is the Sun, also used for sunrise and sunset; the sky gradient
        // is chosen from the Sun's horizontal position.
        Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), d);

        skyPaint.setShader(getSkyGradient(d));
        // Override the old haze RadialGradient:
        rgHaze = new RadialGradient(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, colorsZenith, positionsZenith, Shader.TileMode.CLAMP);
        hazePaint.setShader(rgHaze);

        directionPaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionZenith)));

        constellationNamePaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationZenith)));

        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        path.addCircle(coordProjectionCenterXY.x, coordProjectionCenterXY.y, radius, Path.Direction.CW);
        canvas.drawPath(path, skyPaint);

        if (showHaze) {
            canvas.drawCircle(coordProjectionCenterXY.x,
                    coordProjectionCenterXY.y,
                    radius, hazePaint);
        }

        canvas.drawCircle(coordProjectionCenterXY.x,
                coordProjectionCenterXY.y,
                radius, myPaint);

        drawAltAzimuthGrid(canvas);

        // Hiding stars drops only the star field layers; the Sun and custom objects are still
        // drawn.
        if (!skyPathDrawer.hideStars()) {
            drawRADecGrid(canvas);

            drawCelestialPlane(canvas, objectCoordinatesManager.getEclipticCoordinatesRADec(), context
                    .getResources().getString(R.string.Ecliptic), showEcliptic,
                    eclipticPaint);

            drawCelestialPlane(canvas,
                    objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(), context
                            .getResources().getString(R.string.GalacticPlane),
                    showGalacticPlane, galacticPlanePaint);

            drawBackgroundTextureMilkyway.draw(canvas, skyViewDrawer, showMilkyWay);

            drawConstellationNames(canvas);

            drawConstellationLines(canvas);

            drawStars(canvas);

            drawDeepSky(canvas);

            drawMeteorShower(canvas);
        }
        // Object paths are skipped while time is changing quickly and in live mode.
        if (!quickTimeChange && !model.isLiveMode()) {
            skyPathDrawer.onDraw(canvas, skyViewDrawer);
        }

        drawSunObject(canvas);

        drawCustomObjects(canvas);

        if (!skyPathDrawer.hideStars()) {
            drawMinorPlanets(canvas);

            drawComets(canvas);

            drawPlanetObjects(canvas);

            drawMoon(canvas);
        }

        // Draw zenith ground mask:
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, groundPaint);

        drawDirections(canvas);

        drawSunMoonRiseSet(canvas);
    }

    private void onDrawStereographicView(Canvas canvas) {
        // The popup is hidden while an object is selected.
        celestialObjectPopupWindow
                .setHide(model.getCurrentlySelectedCelestialObject() != null);

        // default object sizes:
        // diameter of Sun and Moon:
        diameterPixelsMoonSunStandard = 20.0f;

        // Set limit altitude above horizont to draw:
        drawAltitude = (float) Math.toRadians(limitAlt);

        // Altitude of the direction labels:
        dirAltitude = (float) Math.toRadians(-4.0) / model.getZoomLevel();

        magnitudeLimit = 15.00f;

        // Scale grows linearly with zoom, e.g. zoom 2 doubles every angular distance on screen.
        skyViewDrawer.set(model.getCoordAzAltProjectionCenter(),
                coordProjectionCenterXY, projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());

        Ephemeris.getAzAltFromRADec(siderealTime, datePosition,
                topocentricInfoCelestialObjectCollection.getCoordTopocentricRADec(0), tempSolarCoord);

        skyPaint.setShader(getSkyGradient(tempSolarCoord));

        directionPaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelDirectionStereo)));

        constellationNamePaint.setTextSize(GlobalTextSize
                .getMapLabel(resources.getDimension(R.dimen.SkyViewLabelConstellationStereo)));

        // Ground, landscape, directions and telrad circles are drawn after the matching restore,
        // so canvas state changed in between does not reach them.
        canvas.save();
        hazePaint.setShader(lgHaze);
        drawAltAzimuthGrid(canvas);

        if (!skyPathDrawer.hideStars()) {
            drawRADecGrid(canvas);

            drawCelestialPlane(canvas, objectCoordinatesManager.getEclipticCoordinatesRADec(), context
                    .getResources().getString(R.string.Ecliptic), showEcliptic,
                    eclipticPaint);

            drawCelestialPlane(canvas,
                    objectCoordinatesManager.getGalacticPlaneCoordinatesRADec(), context
                            .getResources().getString(R.string.GalacticPlane),
                    showGalacticPlane, galacticPlanePaint);

            drawBackgroundTextureMilkyway.draw(canvas, skyViewDrawer, showMilkyWay);

            drawConstellationNames(canvas);

            drawConstellationLines(canvas);

            drawStars(canvas);

            startThreadPPMStars();

            drawPPMStars(canvas);

            drawDeepSky(canvas);

            drawMeteorShower(canvas);
        } else if (!showHorizontalGrid)
            drawAltitude(canvas);

        if (!quickTimeChange && !model.isLiveMode()) {
            skyPathDrawer.onDraw(canvas, skyViewDrawer);
        }

        drawSunObject(canvas);

        drawCustomObjects(canvas);

        if (!skyPathDrawer.hideStars()) {
            drawMinorPlanets(canvas);

            drawComets(canvas);

            drawPlanetObjects(canvas);

            drawMoon(canvas);
        }

        drawHorizonSky(canvas);

        canvas.restore();

        drawGround(canvas);

        drawBackgroundTextureLandscape.draw(canvas, skyViewDrawer, showLandscape);

        drawDirections(canvas);

        telradCircles.drawSkyView(canvas, siderealTime,
                datePosition, model.getProjectionMode(), skyViewDrawer, displayHeightScale, currentPixelScale, model.getZoomLevel());

        // Runs last so the popup picks from the click targets registered in this frame.
        celestialObjectClickManager.getClosestToCenterCelestialObject(this,
                nothingHasChanged, currentPixelScale, celestialObjectPopupWindow, canvas,
                skyViewDrawer, datePosition);
    }

    protected void drawDirections(Canvas canvas) {
        // Azimuth 0 is north; coordText is reused for every label.
        coordText = skyViewDrawer.getProjection(0, dirAltitude);
        DrawingTools.drawRotatedText(canvas, context.getResources()
                        .getString(R.string.DirectionN), coordText[0], coordText[1],
                rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirNE, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionNE),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirE, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionE),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirSE, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionSE),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirS, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionS),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirSW, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionSW),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirW, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionW),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        coordText = skyViewDrawer.getProjection(dirNW, dirAltitude);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionNW),
                coordText[0], coordText[1], rotationAngleDeg, directionPaint);
        
        // Draw direction zenith:
        coordText = skyViewDrawer.getProjection(0, (float)Math.PI / 2f);
        DrawingTools.drawRotatedText(canvas,
                context.getResources().getString(R.string.DirectionZ),
                coordText[0], coordText[1] + directionPaint.getTextSize()/2f, rotationAngleDeg,
                directionPaint);
    }

    private void drawSunMoonRiseSet(Canvas canvas) {
        // Rise and set labels are left out while time is changing quickly.
        if (quickTimeChange)
            return;

        // Index 0 is the Sun and index 1 the Moon in the collection.
        final RiseSetEvent sunRise = topocentricInfoCelestialObjectCollection
                .getJdRise(0);
        final RiseSetEvent sunSet = topocentricInfoCelestialObjectCollection
                .getJdSet(0);

        final RiseSetEvent moonRise = topocentricInfoCelestialObjectCollection
                .getJdRise(1);
        final RiseSetEvent moonSet = topocentricInfoCelestialObjectCollection
                .getJdSet(1);

        final float labelSunX = (CANVAS_WIDTH * 0.07f);
        float labelSunY = CANVAS_HEIGHT * 0.15f;
        float offsetLabelY = 32 * DISPLAY_SCALE;

        // Moon column sits at 0.07 + 0.85 = 92% of the width. With width 1000, height 800 and
        // DISPLAY_SCALE 2: sun x 70, moon x 920, first row y 120, row step 64.
        final float labelMoonX = labelSunX + (CANVAS_WIDTH * 0.85f);
        final float labelMoonY = labelSunY;

        // Truncated to whole pixels: DISPLAY_SCALE 1.5 gives 60 and a half size of 30; a size of
        // 41 would give 20.
        float size = (int) (40 * DISPLAY_SCALE);
        // integer half of the bitmap size:
        float halfSize = (int) size / 2;

        textPaint.setTextSize(15 * displayHeightScale);
        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(sunRise.getTime(),
                        datePosition.is24Hour())).toString()), labelSunX, labelSunY,
                textPaint);
        labelSunY += offsetLabelY;

        Bitmap bm = Bitmap.createScaledBitmap(bmSun, (int) size, (int) size,
                true);

        // The icon's top edge is size / 1.5 above its row; with size 80 and row 184 it starts near
        // 130.7.
        canvas.drawBitmap(bm, labelSunX - halfSize, labelSunY - size / 1.5f, textPaint);

        // The icon position and half box size are kept in the sun fields.
        sunX = labelSunX;
        sunY = labelSunY;
        sunBoxSize = halfSize;

        labelSunY += offsetLabelY;

        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(sunSet.getTime(),
                        datePosition.is24Hour())).toString()), labelSunX, labelSunY,
                textPaint);

        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(moonRise.getTime(),
                        datePosition.is24Hour())).toString()), labelMoonX, labelMoonY,
                textPaint);

        bm = Bitmap.createScaledBitmap(
                SolarSystemManager.getSolarSystemSignResource(context,
                        (SolarSystemObject) topocentricInfoCelestialObjectCollection
                                .getCelestialObject(1)), (int) size, (int) size, true);

        canvas.drawBitmap(bm, labelMoonX - halfSize, labelMoonY + offsetLabelY - size / 1.5f, textPaint);

        moonX = labelMoonX;
        moonY = labelMoonY + offsetLabelY;
        moonBoxSize = halfSize;

        // labelSunY has advanced two rows by now, so the moonset time lines up with the sunset
        // time.
        canvas.drawText(
                (Html.fromHtml(NiceLayout.getNiceHM(moonSet.getTime(),
                        datePosition.is24Hour())).toString()), labelMoonX, labelSunY,
                textPaint);
    }

    public void drawCelestialObject(CelestialObject celestialObject, Canvas canvas, DatePosition datePosition) {
        // A null object is ignored. Sidereal time is recomputed from the date passed in, not taken
        // from the siderealTime field.
        if (celestialObject != null) {
            celestialObject.drawSkyView(context, canvas, datePosition,
                    (float) Ephemeris.getSiderealTime(datePosition), celestialObjectsDrawFactory,
                    skyViewDrawer, celestialObjectClickManager, model, this);
        }
    }
}
