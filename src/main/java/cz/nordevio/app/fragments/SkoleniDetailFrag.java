/*
 * Shows one training course passed in the "skoleni" argument: its name, a row for each date range
 * not yet over, and an HTML detail page. The rows are built in onViewCreated from the argument
 * alone, and each has calendar, mail and booking buttons that work on a KalendarEvent for that
 * range. Each time the fragment starts, onStart starts a SkoleniDetailReader on the course link
 * and hands it this fragment. showDetail puts the received HTML in the web view. Saving state only
 * detaches and cancels that reader, since the course itself comes back from the arguments.
 */
package cz.nordevio.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.nordevio.app.R;
import cz.nordevio.app.UserAware;
import cz.nordevio.app.components.listener.BookClickListener;
import cz.nordevio.app.components.listener.KalendarClickListener;
import cz.nordevio.app.components.listener.MailClickListener;
import cz.nordevio.app.entity.KalendarEvent;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.entity.SkoleniDetail;
import cz.nordevio.app.web.SkoleniDetailReader;

import org.joda.time.Interval;

public class SkoleniDetailFrag extends Fragment {

    private Skoleni skoleni;
    private TextView titleText;
    private TextView lengthText;
    private TextView priceText;
    private ViewGroup datesLl;
    private WebView webView;
    private TextView descriptionText;
    private SkoleniDetailReader reader;
    private LinearLayout datesParentLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skoleni_detail, null, false);
        // The argument must hold a Skoleni, because onViewCreated and onStart use it directly.
        skoleni = getArguments().getParcelable("skoleni");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleText = (TextView) view.findViewById(R.id.skol_det_nazev);
        lengthText = (TextView) view.findViewById(R.id.skol_detail_delka);
        priceText = (TextView) view.findViewById(R.id.skol_detail_cena);
        datesLl = (ViewGroup) view.findViewById(R.id.skol_detail_terminy);
        webView = (WebView) view.findViewById(R.id.skol_detail_web);
        descriptionText = (TextView) view.findViewById(R.id.skol_detail_popis);
        datesParentLl = (LinearLayout) view.findViewById(R.id.skol_detail_terminy_ll);

        titleText.setText(skoleni.getName());
        LayoutInflater inf = getLayoutInflater(savedInstanceState);
        datesLl.removeAllViews();

        // The dates section is hidden only when there are no intervals at all. If every interval
        // is past, the section stays visible with no rows.
        if(skoleni.getIntervals().isEmpty())
            datesParentLl.setVisibility(View.GONE);

        for (Interval i : skoleni.getIntervals()) {
            // past dates are not listed
            if (i.isBeforeNow()) {
                continue;
            }
            View row = inf.inflate(R.layout.item_akce, null, false);
            TextView tv1 = (TextView) row.findViewById(R.id.event_item_type);
            TextView tv2 = (TextView) row.findViewById(R.id.event_item_name);
            TextView tv3 = (TextView) row.findViewById(R.id.event_item_date);
            // Only the type view of the row is used, and it holds the date range.
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            // Dates are printed as unpadded day.month.year; for example, day 5 of month 3 prints
            // as 5.3. followed by the year.
            String start = "" + i.getStart().getDayOfMonth() + "." + i.getStart().getMonthOfYear() + "." + i.getStart().getYear();
            String end = "" + i.getEnd().getDayOfMonth() + "." + i.getEnd().getMonthOfYear() + "." + i.getEnd().getYear();
            tv1.setText(start + " - " + end);

            View calBtn = row.findViewById(R.id.event_item_calendar);
            View mailBtn = row.findViewById(R.id.event_item_mail);
            View bookBtn = row.findViewById(R.id.event_item_book);
            // Each row gets its own event with the course name and this range's start and end, so
            // every button acts on its own dates.
            KalendarEvent event = new KalendarEvent();
            event.setName(skoleni.getName());
            event.setEventType(KalendarEvent.EventTypeEnum.SKOLENI);
            event.setStartDate(i.getStart().toDate());
            event.setEndDate(i.getEnd().toDate());
            calBtn.setOnClickListener(new KalendarClickListener(event,getActivity()));
            // The host activity is cast to UserAware, so it must implement that interface.
            mailBtn.setOnClickListener(new MailClickListener(event, getActivity(), (UserAware)getActivity()));
            bookBtn.setOnClickListener(new BookClickListener(event, getActivity(), (UserAware)getActivity()));
            datesLl.addView(row);

        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (reader != null) {
            reader.dettach();
            reader.cancel(true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // A new request runs on every start, even when the detail was shown before.
        reader = new SkoleniDetailReader(getActivity(), this);
        reader.execute(skoleni.getLink());
        super.onStart();
    }

    /**
     * Replaces whatever the web view showed with the received HTML.
     */
    public void showDetail(SkoleniDetail detail) {
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        // The XML declaration is prepended to the HTML, which is passed as UTF-8 text. Unlike
        // loadData, loadDataWithBaseURL takes '#' and '%' in it as they are.
        webView.loadDataWithBaseURL(null, header + detail.getHtml(), "text/html", "UTF-8", null);
    }
}
