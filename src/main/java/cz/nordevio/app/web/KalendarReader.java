/*
 * Downloads the events calendar page and turns each calendar row after the calendar heading into a
 * KalendarEvent, matched by one regular expression per row. The list is then published both to the
 * static cache in MainActivity and to the intro fragment. A page without the heading, or a failed
 * request, gives an empty list.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import cz.nordevio.app.MainActivity;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.fragments.UvodFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KalendarReader extends BaseReader<Void, Void, ArrayList<KalendarEvent>, UvodFrag> {


    public KalendarReader(Context context, UvodFrag parentFragment) {
        super(context, parentFragment, "Nahrávám kalendář");
    }

    @Override
    protected ArrayList<KalendarEvent> doInBackground(Void... voids) {
        ArrayList<KalendarEvent> events = new ArrayList<KalendarEvent>();
        try {
            String text = WebClient.sendRequest("http://www.firma.example/cz/uvod/kalendar/");
            if (text.contains("<h1>Kalendář akcí</h1>")) {
                text = TextUtils.getStringFrom("<h1>Kalendář akcí</h1>", text);
                //hacky
                Pattern p = Pattern.compile("calendar-row\">.*?row-date\">(.*?)</div>.*?<a href=\"(.*?)\"><span.*?>(.*?)</span>(.*?)</a>", Pattern.DOTALL);
                Matcher m = p.matcher(text);
                while (m.find()) {
                    KalendarEvent e = new KalendarEvent();
                    //name
                    String nameText = m.group(4);
                    // A leading colon between type and name is removed and the name trimmed; names
                    // without it are left untrimmed.
                    if (nameText.startsWith(":")) {
                        nameText = nameText.substring(1).trim();
                    }
                    e.setName(nameText);
                    //eventType
                    e.setEventType(KalendarEvent.EventTypeEnum.findEventType(m.group(3).trim()));
                    //date interval
                    Pair<Date, Date> dateInt = TextUtils.getDatesFromInterval(m.group(1));
                    // An interval that cannot be parsed leaves the start and end dates unset
                    // rather than dropping the event.
                    if (dateInt != null) {
                        e.setStartDate(dateInt.first);
                        e.setEndDate(dateInt.second);
                    }
                    e.setLink(m.group(2));

                    events.add(e);
                }
            }
        } catch (ApplicationException e) {
            Log.e("kalendar reader", "Problem when laoding calendar" + e.getMessage());
        }
        return events;
    }

    @Override
    protected void onPostExecute(ArrayList<KalendarEvent> eventList) {
        dismissProgressDialog();

        //cache
        MainActivity.setEvents(eventList);

        if (fragment != null) {
            fragment.setEventList(eventList);
            fragment.vyplnKalendar(eventList);
        }
    }
}
