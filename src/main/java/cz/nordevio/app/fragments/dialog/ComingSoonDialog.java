/*
 * Shows a dialog listing the calendar events that start within the next 14 days, built from a
 * parcelable list handed in through newInstance's arguments. onCreateView reads that list, sets
 * the heading, then inflates one row per event until it reaches the first event that starts after
 * the window. Tapping a row dismisses the dialog and opens a Skoleni or ItBreakDetail screen in
 * MainActivity, while the row's three icons delegate to the calendar, mail and booking listeners.
 * The hosting activity must be a MainActivity that also implements UserAware, because rows cast
 * getActivity() to both. onResume narrows the dialog to 70% of the screen width in landscape.
 */
package cz.nordevio.app.fragments.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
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
import cz.nordevio.app.components.listener.KalendarClickListener;
import cz.nordevio.app.components.listener.MailClickListener;
import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ComingSoonDialog extends DialogFragment{

    public static final String TAG = "soon_dialog";
    public static final String EVENTS_TAG = "events";

    /**
     * Window length in days, added to the current time. The heading texts speak of two weeks, so
     * they must change together with this value.
     */
    private static final int NEXT_DAYS_NUMBER = 14;

    /**
     * Starts empty but is replaced by the argument list, which can come back null when the key is
     * missing; the check below covers that case.
     */
    private ArrayList<KalendarEvent> events = new ArrayList<KalendarEvent>();

    /**
     * Puts the list into the arguments rather than a field, so a fragment the framework recreates
     * still finds the same events; the extra "dialog" string carries TAG next to them.
     */
    public static ComingSoonDialog newInstance(ArrayList<KalendarEvent> events){
        ComingSoonDialog f = new ComingSoonDialog();
        Bundle b = new Bundle();
        b.putParcelableArrayList(EVENTS_TAG,events);
        b.putString("dialog", TAG);
        f.setArguments(b);
        return f;
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_events, container, true);
        this.setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        // A window feature has to be requested before the dialog's content is set, and
        // DialogFragment attaches the view only after onCreateView returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle b = getArguments();
        if(b != null){
            events = b.getParcelableArrayList(EVENTS_TAG);
        }

        TextView eventDate = (TextView) view.findViewById(R.id.event_datum);
        LinearLayout list = (LinearLayout)view.findViewById(R.id.events_list);

        // A null or empty list returns at once with the no-events heading and no rows.
        if(events == null || events.isEmpty()){
            eventDate.setText("Žádné akce v následujících dvou týdnech");
            return view;
        } else {
            eventDate.setText("Akce v následujících dvou týdnech");
        }

        // The cutoff keeps the current time of day: opened on day 1 at 10:00, it lies at day 15 at
        // 10:00, so an event starting day 15 at 09:00 is listed and one starting at 11:00 ends the
        // loop.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, NEXT_DAYS_NUMBER);
        final Date futureDate = cal.getTime();
        
        for (final KalendarEvent event : events) {

            // events are ordered by start date, so stop at the first one beyond the window
            if(event.getStartDate().after(futureDate)) {
                // If even the first event lies past the cutoff, no row was ever added, so the
                // heading is switched back to the no-events text.
                if(list.getChildCount() == 0) {
                    eventDate.setText("Žádné akce v následujících dvou týdnech");
                }
                return view;
            }

            // Each row is inflated without a parent and attached at the end of the iteration; its
            // listeners capture this iteration's final event.
            View item = inflater.inflate(R.layout.item_akce, null, false);
            TextView type = (TextView)item.findViewById(R.id.event_item_type);
            TextView value = (TextView)item.findViewById(R.id.event_item_name);
            TextView dates = (TextView)item.findViewById(R.id.event_item_date);
            
            View toCalendar = item.findViewById(R.id.event_item_calendar);
            View toMail = item.findViewById(R.id.event_item_mail);
            View toBook = item.findViewById(R.id.event_item_book);
            
            type.setText(event.getEventType().getName() + ":");
            // getColor() on the event type returns a colour resource id, which is resolved to an
            // actual colour through getResources().
            type.setTextColor(getResources().getColor(event.getEventType().getColor()));
            
            value.setText(event.getName());
            dates.setText(TextUtils.dateToString(event.getStartDate()) + " - " + TextUtils.dateToString(event.getEndDate()));

            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only SKOLENI and IT_BREAK are handled; any other type does nothing and the
                    // dialog stays open.
                    switch (event.getEventType()) {
                    case SKOLENI:
                        Skoleni skoleni = new Skoleni(event.getName(), "", "", event.getLink());
                        // The dialog is dismissed before navigating, so the detail screen does not
                        // open underneath it.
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

            // The activity is passed to each listener twice, once as a Context and once cast to
            // UserAware.
            toCalendar.setOnClickListener(new KalendarClickListener(event, getActivity()));
            toMail.setOnClickListener(new MailClickListener(event, getActivity(), (UserAware)getActivity()));
            toBook.setOnClickListener(new BookClickListener(event, getActivity(), (UserAware)getActivity()));

            list.addView(item);
        }


        return view;
    }

    @Override
    public void onResume() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            // Example: a 1280 px wide landscape display gives (int)(1280 * 0.7) = 896 px, with the
            // height wrapping the content. Portrait keeps the default dialog size.
            width = (int) (width * 0.7);
            this.getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
            break;
        default:
            break;
        }
        super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current list under the same key that the arguments use.
        outState.putParcelableArrayList(EVENTS_TAG, events);
        super.onSaveInstanceState(outState);
    }
    
}
