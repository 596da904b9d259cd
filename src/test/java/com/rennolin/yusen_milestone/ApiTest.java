package com.rennolin.yusen_milestone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.rennolin.yusen_milestone.Fragment.JobDetails;
import com.rennolin.yusen_milestone.Fragment.Locations;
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

    /** HomeActivity in the state LogInForm leaves after a good login of that driver. */
    protected static HomeActivity home(String driverId, String driverType) {
        SessionManager.setUserID(driverId);
        prefs().edit().putString("DriverType", driverType).putBoolean("pref_previously_started", true).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The drawer's row at that adapter position, after a layout pass. */
    protected static View drawerRow(HomeActivity home, int position) {
        RecyclerView drawer = home.findViewById(R.id.RecyclerView);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        return drawer.findViewHolderForAdapterPosition(position).itemView;
    }

    /** JobDetails of that trip, as AcceptedAdapter's Show opens it, once its stops are listed. */
    protected static JobDetails openTrip(HomeActivity home, String tripNo) throws Exception {
        prefs().edit().putString("jobid_trip", tripNo).commit();
        final JobDetails details = new JobDetails();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, details).commitNow();
        await(() -> stops(details) != null && stops(details).getExpandableListAdapter() != null);
        return details;
    }

    protected static <T extends Fragment> T tab(JobDetails details, Class<T> type) {
        for (Fragment fragment : details.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The stops tab's list. */
    protected static ExpandableListView stops(JobDetails details) {
        Locations locations = tab(details, Locations.class);
        return locations == null || locations.getView() == null ? null
                : (ExpandableListView) locations.getView().findViewById(R.id.exp_list);
    }

    /** A stop's row as the stops tab shows it now. */
    protected static View stop(JobDetails details, int position) {
        ExpandableListView list = stops(details);
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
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
