/*
 * Full-width progress panel that inflates a layout holding a message text and a progress bar into
 * this LinearLayout. It optionally replaces the message with a string resource and lets callers
 * advance the bar through setProgress.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvidor.astroid.R;

public class ProgressCalculateView extends LinearLayout {

    ProgressBar progressBar;

    public ProgressCalculateView(Context context, AttributeSet attrs, int messageId) {
        super(context, attrs);

        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater infl = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params are set by hand before it is added.
        View progressLayout = infl.inflate(R.layout.progress_calculating, null);

        progressLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        this.addView(progressLayout);

        TextView tvCalculating = (TextView) progressLayout.findViewById(R.id.textViewCalculating);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.progressBar);

        // A messageId of zero or less keeps the layout's own text.
        if (messageId > 0) {
            tvCalculating.setText(messageId);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
