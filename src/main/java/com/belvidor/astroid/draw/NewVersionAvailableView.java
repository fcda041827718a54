/*
 * Shows a one-off dialog announcing another app version, unless the user turned it off earlier. A
 * shared preference flag, read with a default of true, decides whether the dialog appears. Closing
 * or cancelling the dialog writes the flag back as the opposite of the checkbox, so a checked box
 * stops later shows. The link button opens a store page and leaves the dialog open.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.NightLayout;

public class NewVersionAvailableView {
	public final static String MOBILE_OBSERVATORY_PRO = "MOBILE_OBSERVATORY_3_PRO";
	
	public static void show(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean newVersionAvailableViewVisible = prefs.getBoolean(MOBILE_OBSERVATORY_PRO, true);
		
		if(!newVersionAvailableViewVisible)
			return;
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.new_version_available);
		
		TextView txtView = (TextView)dialog.findViewById(R.id.textView);
		// The HTML string is parsed and then turned into plain text, so its markup is stripped and
		// no styling is kept.
		txtView.setText(Html.fromHtml(context.getString(R.string.NewVersionAvailable)).toString());
		
		final CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.checkBox);
		
		Button btLink = (Button)dialog.findViewById(R.id.buttonLink);
		btLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mobileobservatorypro"));
				context.startActivity(i);
			}
		});
		
		Button btClose = (Button)dialog.findViewById(R.id.buttonClose);
		btClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();												
				// Stores false when the box is checked, which makes the next show call return
				// early.
				editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBox.isChecked());
				editor.commit();
				
				dialog.dismiss();
			}
		});	
		
		// Touching outside cancels the dialog, and this listener then saves the checkbox choice
		// the same way as the close button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				SharedPreferences.Editor editor = prefs.edit();						
				editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBox.isChecked());
				editor.commit();
				
				dialog.dismiss();				
			}
		});
		
		dialog.setCanceledOnTouchOutside(true);
		
		// Night mode
		NightLayout nightLayout = new NightLayout(context, null);
		nightLayout.addToDialog(dialog);
		
		dialog.show();
	}
}
