/*
 * Lets the user enter an angle with four wheels for degree, minute, second and direction, or shows
 * it as text, all inflated from lonlat_setter_view. showWheels switches between the two rows. When
 * the wheels are hidden, the value is computed from them, handed to the subclass through
 * setCurrentValueDegrees to update the display, and then sent to the coordinate listeners. Raw
 * wheel movements go separately to an optional OnWheelChangedListener attached to each wheel.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.numberwheel.ArrayWheelAdapter;
import com.belvidor.numberwheel.NumericWheelAdapter;
import com.belvidor.numberwheel.OnWheelChangedListener;
import com.belvidor.numberwheel.WheelView;

import java.util.LinkedList;
import java.util.List;

public abstract class CoordinatesSetterView extends LinearLayout {

	public interface OnCoordinatesChangedListener {
	    /**
	     * Callback method to be invoked when the current coordinate value changed
	     * @param setter the coordinates setter whose value has changed
	     * @param value the degrees
	     */
	    void onChanged(CoordinatesSetterView setter, float value);
	}
	
	protected WheelView wheelDegree;
	protected WheelView wheelMinute;
	protected WheelView wheelSecond;
	protected WheelView wheelDirection;
	
	/**
	 * adapterDegree and adapterDirection are not created in this class; a subclass has to assign
	 * adapterDegree, and the direction wheel's adapter, before calculateCurrentValueDegrees runs.
	 */
	protected NumericWheelAdapter adapterDegree;
	protected NumericWheelAdapter adapterMinute;
	protected NumericWheelAdapter adapterSecond;
	protected ArrayWheelAdapter<String> adapterDirection;
	
	protected int h;
	protected int m;
	protected int s;
	
	protected TextView tvDeg;
	protected TextView tvMin;
	protected TextView tvSec;
	protected TextView tvDir;
	
	/**
	 * This value is cached and changes only when it is assigned, as calculateCurrentValueDegrees
	 * does, so getCurrentValueDegrees does not re-read the wheels.
	 */
	protected float currentValue;
    /**
     * Duplicates are allowed, so the same listener added twice is notified twice, and each remove
     * call drops only one copy.
     */
    private List<OnCoordinatesChangedListener> changingListeners = new LinkedList<OnCoordinatesChangedListener>();
    private OnWheelChangedListener onWheelChangedListener;
    
	protected int sign;
	
	protected LinearLayout llTextView;
	protected LinearLayout llWheels;
	protected Context context;

	public CoordinatesSetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.lonlat_setter_view, this);
		
		this.tvDeg = (TextView) findViewById(R.id.textViewDegree);
		this.tvMin = (TextView) findViewById(R.id.textViewMinute);
		this.tvSec = (TextView) findViewById(R.id.textViewSecond);
		this.tvDir = (TextView) findViewById(R.id.textViewDirection);
		
		// degrees
        this.wheelDegree = (WheelView) findViewById(R.id.wheelDegree);
        this.wheelDegree.setVisibleItems(4);
        
        // minutes
        this.wheelMinute = (WheelView) findViewById(R.id.wheelMinute);
        this.wheelMinute.setVisibleItems(4);

        // The minute wheel offers 0 to 59, and each value is shown with a minute mark.
        this.adapterMinute = new NumericWheelAdapter(context, 0, 59, "%2d'", 58);
        this.wheelMinute.setViewAdapter(this.adapterMinute);

        // seconds
        this.wheelSecond = (WheelView) findViewById(R.id.wheelSecond);
        this.wheelSecond.setVisibleItems(4);

        this.adapterSecond = new NumericWheelAdapter(context, 0, 59, "%2d''", 58);
        this.wheelSecond.setViewAdapter(this.adapterSecond);

        // direction
        this.wheelDirection = (WheelView) findViewById(R.id.wheelDirection);
        this.wheelDirection.setVisibleItems(4);
        
        this.llTextView = (LinearLayout) findViewById(R.id.linearLayoutTextView);
        this.llWheels = (LinearLayout) findViewById(R.id.linearLayoutWheels);
	}
	
	public abstract void setCurrentValueDegrees(float value);
	
	public float getCurrentValueDegrees() {
		
		return this.currentValue;
	}
	
	public void hideSeconds() {
		
		this.tvSec.setVisibility(GONE);
		((TextView) findViewById(R.id.textViewSecondSign)).setVisibility(GONE);
	}
	
	public void setTextAppearance(int style) {
		
		this.tvDeg.setTextAppearance(this.context, style);
		((TextView) findViewById(R.id.textViewDegreeSign)).setTextAppearance(this.context, style);
		
		this.tvMin.setTextAppearance(this.context, style);
		((TextView) findViewById(R.id.textViewMinuteSign)).setTextAppearance(this.context, style);
		
		this.tvSec.setTextAppearance(this.context, style);
		((TextView) findViewById(R.id.textViewSecondSign)).setTextAppearance(this.context, style);
		
		this.tvDir.setTextAppearance(this.context, style);
	}
	
	public void showWheels(boolean show) {
		
		// Showing the wheels only swaps visibility; the value is computed and sent out only when
		// they are hidden again.
		if (show) {
			
			llTextView.setVisibility(GONE);
			llWheels.setVisibility(VISIBLE);
		}
		else {
			
			llTextView.setVisibility(VISIBLE);
			llWheels.setVisibility(GONE);
			
			// The order matters: the value is first rebuilt from the wheels, then pushed to the
			// subclass display, and only then sent to listeners, so they receive the new value.
			this.calculateCurrentValueDegrees();
			this.setCurrentValueDegrees(currentValue);
			this.notifyChangingListeners(currentValue);
		}
	}
	
	public float calculateCurrentValueDegrees() {

		// For example, 45 degrees, 30 minutes and 18 seconds give 45 + 0.5 + 0.005 = 45.505, which
		// becomes -45.505 when the direction wheel is on item 1.
		this.currentValue = adapterDegree.getCurrentValue(this.wheelDegree) +  adapterMinute.getCurrentValue(this.wheelMinute)/60f + adapterSecond.getCurrentValue(this.wheelSecond)/3600f;

		// the second direction item gives a negative value
		if (this.wheelDirection.getCurrentItem() == 1)
			this.currentValue *= -1f;

		return this.currentValue;
	}
	
	/**
	 * Adds coordinates changing listener
	 * @param listener the listener 
	 */
    public void addChangingListener(OnCoordinatesChangedListener listener) {
        this.changingListeners.add(listener);
    }
 
    /**
     * Removes coordinates changing listener
     * @param listener the listener
     */
    public void removeChangingListener(OnCoordinatesChangedListener listener) {
        this.changingListeners.remove(listener);
    }
    
    /**
     * Notifies changing listeners
     * @param value the degrees value
     */
    protected void notifyChangingListeners(float value) {
        // The loop uses the LinkedList iterator, so a listener that adds or removes listeners from
        // inside onChanged causes a ConcurrentModificationException.
        for (OnCoordinatesChangedListener listener : this.changingListeners) {
            listener.onChanged(this, value);
        }
	}
    
    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
    	
    	// Calling this again replaces only the field; listeners registered earlier stay attached
    	// to all four wheels.
    	this.onWheelChangedListener = listener;
    	
    	this.wheelDegree.addChangingListener(listener);
    	this.wheelMinute.addChangingListener(listener);
    	this.wheelSecond.addChangingListener(listener);
    	this.wheelDirection.addChangingListener(listener);
    }
}
