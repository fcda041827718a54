/*
 * Computes and draws the sky track of the selected celestial object as a polyline with dated
 * labels. onShowObjectPath and onDatePositionChanged store the object, time and path type, then
 * computePath fills shared arrays of az/alt pairs and label strings, one entry per step, stepping
 * time by an interval derived from the object's angular speed. onDraw later projects those stored
 * points through the SkyViewDrawer and draws segments, ticks and rotated date, time and magnitude
 * labels, so redraws need no recompute. For the ConstantSunAltitude type a dialog may first offer
 * times relative to sunrise or sunset, and the path itself is computed only when the sun is not
 * above the horizon and no confirmation was passed. Marking an object hides the path directly, and
 * entering live mode asks the controller to hide it.
 */
package com.belvidor.skyview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.astroid.tools.Vector2D;

import org.joda.time.DateTimeFieldType;

public class SkyPathDrawer implements DatePositionObserver, ObjectPathObserver, ObjectMarkerObserver, LiveModeObserver
{
	/**
	 * Capacity of the point and label arrays; each compute loop also stops after this many
	 * iterations even if neither the angle limit nor the 366-day limit was reached.
	 */
	private static final int MAX_NUM_STEPS = 400;
	private Context context;
	/**
	 * Sliding window of three projected screen points (x0,y0,x1,y1,x2,y2) used by onDraw: the
	 * first two form the drawn segment, the third gives the curvature for choosing the label side.
	 */
	private float[] coordXY = new float[6];
	private Paint pathPaint;
	private Paint labelPaint;
	private Paint hourPaint;
	private Paint magPaint;
	private Paint tickPaint;
	private Coordinates3D coordAzAlt = new Coordinates3D();

	/**
	 * Interleaved pairs, point k at index 2k (azimuth) and 2k+1 (altitude); written by the compute
	 * methods, read by onDraw and by the angular-distance sum.
	 */
	private double[] coordAzAlts = new double[2 * MAX_NUM_STEPS];
	/**
	 * Count of valid points; the point that crosses a stop limit is still written to the arrays
	 * but is not counted.
	 */
	private int numSteps;
	/**
	 * Parallel to coordAzAlts, one label string per point; an empty hours or magnitudes entry
	 * means that row has no visible text.
	 */
	private String[] dates = new String[MAX_NUM_STEPS];
	private String[] hours = new String[MAX_NUM_STEPS];
	private String[] magnitudes = new String[MAX_NUM_STEPS];
	private float[] coordProj = new float[2];
	/**
	 * Static, so every instance shares the value set by the most recently constructed drawer.
	 */
	private static float TICK_LENGTH;
	private Coordinates3D coord = new Coordinates3D();
	/**
	 * Display density; scales stroke widths, text sizes, the tick length and the label spacing
	 * threshold.
	 */
	protected float textHeightScale = 1.0f;

	private SkyPathType skyPathType;
	private CelestialObject celestialObject;
	private DatePosition datePosition;
	private boolean showPath = false;
	private DatePositionController controller;
	private DatePositionModel model;
	private SkyView skyView;

	/**Draws the path of a celestial object.*/
	public SkyPathDrawer(Context context, DatePositionModel model, DatePositionController controller, SkyView skyView)
	{
		this.context = context;
		this.model = model;
		this.controller = controller;
		this.skyView = skyView;
		// For example, density 2.0 gives a 4 px path stroke, 18 px date text, 16 px time text and
		// a tick length of 6 px.
		this.textHeightScale = context.getResources().getDisplayMetrics().density;

		this.pathPaint = new Paint();
		pathPaint.setStyle(Paint.Style.FILL);
		pathPaint.setStrokeWidth(2.0f * textHeightScale);
		pathPaint.setColor(Color.argb(70, 255, 255, 255));
		pathPaint.setAntiAlias(true);

		this.labelPaint = new Paint();
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setStrokeWidth(1.0f * textHeightScale);
		labelPaint.setColor(Color.argb(120, 255, 255, 255));
		labelPaint.setTextSize(9.0f * textHeightScale);
		labelPaint.setAntiAlias(true);

		this.hourPaint = new Paint();
		hourPaint.setStyle(Paint.Style.FILL);
		hourPaint.setStrokeWidth(1.0f * textHeightScale);
		hourPaint.setColor(Color.argb(120, 255, 255, 255));
		hourPaint.setTextSize(8.0f * textHeightScale);
		hourPaint.setAntiAlias(true);
		
		this.magPaint = new Paint();
		magPaint.setStyle(Paint.Style.FILL);
		magPaint.setStrokeWidth(1.0f * textHeightScale);
		magPaint.setColor(Color.argb(120, 255, 255, 255));
		magPaint.setTextSize(7.0f * textHeightScale);
		magPaint.setAntiAlias(true);
		
		this.tickPaint = new Paint();
		tickPaint.setStyle(Paint.Style.FILL);
		tickPaint.setStrokeWidth(1.0f * textHeightScale);
		tickPaint.setColor(Color.argb(70, 255, 255, 255));
		tickPaint.setAntiAlias(true);
		
		TICK_LENGTH = 3.0f * textHeightScale;
	}

	public void setSkyPathType(SkyPathType skyPathType)
	{
		this.skyPathType = skyPathType;
	}

	/**
	 * Draws nothing unless the path is enabled and an object has been set. Each point is projected
	 * again on every draw, and a segment is drawn when either of its ends is on screen.
	 */
	public void onDraw(Canvas canvas, SkyViewDrawer skyViewDrawer)
	{
		if (showPath == false || celestialObject == null)
			return;

		canvas.save();
		// Resetting coordProj to null makes the first iteration project both ends of the first
		// segment instead of shifting the window.
		coordProj = null;
		float length = 0;
		int hourNumber = 0;
		// Each iteration also projects point i + 2 for the curvature, hence the bound; with fewer
		// than three points the loop body never runs.
		for (int i = 0; i < numSteps - 2; i++)
		{
			if (i == 0 || coordProj == null)
			{
				// First segment
				coordProj = skyViewDrawer.getProjection(coordAzAlts, i);
				coordXY[0] = coordProj[0];
				coordXY[1] = coordProj[1];
				coordProj = skyViewDrawer.getProjection(coordAzAlts, i + 1);
				coordXY[2] = coordProj[0];
				coordXY[3] = coordProj[1];
			}
			else
			{
				// Second and further segments
				coordXY[0] = coordXY[2];
				coordXY[1] = coordXY[3];
				coordXY[2] = coordXY[4];
				coordXY[3] = coordXY[5];
			}
			// Third point of segment
			coordProj = skyViewDrawer.getProjection(coordAzAlts, i + 2);
			coordXY[4] = coordProj[0];
			coordXY[5] = coordProj[1];

			// Length grows for every segment, including off-screen ones, so label positions along
			// the path do not depend on what is visible.
			length += Math.sqrt((coordXY[2] - coordXY[0]) * (coordXY[2] - coordXY[0])
					+ (coordXY[3] - coordXY[1]) * (coordXY[3] - coordXY[1]));
			// Check if segment is long enough to get a full day label
			boolean longEnough = length > 50 * textHeightScale;
			if (longEnough)
			{
				length = 0;
			}
			// Visibility is tested on the unprojected az/alt of the segment's two ends, not on the
			// screen coordinates.
			if (skyViewDrawer.isOnScreen(coordAzAlts[2 * i], coordAzAlts[2 * i + 1])
					|| skyViewDrawer.isOnScreen(coordAzAlts[2 * i + 2], coordAzAlts[2 * i + 3]))
			{
				canvas.drawLine(coordXY[0], coordXY[1], coordXY[2], coordXY[3], pathPaint);
				if (!longEnough)
				{
					continue;
				}

				// Draw tick
				Vector2D.getNormalizedNormalvector(coordXY[0], coordXY[1], coordXY[2], coordXY[3], coord, TICK_LENGTH);
				canvas.drawLine(coordXY[0] - (float)coord.x, coordXY[1] - (float)coord.y, coordXY[0] + (float)coord.x,
						coordXY[1] + (float)coord.y, tickPaint);
				
				// This inner save pairs with the restore after the labels, so the rotation affects
				// only this label.
				canvas.save();

				// Choose label side from the path's curvature
				float xfactor;
				// On the first segment, and whenever the curvature is zero or negative, labels are
				// right-aligned with a negative offset; positive curvature puts them left-aligned
				// on the opposite side.
				if (i > 0 && Vector2D.getCurvature(coordXY[0], coordXY[1], coordXY[2], coordXY[3], coordXY[4],
						coordXY[5]) > 0)
				{
					labelPaint.setTextAlign(Paint.Align.LEFT);
					hourPaint.setTextAlign(Paint.Align.LEFT);
					magPaint.setTextAlign(Paint.Align.LEFT);
					xfactor = 1.5f;
				}
				else
				{
					labelPaint.setTextAlign(Paint.Align.RIGHT);
					hourPaint.setTextAlign(Paint.Align.RIGHT);
					magPaint.setTextAlign(Paint.Align.RIGHT);
					xfactor = -1.5f;
				}

				// Angle of the normal vector in degrees
				double angle = 57.29577951308232 * Vector2D.getAngle(coord.x / TICK_LENGTH, coord.y / TICK_LENGTH);
				// Keep label angle between -90 and 90 degrees
				if (angle > 90)
				{
					angle -= 180;
					if (labelPaint.getTextAlign() == Paint.Align.LEFT)
					{
						labelPaint.setTextAlign(Paint.Align.RIGHT);
						hourPaint.setTextAlign(Paint.Align.RIGHT);
						magPaint.setTextAlign(Paint.Align.RIGHT);
					}
					else
					{
						labelPaint.setTextAlign(Paint.Align.LEFT);
						hourPaint.setTextAlign(Paint.Align.LEFT);
						magPaint.setTextAlign(Paint.Align.LEFT);
					}
				}
				else if (angle < -90)
				{
					angle += 180;
					if (labelPaint.getTextAlign() == Paint.Align.LEFT)
					{
						labelPaint.setTextAlign(Paint.Align.RIGHT);
						hourPaint.setTextAlign(Paint.Align.RIGHT);
						magPaint.setTextAlign(Paint.Align.RIGHT);
					}
					else
					{
						labelPaint.setTextAlign(Paint.Align.LEFT);
						hourPaint.setTextAlign(Paint.Align.LEFT);
						magPaint.setTextAlign(Paint.Align.LEFT);
					}
				}

				// The pivot is the label anchor, which lies 1.5 tick lengths along the normal from
				// the segment's first point, on the side given by xfactor.
				canvas.rotate((float)angle, coordXY[0] + (float)coord.x * xfactor, coordXY[1]
						+ (float)coord.y * xfactor);

				// Draw date
				canvas.drawText(new SpannableString(Html.fromHtml(dates[i])).toString(), coordXY[0]
						+ (float)coord.x * xfactor, coordXY[1] + (float)coord.y * xfactor, labelPaint);
				// The time row sits 9 scaled units below the date row.
				canvas.drawText(new SpannableString(Html.fromHtml(hours[i])).toString(), coordXY[0]
						+ (float)coord.x * xfactor, coordXY[1] + (float)coord.y * xfactor + 9 * textHeightScale, hourPaint);
				// Draw magnitude at every second label
				if ((hourNumber % 2) == 0)
					canvas.drawText(new SpannableString(Html.fromHtml(magnitudes[i])).toString(), coordXY[0]
						+ (float)coord.x * xfactor, coordXY[1] + (float)coord.y * xfactor + ((hours[i].length() > 0) ? 18 : 9) * textHeightScale, magPaint);				
				canvas.restore();
				hourNumber++;
			}
		}
		// Balances the save at the start of the method.
		canvas.restore();
	}

	public void setShowPath(boolean enabled)
	{
		showPath = enabled;
	}

	/**
	 * skyPathType must be set before this runs, since a switch on a null enum throws
	 * NullPointerException; only the ConstantSunAltitude case uses hasBeenConfirmed.
	 */
	private void computePath(boolean hasBeenConfirmed)
	{
		switch (skyPathType)
		{
			case RADec:
				computeRADecPath();
				break;
			case AzAlt:
				computeAzAltPath();
				break;
			case ConstantSunAltitude:
				checkSunAltitude(hasBeenConfirmed);
				break;
		}
	}

	/**
	 * Takes the object's topocentric RA/Dec at each stepped date but converts every point to
	 * az/alt with the fixed current datePosition, so all points share the current sky orientation
	 * and the curve shows the object's drift across days.
	 */
	private void computeRADecPath()
	{
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		// Get JD of current day
		DatePosition date = datePosition.copy();

		/** JD at day step. */
		double JD;
		// Start one day before
		date.setTime(0, 0, 0, 0);
		double JDStart = JulianDate.getJD(date) - 1;
		JD = JDStart;
		/** Time between day steps. */
		double dayStep;

		double angle;
		double angSpeed = 0;
		numSteps = 0;
		float length = 0;
		boolean reached = false;
		for (int count = 0; count < MAX_NUM_STEPS && reached == false; count++)
		{
			date = JulianDate.getDate(JD, datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, celestialObject.getTopocentricEquatorialCoordinates(date), coordAzAlt);

			coordAzAlts[2 * count] = coordAzAlt.getAzimuth();
			coordAzAlts[2 * count + 1] = coordAzAlt.getAltitude();

			dates[count] = dateFormats.getDateShort(date.getDateTime());

			// The magnitude label is refilled at every step; magnitudes at or below -6 get an
			// empty label.
			float magnitude = celestialObject.getVmag();
			if (magnitude > -6)
			{
				magnitudes[count] = NiceLayout.getDecimals(magnitude, 1);
			}
			else
			{
				magnitudes[count] = "";
			}
			if (angSpeed > 1)
				hours[count] = dateFormats.getTimeShort(date.getDateTime());
			else
				hours[count] = "";

			// Converted from radians to degrees by 180/π; only the value computed here decides the
			// time label stored for this point.
			angSpeed = Ephemeris.getAngularSpeed(celestialObject, date) * (180 / Math.PI);
			// Show time label if angular speed is greater than 2 degrees
			if (angSpeed > 2)
				hours[count] = dateFormats.getTimeShort(date.getDateTime());
			else
				hours[count] = "";

			// Step in hours, chosen in order: angSpeed 0.2 gives 120, capped to 96; 0.5 gives 48,
			// kept as a whole number of days; 0.7 gives 34.3, rounded down to 24; 3 gives 8,
			// replaced by 6; 30 gives 0.8, raised to 1. A speed of zero gives infinity and thus
			// 96.
			dayStep = (24 / angSpeed);
			if (dayStep > 96)
				dayStep = 96;
			else if (dayStep > 24)
			{
				dayStep = dayStep - dayStep % 24;
			}
			else if (dayStep < 1)
				dayStep = 1;
			else if (dayStep < 24)
			{
				dayStep = 6;
			}

			// Hours converted to days, since JD counts days.
			JD += dayStep / 24;

			if (count > 0)
			{
				// Sums the angular distances between consecutive stored points; the total is
				// compared with π below.
				angle = SphericalMath.getAngularDistanceSphere(coordAzAlts[2 * count - 2], coordAzAlts[2 * count - 1],
						coordAzAlts[2 * count], coordAzAlts[2 * count + 1]);
				length += angle;
			}

			// Do not draw further than half a circle (PI) or one more year (366 days)
			if (length > (float)Math.PI || (JD - JDStart) > 366)
			{
				reached = true;
			}
			else
			{
				numSteps++;
			}
		}
	}

	/**Computes the entire date positions of an object during the current day.*/
	private void computeAzAltPath()
	{
		// Unlike the RA/Dec path, each point is converted to az/alt at its own date, which keeps
		// the current fraction of the Julian day, so the curve shows where the object stands at
		// the same clock time on successive days.
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		double JD;
		// Start one day before
		double JDStart = Math.floor(JulianDate.getJD(datePosition) - 1);
		// Fractional part of JD
		double JDFraction = JulianDate.getJD(datePosition) % 1;
		/** Time between day steps. */
		double dayStep;

		double angle;
		numSteps = 0;
		double angSpeed = 0;
		JD = JDStart;
		float length = 0;
		boolean reached = false;
		for (int count = 0; count < MAX_NUM_STEPS && reached == false; count++)
		{
			// Snaps each step back to the same fraction: with fraction 0.9 and a 100-hour step, N
			// + 0.9 + 4.1667 = N + 5.07, floored to N + 5, so the next point is N + 5.9; with
			// fraction 0.5 the same step gives N + 4.5.
			JD = Math.floor(JD) + JDFraction;
			DatePosition date = JulianDate.getDate(JD, datePosition);
			Ephemeris.getAzAltFromRADec(date, celestialObject.getTopocentricEquatorialCoordinates(date), coordAzAlt);

			coordAzAlts[2 * count] = coordAzAlt.getAzimuth();
			coordAzAlts[2 * count + 1] = coordAzAlt.getAltitude();

			dates[count] = dateFormats.getDateShort(date.getDateTime());

			float magnitude = celestialObject.getVmag();
			if (magnitude > -6)
			{
				magnitudes[count] = NiceLayout.getDecimals(magnitude, 1);
			}
			else
			{
				magnitudes[count] = "";
			}

			// Show time label if angular speed is greater than 2 degrees
			angSpeed = Ephemeris.getAngularSpeed(celestialObject, date) * (180 / Math.PI);
			if (angSpeed > 2)
				hours[count] = dateFormats.getTimeShort(date.getDateTime());
			else
				hours[count] = "";

			// Clamped to 24 to 100 hours, so each step advances at least one whole day; a speed of
			// zero gives infinity and therefore 100.
			dayStep = (24 / angSpeed);
			if (dayStep > 100)
				dayStep = 100;
			else if (dayStep < 24)
				dayStep = 24;
			JD += dayStep / 24;

			if (count > 0)
			{
				angle = SphericalMath.getAngularDistanceSphere(coordAzAlts[2 * count - 2], coordAzAlts[2 * count - 1],
						coordAzAlts[2 * count], coordAzAlts[2 * count + 1]);
				length += angle;
			}

			// Do not draw further than half a circle (PI) or one more year (366 days)
			if (length > (float)Math.PI || (JD - JDStart) > 366)
			{
				reached = true;
			}
			else
			{
				numSteps++;
			}
		}
	}

	/**Computes object path at a given altitude during day.*/
	private void computeConstantSunAltitudePath(float JDOffset)
	{
		// Get JD of current day
		double JD;
		double JDStart = JulianDate.getJD(datePosition);
		// Fractional part of JD
		double JDFraction = JulianDate.getJD(datePosition) % 1;
		double dayStep;

		double angle;
		numSteps = 0;
		DatePosition date;
		SunObject sunObject = new SunObject();
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		RiseSetEvent event;
		double angSpeed;
		JD = JDStart;
		float length = 0;
		boolean reached = false;
		for (int count = 0; count < MAX_NUM_STEPS && reached == false; count++)
		{
			// Same snapping to the current fraction as in computeAzAltPath.
			JD = Math.floor(JD) + JDFraction;
			date = JulianDate.getDate(JD, datePosition);
			// The hour test reads the current datePosition, not the stepped date, so every day of
			// the loop uses the same kind of event.
			if (datePosition.get(DateTimeFieldType.hourOfDay()) >= 12)
				event = sunObject.getSet(date);
			else
				event = sunObject.getRise(date);

			// The path ends at the first day with no visible event; setting reached before
			// continue makes the loop exit.
			if (event.isVisible() == false)
			{
				reached = true;
				continue;
			}

			DatePosition datePositionOfEvent = MyDate.getDateTime(date, event);
			// JDOffset is the current day's difference between the current time and its event, as
			// computed by checkSunAltitude, and is applied to each day's event.
			datePositionOfEvent.addJD(-JDOffset);

			Ephemeris.getAzAltFromRADec(datePositionOfEvent,
					celestialObject.getTopocentricEquatorialCoordinates(datePositionOfEvent), coordAzAlt);

			coordAzAlts[2 * count] = coordAzAlt.getAzimuth();
			coordAzAlts[2 * count + 1] = coordAzAlt.getAltitude();

			dates[count] = dateFormats.getDateShort(datePositionOfEvent.getDateTime());

			angSpeed = Ephemeris.getAngularSpeed(celestialObject, datePositionOfEvent) * (180 / Math.PI);
			// Every point gets a time label here, unlike the other path types.
			hours[count] = dateFormats.getTimeShort(datePositionOfEvent.getDateTime());

			float magnitude = celestialObject.getVmag();
			if (magnitude > -6)
			{
				magnitudes[count] = NiceLayout.getDecimals(magnitude, 1);
			}
			else
			{
				magnitudes[count] = "";
			}

			dayStep = (24 / angSpeed);
			if (dayStep > 100)
				dayStep = 100;
			else if (dayStep < 24)
				dayStep = 24;
			JD += dayStep / 24;

			if (count > 0)
			{
				angle = SphericalMath.getAngularDistanceSphere(coordAzAlts[2 * count - 2], coordAzAlts[2 * count - 1],
						coordAzAlts[2 * count], coordAzAlts[2 * count + 1]);
				length += angle;
			}

			// Do not draw further than half a circle (PI) or one more year (366 days)
			if (length > (float)Math.PI || (JD - JDStart) > 366)
			{
				reached = true;
			}
			else
			{
				numSteps++;
			}
		}
		String AfterBefore = "";
		if (datePosition.get(DateTimeFieldType.hourOfDay()) >= 12)
			AfterBefore = context.getString(R.string.AfterSunset);
		else
			AfterBefore = context.getString(R.string.BeforeSunrise);

		// The toast reports the absolute offset as an hour/minute duration together with whether
		// it lies after sunset or before sunrise.
		String duration = Html.fromHtml(NiceLayout.getNiceHMDuration(Math.abs(JDOffset))).toString();
		Toast.makeText(
				context,
				context.getString(R.string.ObjectPathSunConstantAltitudeToast,
						celestialObject.getShortName(context), duration, AfterBefore), Toast.LENGTH_LONG).show();
	}

	/**Brings up the sun altitude dialog.*/
	private void checkSunAltitude(boolean hasBeenConfirmed)
	{
		// With the sun above the horizon, or when the caller passed hasBeenConfirmed, a dialog
		// offers times relative to sunrise or sunset; otherwise the path is computed at once with
		// the current offset from the day's event.
		SunObject sunObject = new SunObject();
		// Final so the click listeners can use it; the sunrise search and the current-time option
		// both change it.
		final DatePosition dateSun = datePosition.copy();
		Coordinates3D sunRaDec = sunObject.getTopocentricEquatorialCoordinates(dateSun);
		Coordinates3D sunAzAlt = new Coordinates3D();
		Ephemeris.getAzAltFromRADec(dateSun, sunRaDec, sunAzAlt);
		if (sunAzAlt.getAltitude() > 0 || hasBeenConfirmed == true)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogView = inflater.inflate(R.layout.object_path_constant_sun_altitude_dialog, null);
			TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textViewTitle);
			TextView textViewCurrent = (TextView)dialogView.findViewById(R.id.textViewCurrent);
			TextView textView30MinutesSunset = (TextView)dialogView.findViewById(R.id.textView30MinutesSunset);
			TextView textView1HourSunset = (TextView)dialogView.findViewById(R.id.textView1HourSunset);
			TextView textView2HoursSunset = (TextView)dialogView.findViewById(R.id.textView2HoursSunset);
			TextView textView2HoursSunrise = (TextView)dialogView.findViewById(R.id.textView2HoursSunrise);
			TextView textView1HourSunrise = (TextView)dialogView.findViewById(R.id.textView1HourSunrise);
			TextView textView30MinutesSunrise = (TextView)dialogView.findViewById(R.id.textView30MinutesSunrise);
			Button buttonCancel = (Button)dialogView.findViewById(R.id.buttonCancel);

			textViewTitle.setText(context.getString(R.string.ObjectPathSunConstantAltitudeTitle,
					celestialObject.getShortName(context)));
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dialogView);

			NightLayout nightLayout = new NightLayout(context, null);
			nightLayout.addToDialog(dialog);

			dialog.setCanceledOnTouchOutside(true);

			// Cancelling, by a touch outside or the Cancel button, asks the controller to hide the
			// path; the option handlers use dismiss, which does not invoke a cancel listener, so
			// the path stays enabled.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					controller.setShowObjectPath(false, SkyPathType.ConstantSunAltitude, false);
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.cancel();
				}
			});

			dialog.show();
			
			RiseSetEvent eventRiseSun = sunObject.getRise(dateSun);
			RiseSetEvent eventSetSun = sunObject.getSet(dateSun);
			// Get next sunrise
			while (eventRiseSun.notVisible())
			{
				dateSun.addJD(1);
				eventRiseSun = sunObject.getRise(dateSun);
				eventSetSun = sunObject.getSet(dateSun);
			}

			// Offer the current time if the sun is below the horizon
			if (hasBeenConfirmed == true && sunAzAlt.getAltitude() < 0)
			{
				RiseSetEvent event;
				String AfterBefore = "";
				if (dateSun.get(DateTimeFieldType.hourOfDay()) >= 12)
				{
					event = sunObject.getSet(dateSun);
					AfterBefore = context.getString(R.string.AfterSunset);
				}
				else
				{
					event = sunObject.getRise(dateSun);
					AfterBefore = context.getString(R.string.BeforeSunrise);
				}
				String duration = Html.fromHtml(
						NiceLayout.getNiceHMDuration(Math.abs((float)DatePosition.getJDDifference(dateSun,
								MyDate.getDateTime(dateSun, event))))).toString();
				textViewCurrent.setText(context.getString(R.string.PathCurrent, duration, AfterBefore));
				textViewCurrent.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
						dateSun.addJD(1.5e-05);
						// If this time comes back through onDatePositionChanged with the sun below
						// the horizon, computePath(false) reaches the else branch and draws the
						// path.
						controller.setDatePosition(dateSun);
					}
				});
				textViewCurrent.setVisibility(View.VISIBLE);
			}
			else
			{
				textViewCurrent.setVisibility(View.GONE);
			}

			final RiseSetEvent eventSetSunFinal = eventSetSun;
			textView30MinutesSunset.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					DatePosition datePositionEvent = MyDate.getDateTime(dateSun, eventSetSunFinal);
					// addJD takes days; the three sunset options add growing positive offsets to
					// the set time, and the sunrise options below subtract offsets of the same
					// sizes from the rise time.
					datePositionEvent.addJD(0.0208333339542150436);
					controller.setDatePosition(datePositionEvent);
				}
			});
			textView1HourSunset.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					DatePosition datePositionEvent = MyDate.getDateTime(dateSun, eventSetSunFinal);
					datePositionEvent.addJD(0.041666667908430099);
					controller.setDatePosition(datePositionEvent);
				}
			});
			textView2HoursSunset.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					DatePosition datePositionEvent = MyDate.getDateTime(dateSun, eventSetSunFinal);
					datePositionEvent.addJD(0.0833333358168602);
					controller.setDatePosition(datePositionEvent);
				}
			});

			final RiseSetEvent eventRiseSunFinal = eventRiseSun;
			textView2HoursSunrise.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					DatePosition datePositionEvent = MyDate.getDateTime(dateSun, eventRiseSunFinal);
					datePositionEvent.addJD(-0.0833333358168602);
					controller.setDatePosition(datePositionEvent);
				}
			});
			textView1HourSunrise.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					DatePosition datePositionEvent = MyDate.getDateTime(dateSun, eventRiseSunFinal);
					datePositionEvent.addJD(-0.041666667908430099);
					controller.setDatePosition(datePositionEvent);
				}
			});
			textView30MinutesSunrise.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					DatePosition datePositionEvent = MyDate.getDateTime(dateSun, eventRiseSunFinal);
					datePositionEvent.addJD(-0.0208333339542150436);
					controller.setDatePosition(datePositionEvent);
				}
			});
		}
		else
		{
			// Stays 0 when the day's sunrise or sunset is not visible.
			float jDDiff = 0;
			RiseSetEvent riseSetEvent;
			if (dateSun.get(DateTimeFieldType.hourOfDay()) >= 12)
			{
				riseSetEvent = sunObject.getSet(dateSun);
			}
			else
			{
				riseSetEvent = sunObject.getRise(dateSun);
			}
			if (riseSetEvent.isVisible())
			{
				jDDiff = (float)DatePosition.getJDDifference(dateSun, MyDate.getDateTime(dateSun, riseSetEvent));
			}
			computeConstantSunAltitudePath(jDDiff);
		}
	}

	public void onObjectMarked(CelestialObject marker)
	{
		// Hides the path locally without notifying the controller; a new onShowObjectPath call is
		// needed to show it again.
		showPath = false;
	}

	public SkyPathType getSkyPathType()
	{
		return skyPathType;
	}

	public boolean hideStars()
	{
		// True only while a path is shown and its type is AzAlt or ConstantSunAltitude.
		return showPath &&
				(skyPathType == SkyPathType.AzAlt || skyPathType == SkyPathType.ConstantSunAltitude);
	}
	
	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition)
	{
		Log.d("SkyPathDrawer", "onDatePositionChanged");
		// Recomputes only while a path is shown, an object is selected and live mode is off; it
		// uses the object stored by onShowObjectPath, not the model's current selection.
		if (showPath && model.getCurrentlySelectedCelestialObject() != null && !model.isLiveMode())
		{
			this.datePosition = datePosition;
			// Passing false means a ConstantSunAltitude path with the sun above the horizon brings
			// up the dialog again.
			computePath(false);
		}
	}

	@Override
	public void onShowObjectPath(boolean showPath, SkyPathType skyPathType, boolean hasBeenConfirmed)
	{
		// The flag is stored even when nothing is selected, so later date changes still check for
		// a selection before recomputing.
		this.showPath = showPath;
		if (model.getCurrentlySelectedCelestialObject() != null && showPath)
		{
			// Unchanged path needs no confirmation
			if (!hasBeenConfirmed && celestialObject != null && celestialObject.equals(model.getCurrentlySelectedCelestialObject())
					&& this.skyPathType != null && this.skyPathType == skyPathType && datePosition != null
					&& datePosition.equals(model.getDatePosition()))
			{
				hasBeenConfirmed = false;
			}
			// The type, time and object are captured before computePath, which reads all three.
			this.skyPathType = skyPathType;
			this.datePosition = model.getDatePosition();
			this.celestialObject = model.getCurrentlySelectedCelestialObject();
			computePath(hasBeenConfirmed);
		}
	}

	@Override
	public void onLiveModeChanged(boolean isLiveMode, boolean overrideLiveMode)
	{
		// Entering live mode asks the controller to hide the path; leaving it does nothing, and
		// onDatePositionChanged ignores updates while live mode is on.
		if (isLiveMode)
		{
			controller.setShowObjectPath(false, model.getSkyPathType(), false);
		}
	}
}
