/*
 * Fills a single-column table with a short stored description per object and tints each row by the
 * object's altitude. updateContent either redraws from the cached MyData or starts an
 * UpdateContentTask. The task runs computeData off the UI thread, and its onPostExecute stores the
 * result and calls updateContentInUi. The fields myData, uct and datePosition are shared by these
 * steps, and each new task cancels the previous one so only the latest result reaches the table.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.database.DescriptionsDataBaseManager;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

public class DescriptionView extends ObjectListTableBasis {
    /**
     * Result of the last finished task; it is null before the first one and while a computation is
     * pending, which forces the next updateContent to start a task.
     */
    private MyData myData = null;
    /**
     * The running or most recent task, cancelled when a newer one replaces it.
     */
    private UpdateContentTask uct = null;
    
    public DescriptionView(Context context, TableView table,
            DatePositionModel model,
            DatePositionController controller)
    {
        super(context, R.string.Description, table, model, controller);
    }
    
    public DescriptionView(Context context) {
        super(context, R.string.Description);
    }
    
    @Override
    protected void initializeTable(boolean initialize) {
        super.initializeTable(initialize);
        SpannableStringCollection spannableUpperHeader = new SpannableStringCollection(context);
        // The single header column is titled with the view's own name.
        spannableUpperHeader.add(context.getString(R.string.Description));
        
        tableView.setPadding(4, 4, 4, 4);
        // Descriptions are free text, so cells are left-aligned and stretched to the row width,
        // and the layout uses the small cell text style.
        tableView.setCellGravity(Gravity.LEFT);
        tableView.setHorizontalFieldPadding(4);
        tableView.setCellFillWidth();
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), spannableUpperHeader, rowHeaderTextStyle, R.style.TextViewTableCellSmall, celestialObjectListBasisFiltered.getImageResources(), null);

        int row = 1;
        for(final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            tableView.trObject[row++].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onObjectClickedListener.onClick(context, celestialObject, model, controller);
                }
            });
        }
    }
    
    @Override
    public void updateContent(DatePosition datePosition,
            CelestialObjectListBasis celestialObjectList,
            PreviousNextButtons previousNextButtons, 
            boolean initialize, boolean restoreInstanceState, boolean updatePositions) {
        super.updateContent(datePosition, celestialObjectList, previousNextButtons, initialize, restoreInstanceState, updatePositions);

        // Data is recomputed when the object list, date or location changed or nothing has been
        // computed yet. Otherwise the cached result is redrawn without starting a task.
        if((objectListChanged || myData == null || !datePosition.equals(this.datePosition)) == false) {
            // Nothing relevant changed, so the stored results are drawn again without touching the
            // background thread.
            updateContentInUi(myData);
        } else {
            // computeData() reads this field, not the argument, so it must be set before the task
            // starts.
            this.datePosition = datePosition.copy();
            
            // The progress bar stays on until a task that was not cancelled finishes.
            showProgressBarListener.showProgressBar(true);
            
            if(uct != null) {
                // cancel(true) may interrupt the older computation; its result is then not drawn.
                uct.cancel(true);
            }
            // Cleared so that a call arriving before the new task ends also recomputes instead of
            // drawing old values.
            myData = null;
            
            uct = new UpdateContentTask();
            uct.execute();
        }
    }
    
    /**
     * Runs on the background thread and builds three parallel lists with one entry per filtered
     * object, in list order, so index i matches table row i+1.
     */
    private MyData computeData() {
        MyData md = new MyData();
        Coordinates3D topocentricHorizontalCoordinates = new Coordinates3D();

        for(CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            Coordinates3D topocentricEquatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, topocentricEquatorialCoordinates, topocentricHorizontalCoordinates);
            
            md.alt.add(topocentricHorizontalCoordinates.getAltitude());
            // Looked up by object id; a null or empty result is shown as a dash when drawing.
            md.description.add(DescriptionsDataBaseManager.getShortDescriptionFromObjectID(context, celestialObject.getObjectId()));
            // True when the object never rises above altitude 0 at the stored location.
            md.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), topocentricEquatorialCoordinates, 0.0));
       }

       // copy wraps the same three lists in a new MyData.
       return md.copy();
    }
    
    /**
     * Runs on the UI thread and reads index row-1 for table row row, so myData must have been
     * computed from the same filtered list the table shows.
     */
    void updateContentInUi(MyData myData) {
        int row = 1;
        
        for(CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            if((myData.description.get(row-1) != null) && (myData.description.get(row-1).length() > 0)) {
                tableView.field[row][0].setText(myData.description.get(row-1));
            } else {
                tableView.field[row][0].setText("-");
            }
            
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
     * Per-object results kept in parallel lists indexed by the object's position in the filtered
     * list.
     */
    protected class MyData {
        public ArrayList<Double> alt;
        public ArrayList<String> description;
        public ArrayList<Boolean> isNeverVisible;

        public MyData() {
            this.alt = new ArrayList<Double>();
            this.description = new ArrayList<String>();
            this.isNeverVisible = new ArrayList<Boolean>();

        }
              
        public MyData(ArrayList<String> description, ArrayList<Double> alt, ArrayList<Boolean> isNeverVisible) {
            this.alt = alt;
            this.description = description;
            this.isNeverVisible = isNeverVisible;
        }

        protected MyData copy() {
            return new MyData (description, alt, isNeverVisible);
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
                DescriptionView.this.myData = result;
                if(result != null) {
                    updateContentInUi(result);
                }
                showProgressBarListener.showProgressBar(false);
            }
        }
    }
}
