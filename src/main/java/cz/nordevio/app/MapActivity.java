/*
 * Shows a Google map with one marker at fixed coordinates and centres the camera there at zoom
 * level 15, but only once Google Play services report they are available. If they are not, the
 * status code is turned into the services library's error dialog, and no map setup runs.
 */
package cz.nordevio.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends FragmentActivity {

    /**
     * Fixed position in degrees, used for both the marker and the camera.
     */
    private static final double LATITUDE_ANYWHERE = 50.099386;
    private static final double LONGITUDE_ANYWHERE = 14.404576;

    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_activity);

        // Getting Google Play availability status
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if(status==ConnectionResult.SUCCESS)
        {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map fragment comes from the map_activity layout under R.id.map, so
            // setContentView must run before this lookup.
            googleMap = supportMapFragment.getMap();

            LatLng location = new LatLng(LATITUDE_ANYWHERE, LONGITUDE_ANYWHERE);
            googleMap.addMarker(new MarkerOptions()
                    .position(location).title("Example s.r.o.").snippet("Vzorová 1, Praha").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_small)));
            // moveCamera jumps straight to the location without animation; zoom level 15 shows a
            // few streets around the marker.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
        }
        else
        {

            // Google Play Services are not available

            int requestCode = 10;
            // The request code 10 is handed to the dialog, which uses it when it starts the
            // services resolution screen.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();

        }

    }
}
