package cz.nordevio.app.web;

import android.content.Context;

import cz.nordevio.app.R;
import cz.nordevio.app.utils.TextUtils;
import cz.nordevio.app.web.exception.ApplicationException;
import cz.nordevio.app.web.exception.NetworkException;

import java.io.IOException;
import java.net.URL;

/**
 * Reads web pages as text. The context, handed in by MainActivity, supplies the message of a
 * failed connection.
 */
public class WebClient {

    private static Context context;

    public static void setContext(Context context) {
        WebClient.context = context;
    }

    /**
     * The page at url, read as UTF-8. A page that can't be read gives a NetworkException.
     */
    public static String sendRequest(String url) throws ApplicationException {
        try {
            return TextUtils.convertStreamToString(new URL(url).openConnection().getInputStream(), "UTF-8");
        } catch (IOException e) {
            throw new NetworkException(context.getString(R.string.network_exception_message));
        }
    }
}
