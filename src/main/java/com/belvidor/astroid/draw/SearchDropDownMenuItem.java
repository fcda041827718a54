/*
 * Builds a search submenu that lists celestial objects, optionally only those above the horizon.
 * createSubMenus toggles the submenu and, when it goes on to fill it, stores its arguments in
 * fields, adds a search entry and starts an UpdateContentTask. The task refreshes the object list
 * in the background, filters it by altitude if asked, and back on the UI thread appends one item
 * per object and shows the submenu again. Only the newest task is kept; starting another cancels
 * the previous one.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.CelestialObjectSelection;

/**
 * Search through the catalogue of celestial objects.
 */
public class SearchDropDownMenuItem extends DropDownMenuItem {
    private DatePositionModel model;
    private DropDownMenu dropDownMenu;
    private CelestialObjectSelection celestialObjectList;
    private boolean onlyShowAboveHorizon;

    public SearchDropDownMenuItem(Context context) {
        super(context);
    }

    public SearchDropDownMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createSubMenus(DatePositionModel model, DropDownMenu dropDownMenu, CelestialObjectSelection celestialObjectList, boolean onlyShowAboveHorizon) {
        // When toggleSubMenu returns false nothing else runs and the fields keep their earlier
        // values.
        if (!dropDownMenu.toggleSubMenu(this))
            return;

        // These fields are read by the background task, so they are set before it starts.
        this.model = model;
        this.dropDownMenu = dropDownMenu;
        this.celestialObjectList = celestialObjectList;
        this.onlyShowAboveHorizon = onlyShowAboveHorizon;

        // Clearing first keeps repeated opens from stacking new results on top of older ones.
        clearSubMenu();

        DropDownMenuItem searchObject = new DropDownMenuItem(context).setTitle(R.string.SearchObject);
        addSubMenuItem(R.id.SearchObject, searchObject);

        // Show the submenu
        dropDownMenu.showSubMenu(getId());

        // Cancel the previous update and run the new update
        if (updateContentTask != null)
            updateContentTask.cancel(true);
        // A cancelled AsyncTask does not get onPostExecute, so results from the older task are
        // never added.
        updateContentTask = new UpdateContentTask();
        updateContentTask.execute();
    }

    /**
     * Task that fills the drop down menu with search results
     */
    private UpdateContentTask updateContentTask;

    private class UpdateContentTask extends AsyncTask<Void, Void, CelestialObjectCollection> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CelestialObjectCollection doInBackground(Void... arg0) {
            celestialObjectList.update(model.getDatePosition(), false);

            if (onlyShowAboveHorizon) {
                Coordinates3D coord = new Coordinates3D();
                CelestialObjectCollection collection = new CelestialObjectCollection();

                for (CelestialObject cObject : celestialObjectList) {
                    Coordinates3D apparentEqCelestialObject = cObject.getTopocentricEquatorialCoordinates(model.getDatePosition());
                    Ephemeris.getAzAltFromRADec(model.getDatePosition(), apparentEqCelestialObject, coord);

                    // Only objects strictly above the horizon pass; an altitude of exactly 0 is
                    // left out.
                    if (coord.getAltitude() > 0)
                        collection.add(cObject);
                }

                return collection;
            } else {
                return celestialObjectList;
            }
        }

        protected void onPostExecute(CelestialObjectCollection celestialObjectCollection) {

            for (CelestialObject cObject : celestialObjectCollection) {
                float density = context.getResources().getDisplayMetrics().density;
                // 32 dp converted to pixels, e.g. density 2.0 gives a 64 by 64 pixel icon.
                int dpIconSize = (int)(32 * density);

                String name = cObject.getName(context);

                // Append the designations for objects of type 400
                if (cObject.getID() == 400)
                    name += " " + cObject.getDesignations();

                DropDownMenuItem dropDownMenuItem = new DropDownMenuItem(context).setTAG(cObject.getObjectId()).setImage(cObject.getSmallIconResourceId(), dpIconSize, dpIconSize).setTitle(name);
                // Every result shares the id ShowCelestialObject; the tag set above from the
                // object id is what tells them apart.
                addSubMenuItem(R.id.ShowCelestialObject, dropDownMenuItem);
            }

            dropDownMenu.showSubMenu(getId());
        }
    }
}
