/*
 * A pair of zoom buttons that pass taps to the controller and keep zooming while a button is held.
 * A tap calls zoomIn once. A long press sets a flag and starts a chain of RptUpdater runnables,
 * each of which zooms and reposts itself. Lifting or cancelling the touch clears the flag, so the
 * chain stops at its next run. setModelController must be called before any button is used,
 * because every handler calls the controller.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class MyZoomButtons extends LinearLayout {
	private ImageView ivZoomIn;
	private ImageView ivZoomOut;
	private DatePositionController controller;
	private DatePositionModel model;
	private Handler handler;
	/**
	 * Milliseconds between repeated zoom steps while a button is held, which gives about 20 steps
	 * a second.
	 */
	private final long REP_DELAY = 50;
	
	/**
	 * Hides the buttons when the delay set in showZoomButtonsTemporarily runs out.
	 */
	private final Runnable hideRunnable = new Runnable() {
		
		@Override
		public void run() {
			setVisibility(View.INVISIBLE);
			handler.removeCallbacks(hideRunnable);			
		}
	};	
	
	private Handler repeatUpdateHandler = new Handler();

    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
	
	public MyZoomButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		handler = new Handler();
		
		LayoutInflater.from(context).inflate(R.layout.zoom_controls, this);
		
		ivZoomIn = (ImageView)findViewById(R.id.imageViewZoomIn);
		ivZoomOut = (ImageView)findViewById(R.id.imageViewZoomOut);
		
		ivZoomIn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				controller.zoomIn(true);
			}
		});
		
		ivZoomOut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				controller.zoomIn(false);
			}
		});
		
		ivZoomIn.setOnLongClickListener(
				new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						mAutoIncrement = true;
					    repeatUpdateHandler.post( new RptUpdater() );
						
						return false;
					}
				}
		);
		
		ivZoomIn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the long-click and click listeners still receive the event.
				if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) 
						&& mAutoIncrement ){
					mAutoIncrement = false;
				}
			    return false;
			}
		});

		ivZoomOut.setOnLongClickListener(
				new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						mAutoDecrement = true;
					    repeatUpdateHandler.post( new RptUpdater() );						
						return false;
					}
				}
		);
		
		ivZoomOut.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) 
						&& mAutoDecrement ){
					mAutoDecrement = false;
				}
			    return false;
			}
		});		
	}
	
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller = controller;
	}
	
	/**
	 * Each call restarts the 5000 ms hide timer, so repeated calls keep the buttons shown until 5
	 * seconds after the last one.
	 */
	public void showZoomButtonsTemporarily() {
		setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5000);
	}
	
	/**
	 * Zoom-in is checked first, so if both flags were set only zoom-in repeats. With neither flag
	 * set, the run ends without reposting.
	 */
	class RptUpdater implements Runnable {
		public void run() {
			if( mAutoIncrement ){
				controller.zoomIn(true);
				repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
		    }
			else if( mAutoDecrement ){
			    controller.zoomIn(false);
			    repeatUpdateHandler.postDelayed( new RptUpdater(), REP_DELAY );
		    }
		}
	}
}
