package com.belvidor.astroid.interfaces;

import android.view.MotionEvent;

/**
 * Two separate callbacks: a raw touch on an object, and the marking of an object with a triangle.
 */
public interface MyOnTouchListener
{
	/**
	 * onTouch is called when an object is touched/selected
	 * 
	 * @param motionEvent MotionEvent for touched object
	 */
	public abstract void onTouch(MotionEvent motionEvent);
	
	/**
	 * onSelected is called when an object is marked (with a triangle)
	 */
	public abstract void onSelected();
}
