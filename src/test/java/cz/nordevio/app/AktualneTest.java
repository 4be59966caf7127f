package cz.nordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cz.nordevio.app.components.KalendarAdapter;
import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.entity.Skoleni;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import site.SiteServer;

public class AktualneTest extends AppTestBase {

    @Test
    public void newsShowsThreeNewestItems() throws Exception {
        MainActivity activity = start();
        final ViewGroup news = (ViewGroup) activity.findViewById(R.id.novinky_list);
        waitFor(() -> news.getChildCount() > 0);
        assertEquals(3, news.getChildCount());
        View first = news.getChildAt(0);
        assertEquals("Nové kurzy Javy", text(first, R.id.tv_nazev));
        assertEquals("[7.12.2026]", text(first, R.id.tv_datum));
        assertEquals("Otevíráme nové termíny kurzů Javy.", text(first, R.id.tv_text).trim());
    }

    @Test
    public void missingFeedGivesWarning() throws Exception {
        String port = System.getProperty("http.proxyPort");
        SiteServer.startAsProxy(Files.createTempDirectory("empty").toFile());
        try {
            start();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Chyba připojení - nepodařilo se načíst obsah",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Index of the month page that shows the day that is days from today, and the cell of it. */
    private View dayCell(MainActivity activity, int days) throws Exception {
        Calendar day = Calendar.getInstance();
        int months = -day.get(Calendar.YEAR) * 12 - day.get(Calendar.MONTH);
        day.add(Calendar.DATE, days);
        months += day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        final String tag = "kalendar" + months;
        final MainActivity a = activity;
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        GridView grid = (GridView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.gridViewKalendar);
        KalendarAdapter adapter = (KalendarAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).startsWith(day.get(Calendar.DAY_OF_MONTH) + "-WHITE-")) {
                return adapter.getView(i, null, grid);
            }
        }
        throw new AssertionError("no cell");
    }

    @Test
    public void calendarShowsSixMonthsWithEventMarkersAndToday() throws Exception {
        MainActivity activity = start();
        View cell = dayCell(activity, 2);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cal_skoleni).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cal_itbreak).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cal_isupport).getVisibility());
        assertEquals(View.GONE, dayCell(activity, 4).findViewById(R.id.cal_skoleni).getVisibility());
        assertEquals(Color.rgb(180, 0, 0), ((TextView) dayCell(activity, 0).findViewById(R.id.day_tv)).getCurrentTextColor());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("kalendar5"));
        Calendar now = Calendar.getInstance();
        View first = activity.getSupportFragmentManager().findFragmentByTag("kalendar0").getView();
        assertEquals(KalendarAdapter.MONTHS[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                ((TextView) first.findViewById(R.id.textViewMesic)).getText().toString());
    }

    @Test
    public void dayDialogListsEventsAndOpensDetails() throws Exception {
        MainActivity activity = start();
        dayCell(activity, 2).findViewById(R.id.calendar_gridcell).performClick();
        ViewGroup list = dialogList(activity);
        assertEquals(3, list.getChildCount());
        assertEquals("Školení:", text(list.getChildAt(0), R.id.event_item_type));
        assertEquals("Java pro začátečníky", text(list.getChildAt(0), R.id.event_item_name));
        assertEquals("IT break:", text(list.getChildAt(1), R.id.event_item_type));
        assertEquals("iSupport:", text(list.getChildAt(2), R.id.event_item_type));

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkoleniDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.company.example/cz/skoleni/java-zaklady/",
                ((Skoleni) intent.getParcelableExtra("skoleni")).getLink());

        dayCell(activity, 2).findViewById(R.id.calendar_gridcell).performClick();
        dialogList(activity).getChildAt(1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItBreakDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cloud v praxi", ((ItBreakDetail) intent.getParcelableExtra("itbreak")).getTitle());
    }

    static ViewGroup dialogList(MainActivity activity) throws Exception {
        waitFor(() -> true);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG);
        return (ViewGroup) dialog.getView().findViewById(R.id.events_list);
    }

    @Test
    public void comingSoonListsTwoWeeksOrSaysNone() throws Exception {
        final MainActivity activity = start();
        waitFor(() -> MainActivity.getEvents() != null);
        shadowOf(activity).clickMenuItem(R.id.menu_akce);
        ViewGroup list = dialogList(activity);
        assertEquals(3, list.getChildCount());
        assertTrue(text(list.getChildAt(0), R.id.event_item_date).matches("\\d+\\.\\d\\d\\.\\d{4} - \\d+\\.\\d\\d\\.\\d{4}"));
        assertEquals("Cloud v praxi", text(list.getChildAt(1), R.id.event_item_name));

        MainActivity.setEvents(new ArrayList<>());
        shadowOf(activity).clickMenuItem(R.id.menu_akce);
        assertEquals(0, dialogList(activity).getChildCount());
        View dialogView = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG).getView();
        assertEquals("Žádné akce v následujících dvou týdnech", text(dialogView, R.id.event_datum));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
