/*
 * Gives the shadow LocationManager a GPS fix and lets a repairman's main screen start
 * LocationService to upload it. It then opens the manager's Home map and finds the repairman
 * through the people search, whose marker must sit near that fix. Robolectric doesn't run the
 * service by itself, so the test creates and starts it from the intent the activity queued. It
 * waits for a stopped service before switching users.
 */
package com.calratro.iot.maintenance.mapsvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.fragment.MapIndexFragment;
import com.calratro.iot.maintenance.service.LocationService;
import com.calratro.iot.maintenance.vo.UsersPositionVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's position, uploaded when a repairman's main screen starts, shows for him on the Home map's people search. */
@RunWith(RobolectricTestRunner.class)
public class PositionUploadTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void theUploadedPositionShowsOnTheManagersMap() throws Exception {
        // Location permissions are granted before the main screen starts its location service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and its last known location set before the repairman's
        // screen opens, so the fix is in place when LocationService runs.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.3000);
        fix.setLongitude(120.1000);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock and elapsed-realtime stamps are set to now, so the fix is current by
        // either clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity repairman = AppTestSupport.openMain("repair01", "Repair@123");
        // The queued service intent must target LocationService. The service is then created and
        // given one start command with startId 1.
        Intent locating = shadowOf(repairman).getNextStartedService();
        assertEquals(LocationService.class.getName(), locating.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, locating).create().startCommand(0, 1);
        // The wait ends once the activity's shadow records a stopped service, and settle flushes
        // what is left before the manager's screen opens.
        AppTestSupport.await(() -> shadowOf(repairman).getNextStoppedService() != null);
        AppTestSupport.settle();

        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        View map = CameraPlayTest.page(main, MapIndexFragment.class);
        AppTestSupport.drain(); // the people's positions are in before a name is typed
        AutoCompleteTextView people = map.findViewById(R.id.searchUserText);
        // Typing the name filters the search adapter, which must find exactly one person. Its item
        // is the map Marker itself, whose object is the UsersPositionVo carrying the phone.
        people.setText("张维修");
        ListAdapter found = people.getAdapter();
        AppTestSupport.await(() -> found.getCount() == 1);
        Marker marker = (Marker) found.getItem(0);
        assertEquals("13800000001", ((UsersPositionVo) marker.getObject()).getPhone());
        // the phone's GPS fix, shifted to the map's datum by at most a few hundred metres
        LatLng at = marker.getPosition();
        // A tolerance of 0.01 degrees, about a kilometre of latitude, covers the shift between the
        // GPS fix and the map's datum.
        assertEquals(30.30, at.latitude, 0.01);
        assertEquals(120.10, at.longitude, 0.01);
    }
}
