/*
 * Hosts a list of moon events between two information bars and slides the list in and out. The
 * constructor inflates the layout and binds the adapter to the moonEvents list. Tapping the bottom
 * bar or its expand button slides the list up and hides that bar. Tapping the top bar or its
 * collapse button slides the list down and brings the bottom bar back. initialize must run before
 * update is called with doUpdate true, because it creates the searcher that update calls and
 * passes this view to it.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.JupiterMoonsEphemeris;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.tools.MoonEvent;
import com.belvidor.astroid.tools.MoonEventsAdapter;
import com.belvidor.astroid.tools.MoonsEventSearcher;
import com.belvidor.astroid.tools.TimeTappedDialog;
import com.belvidor.astroid.tools.ViewAnimations;

import java.util.ArrayList;

public class MoonEventsView extends RelativeLayout {
	private Context context;	
	private LinearLayout llList;
	private ListView listView;
	private EphemerisInformationSectionView ephemerisInformationSectionViewBottom;
	private EphemerisInformationSectionView ephemerisInformationSectionViewTop;
	/**
	 * The adapter wraps this same list object, so the list shows whatever this field holds.
	 */
	private ArrayList<MoonEvent> moonEvents = new ArrayList<MoonEvent>();
	private MoonEventsAdapter arrayAdapter;
	private MoonsEventSearcher moonsEventSearcher;

	public MoonEventsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.moon_events_view, this);
		
		listView = (ListView)findViewById(R.id.listView);	
		ephemerisInformationSectionViewBottom = (EphemerisInformationSectionView)findViewById(R.id.ephemerisInformationSectionViewBottom);
		ephemerisInformationSectionViewTop = (EphemerisInformationSectionView)findViewById(R.id.ephemerisInformationSectionViewTop);
		llList = (LinearLayout)findViewById(R.id.linearLayoutList);		

		arrayAdapter = new MoonEventsAdapter(context, moonEvents);
		
		listView.setAdapter(arrayAdapter);
		
		// The bar and its own expand button get the same handler, so either target opens the list.
		ephemerisInformationSectionViewBottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expandList();				
			}
		});		
		
		ephemerisInformationSectionViewBottom.getExpandButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expandList();				
			}
		});
		
		ephemerisInformationSectionViewTop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collapseList();				
			}
		});		
		
		ephemerisInformationSectionViewTop.getCollapseButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collapseList();				
			}
		});
	}
	
	public EphemerisInformationSectionView getEphemerisInformationSectionViewBottom() {
		return ephemerisInformationSectionViewBottom;
	}
	
	public EphemerisInformationSectionView getEphemerisInformationSectionViewTop() {
		return ephemerisInformationSectionViewTop;
	}

	/**
	 * The bottom bar is hidden outright once the list rises, so the bar and the list are not both
	 * on screen.
	 */
	private void expandList() {
		ViewAnimations.bottomUp(context, llList, true);
		ephemerisInformationSectionViewBottom.setVisibility(View.GONE);
	}
	
	/**
	 * Undoes expandList: the list slides down and the bottom bar slides back in.
	 */
	private void collapseList() {		
		ViewAnimations.bottomDown(context, llList);
		ViewAnimations.bottomUp(context, ephemerisInformationSectionViewBottom, true);		
	}
	
	public ListView getListView() {
		return listView;
	}
	
	public void initialize(final DatePositionController controller, MoonDrawProperties moonDrawProperties, MoonDraw moonDraw) {						
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the event at the tapped position from the list's adapter and opens the
				// time dialog at that event's date with the controller. The dialog's time-set
				// callback does nothing here.
				MoonEvent event = (MoonEvent)listView.getAdapter().getItem(position);
				
				DatePosition datePosition = event.getDatePosition();
				
				TimeTappedDialog.show(context, datePosition, controller, new TimeTappedDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet() {					
					}
				});
			}
		});
		
		// Created here rather than in the constructor because it needs the draw properties passed
		// to initialize.
		moonsEventSearcher = new MoonsEventSearcher(context, this, new JupiterMoonsEphemeris(), moonDrawProperties);
	}
	
	/**
	 * Every update collapses the list first, so a new date always shows the closed state. With
	 * doUpdate false the search is skipped and the view is only redrawn.
	 */
	public void update(DatePosition datePosition, boolean doUpdate) {
		collapseList();
		
		if(doUpdate)
			moonsEventSearcher.update(datePosition);
		
		invalidate();
	}
}
