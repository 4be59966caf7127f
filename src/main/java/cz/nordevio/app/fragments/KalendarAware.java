/*
 * Callback through which a calendar grid reports a tapped day together with that day's events.
 */
package cz.nordevio.app.fragments;

import cz.nordevio.app.entity.KalendarEvent;

import java.util.ArrayList;
import java.util.Date;

public interface KalendarAware {
	public void openDay(Date date,ArrayList<KalendarEvent> events);
}
