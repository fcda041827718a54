/*
 * Shows a collapsible information panel for the celestial object currently selected in a sky view.
 * The panel has a name header, up to five text rows, an image and a toolbar. The object fills the
 * text rows itself by calling back into hideAllLines and setLine, and it also supplies the image,
 * either as a custom image view or as a small icon. Toolbar clicks go to the controller or open a
 * detail activity. The model pushes changes of selection, lock, date, projection and path back
 * through the observer methods. setModelController must run before registerObservers and before
 * any click, because both dereference model and controller. The large-image mode is saved in
 * default shared preferences, and the minimized state is saved in the view's instance state.
 */
package com.belvidor.skyview;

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
import android.widget.Toast;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.TipOfTheDayView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.LockObjectObserver;
import com.belvidor.astroid.interfaces.ObjectMarkerObserver;
import com.belvidor.astroid.interfaces.ObjectPathObserver;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.tools.MinimizeToggler;

public class SkyViewObjectQuickInformation extends LinearLayout implements ObjectMarkerObserver, DatePositionObserver,
                                                                           LockObjectObserver, ProjectionModeObserver,
                                                                           TopDownViewSolarSystem.TopDownDateChangedObserver, ObjectPathObserver,
                                                                           QuickInformationTextInterface {
	public static final String PREFERENCE_IMAGE_SIZE = "PreferenceImageSizeQuickInformation";

	private ImageView ivUnselect, ivLock, ivCenter, ivInformation, ivObject, ivPathRADec, ivPathAzAlt, ivPathConstantSunAltitude,
	                  ivToggleLargeImage1, ivToggleLargeImage2;
	/**
	 * Five text rows filled through setLine with indices 0 to 4; an index outside that range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private TextView[] tvLines = new TextView[5];
	private TextView tvDescription, tvNameShort;
	private RelativeLayout rlShort;
	private RelativeLayout rlLong;
	private LinearLayout linearLayoutImage, llCoordinates, llToolBar;
	private AbstractObjectImageView abstractObjectImageView;
	private Context context;
	/**
	 * Stays null until a non-null object whose getID() is not 10 is marked, and updateContent and
	 * onDatePositionChanged return early while it is null. Unselecting only hides the panel and
	 * keeps the last object here.
	 */
	private CelestialObject celestialObject = null;
	/**
	 * Last date position handled by onDatePositionChanged, compared with equals to skip repeated
	 * notifications.
	 */
	private DatePosition datePosition;
	/**
	 * Both stay null until setModelController is called.
	 */
	private DatePositionModel model;
	private DatePositionController controller;
	/**
	 * True shows the coordinates block instead of the description; the constructor overwrites it
	 * from the saved preference.
	 */
	private boolean isLargeImage = true;
	private MinimizeToggler minimizeToggler;
	
	public SkyViewObjectQuickInformation(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		// Inflates into this view, so the findViewById calls below resolve the layout's children.
		LayoutInflater.from(context).inflate(R.layout.top_down_view_object_quick_information, this);

		tvLines[0] = (TextView) findViewById(R.id.textViewLine1);
		tvLines[1] = (TextView) findViewById(R.id.textViewLine2);
		tvLines[2] = (TextView) findViewById(R.id.textViewLine3);
		tvLines[3] = (TextView) findViewById(R.id.textViewLine4);
		tvLines[4] = (TextView) findViewById(R.id.textViewLine5);
		tvNameShort = (TextView) findViewById(R.id.textViewNameShort);
		
		tvDescription = (TextView) findViewById(R.id.textViewDescription);
		// Lets long descriptions scroll inside the text view; onObjectMarked scrolls back to the
		// top for each new object.
		tvDescription.setMovementMethod(new ScrollingMovementMethod());
		linearLayoutImage = (LinearLayout) findViewById(R.id.linearLayoutImage);
		llCoordinates = (LinearLayout) findViewById(R.id.linearLayoutCoordinates);
		llToolBar = (LinearLayout) findViewById(R.id.linearLayoutToolBar);
		ivObject = (ImageView) findViewById(R.id.imageViewObject);
		minimizeToggler = (MinimizeToggler) findViewById(R.id.minimizeToggler);
		rlLong = (RelativeLayout) findViewById(R.id.relativeLayoutLong);
		rlShort = (RelativeLayout) findViewById(R.id.relativeLayoutShort);
		
		ivUnselect = (ImageView) findViewById(R.id.imageViewUnselect);
		ivLock = (ImageView) findViewById(R.id.imageViewLock);
		ivCenter = (ImageView) findViewById(R.id.imageViewCenterMap);
		ivInformation = (ImageView) findViewById(R.id.imageViewInformation);
		ivPathRADec = (ImageView) findViewById(R.id.imageViewPathRADec);
		ivPathAzAlt = (ImageView) findViewById(R.id.imageViewPathAzAlt);
		ivPathConstantSunAltitude = (ImageView) findViewById(R.id.imageViewPathSunConstantAltitude);
		ivToggleLargeImage1 = (ImageView) findViewById(R.id.imageViewFullScreen1);
		ivToggleLargeImage2 = (ImageView) findViewById(R.id.imageViewFullScreen2);
		
		minimizeToggler.setMinimizeTogglerObserver(minimizeTogglerObserver);
		minimizeToggler.initialize();
		
		// Initial icon only; registerObservers replays the model's real lock state through
		// onObjectLocked.
		ivLock.setImageResource(R.drawable.icon_lock_locked);
		
		// Both toggle icons flip the same flag; setLargeImage shows at most one of them, so each
		// mode has its own icon.
		ivToggleLargeImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLargeImage( !isLargeImage);
			}
		});
		
		ivToggleLargeImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLargeImage( !isLargeImage);
			}
		});
		
		ivUnselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null selection makes onObjectMarked hide the panel once the model reports it
				// back.
				controller.setCurrentlySelectedCelestialObject(null);
			}
		});
		
		ivLock.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				controller.toggleObjectLock();
			}
		});
		
		ivPathAzAlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle may switch the path on or off, so the model is read afterwards, and
				// the tip and toast appear only when a path is now shown. A null short name
				// becomes an empty string so the formatted message never contains the text "null".
				controller.toggleObjectPath(SkyPathType.AzAlt, true);
				
				if (model.isShowObjectPath()) {
					TipOfTheDayView.show(context, R.string.ObjectPathAzAltHelp, "ObjectPathAzAlt2");
					String shortName = model.getCurrentlySelectedCelestialObject().getShortName(context);
					if (shortName == null) {
						shortName = "";
					}
					Toast.makeText(context, context.getString(R.string.ObjectPathAzAltToast, shortName), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		ivPathConstantSunAltitude.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path type shows only the tip, without a toast.
				controller.toggleObjectPath(SkyPathType.ConstantSunAltitude, true);
				
				if (model.isShowObjectPath()) {
					TipOfTheDayView.show(context, R.string.ObjectPathSunConstantAltitudeHelp, "ObjectPathConstantSunAltitude2");
				}
			}
		});
		
		ivPathRADec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.toggleObjectPath(SkyPathType.RADec, true);
				
				if (model.isShowObjectPath()) {
					TipOfTheDayView.show(context, R.string.ObjectPathRADecHelp, "ObjectPathRADec2");
					String shortName = model.getCurrentlySelectedCelestialObject().getShortName(context);
					if (shortName == null) {
						shortName = "";
					}
					Toast.makeText(context, context.getString(R.string.ObjectPathRADecToast, shortName), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// The information icon, the description and the text block each open the same detail
		// activity for the selected object.
		ivInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(context, model.getCurrentlySelectedCelestialObject());
			}
		});
		
		tvDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(context, model.getCurrentlySelectedCelestialObject());
			}
		});
				
		findViewById(R.id.linearLayoutText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(context, model.getCurrentlySelectedCelestialObject());
			}
		});
		
		ivCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.centerObjectInMap(true);
			}
		});
		
		// LinearLayout skips onDraw by default, and this turns drawing on for the panel.
		setWillNotDraw(false);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The local variable shadows the field; setLargeImage stores it into the field and writes
		// it straight back to preferences.
		boolean isLargeImage = prefs.getBoolean("PreferenceQuickInfoType", true); 
		setLargeImage(isLargeImage);
	}	
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// The parent state is wrapped under "default" with the minimized flag, and
		// onRestoreInstanceState unwraps exactly this Bundle shape.
		Bundle bundleReturn = new Bundle();
		bundleReturn.putParcelable("default", super.onSaveInstanceState());		
		bundleReturn.putBoolean("minimized", minimizeToggler.isMinimized());
		return bundleReturn;
	}	
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("default"));				
		// Replays the observer rather than only setting the toggler, so the short and long layouts
		// get the matching visibilities.
		minimizeTogglerObserver.toggled(bundle.getBoolean("minimized"));
	}		
	
	private void unSelectAllPathIcons() {
		ivPathRADec.setSelected(false);
		ivPathAzAlt.setSelected(false);
		ivPathConstantSunAltitude.setSelected(false);
	}
	
	/**
	 * When minimized, only the short header shows; otherwise only the long layout does. In both
	 * branches the toolbar ends up visible, and its later bottom_up animation replaces the earlier
	 * bottom_down one.
	 */
	private MinimizeToggler.MinimizeTogglerObserver minimizeTogglerObserver = new MinimizeToggler.MinimizeTogglerObserver() {
		
		@Override
		public void toggled(boolean minimized) {
			minimizeToggler.setState(minimized);
			
			if (minimized) {
				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
				llToolBar.setVisibility(GONE);
				rlLong.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
				rlLong.setVisibility(GONE);
				
				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				llToolBar.setVisibility(VISIBLE);
				rlShort.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				rlShort.setVisibility(VISIBLE);
			} else {
				llToolBar.setVisibility(GONE);
				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
				llToolBar.setVisibility(GONE);
				rlLong.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				rlLong.setVisibility(VISIBLE);			
				rlShort.setVisibility(GONE);
								
				llToolBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
				llToolBar.setVisibility(VISIBLE);				
			}
		}
	};		
	
	/**
	 * The preference is written with commit, which is synchronous. Empty description text forces
	 * the coordinates view and hides both toggles whatever the flag says, because there is nothing
	 * to switch to. For example, with an empty description and false, the coordinates still show,
	 * but false is stored. onObjectMarked sets the description before calling this method, so
	 * visibility matches the new object.
	 */
	private void setLargeImage(boolean isLargeImage) {
		this.isLargeImage = isLargeImage;
		
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();		
		edit.putBoolean("PreferenceQuickInfoType", isLargeImage);		
		edit.commit();	
		
		if (tvDescription.getText().length() == 0) {
			llCoordinates.setVisibility(VISIBLE);
			tvDescription.setVisibility(GONE);
			ivToggleLargeImage1.setVisibility(GONE);
			ivToggleLargeImage2.setVisibility(GONE);
		} else {
			if (isLargeImage) {
				llCoordinates.setVisibility(VISIBLE);
				tvDescription.setVisibility(GONE);
				ivToggleLargeImage1.setVisibility(VISIBLE);
				ivToggleLargeImage2.setVisibility(GONE);
			} else {
				llCoordinates.setVisibility(GONE);
				tvDescription.setVisibility(VISIBLE);
				ivToggleLargeImage1.setVisibility(GONE);
				ivToggleLargeImage2.setVisibility(VISIBLE);
			}
		}		
	}
	
	/**
	 * Must be called before registerObservers and before the user can tap any toolbar icon.
	 */
	public void setModelController (DatePositionModel model, DatePositionController controller) {
		this.model =model;
		this.controller = controller;
	}
	
	/**
	 * Tells the model to notify that this view as observer.
	 */
	public void registerObservers() {
		model.registerObjectMarkerObserver(this);
		model.registerLockObjectObserver(this);		
		model.registerDatePositionObserver(this);
		model.registerProjectionModeObserver(this);		
		model.registerTopDownDateChangedObserver(this);
		model.registerObjectPathObserver(this);
		
		// Replays the model's current state so the panel is correct at once instead of waiting for
		// the next change.
		onObjectMarked(model.getCurrentlySelectedCelestialObject());		
		onObjectLocked(model.isObjectLocked());
		onShowObjectPath(model.isShowObjectPath(), model.getSkyPathType(), true);
		setProjectionMode(model.getProjectionMode());
	}	
	
	/**
	 * Tells the model to stop notifying this view as an observer.
	 */
	public void unregisterObservers() {
		model.unregisterObjectMarkerObserver(this);
		model.unregisterLockObjectObserver(this);		
		model.unregisterDatePositionObserver(this);
		model.unregisterProjectionModeObserver(this);	
		model.unregisterTopDownDateChangedObserver(this);		
		model.unregisterObjectPathObserver(this);
	}
	
	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		if (celestialObject == null) {
			return;
		}
		
		// The first call always updates because no position has been stored yet; later calls
		// update only when the position differs.
		if (this.datePosition == null || !this.datePosition.equals(datePosition)) {
			this.datePosition = datePosition.copy();
			updateContent(datePosition);
		}
	}
	
	@Override
	public void onObjectMarked (CelestialObject celestialObject) {
		// A null object, or one whose getID() is 10, is treated as no selection and hides the
		// panel.
		if (celestialObject != null && celestialObject.getID() != 10) {
			startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
			setVisibility(VISIBLE);
			// Path highlights are cleared for the new object and stay off until onShowObjectPath
			// is called again.
			unSelectAllPathIcons();
			
			this.celestialObject = celestialObject;
			onObjectLocked(model.isObjectLocked());
		
			// A non-null description is shown after the short name on a separate line. A null
			// description leaves the text empty, which makes setLargeImage fall back to the
			// coordinates view.
			String description = celestialObject.getObjectShortDescription(context);
			if (description != null) {
				tvDescription.setText(celestialObject.getShortName(context) + "\n" + description);
				tvDescription.scrollTo(0, 0);
			} else {
				tvDescription.setText("");
			}
			
			// The icon is hidden first, and updateContent shows it again only when the object
			// supplies no custom image view. Views left from the previous object are removed
			// before the new one is added.
			ivObject.setVisibility(GONE);
			abstractObjectImageView = celestialObject.getAbstractObjectImageViewQuick(context, model, controller);
			linearLayoutImage.removeAllViews();
			if (abstractObjectImageView != null) {
				abstractObjectImageView.setShowName(false);
				abstractObjectImageView.setEnableFullScreenObserver(false);
				linearLayoutImage.addView(abstractObjectImageView);
			}
			
			setLargeImage(isLargeImage);
			updateContent(model.getDatePosition());
		} else {
			// Plays the exit animation only when the panel was visible, so an already hidden panel
			// is not animated.
			if (getVisibility() == VISIBLE) {
				startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down));
			}
			setVisibility(GONE);
		}
	}

	/**
	 * Three cases: the object id "ID10SolarSystem0" hides the constant-sun-altitude icon, other
	 * solar-system objects show all three icons, and any other object hides the RA/Dec icon.
	 * updateContent calls this last, so it overrides the path visibilities set by
	 * setProjectionMode.
	 */
	private void setVisiblePathIcons() {
		if ("ID10SolarSystem0".equals(celestialObject.getObjectId())) {
			ivPathAzAlt.setVisibility(VISIBLE);
			ivPathRADec.setVisibility(VISIBLE);
			ivPathConstantSunAltitude.setVisibility(GONE);
		} else if (CelestialObjectFactory.isSolarSystemObject(context, celestialObject.getObjectId())) {			
			ivPathAzAlt.setVisibility(VISIBLE);
			ivPathRADec.setVisibility(VISIBLE);
			ivPathConstantSunAltitude.setVisibility(VISIBLE);
		} else {
			ivPathRADec.setVisibility(GONE);	
			ivPathAzAlt.setVisibility(VISIBLE);
			ivPathConstantSunAltitude.setVisibility(VISIBLE);
		}
	}
	
	@Override
	public void hideAllLines() {
		for (TextView tv : tvLines) {
			tv.setVisibility(GONE);
		}
	}
	
	@Override
	public void setLine(int lineNumber, Spanned text) {
		if (text.length() == 0) {
			tvLines[lineNumber].setVisibility(GONE);
		} else {
			tvLines[lineNumber].setVisibility(VISIBLE);
			tvLines[lineNumber].setText(text);
		}
	}
	
	@Override
	public void onObjectLocked(boolean isLocked) {		
		if (isLocked) {
			ivLock.setImageResource(R.drawable.icon_lock_locked);
		} else {
			ivLock.setImageResource(R.drawable.icon_lock_unlocked);
		}
	}
	
	@Override
	public void setProjectionMode(int ProjectionMode) {
		if (ProjectionMode == 0) {			
			ivCenter.setVisibility(GONE);
			ivLock.setVisibility(GONE);
			ivPathAzAlt.setVisibility(VISIBLE);
			ivPathRADec.setVisibility(VISIBLE);
			ivPathConstantSunAltitude.setVisibility(VISIBLE);
		} else {			
			ivCenter.setVisibility(VISIBLE);
			ivLock.setVisibility(VISIBLE);
			ivPathAzAlt.setVisibility(VISIBLE);
			ivPathRADec.setVisibility(VISIBLE);
			ivPathConstantSunAltitude.setVisibility(VISIBLE);
		}
	}
	
	@Override
	public void setDatePosition(Context context, DatePosition datePosition) {
		updateContent(datePosition);
	}
	
	/**
	 * Passes this view as the text target, so the object writes its rows through hideAllLines and
	 * setLine. The name, then the image for the given date, are updated after that. A custom image
	 * view takes priority over the small icon.
	 */
	public void updateContent(DatePosition datePosition) {
		if (celestialObject == null) {
			return;
		}
		
		celestialObject.getQuickInformationText(context, this, datePosition);
		tvNameShort.setText(new SpannedString(celestialObject.getName(context)));
		
		if (abstractObjectImageView != null) {
			linearLayoutImage.setVisibility(VISIBLE);
			
			celestialObject.updateAbstractObjectImageView(context, datePosition, abstractObjectImageView);
		} else if (ivObject != null) {
			ivObject.setImageResource(celestialObject.getSmallIconResourceId(datePosition));
			ivObject.setVisibility(VISIBLE);
		}
		
		setVisiblePathIcons();
	}
	
	@Override
	public void onShowObjectPath(boolean showObjectPathButton, SkyPathType type, boolean followOn) {
		unSelectAllPathIcons();
		
		switch (type) {
			case RADec:				
				ivPathRADec.setSelected(showObjectPathButton);
				break;
			case AzAlt:				
				ivPathAzAlt.setSelected(showObjectPathButton);
				break;
			case ConstantSunAltitude:
				ivPathConstantSunAltitude.setSelected(showObjectPathButton);
		}
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
