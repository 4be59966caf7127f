package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

public class AppsTest extends AppTestBase {

    private MainActivity activity;
    private GridView grid;

    private void openApps() throws Exception {
        activity = start();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        waitFor(() -> (grid = (GridView) activity.findViewById(R.id.grid_aplikace)) != null
                && grid.getAdapter() != null);
    }

    @Test
    public void appsShowIconNameSubtitleAndDescription() throws Exception {
        openApps();
        assertEquals(2, grid.getAdapter().getCount());
        View app = grid.getAdapter().getView(0, null, grid);
        assertEquals("Kalkulačka", text(app, R.id.tv1));
        assertEquals("Chytrá kalkulačka", text(app, R.id.tv2));
        assertEquals("Počítá za vás rychle.", text(app, R.id.tv3));
        assertTrue(app.findViewById(R.id.mob_icon).getBackground() instanceof BitmapDrawable);
        assertNotNull(activity.getBitmapFromMemCache("http://www.company.example/userfiles/icons/kalkulacka.png"));
        View noSubtitle = grid.getAdapter().getView(1, null, grid);
        assertEquals("Počasí", text(noSubtitle, R.id.tv1));
        assertEquals("", text(noSubtitle, R.id.tv2));
        assertEquals("Předpověď počasí na každý den.", text(noSubtitle, R.id.tv3));

        SiteServer.requested.clear();
        controller.recreate();
        grid = (GridView) controller.get().findViewById(R.id.grid_aplikace);
        assertEquals("Počasí", text(grid.getAdapter().getView(1, null, grid), R.id.tv1));
        assertTrue(SiteServer.requested.isEmpty());
    }

    private ActivityController<MobAppDetailActivity> detailController;

    private MobAppDetailActivity openDetail(int position) throws Exception {
        grid.getAdapter().getView(position, null, grid).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        detailController = Robolectric.buildActivity(MobAppDetailActivity.class, intent).setup();
        final MobAppDetailActivity detail = detailController.get();
        waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.app_text)).getLastLoadData() != null);
        return detail;
    }

    @Test
    public void detailShowsTextGalleryAndStoreButton() throws Exception {
        openApps();
        MobAppDetailActivity detail = openDetail(0);
        SiteServer.requested.clear();
        for (int i = 0; i < 2; i++) {
            assertEquals("Kalkulačka", text(detail.getWindow().getDecorView(), R.id.app_title));
            assertTrue(shadowOf((WebView) detail.findViewById(R.id.app_text)).getLastLoadData().data
                    .contains("Kalkulačka pro každý den – sčítá"));
            assertEquals(2, ((ViewGroup) detail.findViewById(R.id.app_galery_ll)).getChildCount());
            detail = detailController.recreate().get();
        }
        assertTrue(SiteServer.requested.isEmpty());
        detail.findViewById(R.id.app_download_btn).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=cz.example.kalkulacka", store.getDataString());

        detail = openDetail(1);
        assertEquals(View.GONE, detail.findViewById(R.id.app_download_btn).getVisibility());
    }
}
