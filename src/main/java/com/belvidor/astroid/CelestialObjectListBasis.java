/*
 * Holds a CelestialObjectCollection for one table of objects, plus the settings that describe it:
 * date and place, model and controller, table id, range, sub-type, title and description ids,
 * deep-sky type and host planet. Most constructors store their settings and then call getList with
 * load false. Here getList does nothing and returns false, so subclasses override it to fill the
 * collection. The class exposes the collection as rows through getRowsNames and getImageResources,
 * supports copies and sub-lists, and compares instances only by their collection.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.text.Html;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.DescriptiveSpannableString;
import com.belvidor.astroid.tools.ObjectListFilter;

import java.util.ArrayList;
import java.util.Iterator;

public class CelestialObjectListBasis implements Iterable<CelestialObject> {

	/**
	 * Starts empty, so constructors that do not fill it still give size 0 and an empty iteration.
	 */
	protected CelestialObjectCollection celestialObjects = new CelestialObjectCollection();
	protected Context context;

	protected DatePosition datePosition;

	protected short tableID;
	protected DatePositionModel model;
	protected DatePositionController controller;

	/**
	 * Range set by the table-id constructor for subclasses to use when they build the list.
	 */
	protected int from;
	protected int to;

	protected ObjectListFactory.Type subTypeList;

	protected int titleNameResId;
	protected int descriptionResId;

	protected short deepSkyType;

	protected String hostPlanetID;

	public int size() {
		return celestialObjects.size();
	}

	public CelestialObjectCollection getCelestialObjects() {
		return celestialObjects;
	}
	
	public CelestialObjectListBasis copy() {
		return new CelestialObjectListBasis(this);
	}

	/**
	 * copy() dispatches to the subclass override, so the sub-list keeps the concrete type and
	 * settings. Its collection is then replaced by the slice of this one from start to to.
	 */
	public CelestialObjectListBasis subList(int start, int to) {
		CelestialObjectListBasis newSubList = copy();
		newSubList.celestialObjects = celestialObjects.subList(start, to);
		return newSubList;
	}

	/**
	 * Returns the same collection as the no-argument getter, whatever name is passed.
	 */
	public CelestialObjectCollection getCelestialObjects(String name) {
		return celestialObjects;
	}

	/**
	 * Produces one row name per object, in iteration order. Each table name is requested with the
	 * letter count from the NumLettersObjectNames resource and parsed as HTML, so markup in names
	 * renders.
	 */
	public SpannableStringCollection getRowsNames() {

		SpannableStringCollection rowsNames = new SpannableStringCollection(
				context);

		for (CelestialObject celestialObject : celestialObjects) {
			rowsNames
					.add(new DescriptiveSpannableString(Html
							.fromHtml(celestialObject
									.getTableName(
											context,
											context.getResources()
													.getInteger(
															R.integer.NumLettersObjectNames)))));
		}
		return rowsNames;
	}

	/**
	 * Parallel to getRowsNames: entry i is the image for the object whose name is row i, since
	 * both walk the same collection.
	 */
	public ArrayList<Integer> getImageResources() {

		ArrayList<Integer> imageResources = new ArrayList<Integer>();

		for (CelestialObject celestialObject : celestialObjects) {
			imageResources.add(celestialObject
					.getTableImageResource(context));
		}
		return imageResources;
	}

	@Override
	public Iterator<CelestialObject> iterator() {
		return celestialObjects.iterator();
	}

	public int getTitleNameResId() {
		return titleNameResId;
	}

	public void setTitleNameResId(int titleNameResId) {
		this.titleNameResId = titleNameResId;
	}

	public CelestialObjectListBasis(Context context) {
		this.context = context;
	}

	public CelestialObjectListBasis(Context context,
			CelestialObjectCollection celestialObjectCollection) {
		this.celestialObjects = celestialObjectCollection;
		this.context = context;
	}

	public CelestialObjectListBasis(Context context,
			DatePositionModel datePositionModel,
			DatePositionController datePositionController, short tableID,
			int titleNameResId, int from, int to, int descriptionResId) {
		this.context = context;
		this.tableID = tableID;
		this.model = datePositionModel;
		this.controller = datePositionController;
		this.titleNameResId = titleNameResId;
		this.from = from;
		this.to = to;
		this.descriptionResId = descriptionResId;
		// Calling the overridable getList from a constructor runs the subclass version before the
		// subclass's own field initializers, so an override may rely only on fields set above.
		getList(datePositionModel.getDatePosition(), false);
	}

	public CelestialObjectListBasis(Context context,
			DatePositionModel datePositionModel,
			DatePositionController datePositionController, ObjectListFactory.Type subTypeList,
			int titleNameResId, int descriptionResId) {
		this.context = context;
		this.model = datePositionModel;
		this.controller = datePositionController;
		this.subTypeList = subTypeList;
		this.titleNameResId = titleNameResId;
		this.descriptionResId = descriptionResId;
		getList(datePositionModel.getDatePosition(), false);
	}

	public CelestialObjectListBasis(Context context,
			DatePositionModel datePositionModel,
			DatePositionController datePositionController,
			int titleNameResId, String hostPlanetid) {

		this.context = context;
		this.model = datePositionModel;
		this.controller = datePositionController;
		this.titleNameResId = titleNameResId;
		this.hostPlanetID = hostPlanetid;
		getList(datePositionModel.getDatePosition(), false);
	}

	/**
	 * The constructors that take a DatePosition directly leave model and controller null, so a
	 * getList override reached from them must not depend on the model.
	 */
	public CelestialObjectListBasis(Context context,
			DatePosition datePosition, ObjectListFactory.Type subTypeList, int titleNameResId,
			int descriptionResId) {
		this.context = context;
		this.subTypeList = subTypeList;
		this.titleNameResId = titleNameResId;
		this.descriptionResId = descriptionResId;
		getList(datePosition, false);
	}

	public CelestialObjectListBasis(Context context, DatePosition datePosition,
			int titleNameResId, int descriptionResId) {
		this.context = context;
		this.titleNameResId = titleNameResId;
		this.descriptionResId = descriptionResId;
		getList(datePosition, false);
	}

	public CelestialObjectListBasis(Context context, DatePosition datePosition,
			int titleNameResId, int descriptionResId, short deepSkyType) {
		this.context = context;
		this.titleNameResId = titleNameResId;
		this.descriptionResId = descriptionResId;
		this.deepSkyType = deepSkyType;
		getList(datePosition, false);
	}

	/**
	 * Copies the collection through its copy() and the date position only when it is set. Model,
	 * controller and context are assigned directly, so they are shared with the source. getList is
	 * not called, so the new list keeps the source's contents.
	 */
	public CelestialObjectListBasis(CelestialObjectListBasis celestialObjectList) {

		this.celestialObjects = celestialObjectList.celestialObjects.copy();
		this.context = celestialObjectList.context;

		if (celestialObjectList.datePosition != null)
			this.datePosition = celestialObjectList.datePosition.copy();
		
		this.tableID = celestialObjectList.tableID;
		this.model = celestialObjectList.model;
		this.controller = celestialObjectList.controller;
		this.subTypeList = celestialObjectList.subTypeList;
		this.titleNameResId = celestialObjectList.titleNameResId;
		this.descriptionResId = celestialObjectList.descriptionResId;
		this.deepSkyType = celestialObjectList.deepSkyType;
	}

	/**
	 * Derived from the collection alone: 31 * 1 plus its hash, or 31 when the collection is null,
	 * which matches equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((celestialObjects == null) ? 0 : celestialObjects.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass list and a base list with equal collections
		// are not equal.
		if (getClass() != obj.getClass())
			return false;
		CelestialObjectListBasis other = (CelestialObjectListBasis) obj;
		if (celestialObjects == null) {
			if (other.celestialObjects != null)
				return false;
		} else if (!celestialObjects.equals(other.celestialObjects))
			return false;
		return true;
	}

	public void setCelestialObjects(
			CelestialObjectCollection celestialObjects) {
		this.celestialObjects = celestialObjects;
	}

	public ObjectListFilter getObjectListFilter() {
		return new ObjectListFilter(context, this);
	}

	public int getDescriptionResId() {
		return descriptionResId;
	}

	/**
	 * The base version loads nothing and returns false; overrides return true when they rebuild
	 * the collection and false when they keep it.
	 */
	public boolean getList(DatePosition datePosition, boolean load) {

		return false;
	}
}
