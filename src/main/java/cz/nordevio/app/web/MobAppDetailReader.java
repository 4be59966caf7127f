/*
 * Fetches one mobile app page and fills a MobAppDetail with its title, store download link,
 * description text and screenshot URLs, in that order. The steps share one text variable that is
 * cut forward as they go, so each later search starts where an earlier step left off, and
 * reordering steps changes what they find. A failed request gives null, while missing markers only
 * leave fields unset or empty.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;

import cz.nordevio.app.entity.MobAppDetail;
import cz.nordevio.app.fragments.MobAppDetailFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Reader pro načtení detailu aplikace. Parsuje detail mobilní
 * aplikace do entity MobAppDetail a vrací tuto entitu.
 *
 */
public class MobAppDetailReader extends BaseReader<String, Void, MobAppDetail, MobAppDetailFrag> {

    private static final String BASE_IMG_URL = "http://www.firma.example";

    public MobAppDetailReader(Context context, MobAppDetailFrag parentFragment) {
        super(context, parentFragment, "Nahrávám detaily aplikace");
    }

    @Override
    protected MobAppDetail doInBackground(String... url) {
        try {
            String text = WebClient.sendRequest(url[0]);

            MobAppDetail mobAppDetail = new MobAppDetail();

            //title
            if (text.contains("<h1>")) {
                // The title is the first h1, trimmed, read from the whole page before any cutting.
                String title = TextUtils.getStringFrom("<h1>", text);
                title = TextUtils.getStringTo("</h1>", title).trim();
                mobAppDetail.setTitle(title);
            }

            //link to google/itunes to get preview image
            if (text.contains("https://play.google.com/store")){
                // Text is reassigned to start at the store link, so the description and image
                // searches below begin after it; the link runs up to the next double quote.
                text = TextUtils.moveToNext("https://play.google.com/store/", text);
                String dwnLink = TextUtils.getStringTo("\"", text);
                mobAppDetail.setDownloadLink(dwnLink);
            }else if (text.contains("/userfiles/images/availablegoogle.jpeg")){
                // Fallback when only the store badge image appears: the href in the second cell of
                // the first table, with text left uncut.
                String dwnLink = TextUtils.getStringFrom("<table", text);
                dwnLink = TextUtils.getStringTo("</table>", dwnLink);
                dwnLink = TextUtils.getStringFrom("<td>", dwnLink);
                dwnLink = TextUtils.getStringFrom("<td>", dwnLink);
                dwnLink = TextUtils.getStringFrom("<a href=\"", dwnLink);
                dwnLink = TextUtils.getStringTo("\"", dwnLink);
                mobAppDetail.setDownloadLink(dwnLink);
            }

            //detail
            text = TextUtils.getStringFrom("</table>", text);
            String detailText = TextUtils.getStringTo("<table", text);
            //skips the leading image
            if (detailText.contains("<img")){
                detailText = TextUtils.getStringFrom("<img", detailText);
                detailText = TextUtils.getStringFrom("/>", detailText);
            }
            // Decodes HTML4 entities such as "&nbsp;" into characters.
            detailText = StringEscapeUtils.unescapeHtml4(detailText);

            mobAppDetail.setText(detailText);

            //imgUrls
            ArrayList<String> imgUrls = new ArrayList<String>();
            if (text.contains("<table align=\"center\"")) {
                // Each img src in the centered table is prefixed with BASE_IMG_URL, turning a
                // root-relative path such as "/a.png" into a full URL; imgUrls is set only when
                // that table exists.
                text = TextUtils.getStringFrom("<table align=\"center\"", text);
                text = TextUtils.getStringTo("</table>", text);
                // The loop ends because text moves past each "<img"; an img without a src turns
                // text into "" and stops it.
                while (text.contains("<img")) {
                    text = TextUtils.getStringFrom("<img", text);
                    text = TextUtils.getStringFrom("src=\"", text);
                    String img = TextUtils.getStringTo("\"", text);
                    imgUrls.add(BASE_IMG_URL + img);
                }
                mobAppDetail.setImgUrls(imgUrls);
            }
            return mobAppDetail;
        } catch (ApplicationException e) {
            Log.e("app detail reader", "Load of app detail failed " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(MobAppDetail result) {
        dismissProgressDialog();
        if (fragment != null) {
            fragment.showDetail(result);
        }
    }
}
