/*
 * Drives repeated slide steps: startTimer starts a timer that fires every 50 ms with no initial
 * delay, each tick posts myRunnable to a Handler, and that runnable calls slideView until
 * stopTimer cancels the timer.
 */
package com.belvidor.astroid.tools;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class AfterTouchSlider
{	public interface AfterTouchSliderInterface
	{	void slideView();
		void stopTimerTask();
	}
	
	private AfterTouchSliderInterface afterTouchSliderInterface;
	
	private Timer myTimer; 
	/**
	 * Created with no arguments, so it posts to the looper of the thread that constructs this
	 * object, not to the timer's background thread.
	 */
	final Handler myHandler = new Handler();
	
	private boolean isRunning = false;
	
	public AfterTouchSlider(AfterTouchSliderInterface afterTouchSliderInterface)
	{	this.afterTouchSliderInterface = afterTouchSliderInterface;
	}
		
	public void startTimer()
	{	isRunning = true;
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() 
		{	@Override
			public void run()
			{	myHandler.post(myRunnable);
			}
		}, 0L, 50L);
	}
	
	/**
	 * stopTimerTask is called only while a timer is running, and before cancelling; isRunning is
	 * cleared in every case.
	 */
	public void stopTimer()
	{	if (myTimer != null && isRunning == true)
		{	if (afterTouchSliderInterface != null)
				afterTouchSliderInterface.stopTimerTask();
			
			myTimer.cancel();
			myTimer.purge();
		}
		isRunning = false;
	}
	
	final Runnable myRunnable = new Runnable() 
	{	@Override
		public void run() 
		{	if (afterTouchSliderInterface != null)
				afterTouchSliderInterface.slideView();			
		}
	};
	

}
