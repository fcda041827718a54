/*
 * Click reaction that passes only the context and clicked object to ActivityStarter to open the
 * object's information activity.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;

public class OnObjectClickedStartInfoActivity extends OnObjectClicked
{
	@Override
	public void onClick(Context context, CelestialObject celestialObject, DatePositionModel datePositionModel, DatePositionController datePositionController)
	{
		ActivityStarter.startActivity(context, celestialObject);
	}
}
