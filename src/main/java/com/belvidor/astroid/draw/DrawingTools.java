/*
 * Static canvas helpers that draw text, lines and bitmaps rotated, scaled, mirrored or shaded
 * about a point. Each helper that transforms the canvas saves it, applies its transforms around
 * the given point and restores it, so no transform leaks to the caller. Angles are in radians,
 * converted with RADTODEG or Math.toDegrees, except in the two text helpers, which take degrees.
 */
package com.belvidor.astroid.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawingTools {
    private static final float RADTODEG = (float)(180.0 / Math.PI);

    public static void drawRotatedText(Canvas canvas, String text, float x, float y, float angle, Paint paint) {
        // Text whose anchor is at or below 0, or beyond 50000, on either axis is skipped.
        if (x <= 0 || y <= 0 || x > 50000 || y > 50000) {
            return;
        }
        canvas.save();
        // Angles strictly between 90 and 270 are turned by 180 so the text never reads upside
        // down; for example, 200 becomes 20. 90 and 270 themselves are not flipped.
        if(angle > 90f && angle < 270f) {
            angle = angle - 180f;
        }
        canvas.rotate(angle, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    /**
     * Works like drawRotatedText but without the bounds check. When it flips the angle it also
     * right-aligns the text, so the label still runs away from its anchor. The chosen alignment
     * stays set on the caller's paint afterwards.
     */
    public static void drawRotatedLabelText(Canvas canvas, String text, float x, float y, float angle, Paint paint) {
        canvas.save();
        if(angle > 90f && angle < 270f) {
            paint.setTextAlign(Paint.Align.RIGHT);
            angle = angle - 180f;
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.rotate(angle, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    /**
     * Draws a line of lineLength from (x, y) in the direction given by angle in radians.
     */
    public static void drawRotatedLine(Canvas canvas, float lineLength, float x, float y, float angle, Paint paint) {
        canvas.save();
        canvas.rotate(angle * RADTODEG, x, y);
        canvas.drawLine(x, y, x + lineLength, y, paint);
        canvas.restore();
    }

    /**
     * Centres the bitmap on (x, y) at its own size, rotated by angle in radians.
     */
    public static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle, Paint paint) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        canvas.save();
        canvas.rotate(angle * RADTODEG, x, y);
        canvas.drawBitmap(bitmap, x - width / 2, y - height / 2, paint);
        canvas.restore();
    }

    /**
     * Applies a uniform scale by size, centred on (x, y).
     */
    public static void drawRotatedScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle, float size, Paint paint) {
        drawRotatedScaledBitmap(canvas, bitmap, x, y, angle, size, size, paint);
    }

    /**
     * bitmapBorderX and bitmapBorderY pick the bitmap point that is placed at (x, y). Rotation and
     * then scale are both pivoted there, so that point stays fixed.
     */
    public static void drawRotatedScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float bitmapBorderX, float bitmapBorderY, float angle, float w, float h, Paint paint) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        canvas.save();
        canvas.rotate(angle * RADTODEG, x, y);
        canvas.scale(w, h, x, y);
        canvas.drawBitmap(bitmap, x - bitmapBorderX, y - bitmapBorderY, paint);
        canvas.restore();
    }

    /**
     * Same placement as the rotated variant, but without rotation.
     */
    public static void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float bitmapBorderX, float bitmapBorderY, float w, float h, Paint paint) {
        canvas.save();
        canvas.scale(w, h, x, y);
        canvas.drawBitmap(bitmap, x - bitmapBorderX, y - bitmapBorderY, paint);
        canvas.restore();
    }

    public static void drawRotatedScaledFlippedBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float bitmapBorderX, float bitmapBorderY, float angle, float w, float h, int mirrorX, int mirrorY, Paint paint) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        canvas.save();
        canvas.rotate(angle * RADTODEG, x, y);
        // mirrorX and mirrorY act as extra scale factors: -1 mirrors across the line through (x,
        // y), and 1 leaves that axis alone. They multiply with w and h.
        canvas.scale(mirrorX, mirrorY, x, y);
        canvas.scale(w, h, x, y);
        canvas.drawBitmap(bitmap, x - bitmapBorderX, y - bitmapBorderY, paint);
        canvas.restore();
    }

    /**
     * Scales uniformly so the drawn width equals size. For a 200 by 100 bitmap and a size of 50,
     * scale is 25 and both factors are 0.25, giving a 50 by 25 result.
     */
    public static void drawRotatedBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle, float size, Paint paint) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float scale = size * height/width;
        canvas.save();
        float pivotX = x;
        float pivotY = y;
        canvas.rotate(angle * RADTODEG, pivotX, pivotY);
        canvas.scale(size/width, scale/height, pivotX, pivotY);
        canvas.drawBitmap(bitmap, x - width/2, y - height/2, paint);
        canvas.restore();
    }

    /**
     * Draws the bitmap first, then a wedge over half of it using the same paint. The outer save
     * and restore wrap the second set of transforms.
     */
    public static void drawRotatedScaledPhaseBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float bitmapBorderX, float bitmapBorderY, float angle, float w, float h, Paint paint, float factorX, float factorY) {
        canvas.save();
        DrawingTools.drawRotatedScaledBitmap(canvas, bitmap, x, y, bitmapBorderX, bitmapBorderY, angle, w, h, paint);
        float height = bitmap.getHeight();
        float radius = height/2;
        float left = x - radius;
        float top = y - radius;
        float right = x + radius;
        float bottom = y + radius;
        RectF oval = new RectF(left, top, right, bottom);
        // The inner call has already restored the canvas, so the half disc gets the bitmap's
        // rotation and scale here. Its radius is half the bitmap height, and the sweep from 0 to
        // 180 covers the lower half.
        canvas.rotate(angle * RADTODEG, x, y);
        canvas.scale(w, h, x, y);
        canvas.drawArc(oval, 0, 180, true, paint);
        canvas.restore();
    }

    public static void drawRotatedScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle, float w, float h, Paint paint) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        DrawingTools.drawRotatedScaledBitmap(canvas, bitmap, x, y, width/2, height/2, angle, w, h, paint);
    }

    /**
     * angle turns the bitmap and shadowAngle turns the shadow, independently and both in radians,
     * each with its own save and restore. The shadow is the half disc from 90 to 270 degrees of an
     * oval matching the bitmap's bounds. It is filled in black at alpha 100, using a new paint on
     * each call.
     */
    public static void drawRotatedScaledShadowBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle, float shadowAngle, float size, Paint paint) {
        float angleDegree = (float)Math.toDegrees(angle);
        float shadowAngleDegree = (float)Math.toDegrees(shadowAngle);
        Paint translucentPaint = new Paint();
        translucentPaint.setColor(Color.argb(100, 0, 0, 0));
        translucentPaint.setAntiAlias(true);
        translucentPaint.setDither(true);

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        canvas.save();
        canvas.rotate(angleDegree, x, y);
        canvas.scale(size, size, x, y);
        canvas.drawBitmap(bitmap, x - width/2, y - height/2, paint);
        canvas.restore();
        canvas.save();
        canvas.rotate(shadowAngleDegree, x, y);
        canvas.scale(size, size, x, y);
        RectF oval = new RectF(x - width/2, y - height/2, x + width/2, y + height/2);
        canvas.drawArc(oval, 90, 180, true, translucentPaint);
        canvas.restore();
    }

    public static void drawTranslatedScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float translateX, float translateY, float size, Paint paint) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        canvas.save();
        canvas.scale(size, size, x, y);
        // The translate comes after the scale, so the offset is multiplied by size: with a size of
        // 2, a translateX of 10 moves the bitmap 20 pixels.
        canvas.translate(translateX, translateY);
        canvas.drawBitmap(bitmap, x - width/2, y - height/2, paint);
        canvas.restore();
    }

    /**
     * Returns the source rotated by angle in radians about its centre, with filtering, through
     * Bitmap.createBitmap. The result takes the rotated bounds, so at 45 degrees a square bitmap
     * comes back larger.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {

        int w = source.getWidth();
        int h = source.getHeight();
        angle = (float)Math.toDegrees(angle);

        Matrix matrix = new Matrix();
        matrix.postRotate(angle, w / 2, h / 2);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }
}
