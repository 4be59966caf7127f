/*
 * Shows the events of one calendar day chosen by the caller. newInstance stores the date and the
 * event list in the arguments; onCreateView reads both, titles the dialog with the formatted date
 * and adds one row per event, with no date filtering. Tapping a row dismisses the dialog and opens
 * a Skoleni or ItBreakDetail screen in MainActivity. The calendar icon starts an ACTION_EDIT
 * intent for an all-day event on that date, and the mail and book icons delegate to listeners that
 * need the activity as UserAware. onResume widens the dialog to 70% in landscape, and
 * onDestroyView clears the dismiss message while the instance is retained.
 */
package cz.nordevio.app.fragments.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.R;
import cz.nordevio.app.UserAware;
import cz.nordevio.app.components.listener.BookClickListener;
import cz.nordevio.app.components.listener.MailClickListener;
import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public class KalendarEventsDialog extends DialogFragment {

    public static final String TAG = "event_dialog";
    /**
     * Keys used both for the arguments and for the saved instance state.
     */
    public static final String DATE_TAG = "date";
    public static final String EVENTS_TAG = "events";

    private Date date;
    private ArrayList<KalendarEvent> events;

    public static KalendarEventsDialog newInstance(Date date, ArrayList<KalendarEvent> data) {
        KalendarEventsDialog f = new KalendarEventsDialog();
        Bundle b = new Bundle();
        // Date implements Serializable, so it goes through putSerializable, while the events
        // travel as Parcelables.
        b.putSerializable(DATE_TAG, date);
        b.putParcelableArrayList(EVENTS_TAG, data);
        b.putString("dialog", TAG);
        f.setArguments(b);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_events, container, true);
        this.setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle b = getArguments();
        // Without arguments the bare layout is shown, with no title text and no rows.
        if (b == null)
            return view;

        date = (Date) b.getSerializable(DATE_TAG);
        events = b.getParcelableArrayList(EVENTS_TAG);

        TextView eventDate = (TextView) view.findViewById(R.id.event_datum);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.events_list);

        eventDate.setText(TextUtils.dateToString(date));

        // Every event is added in list order; the caller decides which events belong to the date.
        for (final KalendarEvent event : events) {

            // Uses the item_event row, which has no date range, and unlike the upcoming-events
            // dialog it sets no type colour.
            View item = inflater.inflate(R.layout.item_event, null, false);
            TextView type = (TextView) item.findViewById(R.id.event_item_type);
            TextView value = (TextView) item.findViewById(R.id.event_item_name);

            View toCalendar = item.findViewById(R.id.event_item_calendar);
            View toMail = item.findViewById(R.id.event_item_mail);
            View toBook = item.findViewById(R.id.event_item_book);

            type.setText(event.getEventType().getName() + ":");
            value.setText(event.getName());
            
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Event types other than SKOLENI and IT_BREAK do nothing, so the dialog stays
                    // open.
                    switch (event.getEventType()) {
                    case SKOLENI:
                        Skoleni skoleni = new Skoleni(event.getName(), "", "", event.getLink());
                        getDialog().dismiss();
                        ((MainActivity) getActivity()).openSkoleniDetail(skoleni);
                        break;
                    case IT_BREAK:
                        ItBreakDetail itbreak = new ItBreakDetail(event.getName(), event.getLink());
                        getDialog().dismiss();
                        ((MainActivity) getActivity()).openItBreakDetail(itbreak);
                        break;
                    }
                }
            });
            
            toCalendar.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                    // Begin and end are the same instant, the dialog's date, not the event's own
                    // dates; the ALL_DAY extra then marks the entry as a whole-day one.
                    long start = date.getTime();
                    long end = date.getTime();

                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    // This MIME type names a single calendar event item, so ACTION_EDIT resolves
                    // to a calendar app's event editor.
                    intent.setType("vnd.android.cursor.item/event");
                    // "beginTime" and "endTime" are the literal values of CalendarContract's
                    // EXTRA_EVENT_BEGIN_TIME and EXTRA_EVENT_END_TIME.
                    intent.putExtra("beginTime", start);
                    intent.putExtra(Events.ALL_DAY, true);
                    intent.putExtra("endTime", end);
                    intent.putExtra(Events.TITLE, event.getName());
                    intent.putExtra(Events.DESCRIPTION, event.getEventType().getName());
                    // The same fixed location string is filled in for every event.
                    intent.putExtra(Events.EVENT_LOCATION, "Example Company - Example Street 1, Example City");

                    startActivity(intent);
                }
            });
            
            toMail.setOnClickListener(new MailClickListener(event, getActivity(), (UserAware)getActivity()));
            toBook.setOnClickListener(new BookClickListener(event, getActivity(), (UserAware)getActivity()));
            
            list.addView(item);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the date and the list under the argument keys.
        outState.putSerializable(DATE_TAG, date);
        outState.putParcelableArrayList(EVENTS_TAG, events);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the view teardown during a
        // configuration change from also dismissing the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            // Example: 1080 px landscape width becomes 756 px, with wrapped height. Other
            // orientations keep the default size.
            width = (int) (width * 0.7);
            this.getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
            break;
        default:
            break;
        }
        super.onResume();
    }

}
