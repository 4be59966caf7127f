/*
 * Checks the contact tab at index 6. The phone button starts ACTION_DIAL, the map button starts
 * MapActivity, and each mail tile starts a chooser that wraps an ACTION_SEND addressed to that
 * tile's mailbox. MapActivity is then built from the started intent to check its marker and
 * camera. It is also built with the static Play services status set to SERVICE_MISSING, to check
 * that an error dialog shows.
 */
package cz.nordevio.app;

import static cz.nordevio.app.AktualneTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class KontaktTest extends AppTestBase {

    private MainActivity activity;

    /**
     * Opens the contact tab, clicks the view with the given id and returns the intent that click
     * started, or null if it started none.
     */
    private Intent openKontaktAndClick(int id) throws Exception {
        activity = start();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(6));
        waitFor(() -> activity.findViewById(R.id.kontakt_grid) != null);
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactsOfferMailboxesPhoneAndMap() throws Exception {
        Intent dial = openKontaktAndClick(R.id.kontakt_phone_btn);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+420123456789", dial.getDataString());
        activity.findViewById(R.id.kontakt_map_btn).performClick();
        // Only the component class is compared, since the map intent carries nothing else that is
        // checked here.
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        GridView grid = (GridView) activity.findViewById(R.id.kontakt_grid);
        // Nine mailbox tiles are listed, and index 5 is checked in detail.
        assertEquals(9, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(5, null, grid);
        assertEquals("Školení", text(tile, R.id.mail_title));
        assertEquals("skoleni@company.example", text(tile, R.id.mail_address));
        tile.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"skoleni@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void mapShowsCompanyMarker() throws Exception {
        Intent intent = openKontaktAndClick(R.id.kontakt_map_btn);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The map is read from the fragment with id map, and its marker list and camera are then
        // read as fields of the GoogleMap object.
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        MarkerOptions marker = googleMap.markers.get(0);
        assertEquals("Example s.r.o.", marker.getTitle());
        assertEquals("Vzorová 1, Praha", marker.getSnippet());
        assertEquals(R.drawable.marker_small, marker.getIcon().resourceId);
        // A delta of 0 makes the coordinates match exactly. The camera must target this same
        // position at zoom 15.
        assertEquals(50.099386, marker.getPosition().latitude, 0);
        assertEquals(14.404576, marker.getPosition().longitude, 0);
        assertEquals(15, googleMap.camera.zoom, 0);
        assertEquals(marker.getPosition(), googleMap.camera.target);
    }

    @Test
    public void mapWithoutPlayServicesShowsErrorDialog() {
        // The status is static and shared by every test, so the finally block restores SUCCESS
        // even when the assertion fails.
        GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
        try {
            // Built without an intent: the error must already be showing once setup returns.
            Robolectric.buildActivity(MapActivity.class).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
        }
    }
}
