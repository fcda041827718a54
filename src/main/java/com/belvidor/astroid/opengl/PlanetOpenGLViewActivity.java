/*
 * Hosts the full-screen OpenGL view of one solar-system object and keeps its shown date and
 * position in step with a DatePositionModel. onCreate builds the model, a controller over it and
 * an information overlay, registers the overlay and the GL view as model observers, initializes
 * the view with the object named in the launch extras (or a Venus object when there are none), and
 * stacks the overlay and a NightLayout above the view. Button handlers and menu items change time
 * only through the controller, and onDestroy removes the observers that onCreate added.
 */
package com.belvidor.astroid.opengl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.VenusObject;
import com.belvidor.astroid.draw.TimeDateSetterDialogNew;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.NightLayout;

import org.joda.time.DurationFieldType;

public class PlanetOpenGLViewActivity extends Activity {

    public String TAG = "mySSRenderer";

    DatePositionController controller;
    DatePositionModel model;

    private PlanetOpenGLView planetOpenGLView;

    public static final int VERTICAL_ORIENTATION =
            android.content.res.Configuration.ORIENTATION_PORTRAIT;

    private NightLayout redNightLayout;

    /**
     * Runs after super has saved the view state; orientation observers get the bundle before the
     * model writes its own state into it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        model.notifyOrientationObservers(outState);
        model.onSaveInstanceState(outState);
    }

    private ScreenInformationOverlayOpenGL overlay;

    @SuppressWarnings("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, flag);

        // setNavigationBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exist from Lollipop on,
        // so older devices just get the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(Color.BLACK);
        }
        setContentView(R.layout.planet_opengl_view);

        // The overlay is built in code rather than taken from the layout, which is why it is
        // attached later with addContentView.
        overlay = new ScreenInformationOverlayOpenGL(this, null);
        model = new DatePositionModel(this);
        // savedInstanceState is null on a first launch and holds what onSaveInstanceState wrote
        // when the activity is recreated; the controller receives it as is.
        controller = new DatePositionController(model, savedInstanceState);

        planetOpenGLView = (PlanetOpenGLView) findViewById(R.id.planetOpenGLView);
        // The view reports field-of-view changes straight to the overlay, bypassing the model.
        planetOpenGLView.registerOnFOVChangedListener(overlay);

        model.registerDatePositionObserver(overlay);
        model.registerDatePositionObserver(planetOpenGLView);

        // A missing DisplayMode extra reads as 0, since Bundle.getInt defaults to 0.
        Bundle extras = getIntent().getExtras();
        getWindow().setFormat(PixelFormat.RGBA_8888);

        if (extras != null) {
            String selectedPlanet = extras.getString("SolarSystemObjectName");
            int mode = extras.getInt("DisplayMode");
            // The cast throws ClassCastException if the factory returns a non-SolarSystemObject
            // for this name.
            SolarSystemObject rso = (SolarSystemObject) CelestialObjectFactory
                    .getCelestialObject(this, selectedPlanet);
            planetOpenGLView.initialize(rso, mode, 0, 0.5, this.model);
        } else {

            // Without extras the Venus object's id is used and the display mode is fixed at 1.
            String id = new VenusObject().getObjectId();
            SolarSystemObject rso = (SolarSystemObject) CelestialObjectFactory
                    .getCelestialObject(this, id);
            planetOpenGLView.initialize(rso, 1, 0, 0.6f,
                    this.model);
        }

        // Added after setContentView, the overlay fills the window and draws over the GL view.
        addContentView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        planetOpenGLView.requestFocus();
        planetOpenGLView.setFocusableInTouchMode(true);

        // The overlay's time buttons get the model and controller first; the notify call then
        // pushes the current date to the overlay text and the GL view at once instead of waiting
        // for the first change.
        overlay.setDatePositionModel(model, controller);
        model.notifyDatePositionObservers();

        // Added last, so it lies above both the GL view and the overlay.
        redNightLayout = new NightLayout(this, null);
        addContentView(redNightLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the model from calling into this activity's
        // views after they are gone.
        model.unregisterDatePositionObserver(overlay);
        model.unregisterDatePositionObserver(planetOpenGLView);
        super.onDestroy();
    }

    /* GUI callback methods */

    @SuppressWarnings("UnusedParameters")
    public void setM1yListener(View v) {
        // Each step handler ignores its View and forwards one signed amount to the controller; the
        // public void (View) shape is what Android's onClick layout attribute can bind to.
        controller.add(DurationFieldType.years(), -1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setP1yListener(View v) {
        controller.add(DurationFieldType.years(), +1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setM1mListener(View v) {
        controller.add(DurationFieldType.months(), -1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setM1wListener(View v) {
        // A week is stepped as seven days rather than with a week field.
        controller.add(DurationFieldType.days(), -7);
    }

    @SuppressWarnings("UnusedParameters")
    public void setM1dListener(View v) {
        controller.add(DurationFieldType.days(), -1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setM1hListener(View v) {
        controller.add(DurationFieldType.hours(), -1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setM1minListener(View v) {
        controller.add(DurationFieldType.minutes(), -1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setNowListener(View v) {
        // CurrentDate is refreshed for the current geolocation first, so the controller receives a
        // fresh time together with that same location.
        CurrentDate now = CurrentDate.getInstance(this);
        CurrentPosition currentPos = CurrentPosition.getInstance(this);
        now.setCurrentTime(currentPos.getGeoLocation());
        controller.setDatePosition(now.getDateTime(),
                currentPos.getGeoLocation());
        showToastSetToCurrentTime();
    }

    @SuppressWarnings("UnusedParameters")
    public void setP1minListener(View v) {
        controller.add(DurationFieldType.minutes(), +1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setP1hListener(View v) {
        controller.add(DurationFieldType.hours(), +1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setP1dListener(View v) {
        controller.add(DurationFieldType.days(), +1);
    }

    @SuppressWarnings("UnusedParameters")
    public void setP1wListener(View v) {
        controller.add(DurationFieldType.days(), +7);
    }

    @SuppressWarnings("UnusedParameters")
    public void setP1mListener(View v) {
        controller.add(DurationFieldType.months(), +1);
    }

    // ------------------ MENU ITEMS ----------------------
    private void showToastSetToCurrentTime() {
        // LENGTH_LONG so the confirmation stays visible while the display jumps to the new time.
        Toast toast = Toast.makeText(this, getString(R.string.SetToCurrentTime),
                Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.planetviewopengl_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to super, so the method returns super's result
        // rather than true.
        int id = item.getItemId();
        switch (id) {
            case R.id.setTimeDate:
                TimeDateSetterDialogNew setter = new TimeDateSetterDialogNew();
                setter.show(this, model, controller, false);
                break;
            case R.id.toggleTimeBar:
                controller.toggleTimeChangeButtonsView(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
