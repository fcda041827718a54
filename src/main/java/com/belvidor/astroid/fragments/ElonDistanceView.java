/*
 * Shows elongation, distance and distance from the Sun for each listed object in a three-column
 * sortable table, with rows tinted by altitude. updateContent either redraws the cached MyData, or
 * cancels any running UpdateContentTask and starts a new one. That task runs computeData in the
 * background, and its onPostExecute stores and draws the result. Sorting a column reorders the
 * original object list and then calls updateContent again, so the table is rebuilt in the new
 * order.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

public class ElonDistanceView extends ObjectListTableBasis {
    /**
     * Result of the last finished task; null before the first one and while a computation is
     * pending.
     */
    private MyData myData = null;
    /**
     * The running or most recent task, cancelled when a newer one replaces it.
     */
    private UpdateContentTask uct = null;
    
    public ElonDistanceView(Context context, TableView table,
            DatePositionModel model,
            DatePositionController controller)
    {
        super(context, R.string.ElonDistanceMagView, table, model, controller);
    }
    
    public ElonDistanceView(Context context) {
        super(context, R.string.ElonDistanceMagView);
    }
    
    @Override
    protected void initializeTable(boolean initialize) {
        super.initializeTable(initialize);
        SpannableStringCollection spannableUpperHeader = new SpannableStringCollection(context);
        // Header order fixes the column numbers: 0 is elongation, 1 is distance and 2 is distance
        // from the Sun. The sort switch and updateContentInUi use the same indices.
        spannableUpperHeader.add(PhysicalDataTableField.Elongation);
        spannableUpperHeader.add(PhysicalDataTableField.Distance);
        spannableUpperHeader.add(PhysicalDataTableField.DistanceSun);
        tableView.setPadding(4, 4, 4, 4);
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), spannableUpperHeader, rowHeaderTextStyle, cellTextStyle, celestialObjectListBasisFiltered.getImageResources(), null);

        int row = 1;
        for(final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            tableView.trObject[row++].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onObjectClickedListener.onClick(context, celestialObject, model, controller);
                }
            });
        }
        
        tableView.setOnSortColumnListener(new TableView.OnSortColumnListener() {
            @Override
            public void onSortColumn(int column) {
                // Sorts the unfiltered original list for the current date, in the direction given
                // by the column's sort flag; any other column number leaves the order unchanged
                // but still refreshes.
                switch(column) {
                    case 0:
                        celestialObjectListOriginal.getCelestialObjects().sortByElongation(datePosition, tableView.getSortFlag(column));
                        break;
                    case 1:
                        celestialObjectListOriginal.getCelestialObjects().sortByDistance(datePosition, tableView.getSortFlag(column));
                        break;
                    case 2:
                        celestialObjectListOriginal.getCelestialObjects().sortByDistanceSun(datePosition, tableView.getSortFlag(column));
                        break;
                    default:
                        break;
                }
                
                // Sort flags held through onSortListener are cleared, then this table's own flags
                // are saved in sortFlags.
                onSortListener.clearSortFlags();
                sortFlags = tableView.getSortFlags();
                // Redraws from the reordered original list, passing useFilter in the
                // restoreInstanceState position and false for updatePositions.
                updateContent(datePosition, celestialObjectListOriginal, previousNextButtons, initialize, useFilter, false);
            }   
        });
    }
    
    @Override
    public void updateContent(DatePosition datePosition,
            CelestialObjectListBasis celestialObjectList,
            PreviousNextButtons previousNextButtons, 
            boolean initialize, boolean restoreInstanceState, boolean updatePositions) {
        super.updateContent(datePosition, celestialObjectList, previousNextButtons, initialize, restoreInstanceState, updatePositions);

        // Recomputes when the list changed, no result is cached, no date is stored yet, or the
        // date differs; otherwise the cached result is drawn again.
        if((objectListChanged || myData == null || this.datePosition == null || !this.datePosition.equals(datePosition)) == false) {
            updateContentInUi(myData);
        } else {
            // Stored both for the equality check on the next call and as the position computeData()
            // uses.
            this.datePosition = datePosition.copy();
            
            // The progress bar stays on until a task that was not cancelled finishes.
            showProgressBarListener.showProgressBar(true);
            
            if(uct != null) {
                uct.cancel(true);
            }
            // Cleared so that a call arriving before the new task ends also recomputes.
            myData = null;
            
            uct = new UpdateContentTask();
            uct.execute();
        }
    }
    
    /**
     * Runs on the background thread and fills five parallel lists, one entry per filtered object
     * in list order, so index i matches table row i+1.
     */
    private MyData computeData() {
        MyData md = new MyData();
        Coordinates3D topocentricHorizontalCoordinates = new Coordinates3D();

        for(CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            Coordinates3D topocentricEquatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, topocentricEquatorialCoordinates, topocentricHorizontalCoordinates);
            
            md.alt.add(topocentricHorizontalCoordinates.getAltitude());
            md.distance.add(celestialObject.getDistanceAU());
            md.distanceSun.add(celestialObject.getSolarDistanceAU());
            // Math.toDegrees treats the elongation as radians; for example, 1.0 becomes about
            // 57.3.
            md.elongation.add(Math.toDegrees(celestialObject.getElongation()));
            // True when the object never rises above altitude 0 at the stored location.
            md.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), topocentricEquatorialCoordinates, 0.0));
       }
       
       // doInBackground returns this as the task result.
       return md;
    }
    
    /**
     * Runs on the UI thread and reads index row-1 for table row row, so myData must match the
     * filtered list the table shows.
     */
    void updateContentInUi(MyData myData) {
        int row = 1;
        
        for(CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            // Elongation comes from the computed data, while both distance columns are read from
            // the object when drawing, with 2 as the decimals argument.
            tableView.field[row][0].setTextElongation(myData.elongation.get(row-1), 0);
            tableView.field[row][1].setTextDecimals(celestialObject.getDistanceAU(), 2);
            tableView.field[row][2].setTextDecimals(celestialObject.getSolarDistanceAU(), 2);
            
            // Rows below the object's geth0 altitude get a below-horizon gradient, which is the
            // always-below one only for objects that never rise; all others get the above-horizon
            // gradient.
            if(myData.alt.get(row-1) < celestialObject.geth0()) {
                if(myData.isNeverVisible.get(row-1)) {
                    tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
                } else {
                    tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
                }
            } else {
                tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
            }

            TableLongClickSetter.setLongClickDialog(context, tableView, row, celestialObject);
            
            row++;
        }
    }
    
    /**
     * Per-object results in parallel lists indexed by the object's position in the filtered list.
     */
    protected class MyData {
        public ArrayList<Double> alt;
        public ArrayList<Double> elongation;
        public ArrayList<Double> distance;
        public ArrayList<Double> distanceSun;
        public ArrayList<Boolean> isNeverVisible;

        public MyData() {
            this.alt = new ArrayList<Double>();
            this.elongation = new ArrayList<Double>();
            this.distance = new ArrayList<Double>();
            this.distanceSun = new ArrayList<Double>();
            this.isNeverVisible = new ArrayList<Boolean>();
        }
              
        public MyData(ArrayList<Double> alt, ArrayList<Double> elongation, ArrayList<Double> distance, ArrayList<Double> distanceSun, ArrayList<Boolean> isNeverVisible) {
            this.alt = alt;
            this.distance = distance;
            this.elongation = elongation;
            this.distanceSun = distanceSun;
            this.isNeverVisible = isNeverVisible;
        }

        /**
         * copy wraps the same five lists in a new MyData.
         */
        protected MyData copy() {
            return new MyData (alt, elongation, distance, distanceSun, isNeverVisible);
        }
    }

    private class UpdateContentTask extends AsyncTask<Void, Void, MyData>
    {
        @Override
        protected MyData doInBackground(Void... args) {
            return computeData();
        }

        @Override
        protected void onPostExecute(MyData result) {
            // A task cancelled after being replaced neither stores its result nor hides the
            // progress bar, which belongs to the newer task.
            if(!isCancelled()) {
                ElonDistanceView.this.myData = result;
                if(result != null) {
                    updateContentInUi(result);
                }
                showProgressBarListener.showProgressBar(false);
            }
        }
    }
}
