/*
 * Checks position handling in two services and in the location helpers. LocView's
 * onLocationChanged copies a fix into SessionManager's static values. ConnectionUtils validates
 * fixes and tests the session position against a radius in meters. Once created, LocGet reads the
 * session's user, position, time and trip and posts them to the server on a main-looper schedule,
 * or posts a notification when there is no active network. Each test sets the SessionManager
 * values it needs before creating the service.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rennolin.yusen_milestone.Utils.ConnectionUtils;
import com.rennolin.yusen_milestone.websvc.LocGet;
import com.rennolin.yusen_milestone.websvc.LocView;
import com.rennolin.yusen_milestone.websvc.SessionManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The two services that report the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class PositionReportingTest extends ApiTest {

    @Test
    public void locViewKeepsTheFixInTheSession() {
        LocView service = Robolectric.buildService(LocView.class).create().get();
        // The fused provider is the host's part: it hands the service a fix.
        Location fix = new Location("fused");
        fix.setLatitude(13.7563);
        fix.setLongitude(100.5018);
        fix.setTime(1797500000000L);
        // The fix is delivered by calling the listener method directly; no location provider runs.
        service.onLocationChanged(fix);

        assertEquals("13.7563", SessionManager.getLat());
        assertEquals("100.5018", SessionManager.getLng());
        // The expected time uses the same pattern and the default time zone, so the check holds in
        // whatever zone the tests run in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1797500000000L)),
                SessionManager.getGpsDatetime());
    }

    @Test
    public void fixesSouthOrWestOfZeroAreValidAndTheRadiusIsInMeters() {
        Location sydney = new Location("fused");
        sydney.setLatitude(-33.8688);
        sydney.setLongitude(151.2093);
        Location newYork = new Location("fused");
        newYork.setLatitude(40.7128);
        newYork.setLongitude(-74.0060);
        assertTrue(ConnectionUtils.isValidLocation(sydney));
        assertTrue(ConnectionUtils.isValidLocation(newYork));
        // A new Location has latitude and longitude 0, and that is the only fix rejected here;
        // negative values on either axis pass.
        assertFalse(ConnectionUtils.isValidLocation(new Location("fused")));

        SessionManager.setLat("-33.8688");
        SessionManager.setLng("151.2093");
        // A latitude difference of 0.0012 degrees is about 130 m, inside 500, while 0.0312 degrees
        // is about 3.5 km, outside it. This shows the radius is read in meters, not kilometers.
        assertTrue(ConnectionUtils.getDeliveryDist(-33.8700, 151.2093, 500));
        assertFalse(ConnectionUtils.getDeliveryDist(-33.9000, 151.2093, 500));
    }

    @Test
    public void locGetSendsTheFixAfter5sAndThenEvery30s() throws Exception {
        SessionManager.setUserID("101");
        SessionManager.setLat("13.7563");
        SessionManager.setLng("100.5018");
        SessionManager.setGpsDatetime("2026-12-17 09:00:00");
        SessionManager.setTripStatus("T1003");
        // Creating the service is enough to schedule the reports; it is never started with an
        // intent.
        Robolectric.buildService(LocGet.class).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // Moving the looper clock forward 5 s triggers the first report. The server may record it
        // later, so the test waits on the track length.
        main.idleFor(Duration.ofSeconds(5));
        await(() -> server.track("101").length() == 1);
        JSONObject sent = server.track("101").getJSONObject(0);
        assertEquals("13.7563", sent.getString("Latitude"));
        assertEquals("100.5018", sent.getString("Longitude"));
        assertEquals("2026-12-17 09:00:00", sent.getString("GPSDateTime"));
        assertEquals("T1003", sent.getString("TripNo"));

        // At 34 s in total there is still one entry; the second report arrives 30 s after the
        // first.
        main.idleFor(Duration.ofSeconds(29));
        assertEquals(1, server.track("101").length());
        main.idleFor(Duration.ofSeconds(1));
        await(() -> server.track("101").length() == 2);
    }

    @Test
    public void withoutNetworkItNotifiesInstead() {
        Context app = RuntimeEnvironment.getApplication();
        SessionManager.setUserID("101");
        // A null active network makes the service treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(LocGet.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(R.layout.custom_push, notification.contentView.getLayoutId());
        assertEquals(0, server.track("101").length());
    }
}
