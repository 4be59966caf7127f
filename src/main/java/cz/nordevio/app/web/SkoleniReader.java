/*
 * Downloads the training list page in the background and groups its table rows into
 * SkoleniKategorie objects for SkoleniFrag. It works in two stages. First, parseSkoleniResponse
 * reads the year from the heading into the year field and collects each row that has six cells
 * into string arrays. Then it turns rows with strong text into categories, and every other row
 * into a Skoleni added to the latest category. parseInterval reads year, so it must run after the
 * year is set. onPostExecute hands the categories to the fragment and triggers its filtering.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import cz.nordevio.app.entity.Skoleni;
import cz.nordevio.app.entity.SkoleniKategorie;
import cz.nordevio.app.fragments.SkoleniFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateMidnight;
import org.joda.time.Interval;

/**
 * Asynchronni loader.
 *
 */
public class SkoleniReader extends BaseReader<Void, Void, ArrayList<SkoleniKategorie>, SkoleniFrag> {
	
	/**
	 * Proměnná pro uchování roky nalezeného školení.
	 * Lze ji využít při filtrování dle roku.
	 */
	int year = 0;

	/**
	 * The message string goes to BaseReader, which shows and later dismisses the progress dialog.
	 */
	public SkoleniReader(Context context, SkoleniFrag caller) {
		super(context, caller,  "Nahrávám aktuální školení");
	}

	@Override
	protected ArrayList<SkoleniKategorie> doInBackground(Void... params) {
		// Left null if the request fails, and that null is what the fragment receives.
		ArrayList<SkoleniKategorie> skoleniList = null;
		try {
			String response = WebClient.sendRequest("http://www.company.example/cz/skoleni/");
			skoleniList = parseSkoleniResponse(response);
		} catch (ApplicationException e) {
			Log.e("Skoleni reader", "Problem when laoding trainings" + e.getMessage());
		}
		return skoleniList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<SkoleniKategorie> result) {
		dismissProgressDialog();
		if (fragment != null) {
			fragment.setSkoleni(result);
			// Filtering runs right after the data is stored, so the fragment shows the list with
			// its current filters.
			fragment.filterSkoleni(fragment.prepareFilters());
		}
	}

	/**
	 * Parse the HTML page with the list of trainings.
	 */
	private ArrayList<SkoleniKategorie> parseSkoleniResponse(String response) {
		ArrayList<SkoleniKategorie> list = new ArrayList<SkoleniKategorie>();
		List<String[]> table = new ArrayList<String[]>();
		//find a year
		if (response.contains("kurzy pro")) {
			// The year is the trimmed text after the first "/" that follows "kurzy pro", up to the
			// next "</". If that text is not a number, the current calendar year is used, as it is
			// when the phrase is missing.
			String text = TextUtils.getStringFrom("kurzy pro", response);
			text = TextUtils.getStringFrom("/", text);
			String sYear = TextUtils.getStringTo("</", text).trim();
			try {
				year = Integer.parseInt(sYear);
			} catch (NumberFormatException e) {
				Calendar cal = Calendar.getInstance();
				year = cal.get(Calendar.YEAR);
			}
		} else {
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
		}
		if (response.contains("table")) {
			// Everything before the first "table" is dropped so that rows are searched only from
			// the table onward.
			response = TextUtils.getStringFrom("table", response);
			
			// A row counts only if it has at least six cells, and rows with fewer are skipped. The
			// groups take, in order, the name, duration, cost and three date columns.
			Pattern pOneDay = Pattern.compile("<td.*?>(.*?)</td>.*?<td.*?>(.*?)</td>.*?<td.*?>(.*?)</td>.*?<td.*?>(.*?)</td>.*?<td.*?>(.*?)</td>.*?<td.*?>(.*?)</td>", Pattern.DOTALL);
			
			while (response.contains("<tr>")) {
				response = TextUtils.getStringFrom("<tr>", response);
				// Each row is cut at its "</tr>", so the pattern cannot reach into the next row's
				// cells.
				String row = TextUtils.getStringTo("</tr>", response);
				Matcher m = pOneDay.matcher(row);
				
				String name;
				String dur;
				String cost;
				String date1;
				String date2;
				String date3;
				
				if (m.find()) {
					name = m.group(1);
					dur = m.group(2);
					cost = m.group(3);
					date1 = m.group(4);
					date2 = m.group(5);
					date3 = m.group(6);
					
					String[] line = {name, dur, cost, date1, date2, date3};
					table.add(line);
				}
			}
			Iterator<String[]> tableIterator = table.iterator();
			// Rows are assigned to the category object held here, which changes each time a row
			// with strong text is met.
			SkoleniKategorie category = new SkoleniKategorie();
			while (tableIterator.hasNext()) {
				String[] element = tableIterator.next();
				// A category header is a row whose first cell contains strong. Its other cells are
				// ignored.
				if (element[0].contains("<strong>")) { // category
					category =  new SkoleniKategorie();
					String name = Html.fromHtml(element[0]).toString();
					category.setName("  " + name); //because of alignment of training items
					list.add(category);
				} else {
					String link = null;
					String name = Html.fromHtml(element[0]).toString().trim();
					// Only the first href in the name cell is kept. Rows without a link pass null
					// to Skoleni.
					if (element[0].contains("<a href=\"")) { // there is a link
						link = TextUtils.getStringFrom("<a href=\"", element[0]);
						link = TextUtils.getStringTo("\"", link);
					}
					String dur = Html.fromHtml(element[1]).toString().trim();
					String cost = Html.fromHtml(element[2]).toString().trim();
					// Line breaks between dates become commas before whitespace is normalized and
					// HTML decoded, so a cell with two dates on two lines reads as one
					// comma-separated string.
					String date1 = Html.fromHtml(TextUtils.removeWhiteSpaces(element[3].replace("<br />", ","))).toString();
					String date2 = Html.fromHtml(TextUtils.removeWhiteSpaces(element[4].replace("<br />", ","))).toString();
					String date3 = Html.fromHtml(TextUtils.removeWhiteSpaces(element[5].replace("<br />", ","))).toString();
					
					Skoleni training = new Skoleni(name, dur, cost, link);
					String[] dateArray = {date1, date2, date3};
					ArrayList<String> dates = new ArrayList<String>(Arrays.asList(dateArray));
					training.setDates(dates);
					//prepare dates for filtering by month
					//date formats: d.m.-d.m. or d.-d.m. or d.m.
					ArrayList<Interval> intervals = new ArrayList<Interval>();
					// The raw cells, not the decoded strings, are used for intervals. Each of the
					// three date columns can add zero or more intervals to the same list.
					parseInterval(element[3], intervals);
					parseInterval(element[4], intervals);
					parseInterval(element[5], intervals);

					training.setIntervals(intervals);
					category.getList().add(training);
				}		
			}
		}
		return list;
	}

	/**
	 * Parse date string to an {@link Interval} and put it into a list.
	 * Extracted year is used from member variable {@link #year}.  
	 */
	private void parseInterval(String token, List<Interval> intervals) {
		// Days accept 1 to 31 and months 1 to 12, the month with an optional leading zero. In a
		// range the first month may be left out, as in "3.-5.4.".
		Pattern pInterval = Pattern.compile("([1-9]|[12][0-9]|3[01])\\.(0?[1-9]|1[012])?(\\.)?-([1-9]|[12][0-9]|3[01])\\.(0?[1-9]|1[012])(\\.)");
		Pattern pOneDay = Pattern.compile("([1-9]|[12][0-9]|3[01])\\.(0?[1-9]|1[012])?(\\.)");
		Matcher m;
		String d1;
		String m1;
		String d2;
		String m2;
		// A token with a dash is read only for ranges, where every range in it is collected.
		// Without a dash only the first single date counts.
		if (token.contains("-")) {
			m = pInterval.matcher(token);
			while (m.find()) {
				d1 = m.group(1);
				m1 = m.group(2);
				d2 = m.group(4);
				m2 = m.group(5);
				if (m1 == null) {
					// For "3.-5.4.", d1 is 3, m1 is missing and becomes 4, and d2 is 5 with m2 4,
					// which gives the interval from 3 April to 5 April in year.
					m1 = m2;
				}
				DateMidnight date1 = new DateMidnight(year, Integer.parseInt(m1), Integer.parseInt(d1));
				DateMidnight date2 = new DateMidnight(year, Integer.parseInt(m2), Integer.parseInt(d2));
				// A range over the new year, e.g. "28.12.-2.1.", ends in the next year.
				if (date2.isBefore(date1)) {
					date2 = date2.plusYears(1);
				}
				Interval skInterval = new Interval(date1, date2);
				intervals.add(skInterval);
			}
		} else {
			m = pOneDay.matcher(token);
			if (m.find()) {
				d1 = m.group(1);
				m1 = m.group(2);
				DateMidnight date1 = new DateMidnight(year, Integer.parseInt(m1), Integer.parseInt(d1));
				// A single date becomes an interval that starts and ends on the same midnight, so
				// it can be compared like a range.
				Interval skInterval = new Interval(date1, date1);
				intervals.add(skInterval);
			}
		}
	}



}
