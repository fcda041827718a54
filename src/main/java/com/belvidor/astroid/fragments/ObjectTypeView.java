package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

/**
 * Table rows here are 1-based: row i belongs to the filtered list entry i-1, in list order.
 */
public class ObjectTypeView extends ObjectListTableBasis {

    private MyData myData = null;
    private UpdateContentTask uct = null;

    public ObjectTypeView(Context context) {
        super(context, R.string.Type);
    }

    public ObjectTypeView(Context context, TableView tableView, DatePositionModel model, DatePositionController controller) {
        super(context, R.string.Type, tableView, model, controller);
    }

    @Override protected void initializeTable(boolean initialize) {

        super.initializeTable(initialize);

        final SpannableStringCollection columnNames = new SpannableStringCollection(context);

        columnNames.add(context.getString(R.string.Type));

        tableView.setPadding(4, 4, 4, 4);

        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));

        tableView.setLayout(

            celestialObjectListBasisFiltered.getRowsNames(),
            columnNames,

            rowHeaderTextStyle,
            cellTextStyle,

            celestialObjectListBasisFiltered.getImageResources(),

            null);

        // Starts at 1 to match the 1-based table rows; the listener for each row captures that
        // row's object.
        int i=1;

            //Add listeners to the rows with the celestial objects. Short press on row => open object detail. Table data are not clickable.
            for (final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {

                tableView.trObject[i].setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onObjectClickedListener.onClick(context, celestialObject, model, controller);
                    }
                } );

                i++;
            }

            //Sort celestial objects if user touches on column header
            tableView.setOnSortColumnListener(new TableView.OnSortColumnListener() {

                @Override
                public void onSortColumn(int colNumber) {

                    //Sort list of celestial objects
                    if ( colNumber==0 ) //Set user selected sort order for type
                        celestialObjectListOriginal
                                .getCelestialObjects()
                                .sortByType( context, tableView.getSortFlag(colNumber) );

                    //Clear sort flags of fragment.
                    onSortListener.clearSortFlags();

                    //Transfer sort flags of table to fragment
                    sortFlags = tableView.getSortFlags();

                    //Recalculate table data
                    updateContent ( datePosition, celestialObjectListOriginal, previousNextButtons, ObjectTypeView.this.initialize, useFilter, false );
                }
            });
    }

    @Override
    public void updateContent ( DatePosition datePosition, CelestialObjectListBasis celestialObjectListOriginal, PreviousNextButtons previousNextButtons, boolean initialize, boolean useFilter, boolean timeChanged ) {

        super.updateContent ( datePosition, celestialObjectListOriginal, previousNextButtons, initialize, useFilter, timeChanged );

        //If object list, date and location have not changed and data exist, show previous data
        if ( !objectListChanged && myData!=null && datePosition.equals(this.datePosition) ) {
            updateContentInUi(myData);
            return;
        }

        // Stored as a copy so the background task reads its own instance, not the caller's.
        this.datePosition = datePosition.copy();

        // Hidden again only by a task that finishes without being cancelled.
        showProgressBarListener.showProgressBar(true);

        // Cancels the previous task so only the newest result reaches the table.
        if (uct != null) {
            uct.cancel(true);
        }
        myData = null;

        uct = new UpdateContentTask();
        uct.execute();
    }

    //Compute visibility of all celestial objects in the filtered list for the currently selected date and position
    private MyData computeData ( ) {

        // Filled locally and returned only after the loop, so the field never holds
        // a half-built result.
        final MyData myData = new MyData();

        // Reused for every object; getAzAltFromRADec overwrites it, so the altitude is read right
        // after each call.
        Coordinates3D horizontalSystem = new Coordinates3D();

        for ( CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects() ) {

            Coordinates3D equatorialSystem = celestialObject.getTopocentricEquatorialCoordinates( datePosition );

            Ephemeris.getAzAltFromRADec( datePosition, equatorialSystem, horizontalSystem );

            myData.alt.add(horizontalSystem.getAltitude());

            myData.type.add (celestialObject.getBasisObject().getTypeName(context));

            // The three lists stay parallel: index k holds the type, altitude and never-visible
            // flag of the k-th filtered object.
            myData.isNeverVisible.add(
                   Ephemeris.isAlwaysBelowHorizon(
                        datePosition.getGeoLocation(), equatorialSystem, 0));
        }

        return myData.copy();
    }

    /**
     * Expects myData to have one entry per filtered object, in the same order as computeData()
     * produced them.
     */
    void updateContentInUi ( MyData myData ) {

        int i=1;

        for ( CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects() ) {

            //Display data in the texts of the current row
            //Type
            tableView.field[i][0].setText( myData.type.get(i-1) );

            //Determine the background of the row
            if  (myData.alt.get(i-1) < celestialObject.geth0() ) { //If the object is not visible

                if ( myData.isNeverVisible.get(i-1).booleanValue() ) //If the object is never visible, set always-below-horizon background for the row.
                    tableView.trObject[i].setBackgroundDrawable( context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
                else //Set below-horizon background for the row
                    tableView.trObject[i].setBackgroundDrawable( context.getResources().getDrawable(R.drawable.gradient_below_horizon));
            }
            else //If the object is visible, set above-horizon background for the row.
                tableView.trObject[i].setBackgroundDrawable( context.getResources().getDrawable(R.drawable.gradient_above_horizon));

            TableLongClickSetter.setLongClickDialog( context, tableView, i, celestialObject );

            i++;
        }

    }

    /**
     * This class defines the data that is computed and displayed in this Fragment
     */
    protected class MyData {

        //Object type
        public ArrayList<String> type;

        //Altitude
        public ArrayList<Double> alt;
        //True if the object is always below the horizon at the selected date/geo location
        public ArrayList<Boolean> isNeverVisible;

        //Initialize the ArrayList contained in this class
        public MyData() {

            type = new ArrayList<String>();
            alt = new ArrayList<Double>();
            isNeverVisible = new ArrayList<Boolean>();
        }

        //Set the ArrayLists contained in this class
        public MyData( ArrayList<String> type, ArrayList<Double> alt, ArrayList<Boolean> isNeverVisible) {

            this.alt = alt;
            this.type = type;
            this.isNeverVisible = isNeverVisible;
        }

        //Copy this class
        protected MyData copy() {

            // The new instance refers to the same three lists; no list contents are duplicated.
            return new MyData( type, alt, isNeverVisible );
        }
    }

    /**
     * This class computes and sets the content of the table
     */
    private class UpdateContentTask extends AsyncTask<Void, Void, MyData> {

        @Override
        protected MyData doInBackground( Void... params ) {

            return computeData();
        }

        @Override
        protected void onPostExecute( MyData result ) {

            // A cancelled task leaves the progress bar shown; the task that replaced it hides it.
            if (!isCancelled()) {

                ObjectTypeView.this.myData = result;
                if ( result!= null)
                    updateContentInUi(result);

                showProgressBarListener.showProgressBar(false);
            }
        }
    }


}
