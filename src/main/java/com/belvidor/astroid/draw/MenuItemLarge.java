/*
 * Square menu tile that shows an image, an upper-cased title, a subtitle and a mask, or in compact
 * mode only a small title, plus a progress bar. Content is set directly or copied from one
 * MenuItemGrid position. Each title setter writes the same text to both the large and the small
 * title, so setLabelVisibility can switch modes without setting the text again. onSizeChanged
 * forces the height to match the width.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.FontFitTextView;

import java.util.Locale;

public class MenuItemLarge extends RelativeLayout {

	protected Context context;
	protected ImageView imageView;
	protected FontFitTextView tvTitle;
	protected TextView tvTitleSmall;
	protected TextView tvSubTitle;
	protected LinearLayout llMask;
	protected ProgressBar progressBar;

	public MenuItemLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout(R.layout.menu_item_large);
	}

	/**
	 * Uses a layout given by the caller; it must provide every id looked up in inflateLayout, or
	 * the matching fields stay null.
	 */
	public MenuItemLarge(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		this.context = context;
		inflateLayout(layout);
	}

	protected void inflateLayout(int layoutId){
		LayoutInflater.from(context).inflate(layoutId, this);
		imageView = (ImageView) findViewById(R.id.imageView);
		tvTitle = (FontFitTextView) findViewById(R.id.textViewTitle);
		tvTitleSmall = (TextView) findViewById(R.id.textViewTitleSmall);
		tvSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
		llMask = (LinearLayout) findViewById(R.id.linearLayoutMask);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
	}

	public void showProgressBar(boolean show){
		if(show){
			progressBar.setVisibility(View.VISIBLE);
		}
		else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void setContent(MenuItemGrid mig, int position){
		// Reads the drawable, title and subtitle at the same position; the grid's title is already
		// upper-cased and is upper-cased again here.
		setContent(mig.getImageDrawable(position),mig.getTitle(position), mig.getSubTitle(position));
	}

	public void setContent(Drawable drawable, int titleResource, int subtitleResource){
		setImageDrawable(drawable);
		setTitleResource(titleResource);
		setSubTitleResource(subtitleResource);
	}

	public void setContent(Drawable drawable, String title, String subTitle){
		setImageDrawable(drawable);
		setTitle(title);
		setSubTitle(subTitle);		
	}
	
	public void setImageDrawable(Drawable drawable){
		imageView.setImageDrawable(drawable);		
	}

	public void setTitleResource(int titleResource){
		String title = context.getString(titleResource);
		tvTitle.setText(title.toUpperCase(Locale.getDefault()));
		tvTitleSmall.setText(title.toUpperCase(Locale.getDefault()));
	}

	public void setTitle(String title){
		tvTitle.setText(title.toUpperCase(Locale.getDefault()));
		tvTitleSmall.setText(title.toUpperCase(Locale.getDefault()));
	}
	
	public void setSubTitleResource(int subtitleResource){
		tvSubTitle.setText(subtitleResource);
	}

	public void setSubTitle(String subtitle){
		tvSubTitle.setText(subtitle);
	}
	
	/**
	 * true shows the large title, subtitle and mask and hides the small title; false does the
	 * reverse.
	 */
	public void setLabelVisibility(boolean visibility){
		int mainVisibility = View.VISIBLE;
		int smallVisibility = View.GONE;
		if(!visibility){
			mainVisibility = View.GONE;
			smallVisibility = View.VISIBLE;
		}
		
		tvTitle.setVisibility(mainVisibility);
		tvSubTitle.setVisibility(mainVisibility);
		llMask.setVisibility(mainVisibility);		
		
		tvTitleSmall.setVisibility(smallVisibility);
	}

	public ImageView getImageView(){
		return imageView;
	}

	public TextView getTvTitle(){
		return tvTitle;
	}
	
	public TextView getTvTitleSmall(){
		return tvTitleSmall;
	}

	public TextView getTvSubTitle(){
		return tvSubTitle;
	}

	public LinearLayout getMask(){
		return llMask;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// keep the item square: height follows width
		if (getLayoutParams() != null && w != h) {
			getLayoutParams().height = w;
			setLayoutParams(getLayoutParams());
		}

		// The layout request is posted rather than made at once, so it runs after the current
		// layout pass has finished.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}
}
