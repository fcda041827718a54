/*
 * A LinearLayout that paints one deep-sky object's symbol centred in itself, with its diameter a
 * third of the view width and with no galaxy size or rotation.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belvidor.astroid.astronomy.BasisCelestialObject;

public class DeepSkyIcon extends LinearLayout {

    protected Context context;
    protected float width;
    protected float height;
    private Paint paint = new Paint();
    protected BasisCelestialObject basisCelestialObject;

    public DeepSkyIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A LinearLayout skips onDraw by default; this turns drawing back on so the symbol
        // appears.
        this.setWillNotDraw(false);
    }

    /**
     * Must run before the first draw, since onDraw passes the object straight to drawIcon, which
     * reads its type. Also sets up a 1-pixel, translucent green outline paint.
     */
    public void initialize(BasisCelestialObject basisCelestialObject) {
        this.basisCelestialObject = basisCelestialObject;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 100, 255, 100));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldh) {
        // Stored for onDraw. Until the first size change, the symbol is placed at (0, 0) with
        // diameter 0.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldW, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DeepSkyDrawManager.drawIcon(context, canvas, basisCelestialObject, width / 2, height / 2, width / 3, 0f, 0f, paint);
    }
}
