/*
 * Contract for a kind of object list. getFragments builds a configured ObjectVisibilityFragment,
 * initialize configures an existing one, and getNameResId gives the string resource naming the
 * list.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;

public interface ObjectVisibilityContent
{
	public abstract ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId);
	
	public abstract void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId);
	
	public abstract int getNameResId();
}
