/*
 * Click reaction that shows an information dialog for the clicked object.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.ObjectInformationDialogSkyView;

public class OnObjectClickedDialog extends OnObjectClicked
{
	@Override
	public void onClick(Context context, CelestialObject celestialObject, DatePositionModel datePositionModel, DatePositionController datePositionController)
	{
		// The registered close listener, if any, runs before the new dialog is created; with none
		// set, this step is skipped.
		if (closeDialogListener != null) closeDialogListener.closeDialog();
		
		ObjectInformationDialogSkyView oi = new ObjectInformationDialogSkyView(context, datePositionModel, datePositionController);
		oi.show(celestialObject);
	}
}
