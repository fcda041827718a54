/*
 * Shows Saturn's moons by running the spiral calculation off the UI thread and handing the result
 * to a ShowSaturnMoonsSpiral view. update either redraws from the cached data when the date is
 * unchanged, or stores the new date and view and calls compute. compute sets the data's date to
 * midnight of that day, cancels any running task and starts a new one. The task shows the view's
 * progress bar, lets the shared calculator recompute in the background, then hides the bar and
 * passes a copy of the data to the view.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.SaturnMoonsSpiralCalculator;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.Calendar;

/**
 * Class for showing saturn moons relative to the parent planet.
 * 
 */
public class ShowSaturnMoonsCalculator extends ShowEphemerisCalculator<ShowSaturnMoonsCalculator.SaturnMoonsData> {

    public class SaturnMoonsData {
        public SaturnMoonsSpiralCalculator spiralCalculator = new SaturnMoonsSpiralCalculator(context);
        public DatePosition datePosition;

        public SaturnMoonsData() {
        }

        public SaturnMoonsData(final SaturnMoonsSpiralCalculator spiralCalculator, final DatePosition datePosition) {
            this.spiralCalculator = spiralCalculator;
            this.datePosition = datePosition;
        }

        /**
         * Shallow: the copy shares the same calculator and date objects, so the calculator's
         * computed spiral carries over to the new holder.
         */
        protected SaturnMoonsData copy() {
            return new SaturnMoonsData(spiralCalculator, datePosition);
        }
    }

    private ProgressBar progressBar;

    ShowSaturnMoonsSpiral showMoonsSpiral;

    private UpdateContentTask uct = null;

    public ShowSaturnMoonsCalculator(final Context context,
                                     final CelestialObject celestialObject,
                                     final DatePositionModel datePositionModel,
                                     final DatePositionController datePositionController) {
        super(context, celestialObject, datePositionModel, datePositionController);
    }

    public void update(final DatePosition newDatePosition,
                       final ShowSaturnMoonsSpiral showMoonsSpiral) {

        // The check compares the full date while compute truncates to midnight, so a change of
        // time within the same day still starts a new task, whose calculator then sees the same
        // midnight date and skips recomputing if its last run finished.
        if (data != null && datePosition != null && datePosition.equals(newDatePosition)) {
            showMoonsSpiral.updateView(data);
            return;
        }

        datePosition = newDatePosition.copy();
        this.showMoonsSpiral = showMoonsSpiral;

        compute();
    }

    @Override
    public void compute() {

        if (data == null) {
            data = new SaturnMoonsData();
        }

        data.datePosition = datePosition.copy();
        data.datePosition.set(Calendar.HOUR_OF_DAY, 0);
        data.datePosition.set(Calendar.MINUTE, 0);
        data.datePosition.set(Calendar.SECOND, 0);

        // For a cancelled task AsyncTask delivers onCancelled instead of onPostExecute, so only
        // the newest task updates the view.
        if (uct != null) {
            uct.cancel(true);
        }

        uct = new UpdateContentTask();
        uct.execute();

    }

    private class UpdateContentTask extends AsyncTask<Void, Void, SaturnMoonsData> {

        @Override
        protected void onPreExecute() {
            // Fetched from the current view on each run; a null bar is tolerated here and in
            // onPostExecute.
            progressBar = showMoonsSpiral.getProgressBar();

            if (progressBar != null) {
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected SaturnMoonsData doInBackground(Void... params) {

            // Recomputes only if the calculator's own check sees a new date or an unfinished
            // previous run.
            data.spiralCalculator.update(data.datePosition);

            return data;
        }

        @Override
        protected void onPostExecute(final SaturnMoonsData result) {

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (isCancelled() || result == null) {
                return;
            }

            data = result.copy();

            showMoonsSpiral.updateView(data);

        }
    }

}
