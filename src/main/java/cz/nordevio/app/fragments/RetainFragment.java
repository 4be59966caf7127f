/*
 * Keeps an LruCache of bitmaps alive across activity recreation by holding it in a fragment with
 * no view that calls setRetainInstance(true). The cache is null until setRetainCache is called, so
 * a newly created fragment needs one set before use.
 */
package cz.nordevio.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

/**
 * A fragment without a view, retained across recreation, that keeps the bitmap cache of its
 * activity.
 */
public class RetainFragment extends Fragment {

    private static final String TAG = "RetainFragment";
    private LruCache<String, Bitmap> retainedCache;

    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        // Looked up by tag so a recreated activity gets the retained instance instead of adding a
        // second one.
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fm.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public LruCache<String, Bitmap> getRetainedCache() {
        return retainedCache;
    }

    public void setRetainCache(LruCache<String, Bitmap> cache) {
        retainedCache = cache;
    }
}
