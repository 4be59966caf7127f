/*
 * Downloads the e-news page and groups its PDF links by year, one inner list per "<strong>"
 * heading in page order, then hands the lists to the news fragment. doInBackground walks the page
 * one heading at a time, using the heading text as the year and the first table after it as that
 * year's entries. onPostExecute dismisses the dialog and delivers the result.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import cz.nordevio.app.R;
import cz.nordevio.app.entity.News;
import cz.nordevio.app.fragments.NewsFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ENewsReader extends BaseReader<Void, Void, List<ArrayList<News>>, NewsFrag> {

    private static final String ENEWS_URL = "http://www.firma.example/cz/spolecnost/e-news/";


    public ENewsReader(Context context, NewsFrag parentFragment) {
        // The message is read from the context here, so this constructor needs a non-null context
        // even though BaseReader tolerates a null one later.
        super(context, parentFragment, context.getString(R.string.loading_news));
    }

    @Override
    protected List<ArrayList<News>> doInBackground(Void... voids) {
        List<ArrayList<News>> years = new ArrayList<ArrayList<News>>();

        // DOTALL lets the lazy ".*?" span line breaks inside an anchor, and the lazy match stops
        // at the first closing tag, so each anchor is matched on its own; group 1 is the link
        // text, which becomes the month.
        Pattern p = Pattern.compile("<a href=\"/userfiles/.*?pdf\">(.*?)</a>", Pattern.DOTALL);

        try {
            String text = WebClient.sendRequest(ENEWS_URL);

            // Each pass moves text past one "<strong>", so the loop ends once no heading remains;
            // a heading with no matching links still adds an empty list.
            while (text.contains("<strong>")) {
                text = TextUtils.getStringFrom("<strong>", text);
                String year = TextUtils.getStringTo("</strong>", text);
                String table = TextUtils.getStringFrom("<table", text);
                table = TextUtils.getStringTo("</table>", table);

                ArrayList<News> newsList = new ArrayList<News>();


                Matcher m = p.matcher(table);
                while (m.find()) {
                    News n = new News();
                    String group = m.group(0);

                    //link
                    group = TextUtils.getStringFrom("\"", group);
                    // Keeps the text between the first pair of quotes in the matched anchor, which
                    // is the href value, so the link stays a site-relative path beginning
                    // "/userfiles/".
                    group = TextUtils.getStringTo("\"", group);


                    //month
                    String month = m.group(1);
                    // Decodes HTML entities in the link text, so "&amp;" becomes "&".
                    Spanned sp = Html.fromHtml(month);
                    month = sp.toString();

                    n.setLink(group);
                    n.setYear(year);
                    n.setMonth(month);
                    newsList.add(n);
                }
                years.add(newsList);
            }
        } catch (ApplicationException e) {
            // On a failed request the lists built so far are returned, or an empty list if nothing
            // was read, so the fragment always gets a non-null result.
            Log.e("enews reader", "failed to load enews: " + e.getMessage());
        }
        return years;
    }

    @Override
    protected void onPostExecute(List<ArrayList<News>> result) {
        dismissProgressDialog();
        if (fragment != null) {
            fragment.nactiNewsy(result);
        }
    }

}
