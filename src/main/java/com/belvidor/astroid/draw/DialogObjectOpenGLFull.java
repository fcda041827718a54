/*
 * Opens a dialog holding a 200 by 200 OpenGL view of a solar-system body, set up from the object
 * and a date and position, and shows it at once.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.OpenGLShowPlanetSurfaceView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;

public class DialogObjectOpenGLFull {
    private Dialog dialog;
    private OpenGLShowPlanetSurfaceView glsvObject;

    public DialogObjectOpenGLFull(final Context context, CelestialObject co, DatePosition dp) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.object_opengl_dialog_full, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);

        glsvObject = new OpenGLShowPlanetSurfaceView(context, null);
        glsvObject.setLayoutParams(new LinearLayout.LayoutParams(200, 200));

        // Its return value is not used. It runs before the view is configured and before the
        // distance is read from co.
        co.getTopocentricEquatorialCoordinates(dp);

        // The cast throws ClassCastException unless co is a SolarSystemObject.
        glsvObject.setSolarSystemObject((SolarSystemObject) co);
        glsvObject.setDatePosition(dp);
        // Object ID 6 gets a wider field of view (2.6) than every other object (1.6).
        if (co.getID() == 6) {
            glsvObject.setFOV(2.6f);
        } else {
            glsvObject.setFOV(1.6f);
        }
        glsvObject.setInitialDistance((float) co.getDistanceAU());

        // Forwards each touch to the view's own onTouchEvent and returns false.
        glsvObject.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                return false;
            }
        });
        // Asks for a first frame before the view is added to the layout.
        glsvObject.requestRender();

        linearLayout.addView(glsvObject);

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
