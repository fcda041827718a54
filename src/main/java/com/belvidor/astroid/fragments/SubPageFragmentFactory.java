/*
 * Builds the app's tab pages and hands each one to a TabsFragmentHolder, choosing between a fresh
 * build and reuse of fragments saved in a Bundle when the host is recreated. Each add method
 * checks the same two pieces of shared state fixed at construction: whether a saved Bundle exists
 * and whether the holder started with no tabs. With no Bundle, a new fragment is always built and
 * added. With a Bundle, a fragment is added only if the holder started empty; it is restored by
 * key from the FragmentManager and re-initialized, or built new if the key yields nothing. The
 * object-visibility tab follows the same rules, but an AsyncTask adds it and then fills in its
 * object list off the UI thread.
 */
package com.belvidor.astroid.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.ephemerisview.BasisInformationView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.ObjectVisibilityContent;

public class SubPageFragmentFactory {

    public static final String SAVED_STATE_TABSFRAGMENT = "tabsfragment";

    /**
     * Looks up fragments stored in savedInstanceState by key; it is used only on the recreation
     * path.
     */
    private FragmentManager fragmentManager;
    /**
     * Passed to every fragment that is built or re-initialized, and to the progress dialog of the
     * object-list loader.
     */
    private Context context;
    /**
     * Shared by the calendar calculator and by the object-visibility fragment and its object list.
     */
    private DatePositionModel model;
    private DatePositionController controller;
    /**
     * Null means a fresh creation; non-null switches every add method to the restore-or-rebuild
     * path.
     */
    private Bundle savedInstanceState;
    private TabsFragmentHolder tabsFragmentHolder;
    /**
     * Snapshot taken once in the constructor, so later additions to the holder do not change it.
     * During one recreation, every add method therefore sees the same value and either all of them
     * add tabs or none do.
     */
    private boolean isNoTabsInHolder = false;


    /**
     * The holder is queried here, so it must already exist and hold its current tabs when the
     * factory is built.
     */
    public SubPageFragmentFactory(Context context, Bundle savedInstanceState,
                                  FragmentManager fragmentManager, TabsFragmentHolder tabsFragmentHolder,
                                  DatePositionController controller, DatePositionModel model){
        this.context = context;
        this.savedInstanceState = savedInstanceState;
        this.fragmentManager = fragmentManager;
        this.tabsFragmentHolder = tabsFragmentHolder;
        this.controller = controller;
        this.model = model;
        // A count of zero, or a negative one, counts as empty. For example, a holder that kept its
        // three tabs gives 3, so the flag stays false and recreation adds nothing.
        if (tabsFragmentHolder.getNumTabs() <= 0)
            isNoTabsInHolder = true;
    }

    /**
     * The window is passed through to the menu fragment both when it is built and when it is
     * re-initialized after a restore.
     */
    public void addMenuFragment(Window window){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            MenuFragment menuFragment = new MenuFragment(context, window);
            tabsFragmentHolder.addFragment(menuFragment);
        } else {  // Recreation mode
            // If the holder already has tabs, it kept them across recreation, and adding again
            // would duplicate the menu tab.
            if (isNoTabsInHolder) {        // Holder is empty
                // getFragment resolves the reference stored under "Menu" in the bundle; this key
                // must match the one used when the state was saved.
                MenuFragment menuFragment = (MenuFragment) fragmentManager.getFragment(savedInstanceState, "Menu");
                if (menuFragment == null)
                    menuFragment = new MenuFragment(context, window);
                else
                    menuFragment.initialize(context, window);
                tabsFragmentHolder.addFragment(menuFragment);
            }
        }
    }

    /**
     * Same pattern as the menu tab, keyed by "ObjectTypesFragment" and needing only the context.
     */
    public void addObjectTypesFragment(){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            ObjectTypesFragment objectTypesFragment = new ObjectTypesFragment(context);
            tabsFragmentHolder.addFragment(objectTypesFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                ObjectTypesFragment objectTypesFragment = (ObjectTypesFragment) fragmentManager.getFragment(savedInstanceState, "ObjectTypesFragment");
                if (objectTypesFragment == null)
                    objectTypesFragment = new ObjectTypesFragment(context);
                else
                    objectTypesFragment.initialize(context);
                tabsFragmentHolder.addFragment(objectTypesFragment);
            }
        }
    }

    /**
     * Same restore-or-build pattern as the other simple tabs, with "Twilight" as the bundle key.
     */
    public void addTwilightFragment(){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            TwilightFragment twilightFragment = new TwilightFragment(context);
            tabsFragmentHolder.addFragment(twilightFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                TwilightFragment twilightFragment = (TwilightFragment) fragmentManager.getFragment(savedInstanceState, "Twilight");
                if (twilightFragment == null)
                    twilightFragment = new TwilightFragment(context);
                else
                    twilightFragment.initialize(context);
                tabsFragmentHolder.addFragment(twilightFragment);
            }
        }
    }

    /**
     * Same restore-or-build pattern as the other simple tabs, with "Moon" as the bundle key.
     */
    public void addMoonFragment(){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            MoonFragment moonFragment = new MoonFragment(context);
            tabsFragmentHolder.addFragment(moonFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                MoonFragment moonFragment = (MoonFragment) fragmentManager.getFragment(savedInstanceState, "Moon");
                if (moonFragment == null)
                    moonFragment = new MoonFragment(context);
                else
                    moonFragment.initialize(context);
                tabsFragmentHolder.addFragment(moonFragment);
            }
        }
    }

    /**
     * Same restore-or-build pattern as the other simple tabs, with "Sun" as the bundle key.
     */
    public void addSunFragment(){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            SunFragment sunFragment = new SunFragment(context);
            tabsFragmentHolder.addFragment(sunFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                SunFragment sunFragment = (SunFragment) fragmentManager.getFragment(savedInstanceState, "Sun");
                if (sunFragment == null)
                    sunFragment = new SunFragment(context);
                else
                    sunFragment.initialize(context);
                tabsFragmentHolder.addFragment(sunFragment);
            }
        }
    }

    /**
     * positionOfObjectOfInterest is forwarded unchanged with the collection, both to a new
     * fragment and to a restored one.
     */
    public void addSkyViewFragment(CelestialObjectCollection objectCollection, int positionOfObjectOfInterest){
        // Key under which a previously saved sky view fragment is looked up.
        String fragmentTabName = "SkyView";
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            SkyViewFragment skyViewFragment = new SkyViewFragment(context, objectCollection, positionOfObjectOfInterest);
            tabsFragmentHolder.addFragment(skyViewFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                SkyViewFragment skyViewFragment = (SkyViewFragment) fragmentManager.getFragment(savedInstanceState, fragmentTabName);
                if (skyViewFragment == null) {
                    skyViewFragment = new SkyViewFragment(context, objectCollection, positionOfObjectOfInterest);
                } else {
                    // A restored sky view gets the current collection and position, not values
                    // from before recreation.
                    skyViewFragment.initialize(context, objectCollection, positionOfObjectOfInterest);
                }
                tabsFragmentHolder.addFragment(skyViewFragment);
            }
        }
    }

    /**
     * Same flow as the sky view, without a position argument and with "TopDownView" as the bundle
     * key.
     */
    public void addTopDownViewFragment(CelestialObjectCollection objectCollection){
        String fragmentTabName = "TopDownView";
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            TopDownViewFragment topDownViewFragment = new TopDownViewFragment(context, objectCollection);
            tabsFragmentHolder.addFragment(topDownViewFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                TopDownViewFragment topDownViewFragment = (TopDownViewFragment) fragmentManager.getFragment(savedInstanceState, fragmentTabName);
                if (topDownViewFragment == null) {
                    topDownViewFragment = new TopDownViewFragment(context, objectCollection);
                } else {
                    topDownViewFragment.initialize(context, objectCollection);
                }
                tabsFragmentHolder.addFragment(topDownViewFragment);
            }
        }
    }

    /**
     * Same restore-or-build pattern as the other simple tabs, with "SolarActivity" as the bundle
     * key.
     */
    public void addSolarActivityFragment(){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            SolarActivityFragment solarActivityFragment = new SolarActivityFragment(context);
            tabsFragmentHolder.addFragment(solarActivityFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {         // Holder is empty
                SolarActivityFragment solarActivityFragment = (SolarActivityFragment) fragmentManager.getFragment(savedInstanceState, "SolarActivity");
                if (solarActivityFragment == null)
                    solarActivityFragment = new SolarActivityFragment(context);
                else
                    solarActivityFragment.initialize(context);
                tabsFragmentHolder.addFragment(solarActivityFragment);
            }
        }
    }

    /**
     * Events tabs can appear more than once with different IDs, names and icons. The tabID
     * therefore serves both as the tab's identity and as the key for restoring it.
     */
    public void addEventsFragment(boolean allowFullControl, String urlFullControl, String urlLimitedControl, int calenderZone,
                                  int tabName, int imageResourceId, String tabID){
        // A null tabID falls back to "Events". The default is applied before the bundle lookup, so
        // restoring also uses it.
        if (tabID == null) tabID = "Events";
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            EventsFragment eventsFragment = new EventsFragment(context, allowFullControl, urlFullControl, urlLimitedControl, calenderZone);
            eventsFragment.setTabID(tabID); // Set before addFragment will be used
            eventsFragment.setTabName(tabName);
            eventsFragment.setImageResId(imageResourceId);
            tabsFragmentHolder.addFragment(eventsFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                // The restore lookup uses the resolved tabID, so two events tabs saved under
                // different IDs each get back their own fragment.
                EventsFragment eventsFragment = (EventsFragment) fragmentManager.getFragment(savedInstanceState, tabID);
                if (eventsFragment == null)
                    eventsFragment = new EventsFragment(context, allowFullControl, urlFullControl, urlLimitedControl, calenderZone);
                else
                    eventsFragment.initialize(context, allowFullControl, urlFullControl, urlLimitedControl, calenderZone);
                // ID, name and icon are set again on a restored fragment as well as on a new one,
                // so the tab looks the same whichever path produced it.
                eventsFragment.setTabID(tabID); // Set before addFragment will be used
                eventsFragment.setTabName(tabName);
                eventsFragment.setImageResId(imageResourceId);
                tabsFragmentHolder.addFragment(eventsFragment);
            }
        }
    }

    /**
     * Same pattern as the menu tab, with the window forwarded and "WebPages" as the bundle key.
     */
    public void addWebPagesFragment(Window window){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            WebPagesFragment webPagesFragment = new WebPagesFragment(context, window);
            tabsFragmentHolder.addFragment(webPagesFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                WebPagesFragment webPagesFragment = (WebPagesFragment) fragmentManager.getFragment(savedInstanceState, "WebPages");
                if (webPagesFragment == null)
                    webPagesFragment = new WebPagesFragment(context, window);
                else
                    webPagesFragment.initialize(context, window);
                tabsFragmentHolder.addFragment(webPagesFragment);
            }
        }
    }

    /**
     * Only normalizes the tab ID and starts the loader. The fragment is added in onPreExecute, on
     * the calling thread before execute returns, while the object list is attached later in
     * onPostExecute.
     */
    public void addObjectsVisibilityFragment(ObjectListFactory.Type objectListType, CelestialObjectListBasis celestialObjectListBasis, // either of them has to be not null = provided
                                             String tabID, int imageResourceId, int helpResources) {
        // A null tabID falls back to "Objects". This value is both the tab's ID and the key used
        // when restoring from the bundle.
        if (tabID == null) tabID = "Objects";
        // Create object list
        new AsyncTaskLoadObjectList(objectListType, celestialObjectListBasis, tabID, imageResourceId, helpResources).execute();
    }

    /**
     * Unlike the other tabs, the restore key comes from basisInformationView.getTabID(), so each
     * information view can keep its own saved fragment.
     */
    public void addInformationFragment(BasisInformationView basisInformationView, int informationType, boolean showHelpButton){
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            InformationFragment informationFragment = new InformationFragment(context, basisInformationView, informationType, showHelpButton);
            tabsFragmentHolder.addFragment(informationFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                InformationFragment informationFragment = (InformationFragment) fragmentManager.getFragment(savedInstanceState, basisInformationView.getTabID());
                if (informationFragment == null) {
                    informationFragment = new InformationFragment(context, basisInformationView, informationType, showHelpButton);
                } else {
                    informationFragment.initialize(context, basisInformationView, informationType, showHelpButton);
                }
                tabsFragmentHolder.addFragment(informationFragment);
            }
        }
    }

    public void addCalendarFragment(CelestialObject celestialObject){
        // The calculator is built on every call, even on a recreation where the holder already has
        // tabs and nothing is added.
        CalendarCalculator calendarCalculator = new CalendarCalculator(context, celestialObject, model);
        if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
            CalendarFragment calendarFragment = new CalendarFragment(context, celestialObject, calendarCalculator);
            tabsFragmentHolder.addFragment(calendarFragment);
        } else {  // Recreation mode
            if (isNoTabsInHolder) {        // Holder is empty
                // Restored calendar fragments are re-initialized with the current object and the
                // newly built calculator.
                CalendarFragment calendarFragment = (CalendarFragment) fragmentManager.getFragment(savedInstanceState, "Calendar");
                if (calendarFragment == null)
                    calendarFragment = new CalendarFragment(context, celestialObject, calendarCalculator);
                else
                    calendarFragment.initialize(context, celestialObject, calendarCalculator);
                tabsFragmentHolder.addFragment(calendarFragment);
            }
        }
    }

    /**
     * Adds the object visibility fragment and creates its celestial object list in the background,
     * while a progress dialog is shown.
     */
    class AsyncTaskLoadObjectList extends AsyncTask<Void, String, String> {

        /**
         * Built in the constructor from the outer context, shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        ProgressDialog mProgressDialog;
        ObjectListFactory.Type objectListName;
        CelestialObjectListBasis celestialObjectListBasis;
        String tabID;
        /**
         * Stays null when a recreation finds the holder already filled; onPostExecute then has no
         * fragment to update.
         */
        AbstractSubPageFragment fragment;
        ObjectVisibilityFragment objectVisibilityFragment;
        int imageResId, helpResId;
        ObjectVisibilityContent objectVisibilityContent;


        /**
         * Only stores arguments and creates the dialog; all work on the fragment and the list
         * happens in the task callbacks.
         */
        AsyncTaskLoadObjectList(ObjectListFactory.Type objectListName, CelestialObjectListBasis celestialObjectListBasis, String tabID,
                                int imageResId, int helpResId){
            mProgressDialog = new ProgressDialog(context);
            this.objectListName = objectListName;
            this.celestialObjectListBasis = celestialObjectListBasis;
            this.tabID = tabID;
            this.imageResId = imageResId;
            this.helpResId = helpResId;
            fragment = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
                // The content object for the list type makes the fragment here; its list may still
                // be null and is set after the background step.
                objectVisibilityContent = ObjectListFactory.getObjectVisibilityContent(objectListName);
                fragment = objectVisibilityContent.getFragments(context, celestialObjectListBasis, model,
                        controller, android.R.id.tabcontent, helpResId);
                // On a fresh build, tab ID and icon are applied before the fragment reaches the
                // holder.
                fragment.setTabID(tabID); // Set before addFragment will be used
                fragment.setImageResId(imageResId);
                tabsFragmentHolder.addFragment(fragment);
            } else {  // Recreation mode
                if (isNoTabsInHolder) {        // Holder is empty
                    // The content object is fetched on the restore path too, because it either
                    // builds the fragment or re-initializes the saved one.
                    objectVisibilityContent = ObjectListFactory.getObjectVisibilityContent(objectListName);
                    // The cast makes the restored fragment's type explicit before it is stored in
                    // the wider field.
                    fragment = (ObjectVisibilityFragment) fragmentManager.getFragment(savedInstanceState, tabID);
                    if (fragment == null){
                        fragment = objectVisibilityContent.getFragments(context, celestialObjectListBasis, model,
                                controller, android.R.id.tabcontent, helpResId);
                    } else { // The saved fragment has to be initialized
                        // A restored fragment is wired back to the current context, model,
                        // controller and help resource before it is added.
                        objectVisibilityContent.initialize((ObjectVisibilityFragment) fragment, context, celestialObjectListBasis, model,
                                            controller, android.R.id.tabcontent, helpResId);
                    }
                    // Tab ID and icon are re-applied whether the fragment was restored or newly
                    // built.
                    fragment.setTabID(tabID); // Set before addFragment will be used
                    fragment.setImageResId(imageResId);
                    tabsFragmentHolder.addFragment(fragment);
                }
            }

        }

        /**
         * Use AsyncTask if you need to perform background tasks, but also need to change components
         * on the GUI. Put the background operations in doInBackground(). Put the GUI manipulation
         * code inside onPreExecute() or onPostExecute(), which do not run in a background thread.
         */
        @Override
        protected String doInBackground(Void... aVoid) {
            // The conditions here mirror those in onPreExecute, so a list is only built when a
            // fragment was added to receive it.
            if (savedInstanceState == null) { // Fresh creation mode (not from recreation)
                // A caller may pass a ready list basis; only a null basis triggers a build from
                // objectListName, so at least one of the two must be given.
                if (celestialObjectListBasis == null)
                    celestialObjectListBasis = ObjectListFactory.createObjectList(context, model,
                                                controller, objectListName);
            } else {  // Recreation mode
                if (isNoTabsInHolder) {                                           // There was a saved instance state and the holder is empty
                    if (celestialObjectListBasis == null) {
                        celestialObjectListBasis = ObjectListFactory.createObjectList(context, model,
                                                        controller, objectListName);
                    }
                }
            }
            // The result is unused; the list is handed over through the celestialObjectListBasis
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(String result){
            // Runs on the UI thread after the background step. Either path ends with the dialog
            // dismissed, so a failed hand-over cannot leave the spinner up.
            try{
                if (savedInstanceState == null){ // Fresh creation mode (not from recreation)
                    ((ObjectVisibilityFragment) fragment).setCelestialObjectList(celestialObjectListBasis);
                } else if (isNoTabsInHolder) { // There was a saved instance state and the holder is empty
                    ((ObjectVisibilityFragment) fragment).setCelestialObjectList(celestialObjectListBasis);
                }
                // Reached only after the list, built or passed in, has been given to the fragment;
                // a recreation with a non-empty holder skips straight to this dismissal.
                mProgressDialog.dismiss();
            }catch (Exception e){
                // Any exception from the cast or the hand-over is discarded after the dialog is
                // closed; the tab stays in the holder without its list.
                mProgressDialog.dismiss();
            }

        }


    }
}
