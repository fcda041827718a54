/*
 * Shows a bottom panel in the top-down solar-system view that describes the currently selected
 * solar-system object. After setModelController and registerObservers, the model reports
 * selection, lock and date changes through the observer callbacks. onObjectMarked rebuilds the
 * panel for a new object, and updateContent refreshes the date-dependent text and image. The
 * selected object receives this view as the QuickInformationTextInterface whose setLine and
 * hideAllLines fill the five text lines. The choice between coordinates and description is stored
 * in shared preferences, and the toolbar icons pass unselect, lock, center and information actions
 * to the controller.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.tools.MinimizeToggler;
import com.belvidor.astroid.tools.ViewAnimations;

public class TopDownViewObjectQuickInformation extends LinearLayout implements ObjectMarkerObserver,
		DatePositionObserver, LockObjectObserver, TopDownViewSolarSystem.TopDownDateChangedObserver,
		QuickInformationTextInterface {

	/**
	 * Preference key for isLargeImage: true shows the coordinate lines, false shows the
	 * description. The constructor reads it with a default of true, and setLargeImage writes it.
	 */
	public static final String PREFERENCE_QUICK_INFO_TYPE = "PreferenceQuickInfoType";
	public static final String PREFERENCE_IMAGE_SIZE = "PreferenceImageSizeQuickInformation";

	/**
	 * Five line views addressed by index in setLine, so valid line numbers are 0 to 4.
	 */
	private TextView[] tvLines = new TextView[5];

	/**
	 * Stays null until onObjectMarked accepts a solar-system object. While it is null,
	 * updateContent and onDatePositionChanged do nothing. A later null selection hides the panel
	 * but leaves this field set.
	 */
	private CelestialObject celestialObject = null;

	private Context context;

	private LinearLayout llCoordinates;
	private RelativeLayout rlLong, rlShort;
	private LinearLayout linearLayoutImage;
	private LinearLayout llToolBar;
	private ImageView ivObject;
	private TextView tvDescription;
	private TextView tvNameShort;
	private MinimizeToggler minimizeToggler;
	private ImageView ivUnselect;
	private ImageView ivLock;
	private ImageView ivCenter;
	private ImageView ivInformation;
	private ImageView ivToggleLargeImage1;
	private ImageView ivToggleLargeImage2;

	private DatePositionModel model;
	private DatePositionController controller;

	private AbstractObjectImageView abstractObjectImageView;

	/**
	 * Copy of the last position handled by onDatePositionChanged, used to skip a repeated equal
	 * position.
	 */
	private DatePosition datePosition;

	private boolean isLargeImage = true;

	/**
	 * Inflates the layout, caches the child views, wires the clicks and applies the stored display
	 * choice. model and controller arrive later through setModelController, so the click handlers
	 * depend on that call having been made.
	 */
	public TopDownViewObjectQuickInformation(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.top_down_view_object_quick_information, this);

		tvLines[0] = (TextView) findViewById(R.id.textViewLine1);
		tvLines[1] = (TextView) findViewById(R.id.textViewLine2);
		tvLines[2] = (TextView) findViewById(R.id.textViewLine3);
		tvLines[3] = (TextView) findViewById(R.id.textViewLine4);
		tvLines[4] = (TextView) findViewById(R.id.textViewLine5);
		tvNameShort = (TextView) findViewById(R.id.textViewNameShort);
		tvDescription = (TextView) findViewById(R.id.textViewDescription);
		// Lets a long description scroll inside its area. onObjectMarked scrolls it back to the
		// top for each new object.
		tvDescription.setMovementMethod(new ScrollingMovementMethod());
		rlLong = (RelativeLayout) findViewById(R.id.relativeLayoutLong);
		rlShort = (RelativeLayout) findViewById(R.id.relativeLayoutShort);
		linearLayoutImage = (LinearLayout) findViewById(R.id.linearLayoutImage);
		llCoordinates = (LinearLayout) findViewById(R.id.linearLayoutCoordinates);
		llToolBar = (LinearLayout) findViewById(R.id.linearLayoutToolBar);
		ivObject = (ImageView) findViewById(R.id.imageViewObject);
		minimizeToggler = (MinimizeToggler) findViewById(R.id.minimizeToggler);
		ivUnselect = (ImageView) findViewById(R.id.imageViewUnselect);
		ivLock = (ImageView) findViewById(R.id.imageViewLock);
		ivCenter = (ImageView) findViewById(R.id.imageViewCenterMap);
		ivInformation = (ImageView) findViewById(R.id.imageViewInformation);
		ivToggleLargeImage1 = (ImageView) findViewById(R.id.imageViewFullScreen1);
		ivToggleLargeImage2 = (ImageView) findViewById(R.id.imageViewFullScreen2);

		minimizeToggler.setMinimizeTogglerObserver(minimizeTogglerObserver);
		minimizeToggler.initialize();

		// Starts with the locked icon until registerObservers applies the model's real lock state.
		ivLock.setImageResource(R.drawable.icon_lock_locked);

		ivToggleLargeImage1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setLargeImage(!isLargeImage);
			}
		});

		ivToggleLargeImage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setLargeImage(!isLargeImage);
			}
		});

		ivUnselect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.setCurrentlySelectedCelestialObject(null);
			}
		});

		ivLock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.toggleObjectLock();
			}
		});

		// The text area, the information icon and the description all open the same dialog for the
		// model's current selection.
		findViewById(R.id.linearLayoutText).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ObjectInformationDialogSkyView(context, model, controller).show(model
						.getCurrentlySelectedCelestialObject());
			}
		});

		ivInformation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ObjectInformationDialogSkyView(context, model, controller).show(model
						.getCurrentlySelectedCelestialObject());
			}
		});

		tvDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ObjectInformationDialogSkyView(context, model, controller).show(model
						.getCurrentlySelectedCelestialObject());
			}
		});

		ivCenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.centerObjectInMap(true);
			}
		});

		// ViewGroups skip onDraw by default, and this turns drawing back on.
		setWillNotDraw(false);

		// At construction the description is still empty, so setLargeImage takes its empty branch:
		// coordinates are shown and both toggle icons are hidden, whatever value is stored.
		setLargeImage(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_QUICK_INFO_TYPE,
				true));
	}

	/**
	 * Wraps the superclass state under "default" together with the minimized flag.
	 * onRestoreInstanceState casts its argument to Bundle and reads the same keys, so it expects
	 * state produced here.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("default", super.onSaveInstanceState());
		bundle.putBoolean("minimized", minimizeToggler.isMinimized());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("default"));
		// Goes through the observer so the toggler's own state and the layouts both match the
		// restored flag.
		minimizeTogglerObserver.toggled(bundle.getBoolean("minimized"));
	}

	/**
	 * Stores the flag, persists it synchronously with commit, then picks which views to show.
	 * Example: with a non-empty description and false, the coordinates are hidden, the description
	 * is shown and only the second toggle icon is visible.
	 */
	private void setLargeImage(boolean isLargeImage) {
		this.isLargeImage = isLargeImage;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(PREFERENCE_QUICK_INFO_TYPE, isLargeImage);
		editor.commit();

		// With no description there is nothing to switch to, so the coordinates stay visible and
		// both toggles hide. The flag is still saved.
		if (tvDescription.getText().length() == 0) {
			llCoordinates.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);
			ivToggleLargeImage1.setVisibility(View.GONE);
			ivToggleLargeImage2.setVisibility(View.GONE);
		} else {
			if (isLargeImage) {
				llCoordinates.setVisibility(View.VISIBLE);
				tvDescription.setVisibility(View.GONE);
				ivToggleLargeImage1.setVisibility(View.VISIBLE);
				ivToggleLargeImage2.setVisibility(View.GONE);
			} else {
				llCoordinates.setVisibility(View.GONE);
				tvDescription.setVisibility(View.VISIBLE);
				ivToggleLargeImage1.setVisibility(View.GONE);
				ivToggleLargeImage2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Must run before registerObservers and before any click handler fires, since both use these
	 * fields.
	 */
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller = controller;
	}

	/**
	 * After subscribing, pushes the current selection and lock state so the panel matches the
	 * model at once. Pair each call with unregisterObservers.
	 */
	public void registerObservers() {
		model.registerObjectMarkerObserver(this);
		model.registerLockObjectObserver(this);
		model.registerDatePositionObserver(this);
		model.registerTopDownDateChangedObserver(this);

		onObjectMarked(model.getCurrentlySelectedCelestialObject());
		onObjectLocked(model.isObjectLocked());
	}

	public void unregisterObservers() {
		model.unregisterObjectMarkerObserver(this);
		model.unregisterLockObjectObserver(this);
		model.unregisterDatePositionObserver(this);
		model.unregisterTopDownDateChangedObserver(this);
	}

	/**
	 * Returning false leaves touches that no child took unconsumed, so they pass to views
	 * underneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Switches between the long layout (minimized false) and the short layout (minimized true)
	 * with slide animations. In both branches the toolbar ends up visible.
	 */
	private MinimizeToggler.MinimizeTogglerObserver minimizeTogglerObserver = new MinimizeToggler.MinimizeTogglerObserver() {

		@Override
		public void toggled(boolean minimized) {
			// Keeps the toggler's state in step when this is called from onRestoreInstanceState
			// rather than from a tap.
			minimizeToggler.setState(minimized);
			if (minimized == true) {
				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
				llToolBar.setVisibility(View.GONE);

				rlLong.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
				rlLong.setVisibility(View.GONE);

				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				llToolBar.setVisibility(View.VISIBLE);

				rlShort.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				rlShort.setVisibility(View.VISIBLE);
			} else {
				llToolBar.setVisibility(View.GONE);
				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
				llToolBar.setVisibility(View.GONE);

				rlLong.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				rlLong.setVisibility(View.VISIBLE);

				rlShort.setVisibility(View.GONE);

				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				llToolBar.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Updates only while an object is shown and the position differs from the stored copy.
	 * Comparing against a copy keeps the check independent of later changes to the caller's
	 * object.
	 */
	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {

		if (celestialObject != null) {
			if (this.datePosition == null || this.datePosition.equals(datePosition) == false) {
				this.datePosition = datePosition.copy();
				updateContent(datePosition);
			}
		}
	}

	/**
	 * Null or non-solar-system selections slide the panel out and stop there. Otherwise the panel
	 * slides in and is rebuilt. The description must be set before setLargeImage, which checks its
	 * length. Content is filled last, using the model's date.
	 */
	@Override
	public void onObjectMarked(CelestialObject celestialObject) {
		if (celestialObject == null
				|| CelestialObjectFactory.isSolarSystemObject(context, celestialObject.getObjectId()) == false) {
			ViewAnimations.bottomDown(context, this);
			return;
		}

		ViewAnimations.bottomUp(context, this, false);

		this.celestialObject = celestialObject;

		// Refreshes the lock icon for the newly shown object.
		onObjectLocked(model.isObjectLocked());

		String description = celestialObject.getObjectShortDescription(context);
		if (description != null) {
			// Puts the short name on the first line, followed by the description. The scroll
			// resets so the previous object's offset is not kept.
			tvDescription.setText(celestialObject.getShortName(context) + "\n" + description);
			tvDescription.scrollTo(0, 0);			
		} else {
			tvDescription.setText("");
		}
		// Hidden here; updateContent shows it again only when no custom image view exists.
		ivObject.setVisibility(View.GONE);

		abstractObjectImageView = celestialObject.getAbstractObjectImageViewQuick(context, model, controller);

		// Cleared first so only the current object's image view remains.
		linearLayoutImage.removeAllViews();
		if (abstractObjectImageView != null) {
			abstractObjectImageView.setShowName(false);
			abstractObjectImageView.setEnableFullScreenObserver(false);
			linearLayoutImage.addView(abstractObjectImageView);
		}

		// Reapplies the current choice now that it is known whether a description exists.
		setLargeImage(isLargeImage);

		updateContent(model.getDatePosition());
	}

	@Override
	public void hideAllLines() {
		for (TextView textView : tvLines) {
			textView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLine(int lineNr, Spanned line) {
		// An empty line hides its row instead of leaving a blank gap.
		if (line.length() == 0) {
			tvLines[lineNr].setVisibility(View.GONE);
		} else {
			tvLines[lineNr].setVisibility(View.VISIBLE);
			tvLines[lineNr].setText(line);
		}
	}

	@Override
	public void onObjectLocked(boolean locked) {
		if (locked) {
			ivLock.setImageResource(R.drawable.icon_lock_locked);
		} else {
			ivLock.setImageResource(R.drawable.icon_lock_unlocked);
		}
	}

	/**
	 * Date changes from the top-down view always refresh, without the equality check in
	 * onDatePositionChanged.
	 */
	@Override
	public void setDatePosition(Context context, DatePosition datePosition) {
		updateContent(datePosition);
	}

	/**
	 * Fills the text lines through the object and sets the name. It then updates the custom image
	 * view if one exists, or falls back to the object's small icon for the given date.
	 */
	public void updateContent(DatePosition datePosition) {
		if (celestialObject == null) {
			return;
		}

		celestialObject.getQuickInformationTextTopDown(context, this, datePosition);

		tvNameShort.setText(new SpannedString(celestialObject.getName(context)));

		if (abstractObjectImageView != null) {
			linearLayoutImage.setVisibility(View.VISIBLE);
			celestialObject.updateAbstractObjectImageView(context, datePosition, abstractObjectImageView);
		} else if (ivObject != null) {
			ivObject.setImageResource(celestialObject.getSmallIconResourceId(datePosition));
			ivObject.setVisibility(View.VISIBLE);
		}
	}
}
