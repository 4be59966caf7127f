/*
 * Fetches the page at the URL given as the first parameter and extracts the detail body for the
 * iSupport detail fragment. The body runs from the first "</strong>" after the first "<img alt" up
 * to the "bottom" div. An empty string, never null, is returned when the start marker is missing,
 * the end marker is absent or the request fails.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;

import cz.nordevio.app.fragments.ISupDetailFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

public class ISupDetailReader extends BaseReader<String, Void, String, ISupDetailFrag> {

    public ISupDetailReader(Context context, ISupDetailFrag parentFragment) {
        super(context, parentFragment, "Nahrávám detail");
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            String text = WebClient.sendRequest(url[0]);
            if (text.contains("<img alt")) {
                text = TextUtils.getStringFrom("<img alt", text);
                text = TextUtils.getStringFrom("</strong>", text );
                text = TextUtils.getStringTo("<div class=\"bottom\">", text);
                return text;
            } else {
                return "";
            }
        } catch (ApplicationException e) {
            Log.e("isup detail reader", "Load of iSupport detail failed " + e.getMessage());
        }
        return "";
    }

    @Override
    protected void onPostExecute(String text) {
        dismissProgressDialog();
        if (fragment != null) {
            fragment.showDetail(text);
        }
    }
}
