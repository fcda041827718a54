/*
 * ListView subclass with only the layout-inflation constructor, adding no behaviour of its own.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GeoLocationListView extends ListView
{
	
	public GeoLocationListView(Context context, AttributeSet attrs)
    {
		super(context, attrs);
    }

}
