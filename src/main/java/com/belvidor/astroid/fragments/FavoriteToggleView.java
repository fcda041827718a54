/*
 * Shows the filtered celestial objects as table rows, each with a star toggler for favorite
 * status, and colors every row by the object's current position relative to the horizon.
 * initializeTable lays out the rows, attaches a click listener per row and then calls addTogglers
 * to add one FavoriteToggler per object. updateContent walks the same object list in the same
 * order to recolor rows and refresh each toggler. Both loops pair object i with table row i + 1
 * and toggler i, so the list's order and size must not change between the two calls.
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
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.OnFavoriteTogglerListener;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.FavoriteToggler;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles the favorite status of celestial objects. 
 */
public class FavoriteToggleView extends ObjectListTableBasis {

	/**
	 * Holds one toggler per object in list order, so index i belongs to table row i + 1;
	 * addTogglers clears and refills it on each table initialization.
	 */
	private List<FavoriteToggler> favoriteTogglers = new ArrayList<FavoriteToggler>();
	
	/**
	 * All togglers share this listener, which passes each toggle on to onFavoriteObjectToggled
	 * only when that listener is set.
	 */
	OnFavoriteTogglerListener onFavoriteTogglerListener = new OnFavoriteTogglerListener() {
		
		@Override
		public void onObjectToggled() {
			if (onFavoriteObjectToggled != null)
				onFavoriteObjectToggled.onObjectToggled();
		}
	};
	
	public FavoriteToggleView(Context context) {
		super(context, R.string.FavoriteTogglers);
	}
	
	public FavoriteToggleView(Context context, TableView tableView, CelestialObjectListBasis celestialObjectListBasisFiltered, DatePositionModel model, DatePositionController controller) {
		super(context, R.string.YearVisibility, tableView, model, controller);
	}
	
	@Override
	protected void initializeTable(boolean forceInitializationData) {
		super.initializeTable(forceInitializationData);
		
		SpannableStringCollection ssc = new SpannableStringCollection(context);
		ssc.add("");
		tableView.setPadding(4, 4, 4, 4);
		tableView.setVerticalFieldPadding(2);
		tableView.setNoColums(true);
		// Row height is capped at the dimension used for object list images, cast to whole pixels.
		tableView.setMaxRowHeightPixels((int) context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
		tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), ssc, rowHeaderTextStyle, cellTextStyle, celestialObjectListBasisFiltered.getImageResources(), null);
		// Object rows start at index 1.
		int row = 1;
		// The loop variable is final so each click listener captures its own object rather than
		// the last one.
		for (final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
            tableView.trObject[row].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// onObjectClickedListener is called without a null check, so it must be set
					// before any row can be clicked.
					onObjectClickedListener.onClick(context, celestialObject, model, controller);
				}
			});
            row++;
		}
		// Togglers are added only after setLayout has created the rows they are placed into.
		addTogglers();
	}
	
    private void addTogglers () {
    	favoriteTogglers.clear();
    	// Pre-incremented in the addView call, so the first toggler goes into row 1, which matches
    	// initializeTable's numbering.
    	int row = 0;
		for (CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
			
			FavoriteToggler favoriteToggler = new FavoriteToggler (context, null);
			favoriteToggler.initialize(celestialObject);
			favoriteToggler.setOnFavoriteTogglerListener(onFavoriteTogglerListener);
			favoriteTogglers.add(favoriteToggler);
			// Both dimensions use WRAP_CONTENT, so the toggler takes only the space it needs
			// within the row.
			tableView.trObject[++row].addView(favoriteToggler, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		}
    }
	
	@Override
	public void updateContent(DatePosition datePosition, CelestialObjectListBasis celestialObjectListBasisFiltered, PreviousNextButtons previousNextButtons, 
			boolean runOnTheHour, boolean runOnTheMinute, boolean runOnTheDay) {
		super.updateContent(datePosition, celestialObjectListBasisFiltered, previousNextButtons, runOnTheHour, runOnTheMinute, runOnTheDay);
		
		// A copy is stored so that later changes to the caller's object do not alter the position
		// this view keeps.
		this.datePosition = datePosition.copy();
		// A single output object is reused for every row's azimuth and altitude conversion.
		Coordinates3D aa = new Coordinates3D();
		int row =1;
		for (CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
			Coordinates3D eqCoord = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, eqCoord, aa);
			// Each object has its own altitude threshold from geth0. Below it, a second horizon
			// check with 0 chooses between the always-below and the below background; otherwise
			// the row gets the above-horizon background.
			if (aa.getAltitude() < celestialObject.geth0()) {
				if (Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), eqCoord, 0))
				    tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
				else
				    tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
			} else {
                tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));				
			}
			
			// Table rows start at 1, the toggler list at 0
			favoriteTogglers.get(row - 1).toggleStar();
			// The shared listener is set again on every update, alongside refreshing the star.
			favoriteTogglers.get(row - 1).setOnFavoriteTogglerListener(onFavoriteTogglerListener);
			// Each row's long-click dialog is rebound to its object on every update.
			TableLongClickSetter.setLongClickDialog(context, tableView, row, celestialObject);
			
            row++;
		}
	}

	@Override
	public boolean isForceUpdate() {
		// Returns true unconditionally, whatever the view's state.
		return true;
	}
}
