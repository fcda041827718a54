/*
 * A dialog that lets the user choose a date and time, with a time picker and a seek bar each kept
 * in step with the other. Set takes the chosen day, finds the sun's evening twilight at the first
 * depression angle that gives a visible event, and sends that moment to the controller. The
 * current-time button fills the pickers with the evening twilight of today at the current
 * location. The constructor wires every listener and then shows the dialog itself, so callers only
 * construct it.
 */
package com.belvidor.astroid.draw;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.tools.NightLayout;

import org.joda.time.DateTimeFieldType;

/**
 * All state lives in the pickers, the seek bar and one DatePosition held for the dialog's
 * lifetime.
 */
public class TimeDateDarkSetterDialog extends Dialog {

    private final TimePicker timePicker;
    private final DatePicker datePicker;
    private final SeekBar seekBar;
    private final DatePosition datePosition;

    public TimeDateDarkSetterDialog(
            final Context context,
            final DatePosition datePosition,
            final DatePositionController controller,
            boolean dateOnly) {

        super(context);

        // The dialog edits the object returned by copy(), not the one passed in; the passed-in one
        // is read below only for its initial values and 24-hour setting.
        this.datePosition = datePosition.copy();
        setContentView(LayoutInflater.from(context).inflate(R.layout.time_date_setter_view, null));

        setTitle("Set Time & Date");
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        seekBar = (SeekBar) findViewById(R.id.seekBarTimeChange);

        timePicker.setIs24HourView(datePosition.is24Hour());

        // the seek bar maps 0..100 onto the 24 hours of the day
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Ignores changes made in code, such as the setProgress from the time listener, so
                // the two listeners do not call each other in a loop.
                if(!fromUser) return;
                // For example, progress 37 gives 8.88 hours, so hour 8 and minute 52 (0.88 × 60 =
                // 52.8, truncated).
                double value24 = progress * 24.0 / 100;
                int hour24 = (int) value24;
                int min60 = (int)((value24 - hour24) * 60);

                // Progress 100 gives 24.0, which would be hour 24, so it is clamped to 23:00.
                if(hour24 < 0){hour24 = 0; }else if(hour24 > 23){ hour24 = 23; }
                if(min60 < 0){min60 = 0; }else if(min60 > 59){ min60 = 59; }

                // The picker is only updated when the value differs, which avoids setting the same
                // time again.
                if(hour24 != timePicker.getCurrentHour() || min60 != timePicker.getCurrentMinute()){
                    timePicker.setCurrentHour(hour24);
                    timePicker.setCurrentMinute(min60);
                }
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // The reverse mapping truncates, so 8:52 gives (8 + 52/60) × 100 / 24 ≈ 36.9, or
                // 36. A user drag to 37 therefore settles the bar at 36.
                int progress = (int) ((hourOfDay + minute / 60.0) * 100.0 / 24.0);
                if(progress != seekBar.getProgress()) {
                   seekBar.setProgress(progress);
                }
            }
        });

        // Setting the picker here fires the time listener, which also places the seek bar.
        timePicker.setCurrentHour(datePosition.get(DateTimeFieldType.hourOfDay()));
        timePicker.setCurrentMinute(datePosition.get(DateTimeFieldType.minuteOfHour()));
        // DatePicker months run from 0, while the Joda month field runs from 1, hence the minus
        // one here and the plus one in the Set handler.
        datePicker.init(
                datePosition.get(DateTimeFieldType.year()),
                datePosition.get(DateTimeFieldType.monthOfYear()) - 1,
                datePosition.get(DateTimeFieldType.dayOfMonth()),
                null
        );

        ((Button) findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ((Button) findViewById(R.id.buttonSet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Seconds are set to 0, and the day is taken from the pickers as chosen.
                final DatePosition datePosition = TimeDateDarkSetterDialog.this.datePosition;
                datePosition.setDateTime(
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute(),
                        0
                );

                // Tries twilight at -15°, then -12°, then -6° below the horizon, keeping the first
                // event that is visible. If none is, the controller is left unchanged and the
                // dialog just closes.
                SunObject sun = new SunObject();
                sun.getTopocentricEquatorialCoordinates(datePosition);
                RiseSetEvent event = sun.getEveningTwilight(datePosition, Math.toRadians(-15.0));
                if (event.notVisible()) {
                    event = sun.getEveningTwilight(datePosition, Math.toRadians(-12.0));
                    if (event.notVisible()) {
                        event = sun.getEveningTwilight(datePosition, Math.toRadians(-6.0));
                    }
                }
                if(event.isVisible()) {
                    DatePosition current = MyDate.getDateTime(datePosition, event);
                    controller.setDatePosition(current);
                }
                dismiss();
            }
        });

        ((Button) findViewById(R.id.buttonCurrentTime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a DatePosition for now at the current location, then moves it to that
                // evening's twilight, trying -18°, then -12°, then -6°.
                CurrentDate gps = CurrentDate.getInstance(context);
                CurrentPosition currentPosition = CurrentPosition.getInstance(context);

                gps.setCurrentTime(currentPosition.getGeoLocation());
                DatePosition current = new DatePosition(gps, currentPosition.getGeoLocation());

                SunObject sun = new SunObject();
                sun.getTopocentricEquatorialCoordinates(current);
                RiseSetEvent event = sun.getEveningTwilight(current, Math.toRadians(-18.0));
                if (event.notVisible()) {
                    event = sun.getEveningTwilight(current, Math.toRadians(-12.0));
                    if (event.notVisible()) {
                        event = sun.getEveningTwilight(current, Math.toRadians(-6.0));
                    }
                }
                // With no visible twilight, the pickers get the current time itself.
                if(event.isVisible()) {
                    current = MyDate.getDateTime(current, event);
                }

                // Stores the result in the dialog's own DatePosition and fills the pickers, but
                // sends nothing to the controller until Set is pressed.
                TimeDateDarkSetterDialog.this.datePosition.setDateTime(
                        current.get(DateTimeFieldType.year()),
                        current.get(DateTimeFieldType.monthOfYear()),
                        current.get(DateTimeFieldType.dayOfMonth()),
                        current.get(DateTimeFieldType.hourOfDay()),
                        current.get(DateTimeFieldType.minuteOfHour()),
                        current.get(DateTimeFieldType.secondOfMinute())
                );

                timePicker.setCurrentHour(current.get(DateTimeFieldType.hourOfDay()));
                timePicker.setCurrentMinute(current.get(DateTimeFieldType.minuteOfHour()));
                datePicker.init(
                        current.get(DateTimeFieldType.year()),
                        current.get(DateTimeFieldType.monthOfYear()) - 1,
                        current.get(DateTimeFieldType.dayOfMonth()),
                        null
                );
            }
        });

        // A touch outside the dialog cancels it, the same as the Cancel button.
        setCanceledOnTouchOutside(true);
        new NightLayout(context, null).addToDialog(this);
        show();
    }
}
