package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertEquals;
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

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import site.SiteServer;

public class SkoleniTest extends AppTestBase {

    private MainActivity activity;
    private ExpandableListView list;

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

    private static String date(int days, String pattern) {
        return SiteServer.withDates("{{y" + days + ":" + pattern + "}}");
    }

    @Test
    public void trainingsShowCategoriesLengthsPricesAndDates() throws Exception {
        ExpandableListAdapter adapter = openSkoleni();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("  Programování (2)", text(adapter.getGroupView(0, false, null, list), R.id.tv1));
        assertEquals("  Databáze (2)", text(adapter.getGroupView(1, false, null, list), R.id.tv1));
        View java = child(0, 0);
        assertEquals("Java pro začátečníky", text(java, R.id.tv1));
        assertEquals("3 dny", text(java, R.id.tv2));
        assertEquals("12000 Kč", text(java, R.id.tv3));
        assertEquals(date(1, "d.MM.") + ", " + date(10, "d.MM.") + ", " + date(20, "d.MM."), text(java, R.id.tv4));
        assertEquals("1 den", text(child(0, 1), R.id.tv2));
        assertEquals("8000 EUR", text(child(0, 1), R.id.tv3));
        assertEquals("2 dny", text(child(1, 0), R.id.tv2));
        assertEquals("5 dnů", text(child(1, 1), R.id.tv2));
    }

    private void pick(int viewId, int days) throws Exception {
        activity.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.parse(date(days, "yyyy-MM-dd"));
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void filtersByNameAndDates() throws Exception {
        ExpandableListAdapter adapter = openSkoleni();
        EditText name = (EditText) activity.findViewById(R.id.filtr_nazev);
        name.setText("POKROČILÝ");
        adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("SQL pokročilý", text(child(0, 0), R.id.tv1));
        name.setText("");

        pick(R.id.filtr_start, 25);
        pick(R.id.filter_konec, 35);
        adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("SQL pokročilý", text(child(0, 0), R.id.tv1));

        pick(R.id.filtr_start, 40);
        assertEquals("Datum \"od\" nesmí být pozdější než datum \"do\"",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("", ((TextView) activity.findViewById(R.id.filter_konec)).getText().toString());

        activity.findViewById(R.id.filtr_smazat).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.filtr_start)).getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void detailShowsDatesAndDescription() throws Exception {
        openSkoleni();
        child(0, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SkoleniDetailActivity detail = Robolectric.buildActivity(SkoleniDetailActivity.class, intent).setup().get();
        final WebView web = (WebView) detail.findViewById(R.id.skol_detail_web);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<h3>Popis kurzu</h3>"));
        assertEquals("Java pro začátečníky", text(detail.getWindow().getDecorView(), R.id.skol_det_nazev));
        android.view.ViewGroup rows = (android.view.ViewGroup) detail.findViewById(R.id.skol_detail_terminy);
        assertEquals(3, rows.getChildCount());

        child(0, 1).performClick();
        assertEquals("K tomuto školení není zatím detailní popis k dispozici",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
