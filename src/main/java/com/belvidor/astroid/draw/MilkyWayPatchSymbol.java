/*
 * Draws a Milky Way patch as a gray disc rotated by galacticNorthPole degrees about its centre.
 * The fill uses one tenth of the paint's alpha (255 gives 25) and sits one pixel inside a
 * full-alpha outline. The caller's paint keeps the gray colour and stroke style afterwards.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class MilkyWayPatchSymbol {

    public static final int color=Color.rgb(180, 180, 180);

    public static void draw(Canvas canvas, float xPixel, float yPixel, float radius, float galacticNorthPole, Paint paint)
    {
        canvas.save();

        canvas.rotate(galacticNorthPole, xPixel, yPixel);

        int globalAlpha=paint.getAlpha();

        paint.setColor(color);
        paint.setAlpha(globalAlpha/10);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(xPixel, yPixel, radius-1F, paint);

        paint.setAlpha(globalAlpha);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(xPixel, yPixel, radius, paint);

        canvas.restore();
    }



}
