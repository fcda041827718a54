/*
 * Menu entry view that inflates a layout with an image, a title, a subtitle, a sub-subtitle and a
 * background container, and offers a setter for each. A subclass can pass another layout to
 * inflateLayout as long as it holds the same ids. Both setContent overloads keep the current image
 * when the image id is not positive, and write the EmptyString resource when the subtitle is
 * missing, so reusing the view clears an old subtitle.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;

public class MenuItem extends RelativeLayout{

	protected Context context;
	protected ImageView imageView;
	protected TextView tvTitle;
	protected TextView tvSubTitle;
	protected TextView tvSubSubTitle;
	protected RelativeLayout relativeLayout;
	
	public MenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout(R.layout.menu_item);
	}
	
	/**
	 * Views are found by id after inflating into this view; an id that the layout lacks leaves its
	 * field null, and the matching setter then fails.
	 */
	protected void inflateLayout(int layoutId){		
		LayoutInflater.from(context).inflate(layoutId, this);
		imageView = (ImageView) findViewById(R.id.imageView);
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
		tvSubSubTitle = (TextView) findViewById(R.id.textViewSubSubTitle);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
	}
	
	public void setContent(int imageResource, int titleResource, int subtitleResource){
		if(imageResource>0){
			imageView.setImageResource(imageResource);
		}
		
		tvTitle.setText(titleResource);
		
		if(subtitleResource<=0) subtitleResource = R.string.EmptyString;
		tvSubTitle.setText(subtitleResource);
	}
	
	public void setContent(int imageResource, String titleResource, String subtitleString){
		if(imageResource>0){
			imageView.setImageResource(imageResource);
		}
		
		tvTitle.setText(titleResource);
		if(subtitleString==null){
			tvSubTitle.setText(R.string.EmptyString);
		}
		else{
			tvSubTitle.setText(subtitleString);
		}
	}
	
	public void setImageResource(int imageResource){
		imageView.setImageResource(imageResource);
	}
	
	public void setTitleResource(int titleResource){
		tvTitle.setText(titleResource);
	}
	
	public void setSubTitleResource(int subtitleResource){
		tvSubTitle.setText(subtitleResource);
	}
	
	public void setSubTitle(String subtitle){
		tvSubTitle.setText(subtitle);
	}
	
	/**
	 * The sub-subtitle is made visible only here, and no method in this class hides it again.
	 */
	public void setSubSubTitle(String subsubTitle){
		tvSubSubTitle.setText(subsubTitle);
		tvSubSubTitle.setVisibility(View.VISIBLE);
	}

	public void setBackground(int resource){
		relativeLayout.setBackgroundResource(resource);
	}
}
