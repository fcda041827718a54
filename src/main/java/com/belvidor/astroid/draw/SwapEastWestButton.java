/*
 * Clickable layout whose two labels read East/West or West/East; each click flips the order,
 * notifies an optional listener and persists the state under a fixed key through SettingsManager.
 * The constructor restores the saved state but does not apply it to the labels; setEastWest does
 * that, first reached through setOnEastWestClickedListener, reset or a click.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.SettingsManager;

public class SwapEastWestButton extends LinearLayout {
	private static String PREFERENCE_KEY = "SwapEastWestButton";
	private boolean isEastWest = true;
	private TextView tvLeft;
	private TextView tvRight;
	private Context context;
	private AttributeSet attrs;
	private OnEastWestClickedListener onEastWestClickedListener;
	
	public SwapEastWestButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		setWillNotDraw( false );
		LayoutInflater.from(context).inflate( R.layout.swap_east_west_button, this);	
		
		//use a software layer
		if( Build.VERSION.SDK_INT >= 11 ) {
		    // Software layer only on API 11 and up, where setLayerType exists.
		    this.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		} 
			
		tvLeft = ( TextView ) findViewById( R.id.textViewLeft );
		tvRight = ( TextView ) findViewById( R.id.textViewRight );

		// Defaults to true, East on the left, when nothing is stored.
		isEastWest = SettingsManager.getBoolean( context, PREFERENCE_KEY, true );

		LinearLayout linearLayout = (LinearLayout) findViewById( R.id.linearLayout );
		linearLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                setEastWest( ! isEastWest );
			}                    
		});

	}	

	public void reset() {
		setEastWest( true );
	}
	
	//Listener
    public interface OnEastWestClickedListener {
        public void toggle(boolean isEastWest);
    }	
    
    /**
     * Single path for every state change, so labels, listener and stored preference stay in step.
     */
    private void setEastWest( boolean isEastWest ) {
    	this.isEastWest = isEastWest;
		if ( isEastWest ) {
			tvLeft.setText( R.string.East );
			tvRight.setText( R.string.West );
		} else {
			tvLeft.setText( R.string.West );
			tvRight.setText( R.string.East );
		}
		if ( onEastWestClickedListener != null ) {
			onEastWestClickedListener.toggle( isEastWest );
		}
		
		SettingsManager.saveBoolean( context, PREFERENCE_KEY, isEastWest );		
    }
 
    public void setOnEastWestClickedListener( OnEastWestClickedListener onEastWestClickedListener ) {
        this.onEastWestClickedListener = onEastWestClickedListener;
        // Re-applies the current state so the new listener is told it at once and the labels get
        // set.
        setEastWest( isEastWest );
    }	

    
}
