/*
 * Shows a title-less dialog with a message, a Yes button, a No button and a checkbox. It is
 * skipped when the boolean preference under the given key is false or when one of these dialogs is
 * already open. Yes and cancelling both store the inverse of the checkbox under the key, so
 * ticking it suppresses later calls. The static isShowing flag is set before showing and cleared
 * by the Yes handler, the cancel handler and the message view's detach. Outcomes reach the caller
 * through OnButtonClickedListener.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.NightLayout;

public class YesNoDontShowAgainView {
    public static final String ACTIVATE_SENSOR_FUSION = "ActivateSensorFusionDialog";
    /**
     * This flag is static, so at most one of these dialogs is open across the process. It is reset
     * when the dialog's views leave the window, however the dialog was closed.
     */
    private static boolean isShowing = false;

    /**
     * Returns true only when a dialog was actually opened. A key that was never stored reads as
     * true, so the first call for a key shows the dialog.
     */
    public static boolean show(Context context, int resID, final String preferencesKey, final OnButtonClickedListener onButtonClickedListener) {

        if(isShowing)
            return false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean isActive = prefs.getBoolean(preferencesKey, true);

        if(!isActive)
            return false;

        isShowing = true;

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dontshowagain_message);

        TextView message = (TextView) dialog.findViewById(R.id.textView);
        message.setText(resID);
        // Detaching the message view clears the flag on any close path, including a plain dismiss
        // that runs neither button handler.
        message.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                isShowing = false;
            }
        });

        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);

        Button buttonNo = (Button) dialog.findViewById(R.id.buttonNo);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() goes through the cancel listener below, so No saves the checkbox and
                // reports onCancelled exactly like Back or an outside touch.
                dialog.cancel();
            }
        });

        Button buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                // A ticked box writes false, which makes the preference check at the top of show()
                // return false on every later call for this key.
                editor.putBoolean(preferencesKey, !checkBox.isChecked());
                editor.commit();

                dialog.dismiss();

                if(onButtonClickedListener != null)
                    onButtonClickedListener.onYesClicked();

                isShowing = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(preferencesKey, !checkBox.isChecked());
                editor.commit();

                if(onButtonClickedListener != null)
                    onButtonClickedListener.onCancelled();

                dialog.dismiss();

                isShowing = false;
            }
        });

        // An outside touch cancels the dialog, which also runs the cancel listener and so saves
        // the checkbox.
        dialog.setCanceledOnTouchOutside(true);
        NightLayout nl = new NightLayout(context, null);
        nl.addToDialog(dialog);

        dialog.show();

        return true;
    }

    /**
     * Either callback is skipped when show() received a null listener.
     */
    public interface OnButtonClickedListener {
        void onYesClicked();

        void onCancelled();
    }
}
