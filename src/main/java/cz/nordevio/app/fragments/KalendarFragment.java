/*
 * Shows one month of a calendar. newInstance packs the month, year and event list into arguments,
 * onCreateView reads them and sets the heading, and onStart fills the grid. vyplnKalendar expands
 * every event into a per-day map and hands it to KalendarAdapter through a static method before
 * building the adapter. Day taps come back through openDay, which opens the host MainActivity's
 * day dialog.
 */
package cz.nordevio.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.components.KalendarAdapter;
import cz.nordevio.app.entity.KalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KalendarFragment extends Fragment implements KalendarAware {
	private static final String MONTH_TAG = "month";
	private static final String YEAR_TAG = "year";
	private static final String EVENT_TAG = "events";
	private TextView textViewMesic;
	private GridView gridViewKalendar;
	private int currentMonth = 1;//Default
	private int currentYear = 2013;//Default
	private ArrayList<KalendarEvent> eventList;

	public KalendarFragment() {
	}

	/**
	 * Pro předání argumentů do fragmentu.
	 * @param month Číslo měsíce který chceme zobrazit
	 * @param year Rok
	 * @param events Seznam událostí
	 * @return Nový fragment s nastavenými argumenty
	 */
	public static KalendarFragment newInstance(int month,int year,ArrayList<KalendarEvent> events){
		KalendarFragment f = new KalendarFragment();
		Bundle args = new Bundle();
		args.putInt(MONTH_TAG, month);
		args.putInt(YEAR_TAG, year);
		args.putParcelableArrayList(EVENT_TAG, events);
		f.setArguments(args);
		return f;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_kalendar, null, false);
		gridViewKalendar = (GridView) rootView
				.findViewById(R.id.gridViewKalendar);
		textViewMesic = (TextView) rootView.findViewById(R.id.textViewMesic);
		Bundle args = getArguments();
		if (args != null) {
			currentMonth = args.getInt(MONTH_TAG);
			currentYear = args.getInt(YEAR_TAG);
			this.eventList = args.getParcelableArrayList(EVENT_TAG);
		}
		// MONTHS is indexed directly by currentMonth, so the month number must be a valid index of
		// that array.
		textViewMesic.setText(KalendarAdapter.MONTHS[currentMonth] + " "
				+ currentYear);
		return rootView;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		// eventList must be non-null by now, whether set from the arguments or by setEventList,
		// because the map conversion reads its size.
		vyplnKalendar(eventList);
		super.onStart();
	}

	public void vyplnKalendar(ArrayList<KalendarEvent> result) {
		// The map is handed to a static method of KalendarAdapter, not to the new adapter instance
		// built below.
		KalendarAdapter.setEvents(convertEventListToMap(result));
		gridViewKalendar.setAdapter(new KalendarAdapter(getActivity(), 0, currentMonth,
				currentYear, this, null));
		gridViewKalendar.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.nordevio.app.fragments.KalendarAware#openDay()
	 */
	@Override
	public void openDay(Date date,ArrayList<KalendarEvent> events) {
		// A null list becomes an empty one, so the day dialog never receives null.
		if(events == null)
			((MainActivity) getActivity()).openDayDialog(date, new ArrayList<KalendarEvent>());
		else
			((MainActivity) getActivity()).openDayDialog(date, events);
	}

	public ArrayList<KalendarEvent> getEventList() {
		return eventList;
	}

	public void setEventList(ArrayList<KalendarEvent> eventList) {
		this.eventList = eventList;
	}
	
	private Map<Date,ArrayList<KalendarEvent>> convertEventListToMap(ArrayList<KalendarEvent> result){
		// The initial capacity is the event count; multi-day events add more keys and the map
		// grows as needed.
		Map<Date,ArrayList<KalendarEvent>> map = new HashMap<Date, ArrayList<KalendarEvent>>( result.size() );
		
		for(KalendarEvent event : result){
			// Each event is filed under every day from its start through its end, stepping one day
			// from the start time. Example: start on the 1st at 10:00 and end on the 3rd at 12:00
			// gives keys on the 1st, 2nd and 3rd at 10:00. An end on the 3rd at 09:00 gives only
			// the 1st and 2nd.
			Calendar cal = Calendar.getInstance();
			cal.setTime(event.getStartDate());
			Calendar end = Calendar.getInstance();
			end.setTime(event.getEndDate());
			while(cal.compareTo(end) != 1 ){
				Date current = cal.getTime();
				cal.add(Calendar.DATE, 1);
				// Keys are exact Date values including the time of day, so two events share a list
				// only when their stepped times match to the millisecond.
				if(map.containsKey(current)){
					map.get(current).add(event);
				}
				else{
					ArrayList<KalendarEvent> list = new ArrayList<KalendarEvent>();
					list.add(event);
					map.put(current, list);
				}
			}
		}
		return map;
	}
}
