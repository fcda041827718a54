/*
 * Builds and shows an untitled information dialog for a celestial object entirely inside its
 * constructor, so creating an instance is the whole call. It first marks the object as selected
 * through the controller. It then fills an inflated layout with a visibility bar, a short
 * information table, and the object's name and icon for the model's current date and position. The
 * close and more-info buttons dismiss it, and the bar's touch handler can replace it with a
 * freshly built dialog.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.VisibilityReport;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class SelectionListDialog {
	/**
	 * Set in the constructor and dismissed by the button and touch handlers; it stays null when
	 * the constructor returns early.
	 */
	private Dialog dialog;
		
	public SelectionListDialog(final Context context, final CelestialObject celestialObject, final DatePositionModel model, final DatePositionController controller) {
		// An object whose ID is 10 returns here, before the controller's selection changes and
		// before any dialog is built.
		if (celestialObject.getID() == 10) {
			return;
		}
		// Read once, so the icon and information table show this snapshot and not later model
		// changes.
		final DatePosition datePosition = model.getDatePosition();
		controller.setCurrentlySelectedCelestialObject(celestialObject);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogLayout = inflater.inflate(R.layout.object_information_dialog, null);
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		VisibilityReport visibilityReport = new VisibilityReport(context, celestialObject);
		visibilityReport.updateContent(datePosition);
		Html.fromHtml(visibilityReport.getText());
		
		TextView textViewVisibilityReport = (TextView)dialogLayout.findViewById(R.id.textViewVisibilityReport);
		textViewVisibilityReport.setText("blablabla");
		
		LinearLayout linearLayoutVisibilityBar = (LinearLayout)dialogLayout.findViewById(R.id.linearLayoutVisibilityBar);
		VisibilityBar visibilityBar = new VisibilityBar(context, null, model, controller);
		
		visibilityBar.setCalculator(new VisibilityBarCalculator(context, celestialObject));
		visibilityBar.setTimePaintBelowHorizon();
		// The bar is 300 by 60 multiplied by the display factor and truncated to int; for example,
		// a factor of 1.5 gives 450 by 90 pixels.
		linearLayoutVisibilityBar.addView(visibilityBar, new LinearLayout.LayoutParams((int) (300*DisplayScales.getScale(context)), (int) (60*DisplayScales.getScale(context))));
		visibilityBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The bar handles the event itself first. Each time it reports the event as
				// handled, this dialog closes and a new one is built for the same object, which
				// reads the model again. Returning true consumes every event either way.
				if (v.onTouchEvent(event)) {
					dialog.dismiss();
					new SelectionListDialog(context, celestialObject, model, controller);
				}
				return true;
			}
		});
		
		LinearLayout linearLayoutContent = (LinearLayout)dialogLayout.findViewById(R.id.linearLayoutContent);
		
		linearLayoutContent.addView(celestialObject.getShortInformationTable(context, datePosition));
		
		Button buttonClose = (Button)dialogLayout.findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		Button buttonMoreInfo = (Button)dialogLayout.findViewById(R.id.buttonMoreInfo);
		buttonMoreInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityStarter.startActivity(context, celestialObject);
			}
		});
		
		TextView textViewTitle = (TextView)dialogLayout.findViewById(R.id.textViewTitle);
		ImageView imageView = (ImageView)dialogLayout.findViewById(R.id.imageView);
		
		
		textViewTitle.setText(celestialObject.getName(context));
		imageView.setImageResource(celestialObject.getIconResourceIdDatePosition(datePosition));
		
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
