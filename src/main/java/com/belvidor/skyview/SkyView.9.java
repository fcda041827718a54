package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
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

public class SkyView extends RelativeLayout implements
    FullScreenObserver, LiveModeObserver, DatePositionObserver, ZoomObserver, ProjectionModeObserver,
    CenterMapObserver, SharedPreferences.OnSharedPreferenceChangeListener, LockObjectObserver,
    CustomCelestialObjectObserver, ObjectMarkerObserver, DatePositionModel.ReloadContentObserver,
    TimeSliderView.TimeSliderListener, ObjectPathObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {
    
    protected final Paint gridRADecPaint, gridAzAltPaint, altitudePaint;
    protected final Context context;
    protected float siderealTime;
    protected int CANVAS_HEIGHT, CANVAS_WIDTH;
    protected boolean showHorizontalGrid, showEquatorialGrid, showSkyGradient, showEclipticLive;
    protected SkyViewDrawer skyViewDrawer, skyViewDrawerStereographic;
    protected DatePosition datePosition;
    protected DatePositionController controller;
    protected boolean isVisible, quickTimeChange, quickFOVChange, updateCelestialObjectManager;
    protected DatePositionModel model;
    protected float[] zenitProjectionSun;
    protected float lastZoomLevel, rotationAngleDeg, drawAltitude;
    protected double lastCenterViewAltitude, lastCenterViewAzimuth;
    private boolean showPopupLiveMode, showPopupSkyMap;
    protected short rSunSky, gSunSky, bSunSky, rSun, gSun, bSun, rSky, gSky, bSky;
    protected CelestialObjectPopupWindow celestialObjectPopupWindow;
    protected float displayDensity;
    protected int deviceRotation;
    private StringBuilder stringBuilder;
    SensorFusion sensorFusion;
    SensorFusion.OnSensorChangedListener onSensorChangedListener;
    
    /**
     * Bounds are strict, so a point exactly on an edge counts as off screen.
     */
    private boolean isOnScreen(float x, float y) {
        return x > 0 && x < CANVAS_WIDTH && y > 0 && y < CANVAS_HEIGHT;
    }
    
    protected void drawAltAzimuthGrid(Canvas canvas) {
        if (model.isLiveMode()) {
            return;
        }
        
        if (!showHorizontalGrid) {
            return;
        }
        
        Coordinates3D coordinate1 = new Coordinates3D();
        Coordinates3D coordinate2 = new Coordinates3D();
        Coordinates3D coordinate3 = new Coordinates3D();
        float x1, y1, x2, y2, x3, y3;
        
        // Altitude rows run from 80° down to 0° in 5° steps. Each cell joins a point to its
        // neighbour 5° east and 5° lower.
        for (float altitude = 80.f; altitude >= 0; altitude += -5.f) {
            for (float azimuth = 0; azimuth < 360; azimuth += 5) {
                coordinate1.setAzAlt(azimuth, altitude);
                coordinate2.setAzAlt(azimuth + 5, altitude);
                coordinate3.setAzAlt(azimuth, altitude - 5);
                
                float[] point1 = skyViewDrawer.getProjection(coordinate1.toRadians());
                x1 = point1[0];
                y1 = point1[1];
                
                float[] point2 = skyViewDrawer.getProjection(coordinate2.toRadians());
                x2 = point2[0];
                y2 = point2[1];
                
                float[] point3 = skyViewDrawer.getProjection(coordinate3.toRadians());
                x3 = point3[0];
                y3 = point3[1];

                // A segment is drawn only when both ends are at or above drawAltitude. Horizontal
                // lines are drawn only on multiples of 10°.
                if (coordinate1.getAltitude() >= drawAltitude && coordinate2.getAltitude() >= drawAltitude) {
                    if (altitude % 10 == 0) {
                        // draw the horizontal line
                        canvas.drawLine(x1, y1, x2, y2, gridAzAltPaint);
                    }
                }
                
                if (coordinate1.getAltitude() >= drawAltitude && coordinate3.getAltitude() >= drawAltitude) {
                    // Vertical lines are drawn every 10° of azimuth.
                    if (altitude > -80 && azimuth % 10 == 0) {
                        // draw the vertical line
                        canvas.drawLine(x1, y1, x3, y3, gridAzAltPaint);
                    }
                }
            }
        }
        
        drawAltitude(canvas);
    }
    
    protected void drawCelestialPlane(Canvas canvas, float[] coords, String text, boolean draw, Paint paint) {
        // Planes are skipped during quick time or zoom changes and in live mode, unless
        // showEclipticLive is set.
        if ((quickTimeChange || quickFOVChange || model.isLiveMode()) && !showEclipticLive) {
            return;
        }
        
        if (!draw) {
            return;
        }
        
        int lst = (int) Math.toDegrees(Ephemeris.getSiderealTime(datePosition) / 15.0);
        Coordinates3D coordinateAzimuthAltitude = new Coordinates3D();
        boolean drawn = false;
        int raCenter = (int) getRACenterFOV();
        
        // The -99 start means the first point never draws a segment. Any point projected at x <= 0
        // does not start one either.
        float previousX = -99, previousY = 0;
        int length = coords.length;
        
        // coords is a flat array of RA, Dec pairs in radians. An odd length makes coords[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < length; i += 2) {
            Ephemeris.getAzAltFromRADec(siderealTime, datePosition, coords[i], coords[i + 1], coordinateAzimuthAltitude);
            float[] projection = skyViewDrawer.getProjection(coordinateAzimuthAltitude);
            
            if (previousX > 0 && coordinateAzimuthAltitude .getAltitude() >= drawAltitude) {
                canvas.drawLine(previousX, previousY, projection[0], projection[1], paint);
                int raSo = lst * 15;
                
                if (model.getProjectionMode() != 0) {
                    raSo = raCenter;
                }
                
                // label the plane once, rotated along the line segment
                if (!drawn && raSo == (int) Math.toDegrees(coords[i])) {
                    // save/restore keeps the rotation from affecting anything drawn later.
                    canvas.save();
                    // acos of |dx| over the segment length gives the tilt between 0° and 90°. The
                    // two flips below set its sign.
                    float angle = (float) Math.toDegrees(Math.acos(Math.abs(projection[0] - previousX) / (float) Math.sqrt(Math.pow(projection[0] - previousX, 2) + Math.pow(projection[1] - previousY, 2))));
                    
                    if (previousX < projection[0]) {
                        angle = -angle;
                    }
                    
                    // Screen y grows downward, and a positive canvas rotation turns clockwise. A
                    // segment going right and down is flipped twice, so the text tilts down along
                    // it.
                    if (previousY < projection[1]) {
                        angle = -angle;
                    }
                    
                    canvas.rotate(angle, previousX, previousY);
                    canvas.drawText(text, previousX, previousY, paint);
                    canvas.restore();
                    drawn = true;
                }
            }
            
            previousX = projection[0];
            previousY = projection[1];
        }
    }
    
    private double getRACenterFOV() {
        return Ephemeris.getRADecFromAzAlt(datePosition, siderealTime, model.getCoordAzAltProjectionCenter()).getRA();
    }
    
    public Coordinates3D getRADecCenterFOV() {
        return Ephemeris.getRADecFromAzAlt(datePosition, siderealTime, model.getCoordAzAltProjectionCenter());
    }
    
    protected void drawAltitude(Canvas canvas) {
        int lastValue = -999;
        
        for (int i = 0; i < CANVAS_HEIGHT; ++i) {
            // Label step in degrees shrinks as zoom grows and is snapped to 10, 5, 2 or 1. Zoom 1
            // gives 40/(1+2) = 13, capped at 10. Zoom 2 gives 40/4.83 = 8, snapped to 5. Zoom 4
            // gives 40/10 = 4, snapped to 2. Zoom 9 gives 40/29 = 1.
            int v0 = Math.max(1, Math.min(10, (int) (float) (40 / (Math.pow(model.getZoomLevel(), 1.5) + 2))));
            
            if (v0 > 5 && v0 < 10) {
                v0 = 5;
            } else if (v0 > 2 && v0 < 5) {
                v0 = 2;
            }
            
            float alt = skyViewDrawer.getAltitude(CANVAS_WIDTH / 2, i) * 57.29578F;
            // The value changes whenever the altitude crosses a multiple of the step, and a label
            // is drawn at that row. With step 10, 29.9° gives 2 and 30.1° gives 3.
            int value = v0 > 1 ? (int) (Math.floor(alt / v0) % v0) : (int) (alt / v0);
            
            if (i > 0 && lastValue > -999) {
                // The first row only seeds lastValue. A crossing that rounds to 0° is not
                // labelled.
                if (lastValue != value && Math.round(alt) != 0) {
                    altitudePaint.setTextAlign(Paint.Align.CENTER);
                    // draw the altitude in the middle of the sky
                    canvas.drawText(NiceLayout.getNiceAngle(context, Math.round(alt), 0), CANVAS_WIDTH / 2 + 10, i + altitudePaint.getTextSize() / 2, altitudePaint);
                }
            }
            
            lastValue = value;
        }
    }
    
    protected void drawAzimuth(Canvas canvas) {
        int lastAzimuthTopValue = -999;
        int lastAzimuthBottomValue = -999;
        int lastAzTopVisibleX = -9999;
        int lastAzBottomVisibleX = -9999;
        
        for (int i = 0; i < CANVAS_WIDTH; ++i) {
            int minStepAzimuth = Math.max(1, Math.min(10, (int) (float) (40 / (Math.pow(model.getZoomLevel(), 1.5) + 2))));
            
            if (minStepAzimuth > 5 && minStepAzimuth < 10) {
                minStepAzimuth = 5;
            } else if (minStepAzimuth > 2 && minStepAzimuth < 5) {
                minStepAzimuth = 2;
            }
            
            // 57.2957... converts radians to degrees. Java's % keeps the sign of the dividend, so
            // negative azimuths are clamped to 0.
            float azCenter = (float) Math.max(0, Math.min(360, skyViewDrawer.getAzimuth(i, CANVAS_HEIGHT / 2) * 57.29577951308232 % 360));
            int valueAzOneCircle = minStepAzimuth > 1 ? (int) Math.floor(azCenter / minStepAzimuth) : (int) (azCenter / minStepAzimuth);
            
            float azTop = (float) Math.max(0, Math.min(360, skyViewDrawer.getAzimuth(i, 0.0f) * 57.29577951308232 % 360));
            // The same crossing rule as drawAltitude, applied to the top edge of the screen.
            int valueAzTop = minStepAzimuth > 1 ? (int) (Math.floor(azTop / minStepAzimuth) % minStepAzimuth) : (int) (azTop / minStepAzimuth);
            
            float azBottom = (float) Math.max(0, Math.min(360, skyViewDrawer.getAzimuth(i, CANVAS_HEIGHT) * 57.29577951308232 % 360));
            int valueAzBottom = minStepAzimuth > 1 ? (int) (Math.floor(azBottom / minStepAzimuth) % minStepAzimuth) : (int) (azBottom / minStepAzimuth);
            
            if (i > 0 && lastAzimuthTopValue > -999) {
                if (lastAzimuthTopValue != valueAzTop && Math.round(azTop) != 0) {
                    // Labels along an edge are kept more than 50 px apart.
                    if (Math.abs(i - lastAzTopVisibleX) > 50) {
                        altitudePaint.setTextAlign(Paint.Align.CENTER);
                        // draw a little line from the azimuth border down to the text
                        canvas.drawLine(i, 0, i, 10, gridRADecPaint);
                        canvas.drawText(NiceLayout.getNiceAngle(context, Math.round(azTop), 0), i, 10 + altitudePaint.getTextSize(), altitudePaint);
                        lastAzTopVisibleX = i;
                    }
                }
            }

            if (i > 0 && lastAzimuthBottomValue > -999) {
                if (lastAzimuthBottomValue != valueAzBottom && Math.round(azTop) != 0) {
                    if (Math.abs(i - lastAzBottomVisibleX) > 50) {
                        altitudePaint.setTextAlign(Paint.Align.CENTER);
                        // draw a little line from the azimuth border up to the text
                        canvas.drawLine(i, CANVAS_HEIGHT, i, CANVAS_HEIGHT - 10, gridRADecPaint);
                        canvas.drawText(NiceLayout.getNiceAngle(context, Math.round(azBottom), 0), i, CANVAS_HEIGHT - 10, altitudePaint);
                        lastAzBottomVisibleX = i;
                    }
                }
            }
            
            lastAzimuthTopValue = valueAzTop;
            lastAzimuthBottomValue = valueAzBottom;
        }
    }
    
    protected void drawRADecGrid(Canvas canvas) {
        if (model.isLiveMode()) {
            return;
        }
        
        if (!showEquatorialGrid) {
            return;
        }
        
        int lstStart = (int) siderealTime;
        Coordinates3D coordinate1 = new Coordinates3D();
        Coordinates3D coordinate2 = new Coordinates3D();
        Coordinates3D coordinate3 = new Coordinates3D();
        float x1, y1, x2, y2, x3, y3;
        
        Ephemeris.getRADecFromAzAlt(datePosition, siderealTime, model.getCoordAzAltProjectionCenter());
        // The centre RA is rounded down to a multiple of 15°, so it matches a column of the 5°
        // grid. For example, 47° becomes 45°.
        double raCenter = (int) (Math.toDegrees(getRACenterFOV()) / 15) * 15;
        int da = 5;
        
        // Declination rows run from 80° down to -85° in 5° steps. Each cell looks 5° east and 5°
        // south.
        for (float declination = 80.0f; declination > -90; declination += da * -1) {
            for (float rightAscension = 0; rightAscension < 360; rightAscension += da) {
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition, rightAscension * 0.017453292F, declination * 0.017453292F, coordinate1);
                float[] point1 = skyViewDrawer.getProjection(coordinate1);
                x1 = point1[0];
                y1 = point1[1];
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition, (rightAscension + da) * 0.017453292F, declination * 0.017453292F, coordinate2);
                float[] point2 = skyViewDrawer.getProjection(coordinate2);
                x2 = point2[0];
                y2 = point2[1];
                Ephemeris.getAzAltFromRADec(siderealTime, datePosition, rightAscension * 0.017453292F, (declination - da) * 0.017453292F, coordinate3);
                float[] point3 = skyViewDrawer.getProjection(coordinate3);
                x3 = point3[0];
                y3 = point3[1];
                
                if (coordinate1.getAltitude() >= drawAltitude && coordinate2.getAltitude() >= drawAltitude) {
                    if (declination % 10 == 0) {
                        // draw the horizontal line
                        canvas.drawLine(x1, y1, x2, y2, gridRADecPaint);
                    }
                }
                
                if (coordinate1.getAltitude() >= drawAltitude && coordinate3.getAltitude() >= drawAltitude) {
                    // Vertical RA lines are drawn every 15°, which is one hour.
                    if (declination > -80 && rightAscension % (int) (da * 3) == 0) {
                        // draw the vertical line
                        canvas.drawLine(x1, y1, x3, y3, gridRADecPaint);
                    }
                }
                
                // label the hours of right ascension along the celestial equator
                gridRADecPaint.setTextAlign(Paint.Align.LEFT);
                
                // RA labels need both points at or above 0° altitude, whatever drawAltitude is.
                // 45° is labelled "3h".
                if (coordinate1.getAltitude() >= 0 && coordinate2.getAltitude() >= 0) {
                    if (declination == 0 && rightAscension % (int) (da * 3) == 0) {
                        // The builder is cleared and reused for each label instead of making a new
                        // one.
                        stringBuilder.delete(0, stringBuilder.length());
                        stringBuilder.append(String.valueOf((int) (rightAscension / 15))).append("h");
                        canvas.drawText(stringBuilder.toString(), x1, y1, gridRADecPaint);
                    }
                }
                
                // right ascension along which the declinations are labelled
                float raSo = lstStart * 15;
                
                if (model.getProjectionMode() != 0) {
                    raSo = (int) raCenter;
                }
                
                // label the declination lines
                gridRADecPaint.setTextAlign(Paint.Align.RIGHT);
                
                if (coordinate1.getAltitude() >= 0 && coordinate2.getAltitude() >= 0) {
                    // Declination labels are drawn every 10°, on the column whose RA equals raSo.
                    if (declination % 10 == 0 && rightAscension == raSo) {
                        stringBuilder.delete(0, stringBuilder.length());
                        stringBuilder.append(String.valueOf((int) declination)).append("°");
                        canvas.drawText(stringBuilder.toString(), x1, y1, gridRADecPaint);
                    }
                }
            }
        }
    }
    
    protected RadialGradient getSkyGradient(Coordinates3D coordinateAzimuthAltitude) {
        float altSun = (float) (coordinateAzimuthAltitude.getAltitude() * 57.29577951308232);
        // The gradient radius is 100 px times the density. In projection modes other than 0 it
        // scales with zoom. It is kept at 1 or more because RadialGradient rejects a radius of 0
        // or less.
        short sunSizeShort = (short) (displayDensity * 100);
        // Less light pollution gives a brighter night sky base. A factor of 0 gives (60, 50, 20).
        float light = 1 - skyViewDrawer.getLightPollutionFactor();
        short rs = (short) (60 * light);
        short gs = (short) (50 * light);
        short bs = (short) (20 * light);
        // These are the fractions of the gap up to the daytime sky (90, 90, 200). With base (60,
        // 50, 20) they are 0.33, 0.44 and 0.9.
        float rsSky = 1 - (float) rs / 90;
        float gsSky = 1 - (float) gs / 90;
        float bsSky = 1 - (float) bs / 200;
        
        if (model.getProjectionMode() != 0) {
            sunSizeShort = (short) (model.getZoomLevel() * 220 * displayDensity);
        }
        
        if (sunSizeShort < 1) {
            sunSizeShort = 1;
        }
        
        // the colours of the sky and the sun depend on the altitude of the sun
        if (altSun <= -18) {
            rSunSky = 0;
            gSunSky = 0;
            bSunSky = 0;
            rSky = rs;
            gSky = gs;
            bSky = bs;
            
            float k = (altSun + 30) / 40;
            rSunSky = (short) (200 - (200 * (1 - k)));
            gSunSky = (short) (200 - (200 * (1 - k * k)));
            bSunSky = (short) (100 - (100 * (1 - k * k)));
            
            // 286 is above 255 and is clamped to 255 further down.
            rSun = 286;
            gSun = 215;
            bSun = 113;
        } else {
            // Between -18° and 10°, k runs from 0.3 to 1. At 10° the glow reaches (200, 200, 100),
            // the same as the daytime values.
            if (altSun <= 10) {
                float k = (altSun + 30) / 40;
                rSunSky = (short) (200 - (200 * (1 - k)));
                gSunSky = (short) (200 - (200 * (1 - k * k)));
                bSunSky = (short) (100 - (100 * (1 - k * k)));
                
                rSun = (short) (255 - (255 * (1 - k * 1.5)));
                gSun = (short) (255 - (255 * (1 - k * k * 1.5)));
                bSun = (short) (135 - (135 * (1 - k * k * 1.5)));
            } else {
                rSunSky = 200;
                gSunSky = 200;
                bSunSky = 100;
                rSun = 255;
                gSun = 255;
                bSun = 135;
            }
            
            if (altSun <= 0) {
                // Between -18° and 0° the sky blends linearly from the night base to the daytime
                // sky. With base (60, 50, 20), at 0° k = 18 and the sky becomes (60 + 0.33*90,
                // ...) = (90, 90, 200).
                float k = altSun + 18;
                rSky = (short) (rs + rsSky * k / 18 * 90);
                gSky = (short) (gs + gsSky * k / 18 * 90);
                bSky = (short) (bs + bsSky * k / 18 * 200);
                // Up to 0° these sun colours replace the ones computed in the branch above.
                rSun = 286;
                gSun = 215;
                bSun = 113;
            } else {
                rSky = 90;
                gSky = 90;
                bSky = 200;
            }
        }
        
        // Every component is clamped to 0..255, the range Color.argb expects.
        rSunSky = getUsefulColorRange(rSunSky);
        gSunSky = getUsefulColorRange(gSunSky);
        bSunSky = getUsefulColorRange(bSunSky);
        rSun = getUsefulColorRange(rSun);
        gSun = getUsefulColorRange(gSun);
        bSun = getUsefulColorRange(bSun);
        rSky = getUsefulColorRange(rSky);
        gSky = getUsefulColorRange(gSky);
        bSky = getUsefulColorRange(bSky);
        
        // With the gradient off, both colours are black, but the sun's projected position is still
        // computed and stored.
        if (!showSkyGradient) {
            rSky = 0;
            gSky = 0;
            bSky = 0;
            rSunSky = 0;
            gSunSky = 0;
            bSunSky = 0;
        }
        
        // The sun's screen position is kept in zenitProjectionSun as well as used as the gradient
        // centre.
        zenitProjectionSun = skyViewDrawer.getProjection(coordinateAzimuthAltitude);
        return new RadialGradient(zenitProjectionSun[0], zenitProjectionSun[1], sunSizeShort, Color.argb(255, rSunSky, gSunSky, bSunSky), Color.argb(255, rSky, gSky, bSky), Shader.TileMode.CLAMP);
    }
    
    private short getUsefulColorRange(short color) {
        return (short) Math.min(255, Math.max(0, color));
    }
    
    public void setUpdateCelestialObjectManager(boolean updateCelestialObjectManager) {
        this.updateCelestialObjectManager = updateCelestialObjectManager;
    }
    
    public boolean isVisible() {
        return isVisible;
    }
    
    @Override
    public void onLiveModeChanged(boolean isLiveModeActive, boolean isStereographic) {
        // On a device without the needed sensor, turning live mode on changes nothing here.
        if (isLiveModeActive) {
            
            if (!SensorFusion.hasSensor(context)) {
                return;
            }
            quickFOVChange = true;
            
            if (isStereographic) {
                // Stereographic live mode starts at zoom 3. The stereographic drawer gets the same
                // zoom and the model's magnitude limits.
                controller.setZoomLevel(3.f, false, false);
                skyViewDrawerStereographic.setZoomLevel(3.f);
                skyViewDrawerStereographic.setMagnitudeLimits(model.getMagLimitStars(), model.getLabelLimitStars(), model.getMagLimitDeepSky());
            }
            
            controller.setProjectionMode(1);
            // Recorded after switching to projection mode 1.
            lastZoomLevel = model.getZoomLevel();
            controller.setCurrentDate(context);
            
            computeObjectAzAltForFast();
            // Sensor updates start from the current view centre and device rotation.
            sensorFusion.start(context, datePosition, onSensorChangedListener, model.getCoordAzAltProjectionCenter(), deviceRotation);
            celestialObjectPopupWindow.setEnabled(showPopupLiveMode);
            updateCelestialObjectManager = true;
        } else {
            sensorFusion.stop();
            quickFOVChange = false;
            model.checkCoordAzAltProjectionCenter();
            controller.setRotationAngle(0);
            // The view centre is read after checkCoordAzAltProjectionCenter and after the rotation
            // is reset to 0.
            lastCenterViewAzimuth = model.getAzimuth();
            lastCenterViewAltitude = model.getAltitude();
            rotationAngleDeg = 0;
            celestialObjectPopupWindow.setEnabled(showPopupSkyMap);
            invalidate();
        }
    }
    
}
