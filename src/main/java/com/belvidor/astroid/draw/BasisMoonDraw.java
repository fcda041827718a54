/*
 * Renders one moon on an Android Canvas around a view centre, turning kilometre coordinates into
 * pixels by dividing by a km-per-pixel draw scale. When a bitmap is set, draw scales the image and
 * centres it on the moon's position. Otherwise it paints a letter, circle, circle with letter or
 * point, chosen by drawType, plus an optional rotated name label. A separate list of positions,
 * filled by addPosition and emptied by clear, feeds drawSpiral, which draws one short horizontal
 * line at the row it is given. Every horizontal offset is multiplied by orientationFactor, which
 * setOrientationEastWest sets to 1 or -1 to mirror the view.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;

import java.util.ArrayList;

/**
 * BasisMoonDraw class to draw a planet moon, either as a scaled bitmap or as a letter, circle or point
 */

public class BasisMoonDraw {
    /**
     * Values for drawType. Under draw, DRAW_SPIRAL places its point on the centre row, and the
     * first constructor turns anti-aliasing off for it.
     */
    public static final int DRAW_LETTERS = 0;
    public static final int DRAW_CIRCLES = 1;
    public static final int DRAW_CIRCLES_LETTER = 2;
    public static final int DRAW_POINTS = 3;
    public static final int DRAW_SPIRAL = 4;

    private Paint paint;
    private CoordinatesFloat3D coordXYZ;
    private ArrayList<CoordinatesFloat3D> coordXYZTime = new ArrayList<>(); // Used in spiral mode
    /**
     * Ratio that draw divides by the draw scale to size the bitmap; only the bitmap constructor
     * sets it.
     */
    private float scale;
    private float radiusKM;
    private boolean showLabels;
    private Context context;
    private int nameResId;
    private int labelResId;
    private int drawType;
    private float textSize;
    private boolean orientationEastWest = true;
    private float orientationFactor = 1; // To change orientation East to West
    private int widthImagePixels;  // Relevant for images
    private int heightImagePixels;
    Bitmap bitmap;
    private float trueScale;    // Bitmap scale relative to the draw scale

    /**
     * Builds a moon drawn without a bitmap. labelResId supplies the short text for the letter
     * modes, and the paint's text size comes from the PlanetMoonLabel dimension.
     */
    public BasisMoonDraw(Context context, int nameResId, int labelResId, CoordinatesFloat3D coordXYZ, float radiusKM, int color, boolean showLabels, int drawType) {
        this.context = context;
        this.nameResId = nameResId;
        this.coordXYZ = coordXYZ;
        this.radiusKM = radiusKM;
        this.showLabels = showLabels;
        this.drawType = drawType;
        this.labelResId = labelResId;

        final float DEFAULT_TEXT_SIZE = 10;
        final float DPI = context.getResources().getDisplayMetrics().density;
        textSize = DPI * DEFAULT_TEXT_SIZE;
        textSize = context.getResources().getDimension(R.dimen.PlanetMoonLabel);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        if (drawType == DRAW_SPIRAL) {
            paint.setAntiAlias(false);
        } else {
            paint.setAntiAlias(true);
        }
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Builds a moon shown as an image. bitmap must not be null, because its width and height are
     * read here; labelResId is not set by this constructor.
     */
    public BasisMoonDraw(Context context,
                         int nameResId,
                         CoordinatesFloat3D coordXYZ,
                         Bitmap bitmap,
                         float scale,
                         float radiusKM,
                         int color,
                         boolean showLabels,
                         int drawType) {
        this.context = context;
        this.nameResId = nameResId;
        this.coordXYZ = coordXYZ;
        this.bitmap = bitmap;
        this.scale = scale;
        this.radiusKM = radiusKM;
        this.showLabels = showLabels;
        this.drawType = drawType;

        final float DEFAULT_TEXT_SIZE = 15;
        final float DPI = context.getResources().getDisplayMetrics().density;
        textSize = DPI * DEFAULT_TEXT_SIZE;
        textSize = context.getResources().getDimension(R.dimen.SkyViewLabelStar);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);

        widthImagePixels = bitmap.getWidth();
        heightImagePixels = bitmap.getHeight();
    }

    /**
     * Replaces the image and refreshes the cached pixel size used by draw and
     * getScaledHeightImagePixels; a null bitmap throws here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        widthImagePixels = bitmap.getWidth();
        heightImagePixels = bitmap.getHeight();
    }

    /**
     * Holds the ratio from the last bitmap draw and stays 0 until draw has run with a bitmap set.
     */
    public float getTrueScale() {
        return trueScale;
    }

    /**
     * Used to collect the positions of the moons over a period of time
     *
     * @param coordXYZ position to add
     */
    public void addPosition(CoordinatesFloat3D coordXYZ) {
        coordXYZTime.add(coordXYZ);
    }

    /**
     * i must be below getNumTimes, since the list is indexed directly.
     */
    public CoordinatesFloat3D getPosition(int i) {
        return coordXYZTime.get(i);
    }

    public String getName() {
        return context.getString(nameResId);
    }

    public CoordinatesFloat3D getCoordXYZ() {
        return coordXYZ;
    }

    public void setCoordXYZ(CoordinatesFloat3D coordXYZ) {
        this.coordXYZ = coordXYZ;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Draws the moon, as a scaled bitmap if one is set, otherwise according to the draw type
     *
     * @param canvas      will be drawn on
     * @param xCenter     of canvas view
     * @param yCenter     of canvas view
     * @param drawScale   (how much km per pixel) for drawing
     */
    public void draw(Canvas canvas, float xCenter, float yCenter, float drawScale) {
        float x;
        float y;
        float radiusPixel;
        Bitmap bmScaled;

        if (bitmap != null) {
            // Example: scale 2 and drawScale 4 give trueScale 0.5, so a 200 by 100 image is drawn
            // at 100 by 50 pixels.
            trueScale = scale / drawScale;
            int bmWidth = (int) (widthImagePixels * trueScale);
            int bmHeight = (int) (heightImagePixels * trueScale);
            // A new scaled copy is made on every call, and the filter flag smooths the resize.
            bmScaled = Bitmap.createScaledBitmap(bitmap, bmWidth, bmHeight, true);

            // Half the scaled size is subtracted to centre the bitmap on the position. Screen y
            // grows downward, so y is subtracted. orientationFactor mirrors X as for the other moons.
            x = xCenter + orientationFactor * coordXYZ.getX() * trueScale - (float) bmWidth / 2;
            y = yCenter - (coordXYZ.getY() * trueScale) - (float) bmHeight / 2;
            canvas.drawBitmap(bmScaled, x, y, paint);
        } else { // Moon
            // Twice the radius in pixels, capped at 5. For example, 1500 km at 100 km per pixel
            // gives 30 and is clamped to 5, while 100 km gives 2.
            radiusPixel = 2 * radiusKM / drawScale;
            if (radiusPixel > 5) {
                radiusPixel = 5;
            }
            x = xCenter + (orientationFactor * coordXYZ.getX()) / drawScale;
            y = yCenter - (coordXYZ.getY()) / drawScale;

            // An unknown drawType draws nothing here, though the label below can still appear.
            switch (drawType) {
                case DRAW_LETTERS:
                    canvas.drawText(context.getString(labelResId), x, y + textSize / 2, paint);
                    break;
                case DRAW_CIRCLES:
                    canvas.drawCircle(x, y, radiusPixel, paint);
                    break;
                case DRAW_CIRCLES_LETTER:
                    canvas.drawText(context.getString(labelResId), x + 2, y + textSize - 2, paint);
                    canvas.drawCircle(x, y, radiusPixel, paint);
                    break;
                case DRAW_POINTS:
                    canvas.drawPoint(x, y, paint);
                    break;
                case DRAW_SPIRAL:
                    // Keeps the point on the centre row, so only its horizontal offset shows.
                    canvas.drawPoint(x, yCenter, paint);
                    break;
            }
            if (showLabels) {
                // The label starts 50000 km above the centre, e.g. 100 pixels at 500 km per pixel.
                // It is rotated -90 degrees around that point so it reads upward, and save and
                // restore keep the rotation away from later drawing.
                float startY = yCenter - 50000 / drawScale;
                float stopY = yCenter + 100000 / drawScale;
                canvas.save();
                canvas.rotate(-90, x, startY);
                canvas.drawText(getName(), x + textSize / 2, startY, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Used in spiral mode of planetMoons
     *
     * @param num       is number of time line from 0..x
     */
    public void drawSpiral(Canvas canvas, float xCenter, float yCenter, float drawScale, int num) {
        // num must be below getNumTimes. The line extends the radius in pixels to each side of x,
        // e.g. 3000 km at 1000 km per pixel gives a 6 pixel line.
        float x = xCenter + (orientationFactor * coordXYZTime.get(num).getX() / drawScale);
        float y = yCenter;                                                                                        // Must be yCenter;
        float radiusPixel = radiusKM / drawScale;
        canvas.drawLine(x - radiusPixel, y, x + radiusPixel, y, paint);
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    /**
     * Uses the same height formula as draw, truncated to an int.
     */
    public int getScaledHeightImagePixels(float drawScale) {
        return (int) (heightImagePixels * scale / drawScale);
    }

    public float getRadiusKM() {
        return radiusKM;
    }

    /**
     * Empties only the spiral position list; the current coordinate is kept.
     */
    public void clear() {
        coordXYZTime.clear();
    }

    public int getNumTimes() {
        return coordXYZTime.size();
    }

    /**
     * True keeps X as given; false mirrors every horizontal offset in draw and drawSpiral.
     */
    public void setOrientationEastWest(boolean orientationEastWest) {
        this.orientationEastWest = orientationEastWest;
        if (orientationEastWest) {
            orientationFactor = 1;
        } else {
            orientationFactor = -1;
        }
    }
}
