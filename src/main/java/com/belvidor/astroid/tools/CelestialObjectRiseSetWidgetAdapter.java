/*
 * Shows a list of celestial objects in a list, one rise/set widget view per object, read by
 * position from the list given to the constructor.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.CelestialObjectRiseSetWidgetView;

import java.util.ArrayList;

public class CelestialObjectRiseSetWidgetAdapter extends ArrayAdapter<CelestialObject>
{
	  private final Context context;
	  private final ArrayList<CelestialObject> values;

	  public CelestialObjectRiseSetWidgetAdapter(Context context, ArrayList<CelestialObject> values)
	  {
	    super(context, R.layout.celestial_object_rise_set_widget_view, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    // Builds a new widget for each position and ignores convertView, so every call allocates a
	    // fresh view.
	    CelestialObjectRiseSetWidgetView riseSetView = new CelestialObjectRiseSetWidgetView(context, null);
	    riseSetView.setCelestialObject(values.get(position));

	    return riseSetView;
	  }
}
