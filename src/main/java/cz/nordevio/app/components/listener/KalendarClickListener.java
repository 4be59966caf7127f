/*
 * Opens the calendar editor when the view is tapped, prefilled with the event's name, type name,
 * start and end, and marks the entry all-day.
 */
package cz.nordevio.app.components.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cz.nordevio.app.entity.KalendarEvent;

public class KalendarClickListener implements View.OnClickListener {

	private final KalendarEvent event;

	private final Activity activity;

	public KalendarClickListener(KalendarEvent event, Activity activity) {
		this.event = event;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long startTime = event.getStartDate().getTime();
		// end is shifted by one hour
		long endTime = event.getEndDate().getTime() + ( 1000 * 60 * 60);

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startTime);
		// The added 1000 * 60 * 60 equals 3,600,000 ms, and the location is one fixed text for
		// every event.
		intent.putExtra("allDay", true);
		intent.putExtra("endTime", endTime);
		intent.putExtra("title", event.getName());
		intent.putExtra("description", event.getEventType().getName());
		intent.putExtra("eventLocation", "Example Company - Sample Street 1, Sample City");
		activity.startActivity(intent);

	}

}
