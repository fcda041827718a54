/*
 * Wraps a supplied view in a collapsible section. initialize inflates the section layout, adds the
 * view to the content container and wires the expand icon to switch that container between VISIBLE
 * and GONE, swapping the icon each time. The two-argument constructor alone leaves the section
 * empty until initialize is called.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;

public class HideableInformationSectionView extends LinearLayout {
	private Context context;
	private LinearLayout llContent;
	
	public HideableInformationSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	public HideableInformationSectionView(Context context, AttributeSet attrs, View view, boolean collapsed){
		this(context, attrs);
		initialize(view, collapsed);
	}	
	
	public void initialize(View view, boolean bCollapsed) {
		// A null or GONE view leaves the section uninflated, and llContent stays null.
		if(view == null || view.getVisibility() == View.GONE)
			return;

		// ViewGroups skip onDraw by default; this re-enables drawing for the layout.
		setWillNotDraw(false);
		LayoutInflater.from(context).inflate(R.layout.hideable_information_section, this);
		llContent = (LinearLayout) findViewById(R.id.linearLayoutContent);
		
		final ImageView ivExpand = (ImageView) findViewById(R.id.imageViewExpand);
		ivExpand.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(llContent.getVisibility() == View.GONE) {
					llContent.setVisibility(View.VISIBLE);
					ivExpand.setImageResource(R.drawable.navigation_collapse);
				} else {
					llContent.setVisibility(View.GONE);
					ivExpand.setImageResource(R.drawable.navigation_expand);
				}
			}			
		});
		
		// When not collapsed, the container and icon keep whatever the inflated layout sets.
		if(bCollapsed) {
			llContent.setVisibility(View.GONE);
			ivExpand.setImageResource(R.drawable.navigation_expand);
		}
		
		llContent.addView(view);
	}
}
