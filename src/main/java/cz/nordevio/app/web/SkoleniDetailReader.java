/*
 * Loads one course detail page in the background from the URL given to execute and hands it to
 * SkoleniDetailFrag as a SkoleniDetail. Only the HTML fragment between the first "<h3>" and the
 * response div is kept, stored raw for the fragment to display.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;

import cz.nordevio.app.entity.SkoleniDetail;
import cz.nordevio.app.fragments.SkoleniDetailFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Asynchronni reader skoleni.
 *
 */
public class SkoleniDetailReader extends BaseReader<String, Void, SkoleniDetail, SkoleniDetailFrag>{
	
	public SkoleniDetailReader(Context context, SkoleniDetailFrag caller) {
		super(context, caller, "Nahrávám detail");
	}

	@Override
	protected SkoleniDetail doInBackground(String... urlAddresses) {
		// Stays null when the request fails, so showDetail must cope with a null argument.
		SkoleniDetail detail = null;
		try {
			String response = WebClient.sendRequest(urlAddresses[0]);
			detail = new SkoleniDetail();
			// Cuts the page so the kept HTML starts at the first heading, and the next line ends
			// it before the response div.
			response = TextUtils.moveToNext("<h3>", response);
			response = TextUtils.getStringTo("<div class=\"response\">", response);
			detail.setHtml(response);

		} catch (ApplicationException e) {
			Log.e("skoleni detail reader", "Load of course detail failed " + e.getMessage());
			detail = null;
		}
		return detail;
	}

	/**
	 * Collects the content of every element coded by <li> markup,
	 * unescaped and trimmed, into a {@link List} of {@link String}.
	 */
	private List<String> parseList(String source) {
		List<String> list = new ArrayList<String>();
		String next = source;
		// Each pass cuts past one "<li>" and takes the text up to its "</li>". For example, "<li>
		// A &amp; B </li>" yields "A & B".
		while (next.contains("<li>")) {
			next = TextUtils.getStringFrom("<li>", next);
			String row = TextUtils.getStringTo("</li>", next);
			String result = StringEscapeUtils.unescapeHtml4(row).trim();
			list.add(result);
		}
		return list;
	}

	@Override
	protected void onPostExecute(SkoleniDetail result) {
		dismissProgressDialog();
		if (fragment != null) {
			// result may be null after a failed load.
			fragment.showDetail(result);
		}
	}

}
