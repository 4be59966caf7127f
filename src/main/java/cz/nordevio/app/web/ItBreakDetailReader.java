/*
 * Fetches the page at the given URL and hands the detail body, from just after the first "</h2>"
 * up to the "clear" div, to the IT break detail fragment. Unlike the iSupport reader, it returns
 * null when the heading marker is missing or the request fails, so showDetail may receive null.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;

import cz.nordevio.app.fragments.ItBreakDetailFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

public class ItBreakDetailReader extends BaseReader<String, Void, String, ItBreakDetailFrag> {

    public ItBreakDetailReader(Context context, ItBreakDetailFrag parentFragment) {
        super(context, parentFragment, "Nahrávám detail");
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            String text = WebClient.sendRequest(url[0]);
            if (text.contains("</h2>")) {
                text = TextUtils.getStringFrom("</h2>", text);
                text = TextUtils.getStringTo("<div class=\"clear\">", text);
                return text;
            }
        } catch (ApplicationException e) {
            Log.e("skoleni detail reader", "Load of course detail failed " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String text) {
        dismissProgressDialog();
        if (fragment != null) {
            fragment.showDetail(text);
        }
    }
}
