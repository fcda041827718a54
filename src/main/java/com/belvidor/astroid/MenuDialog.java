/*
 * Builds a RelativeLayout holding a single menu image button. Tapping the button opens a
 * SimpleSelectionDialog built from the caller's labels, which reports the chosen entry through the
 * given SelectedValueSetter.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvidor.astroid.draw.SimpleSelectionDialog;

import java.util.ArrayList;

public class MenuDialog extends RelativeLayout {
	private final int buttonPadding = 2;
	ImageView buttonMenu;
	private SimpleSelectionDialog simpleSelectionDialog;
	RelativeLayout.LayoutParams layoutParamsButtonMenu = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	public MenuDialog(final Context context, SelectedValueSetter selectedValueSetter, ArrayList<String> elementLables) {
		super(context);

		layoutParamsButtonMenu.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParamsButtonMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsButtonMenu.setMargins(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		buttonMenu = new ImageView(context);
		buttonMenu.setImageResource(R.drawable.toggle_menu);
		
		this.addView(buttonMenu);
		
		// The selection dialog is created once here and shown again on every tap, rather than
		// being rebuilt per click.
		simpleSelectionDialog = new SimpleSelectionDialog(context, selectedValueSetter, elementLables);
		
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				simpleSelectionDialog.show();				
			}
		});
	}
}
