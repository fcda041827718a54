/*
 * Draws a deep-sky object's map symbol on a canvas, chosen by its numeric type code, and for a few
 * hard-coded objects swaps the symbol for a bitmap once the object is drawn large enough. draw
 * tries the image path first for types 1, 3, 5 and 11, and falls back to the symbol when drawImage
 * returns false. drawIcon uses the same type-to-symbol mapping but never draws images. Decoded
 * bitmaps are kept in the shared ObjectCoordinatesManager.deepSkyMap, keyed by object id, and an
 * object's entry is removed whenever one of its image checks fails.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.BasisCelestialObject;

public class DeepSkyDrawManager {

    /**
     * Each image attempt passes a fixed rotation, scale divisor and x and y offsets for its
     * bitmap. A true result means the bitmap was drawn, so the symbol is skipped. Unknown type
     * codes fall to default and draw nothing.
     */
    public static void draw(Context context, Canvas canvas, BasisCelestialObject object, float x, float y, float diameter, float galaxyDiameter, float angle, Paint objsPaint, DeepSkyImageOrientationTool tool) {
        switch (object.getType()) {
            case 0: //open cluster
                OpenClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 1: //globular cluster //M 13
                if (drawImage(context, canvas, object, x, y, diameter, galaxyDiameter, angle, objsPaint, "0,13", R.drawable.map_m13, 90.0f, 87.0f, -72.0f, -72.0f)) {
                    break;
                };
                GlobularClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 2: //nebula
                NebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 3: //galaxy
                // Galaxies try two bitmaps in turn and fall back to the ellipse symbol only when
                // neither id matches or the object is too small.
                if (drawImage(context, canvas, object, x, y, diameter, galaxyDiameter, angle, objsPaint, "0,31", R.drawable.m31_map, -4.0f, 108.0f, -155.0f, -102.0f)) {
                    break;
                };
                if (drawImage(context, canvas, object, x, y, diameter, galaxyDiameter, angle, objsPaint, "0,33", R.drawable.map_m33, -159.0f, 157.0f, -150.0f, -152.0f)) {
                    break;
                };
                GalaxySymbol.draw(canvas, x, y, diameter, galaxyDiameter, angle, objsPaint);
                break;
            case 4:
                GalaxySymbol.draw(canvas, x, y, diameter, galaxyDiameter, angle, objsPaint);
                break;
            case 5: //planetary nebula
                if (drawImage(context, canvas, object, x, y, diameter, galaxyDiameter, angle, objsPaint, "0,27", R.drawable.map_m27, 81.0f, 63.0f, -75.0f, -75.0f)) {
                    break;
                };
                PlanetaryNebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 6:
                GalaxySymbol.draw(canvas, x, y, diameter, galaxyDiameter, angle, objsPaint);
                break;
            case 7: //star cluster
                OpenClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 8:
                PlanetaryNebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 9: //milky way patch
                MilkyWayPatchSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 10:
                NebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 11: //open cluster + nebula
                if (drawImage(context, canvas, object, x, y, diameter, galaxyDiameter, angle, objsPaint, "0,42", R.drawable.map_m42, 91.0f, 300.0f, -86.0f, -88.0f)) {
                    break;
                };
                // Without an image, type 11 draws both symbols on top of each other at the same
                // point.
                OpenClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                NebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 12: //dark nebula
                DarkNebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Variant that takes its placement from an orientation tool, whose rotation, scale and offsets
     * replace the fixed numbers, with scale used as the divisor. With no tool it returns true
     * without drawing, so a caller would skip its fallback symbol.
     */
    private static boolean drawImage(Context context, Canvas canvas, BasisCelestialObject object, float x, float y, float diameter, float galaxyDiameter, float angle, Paint objsPaint, String id, int resourceId, DeepSkyImageOrientationTool tool) {
        if (tool == null) {
            return true;
        }
        return drawImage(context, canvas, object, x, y, diameter, galaxyDiameter, angle, objsPaint, id, resourceId, tool.getRotation(), tool.getScale(), tool.getDx(), tool.getDy());
    }

    /**
     * Draws only when diameter exceeds 30 and the object's id equals the prefix plus id. Otherwise
     * it removes any cached bitmap for the object and returns false, so the bitmap is released
     * while the object is small.
     */
    private static boolean drawImage(Context context, Canvas canvas, BasisCelestialObject object, float x, float y, float diameter, float galaxyDiameter, float angle, Paint objsPaint, String id, int resourceId, float rotation, float d, float dx, float dy) {
        if (diameter > 30 && object.getObjectId().equals("ID50DeepSky" + id)) {
            // The resource is decoded on the first matching draw and reused from the shared map
            // while the entry stays there.
            if (!ObjectCoordinatesManager.deepSkyMap.containsKey(object.getObjectId())) {
                ObjectCoordinatesManager.deepSkyMap.put(object.getObjectId(), BitmapFactory.decodeResource(context.getResources(), resourceId));
            }
            // save and restore keep the rotation and scale from leaking into later drawing on the
            // same canvas.
            canvas.save();
            canvas.rotate(rotation + angle, x, y);
            // The on-screen diameter divided by d gives the scale factor. With the type-1 values,
            // a diameter of 174 and d of 87 give 2.0, and the rotation becomes 90 plus the map
            // angle.
            diameter = diameter / d;
            canvas.scale(diameter, diameter, x, y);
            // The offsets apply in the scaled space around (x, y). With scale 2.0 and dx -72, the
            // bitmap's left edge lands 144 pixels left of x before rotation.
            canvas.drawBitmap(ObjectCoordinatesManager.deepSkyMap.get(object.getObjectId()), x + dx, y + dy, objsPaint);
            canvas.restore();
            return true;
        } else {
            ObjectCoordinatesManager.deepSkyMap.remove(object.getObjectId());
            return false;
        }
    }

    /**
     * Uses the same type mapping as draw but draws symbols only, so the icon never depends on the
     * object's size or on the bitmap cache.
     */
    public static void drawIcon(Context context, Canvas canvas, BasisCelestialObject object, float x, float y, float diameter, float galaxyDiameter, float angle, Paint objsPaint) {
        switch (object.getType()) {
            case 0: //open cluster
                OpenClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 1: //globular cluster
                GlobularClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 2: //nebula
                NebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 3: //galaxy
                GalaxySymbol.draw(canvas, x, y, diameter, galaxyDiameter, angle, objsPaint);
                break;
            case 4:
                GalaxySymbol.draw(canvas, x, y, diameter, galaxyDiameter, angle, objsPaint);
                break;
            case 5: //planetary nebula
                PlanetaryNebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 6:
                GalaxySymbol.draw(canvas, x, y, diameter, galaxyDiameter, angle, objsPaint);
                break;
            case 7: //star cluster
                OpenClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 8:
                PlanetaryNebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 9: //milky way patch
                MilkyWayPatchSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 10:
                NebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 11: //open cluster + nebula
                OpenClusterSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                NebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            case 12: //dark nebula
                DarkNebulaSymbol.draw(canvas, x, y, diameter, angle, objsPaint);
                break;
            default:
                break;
        }
    }
}
