/*
 * Exercises the e-news tab, index 5, where year headings alternate with grids of months and a tap
 * on a month queues a DownloadManager request. Completion is faked by sending
 * ACTION_DOWNLOAD_COMPLETE with a download id, from which the app picks the file to open.
 * downloadFirst sets the shared activity and list fields and must run before anything reads them.
 * The checks cover the layout, survival of a recreation without new requests, the request's URI,
 * title and destination, and that a file opens only for its own id and only once. A last check
 * covers the dialog shown when no app can open a PDF.
 */
package cz.nordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import site.SiteServer;

public class ENewsTest extends AppTestBase {

    private MainActivity activity;
    private ViewGroup list;

    /** Opens the tab and taps the first month of the first year; its download is the first, id 0. */
    private void downloadFirst() throws Exception {
        activity = start();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(5));
        // The wait condition assigns list, and any child means the years have loaded.
        waitFor(() -> (list = (ViewGroup) activity.findViewById(R.id.news_list)) != null && list.getChildCount() > 0);
        // Child 0 is the first year's heading and child 1 its month grid. By the same alternation,
        // index 3 is the second year's grid.
        GridView grid = (GridView) list.getChildAt(1);
        grid.getAdapter().getView(0, null, grid).performClick();
        complete(0);
    }

    private void complete(long downloadId) throws Exception {
        // Imitates DownloadManager's completion broadcast for the given id.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        waitFor(() -> true);
    }

    @Test
    public void yearsWithMonthsDownloadAndOpenPdf() throws Exception {
        downloadFirst();
        // Four children: two year headings, each followed by its grid. The first grid holds three
        // months.
        assertEquals(4, list.getChildCount());
        assertEquals("2026", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(3, ((GridView) list.getChildAt(1)).getAdapter().getCount());
        assertEquals("2025", ((TextView) list.getChildAt(2)).getText().toString());
        GridView grid2025 = (GridView) list.getChildAt(3);
        assertEquals("Prosinec & PF", ((TextView) grid2025.getAdapter().getView(1, null, grid2025)).getText().toString());
        SiteServer.requested.clear();
        controller.recreate();
        ViewGroup shown = (ViewGroup) controller.get().findViewById(R.id.news_list);
        assertEquals(4, shown.getChildCount());
        assertEquals("2025", ((TextView) shown.getChildAt(2)).getText().toString());
        // The recreated screen shows the same list without asking the site again.
        assertTrue(SiteServer.requested.isEmpty());

        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Only one month was tapped, so exactly one download was queued.
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals("http://www.publisher.example/userfiles/enews/enews-2026-10.pdf", shadowOf(request).getUri().toString());
        assertEquals("enews-2026-10.pdf", shadowOf(request).getTitle());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("Download/enews-2026-10.pdf"));

        // Completion of id 0 started a view intent of type application/pdf for the downloaded
        // file.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getDataString().endsWith("Download/enews-2026-10.pdf"));
    }

    @Test
    public void eachDownloadOpensOnlyItsOwnFileOnce() throws Exception {
        downloadFirst();
        // Consumes the intent from the first completion, so the null checks below see only new
        // intents.
        shadowOf(activity).getNextStartedActivity();
        GridView grid = (GridView) list.getChildAt(3);
        // Taps the second month of the second year, which becomes download id 1.
        grid.getAdapter().getView(1, null, grid).performClick();
        complete(0);
        // A repeated completion for id 0 opens nothing, because that file was already opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        complete(1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("Download/enews-2025-12.pdf"));
        complete(1);
        // A second completion for id 1 also opens nothing, so each download opens at most once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPdfAppOffersOnlineViewer() throws Exception {
        // With checkActivities on, starting an intent that no activity resolves throws, so opening
        // the PDF fails and the app falls back to its offer dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        downloadFirst();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("Nemáte naistalovaný program pro otevírání pdf"));
        // The negative button picks the online viewer, shown in a dialog whose WebView is looked
        // up next.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
        // The PDF URL is URL-encoded into the viewer's url parameter.
        assertEquals("http://docs.google.com/viewer?url=http%3A%2F%2Fwww.publisher.example%2Fuserfiles%2Fenews%2Fenews-2026-10.pdf",
                shadowOf(web).getLastLoadedUrl());
    }
}
