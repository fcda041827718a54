/*
 * Opens a full-screen dialog that shows a single image: either a given drawable resource or the
 * icon a celestial object reports for a date and position. The image can be replaced through the
 * setters after the dialog is showing.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.tools.NightLayout;

public class DialogObjectImageViewFull {
        private Dialog dialog;
        private ImageView imageView;

    public DialogObjectImageViewFull(Context context, int iconResourceId) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.object_image_dialog_full, null);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Android requires requestWindowFeature to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        imageView = (ImageView) v.findViewById(R.id.imageView);
        imageView.setImageResource(iconResourceId);

        dialog.setContentView(v);
        // Touching outside the content closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The night layout is attached after show, once the dialog's window exists.
        new NightLayout(context, null).addToDialog(dialog);
}

    public DialogObjectImageViewFull(Context context, CelestialObject co, DatePosition dp) {
        this(context, co.getIconResourceIdDatePosition(dp));
    }

    public void setImageResource(int iconResourceId) {
        imageView.setImageResource(iconResourceId);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

}
