package com.belvidor.astroid.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.draw.TimeSliderView;

/**
 * show can fail and return false, so callers should check the result. updateView and hasChanged
 * both take the date/position, which lets a caller skip an update when nothing new applies.
 */
public interface ShowInformationView
{
	/**
	 * Returns true when the information view was successfully shown
	 * 
	 * @param skyViewContainer ViewGroup the information is shown in
	 */
	public abstract boolean show(Context context, ViewGroup skyViewContainer, DatePositionModel datePositionModel, DatePositionController datePositionController, TimeSliderView timeSliderView);
	
	/**
	 * updateView is called when date and time is changed.
	 */
	public abstract void updateView(DatePosition datePosition);
	
	/**
	 * Returns true when the given date/position contains some new information.
	 */
	public abstract boolean hasChanged(DatePosition datePosition);
	
	/**
	 * Saves the view state into the given model.
	 */
	public abstract void saveInstanceState(DatePositionModel datePositionModel);
}
