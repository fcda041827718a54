/*
 * Compact menu entry: the constructor inflates menu_item_small into this layout and binds its
 * image and title children. setContent or the single setters then fill those children from
 * resource ids.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.LanguageSetting;

public class MenuItemSmall extends RelativeLayout {

	protected ImageView imageView;
	protected TextView tvTitle;

	protected Context context;

	public MenuItemSmall(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
		inflateLayout(R.layout.menu_item_small);
	}

	protected void inflateLayout(int layout)
	{
		LayoutInflater.from(context).inflate(layout, this);

		imageView=(ImageView) findViewById(R.id.imageView);
		tvTitle=(TextView) findViewById(R.id.textViewTitle);
	}

	public void setContent(int imageResource, int title, int subTitle)
	{
		setImageResource(imageResource);
		setTitleResource(title);
	}

	public void setImageResource(int resId)
	{
		imageView.setImageResource(resId);
	}

	/**
	 * The title is upper-cased with the locale that LanguageSetting returns, so case mapping
	 * follows that setting.
	 */
	public void setTitleResource(int resId)
	{
		String title = context.getString(resId);
		tvTitle.setText(title.toUpperCase(LanguageSetting.getCurrentLocale()));
	}

}
