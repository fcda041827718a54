/*
 * Provides a help icon view, inflated from a layout, whose click either calls a registered
 * listener or opens an HTML help dialog. The dialog's content comes from a fixed resource id set
 * through setHelpResourceId, or from the registered model when no positive id was set. Without a
 * listener, one of the two must therefore be supplied before the first click.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.HtmlDialogBuilder;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class HelpButton extends LinearLayout {
	
	/**
	 * Values of zero or below, including this initial -1, make clicks fall back to the model's
	 * current help resource.
	 */
	int helpResId = -1;
	
	ImageView ivButton;
	
	DatePositionModel model;
	DatePositionController controller;
	
	public interface OnHelpButtonClickedListener {
		/**
		 * This method will be called when the help button is clicked.
		 */
		public void onButtonClicked();
	}
	
	private OnHelpButtonClickedListener onHelpButtonClickedListener;
	
	Context context;

	public HelpButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.help_icon, this);
		
		ivButton = (ImageView) findViewById(R.id.imageViewButton);
        try {
			ivButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener takes over completely; the dialog is not shown when one is set.
					if(onHelpButtonClickedListener != null) {
						onHelpButtonClickedListener.onButtonClicked();
					} else {
						// Example: with helpResId left at -1 and no listener, model is
						// dereferenced here, so registerModelController must have run before the
						// click.
						int resId = helpResId > 0  ? helpResId : model.getCurrentHelpResId();
						HtmlDialogBuilder.show(context, context.getString(R.string.Help), 
		    					R.drawable.action_help,
		    					resId, null, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	public void setOnHelpButtonClickedListener(OnHelpButtonClickedListener onHelpButtonClickedListener) {
        this.onHelpButtonClickedListener = onHelpButtonClickedListener;
    }
	
	public void registerModelController(DatePositionModel model, DatePositionController controller)
    {
        this.model = model;
        this.controller = controller;
    }	
	
	public void setHelpResourceId(int resId) {
		helpResId = resId;
	}
}
