package com.belvidor.astroid.tools;

import android.os.Handler;
import android.util.Log;

/**
 * Tracks the last down and up events to tell single taps, double taps, long presses and drags
 * apart. The Handler is bound to the Looper of the thread that creates this object, so that thread
 * must have one.
 */
public class TimeCounter {
	/**
	 * downTime starts above upTime, so before any event "no up since the last down" already holds.
	 */
	private long downTime = -99; /*time of the last 'down'*/
	private long upTime = -100; /*time of last 'up'*/
	private float x = -100; /*x position of the last 'down'*/
	private float y = -100; /*y position of the last 'down'*/
	private long actionTimeDifference; /* maximal time difference between two 'down' motion events 
	for operating as a double tap*/
	private long longPressTimeMs;
	
	private float totalDragDistance;
	private float dragDistanceThreshold = 10;
	
	/**
	 * Kept squared so it can be compared with distanceSqr() without a square root.
	 */
	private float maxDoubleTapDistance; /*max squared distance between two 'down' motion events 
	for operating as a double tap*/
	private long downTimeLimit; /*holding time limit*/
	private boolean doubleTap;
	private TimeCounter.OnLongPressListener onLongPressListener;
	private boolean isLongPressActivated = false;
	
	private Handler handler = new Handler();	
	/**
	 * The listener and the activation flag are read when the callback runs, so deactivating after
	 * it was posted still suppresses it.
	 */
	private final Runnable r = new Runnable() {
        public void run() {
            Log.d("Runnable", "Runnable");
            if (onLongPressListener != null && isLongPressActivated)
            	onLongPressListener.onLongPress();}
        
        };
        
	public void setLongPressTimeMs(long longPressTimeMs) {
		this.longPressTimeMs = longPressTimeMs;
	}
	
	public void setLongPressActivated(boolean b) {
		this.isLongPressActivated = b;
	}
	
	/**
	 * Sets the distance threshold. Below that, no drag is assumed to be detected.
	 * Works only in combination with addDrag(x, y).
	 * @see #addDrag(float, float)
	 * @param distancePixels
	 */
	public void setDragDistanceThreshold(float distancePixels) {
		dragDistanceThreshold = distancePixels;
	}
	
	public void setOnLongPressListener(TimeCounter.OnLongPressListener onLongPressListener) {
		this.onLongPressListener = onLongPressListener;
	}
	
	public TimeCounter(long actionTimeDifference, long downTimeLimit, float doubleTapDistance) {
		this.actionTimeDifference = actionTimeDifference;
		this.downTimeLimit = downTimeLimit;
		// For example, a doubleTapDistance of 20 px is stored as 400.
		maxDoubleTapDistance = doubleTapDistance * doubleTapDistance;
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	/**
	 * A down farther than maxDoubleTapDistance from the previous one starts a new gesture and
	 * reschedules the long-press callback. A closer down is a double tap only if it comes within
	 * actionTimeDifference of the previous down.
	 */
	public void down(float x, float y) {	
		totalDragDistance = 0;
		if (distanceSqr(this.x, this.y, x, y) > maxDoubleTapDistance) {
			this.x = x;
			this.y = y;
			
			downTime = System.currentTimeMillis();
			doubleTap = false;
			
			 // Schedule the long press runnable after 1 second
			handler.removeCallbacks(r);
            handler.postDelayed(r, 1000);
			return;
		}
		// downTime must still hold the previous down here; it is overwritten only after the
		// comparison.
		if (System.currentTimeMillis() - downTime < actionTimeDifference) {
			doubleTap = true;
		}
		else {
			doubleTap = false;
		}
		downTime = System.currentTimeMillis();
		this.x = x;
		this.y = y;
		handler.removeCallbacks(r);
		handler.postDelayed(r, 1000);
		
	}
	
	/**
	 * Squared distance, e.g. (0,0) to (3,4) gives 25.
	 */
	private float distanceSqr(float aX, float aY, float bX, float bY) {
		return (float) (Math.pow(aX - bX, 2) + Math.pow(aY - bY, 2));
	}
	
	public boolean isCloseTap(float x, float y) {
		return distanceSqr(this.x, this.y, x, y) < maxDoubleTapDistance;
	}
	
	/**
	 * Returns the cumulated drag distance. Works only in combination with addDrag(x, y).
	 * @see #addDrag(float, float)
	 */
	public float getTotalDragDistance() {
		return totalDragDistance;
	}

	/**
	 * Returns true in case the total drag distance is smaller than the drag distance threshold.
	 * Works only in combination with addDrag(x, y).
	 * @see #addDrag(float, float)
	 */
	public boolean noDragDetected() {
		return totalDragDistance < dragDistanceThreshold;
	}
	
	/**
	 * Adds the drag Distance. Used to provide the information needed for using getTotalDragDistance() 
	 * and noDragDetected(). 
	 * @see #getTotalDragDistance()
	 * @see #noDragDetected()
	 * @param xDistance
	 * @param yDistance
	 */
	public void addDrag(float xDistance, float yDistance) {
		// Sums path length, not net displacement: moves of (3,4) and then (-3,-4) add up to 10.
		// The total is reset on every down().
		totalDragDistance += Math.sqrt(xDistance * xDistance + yDistance * yDistance);
	}
	
	/**
	 * Cancels a long-press callback that has not fired yet.
	 */
	public void up() {
		upTime = System.currentTimeMillis();
		
		//deactivate the longPressListener if 'up' is detected before it gets activated 
		handler.removeCallbacks(r);

	}
	
	/**
	 * True only while the pointer is still held, meaning no up since the last down, and for longer
	 * than downTimeLimit.
	 */
	public boolean isLongerThanDownTimeLimit() {
		long holdingDownTime = System.currentTimeMillis() - downTime;
		if (holdingDownTime > downTimeLimit && (upTime < downTime)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Measured from the last down only, so it also returns true after an up.
	 */
	public boolean isLongPress() {
		long holdingDownTime = System.currentTimeMillis() - downTime;
		if (holdingDownTime >= longPressTimeMs) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the last up with the last down. If no up has followed the last down, the difference
	 * is negative and this returns true for any positive actionTimeDifference.
	 */
	public boolean inInterval() {
		if (upTime - downTime < actionTimeDifference) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns if the last down() was a single or a double tap.
	 */
	public boolean isDoubleTap() {
		return doubleTap;
	}
	
	public interface OnLongPressListener {
	    void onLongPress();
	}
}
