/*
 * A compound view of four number wheels that let the user set a bitmap's rotation, scale, and x
 * and y offsets. Each wheel stores its current value in a field, and all four values are reported
 * together to an optional listener. The getters hand those values to DeepSkyDrawManager's
 * tool-based image drawing, where scale divides the on-screen diameter. initialize positions the
 * wheels from given values and reports once, so setting the listener first lets that initial
 * report reach it.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.numberwheel.NumericWheelAdapter;
import com.belvidor.numberwheel.OnWheelChangedListener;
import com.belvidor.numberwheel.WheelView;

public class DeepSkyImageOrientationTool extends LinearLayout {
    private WheelView wheelRotation;
    private int rotation;
    private NumericWheelAdapter adapterRotation;
    /**
     * The rotation wheel covers -180 to 180 degrees.
     */
    private int rotationMin = -180;
    private int rotationMax = 180;
    private WheelView wheelScale;
    private NumericWheelAdapter adapterScale;
    private int scale;
    /**
     * The scale wheel starts at 1, so a value read from it is never zero when used as a divisor.
     */
    private int scaleMin = 1;
    private int scaleMax = 500;
    private WheelView wheelDx;
    private NumericWheelAdapter adapterDx;
    private int dx;
    private WheelView wheelDy;
    private NumericWheelAdapter adapterDy;
    private int dy;
    /**
     * Shared range for both offset wheels.
     */
    private int xyMin = -300;
    private int xyMax = 300;
    private DeepSkyOrientationListener deepSkyOrientationListener;

    /**
     * Receives all four current values each time a wheel changes, and once from initialize.
     */
    public interface DeepSkyOrientationListener {
        void onOrientationChanged(float rotation, float scale, float dx, float dy);
    }

    public DeepSkyImageOrientationTool(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout must contain wheel1 to wheel4, which are looked up right after
        // inflation.
        inflater.inflate(R.layout.deep_sky_image_orientation_tool, this);

        wheelRotation = (WheelView) findViewById(R.id.wheel1);
        wheelRotation.setVisibleItems(3);
        adapterRotation = new NumericWheelAdapter(context, rotationMin, rotationMax, "%3d", 0);
        wheelRotation.setViewAdapter(adapterRotation);
        // Each listener re-reads the value from the adapter rather than using newValue. It then
        // reports all four fields, so each callback carries the stored value of every wheel, not
        // only the changed one.
        wheelRotation.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                rotation = adapterRotation.getCurrentValue(wheel);
                notifyListener();
            }
        });

        wheelScale = (WheelView) findViewById(R.id.wheel2);
        wheelScale.setVisibleItems(3);
        adapterScale = new NumericWheelAdapter(context, scaleMin, scaleMax, "%3d", 200);
        wheelScale.setViewAdapter(adapterScale);
        wheelScale.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                scale = adapterScale.getCurrentValue(wheel);
                notifyListener();
            }
        });

        wheelDx = (WheelView) findViewById(R.id.wheel3);
        wheelDx.setVisibleItems(3);
        adapterDx = new NumericWheelAdapter(context, xyMin, xyMax, "%3d", 0);
        wheelDx.setViewAdapter(adapterDx);
        wheelDx.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                dx = adapterDx.getCurrentValue(wheel);
                notifyListener();
            }
        });

        wheelDy = (WheelView) findViewById(R.id.wheel4);
        wheelDy.setVisibleItems(3);
        adapterDy = new NumericWheelAdapter(context, xyMin, xyMax, "%3d", 0);
        wheelDy.setViewAdapter(adapterDy);
        wheelDy.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                dy = adapterDy.getCurrentValue(wheel);
                notifyListener();
            }
        });
    }

    /**
     * Does nothing until a listener is set.
     */
    private void notifyListener() {
        if (deepSkyOrientationListener != null) {
            deepSkyOrientationListener.onOrientationChanged(rotation, scale, dx, dy);
        }
    }

    public DeepSkyImageOrientationTool setDeepSkyOrientationListener(DeepSkyOrientationListener deepSkyOrientationListener) {
        this.deepSkyOrientationListener = deepSkyOrientationListener;
        return this;
    }

    /**
     * The fields are set before the wheels move, and notifyListener runs at the end. That way the
     * listener sees the given values even if no wheel change fires.
     */
    public DeepSkyImageOrientationTool initialize(int rotation, int scale, int dx, int dy) {
        this.rotation = rotation;
        this.scale = scale;
        this.dx = dx;
        this.dy = dy;
        wheelRotation.setCurrentItem(adapterRotation.getIndexFromValue(rotation));
        wheelScale.setCurrentItem(adapterScale.getIndexFromValue(scale));
        wheelDx.setCurrentItem(adapterDx.getIndexFromValue(dx));
        wheelDy.setCurrentItem(adapterDy.getIndexFromValue(dy));
        notifyListener();
        return this;
    }

    /**
     * The getters widen the stored ints to float for the drawing code.
     */
    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }
}
