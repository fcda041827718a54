package com.belvidor.astroid;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Reads the default display's pixel size and turns it into layout scale factors. getWidth and
 * getHeight feed the others, and getHeightScale and getScale both use the longer side, so their
 * results do not change with orientation.
 */
public class DisplayScales {

	public static int getWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();		 
		int width = 0;
		try {
	          Point size = new Point();
	          display.getSize(size);
	          width = size.x;          
	      } catch (NoSuchMethodError e) {
	    	  width = display.getWidth();
	      }				 	
		return width;
	}
		
	public static int getHeight(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();		
		int height = 0;
		try {
	          Point size = new Point();
	          display.getSize(size);
	          height = size.y;          
	      } catch (NoSuchMethodError e) {
	    	  height = display.getHeight();
	      }				 	
		return height;
	}
	

	public static float getHeightScale(Context context){
		int height = getHeight(context);
		int width = getWidth(context);
		if (height < width)
			height = width;
		// E.g. a longer side of 480 gives 0.8, 700 to 900 gives 1, and 1920 gives about 2.13.
		if (height < 700)
			return height / 600f;
		else
			if (height <= 900)
				return 1;
			else
				return height / 900f;
	}		
		
	public static float getScale(Context context){
		int height = getHeight(context);
		int width = getWidth(context);
		if (height < width)
			height = width;
		// The cap limits the factor to 1.25; e.g. 480 gives 0.6.
		if (height > 1000)
			height = 1000;
		return (float)height / 800.0f;		
	}
	
	public static int getSmaller(Context context){
		int width = getWidth(context);
		int height = getHeight(context);
		if (width < height)
			return width;
		else
			return height;
	}
}
