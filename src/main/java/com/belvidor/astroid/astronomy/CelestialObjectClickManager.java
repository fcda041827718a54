/*
 * Maps a screen point, either a tap or the canvas centre, to celestial objects drawn on the sky
 * canvas. The drawing code calls setCanvasSize, then clear and add for each drawn object, which
 * builds the list of on-screen objects. getCelestialObject starts UpdateContentTask, which keeps
 * the objects near the tap and hands them to showDialog on the UI thread; showDialog either
 * selects one object or opens a selection list. getClosestToCenterCelestialObject runs
 * FindClosestToCenterObjectTask, which caches the object nearest the centre in bestCelestialObject
 * and redraws the view. Each task copies the shared list in onPreExecute on the UI thread, so its
 * background loop only reads the copy.
 */
package com.belvidor.astroid.astronomy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.ObjectInformationDialog;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.CelestialObjectPopupWindow;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.skyview.SkyViewDrawer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CelestialObjectClickManager {

    /**
     * Caps how many of the nearest hits are turned into full objects and offered in the selection
     * dialog.
     */
    private final int MAX_SUGGESTIONS = 10;

    Context context;
    private DatePositionModel model;
    private DatePositionController controller;

    private AlertDialog alertDialog;

    private AlertDialog.Builder builder;
    /**
     * Squared tap radius in pixels, compared against squared distances so no square roots are
     * needed; a radius of 20 gives 400.
     */
    private float radiusSquare;

    private ObjectInformationDialog objectInformationDialog;

    private UpdateContentTask uct = null;
    private FindClosestToCenterObjectTask findClosestToCenterObjectTask;

    /**
     * pixelScale is overwritten on each request and converts an object's angular radius in radians
     * to pixels inside sortObjects.
     */
    private float canvasWidth, canvasHeight, pixelScale;
    private List<BasisCelestialObject> basisCelestialObjects = new ArrayList<BasisCelestialObject>();
    private volatile boolean taskRunning = false;

    /**
     * Result of the last finished centre search, stored as a copy; it stays null until a search
     * finds something.
     */
    private CelestialObject bestCelestialObject;

    public CelestialObjectClickManager(Context context, ObjectInformationDialog objectInformationDialog, float celestialObjectClickRadius, DatePositionModel model, DatePositionController controller) {
        this.radiusSquare = (float) Math.pow(celestialObjectClickRadius, 2);
        this.context = context;
        this.model = model;
        this.controller = controller;
        this.objectInformationDialog = objectInformationDialog;
    }

    public void setCanvasSize(float width, float height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void clear() {
        basisCelestialObjects.clear();
    }

    public void add(BasisCelestialObject basisCelestialObject) {
        // Only objects whose position lies in [0, width) x [0, height) are kept. setCanvasSize
        // must be called first, because both bounds start at 0 and would reject every object.
        if (basisCelestialObject.getX() >= 0 && basisCelestialObject.getY() >= 0 && basisCelestialObject.getX() < canvasWidth && basisCelestialObject.getY() < canvasHeight)
            basisCelestialObjects.add(basisCelestialObject);
    }

    /**
     * Cancels any earlier tap task so that only the latest tap reaches showDialog, since
     * onPostExecute checks isCancelled. The point is wrapped in a float[][] so that doInBackground
     * receives it as xy[0].
     */
    public void getCelestialObject(float x, float y, float pixelScale, boolean showProgressDialog, boolean showPopup){

        this.pixelScale = pixelScale;

        if (uct != null) {
            uct.cancel(true);
        }

        uct = new UpdateContentTask(showProgressDialog, showPopup);
        uct.execute(new float[][]{ { x, y } });
    }

    /**
     * An empty result clears the selection. A single hit, or any result when showPopup is true,
     * selects the first entry, which comes first after the magnitude sort. Otherwise the user
     * picks from a list; the last size check always holds at that point.
     */
    public void showDialog(CelestialObjectCollection celestialObjects, boolean showPopup){

        if (celestialObjects.size() == 0) {
            controller.setCurrentlySelectedCelestialObject(null);
        }
        else if (celestialObjects.size() == 1 || showPopup)
            controller.setCurrentlySelectedCelestialObject(celestialObjects.get(0));

        else if (celestialObjects.size() > 1)
            showSelectionDialog(celestialObjects);
    }

    /**
     * An object counts as hit when its squared distance is below radiusSquare plus its squared
     * pixel radius. For example, a 20 px tap radius gives 400, and a 0.01 rad object at pixelScale
     * 1000 is 10 px and adds 100, so a hit needs a distance under about 22.4 px. Repeated entries
     * in the input are skipped through contains.
     */
    private CelestialObjectCollection sortObjects(float[] xy, List<BasisCelestialObject> basisCelestialObjects) {

        BasisCelestialObject basisCelestialObject;
        double distanceSquare, angularRadiusSquare;

        List<Double> sortD = new ArrayList<Double>();
        List<BasisCelestialObject> sortedBasisCelestialObjects = new ArrayList<BasisCelestialObject>();

        for (Iterator<BasisCelestialObject> i = basisCelestialObjects.iterator(); i.hasNext();) {

            basisCelestialObject = i.next();

            distanceSquare = distanceSquare(basisCelestialObject.getX(), basisCelestialObject.getY(), xy[0], xy[1]);

            // add the additional angular radius of an object in  pixels
            angularRadiusSquare = Math.pow((basisCelestialObject.getAngularRadiusMaxRad() * pixelScale), 2);

            if (distanceSquare < (radiusSquare + angularRadiusSquare) && !sortedBasisCelestialObjects.contains(basisCelestialObject)) {
                sortedBasisCelestialObjects.add(basisCelestialObject);
                sortD.add(distanceSquare);
            }
        }

        CelestialObjectCollection celestialObjects = new CelestialObjectCollection();

        // A single hit needs no sorting. CelestialObjectCollection.add drops null and duplicate
        // objects, so the result can hold fewer entries than there were hits.
        if (sortedBasisCelestialObjects.size() == 1) {
            celestialObjects.add(CelestialObjectFactory.getCelestialObject(context, sortedBasisCelestialObjects.get(0).getObjectId()));
        }
        else if (sortedBasisCelestialObjects.size() >= 1) {

            // Sorts the hits by their squared distances, moving both parallel lists together, so
            // the cut below keeps the first MAX_SUGGESTIONS in that order.
            Sorting.shakersort(sortD, sortedBasisCelestialObjects);

            if (sortedBasisCelestialObjects.size() > MAX_SUGGESTIONS)
                sortedBasisCelestialObjects = sortedBasisCelestialObjects.subList(0, MAX_SUGGESTIONS);

            for (Iterator<BasisCelestialObject> i = sortedBasisCelestialObjects.iterator(); i.hasNext();) {
                basisCelestialObject = i.next();
                celestialObjects.add(CelestialObjectFactory.getCelestialObject(context, basisCelestialObject.getObjectId()));
            }

            // The final order is by magnitude. The distance sort only decided which entries
            // survived the cut.
            celestialObjects.sortByMagnitude(model.getDatePosition(), 1);
        }

        return celestialObjects;
    }

    /**
     * Squared Euclidean distance; for example, points (3,4) and (0,0) give 25.
     */
    private float distanceSquare(float x0, float y0, float x1, float y1) {
        return (float) (Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
    }

    /**
     * Builds one row per candidate, with the object stored as the row's tag. The click listener
     * reads the choice back from the clicked view, so one listener shape serves every row.
     */
    private void showSelectionDialog(CelestialObjectCollection celestialObjects) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.simple_dialog, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);

        TextView textViewTitle = (TextView) dialogLayout.findViewById(R.id.textViewTitle);
        textViewTitle.setText(context.getString(R.string.SelectObject));

        LinearLayout linearLayoutContent = (LinearLayout) dialogLayout.findViewById(R.id.linearLayoutContent);
        linearLayoutContent.setOrientation(LinearLayout.VERTICAL);

        List<View> imageNames = new ArrayList<View>();
        View imageName;
        CelestialObject co;
        int height = (int) context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects);

        for (Iterator<CelestialObject> i = celestialObjects.iterator(); i.hasNext();) {
            co = i.next();

            imageName = co.getImageNameView(context, height);
            imageName.setTag(co);

            imageName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // alertDialog is the field assigned below; it is set before show(), so it
                    // exists by the time any row can be clicked.
                    alertDialog.dismiss();

                    CelestialObject co = (CelestialObject) v.getTag();
                    controller.setCurrentlySelectedCelestialObject(co);
                }
            });

            imageNames.add(imageName);
        }

        for (int i = 0; i < celestialObjects.size(); i++) {
            linearLayoutContent.addView(imageNames.get(i));
        }

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        // add night layout
        NightLayout nightLayout = new NightLayout(context, null);
        nightLayout.addToDialog(alertDialog);

    }

    /**
     * Only objects whose squared distance to the canvas centre is under 20000 (about 141 px)
     * qualify, and the smallest distance wins; on a tie the earlier object is kept because the
     * test is strict. When nothing qualifies, bestId stays null and that null is passed to the
     * factory.
     */
    private CelestialObject getClosestToCenterObject(List<BasisCelestialObject> basisCelestialObjects) {

        double bestDistanceSquare = 99999999;
        String bestId = null;
        double bSquare;

        for (BasisCelestialObject bco : basisCelestialObjects) {
            bSquare = distanceSquare(bco.getX(), bco.getY(), canvasWidth / 2f, canvasHeight / 2f);
            if (bSquare < (100 * 200) && bSquare < bestDistanceSquare) {
                bestDistanceSquare = bSquare;
                bestId = bco.getObjectId();
            }
        }

        return CelestialObjectFactory.getCelestialObject(context, bestId);
    }


    /**
     * The popup is shown at once with the cached bestCelestialObject, which may be null or from an
     * earlier search. A new search result only shows on a later call, after the task has stored it
     * and invalidated the view. With reuseBest true and a cached object present, no search runs.
     */
    public void getClosestToCenterCelestialObject(View drawingLayout, boolean reuseBest, float pixelScale, CelestialObjectPopupWindow celestialObjectPopupWindow, Canvas canvas, SkyViewDrawer skyViewDrawer, DatePosition datePosition) {

        this.pixelScale = pixelScale;

        if (!reuseBest || bestCelestialObject == null) {

            findClosestToCenterObjectTask = new FindClosestToCenterObjectTask(drawingLayout, celestialObjectPopupWindow);
            findClosestToCenterObjectTask.execute();
        }

        showPopup(canvas, celestialObjectPopupWindow, bestCelestialObject, skyViewDrawer, datePosition);
    }

    /**
     * Cancelling runs the task's onCancelled, which dismisses the popup.
     */
    public void cancelTasks() {
        if (findClosestToCenterObjectTask != null) {
            findClosestToCenterObjectTask.cancel(true);
        }
    }


    private void showPopup(Canvas canvas, CelestialObjectPopupWindow celestialObjectPopupWindow, CelestialObject co, SkyViewDrawer skyViewDrawer, DatePosition datePosition) {
        celestialObjectPopupWindow.setCelestialObject(co, datePosition);
        celestialObjectPopupWindow.show(canvas, skyViewDrawer, datePosition);
    }

    private class FindClosestToCenterObjectTask extends AsyncTask<float[], Void, CelestialObject> {

        private List<BasisCelestialObject> basisCelestialObjectsCopy = new ArrayList<BasisCelestialObject>();
        private CelestialObjectPopupWindow celestialObjectPopupWindow;
        private View view;

        private FindClosestToCenterObjectTask(View view, CelestialObjectPopupWindow celestialObjectPopupWindow) {
            this.celestialObjectPopupWindow = celestialObjectPopupWindow;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {

            taskRunning = true;

            // Copy all entries
            basisCelestialObjectsCopy.addAll(basisCelestialObjects);

        }

        @Override
        protected CelestialObject doInBackground(float[]... xy) {

            // Reads only the copy taken in onPreExecute, never the shared list.
            CelestialObject celestialObject = getClosestToCenterObject(basisCelestialObjectsCopy);

            return celestialObject;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            celestialObjectPopupWindow.dismissPopup();
        }

        @Override
        protected void onPostExecute(CelestialObject celestialObject) {

            // A cancelled result is dropped. A null result keeps the previous best object instead
            // of clearing it.
            if (!isCancelled()) {
                taskRunning = false;
                if (celestialObject != null)
                    bestCelestialObject = celestialObject.copy();

                // Requests a redraw from any thread; the redraw lets the drawing code pick up the
                // new best object.
                view.postInvalidate();
            }
        }
    }

    private class UpdateContentTask extends AsyncTask<float[], Void, CelestialObjectCollection> {

        /**
         * A new ProgressDialog is created for each task, using the manager's context.
         */
        private ProgressDialog progressDialog = new ProgressDialog(context);
        private boolean showProgressDialog = true;
        private boolean showPopup = false;
        private List<BasisCelestialObject> basisCelestialObjectsCopy = new ArrayList<BasisCelestialObject>();

        private UpdateContentTask(boolean showProgressDialog, boolean showPopup) {
            this.showProgressDialog = showProgressDialog;
            this.showPopup = showPopup;
        }

        @Override
        protected void onPreExecute() {

            if(showProgressDialog)
                progressDialog.show();

            // Copy all entries
            basisCelestialObjectsCopy.addAll(basisCelestialObjects);
        }

        @Override
        protected CelestialObjectCollection doInBackground(float[]... xy) {

            // xy[0] is the {x, y} pair passed by getCelestialObject.
            CelestialObjectCollection celestialObjects = sortObjects(xy[0], basisCelestialObjectsCopy);

            return celestialObjects;
        }

        /**
         * For a cancelled task, AsyncTask calls onCancelled instead of onPostExecute, so both
         * paths close the progress dialog.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(showProgressDialog)
                progressDialog.cancel();
        }

        @Override
        protected void onPostExecute(CelestialObjectCollection celestialObjects) {

            if(showProgressDialog)
                progressDialog.cancel();

            // Even after the dialog is closed, a cancelled task must not change the selection.
            if (!isCancelled()) {

                CelestialObjectClickManager.this.showDialog(celestialObjects, showPopup);

            }
        }
    }

}
