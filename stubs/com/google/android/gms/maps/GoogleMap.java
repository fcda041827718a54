/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (see OnMapReadyCallback). The map is a plain
 * view without tiles, in the Web Mercator projection of the library: at zoom z the world is
 * 256·2^z dp wide, centred on the camera target. A tap gives the LatLng under the finger to the
 * click listener; markers are drawn as dots with their titles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMapClickListener onMapClickListener;
    private MapView view;

    GoogleMap() {
    }

    View createView(Context context) {
        view = new MapView(context);
        return view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
        markers.add(marker);
        redraw();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        redraw();
    }

    /** Moves at once: there is nothing to animate between. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The duration is ignored and onFinish runs before this returns, with onCancel never
        // called; the library calls back only when its animation ends.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** Width of the world in pixels at the current zoom. */
    private double worldSize() {
        return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The point at view pixel (x, y). */
    private LatLng fromScreen(float x, float y) {
        double world = worldSize();
        double worldX = (target.longitude + 180.0) / 360.0 + (x - view.getWidth() / 2.0) / world;
        double worldY = mercatorY(target.latitude) + (y - view.getHeight() / 2.0) / world;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
        return new LatLng(latitude, worldX * 360.0 - 180.0);
    }

    /** View pixel of the point: {x, y}. */
    private float[] toScreen(LatLng point) {
        double world = worldSize();
        double dx = ((point.longitude - target.longitude) / 360.0) * world;
        double dy = (mercatorY(point.latitude) - mercatorY(target.latitude)) * world;
        return new float[]{(float) (view.getWidth() / 2.0 + dx), (float) (view.getHeight() / 2.0 + dy)};
    }

    private final class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestureDetector;

        MapView(Context context) {
            super(context);
            // Only taps are handled here, so drags and pinches neither pan nor zoom, unlike the
            // library's map, which follows those gestures.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (onMapClickListener != null) {
                        onMapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The map type only picks a background colour here; the library draws map tiles of
            // that type.
            canvas.drawColor(mapType == MAP_TYPE_HYBRID ? Color.rgb(40, 60, 40) : Color.rgb(230, 230, 220));
            float density = getResources().getDisplayMetrics().density;
            paint.setTextSize(14 * density);
            for (Marker marker : markers) {
                if (marker.getPosition() == null) {
                    continue;
                }
                float[] p = toScreen(marker.getPosition());
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 6 * density, paint);
                // Titles are always drawn beside the dot here, while the library shows a marker's
                // title only in its info window after a tap.
                if (marker.getTitle() != null) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(marker.getTitle(), p[0] + 8 * density, p[1], paint);
                }
            }
        }
    }
}
