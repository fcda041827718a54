/*
 * Image button with a clock icon. A click only shows a short toast with the
 * SetToCurrentTimeAndLocation text, built from the context kept at construction; the handler
 * itself changes no time or position.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class SetCurrentTimeButton extends ImageButton {

    private final Context context;

    public SetCurrentTimeButton(final Context pContext) {
        super(pContext);
        this.context = pContext;
        setImageResource(R.drawable.simple_clock_now);
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showToastSetToCurrentTimeAndLocation();
            }
        });
    }

    private void showToastSetToCurrentTimeAndLocation() {
        Toast.makeText(context, context.getString(R.string.SetToCurrentTimeAndLocation), Toast.LENGTH_SHORT).show();
    }
}
