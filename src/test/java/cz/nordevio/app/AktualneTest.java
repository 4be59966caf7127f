/*
 * Exercises the Aktuálně screen end to end through Robolectric: the news list, the six month pages
 * of the calendar and their event markers, the day and coming-soon dialogs, and the intents their
 * buttons start. Each test starts MainActivity through AppTestBase, runs the main looper with
 * waitFor until background reads finish, and often calls controller.recreate() to check that state
 * survives recreation. The dayCell helpers locate a given day's cell by working out which month
 * page holds it, and dialogList finds the open dialog's event list.
 */
package cz.nordevio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cz.nordevio.app.components.KalendarAdapter;
import cz.nordevio.app.entity.ItBreakDetail;
import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.fragments.UvodFrag;
import cz.nordevio.app.utils.TextUtils;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import site.SiteServer;

public class AktualneTest extends AppTestBase {

    @Test
    public void newsShowsThreeNewestItemsAlsoAfterRecreation() throws Exception {
        MainActivity activity = start();
        // Waiting for a calendar cell makes sure the month pages exist before the news list is
        // checked.
        dayCell(activity, 0);
        waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.novinky_list)).getChildCount() > 0);
        // Requests are cleared once content is shown; the final assertion then proves both
        // recreations reuse loaded data without fetching pages again.
        SiteServer.requested.clear();
        for (int i = 0; i < 2; i++) {
            // Read through controller.get() on each pass, since recreate() replaces the activity
            // instance.
            ViewGroup news = (ViewGroup) controller.get().findViewById(R.id.novinky_list);
            assertEquals(3, news.getChildCount());
            View first = news.getChildAt(0);
            assertEquals("Nové kurzy Javy", text(first, R.id.tv_nazev));
            assertEquals("[7.12.2026]", text(first, R.id.tv_datum));
            assertEquals("Otevíráme nové termíny kurzů Javy.", text(first, R.id.tv_text).trim());
            assertEquals(View.VISIBLE, dayCell(controller.get(), 2).findViewById(R.id.cal_skoleni).getVisibility());
            controller.recreate();
        }
        assertTrue(SiteServer.requested.isEmpty());
    }

    @Test
    public void missingFeedGivesWarning() throws Exception {
        // Remembered so the finally block can point later tests back at the original server.
        String port = System.getProperty("http.proxyPort");
        // Serving an empty directory makes every page missing, so loading the feed fails and the
        // connection error dialog appears.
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

    /** The fragment manager that holds the month pages: the Aktuálně screen's own. */
    private static FragmentManager months(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(UvodFrag.TAG).getChildFragmentManager();
    }

    private View dayCell(MainActivity activity, int days) throws Exception {
        return dayCell(activity, days, null);
    }

    /** Index of the month page that shows the day that is days from today, and the cell of it. */
    private View dayCell(MainActivity activity, int days, View convertView) throws Exception {
        Calendar day = Calendar.getInstance();
        // Month offset between today and the target day: e.g. today 30 December 2026 and days 2
        // give 1 January 2027, so -(2026*12+11) + (2027*12+0) = 1 and the tag is kalendar1.
        int months = -day.get(Calendar.YEAR) * 12 - day.get(Calendar.MONTH);
        day.add(Calendar.DATE, days);
        months += day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        final String tag = "kalendar" + months;
        final MainActivity a = activity;
        // Both the fragment and its view are awaited, since the grid is looked up inside the view.
        waitFor(() -> months(a).findFragmentByTag(tag) != null && months(a).findFragmentByTag(tag).getView() != null);
        GridView grid = (GridView) months(activity).findFragmentByTag(tag).getView()
                .findViewById(R.id.gridViewKalendar);
        KalendarAdapter adapter = (KalendarAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The dash after the day keeps day 1 from matching an item starting "12-WHITE-"; only
            // items with the WHITE marker right after the day count.
            if (adapter.getItem(i).startsWith(day.get(Calendar.DAY_OF_MONTH) + "-WHITE-")) {
                // Passing convertView lets a caller check that a recycled cell is rebound
                // correctly.
                return adapter.getView(i, convertView, grid);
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
        // Rebinding the day-2 cell for day 4 must hide the training marker it showed, so markers
        // are reset on reuse.
        assertEquals(View.GONE, dayCell(activity, 4, cell).findViewById(R.id.cal_skoleni).getVisibility());
        assertEquals(Color.rgb(180, 0, 0), ((TextView) dayCell(activity, 0).findViewById(R.id.day_tv)).getCurrentTextColor());
        // Pages are tagged kalendar0 to kalendar5, so a kalendar5 page means six months.
        assertNotNull(months(activity).findFragmentByTag("kalendar5"));
        Calendar now = Calendar.getInstance();
        View first = months(activity).findFragmentByTag("kalendar0").getView();
        assertEquals(KalendarAdapter.MONTHS[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                ((TextView) first.findViewById(R.id.textViewMesic)).getText().toString());

        // waitFor(() -> true) only runs pending main-looper work once, letting the tab switch take
        // effect.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(6));
        waitFor(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("kalendar0"));
    }

    @Test
    public void dayDialogListsEventsAndOpensDetails() throws Exception {
        MainActivity activity = start();
        // The dialog lists day two's events in type order: training, IT break, iSupport.
        dayCell(activity, 2).findViewById(R.id.calendar_gridcell).performClick();
        ViewGroup list = dialogList(activity);
        assertEquals(3, list.getChildCount());
        assertEquals("Školení:", text(list.getChildAt(0), R.id.event_item_type));
        assertEquals("Java pro začátečníky", text(list.getChildAt(0), R.id.event_item_name));
        assertEquals("IT break:", text(list.getChildAt(1), R.id.event_item_type));
        assertEquals("iSupport:", text(list.getChildAt(2), R.id.event_item_type));

        // The dialog must come back after recreation with the same three rows, and those rows must
        // still start the detail screens.
        controller.recreate();
        activity = controller.get();
        list = dialogList(activity);
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkoleniDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.company.example/cz/skoleni/java-zaklady/",
                ((Skoleni) intent.getParcelableExtra("skoleni")).getLink());

        // The dialog is opened again before the IT break row is tried.
        dayCell(activity, 2).findViewById(R.id.calendar_gridcell).performClick();
        dialogList(activity).getChildAt(1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItBreakDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cloud v praxi", ((ItBreakDetail) intent.getParcelableExtra("itbreak")).getTitle());
    }

    @Test
    public void dayDialogButtonsAddToCalendarMailAndBook() throws Exception {
        MainActivity activity = start();
        dayCell(activity, 2).findViewById(R.id.calendar_gridcell).performClick();
        View itBreak = dialogList(activity).getChildAt(1);
        itBreak.findViewById(R.id.event_item_calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        // An all-day calendar insert intent whose beginTime falls on the event day; dates are
        // compared as strings so the time of day doesn't matter.
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Cloud v praxi", calendar.getStringExtra("title"));
        assertEquals("IT break", calendar.getStringExtra("description"));
        assertTrue(calendar.getBooleanExtra("allDay", false));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        assertEquals(TextUtils.dateToString(day.getTime()), TextUtils.dateToString(new Date(calendar.getLongExtra("beginTime", 0))));

        itBreak.findViewById(R.id.event_item_mail).performClick();
        // The mail button starts a chooser, so the actual send intent is read from its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"marketing@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("rezervace Cloud v praxi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("Moje kontaktní údaje"));

        // Booking a training starts two activities, first the calendar insert and then the mail
        // chooser, read here in that order.
        dialogList(activity).getChildAt(0).findViewById(R.id.event_item_book).performClick();
        calendar = shadowOf(activity).getNextStartedActivity();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"skoleni@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Java pro začátečníky", calendar.getStringExtra("title"));
        // day is today+2 here, so the training runs from today+1 to today+3.
        day.add(Calendar.DATE, -1);
        assertEquals(TextUtils.dateToString(day.getTime()), TextUtils.dateToString(new Date(calendar.getLongExtra("beginTime", 0))));
        day.add(Calendar.DATE, 2);
        assertEquals(TextUtils.dateToString(day.getTime()), TextUtils.dateToString(new Date(calendar.getLongExtra("endTime", 0))));
    }

    static ViewGroup dialogList(MainActivity activity) throws Exception {
        // Runs queued main-looper work so a dialog fragment that was just shown is committed
        // before the lookup.
        waitFor(() -> true);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG);
        return (ViewGroup) dialog.getView().findViewById(R.id.events_list);
    }

    @Test
    public void comingSoonListsTwoWeeksOrSaysNone() throws Exception {
        MainActivity activity = start();
        // MainActivity.getEvents() is static and null until the events are loaded, so the menu is
        // clicked only after that.
        waitFor(() -> MainActivity.getEvents() != null);
        shadowOf(activity).clickMenuItem(R.id.menu_akce);
        ViewGroup list = dialogList(activity);
        assertEquals(3, list.getChildCount());
        // Each row shows its event's date range in the form d.MM.yyyy - d.MM.yyyy.
        assertTrue(text(list.getChildAt(0), R.id.event_item_date).matches("\\d+\\.\\d\\d\\.\\d{4} - \\d+\\.\\d\\d\\.\\d{4}"));
        assertEquals("Cloud v praxi", text(list.getChildAt(1), R.id.event_item_name));
        controller.recreate();
        assertEquals(3, dialogList(controller.get()).getChildCount());

        activity = controller.get();
        // An empty event list must give no rows and show the no-events message instead.
        MainActivity.setEvents(new ArrayList<>());
        shadowOf(activity).clickMenuItem(R.id.menu_akce);
        assertEquals(0, dialogList(activity).getChildCount());
        View dialogView = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG).getView();
        assertEquals("Žádné akce v následujících dvou týdnech", text(dialogView, R.id.event_datum));
    }

    /**
     * Text of the TextView with the given id under parent; this throws if the view is missing or
     * is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
