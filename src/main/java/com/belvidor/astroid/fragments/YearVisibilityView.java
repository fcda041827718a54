/*
 * Shows the filtered celestial objects as a table in which every row carries a YearVisibilityBar
 * and is tinted by the object's current altitude. initializeTable builds the rows and attaches a
 * scroll listener that updates only the bars near the visible area and cancels the others. It then
 * calls addVisibilityBars, which reuses a calculator from the previous build when the same object
 * is still listed. updateContent stores the date and position that the scroll listener passes to
 * the bars, and sets each row's tint and bar time paint. Bars are indexed from 0 while their table
 * rows start at 1.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TableRow;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.draw.YearVisibilityBar;
import com.belvidor.astroid.draw.YearVisibilityBarCalculator;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Year visibility table with a visibility bar for each celestial object
 */
public class YearVisibilityView extends ObjectListTableBasis {
	
	/**The visibility bars*/
	private List<YearVisibilityBar> visibilityBars=new ArrayList<YearVisibilityBar>();
	
	/**Visibility plot calculators of each celestial object*/
	private List<YearVisibilityBarCalculator> visibilityBarCalculators=new ArrayList<YearVisibilityBarCalculator>();
	
	/**
	 * Multiplied by display density in addVisibilityBars, so 60 becomes 120 pixels at density 2.
	 */
	private final int BAR_HEIGHT=60;
	
	/**Category identifier*/
	public static final String VIS="VIS";
	
	/**Instanciates this class with the selected context*/
	public YearVisibilityView(Context c) {
		super(c, R.string.YearVisibility);
	}
	
	/**Instanciates this class with the selected context and the table view*/
	public YearVisibilityView(Context context,
			TableView tableView, CelestialObjectListBasis
			celestialObjectListBasis, DatePositionModel model, DatePositionController controller) {
		super(context, R.string.YearVisibility, tableView, model, controller);
	}

	@Override
	protected void initializeTable(boolean initializedLastTime) {
		super.initializeTable(initializedLastTime);
		
		SpannableStringCollection colNames=new SpannableStringCollection(context);
		colNames.add("");
		
        tableView.setPadding(4, 4, 4, 4);
        tableView.setVerticalFieldPadding(2);
        tableView.setNoColums(true);
        /**Set row height*/
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(),
        					colNames, rowHeaderTextStyle, cellTextStyle,
        					celestialObjectListBasisFiltered.getImageResources(), null);
        int i=1;
        for(final CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){
        	
            tableView.trObject[i].setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onObjectClickedListener.onClick(context, co, model, controller);
                }
            });
        	i++;
	    }
		
		/**Update the view on scroll*/
		tableView.setOnScrollListener(new TableView.OnScrollListener() {
			
			@Override
			public void onScroll(float scrollTop, float scrollBottom, float rowHeight) {
				// Turns scroll offsets into bar indices with one row of margin on each side:
				// scrollTop 250, scrollBottom 600 and rowHeight 100 give 1 and 7, and with
				// numObjects 5 the clamp below leaves bars 1 to 4 updated and bar 0 cancelled.
				int visibleViewAboveIndex=(int)(scrollTop/rowHeight-1);
				int visibleViewBelowIndex=(int)(scrollBottom/rowHeight+1);
			
				try{
			
					if(visibleViewAboveIndex<0) visibleViewAboveIndex=0;
					if(visibleViewBelowIndex>numObjects) visibleViewBelowIndex=numObjects;
					
					// Any exception thrown in these three loops is caught and ignored.
					for(int i=0;i<visibleViewAboveIndex;i++){
						visibilityBars.get(i).cancel();
					}
					for(int i=visibleViewAboveIndex;i<visibleViewBelowIndex;i++){
						visibilityBars.get(i).update(datePosition);
					}
					for(int i=visibleViewBelowIndex;i<numObjects;i++){
						visibilityBars.get(i).cancel();
					}
				}
				catch(Exception e){
				}
			}
		});

        // Runs after setLayout, because the bars are added to the rows it created.
        addVisibilityBars();
	}
	
	private void addVisibilityBars(){
		
		/**Row height in pixels*/
        float scale = context.getResources().getDisplayMetrics().density;
		int barRowHeightPixels=(int) (scale * BAR_HEIGHT);
		
		/**First clear view*/
		visibilityBars.clear();
		
		/**Add views to the new rows*/
		for(int i=0; i<numObjects; i++){
			// A new bar is made for every object and added to row i+1 at full width and scaled
			// height; only calculators carry over from the previous build.
			visibilityBars.add(new YearVisibilityBar(context, model, controller));
			tableView.trObject[i+1].addView(visibilityBars.get(i), TableRow.LayoutParams.MATCH_PARENT, barRowHeightPixels);
		}

		/**Set calculators for each visibility bar*/
		int i=0;
		for(CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){
			boolean calculatorFound=false;
			
			/**Search calculator with same celestial object*/
			for(YearVisibilityBarCalculator cal:visibilityBarCalculators){
				// The matching calculator is handed over and removed from the pool; the break
				// right after the removal ends the for-each before its iterator is used again,
				// which would throw ConcurrentModificationException.
				if(co.equals(cal.getCelestialObject())){
					calculatorFound=true;
					
					visibilityBars.get(i).setCalculator(cal);

					/**Remove already used calculator*/
					visibilityBarCalculators.remove(cal);
					break;
				}
			}
			
			/**Take new calculator, if no calculator with same celestial object was found*/
			if(!calculatorFound){
				// Objects with no stored calculator get a new one.
				visibilityBars.get(i).setCalculator(new YearVisibilityBarCalculator(context, co, 15));
			}
			i++;
		}
		
		/**Add left calculators to list for later reuse*/
		visibilityBarCalculators.clear();
		// The pool is rebuilt from the calculators now on the bars, so those of objects no longer
		// listed are dropped and the next call can reuse the current ones.
		for(int j=0; j<numObjects; j++){
			visibilityBarCalculators.add(visibilityBars.get(j).getCalculator());
		}
	}
	
    @Override
    public void cancel(){
    	// Stops the bars at indices 0 to numObjects-1.
    	for(int i=0;i<numObjects;i++){
    		visibilityBars.get(i).cancel();
    	}
    }
	
	@Override
	public void updateContent(DatePosition datePosition,
			CelestialObjectListBasis celestialObjectList,
			PreviousNextButtons previousNextButtons, boolean showPreviousNextButtons,
                              boolean showAddButton, boolean showHelpText) {
		
		super.updateContent(datePosition, celestialObjectList, previousNextButtons,
                showPreviousNextButtons, showAddButton, showHelpText);
		
		// Stored without copying; the scroll listener passes this field to the bars it updates.
		this.datePosition=datePosition;
		
		// Object rows start at table index 1, so the matching bar is at i-1.
		int i=1;
		Coordinates3D azAlt=new Coordinates3D();
		for(CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){
			boolean neverVisibleObject=false;
			Coordinates3D ce=co.getTopocentricEquatorialCoordinates(datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, ce, azAlt);
			
			/**Highlight rows of objects being visible (above horizon)*/
			if(azAlt.getAltitude()<co.geth0()){
				/**Does the object always stay below the horizon?*/
				neverVisibleObject=Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), ce, 0d);
            	// Only checked when the altitude is below geth0(); isAlwaysBelowHorizon with
            	// horizon altitude 0 chooses between the always-below and the below gradient.
            	if(neverVisibleObject){
        			tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
            	}
            	else{
    				tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
            	}
            	// The bar's time paint follows the same above/below choice as the row tint.
            	visibilityBars.get(i-1).setTimePaintBelowHorizon();
			}
			else{
				tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
				visibilityBars.get(i-1).setTimePaintAboveHorizon();
			}
			
            // Reattached on every update for row i and its object.
            TableLongClickSetter.setLongClickDialog(context, tableView, i, co);

			i++;
	    }
	}
}
