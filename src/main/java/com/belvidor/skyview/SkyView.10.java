package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectClickManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObjectCollection;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.DeepSkyImageOrientationTool;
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
import com.belvidor.astroid.tools.SensorFusion;

import java.nio.IntBuffer;
import java.util.Map;

/**
 * Shows a skymap with stars and planets.
 */
public class SkyView extends RelativeLayout implements FullScreenObserver,
        LiveModeObserver, DatePositionObserver, ZoomObserver, ProjectionModeObserver,
        CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver,
        CustomCelestialObjectObserver,
        ObjectMarkerObserver, DatePositionModel.ReloadContentObserver,
        TimeSliderView.TimeSliderListener, ObjectPathObserver,
        TopDownViewSolarSystem.TopDownDateChangedObserver {

    protected final Paint moonPaint;
    protected final Paint sunPaint;
    protected final Paint starPaint;
    protected final Context context;

    protected CelestialObjectCollection cocMinorPlanets, cocComets;
    protected TelradCircles telradCircles;
    protected SkyViewDrawer skyViewDrawer;
    protected SkyViewDrawer skyViewDrawerZenith;
    protected SkyViewDrawer skyViewDrawerStereographic;

    protected float diameterPixelsMoonSunStandard;
    protected int wMoon;
    protected float previousZoomLevel;

    protected float lastZoomLevel;
    protected ObjectCoordinatesManager objectCoordinatesManager;

    protected float displayDensity;

    protected float siderealTime;
    protected DatePosition datePosition;
    protected DatePositionModel model;
    protected DatePositionController controller;
    protected boolean showPhotorealisticStars;

    private IntBuffer ib;
    private Bitmap bitmap;

    protected PointF coordProjectionCenterXY;
    protected float projectionScale;
    protected TopocentricInfoCelestialObjectCollection topocentricInfoCelestialObjectCollection;
    protected CelestialObjectClickManager celestialObjectClickManager;
    private Bitmap moonBitmap;
    private int bitmapSize;
    protected boolean showHighResolutionMoon;
    protected CelestialObjectPopupWindow celestialObjectPopupWindow;
    private boolean showPopupSkyMap;

    protected float rotationAngleDeg;
    protected float currentPixelScale;

    /**
     * Flag holding the information whether the "Show Ecliptic" setting is on or off.
     */
    protected boolean showEcliptic;

    protected boolean showMilkyWay;
    protected boolean showStarLabels;
    /**
     * An int rather than a flag; the values 1 and 2 are assigned here.
     */
    protected int showConstellationLabels;
    protected boolean showConstellationLines;
    protected boolean showComets;
    protected boolean showMinorPlanets;
    protected boolean showDeepSky;

    SensorFusion sensorFusion;
    protected boolean nothingHasChanged;
    protected SharedPreferences sharedPrefs;
    private DrawBackgroundTexture drawBackgroundTextureLandscape;
    private DrawBackgroundTexture drawBackgroundTextureMilkyway;
    /**
     * Volatile because the background task reads it from another thread.
     */
    private volatile DataBasePPMStarCatalogHelper dataBasePPmStars;

    protected SkyViewInformationText skyViewInformationText;
    protected float drawAltitude;

    protected CelestialObjectCollection customObjects;

    protected CelestialObjectsDrawFactory celestialObjectsDrawFactory;

    protected boolean quickTimeChange;
    protected boolean quickFOVChange;
    protected float[] fov;

    protected boolean showLabels;

    private int milkyWayTransparency;

    protected float SCALE_FACTOR_STEREOGRAPHIC;

    protected boolean updateCelestialObjectManager;

    protected short rSun, gSun, bSun;

    /**
     * Static, so this value is shared by every SkyView instance.
     */
    public static float displayHeightScale;
    DeepSkyImageOrientationTool deepSkyImageOrientationTool;

    /**
     * Requires telradCircles and celestialObjectPopupWindow to be set. The later assignment leaves
     * showConstellationLabels at 1.
     */
    public void setDefaultViewPreferences() {
        setShowBelowHorizon(true);
        showLabels = true;
        showComets = false;
        showConstellationLabels = 2;
        showConstellationLines = true;
        showDeepSky = true;
        showEcliptic = true;
        showMilkyWay = true;
        telradCircles.setVisible(false);
        showConstellationLabels = 1;
        showStarLabels = false;
        showPhotorealisticStars = true;
        showPopupSkyMap = false;
        celestialObjectPopupWindow.setEnabled(showPopupSkyMap);
        showHighResolutionMoon = false;
    }

    public Paint getMoonPaint() {
        return moonPaint;
    }

    public Paint getSunPaint() {
        return sunPaint;
    }

    public float getDiameterPixelsMoonSunStandard() {
        return diameterPixelsMoonSunStandard;
    }

    public void setDeepSkyImageOrientationTool(DeepSkyImageOrientationTool deepSkyImageOrientationTool) {
        this.deepSkyImageOrientationTool = deepSkyImageOrientationTool;
    }

    public float getDisplayDensity() {
        return displayDensity;
    }

    public TopocentricInfoCelestialObjectCollection getTopocentricInfoCelestialObjectCollection() {
        return topocentricInfoCelestialObjectCollection;
    }

    public Bitmap getMoonBitmap() {
        return moonBitmap;
    }

    public int getBitmapSize() {
        return bitmapSize;
    }

    public float getDrawAltitude() {
        return drawAltitude;
    }

    public static float getDisplayHeightScale() {
        return displayHeightScale;
    }

    public float getRotationAngleDeg() {
        return rotationAngleDeg;
    }

    public boolean isNothingHasChanged() {
        return nothingHasChanged;
    }

    public CelestialObjectClickManager getCelestialObjectClickManager() {
        return celestialObjectClickManager;
    }

    public CelestialObjectsDrawFactory getCelestialObjectsDrawFactory() {
        return celestialObjectsDrawFactory;
    }

    public float getCurrentPixelScale() {
        return currentPixelScale;
    }

    public short getRSun() {
        return rSun;
    }

    public short getGSun() {
        return gSun;
    }

    public short getBSun() {
        return bSun;
    }

    public Paint getStarPaint() {
        return starPaint;
    }

    public void setBitmapSize(int bitmapSize) {
        this.bitmapSize = bitmapSize;
    }

    public boolean isShowHighResolutionMoon() {
        return showHighResolutionMoon;
    }

    public int getwMoon() {
        return wMoon;
    }

    @Override
    public void onZoomLevelChanged(float zoomLevel, boolean animated) {

        // Uses model.getZoomLevel() for the scale rather than the zoomLevel argument.
        // currentPixelScale is read only after the drawer has been given the new scale.
        updateCelestialObjectManager = true;

        skyViewDrawer.setZoomLevel(zoomLevel);
        skyViewDrawer.setMagnitudeLimits(model.getMagLimitStars(zoomLevel),
                model.getLabelLimitStars(zoomLevel),
                model.getMagLimitDeepSky(zoomLevel));

        skyViewDrawer.set(model.getCoordAzAltProjectionCenter(), coordProjectionCenterXY,
                projectionScale * SCALE_FACTOR_STEREOGRAPHIC * model.getZoomLevel());

        controller.setFOV(getFOV());

        currentPixelScale = skyViewDrawer.getProjectionScale();

        previousZoomLevel = zoomLevel;

        // Positions are recomputed right away only in live mode.
        if (model.isLiveMode()) {
            computeObjectAzAltForFast();
        }
        invalidate();
    }

    @Override
    public void onDatePositionChanged(Context context, DatePosition datePosition) {
        if (skyViewDrawer == null)
            return;
        this.datePosition = datePosition.copy();

        // Both quick flags are cleared before the early return, so an unchanged date or position
        // still ends any quick change.
        quickFOVChange = false;
        quickTimeChange = false;
        if (nothingHasChanged())
            return;

        // Must run before the Milky Way vertices are precomputed below, which read siderealTime.
        computeSiderialTimeLatitude();

        updateCustomCelestialObjects(datePosition);
        // The collection is updated first because index 0 is read from it as the sun's
        // coordinates. The sun altitude then drives the paint transparency.
        topocentricInfoCelestialObjectCollection.update(context, this.datePosition);
        controller.setSunCoord(topocentricInfoCelestialObjectCollection.get(0));
        skyViewDrawer.onSunAltitudeChanged();
        setPaintTransparency();

        getBrightestComets();
        getBrightestMinorPlanets();

        setUpdateCelestialObjectManager(true);

        if (skyViewInformationText != null)
            skyViewInformationText.onDatePositionChanged(context, datePosition);

        drawBackgroundTextureMilkyway.precomputeVertices(datePosition, siderealTime);
        drawBackgroundTextureLandscape.onDatePositionChanged(context, datePosition);

        computeMoonBitmap(datePosition);

        invalidate();
    }

    @Override
    public void setDatePosition(Context context, DatePosition datePosition) {

        // Only the moon bitmap is refreshed; the rest of the state is left as it is.
        computeMoonBitmap(datePosition);
    }

    /**
     * Does nothing while the high resolution moon is off, so moonBitmap keeps whatever it last
     * held. The object at index 1 of the topocentric collection supplies this bitmap.
     */
    private void computeMoonBitmap(DatePosition datePosition) {
        if (!showHighResolutionMoon) {
            return;
        }

        try {
            moonBitmap = topocentricInfoCelestialObjectCollection
                    .getCelestialObject(1)
                    .getDynamicBitmap(context, datePosition, bitmap,
                            ib, bitmapSize, bitmapSize, 0);
        } catch (OutOfMemoryError error) {
            // retry with a smaller bitmap
            bitmapSize /= 4;
            // bitmapSize stays reduced for every later call, e.g. 1024 becomes 256. A second
            // OutOfMemoryError here is not caught and leaves this method.
            moonBitmap = topocentricInfoCelestialObjectCollection
                    .getCelestialObject(1)
                    .getDynamicBitmap(context, datePosition, bitmap,
                            ib, bitmapSize, bitmapSize, 0);
        }
    }

    private void getBrightestComets() {
        if (objectCoordinatesManager == null)
            return;
        // A few comets and minor planets are still collected when their display is switched off: 3
        // comets instead of 10, and 4 minor planets instead of 1000.
        if (showComets)
            cocComets = objectCoordinatesManager.getBrightestComets(10);
        else
            cocComets = objectCoordinatesManager.getBrightestComets(3);
    }

    private void getBrightestMinorPlanets() {
        if (objectCoordinatesManager == null)
            return;
        if (showMinorPlanets)
            cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(1000);
        else
            cocMinorPlanets = objectCoordinatesManager.getMinorPlanetSubList(4);
    }

    private void updateCustomCelestialObjects(DatePosition datePosition) {
        if (customObjects != null)
            for (CelestialObject celestialObject : customObjects) {
                celestialObject.getTopocentricEquatorialCoordinates(datePosition);
            }

        if (model.getCustomCelestialObject() != null)
            model.getCustomCelestialObject().getTopocentricEquatorialCoordinates(datePosition);

        // The selected object is skipped when it equals the custom object, which was already
        // updated just above.
        if (model.getCurrentlySelectedCelestialObject() != null &&
                (model.getCustomCelestialObject() == null ||
                        !model.getCurrentlySelectedCelestialObject().equals(model.getCustomCelestialObject())))
            model.getCurrentlySelectedCelestialObject().getTopocentricEquatorialCoordinates(datePosition);
    }

    public void cancelBackgroundTasks() {
    }

    @Override
    public void setProjectionMode(int projectionMode) {

        quickFOVChange = false;
        quickTimeChange = false;

        // Any open popup is closed before the drawer is switched. Modes other than 0, 1 and 2
        // change only the quick flags and the popup.
        celestialObjectPopupWindow.dismissPopup();

        switch (projectionMode) {
            // Zenith view turns live mode and the sensors off and uses fixed magnitude limits of
            // 5, 5 and 6.
            case 0:
                controller.setLiveModeOff();
                sensorFusion.stop();
                skyViewDrawer = skyViewDrawerZenith;
                controller.setFOV(skyViewDrawer.getFOV());
                skyViewDrawer.setMagnitudeLimits(5, 5, 6);
                milkyWayTransparency = 200;

                getFOV();

                currentPixelScale = skyViewDrawer.getProjectionScale();

                onSharedPreferenceChanged(sharedPrefs, "");
                break;
            case 1:
                skyViewDrawer = skyViewDrawerStereographic;
                milkyWayTransparency = 110;

                // fov is read only after getFOV() has run. A first FOV entry of 0 on the
                // stereographic drawer makes the fov field the value sent to the controller.
                getFOV();
                if (skyViewDrawer.getFOV()[0] == 0) {
                    controller.setFOV(fov);
                } else {
                    controller.setFOV(skyViewDrawer.getFOV());
                }
                controller.setZoomLevel(skyViewDrawer.getZoomLevel(), false, true);

                currentPixelScale = skyViewDrawer.getProjectionScale();

                onSharedPreferenceChanged(sharedPrefs, "");
                break;
            case 2:
                // Keeps the current drawer and passes a null key instead of an empty one.
                onSharedPreferenceChanged(sharedPrefs, null);
                controller.setFOV(skyViewDrawer.getFOV());
                break;
        }

    }

    @Override
    public void onMapCenterSet(Coordinates3D center) {
        invalidate();
    }

    @Override
    public void onObjectLocked(boolean objectLocked) {
        invalidate();
    }

    @Override
    public void onObjectSet(CelestialObject celestialObject) {
        invalidate();
    }

    @Override
    public void onObjectMarked(CelestialObject objectMarked) {
        invalidate();
    }

    @Override
    public void onShowObjectPath(boolean showObjectPath, SkyPathType skyPathType, boolean blockRedraw) {
        // -1 no longer matches the previously stored zoom level.
        lastZoomLevel = -1;
        invalidate();
    }

    public void setSkyViewInformationText(SkyViewInformationText skyViewInformationText) {
        this.skyViewInformationText = skyViewInformationText;
    }

    @Override
    public void onDatabaseUpdated() {
        invalidate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is consumed only to leave live mode. Otherwise false is returned so the back key is
        // handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (model.isLiveMode()) {
                controller.setLiveModeOff();
                return true;
            } else
                return false;
        }

        return false;

    }

    /**
     * Loads stars from the PPM catalog off the UI thread, reading the model and the current drawer
     * from that thread.
     */
    private class UpdateContentTask extends AsyncTask<Void, Void, Map<String, BasisCelestialObjectCollection>> {

        @Override
        protected Map<String, BasisCelestialObjectCollection> doInBackground(Void... params) {

            Map<String, BasisCelestialObjectCollection> m_map;

            try {

                SkyView.this.computeSiderialTimeLatitude();

                // Stars are fetched around the FOV center, within the current FOV, up to the
                // drawer's star magnitude limit.
                m_map = SkyView.this.dataBasePPmStars.getStars(
                        SkyView.this.model.getRADecCenterFOV(),
                        SkyView.this.model.getFOV(),
                        0,
                        SkyView.this.skyViewDrawer.getMagnitudeLimitStars());

            } catch (Exception e) {
                // Any failure yields null, and onPostExecute passes that null on to setPPMStars.
                return null;
            }

            return m_map;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Map<String, BasisCelestialObjectCollection> stringBasisCelestialObjectCollectionMap) {

            // Results of a cancelled task are dropped and the view is not redrawn.
            if (!isCancelled()) {
                SkyView.this.objectCoordinatesManager.setPPMStars(stringBasisCelestialObjectCollectionMap);
                SkyView.this.postInvalidate();
            }
        }
    }

    @Override
    public void onFullScreenModeChanged(boolean isInFullScreenMode) {

    }

    /**
     * Sign of the cross product of (center - p1) and (p2 - p1). For p1 (0,0), center (1,0), p2
     * (0,1) this is 1*1 - 0*0 = 1, so true; collinear points give 0 and return false.
     */
    private boolean isWindingPositive(float x1, float y1, float xCenter, float yCenter, float x2, float y2) {

        // sign of the cross product of (center - p1) and (p2 - p1)
        return (xCenter - x1) * (y2 - y1) - (yCenter - y1) * (x2 - x1) > 0;
    }
}
