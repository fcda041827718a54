/*
 * Shows one solar-system object in an OpenGL surface view. onCreate reads the object id from the
 * intent, looks the object up and computes its topocentric coordinates for the current date
 * position. It then gives the object, date position, field of view and starting distance to the
 * view and requests a render. The drop-down menu adds three entries: time bar, night mode and date
 * setting.
 */
package com.belvidor.astroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belvidor.astroid.OpenGLShowPlanetSurfaceView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.SolarSystemManager;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;

public class OpenGLPlanetActivity extends AbstractMobileObservatoryFrame {


	private OpenGLShowPlanetSurfaceView glsvObject;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		int mapIdentifier = 0;
		float eto = 0;
		int id = 0;
		// All three values default to 0 when the intent has no extras. Only the object id under
		// "SolarSystemObjectName" drives the lookup below.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			mapIdentifier	= extras.getInt("SolarSystemObjectMap");
			eto				= extras.getFloat("CELESTIAL_OBJECT");
			id				= extras.getInt("SolarSystemObjectName");
		}

		setContentView(R.layout.object_opengl_dialog_full);
		
		glsvObject = (OpenGLShowPlanetSurfaceView)findViewById(R.id.surfaceViewObject);
		CelestialObject mapObject = SolarSystemManager.getSolarSystemObject(id);
		// The coordinate computation for datePosition runs before getDistanceAU is read for the
		// initial distance; its return value is not kept.
		mapObject.getTopocentricEquatorialCoordinates(datePosition);

	
		glsvObject.setSolarSystemObject((SolarSystemObject)mapObject);
		glsvObject.setDatePosition(datePosition);

		// The field of view is 2.6 for the object with ID 6 and 1.6 for every other object.
		if (mapObject.getID() == 6)
			glsvObject.setFOV(2.6f);
		else 
			glsvObject.setFOV(1.6f);

		glsvObject.setInitialDistance((float)mapObject.getDistanceAU());
		// Touches are passed straight to the view's own onTouchEvent, and false is returned to the
		// framework.
		glsvObject.setOnTouchListener(new View.OnTouchListener() {
			// On screen touch.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);
				return false;
			}
		});
		// Asks for a first frame now that the object, date position, field of view and distance
		// are all set.
		glsvObject.requestRender();
	}

	@Override
	protected void createDropDownMenu() {
		super.createDropDownMenu();
		dropDownMenu.addMenu(R.id.ToggleTimeChangeButtons,		new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
		dropDownMenu.addMenu(R.id.ToggleNightMode,		new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
		dropDownMenu.addMenu(R.id.SetTimeDate,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));	
	}
	
	@Override
	public boolean onMenuItemSelected(View menuItem) {
		int id = menuItem.getId();

		switch (id) {
		case R.id.ToggleTimeChangeButtons:
			controller.toggleTimeChangeButtonsView(true);
			break;
		case R.id.ToggleNightMode:
			toggleNightMode();
			break;
		case R.id.Screenshot:
			dropDownMenu.hideAllMenusWithoutAnimation();
			Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));		
			break;
		case R.id.Preferences:
			PreferencesDialog.show(this);
			break;
		case R.id.SetTimeDate:
			showTimeDateSetterDialog();
			break;
		case R.id.Search:
			startActivityForResult(new Intent(this,CelestialObjectSearchActivity.class), 3);
			break;
		}
		return true;
	}

	@Override
	public boolean onMenuItemLongClick(View menuItem) {
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(!super.onKeyUp(keyCode, event)) {
			
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
		}
		
		return true;
	}
}
