/*
 * Builds and shows an alert dialog for one event: a small sky map set to a good viewing time near
 * the event, the event's icons, title, set-time date and detail view, and buttons that open
 * date-selection dialogs, the calendar dialog or object pages. The map date comes from a
 * visibility search on the event's fainter body, and the zoom depends on the event type and value.
 * The sky map and its information text are registered with the shared model and controller in show
 * and unregistered when the dialog is dismissed or cancelled.
 */
package com.belvidor.astroid.events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.SearchBestVisibility;
import com.belvidor.astroid.draw.CalendarDayTitleItem;
import com.belvidor.astroid.draw.DateSelectionDialogAddCalendar;
import com.belvidor.astroid.draw.DateSelectionDialogSetTime;
import com.belvidor.astroid.draw.DateSelectionDialogShowMap;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewInformationText;

public class EventInformationDialog {
    private Context context;
    public static final int EVENT=0,CURRENT_TIME=1;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Event event;
    private ImageView ivObject1,ivObject2;
    private TopDownViewSolarSystem topDownViewSolarSystem;
    private SkyView skyView;
    private SkyViewInformationText skyViewInformationText;
    /**
     * Shared with the button handlers, which read it when clicked rather than when created.
     */
    private DatePosition calendar;
    private int type;
    private DatePositionModel model;
    private DatePositionController controller;
    private CelestialObject celestialObject;

    public EventInformationDialog(Context context, Event event, CelestialObject celestialObject, int type, DatePositionModel model, DatePositionController controller ) {
        this.context=context;
        this.event=event;
        this.type=type;
        this.model=model;
        this.controller=controller;
        this.celestialObject=celestialObject;
    }


    public void show(){

        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.event_information_dialog,null);

        builder=new AlertDialog.Builder(context);

        builder.setView(v);

        ivObject1=(ImageView)v.findViewById(R.id.imageViewObject1);
        ivObject2=(ImageView)v.findViewById(R.id.imageViewObject2);
        skyView=(SkyView)v.findViewById(R.id.skyView);
        topDownViewSolarSystem=(TopDownViewSolarSystem)v.findViewById(R.id.topDownView);
        skyViewInformationText=new SkyViewInformationText(context, model);
        skyViewInformationText.setShowOnlyTimeDate(true);

        // The window is the event's earliest and latest calendar dates, and the body searched is
        // the fainter of the two.
        SearchBestVisibility sbv=new SearchBestVisibility(context, event.getDatePosition(), event.getCalendarEarliest(), event.getCalendarLatest(), event.getFainterObject());
        // The two searches take 10 and -10 as their argument; the observable date is the one
        // preferred below.
        DatePosition closestAboveHorizon=sbv.getClosestHighestAboveHorizonDate(10);
        DatePosition preferredClosestObservable=sbv.getClosestObservableDate(-10);

        DatePosition bestDate=event.getDatePosition().copy();
        // For event types 13 to 16 the event date is kept; for types 5, 6, 8, 19 and 20 the
        // highest-above-horizon date is used when found.
        if (event.getEventType()==13||event.getEventType()==15||
            event.getEventType()==14||event.getEventType()==16){
            bestDate=event.getDatePosition().copy();
        } else {

            if (closestAboveHorizon!=null&&(event.getEventType()==19||
                    event.getEventType()==20 || event.getEventType() == 8
                    || event.getEventType() == 6 || event.getEventType() == 5))
                bestDate=closestAboveHorizon.copy();
        }

        // An observable date from the search takes precedence, then the highest-above-horizon
        // date; when both are null, bestDate stays the event date copied above.
        if (preferredClosestObservable!=null)
            bestDate=preferredClosestObservable.copy();
        else if (closestAboveHorizon!=null)
            bestDate=closestAboveHorizon.copy();

        float zoomLevel=2.5f; // default


        // Default zoom is 2.5; types 17 and 18 with a value under 5 zoom to 5, and type 35 to 30.
        // For example, type 17 with value 3.2 gives 5, while value 7 keeps 2.5.
        if ((event.getEventType() == 17||event.getEventType()==18)&&event.getValue()<5){
                zoomLevel=5;
        }

        if (event.getEventType()==35){
            zoomLevel=30;
        }

        if (bestDate!=null) {
            // The sky view is made visible and sized before being wired; when bestDate is null it
            // is hidden instead.
            skyView.setVisibility(View.VISIBLE);
            skyView.setBitmapSize(100);
            // The view is attached to the shared model and controller before the date is set, and
            // the dismiss and cancel listeners below detach it again.
            skyView.setModelController(model,controller);
            skyView.registerMinimumModelController();
            skyView.setSkyViewInformationText(skyViewInformationText);
            skyViewInformationText.registerModelInterface();
            skyViewInformationText.setVisibility(true);
            skyView.onDatePositionChanged(context, bestDate);

            controller.setProjectionMode(1);
            // The event's object is selected only for the centering call and cleared right after,
            // leaving no selection behind in the controller.
            controller.setCurrentlySelectedCelestialObject(celestialObject);
            controller.centerObjectInMap(false, bestDate);
            controller.setCurrentlySelectedCelestialObject(null);

            // Only the event's two bodies are passed as custom objects; for a one-body event the
            // second entry is null.
            CelestialObjectCollection co=new CelestialObjectCollection();
            co.add(event.celestialObject1);
            co.add(event.celestialObject2);

            skyView.setDefaultViewPreferences();
            skyView.setCustomCelestialObjects(co);
            skyView.setRelativeStarSizes(2);
            controller.setZoomLevel(zoomLevel,true, false);
            skyView.unregisterDatePositionObserver();

        } else {
            skyView.setVisibility(View.GONE);
        }


        // Subclasses decide how many of the two image views get an icon.
        event.setImages(ivObject1, ivObject2);
        TextView title=(TextView)v.findViewById(R.id.textViewTitle);
        title.setText(event.getDescriptionTitle());


        LinearLayout layoutContent=(LinearLayout)v.findViewById(R.id.linearLayoutContent);
        layoutContent.setOrientation(LinearLayout.VERTICAL);



        // Starts at the event date and is replaced by the set-time date only when the event
        // returns a detail view.
        calendar=event.getDatePosition();

        CalendarDayTitleItem calendarDayTitleItem=(CalendarDayTitleItem)v.findViewById(R.id.calendarDayTitleItem);
        calendarDayTitleItem.setDatePosition(event.getDateSetTime());
        calendarDayTitleItem.setBackgroundResource(R.drawable.box_transparent_gray);



        View view;
        // The base class returns getTextViewDescriptionTable here; a null view leaves the content
        // empty and calendar at the event date.
        view=event.getTextViewDescriptionDialog();
        if (view!=null){
            layoutContent.addView(view);
            calendar=event.getDateSetTime();
        }



        Button buttonSetTime=(Button)v.findViewById(R.id.buttonSetTime);
        buttonSetTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Set time and show on map close this dialog after opening the next one; add to
                // calendar leaves it open.
                new DateSelectionDialogSetTime(context, calendar, event.getCalendarEarliest(),event.getCalendarLatest(),event.getFainterObject(), event.getCalendarText(), context.getString(R.string.showObjectInMap), 0, model, controller);
                alertDialog.dismiss();
            }
        });



        Button buttonShowOnMap=(Button)v.findViewById(R.id.buttonShowOnMap);
        buttonShowOnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new DateSelectionDialogShowMap(context , calendar, event.getCalendarEarliest(),event.getCalendarLatest(),event.getFainterObject(), event.getCalendarText(), context.getString(R.string.showObjectInMap), 0, model, controller);
                alertDialog.dismiss();
            }
        });



        Button buttonAddToCalendar=(Button)v.findViewById(R.id.buttonAddToCalendar);
        buttonAddToCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new DateSelectionDialogAddCalendar(context, calendar, event.getCalendarEarliest(), event.getCalendarLatest(),event.getFainterObject(), event.getCalendarText(), context.getString(R.string.setTimeInCalendar), 0, event, model, controller);
            }
        });


        Button buttonClose=(Button)v.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });


        ivObject1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CelestialObject object=event.getCelestialObject1();
                // Each icon opens the page for its own body; for a one-body event
                // getCelestialObject2 returns null.
                ActivityStarter.startActivity(context, object);

            }
        });

        ivObject2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CelestialObject object=event.getCelestialObject2();
                ActivityStarter.startActivity(context, object);
            }
        });



        alertDialog=builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The dismiss and cancel listeners are attached after show; both detach the sky view and
        // its information text from the model so they stop receiving updates once the dialog is
        // gone.
        alertDialog.show();


        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                skyView.unregisterModelController();
                skyViewInformationText.unregisterModelInterface();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                skyView.unregisterModelController();
                skyViewInformationText.unregisterModelInterface();
            }
        });

        NightLayout n=new NightLayout(context, null);
        n.addToDialog(alertDialog);


    }


}
