/*
 * Tests the trainings tab, index 1. It checks the expandable list grouped by category with counts,
 * each child's name, length, price and dates, filtering by name and by a from/to range, the detail
 * screen and the booking mail. Expected dates are written as day offsets expanded through
 * SiteServer.withDates rather than as fixed values. openSkoleni sets the shared activity and list
 * fields. child builds a fresh view from the list's current adapter, which filtering replaces, so
 * callers re-read the adapter after each filter change.
 */
package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cz.nordevio.app.utils.TextUtils;

import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import site.SiteServer;

public class SkoleniTest extends AppTestBase {

    private MainActivity activity;
    private ExpandableListView list;

    /**
     * Selects tab 1 and waits until the list exists and has an adapter. The wait condition assigns
     * list.
     */
    private ExpandableListAdapter openSkoleni() throws Exception {
        activity = start();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        waitFor(() -> (list = (ExpandableListView) activity.findViewById(R.id.skoleni_list)) != null
                && list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    private View child(int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * Builds a placeholder from a day offset and a pattern and expands it with
     * SiteServer.withDates.
     */
    private static String date(int days, String pattern) {
        return SiteServer.withDates("{{y" + days + ":" + pattern + "}}");
    }

    @Test
    public void trainingsShowCategoriesLengthsPricesAndDates() throws Exception {
        ExpandableListAdapter adapter = openSkoleni();
        assertEquals(2, adapter.getGroupCount());
        // Group titles carry two leading spaces and the number of children in parentheses.
        assertEquals("  Programování (2)", text(adapter.getGroupView(0, false, null, list), R.id.tv1));
        assertEquals("  Databáze (2)", text(adapter.getGroupView(1, false, null, list), R.id.tv1));
        View java = child(0, 0);
        assertEquals("Java pro začátečníky", text(java, R.id.tv1));
        assertEquals("3 dny", text(java, R.id.tv2));
        assertEquals("12000 Kč", text(java, R.id.tv3));
        // A training's dates are joined with ", " in d.MM. form; here they are the offsets 1, 10
        // and 20.
        assertEquals(date(1, "d.MM.") + ", " + date(10, "d.MM.") + ", " + date(20, "d.MM."), text(java, R.id.tv4));
        assertEquals("1 den", text(child(0, 1), R.id.tv2));
        // Prices keep the currency of each training, here EUR instead of Kč.
        assertEquals("8000 EUR", text(child(0, 1), R.id.tv3));
        assertEquals("2 dny", text(child(1, 0), R.id.tv2));
        // Lengths use the Czech plural forms: 1 den, 2 or 3 dny, 5 dnů.
        assertEquals("5 dnů", text(child(1, 1), R.id.tv2));
    }

    /**
     * Clicks the given date field, sets its picker to the given day offset and confirms.
     */
    private void pick(int viewId, int days) throws Exception {
        activity.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.parse(date(days, "yyyy-MM-dd"));
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the - 1.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void filtersByNameAndDates() throws Exception {
        ExpandableListAdapter adapter = openSkoleni();
        EditText name = (EditText) activity.findViewById(R.id.filtr_nazev);
        // An uppercase query still matches "SQL pokročilý", so the name filter ignores case.
        name.setText("POKROČILÝ");
        // Filtering installs a new adapter, so the old reference is stale.
        adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("SQL pokročilý", text(child(0, 0), R.id.tv1));
        // The name filter is emptied so that only the date range applies below.
        name.setText("");

        pick(R.id.filtr_start, 25);
        pick(R.id.filter_konec, 35);
        // The range from offset 25 to 35 leaves one group, which is expanded to check that its
        // state survives recreation.
        list.expandGroup(0);
        SiteServer.requested.clear();
        controller.recreate();
        activity = controller.get();
        waitFor(() -> (list = (ExpandableListView) activity.findViewById(R.id.skoleni_list)) != null);
        // Recreation keeps the selected tab, the from field, the filtered list and the expanded
        // group.
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        // The field shows d.M.yyyy, without leading zeros.
        assertEquals(date(25, "d.M.yyyy"), ((TextView) activity.findViewById(R.id.filtr_start)).getText().toString());
        adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        assertEquals("SQL pokročilý", text(child(0, 0), R.id.tv1));
        // The trainings page was not requested again after recreation.
        assertFalse(SiteServer.requested.contains("www.company.example/cz/skoleni/"));

        // A start of offset 40, later than the end of 35, is rejected with an alert, and the end
        // field is emptied.
        pick(R.id.filtr_start, 40);
        assertEquals("Datum \"od\" nesmí být pozdější než datum \"do\"",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("", ((TextView) activity.findViewById(R.id.filter_konec)).getText().toString());

        activity.findViewById(R.id.filtr_smazat).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.filtr_start)).getText().toString());
        // Clearing the filter empties the fields and brings back both groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void detailShowsDatesAndDescription() throws Exception {
        openSkoleni();
        child(0, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail activity is built from the intent that the tap on the first training started.
        SkoleniDetailActivity detail = Robolectric.buildActivity(SkoleniDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) detail.findViewById(R.id.skol_detail_web);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Popis kurzu</h3>"));
        assertEquals("Java pro začátečníky", text(detail.getWindow().getDecorView(), R.id.skol_det_nazev));
        android.view.ViewGroup rows = (android.view.ViewGroup) detail.findViewById(R.id.skol_detail_terminy);
        // Three date rows, one for each date shown in the list.
        assertEquals(3, rows.getChildCount());

        child(0, 1).performClick();
        // The second training has no description, so tapping it shows this alert.
        assertEquals("K tomuto školení není zatím detailní popis k dispozici",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** The text of the booking mail of a training's first date, with the given user details. */
    private String bookingMail(String name, String phone, String mail) throws Exception {
        // Sets the details directly on the activity, without going through the dialog.
        activity.setUserCredentials(name, phone, mail);
        child(0, 0).performClick();
        SkoleniDetailActivity detail = Robolectric.buildActivity(SkoleniDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View row = ((android.view.ViewGroup) detail.findViewById(R.id.skol_detail_terminy)).getChildAt(0);
        row.findViewById(R.id.event_item_calendar).performClick();
        // The calendar intent's beginTime extra holds the first date in milliseconds. It is turned
        // back into a date and compared in d.MM.yyyy form.
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(date(1, "d.MM.yyyy"), TextUtils.dateToString(new Date(calendar.getLongExtra("beginTime", 0))));
        row.findViewById(R.id.event_item_mail).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is "rezervace " followed by the training's name.
        assertEquals("rezervace Java pro začátečníky", send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void bookingMailCarriesContactBlockOnlyWithName() throws Exception {
        openSkoleni();
        // With a name, the contact block follows a blank line and lists name, phone and email.
        assertTrue(bookingMail("Jan Novák", "+420777000111", "jan@example.cz")
                .endsWith("\n\nMoje kontaktní údaje:\nJan Novák\nTelefon: +420777000111\nEmail: jan@example.cz"));
        // With a blank phone and an empty email, only the name line follows the heading.
        assertTrue(bookingMail("Jan Novák", " ", "").endsWith("\n\nMoje kontaktní údaje:\nJan Novák\n"));
        // With an empty name the block is left out, and the text ends with the training name and
        // two newlines.
        assertTrue(bookingMail("", "+420777000111", "jan@example.cz").endsWith("Java pro začátečníky\n\n"));
    }
}
