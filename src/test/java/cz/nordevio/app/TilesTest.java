/*
 * Checks the consultation and iSupport tabs, whose tiles open detail activities showing a title
 * and an HTML page in a WebView, and the IT Break detail opened straight from MainActivity.
 * detailPage builds whichever activity the intent names and waits for the page. It returns the
 * title and page data joined by "|" so that one string can be compared. With recreate set, it also
 * checks that the recreated activity shows the same string while SiteServer.requested stays empty.
 */
package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import cz.nordevio.app.entity.ItBreakDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

public class TilesTest extends AppTestBase {

    private MainActivity activity;
    private GridView grid;

    private void openTab(int tab, final int gridId) throws Exception {
        activity = start();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(tab));
        // The wait condition assigns grid, so grid is set only once the tab's grid view exists.
        waitFor(() -> (grid = (GridView) activity.findViewById(gridId)) != null);
    }

    private static String detailPage(Intent intent, final int webId, boolean recreate) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        final Activity detail = controller.get();
        waitFor(() -> shadowOf((WebView) detail.findViewById(webId)).getLastLoadDataWithBaseURL() != null);
        // Both detail screens are read through the title view isup_detail_title.
        String page = text(detail.getWindow().getDecorView(), R.id.isup_detail_title)
                + "|" + shadowOf((WebView) detail.findViewById(webId)).getLastLoadDataWithBaseURL().data;
        if (recreate) {
            SiteServer.requested.clear();
            Activity again = controller.recreate().get();
            // The recreated activity must show exactly the text that the first instance showed.
            assertEquals(page, text(again.getWindow().getDecorView(), R.id.isup_detail_title)
                    + "|" + shadowOf((WebView) again.findViewById(webId)).getLastLoadDataWithBaseURL().data);
            assertTrue(SiteServer.requested.isEmpty());
        }
        return page;
    }

    @Test
    public void consultationsShowTilesAndDetailWithoutImages() throws Exception {
        openTab(3, R.id.konzultace_grid);
        // Four consultation tiles. The second text view shows the start of the description.
        assertEquals(4, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Vývoj na platformě Java", text(tile, R.id.konz_item_tv1));
        assertTrue(text(tile, R.id.konz_item_tv2).startsWith("Java je jeden"));
        tile.performClick();
        String page = detailPage(shadowOf(activity).getNextStartedActivity(), R.id.isup_detail_web, true);
        assertTrue(page.startsWith("Vývoj na platformě Java|"));
        assertTrue(page.contains("Navrhneme a vyvineme aplikace v Javě."));
        // No img tag may appear in the consultation page, so images are left out of this detail.
        assertFalse(page.contains("<img"));
    }

    @Test
    public void iSupportShowsTilesAndDetail() throws Exception {
        openTab(4, R.id.isup_grid);
        assertEquals(8, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("Instalace", text(tile, R.id.tv1));
        tile.performClick();
        // Recreation is not checked for iSupport; only the first load is compared.
        String page = detailPage(shadowOf(activity).getNextStartedActivity(), R.id.isup_detail_web, false);
        assertTrue(page.startsWith("Instalace|"));
        assertTrue(page.contains("instalace a nastavení systémů."));
    }

    @Test
    public void itBreakDetailShowsTitleAndPage() throws Exception {
        activity = start();
        // The detail is opened from an ItBreakDetail built from a title and a page URL, not from a
        // tile.
        activity.openItBreakDetail(new ItBreakDetail("Cloud v praxi", "http://www.firma.example/cz/akce/it-break-cloud/"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ItBreakDetailActivity> detail = Robolectric.buildActivity(ItBreakDetailActivity.class, intent).setup();
        final WebView web = (WebView) detail.get().findViewById(R.id.itbreak_detail_web);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Clearing the log before recreating ensures the emptiness check covers only the rebuilt
        // screen.
        SiteServer.requested.clear();
        detail.recreate();
        WebView shown = (WebView) detail.get().findViewById(R.id.itbreak_detail_web);
        assertEquals("Cloud v praxi", text(detail.get().getWindow().getDecorView(), R.id.itbreak_det_nazev));
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("provozu aplikací v cloudu"));
        // The recreated detail shows the title and page text without any request to the site.
        assertTrue(SiteServer.requested.isEmpty());
    }
}
