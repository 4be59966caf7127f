/*
 * Loads an image from a URL in the background into a Drawable, using the shared in-memory bitmap
 * cache keyed by the URL string. On a cache miss it downloads and decodes the image, stores the
 * bitmap and wraps it with the activity's resources; on a hit it wraps the cached bitmap.
 * Malformed URLs and I/O errors are logged and give null.
 */
package cz.nordevio.app.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import cz.nordevio.app.CacheOperator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader extends AsyncTask<String, Void, Drawable> {
    private final Activity activity;
    private final CacheOperator cache;

    public ImageLoader(Activity activity, CacheOperator cache) {
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    protected Drawable doInBackground(String... imgLinks) {
        try {
            String img = imgLinks[0];

            if (cache.getBitmapFromMemCache(img) == null) {
                URL url = new URL(img);
                // The URL content is cast to an InputStream and closed right after decoding,
                // before the bitmap goes into the cache.
                InputStream is = (InputStream) url.getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                cache.addBitmapToMemoryCache(img, bitmap);

                return new BitmapDrawable(activity.getResources(), bitmap);
            } else {
                Bitmap bitmap = cache.getBitmapFromMemCache(img);
                return new BitmapDrawable(activity.getResources(), bitmap);
            }
        } catch (MalformedURLException e) {
            Log.e("image loader", "Problem when loading image - malformed url" + e.getMessage());
        } catch (IOException e) {
            Log.e("image loader", "Problem when loading image - io exception" + e.getMessage());
        }
        return null;
    }
}
