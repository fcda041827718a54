/*
 * Stand-in for com.amazon.geo.maps (see GeoPoint): a plain view with no map tiles, a grid of
 * meridians and parallels, and the overlays drawn on it; touches go to the overlays.
 */
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    int zoomLevel = 1;
    GeoPoint center = new GeoPoint(0, 0);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final Paint gridPaint = new Paint();
    private boolean satellite;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.GRAY);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Empty in this stub, so no zoom controls appear; the library shows its built-in zoom controls
     * when passed true.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Satellite mode only darkens the background here, where the library shows satellite imagery.
     */
    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(20, 60, 30) : Color.rgb(220, 230, 210));
        Point point = new Point();
        for (int degrees = -180; degrees <= 180; degrees += 10) {
            projection.toPixels(new GeoPoint(0, degrees * 1000000), point);
            canvas.drawLine(point.x, 0, point.x, getHeight(), gridPaint);
            projection.toPixels(new GeoPoint(Math.max(-90, Math.min(90, degrees)) * 1000000, 0), point);
            canvas.drawLine(0, point.y, getWidth(), point.y, gridPaint);
        }
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (Overlay overlay : overlays) {
            handled |= overlay.onTouchEvent(event, this);
        }
        return handled || event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
