/*
 * A search screen over several sky-object catalogues whose results are grouped by object type in
 * an expandable list. Each text change or search-button tap clears the shared adapter, cancels any
 * running per-type task, and starts one background task per Type value. Each task fills its own
 * adapter from that type's database manager, then merges it into the shared adapter on the UI
 * thread and expands its group. Tapping a result either returns its id at once for adding to
 * favourites, or opens an information dialog whose buttons return the id with a centre or find
 * task. The calling screen hands the returned Intent to handleSearchResult, which looks the object
 * up again by id and carries out the task.
 */
package com.belvidor.astroid.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.CelestialObjectFactory.Type;
import com.belvidor.astroid.database.CometDataBaseManager;
import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.database.MeteorShowerDataBaseManager;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.DateSelectionDialogShowMap;
import com.belvidor.astroid.draw.ObjectInformationDialogSkyView;
import com.belvidor.astroid.draw.SearchToggleButton;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.CelestialObjectAdapter;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class CelestialObjectSearchActivity extends Activity {

    /**
     * Extra key under which the result Intent carries one of CENTER_OBJECT, FIND_OBJECT or
     * ADD_TO_FAVORITES; handleSearchResult compares against these strings with equals.
     */
    public static String TASK = "TASK";

    public static String CENTER_OBJECT = "CENTER_OBJECT";
    public static String FIND_OBJECT = "FIND_OBJECT";
    public static String ADD_TO_FAVORITES = "ADD_TO_FAVORITES";
    public static String SUGGESTION = "SUGGESTION";
    public static String RETURN_OBJECT_ID = "RETURN_OBJECT_ID";
    public static String ON_ITEM_CLICK = "ON_ITEM_CLICK";

    /**
     * Query text of the last task that finished uncancelled, so the search button can tell whether
     * the list already shows results for the current text.
     */
    private String lastSuggestion;
    protected EditText editTextSearch;
    protected ExpandableListView listView;

    private HashMap<String,ImageView> ivSolarSystemObjects = new HashMap<String,ImageView>();
    private HashMap<CelestialObjectFactory.Type,SearchToggleButton> toggleButtons = new HashMap<CelestialObjectFactory.Type,SearchToggleButton>();
    /**
     * Running task per type, kept so the next search can cancel each one before starting its
     * replacement.
     */
    private HashMap<CelestialObjectFactory.Type,UpdateContentTask> ucts = new HashMap<CelestialObjectFactory.Type,UpdateContentTask>();

    protected CelestialObjectAdapter adapter;

    /**
     * True until uncheckAll first runs, so only the first category tap clears all the other
     * toggles.
     */
    private boolean allChecked = true;
    private OnItemClick onItemClick = OnItemClick.ObjectDialog;

    private DatePositionModel model;
    private DatePositionController controller;

    public enum OnItemClick {
        ObjectDialog,
        AddToFavorites,
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 21 and later the window draws the system bar backgrounds itself, which
        // setNavigationBarColor needs in order to take effect, and paints the navigation bar
        // opaque black.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(0xff000000);
        }

        model = new DatePositionModel(this);
        controller = new DatePositionController(model,savedInstanceState);

        setContentView(R.layout.celestial_search_activity);

        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        listView = (ExpandableListView) findViewById(R.id.expandableListView);

        // Each key is an object id passed to CelestialObjectFactory.getCelestialObject when its
        // image is tapped, so these icons skip the list and go straight to the click action.
        ivSolarSystemObjects.put("ID10SolarSystem0", (ImageView) findViewById(R.id.imageViewSun));
        ivSolarSystemObjects.put("ID10SolarSystem1", (ImageView) findViewById(R.id.imageViewMoon));
        ivSolarSystemObjects.put("ID10SolarSystem2", (ImageView) findViewById(R.id.imageViewMercury));
        ivSolarSystemObjects.put("ID10SolarSystem3", (ImageView) findViewById(R.id.imageViewVenus));
        ivSolarSystemObjects.put("ID10SolarSystem4", (ImageView) findViewById(R.id.imageViewMars));
        ivSolarSystemObjects.put("ID10SolarSystem5", (ImageView) findViewById(R.id.imageViewJupiter));
        ivSolarSystemObjects.put("ID10SolarSystem6", (ImageView) findViewById(R.id.imageViewSaturn));
        ivSolarSystemObjects.put("ID10SolarSystem7", (ImageView) findViewById(R.id.imageViewUranus));
        ivSolarSystemObjects.put("ID10SolarSystem8", (ImageView) findViewById(R.id.imageViewNeptune));
        ivSolarSystemObjects.put("ID10SolarSystem9", (ImageView) findViewById(R.id.imageViewPluto));

        // Only these seven types have a toggle; getAdapter reads the checked state from this map
        // for each type it queries.
        toggleButtons.put(CelestialObjectFactory.Type.Star,(SearchToggleButton) findViewById(R.id.toggleButtonStars));
        toggleButtons.put(CelestialObjectFactory.Type.DeepSky,(SearchToggleButton) findViewById(R.id.toggleButtonDeepSky));
        toggleButtons.put(CelestialObjectFactory.Type.Comet,(SearchToggleButton) findViewById(R.id.toggleButtonComets));
        toggleButtons.put(CelestialObjectFactory.Type.MinorPlanet,(SearchToggleButton) findViewById(R.id.toggleButtonMinorPlanets));
        toggleButtons.put(CelestialObjectFactory.Type.Constellation,(SearchToggleButton) findViewById(R.id.toggleButtonConstellations));
        toggleButtons.put(CelestialObjectFactory.Type.MeteorShower,(SearchToggleButton) findViewById(R.id.toggleButtonMeteorShowers));
        toggleButtons.put(CelestialObjectFactory.Type.SolarSystem,(SearchToggleButton) findViewById(R.id.toggleButtonSolarSystem));

        setSolarSystemClickListeners();

        editTextSearch.requestFocus();
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                startSearch(false);
            }
        });

        ImageView imageViewSearch = (ImageView) findViewById(R.id.imageViewSearch);
        imageViewSearch.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                // A second tap with unchanged text does not search again; it collapses every group
                // and hides the keyboard, so the user sees the group headers.
                if(lastSuggestion != null && lastSuggestion.equals(editTextSearch.getText().toString()))
                {
                    for(int i = 0; i < adapter.getGroupCount(); i++)
                        listView.collapseGroup(i);
                    hideKeyboard(editTextSearch);
                }
                else
                    startSearch(true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    hideKeyboard(editTextSearch);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        setOnListViewItemClickListener();

        // Must exist before the first startSearch, because startSearch clears it and the tasks
        // merge into it.
        adapter = new CelestialObjectAdapter(this,model.getDatePosition());

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            String suggestion = b.getString(SUGGESTION);
            if(suggestion != null) {
                // setText already fires the watcher and starts a search; the explicit call below
                // cancels those tasks and starts new ones for the same text.
                editTextSearch.setText(suggestion);
                editTextSearch.append("");
                startSearch(false);
            }

            // An ON_ITEM_CLICK extra overrides the default ObjectDialog, for example so a caller
            // can get a picked object back for its favourites list.
            OnItemClick onItemClickTmp = (OnItemClick) b.getSerializable(ON_ITEM_CLICK);
            if(onItemClickTmp != null)
                onItemClick = onItemClickTmp;
        }

        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    private void setSolarSystemClickListeners()
    {
        for(Iterator<Entry<String,ImageView>> iter = ivSolarSystemObjects.entrySet().iterator(); iter.hasNext();)
        {
            Entry<String,ImageView> entry = iter.next();
            final String objectID = entry.getKey();
            entry.getValue().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setOnClickAction(CelestialObjectFactory.getCelestialObject(CelestialObjectSearchActivity.this,objectID));
                }
            });
        }
    }

    /**
     * The fromButton argument does not change what happens; every call searches all types.
     * Example: typing "ve" cancels the tasks started for "v" and starts new ones for "ve", so
     * stale results are never merged into the cleared adapter.
     */
    public void startSearch(boolean fromButton)
    {
        adapter.clear();
        for(Type type : Type.values()) {

            if(ucts.get(type) != null)
                ucts.get(type).cancel(true);

            UpdateContentTask uct = new UpdateContentTask(type,editTextSearch.getText().toString());
            ucts.put(type,uct);
            uct.execute();
        }

    }

    /**
     * On the first call every toggle is unchecked and the tapped one is checked again, narrowing
     * the search to that category. After that each tap only reruns the search with whatever states
     * the toggles now have. The view passed must be a ToggleButton.
     */
    public void uncheckAll(View v)
    {
        if(allChecked)
        {
            Iterator<SearchToggleButton> iter = toggleButtons.values().iterator();
            while(iter.hasNext())
            {
                SearchToggleButton button = iter.next();
                button.getToggleButton().setChecked(false);
            }
            ((ToggleButton)v).setChecked(true);
        }

        allChecked = false;

        startSearch(false);

    }

    protected void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Runs on the task's background thread. It builds a fresh adapter and lets the type's manager
     * fill it, passing along whether that type's toggle is checked. Example: for Comet,
     * CometDataBaseManager gets the comet toggle's state. Types without a case return an empty
     * adapter.
     */
    protected CelestialObjectAdapter getAdapter(Type type,String suggestion)
    {
        CelestialObjectAdapter adapter = new CelestialObjectAdapter(this, model.getDatePosition());

        switch (type) {
            case Star:
                StarsDataBaseManager.getAdapterFromSuggestion(CelestialObjectSearchActivity.this,suggestion,adapter,toggleButtons.get(Type.Star).getToggleButton().isChecked());
                break;
            case Constellation:
                StarsDataBaseManager.getConstellationAdapterFromSuggestion(CelestialObjectSearchActivity.this, suggestion, adapter, toggleButtons.get(Type.Constellation).getToggleButton().isChecked());
                break;
            case DeepSky:
                DeepSkyDataBaseManager.getAdapterFromSuggestion(CelestialObjectSearchActivity.this, suggestion, adapter, toggleButtons.get(Type.DeepSky).getToggleButton().isChecked());
                break;
            case Comet:
                CometDataBaseManager.getAdapterFromSuggestion(CelestialObjectSearchActivity.this, suggestion, adapter, toggleButtons.get(Type.Comet).getToggleButton().isChecked());
                break;
            case MinorPlanet:
                MinorPlanetDataBaseManager.getAdapterFromSuggestion(CelestialObjectSearchActivity.this, suggestion, adapter, toggleButtons.get(Type.MinorPlanet).getToggleButton().isChecked());
                break;
            case MeteorShower:
                MeteorShowerDataBaseManager.getAdapterFromSuggestion(CelestialObjectSearchActivity.this, suggestion, adapter, toggleButtons.get(Type.MeteorShower).getToggleButton().isChecked());
                break;
            case SolarSystem:
                SolarSystemObjectSearcher.getAdapterFromSuggestion(CelestialObjectSearchActivity.this, suggestion, adapter, toggleButtons.get(Type.SolarSystem).getToggleButton().isChecked());
                break;
            default:
                break;
        }
        return adapter;
    }

    protected void setOnListViewItemClickListener()
    {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The child is taken from the adapter currently set on the list, which is the
                // shared adapter the tasks merge into.
                CelestialObject co = (CelestialObject) listView.getExpandableListAdapter().getChild(groupPosition, childPosition);
                setOnClickAction(co);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }

    /**
     * AddToFavorites finishes at once with the object id, while ObjectDialog first shows the
     * information dialog and only finishes if one of its buttons is pressed.
     */
    private void setOnClickAction(CelestialObject co)
    {
        switch (onItemClick) {
            case AddToFavorites:
                Intent returnIntent = new Intent();
                returnIntent.putExtra(RETURN_OBJECT_ID,co.getObjectId());
                returnIntent.putExtra(TASK,ADD_TO_FAVORITES);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case ObjectDialog:
                returnCelestialObjectIntent(co);
                break;
        }
    }

    /**
     * Both buttons return only the object id; the receiver rebuilds the object from it in
     * handleSearchResult.
     */
    private void returnCelestialObjectIntent(final CelestialObject celestialObject)
    {
        ObjectInformationDialogSkyView objectInformationDialog = new ObjectInformationDialogSkyView(this,model,controller);
        objectInformationDialog.setOnButtonClickedListener(new ObjectInformationDialogSkyView.OnButtonClickedListener() {

            @Override
            public void onCenterClicked() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(RETURN_OBJECT_ID, celestialObject.getObjectId());
                returnIntent.putExtra(TASK,CENTER_OBJECT);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onFindMeClicked() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(RETURN_OBJECT_ID, celestialObject.getObjectId());
                returnIntent.putExtra(TASK,FIND_OBJECT);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        objectInformationDialog.show(celestialObject);
    }

    /**
     * Static, so the screen that started the search can call it with its own model and controller
     * from its result handler. A null Intent, for example when the search was left without
     * choosing, does nothing.
     */
    public static void handleSearchResult(Context context,Intent data,DatePositionModel model,DatePositionController controller)
    {
        if(data != null)
        {
            CelestialObject co = CelestialObjectFactory.getCelestialObject(context, data.getStringExtra(RETURN_OBJECT_ID));
            String task = data.getStringExtra(TASK);

            if(task.equals(CENTER_OBJECT))
            {
                controller.setCurrentlySelectedCelestialObject(co);
                new DateSelectionDialogShowMap(context,model.getDatePosition(),model.getDatePosition(),model.getDatePosition(),co,co.getName(context),
                        context.getString(R.string.showObjectInMap),1,model,controller);
            }
            else if(task.equals(FIND_OBJECT))
            {
                controller.setCurrentlySelectedCelestialObject(co);
                // Sets projection mode 1 before asking the controller to find the object, so the
                // find always runs in that mode.
                controller.setProjectionMode(1);
                controller.onFindMeButtonClicked(context,co);
            }
            else if(task.equals(ADD_TO_FAVORITES))
            {
                 // Uses the same favourites container singleton that other screens read, so the
                 // object is added there directly.
                 FavoriteCelestialObjectsContainer.getInstance(context, false).addCelestialObject(context, co);
            }
        }
    }

    /**
     * One task per object type. Its fields hold the query text as it was when the task was
     * created, so a later edit does not change what this task searches for.
     */
    private class UpdateContentTask extends AsyncTask<Void, Void, CelestialObjectAdapter> {
        private String suggestion;
        private Type type;

        private UpdateContentTask(Type type,String suggestion) {
            this.suggestion = suggestion;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Types with no toggle in the map get no progress bar.
            if(toggleButtons.containsKey(type))
                toggleButtons.get(type).showProgressBar(true);
        }

        @Override
        protected CelestialObjectAdapter doInBackground(Void... voids) {
            return getAdapter(type,suggestion);
        }

        @Override
        protected void onPostExecute(CelestialObjectAdapter result) {
            // The progress bar is hidden before the cancel check, so a finished task always clears
            // the bar for its type.
            if(toggleButtons.containsKey(type))
                toggleButtons.get(type).showProgressBar(false);

            if(!isCancelled()) {

                adapter.add(result);

                // The group index is looked up by type after merging. If this type has no group in
                // the adapter, indexOf gives -1 and nothing is expanded.
                int groupIndex = adapter.getCelestialObjectTypes().indexOf(type);
                if(groupIndex >= 0)
                    listView.expandGroup(groupIndex);

                lastSuggestion = suggestion;
            }
        }
    }
}
