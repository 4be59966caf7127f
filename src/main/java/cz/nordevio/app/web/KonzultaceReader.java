/*
 * Fetches the consultation page at the given URL and extracts the text between the first "</div>"
 * after the "subnavi" div and the "clear" div, with img tags removed. The result goes to the
 * consultation detail fragment. Null is returned when the subnavi marker is missing or the request
 * fails.
 */
package cz.nordevio.app.web;

import android.content.Context;
import android.util.Log;

import cz.nordevio.app.fragments.KonzultaceDetailFrag;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;

public class KonzultaceReader extends BaseReader<String, Void, String, KonzultaceDetailFrag>{

    public KonzultaceReader(Context context, KonzultaceDetailFrag konzultaceDetailFrag) {
        super(context, konzultaceDetailFrag, "Nahrávám detail");
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String text = WebClient.sendRequest(params[0]);
            if (text.contains("<div class=\"subnavi\">")) {
                text = TextUtils.getStringFrom("<div class=\"subnavi\">", text);
                text = TextUtils.getStringFrom("</div>", text );
                text = TextUtils.getStringTo("<div class=\"clear\">", text);

                //removes all img tags
                while(text.contains("<img")){
                    String before = TextUtils.getStringTo("<img", text);
                    String after = TextUtils.getStringFrom("<img", text);
                    after = TextUtils.getStringFrom("/>", after);
                    text = before + after;
                }

                return text;
            }
        } catch (ApplicationException e) {
            Log.e("skoleni detail reader", "Load of course detail failed " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        dismissProgressDialog();
        if (fragment != null) {
            fragment.showDetail(result);
        }
    }
}
