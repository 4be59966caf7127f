/*
 * Drives the mobile-apps tab of MainActivity under Robolectric and checks the tiles, the bitmap
 * memory cache, the detail screen, the store link and when the gallery loads. openApps sets the
 * shared activity and grid fields, and openDetail sets detailController, so openApps must run
 * before openDetail or gallery. Several checks clear SiteServer.requested, recreate an activity
 * and then expect the log to stay empty. That shows the recreated screen was rebuilt from data it
 * kept rather than from a new load.
 */
package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import cz.nordevio.app.fragments.RetainFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

public class AppsTest extends AppTestBase {

    private MainActivity activity;
    private GridView grid;

    /**
     * Tab index 2 is the apps tab. The wait condition assigns grid itself, so grid is set only
     * once the view exists and already has an adapter.
     */
    private void openApps() throws Exception {
        activity = start();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        waitFor(() -> (grid = (GridView) activity.findViewById(R.id.grid_aplikace)) != null
                && grid.getAdapter() != null);
    }

    @Test
    public void appsShowIconNameSubtitleAndDescription() throws Exception {
        openApps();
        // Two apps are listed. The second has no subtitle and is checked below for an empty tv2.
        assertEquals(2, grid.getAdapter().getCount());
        final View app = grid.getAdapter().getView(0, null, grid);
        assertEquals("Kalkulačka", text(app, R.id.tv1));
        assertEquals("Chytrá kalkulačka", text(app, R.id.tv2));
        assertEquals("Počítá za vás rychle.", text(app, R.id.tv3));
        // The icon arrives asynchronously. Once the background is a BitmapDrawable, the next line
        // expects the bitmap in the memory cache under its icon URL.
        waitFor(() -> app.findViewById(R.id.mob_icon).getBackground() instanceof BitmapDrawable);
        assertNotNull(activity.getBitmapFromMemCache("http://www.company.example/userfiles/icons/kalkulacka.png"));
        // MainActivity is passed both as the FragmentActivity that owns the cache and as the
        // CacheOperator that fills it.
        assertCacheCountsKilobytes(activity, activity);
        View noSubtitle = grid.getAdapter().getView(1, null, grid);
        assertEquals("Počasí", text(noSubtitle, R.id.tv1));
        assertEquals("", text(noSubtitle, R.id.tv2));
        assertEquals("Předpověď počasí na každý den.", text(noSubtitle, R.id.tv3));

        // Clearing the request log first means the emptiness check at the end covers only the
        // recreation.
        SiteServer.requested.clear();
        controller.recreate();
        grid = (GridView) controller.get().findViewById(R.id.grid_aplikace);
        assertEquals("Počasí", text(grid.getAdapter().getView(1, null, grid), R.id.tv1));
        assertTrue(SiteServer.requested.isEmpty());
    }

    /**
     * Set by openDetail and used later to recreate the detail activity or run it through its
     * lifecycle.
     */
    private ActivityController<MobAppDetailActivity> detailController;

    private MobAppDetailActivity openDetail(int position) throws Exception {
        grid.getAdapter().getView(position, null, grid).performClick();
        // Robolectric only records the started intent, so the detail activity is built by hand
        // from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        detailController = Robolectric.buildActivity(MobAppDetailActivity.class, intent).setup();
        final MobAppDetailActivity detail = detailController.get();
        // The app text is loaded with loadDataWithBaseURL, so a non-null last load means the
        // detail data has arrived.
        waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.app_text)).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    private static ViewGroup gallery(MobAppDetailActivity detail) {
        return (ViewGroup) detail.findViewById(R.id.app_galery_ll);
    }

    /** A 64 x 64 bitmap takes 16 kB of the cache, whose size is in kilobytes. */
    private static void assertCacheCountsKilobytes(FragmentActivity activity, CacheOperator cache) {
        // The cache is held by the retained fragment, so the size check sees the same LruCache
        // that the given activity writes through.
        LruCache<String, Bitmap> memory = RetainFragment.findOrCreateRetainFragment(activity.getSupportFragmentManager())
                .getRetainedCache();
        int before = memory.size();
        cache.addBitmapToMemoryCache("test", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // ARGB_8888 takes 4 bytes per pixel: 64 × 64 × 4 = 16384 bytes, which is 16 in the
        // kilobyte units this cache counts.
        assertEquals(before + 16, memory.size());
    }

    @Test
    public void detailShowsTextGalleryAndStoreButton() throws Exception {
        openApps();
        final MobAppDetailActivity first = openDetail(0);
        waitFor(() -> gallery(first).getChildCount() == 2);
        SiteServer.requested.clear();
        MobAppDetailActivity detail = first;
        // Each pass checks one activity and then recreates it, so the second pass checks the first
        // recreated instance. After the loop, detail holds the instance from the second
        // recreation.
        for (int i = 0; i < 2; i++) {
            final MobAppDetailActivity shown = detail;
            waitFor(() -> gallery(shown).getChildCount() == 2);
            assertEquals("Kalkulačka", text(detail.getWindow().getDecorView(), R.id.app_title));
            assertTrue(shadowOf((WebView) detail.findViewById(R.id.app_text)).getLastLoadDataWithBaseURL().data
                    .contains("Kalkulačka pro každý den – sčítá"));
            detail = detailController.recreate().get();
        }
        // Neither recreation sent a request to the site.
        assertTrue(SiteServer.requested.isEmpty());
        detail.findViewById(R.id.app_download_btn).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=cz.example.kalkulacka", store.getDataString());

        // The second app has no store button shown, so its download button must be GONE.
        detail = openDetail(1);
        assertEquals(View.GONE, detail.findViewById(R.id.app_download_btn).getVisibility());
    }

    @Test
    public void detailGalleryLoadsAfterTheScreenAndOnceAfterReturning() throws Exception {
        openApps();
        final MobAppDetailActivity detail = openDetail(0);
        waitFor(() -> gallery(detail).getChildCount() == 2);
        // This time the cache is reached through the detail activity, which plays both roles.
        assertCacheCountsKilobytes(detail, detail);
        // While the loaders' queue is busy, returning to the screen must not wait for the images.
        final CountDownLatch busy = new CountDownLatch(1);
        // Occupies AsyncTask's serial executor, so any task queued on it waits behind this one
        // until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // The timeout ends the blocking task after 3 s if the latch is never counted down,
                // so the executor cannot stay blocked for good.
                busy.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // A stop and restart of the screen must return while the executor is held, with the
        // gallery already emptied.
        detailController.pause().stop().restart().start().resume();
        assertEquals(0, gallery(detail).getChildCount());
        // Releasing the latch lets the queued image loads run.
        busy.countDown();
        waitFor(() -> gallery(detail).getChildCount() == 2);
        // The sleep and the extra wait give any second, duplicate load time to add views. The
        // count must still be 2, so the gallery loaded once after returning.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(2, gallery(detail).getChildCount());
    }
}
