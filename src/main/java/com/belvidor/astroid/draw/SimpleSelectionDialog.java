/*
 * Shows a title-less dialog with one tappable text row per label and reports the chosen row's
 * index to a SelectedValueSetter. The constructor only builds the dialog; show must be called to
 * display it. An empty label list gives a dialog with no rows.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.SelectedValueSetter;

import java.util.ArrayList;
import java.util.List;

public class SimpleSelectionDialog {

	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	
	public SimpleSelectionDialog(final Context context, final SelectedValueSetter selectedValueSetter, ArrayList<String> menuLabels) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.simple_dialog_notitle, null);
		builder = new AlertDialog.Builder(context);
		builder.setView(view);
		
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayoutContent);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		List<TextView> textViews = new ArrayList<TextView>();
		int i = 0;
		for (String string : menuLabels) {
			TextView textView = new TextView(context);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setText(string);
			textView.setTextAppearance(context, R.style.TextViewDialogTitle);
			// The tag holds the row's position in menuLabels, so duplicate labels still report
			// distinct values; with labels A, B and C, tapping B passes 1.
			textView.setTag(i);
			textView.setPadding(3, 3, 3, 3);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// alertDialog is assigned only after this loop, but no row can be clicked
					// before the created dialog is shown, so it is set by then.
					alertDialog.dismiss();
					selectedValueSetter.setValue((Integer)view.getTag());
				}
			});
			textViews.add(textView);
			i++;
		}
		
		for (int j = 0; j < menuLabels.size(); j++) {
			linearLayout.addView(textViews.get(j));
		}
		alertDialog  = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
	}
	
	public void show() {
		alertDialog.show();
	}

}
