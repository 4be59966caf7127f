/*
 * Robolectric tests for the trainings reader, the month grid of KalendarAdapter and the TextUtils
 * string and date helpers. readTrainings writes a page into a temporary folder laid out by host
 * and path, serves it through SiteServer acting as this JVM's HTTP proxy, and runs SkoleniReader
 * on the test thread. cells turns an adapter's items into a compact line of day numbers, with "g"
 * marking grey cells outside the month.
 */
package cz.nordevio.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;

import cz.nordevio.app.R;
import cz.nordevio.app.components.KalendarAdapter;
import cz.nordevio.app.entity.SkoleniKategorie;
import cz.nordevio.app.utils.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Interval;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Reads the trainings page with the given body through the stand-in site. */
    private static ArrayList<SkoleniKategorie> readTrainings(String page) throws Exception {
        File folder = Files.createTempDirectory("site").toFile();
        File file = new File(folder, "www.company.example/cz/skoleni/index.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), page.getBytes(StandardCharsets.UTF_8));
        // Saves the proxy settings that startAsProxy overwrites, so the finally block can put them
        // back for later tests.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        SiteServer.startAsProxy(folder);
        try {
            // Calling doInBackground directly keeps the read synchronous, so its result can be
            // returned here.
            return new SkoleniReader(null, null).doInBackground();
        } finally {
            if (port == null) {
                System.clearProperty("http.proxyPort");
            } else {
                System.setProperty("http.proxyHost", host);
                System.setProperty("http.proxyPort", port);
            }
        }
    }

    private static String interval(Interval i) {
        return i.getStart().toString("d.M.yyyy") + "-" + i.getEnd().toString("d.M.yyyy");
    }

    @Test
    public void trainingsTakeThePageYearAndEachDateForm() throws Exception {
        // The bold first row gives the category; row X holds a full range, a range that shares its
        // end month, and two dates split by a br tag; row Y's range crosses the year end.
        String rows = "<table><tr><td><strong>Kurzy</strong></td><td></td><td></td><td></td><td></td><td></td></tr>"
                + "<tr><td>X</td><td>2</td><td>100</td><td>28.3.-2.4.</td><td>3.-5.4.</td><td>7.5.<br />9.5.</td></tr>"
                + "<tr><td>Y</td><td>1</td><td>100</td><td>28.12.-2.1.</td><td></td><td></td></tr></table>";
        // The year in the heading, 2031, is applied to every date on the page.
        ArrayList<SkoleniKategorie> list = readTrainings("<h2>Otevřené kurzy pro rok/2031</h2>" + rows);
        assertEquals("  Kurzy", list.get(0).getName());
        ArrayList<Interval> intervals = list.get(0).getList().get(0).getIntervals();
        assertEquals(3, intervals.size());
        assertEquals("28.3.2031-2.4.2031", interval(intervals.get(0)));
        assertEquals("3.4.2031-5.4.2031", interval(intervals.get(1)));
        // The assertions expect three intervals, the last being the single day 7.5.
        assertEquals("7.5.2031-7.5.2031", interval(intervals.get(2)));
        // An end month earlier than the start month moves the end into the next year, giving
        // 2.1.2032.
        assertEquals("28.12.2031-2.1.2032", interval(list.get(0).getList().get(1).getIntervals().get(0)));

        // With no year in the heading, the reader falls back to the current year.
        list = readTrainings("<h2>Kurzy</h2>" + rows);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR),
                list.get(0).getList().get(0).getIntervals().get(0).getStart().getYear());
    }

    private static String cells(int month, int year) {
        KalendarAdapter adapter = new KalendarAdapter(RuntimeEnvironment.getApplication(), 0, month, year, null, null);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item starts with its day number before the first "-", and grey items contain
            // "GREY".
            result.append(adapter.getItem(i).split("-")[0]).append(adapter.getItem(i).contains("GREY") ? "g " : " ");
        }
        return result.toString().trim();
    }

    @Test
    public void monthGridsFillWeeksFromMonday() {
        // Months are 0-based. 1 January 2027 is a Friday, so Monday to Thursday are taken from
        // December.
        assertTrue(cells(0, 2027).startsWith("28g 29g 30g 31g 1 2 "));
        assertTrue(cells(0, 2027).endsWith(" 31"));
        // February 2027 starts on a Monday and has 28 days, so its grid is exactly four weeks with
        // no grey cells.
        assertEquals(28, cells(1, 2027).split(" ").length);
        assertTrue(cells(1, 2028).startsWith("31g 1 "));
        // Leap February 2028 starts on a Tuesday and ends on Tuesday the 29th, so five March days
        // fill the last week: 1 + 29 + 5 = 35 cells.
        assertTrue(cells(1, 2028).endsWith(" 28 29 1g 2g 3g 4g 5g"));
        assertTrue(cells(2, 2028).startsWith("28g 29g 1 "));
        Context app = RuntimeEnvironment.getApplication();
        View lead = new KalendarAdapter(app, 0, 2, 2028, null, null).getView(0, null, new GridView(app));
        // The lead grey cell's tag is the Date of 28 February, formatted as d.MM.yyyy.
        assertEquals("28.02.2028", TextUtils.dateToString((Date) lead.findViewById(R.id.calendar_gridcell).getTag()));
    }

    @Test
    public void textHelpersCutAndParse() {
        // Cuts after the first match only; a missing marker gives an empty string.
        assertEquals("y<a>z", TextUtils.getStringFrom("<a>", "x<a>y<a>z"));
        assertEquals("", TextUtils.getStringFrom("<b>", "x<a>y"));
        assertEquals("x", TextUtils.getStringTo("<a>", "x<a>y<a>z"));
        assertEquals("", TextUtils.getStringTo("<b>", "x<a>y"));
        // Unlike getStringFrom, the marker itself is kept.
        assertEquals("<a>y", TextUtils.moveToNext("<a>", "x<a>y"));
        // Runs of whitespace collapse to one space, and the ends are trimmed.
        assertEquals("ab c", TextUtils.removeWhiteSpaces(" a\tb\n  c "));
        // A non-breaking space counts as blank.
        assertTrue(TextUtils.isNullOrTrimEmpty("\u00a0 "));
        assertEquals("[5.03.2027]", TextUtils.rssPubDateToString("Fri, 5 Mar 2027 10:00:00 +0100"));
        // Dates not in RSS form give an empty string.
        assertEquals("", TextUtils.rssPubDateToString("5. 3. 2027"));
        Pair<Date, Date> dates = TextUtils.getDatesFromInterval("01.02.2027 - 03.02.2027");
        assertEquals("1.02.2027", TextUtils.dateToString(dates.first));
        assertEquals("3.02.2027", TextUtils.dateToString(dates.second));
        // Without " - " separating two dates, the result is null.
        assertNull(TextUtils.getDatesFromInterval("01.02.2027"));
    }
}
