/*
 * A RelativeLayout laid over the planet GL view that shows the field of view and the model's time
 * and date, and hosts the time-step buttons. It is fed from two sides: the GL view calls
 * onFOVChanged, and the DatePositionModel calls onDatePositionChanged. setDatePositionModel must
 * run before the embedded TimeChangeButtonsView can act on the model.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.TimeChangeButtonsView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.text.DateFormat;

public class ScreenInformationOverlayOpenGL extends RelativeLayout
        implements PlanetOpenGLView.OnFOVChangedListener, DatePositionObserver {

    private Context context;
    private NiceTextView tvFOV;
    private TextView tvDate;

    private DateFormat formatDateMedium;
    private DateFormat formatTimeMedium;

    private TimeChangeButtonsView timeChangeButtonsView;
    private DatePositionModel model;

    /**
     * attrs may be null when the layout is built in code, as the activity does; the layout is
     * inflated into this view itself, so the findViewById calls below find its children.
     */
    public ScreenInformationOverlayOpenGL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.planet_opengl_view_overlay, this);
        tvFOV = (NiceTextView) findViewById(R.id.textViewFOV);
        tvDate = (TextView) findViewById(R.id.textViewDate);

        timeChangeButtonsView = (TimeChangeButtonsView) findViewById(
                R.id.timeChangeButtonsView);
        // Both formatters use the default locale's medium style and are built once, then reused on
        // every date change.
        formatDateMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);
        formatTimeMedium = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    }

    @Override
    public void onFOVChanged(double newFOVWidth, double newFOVHeight) {
        tvFOV.setTextAutoFOV("FOV ", newFOVWidth, newFOVHeight, 1);
    }

    @Override
    public void onDatePositionChanged(Context c, DatePosition datePosition) {
        // Time is shown before date, three spaces apart, both taken from the same DatePosition
        // time.
        String time = formatTimeMedium.format(datePosition.getTime());
        String date = formatDateMedium.format(datePosition.getTime());
        tvDate.setText(time + "   " + date);
    }

    public void setDatePositionModel(DatePositionModel model,
                                     DatePositionController controller) {
        this.model = model;
        // The buttons view receives both objects; this layer keeps only the model.
        timeChangeButtonsView.registerModelController(model, controller);
    }

}
