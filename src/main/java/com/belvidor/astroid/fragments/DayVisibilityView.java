/*
 * Shows one horizontal visibility bar per listed object inside the object table, and tints each
 * row by whether the object is above its horizon limit at the current date and place.
 * initializeTable lays out the rows, wires the click and scroll listeners, then builds the bars.
 * updateContent later recolours the rows and switches each bar's time paint. Bar i always sits in
 * table row i+1, and the scroll listener only redraws bars near the visible window, using the
 * datePosition stored by updateContent.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.draw.VisibilityBar;
import com.belvidor.astroid.draw.VisibilityBarCalculator;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;
import java.util.List;

public class DayVisibilityView extends ObjectListTableBasis {
    public static final String VIS = "VIS";
    /**
     * Indexed like the filtered object list: bar i belongs to object i and is added to table row
     * i+1.
     */
    private List<VisibilityBar> visibilityBars = new ArrayList<VisibilityBar>();
    /**
     * Calculators kept from the previous build, so an object that stays in the list keeps its
     * already computed bar geometry; refilled at the end of addVisibilityBars.
     */
    private List<VisibilityBarCalculator> visibilityBarCalculators = new ArrayList<VisibilityBarCalculator>();
    /**
     * Bar height in density-independent pixels, converted to real pixels in addVisibilityBars.
     */
    private final int BAR_HEIGHT = 60;

    public DayVisibilityView(Context context, TableView table,
            CelestialObjectListBasis celestialObjectList,
            DatePositionModel model,
            DatePositionController controller)
    {
        super(context, R.string.DayVisibility, table, model, controller);
    }
    
    public DayVisibilityView(Context context) {
        super(context, R.string.DayVisibility);
    }
    
    @Override
    protected void initializeTable(boolean initialize) {
        super.initializeTable(initialize);

        SpannableStringCollection spannableHeader = new SpannableStringCollection(context);
        // A single empty header entry, because the row content is a bar rather than text columns.
        spannableHeader.add("");
        
        tableView.setVerticalFieldPadding(2);
        tableView.setNoColums(true);
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), spannableHeader, rowHeaderTextStyle, cellTextStyle, celestialObjectListBasisFiltered.getImageResources(), null);

        int row = 1;
        for(final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            // Object rows start at index 1 in trObject, matching the i+1 used when the bars are
            // attached; each listener captures its own object.
            tableView.trObject[row++].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onObjectClickedListener.onClick(context, celestialObject, model, controller);
                }
            });
        }
        
        tableView.setOnScrollListener(new TableView.OnScrollListener() {
            
            @Override
            public void onScroll(float dGetPos, float dMaxPos, float dCellHeight) {
                // Turns scroll offsets into a row range with one spare row on each side. Example:
                // dGetPos 300, dMaxPos 900 and cell height 100 give start 2 and end 10; a start of
                // -1 near the top is raised to 0 below, and end is capped at numObjects.
                int startCell = (int) ((dGetPos / dCellHeight) - 1.0f);
                int endCell = (int) ((dMaxPos / dCellHeight) + 1.0f);
                
                try {
                    if(startCell < 0) {
                        startCell = 0;
                    }
                    
                    if(endCell > numObjects) {
                        endCell = numObjects;
                    }
        
                    // Bars outside the window stop their pending drawing, so only about one screen
                    // of bars does work at a time.
                    for (int i = 0; i < startCell; i++) {
                        visibilityBars.get(i).cancel();
                    }
                    
                    for (int i = startCell; i < endCell; i++) {
                        // Uses the datePosition field that updateContent stores.
                        visibilityBars.get(i).update(datePosition);
                    }
    
                    for (int i = endCell; i < numObjects; i++) {
                        visibilityBars.get(i).cancel();
                    }
                } catch(Exception e) { }
            }

        });
        
        addVisibilityBars();
    }
    
    private void addVisibilityBars() {
        
        // Example: on a screen with density 2.0, the 60 dp bar is 120 px high.
        final int BAR_HEIGHT_PX = (int) (BAR_HEIGHT * context.getResources().getDisplayMetrics().density);
        
        // Old bars are dropped, and each new bar is attached to the table row after its own index.
        visibilityBars.clear();
        for(int i = 0; i < numObjects; i++) {
            visibilityBars.add(new VisibilityBar(context, null, model, controller));
            tableView.trObject[i+1].addView(visibilityBars.get(i), LayoutParams.FILL_PARENT, BAR_HEIGHT_PX);
        }

        
        /******************************************************************************************************************
         * Add visibility bar geometry calculators. Use a history of visibility geometry calculators in order not to
         * recalculate the geometry when adding or removing objects from the list.
         */
        int row = 0;
        for(CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            boolean found = false;
            
            // Iterate the backlog.
            for(VisibilityBarCalculator vbc : visibilityBarCalculators) {
                // Matching uses equals on the object; removing and then breaking at once keeps the
                // for-each from continuing over the list it has just changed.
                if(celestialObject.equals(vbc.getCelestialObject())) {
                    visibilityBars.get(row).setCalculator(vbc);
                    visibilityBarCalculators.remove(vbc);
                    
                    found = true;
                    break;
                }
            }
            
            if(!found) {
                // Objects with no stored calculator get a fresh one, whose geometry is computed
                // anew.
                visibilityBars.get(row).setCalculator(new VisibilityBarCalculator(context, celestialObject));
            }
            row++;
        }
        
        // The history is replaced by the calculators now in use, so calculators of objects no
        // longer listed are dropped and would be rebuilt if those objects return.
        visibilityBarCalculators.clear();
        for(int i = 0; i < numObjects; i++) {
            visibilityBarCalculators.add(visibilityBars.get(i).getCalculator());
        }
    }

    @Override
    public void cancel() {
        // Stops every bar, visible or not.
        for (int i = 0; i < numObjects; i++) {
            visibilityBars.get(i).cancel();
        }
    }

    @Override
    public void updateContent(DatePosition datePosition,
            CelestialObjectListBasis celestialObjectList,
            PreviousNextButtons previousNextButtons, 
            boolean initialize, boolean restoreInstanceState, boolean updatePositions) {
        super.updateContent(datePosition, celestialObjectList, previousNextButtons, initialize, restoreInstanceState, updatePositions);
        // Kept for the scroll listener, which hands it to each visible bar.
        this.datePosition = datePosition;
        
        int row = 1;
        // One output object is reused: getAzAltFromRADec writes each object's altitude into it in
        // turn.
        Coordinates3D topocentricHorizontalCoordinates = new Coordinates3D();
        
        for(CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            Coordinates3D topocentricEquatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, topocentricEquatorialCoordinates, topocentricHorizontalCoordinates);
            
            // Below its geth0 limit, the row is tinted as below the horizon. It gets the
            // always-below gradient only if the object never rises above altitude 0 at this
            // location, and the bar's time paint follows the same above/below split.
            if(topocentricHorizontalCoordinates.getAltitude() < celestialObject.geth0()) {
                if(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), topocentricEquatorialCoordinates, 0)) {
                    tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
                } else {
                    tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
                }
                
                // The bar index is row-1 because table rows count from 1.
                visibilityBars.get(row-1).setTimePaintBelowHorizon();
            } else {
                tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
                visibilityBars.get(row-1).setTimePaintAboveHorizon();
            }
            
            // The long-click dialog is set again for each row, so it matches the object now shown
            // there.
            TableLongClickSetter.setLongClickDialog(context, tableView, row, celestialObject);

            row++;
        }
    }   
}
