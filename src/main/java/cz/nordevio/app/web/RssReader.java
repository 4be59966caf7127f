/*
 * Reads an RSS feed from the URL given to execute, in the background, and hands the parsed RssFeed
 * list to UvodFrag. An XmlPullParser walks the stream event by event. A flag tells whether the
 * parser is inside an item, and each closing item tag appends the RssFeed being filled. Fields are
 * read only inside items, so the channel's own title, link and description are ignored.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;

import cz.nordevio.app.entity.RssFeed;
import cz.nordevio.app.fragments.UvodFrag;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asynchronni loader Rss kanalu.
 *
 */
public class RssReader extends BaseReader<String, Void, ArrayList<RssFeed>, UvodFrag> {
	
	public RssReader(Context context, UvodFrag caller) {
		super(context, caller, "Nahrávám novinky");
	}

	@Override
	protected ArrayList<RssFeed> doInBackground(String... urlAddress) {
		ArrayList<RssFeed> feeds = new ArrayList<RssFeed>();
		try {
			// Only the first argument is used, so execute must be called with at least one URL.
			URL url = new URL(urlAddress[0]);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			// Public and separate so the stream source can be replaced, for example by overriding
			// it.
			InputStream is = getInputStream(url);
			xpp.setInput(is, "UTF-8");
			
			int eventType = xpp.getEventType();
			boolean isInItem = false;
			// Starts as a placeholder so that feed is never null. Each opening item tag replaces
			// it with a fresh object.
			RssFeed feed = new RssFeed();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase("item")) {
						isInItem = true;
						feed = new RssFeed();
					} else if (xpp.getName().equalsIgnoreCase("title")) {
						if (isInItem) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the following next() moves past the element.
							feed.setTitle(xpp.nextText());
						}
					} else if (xpp.getName().equalsIgnoreCase("link")) {
						if (isInItem) {
							feed.setLink(xpp.nextText());
						}
					} else if (xpp.getName().equalsIgnoreCase("description")) {
						if (isInItem) {
							feed.setDescription(xpp.nextText());
						}
					} else if (xpp.getName().equalsIgnoreCase("pubDate")) {
						if (isInItem) {
							feed.setPubDate(xpp.nextText());
						}
					}
				} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
					// A feed is added only on a closing item tag. If a parse error hits in the
					// middle of an item, that item is lost while earlier ones are returned.
					isInItem = false;
					feeds.add(feed);
				}
				eventType = xpp.next();
			}
			is.close();
		} catch (MalformedURLException e) {
			Log.e("rss url", "Malformed URL: " + e.getMessage());
		} catch (XmlPullParserException e) {
			Log.e("rss parser", "XmlPullParser exception: " + e.getMessage());
		} catch (IOException e) {
			Log.e("rss stream", "IO Exception on stream:" + e.getMessage());
		} 
		
		return feeds;
	}

	public InputStream getInputStream(URL url) throws IOException {
		return url.openConnection().getInputStream();
	}
	
	@Override
	protected void onPostExecute(ArrayList<RssFeed> result) {
		dismissProgressDialog();
		if (fragment != null) {
			fragment.setRssList(result);
			// The same list object goes to both fragment calls, first to be stored and then to be
			// shown.
			fragment.vyplnNovinky(result);
		}
	}

}
