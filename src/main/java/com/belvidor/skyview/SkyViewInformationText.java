/*
 * Draws a column of small, semi-transparent status lines in the top-left corner of the sky view:
 * date and time, sidereal time, the view centre in RA/Dec and azimuth/altitude, the field of view,
 * and the twilight name. Values that depend only on date and position are formatted in
 * onDatePositionChanged and cached, while centre coordinates and field of view are read from the
 * model at every draw. Once registerModelInterface has run, the model pushes full-screen and
 * projection-mode changes through the observer callbacks, and a shared-preference listener tracks
 * the show-information switch. draw reads the cached strings, so onDatePositionChanged must run
 * first, which registerModelInterface does.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.TwilightName;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;

public class SkyViewInformationText implements FullScreenObserver, ProjectionModeObserver, SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Preference key for the show-information switch. A missing entry counts as true.
	 */
	public static final String PREFERENCE_SHOW_INFO = "preferenceShowDisplayInformation";

    /**
     * Conversion factor applied to RA, declination and the centre's azimuth and altitude before
     * formatting.
     */
    private static final float RAD2DEG = 180.0f / (float)Math.PI;
	
	private final float x0 = 4.0f;
	private Paint paint = new Paint();
	/**
	 * y is the running baseline. It is reset to y0 at the start of each draw and advanced by
	 * nextLine.
	 */
	private float y0=4.0f, y=0.0f;
	
	private DatePosition datePosition;
	private MyDateFormats mdf;
	private DatePositionModel model;
    private SharedPreferences sharedPrefs;
    private boolean showOnlyTimeDate = false;

    private String time, date;
    private float siderealTime;

    private String tvCenterAzAlt, tvCenterRADec, tvDate, tvFOV, tvLSD, tvTwilight;

    private float verticalTextOffset;
    private Context context;
    private boolean isFullScreen;

	private String twilight;

    private boolean isVisible;
    private int projectionMode;

	/**
	 * Registers itself as a preference listener immediately, but model observers are only added by
	 * registerModelInterface.
	 */
	public SkyViewInformationText(Context context, DatePositionModel datePositionModel) {


        this.context = context;
		
		this.model = datePositionModel;
		
		mdf = MyDateFormats.getInstance(context, datePositionModel.getDatePosition());

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        isVisible = sharedPrefs.getBoolean(PREFERENCE_SHOW_INFO, true);


		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.argb(150, 200, 200, 200));
		// The text size comes from a dimension resource in pixels, and the line spacing below is
		// derived from it.
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.SkyViewTextInformation));

        verticalTextOffset = paint.getTextSize();
	
		showOnlyTimeDate = false;
		
	}

    public void registerModelInterface() {
        model.registerFullScreenObserver(this);
        model.registerProjectionModeObserver(this);
        // Pulls the current date, projection mode and full-screen state right away, so the first
        // draw does not wait for a change callback.
        onDatePositionChanged(context, model.getDatePosition());
        setProjectionMode(model.getProjectionMode());
        onFullScreenModeChanged(model.isFullScreen());
    }

    public void unregisterModelInterface() {
        model.unregisterFullScreenObserver(this);
        model.unregisterProjectionModeObserver(this);
    }
	
		
	public void setShowOnlyTimeDate(boolean showOnlyTimeDate) {
		this.showOnlyTimeDate = showOnlyTimeDate;
	}

    public void onDatePositionChanged(Context context, DatePosition newDatePosition) {

        // Compares against a stored copy, so a position equal to the last one skips the ephemeris
        // and formatting work.
        if (datePosition == null || !datePosition.equals(newDatePosition)) {

            datePosition = newDatePosition.copy();

            // Sidereal time is kept as returned by Ephemeris and converted to hours only when
            // drawn.
            siderealTime = (float) Ephemeris.getSiderealTime(newDatePosition);

            time = mdf.getTimeMedium(newDatePosition.getDateTime());

            date = mdf.getDateMedium(newDatePosition.getDateTime());

            // Uses the model's sun position at this call, not one derived from newDatePosition, so
            // it is only as current as the model is.
            twilight = TwilightName.getTwilightName(context, model.getCoordAzAltSun());
		}
	}
	

    /**
     * Each call moves the baseline down by 1.2 times the text size. With a 20 px text size, the
     * first line lands at 4 + 24 = 28 and the second at 52.
     */
    private float nextLine() {
        y = y + verticalTextOffset * 1.2f;
        return y;
    }
	
	public void draw(Canvas canvas) {

        if (!isVisible) return;

        // Restarting at y0 keeps the lines from drifting down across frames.
        y = y0;
		
		drawTimeDate(canvas);
		
		// Time and date are drawn only in full-screen or time-only mode. Otherwise the column
		// starts with sidereal time.
		if (!showOnlyTimeDate) {

			drawSiderialTime (canvas);

			drawRADecCenter(canvas);

			drawAltAzCenter(canvas);

			drawFOV(canvas);

			drawTwilight(canvas);
		}
	}

    /**
     * One builder is cleared and reused by each line method instead of a new buffer being built
     * per line.
     */
    private StringBuilder stringBuilder = new StringBuilder();

	private void drawTimeDate(Canvas canvas) {

		if (isFullScreen || showOnlyTimeDate) {

            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append(date).append("  ").append(time);

	        canvas.drawText(stringBuilder.toString(), x0, nextLine(), paint);
		}	
	}
	
	private void drawSiderialTime (Canvas canvas) {
        stringBuilder.delete(0, stringBuilder.length());
        // Applying toDegrees to radians divided by 15 gives hours: a sidereal time of π radians
        // becomes 180 / 15 = 12 hours.
        stringBuilder.append(context.getString(R.string.SiderialTime)).append(" ").append(NiceLayout.getNiceHM(Math.toDegrees(siderealTime / 15.0), true));
        canvas.drawText(stringBuilder.toString(), x0, nextLine(), paint);
	}

    private void drawTwilight(Canvas canvas) {
        // An empty twilight name draws nothing and takes no line.
        if (twilight.length() > 0)
            canvas.drawText(twilight, x0, nextLine(), paint);
    }

	private void drawRADecCenter(Canvas canvas) {
		
		// The two centre lines and the field-of-view line appear only when the projection mode is
		// 1.
		if (projectionMode == 1) {

            Coordinates3D coordCenter = model.getRADecCenterFOV();
            stringBuilder.delete(0, stringBuilder.length());
            // RA in radians is converted to hours the same way, so π/2 gives 90 / 15 = 6 h.
            // Declination is shown in degrees and minutes.
            stringBuilder.append("\u03B1=").append(NiceLayout.getNiceRAHMNoHtml(coordCenter.getRA() * RAD2DEG / 15)).append(" \u03B4=").append(
                    NiceLayout.getNiceDegDM(coordCenter.getDec() * RAD2DEG));
            canvas.drawText(stringBuilder.toString(), x0, nextLine(), paint);
		}
	}
	
	private void drawAltAzCenter(Canvas canvas) {

		if (projectionMode == 1) {
			// The cast truncates toward zero, so -12.7° is shown as -12 and 359.9° as 359.
			int azim = (int) (model.getCoordAzAltProjectionCenterReal().getAzimuth() * RAD2DEG);
			int alt = (int) (model.getCoordAzAltProjectionCenterReal().getAltitude() * RAD2DEG);
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append("A=").append(azim).append("\u00B0 h=").append(alt).append("\u00B0");
			canvas.drawText(stringBuilder.toString(), x0, nextLine(), paint);
		}		
	}
	
	private void drawFOV(Canvas canvas) {

		if (projectionMode == 1) {

			float[] fovWidthHeight = model.getFOV();
			// The FOV string resource is filled with the width, then the height, from the array
			// returned by the model.
			canvas.drawText(context.getString(R.string.FOV, fovWidthHeight[0], fovWidthHeight[1]), x0, nextLine(), paint);
		}
	}

    @Override
    public void onFullScreenModeChanged(boolean isEnabled) {
        this.isFullScreen = isEnabled;
    }

    @Override
    public void setProjectionMode(int mode) {
        this.projectionMode = mode;
    }

    public void setVisibility(boolean isVisible) {
        // The caller can only hide the text, since it shows only if the preference also allows it.
        // A later preference change resets visibility from the preference alone.
        this.isVisible = isVisible && sharedPrefs.getBoolean(PREFERENCE_SHOW_INFO, true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the show-information key is handled. Changes to other preferences are ignored.
        if (key.equals(PREFERENCE_SHOW_INFO))
            isVisible = sharedPrefs.getBoolean(PREFERENCE_SHOW_INFO, true);

    }
}
