package com.belvidor.astroid.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for celestial objects.<br><br>
 * 
 * Value families: An adapter can display (list) objects from various value families. This requires preparation:
 * addType(), add().
 *
 */
public class CelestialObjectAdapter extends BaseExpandableListAdapter
{	/** Celestial objects collection maps */
	/**
	 * Keys are the types listed in celestialObjectTypes. A listed type may have no entry, and then
	 * its group reports zero children.
	 */
	private Map<CelestialObjectFactory.Type, List<CelestialObject>> celestialObjectCollections = new HashMap<CelestialObjectFactory.Type, List<CelestialObject>>();
	
	/** The celestial object types */
	private List<CelestialObjectFactory.Type> celestialObjectTypes = new ArrayList<CelestialObjectFactory.Type>();
	
	private Context context;
	
	private DatePosition datePosition;

	/** 
	 * Instantiates a new celestial object adapter.
	 * 
	 * @param context	the context
	 */
	public CelestialObjectAdapter(Context context)
    {	this.context = context;
    }
	
	/** 
	 * Instantiates a new celestial object adapter.
	 * 
	 * @param context	the context
	 * @param datePosition	the date and position
	 */
	public CelestialObjectAdapter(Context context, DatePosition datePosition)
    {	this.context = context;
    	this.datePosition = datePosition;
    }	
	
	/** 
	 * Instantiates a new celestial object adapter.
	 * 
	 * @param context							the context
	 * @param celestialObjectTypes the value families
	 * @param celestialObjectCollections celestial  object collections
	 */
	public CelestialObjectAdapter(Context context, List<CelestialObjectFactory.Type> celestialObjectTypes, Map<CelestialObjectFactory.Type, List<CelestialObject>> celestialObjectCollections)
    {	this.context = context;
    	// The given list and map are kept by reference, so clear() and add() change the caller's
    	// collections as well.
    	this.celestialObjectCollections = celestialObjectCollections;
    	this.celestialObjectTypes = celestialObjectTypes;
    }
	
	/**
	 * The celestial object types.
	 * 
	 * @return 	the celestial object types
	 */
	public List<CelestialObjectFactory.Type> getCelestialObjectTypes()
	{	return this.celestialObjectTypes;
	}
	
	/**
	 * The adapter's collection of celestial objects mapped to value families.
	 *  
	 * @return the sso collections
	 */
	public Map<CelestialObjectFactory.Type, List<CelestialObject>> getCelestialObjectCollections()
	{	return this.celestialObjectCollections;
	}
	
	/**
	 * Clears all data.
	 */
	public void clear()
	{	celestialObjectTypes.clear();
		// Types and lists are cleared together before notifying, so the list view never sees a
		// type without its data.
		celestialObjectCollections.clear();
		notifyDataSetChanged();
	}
	

	/** 
	 * Gets the object for the specified group and child position.
	 * 
	 * @param group   the group position
	 * @param child   the child position
	 * @return 				the child object
	 */
	@Override
	public Object getChild(int group, int child)
	{	return celestialObjectCollections.get(celestialObjectTypes.get(group)).get(child);
	}

	/** 
	 * Adds a value type to the adapter. Call before add(ValueFamily, List of objects) to prepare adapter for the objects.
	 * 
	 * @param valueFamily  the value family
	 */
	public void addType(CelestialObjectFactory.Type valueFamily)
	{	if (!celestialObjectTypes.contains(valueFamily))
		{	celestialObjectTypes.add(valueFamily);
			// A type already present is ignored, so the order of the first addType calls fixes the
			// group order.
			this.notifyDataSetChanged();
		}
	}
	
	/** 
	 * Adds a collection of objects to the adapter. Use after addType(ValueFamily).
	 * 
	 * @param valueFamily  the value family
	 * @param celestialObjects the objects
	 */
	public void add(CelestialObjectFactory.Type valueFamily, List<CelestialObject> celestialObjects)
	{	if (celestialObjects.size() > 0)
		{	if (!celestialObjectTypes.contains(valueFamily))
				celestialObjectTypes.add(valueFamily);
			// An empty list is ignored completely. A non-empty list replaces any earlier list for
			// the same type and is not appended to it.
			celestialObjectCollections.put(valueFamily, celestialObjects);
			this.notifyDataSetChanged();
		}
	}
	
	/** 
	 * Adds an existing adapter to this adapter.
	 * 
	 * @param celestialObjectAdapter the other adapter
	 */
	public void add(CelestialObjectAdapter celestialObjectAdapter)
	{	for (Map.Entry<CelestialObjectFactory.Type, List<CelestialObject>> entry : celestialObjectAdapter.getCelestialObjectCollections().entrySet())
		{	this.add(entry.getKey(), entry.getValue());
		}
	}

	/** 
	 * Gets the object view for the specified parameters.
	 * 
	 * @param groupPosition		the group position
	 * @param childPosition 	the child position
	 * @param isLastChild  		if last child
	 * @param convertView  		the recycled view
	 * @param parent       		the parent view group
	 * @return 							the object view		
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{   MyItemViewHolder holder = null;
	    if (convertView != null)
	        holder = (MyItemViewHolder) convertView.getTag();
	    
	    // A new row is inflated whenever the recycled view carries no holder in its tag.
	    if (holder == null) 
	    {
	    	holder = new MyItemViewHolder();
	        // With a null parent, layout params on the root of the XML layout are not applied.
	        convertView = LayoutInflater.from(context).inflate(R.layout.celestial_object_list_view, null);
	        
	        holder.tvName = (TextView) convertView.findViewById(R.id.textViewName);
	        holder.tvType = (TextView) convertView.findViewById(R.id.textViewType);
	        holder.tvAdditionalNames = (TextView) convertView.findViewById(R.id.textViewAdditionalNames);
	        holder.tvMagnitude = (NiceTextView) convertView.findViewById(R.id.textViewMagnitude);
	        holder.iv = (ImageView) convertView.findViewById(R.id.imageView);
	    }
	    
	    CelestialObject celestialObject = (CelestialObject) getChild(groupPosition, childPosition);	    
	    
	    // Elements are computed for the adapter's date and position before the magnitude is read,
	    // so the row shows values for that moment. The constructors without a DatePosition leave
	    // it null, and null is passed here.
	    celestialObject.computeElements(datePosition);
	    
	    holder.tvName.setText(celestialObject.getShortName(context));
	    
	    String designations = celestialObject.getDesignations();
	    // The designations line is collapsed when it is null or empty, so no blank line remains in
	    // the row.
	    if (designations != null && designations.length() > 0)
	    {	holder.tvAdditionalNames.setText(designations);
	    	holder.tvAdditionalNames.setVisibility(View.VISIBLE);
	    }
	    else	    	
	    	holder.tvAdditionalNames.setVisibility(View.GONE);
	    
		float mag = celestialObject.getVmag();
		holder.tvMagnitude.setTextMagnitudeAuto(mag, 1);
		
	    holder.tvType.setText(celestialObject.getBasisObject().getTypeName(context));
	    
	    holder.iv.setImageResource(celestialObject.getTableImageResource(context));
	    
	    return convertView;
	}

	/** 
	 * Gets the number of children in the specified group.
	 * 
	 * @param group		the group position
	 * @return 							the number of children		
	 */
	@Override
	public int getChildrenCount(int group)
	{	if (celestialObjectCollections.get(celestialObjectTypes.get(group)) == null)
			return 0;
		else
			return celestialObjectCollections.get(celestialObjectTypes.get(group)).size();
	}

	/** 
	 * Gets the group at the specified position.
	 * 
	 * @param groupPosition		the group position
	 * @return 							the group		
	 */
	@Override
	public Object getGroup(int groupPosition)
	{	return this.celestialObjectTypes.get(groupPosition);
	}

	/** 
	 * Gets the group count.
	 * 
	 * @return 							the group count		
	 */
	@Override
	public int getGroupCount()
	{	return this.celestialObjectTypes.size();
	}

	/** 
	 * Gets the group view.
	 * 
	 * @param groupPosition		the group position
	 * @param isExpanded			if expanded
	 * @param convertView			the recycled view
	 * @param parent					the parent view group
	 * @return 							the group view		
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{	MyGroupViewHolder holder = null;
	    if (convertView != null)
	        holder = (MyGroupViewHolder) convertView.getTag();
	    
	    if (holder == null) 
	    {	holder = new MyGroupViewHolder();
	        convertView = LayoutInflater.from(context).inflate(
	                R.layout.celestial_object_group_item_view, null);
	        holder.tvTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
	        holder.tvNumber = (TextView) convertView.findViewById(R.id.textViewNumber);
	        holder.iv = (ImageView) convertView.findViewById(R.id.imageView);
	    }
	    
	    CelestialObjectFactory.Type celestialObjectType = (CelestialObjectFactory.Type) getGroup(groupPosition);
	    // The count comes from getChildrenCount, so a type without a stored list shows 0.
	    int children = getChildrenCount(groupPosition);
	    holder.tvTitle.setText(celestialObjectType.getTitle());
	    holder.tvNumber.setText(context.getString(R.string.ValueInBrackets, children));
	    holder.iv.setImageResource(celestialObjectType.getImageResId());
	    
	    // Empty groups are hidden with GONE but are still counted by getGroupCount and keep their
	    // position.
	    if (children == 0)
    		convertView.setVisibility(View.GONE);
    	else
    		convertView.setVisibility(View.VISIBLE);	    
	    
	    return convertView;
	}
	
	 /**
	  * Ids are the positions themselves, so an id stays with a position and not with an object.
	  */
	 @Override
	 public long getChildId(int groupPosition, int childPosition)
	 {		 return childPosition;
	 }

	 @Override
	 public long getGroupId(int groupPosition)
	 {		 return groupPosition;
	 }

	 @Override
	 public boolean hasStableIds()
	 {		 return true;
	 }

	 @Override
	 public boolean isChildSelectable(int arg0, int arg1)
	 {		 return true;
	 }

	 /**
	  * Holds the child row's views so they are looked up once per inflation.
	  */
	 private class MyItemViewHolder
	{	public TextView tvName;
		public TextView tvAdditionalNames;
		public TextView tvType;
		public NiceTextView tvMagnitude;
		public ImageView iv;

	}

	 private class MyGroupViewHolder
	{	public TextView tvTitle,tvNumber;
		public ImageView iv;
	}
}
