/*
 * Shows the detail of one mobile app: the "link" and "download" strings from
 * MainActivity.openMobAppDetail become the arguments of a MobAppDetailFrag, placed in
 * R.id.container only on a fresh start. The activity also implements CacheOperator over a bitmap
 * LruCache held in a RetainFragment, sized and measured the same way as in MainActivity. This
 * gives bitmap storage and lookup by key.
 */
package cz.nordevio.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.view.Window;

import cz.nordevio.app.fragments.MobAppDetailFrag;
import cz.nordevio.app.fragments.RetainFragment;

public class MobAppDetailActivity extends FragmentActivity implements CacheOperator {

    private String link;
    private String downloadLink;
    private LruCache<String, Bitmap> mMemoryCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.detail);
        getActionBar().setDisplayShowTitleEnabled(false);
        link = getIntent().getStringExtra("link");
        downloadLink = getIntent().getStringExtra("download");
        // The cache is set up before the fragment is added, since both CacheOperator methods use
        // mMemoryCache directly.
        RetainFragment retainFragment = RetainFragment.findOrCreateRetainFragment(getSupportFragmentManager());
        mMemoryCache = retainFragment.getRetainedCache();
        // Use 1/8th of the available memory for this memory cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A 128 MB heap limit gives maxMemory 131072 and cacheSize 16384 kilobytes.
        final int cacheSize = maxMemory / 8;

        // Null means the retained fragment holds no cache yet; the new one is stored there, so a
        // recreated activity gets the same cache back from getRetainedCache.
        if (mMemoryCache == null) {
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Measured in kilobytes, as cacheSize is.
                    return bitmap.getByteCount() / 1024;
                }
            };
            retainFragment.setRetainCache(mMemoryCache);
        }


        Fragment newFragment = new MobAppDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putString(MobAppDetailFrag.LINK_ARG, link);
        bundle.putString(MobAppDetailFrag.DOWNLOAD_ARG, downloadLink);
        newFragment.setArguments(bundle);
        // A recreated activity keeps the restored fragment, which holds the page already read.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
        }
    }

    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Existing entries are kept; a bitmap is stored only when its key is absent.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
