/*
 * Maps a panoramic bitmap onto the sky view. The constructor builds, once, a grid of corners that
 * pairs each bitmap position with a direction. A horizontal texture gets azimuth and altitude at
 * once. A galactic texture gets fixed right ascension and declination, which precomputeVertices
 * (reached through onDatePositionChanged) turns into azimuth and altitude for one place and
 * sidereal time; it must run before draw shows anything. draw projects the corners with
 * SkyViewDrawer, drops far corners and off-clip cells, and hands the rest to Canvas.drawVertices
 * with the bitmap as shader.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.Ephemeris;

/**
 * Draws an all-round texture onto the sky map. The texture is cut into a mesh of small cells;
 * the corners of each cell are given azimuth and altitude and are projected with the view's
 * SkyViewDrawer, and the cells are drawn as textured triangles.
 *
 * Galactic: an all-sky map in galactic coordinates, longitude 0 in the middle and increasing to
 * the left, latitude +90° at the top and -90° at the bottom (the ESO Milky Way panorama).
 * Horizontal: a 360° landscape panorama, north at the left edge and azimuth increasing to the
 * right, with the horizon in the middle of its height and the same angle per pixel in both
 * directions.
 */
public class DrawBackgroundTexture {

    public enum ProjectionType { Galactic, Horizontal }

    /* J2000 galactic north pole and the galactic longitude of the celestial north pole. */
    private static final double RA_GALACTIC_POLE = Math.toRadians(192.85948);
    private static final double DEC_GALACTIC_POLE = Math.toRadians(27.12825);
    private static final double L_CELESTIAL_POLE = Math.toRadians(122.93192);

    /**
     * Corners farther than this from the projection centre (2.2 rad, about 126°) are not drawn:
     * the stereographic projection runs off to infinity towards the opposite point.
     */
    private static final double COS_MAX_DISTANCE = Math.cos(2.2);

    /**
     * Decides both how the corners get their azimuth and altitude and whether precomputeVertices
     * does anything.
     */
    private final ProjectionType projectionType;

    /**
     * Null when the resource could not be decoded; draw then returns at once, and the mesh is
     * sized as if the bitmap were 2 by 1 pixels.
     */
    private final Bitmap bitmap;
    /**
     * Carries the bitmap shader that textures the triangles and the alpha set by setTransparency;
     * draw skips all work when that alpha is 0.
     */
    private final Paint paint;

    /**
     * Cells around the full 360°, so the corner grid is columns + 1 wide and its last column
     * repeats the direction of the first at the bitmap's right edge.
     */
    private final int columns;
    private final int rows;

    /** Texture x/y of each corner, in bitmap pixels. */
    private final float[] texs;
    /** Azimuth and altitude of each corner [rad]. */
    private final float[] azAlt;
    /** Screen x/y of each corner, filled in draw. */
    private final float[] verts;
    /**
     * Per corner, whether the last draw found it within COS_MAX_DISTANCE of the view centre; a
     * cell is drawn only when all four of its corners are valid.
     */
    private final boolean[] valid;
    /**
     * Two triangles (six entries) per cell, refilled on each draw with only the visible cells;
     * sized for every cell, so it is never overrun.
     */
    private final short[] indices;

    /* Right ascension and declination of each corner of a galactic texture. */
    private double[] ra;
    private double[] sinDec;
    private double[] cosDec;

    /**
     * False for a galactic texture until precomputeVertices has filled azAlt, which keeps draw
     * from using the zeroed angles.
     */
    private boolean hasVertices;

    /**
     * Reused by every draw to receive the canvas clip rectangle without allocating.
     */
    private final Rect clipBounds = new Rect();

    /**
     * The mesh has a corner every stepDegrees / subdivisions degrees; the bitmap is used at
     * textureHeight pixels height.
     */
    public DrawBackgroundTexture(Context context, int drawableId, int stepDegrees, int subdivisions,
                                 int textureHeight, ProjectionType projectionType) {
        this.projectionType = projectionType;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's stored pixel size with no density scaling, so the resize below
        // is the only one.
        options.inScaled = false;
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        if (decoded != null && decoded.getHeight() != textureHeight) {
            // Keeps the aspect ratio: a 2000 by 1000 image with textureHeight 512 becomes
            // round(2000 × 512 / 1000) = 1024 by 512, and is never less than one pixel wide.
            int width = Math.max(1, Math.round(decoded.getWidth() * (float) textureHeight / decoded.getHeight()));
            decoded = Bitmap.createScaledBitmap(decoded, width, textureHeight, true);
        }
        bitmap = decoded;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (bitmap != null) {
            // CLAMP makes the corners on the right and bottom edges, whose texture coordinates
            // equal the bitmap width and height, sample the edge pixels.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        int width = bitmap != null ? bitmap.getWidth() : 2;
        int height = bitmap != null ? bitmap.getHeight() : 1;

        // Example: stepDegrees 10 and subdivisions 2 give a 5° step, so 72 columns and, for a
        // galactic texture, 36 rows, 73 × 37 = 2701 corners and 6 × 72 × 36 = 15552 indices.
        double step = Math.toRadians((double) stepDegrees / subdivisions);
        // Latitude (or altitude) covered from the top to the bottom edge.
        double latitudeRange = projectionType == ProjectionType.Galactic
                ? Math.PI : 2 * Math.PI * height / width;
        columns = Math.max(1, (int) Math.round(2 * Math.PI / step));
        // For a horizontal 4096 by 1024 bitmap the range is 2π × 1024 / 4096 = π/2, so altitude
        // runs from +45° to −45° and a 5° step gives 18 rows.
        rows = Math.max(1, (int) Math.round(latitudeRange / step));

        // Corners are stored row by row as k = j × (columns + 1) + i, with two floats each in
        // texs, azAlt and verts.
        int corners = (columns + 1) * (rows + 1);
        texs = new float[2 * corners];
        azAlt = new float[2 * corners];
        verts = new float[2 * corners];
        valid = new boolean[corners];
        indices = new short[6 * columns * rows];

        if (projectionType == ProjectionType.Galactic) {
            ra = new double[corners];
            sinDec = new double[corners];
            cosDec = new double[corners];
        }

        for (int j = 0; j <= rows; j++) {
            // Row 0 is the top edge at +latitudeRange/2, and the last row is the bottom edge at
            // −latitudeRange/2.
            double latitude = latitudeRange / 2 - j * latitudeRange / rows;
            for (int i = 0; i <= columns; i++) {
                int k = j * (columns + 1) + i;
                // Texture x runs 0..width and y runs 0..height, so corner i, j samples the bitmap
                // at the same fraction of its size as its place in the grid.
                texs[2 * k] = (float) i * width / columns;
                texs[2 * k + 1] = (float) j * height / rows;
                if (projectionType == ProjectionType.Galactic) {
                    // Column 0 is longitude 180°, the middle column 0° and the last column −180°,
                    // so longitude grows to the left as the galactic bitmap lays it out.
                    double longitude = Math.PI - i * 2 * Math.PI / columns;
                    setGalacticCorner(k, longitude, latitude);
                } else {
                    // Azimuth runs from 0 at the left edge to 2π at the right edge, matching the
                    // horizontal layout.
                    azAlt[2 * k] = (float) (i * 2 * Math.PI / columns);
                    azAlt[2 * k + 1] = (float) latitude;
                }
            }
        }
        // A horizontal texture is fixed to the horizon and needs no date.
        hasVertices = projectionType == ProjectionType.Horizontal;
    }

    /**
     * Galactic longitude and latitude to J2000 right ascension and declination.
     */
    private void setGalacticCorner(int k, double l, double b) {
        double sinB = Math.sin(b);
        double cosB = Math.cos(b);
        double dl = L_CELESTIAL_POLE - l;
        double sinD = sinB * Math.sin(DEC_GALACTIC_POLE) + cosB * Math.cos(DEC_GALACTIC_POLE) * Math.cos(dl);
        // Rounding can push sinD just past ±1, which would make the square root below NaN.
        sinD = Math.max(-1, Math.min(1, sinD));
        // Check at b = +90°: sinD is sin(DEC_GALACTIC_POLE) and the atan2 gives 0, so the corner
        // lands on the galactic pole at RA_GALACTIC_POLE. RA is left unnormalised, since later
        // code uses it only through the sine and cosine of the hour angle.
        ra[k] = RA_GALACTIC_POLE + Math.atan2(cosB * Math.sin(dl),
                sinB * Math.cos(DEC_GALACTIC_POLE) - cosB * Math.sin(DEC_GALACTIC_POLE) * Math.cos(dl));
        sinDec[k] = sinD;
        // Declination lies within ±90°, so its cosine is never negative and the root gives it
        // directly.
        cosDec[k] = Math.sqrt(1 - sinD * sinD);
    }

    public void setTransparency(int alpha) {
        // Values outside 0..255 are clamped rather than rejected.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    /**
     * Azimuth and altitude of the corners of a galactic texture for the place of datePosition;
     * siderealTime is the local sidereal time [rad].
     */
    public void precomputeVertices(DatePosition datePosition, float siderealTime) {
        if (projectionType != ProjectionType.Galactic) {
            return;
        }
        // For each corner, the hour angle is local sidereal time minus RA, followed by the
        // equatorial-to-horizontal conversion for the observer's latitude.
        double sinLat = datePosition.getSinLat();
        double cosLat = datePosition.getCosLat();
        for (int k = 0; k < valid.length; k++) {
            double hourAngle = siderealTime - ra[k];
            double cosH = Math.cos(hourAngle);
            double sinAlt = sinLat * sinDec[k] + cosLat * cosDec[k] * cosH;
            // Clamped so asin cannot return NaN when rounding lands just past ±1.
            sinAlt = Math.max(-1, Math.min(1, sinAlt));
            // Azimuth counts from north through east. On the meridian (hour angle 0), a point
            // north of the zenith gets atan2(0, sin(dec − lat)) = 0, and a point in the east
            // (negative hour angle) gets a positive value. The result lies in −π..π.
            azAlt[2 * k] = (float) Math.atan2(-cosDec[k] * Math.sin(hourAngle),
                    sinDec[k] * cosLat - cosDec[k] * cosH * sinLat);
            azAlt[2 * k + 1] = (float) Math.asin(sinAlt);
        }
        // draw uses these angles until the next call.
        hasVertices = true;
    }

    /**
     * A galactic texture moves with the sky and is recomputed; a horizontal one stays.
     */
    public void onDatePositionChanged(Context context, DatePosition datePosition) {
        if (projectionType == ProjectionType.Galactic) {
            // Sidereal time comes from Ephemeris for the date and place; precomputeVertices does
            // the rest.
            precomputeVertices(datePosition, (float) Ephemeris.getSiderealTime(datePosition));
        }
    }

    public void draw(Canvas canvas, SkyViewDrawer skyViewDrawer, boolean show) {
        // Nothing is drawn while hidden, without a bitmap, before a galactic texture has angles,
        // or when fully transparent.
        if (!show || bitmap == null || !hasVertices || paint.getAlpha() == 0) {
            return;
        }

        // The zenith view is centred on the zenith whatever its centre coordinates say.
        double centerAz;
        double centerAlt;
        if (skyViewDrawer.getProjectionType() == SkyViewDrawer.ZENITH) {
            centerAz = 0;
            centerAlt = Math.PI / 2;
        } else {
            centerAz = skyViewDrawer.coordCenterAzAlt.getAzimuth();
            centerAlt = skyViewDrawer.coordCenterAzAlt.getAltitude();
        }
        double sinCenter = Math.sin(centerAlt);
        double cosCenter = Math.cos(centerAlt);

        for (int k = 0; k < valid.length; k++) {
            float az = azAlt[2 * k];
            float alt = azAlt[2 * k + 1];
            // Cosine of the angular distance from the centre. With the zenith as centre this
            // reduces to sin(alt), so only corners above about −36° altitude (126° from the
            // zenith) pass.
            double cosDistance = sinCenter * Math.sin(alt) + cosCenter * Math.cos(alt) * Math.cos(az - centerAz);
            valid[k] = cosDistance > COS_MAX_DISTANCE;
            if (valid[k]) {
                // Only passing corners are projected; the verts of the others keep old values, but
                // no index below refers to them.
                float[] xy = skyViewDrawer.getProjection(az, alt);
                verts[2 * k] = xy[0];
                verts[2 * k + 1] = xy[1];
            }
        }

        // The clip bounds are whole pixels, so the box test below is a coarse cull that keeps any
        // cell touching the visible area.
        canvas.getClipBounds(clipBounds);
        int indexCount = 0;
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                int k00 = j * (columns + 1) + i;
                int k10 = k00 + 1;
                int k01 = k00 + columns + 1;
                int k11 = k01 + 1;
                // One corner beyond the limit drops the whole cell, so near the limit the texture
                // ends in a ragged edge of whole cells.
                if (!valid[k00] || !valid[k10] || !valid[k01] || !valid[k11]) {
                    continue;
                }
                // Cells wholly outside the visible area are skipped.
                float minX = Math.min(Math.min(verts[2 * k00], verts[2 * k10]), Math.min(verts[2 * k01], verts[2 * k11]));
                float maxX = Math.max(Math.max(verts[2 * k00], verts[2 * k10]), Math.max(verts[2 * k01], verts[2 * k11]));
                float minY = Math.min(Math.min(verts[2 * k00 + 1], verts[2 * k10 + 1]), Math.min(verts[2 * k01 + 1], verts[2 * k11 + 1]));
                float maxY = Math.max(Math.max(verts[2 * k00 + 1], verts[2 * k10 + 1]), Math.max(verts[2 * k01 + 1], verts[2 * k11 + 1]));
                if (maxX < clipBounds.left || minX > clipBounds.right || maxY < clipBounds.top || minY > clipBounds.bottom) {
                    continue;
                }
                // The triangles k00-k10-k11 and k00-k11-k01 split the cell along its diagonal from
                // top-left to bottom-right.
                indices[indexCount++] = (short) k00;
                indices[indexCount++] = (short) k10;
                indices[indexCount++] = (short) k11;
                indices[indexCount++] = (short) k00;
                indices[indexCount++] = (short) k11;
                indices[indexCount++] = (short) k01;
            }
        }

        if (indexCount > 0) {
            // The vertex count is the number of floats in verts (two per corner), as drawVertices
            // expects. texs gives each corner's bitmap coordinates for the shader, and no colours
            // are passed.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, texs, 0,
                    null, 0, indices, 0, indexCount, paint);
        }
    }
}
