package com.rennolin.yusen_milestone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.websvc.SessionManager;

import driverapi.DriverApiServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stand-in API server that the "server" setting points at.
 */
public abstract class ApiTest {

    protected DriverApiServer server;

    @Before
    public void startServer() {
        server = DriverApiServer.start();
        prefs().edit().putString("server", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The state LogInForm leaves after a good login of that driver. */
    protected static HomeActivity home(String driverId, String driverType) {
        SessionManager.setUserID(driverId);
        prefs().edit().putString("username", "Driver " + driverId).putString("email", driverId + "@example.com")
                .putString("DriverType", driverType).putBoolean("pref_previously_started", true).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    protected static Fragment shown(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Lets the main looper deliver the server's answers until the condition holds. */
    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
