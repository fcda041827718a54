package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;

/**
 * Base click behavior that does nothing. Subclasses override onClick and may use the close dialog
 * listener.
 */
public class OnObjectClicked implements OnObjectClickBehavior
{
	/**
	 * May stay null, so subclasses check it before calling it.
	 */
	protected CloseDialogListener closeDialogListener;
	
	/**
	 * setCloseDialogListener allows to register an external listener that is
	 * called from inside the onClick method.
	 */
	public void setCloseDialogListener(CloseDialogListener closeDialogListener)
	{
		this.closeDialogListener = closeDialogListener;
	}

	/**
	 * Place your object clicked code in the overridden onClick method.
	 */
	@Override
	public void onClick(Context context, CelestialObject celestialObject, DatePositionModel datePositionModel, DatePositionController datePositionController)
	{
		// Do nothing here.
	}
}
