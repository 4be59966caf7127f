/*
 * Downloads the mobile applications page as one HTML string, builds MobilniAplikace objects from
 * it off the caller's thread and passes the list to MobilniAplikaceFrag. doInBackground reads the
 * page as a sequence of tables. Each table with applications has a first row of link and image
 * anchors, then a row of cells with names and descriptions. After it comes one table per
 * application that holds its download link. The response string is consumed forward through these
 * tables, and a row's applications are kept only when their count equals the number of link and
 * image pairs.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.Pair;

import cz.nordevio.app.entity.MobilniAplikace;
import cz.nordevio.app.fragments.MobilniAplikaceFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asynchronni reader zaznamu ze stranky s mobilnimi aplikacemi.
 *
 */
public class MobAppReader extends BaseReader<Void, Void, ArrayList<MobilniAplikace>, MobilniAplikaceFrag> {

	/**
	 * Url stranky se seznamem mobilnich aplikaci.
	 */
	private static final String MOBAPP_URL = "http://www.company.example/cz/mobilni-vyvoj/nase-aplikace/";
	
	/**
	 * Url serveru s obrazky.
	 */
	private static final String IMG_BASE_URL = "http://www.company.example";

	/**
	 * The message string is handed to BaseReader, which owns the progress dialog that
	 * onPostExecute dismisses.
	 */
	public MobAppReader(Context context, MobilniAplikaceFrag caller) {
		super(context, caller, "Nahrávám seznam aplikací");
	}

	@Override
	protected ArrayList<MobilniAplikace> doInBackground(Void... params) {
		// Filled row by row. On an ApplicationException, whatever was gathered before it is
		// returned, so the list is empty when the request itself fails.
		ArrayList<MobilniAplikace> applications = new ArrayList<MobilniAplikace>();
		
		try {
			String response = WebClient.sendRequest(MOBAPP_URL);
			
			//compile patterns only once
			Pattern p1 = Pattern.compile("(<b>|<strong>)(.*?)(</b>|</strong>).*?(.*?)</t", Pattern.DOTALL);
			// Used for cells that contain an em element. Group 2 is the name in b or strong, group
			// 4 is the em subtitle, and group 5 is the remaining text up to "</t", where the
			// cell's closing tag begins.
			Pattern p2 = Pattern.compile("(<b>|<strong>)(.*?)(</b>|</strong>).*?<em>(.*?)</em>(.*?)</t", Pattern.DOTALL);
			
			//iterate through whole page
			while (response.contains("<table")) {
				// The loop moves forward only because each cut drops the text before "<table". The
				// same response is later advanced past the download-link tables, so the next pass
				// starts at the next application table.
				response = TextUtils.getStringFrom("<table", response);
				// Bounds the search to this one table, so the first and second row are read from
				// it alone.
				String table = TextUtils.getStringTo("</table>", response);				
				//id row from <a href tags
				String row = TextUtils.getStringFrom("<tr>", table);
				// The first row holds only anchors. parseLinksAndImages turns it into (detail
				// link, image URL) pairs, in the same left-to-right order as the data cells.
				String idList = TextUtils.getStringTo("</tr>", row);
				//returns list of tag <a> content, aka pairs link and image
				List<Pair<String, String>> linkList = parseLinksAndImages(idList); 
				//iterate through table cells
				row = TextUtils.getStringFrom("<tr>", row);
				// row with application data
				List<MobilniAplikace> rowApps = new ArrayList<MobilniAplikace>();
				// Each pass cuts past the next "<td". For example, a row with three data cells,
				// one lacking a bold name, gives two applications, because a failed match returns
				// null and is skipped.
				while (row.contains("<td")) {
					row = TextUtils.getStringFrom("<td", row);
					// The cut ends at the first "d>", normally the closing cell tag, so the
					// patterns see only this cell's markup.
					String content = TextUtils.getStringTo("d>", row);
					MobilniAplikace app;
					// A cell with an em subtitle needs the five-group pattern, because the
					// subtitle is stored as the short description.
					if (content.contains("<em>")) {
						app = parseMobAppWithSubtitle(content, p2);	
					} else {
						app = parseMobAppWithoutSubtitle(content, p1);
					}
					if (app != null) {
						rowApps.add(app);
					}
				}
				// load download link
				for (int i = 0; i < rowApps.size(); i++) {
					// One table follows the application table for each parsed application, in
					// order. It is consumed even if the row is later dropped, so the outer loop
					// does not mistake it for an application table.
					response = TextUtils.getStringFrom("<table", response);
					String tableWithLink = TextUtils.getStringTo("</table", response);
					// Returns an empty string when the table has no cell with the platform logo,
					// so the link setter always gets a non-null value.
					String linkGooglePlay = parseDownloadLink(tableWithLink);
					rowApps.get(i).setLinkGooglePlay(linkGooglePlay);
				}
				//append data into applications attributes
				if (rowApps.size() == linkList.size()) {
					// Pairs are matched by position: the i-th anchor in the first row belongs to
					// the i-th parsed cell.
					for (int i = 0; i < rowApps.size(); i++) {
						Pair<String, String> linkPair = linkList.get(i);
						rowApps.get(i).setLink(linkPair.first);
						rowApps.get(i).setImgUrl(linkPair.second);
					}
					applications.addAll(rowApps);
				} else {
					// A count mismatch would pair applications with the wrong links, so the whole
					// row is left out and the other rows are still read.
					Log.e("aplikace reader", "Different number in app list and link list");
				}					
			}			
		} catch (ApplicationException e) {
			Log.e("aplikace reader", "Problem when laoding applications" + e.getMessage());;
		}
		
		return applications;
	}

	/**
	 * Parse link for download to application page in GooglePlay.
	 */
	private String parseDownloadLink(String table) {
		// Scans the cells one by one. The first cell that shows the platform logo image supplies
		// the href of its anchor, and later cells are not examined.
		String cell = table;
		String link = "";
		//find row with td cells
		while (cell.contains("<td>")) {
			cell = TextUtils.getStringFrom("<td>", cell);
			String tag = TextUtils.getStringTo("</td>", cell); //store content of one cell
			if (tag.contains("/userfiles/images/android-logo-grey.png")) {
				//load link
				link = TextUtils.getStringFrom("<a href=\"", tag);
				// Keeps the text from just after the opening quote of href up to the closing
				// quote, so the result is the bare link without quotes.
				link = TextUtils.getStringTo("\"", link);
				break;
			}
		}
		return link;
	}

	/**
	 * Parst links to application details and URLs of image preview from server.
	 * @return A list of atribute pairs.
	 */
	private ArrayList<Pair<String, String>> parseLinksAndImages(String row) {
		// Pairs come out in document order. Each match takes the first img after its anchor, so an
		// anchor without an image consumes the next anchor's image.
		ArrayList<Pair<String, String>> linkList = new ArrayList<Pair<String,String>>();
		Pattern p = Pattern.compile("<a href=\"(.*?)\".*?<img.*?src=\"(.*?)\"", Pattern.DOTALL);
		Matcher m = p.matcher(row);
		while (m.find()) {
			String link = m.group(1);			
			// The src on the page is relative to the image server. For src "/userfiles/a.png", the
			// stored URL is IMG_BASE_URL followed by "/userfiles/a.png".
			String imgUrl = IMG_BASE_URL + m.group(2);
			linkList.add(new Pair<String, String>(link, imgUrl));
		}
		return linkList;
	}

	@Override
	protected void onPostExecute(ArrayList<MobilniAplikace> result) {
		dismissProgressDialog();
		// The dialog is dismissed even when the fragment reference is null, so the loader never
		// stays on screen without a caller.
		if (fragment != null) {
			fragment.nahrajAplikace(result);
		}
	}

	/**
	 * Parse mobile application without subtitle (application description)
	 */
	private MobilniAplikace parseMobAppWithoutSubtitle(String content,
			Pattern p) {
		MobilniAplikace result;
		Matcher m = p.matcher(content);
		if (m.find()) {
			result = new MobilniAplikace();
			// Html.fromHtml strips inline tags and decodes entities, so a name like "A&amp;B"
			// becomes "A&B".
			String name = Html.fromHtml(m.group(2)).toString().trim();
			// Line breaks are dropped before decoding, so the lines of a description run together
			// into one string.
			String description = m.group(4).replace("<br />", "").trim();
			description = Html.fromHtml(description).toString();
			
			result.setNazev(name);
			// Without an em subtitle there is no short description. An empty string rather than
			// null is stored.
			result.setPopis("");
			result.setLongPopis(TextUtils.removeWhiteSpaces(description));
		} else {
			result = null;
		}
		return result;
	}
	
	/**
	 * Parse mobile application with subtitle (application description)
	 */
	private MobilniAplikace parseMobAppWithSubtitle(String content, Pattern p) {
		MobilniAplikace result;
		Matcher m = p.matcher(content);
		if (m.find()) {
			result = new MobilniAplikace();
			// Line breaks inside the name become commas and runs of whitespace one space. For
			// example, "App<br />\n  Lite" becomes "App,\n Lite" before fromHtml, which folds the
			// newline too, and trimming gives "App, Lite".
			String name = m.group(2).replace("<br />", ",").replaceAll("\\s+", " ");
			name = Html.fromHtml(name).toString().trim();
			String shortDescription = Html.fromHtml(m.group(4)).toString().trim();
			String description = m.group(5).replace("<br />", "").trim();			
			// Unlike the variant without a subtitle, whitespace is normalized before the HTML is
			// decoded, and the result is trimmed when stored.
			description = Html.fromHtml(TextUtils.removeWhiteSpaces(description)).toString();
			
			result.setNazev(name);
			result.setPopis(shortDescription);
			result.setLongPopis(description.trim());
		} else {
			result = null;
		}
		return result;
	}

}
