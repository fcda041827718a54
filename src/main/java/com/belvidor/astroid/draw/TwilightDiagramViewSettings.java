/*
 * Overlay for the twilight diagram that inflates its layout and builds one general drop-down menu
 * with two items, set time/date and search object. Touches go first to an optional listener and
 * then through normal dispatch. Hiding the view with GONE, or pressing back, is passed on to the
 * menu.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.MyOnTouchListener;

public class TwilightDiagramViewSettings extends RelativeLayout {
	private Context context;
	private Handler handler = new Handler();
	private DropDownMenu dropDownMenu;
	private DropDownMenuItem generalMenu;
	private DatePositionModel model;
	private DatePositionController controller;
	private MyOnTouchListener myOnTouchListener;
	
	public TwilightDiagramViewSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.twilight_view_settings, this);

		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

		generalMenu = new DropDownMenuItem(context).setImage(R.drawable.icon_general_menu);
		DropDownMenuItem setTimeDateItem = new DropDownMenuItem(context, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate);
		generalMenu.addSubMenuItem(R.id.SetTimeDate, setTimeDateItem);
		DropDownMenuItem searchObject = new DropDownMenuItem(context, R.layout.drop_down_menu_item_main).setTitle(R.string.SearchObject);
		generalMenu.addSubMenuItem(R.id.SearchObject, searchObject);
		dropDownMenu.addMenu(R.id.GeneralMenu, generalMenu);
		// The menu button starts disabled.
		dropDownMenu.setMenuButtonEnabled(false);
		
		// A ViewGroup skips onDraw by default; clearing this flag lets the layout draw itself.
		setWillNotDraw(false);
	}
	
	public void setDropDownMenuListener(DropDownMenu.DropDownMenuListener dropDownMenuListener) {
		dropDownMenu.setDropDownMenuListener(dropDownMenuListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The listener sees every event, even ones a child later consumes, and its result does not
		// affect dispatch.
		if(myOnTouchListener != null)
			myOnTouchListener.onTouch(e);
		return super.dispatchTouchEvent(e);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE closes the menus; INVISIBLE leaves them open.
		if(visibility == View.GONE)
			dropDownMenu.hideAllMenus();
	}
	
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller = controller;
	}
	
	public void hideSubMenus() {
		dropDownMenu.hideAllMenus();
	}

	private final Runnable hideMenusTask = new Runnable() {
		@Override
		public void run() {
			dropDownMenu.hideAllMenus();
			// After hiding the menus, this drops any further pending posts of this task from the
			// handler.
			handler.removeCallbacks(hideMenusTask);
		}
	};

	public void setMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		this.myOnTouchListener = myOnTouchListener;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is handled. Every other key returns false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
    			return dropDownMenu.onBackButtonPressed();
    	return false;
    }

	
}
