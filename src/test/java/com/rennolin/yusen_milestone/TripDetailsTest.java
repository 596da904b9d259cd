/*
 * Works trip details through the shared helpers: openTrip shows a trip's JobDetails, stops() gives
 * its ExpandableListView and stop() gives a group row. press clicks a button in a row and waits
 * until the list has a new adapter, then fetches the row again. Tests compare what the screen
 * shows and what the buttons do with the server's copy of the trip, read through serverStop.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Fragment.JobDetails;
import com.rennolin.yusen_milestone.Fragment.MapView;
import com.rennolin.yusen_milestone.Fragment.TripSummary;
import com.rennolin.yusen_milestone.JobList.MapNavigationActivity;
import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.websvc.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Trip details, working a stop and navigation. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailsTest extends ApiTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JSONObject serverStop(String tripNo, int position) throws Exception {
        return server.trip(tripNo).getJSONArray("stops").getJSONObject(position);
    }

    /** Presses a button of a stop's row and waits for the refreshed list. */
    private static View press(JobDetails details, int position, int button) throws Exception {
        // The adapter is captured before the click; the list only counts as refreshed once it
        // holds a different adapter object.
        final ExpandableListView list = stops(details);
        final ExpandableListAdapter before = list.getExpandableListAdapter();
        stop(details, position).findViewById(button).performClick();
        await(() -> list.getExpandableListAdapter() != before);
        // The row is fetched again after the refresh because the view that was clicked came from
        // the old adapter.
        return stop(details, position);
    }

    @Test
    public void detailsShowSummaryStopsAndMap() throws Exception {
        HomeActivity home = home("101", "1");
        JobDetails details = openTrip(home, "T1003");
        // Opening a trip stores its detail JSON in the default preferences under JobDetails, with
        // the trip number in the first Tripsdetails entry.
        JSONObject stored = new JSONObject(prefs().getString("JobDetails", ""));
        assertEquals("T1003", stored.getJSONArray("Tripsdetails").getJSONObject(0).getString("TripNo"));

        TabLayout tabs = details.getView().findViewById(R.id.tabs1);
        int[] titles = {R.string.trip_summary, R.string.location, R.string.map};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(home.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        View summary = tab(details, TripSummary.class).getView();
        assertEquals("T1003", text(summary, R.id.trip_no));
        assertEquals("Somchai Jaidee", text(summary, R.id.driver_name));
        assertEquals("70-5678", text(summary, R.id.truck_no));
        assertEquals("2026-12-16 09:15", text(summary, R.id.trip_date));
        assertEquals(3, stops(details).getExpandableListAdapter().getGroupCount());

        ((ViewPager) details.getView().findViewById(R.id.viewpager1)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray stops = server.trip("T1003").getJSONArray("stops");
        // Each stop becomes "latitude,longitude". With three stops, at[0] is the origin, at[2] the
        // destination and at[1] the only waypoint, in driving mode.
        String[] at = new String[3];
        for (int i = 0; i < 3; i++) {
            at[i] = stops.getJSONObject(i).getString("latitude") + "," + stops.getJSONObject(i).getString("longitude");
        }
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=" + at[0] + "&destination=" + at[2]
                        + "&waypoints=" + at[1] + "&travelmode=driving",
                shadowOf((WebView) tab(details, MapView.class).getView()).getLastLoadedUrl());
    }

    @Test
    public void eachStepGoesToTheServerAndLightsTheNext() throws Exception {
        JobDetails details = openTrip(home("101", "1"), "T1003");
        // Reached stays disabled until the stop has been started.
        assertFalse(stop(details, 0).findViewById(R.id.reached).isEnabled());

        View row = press(details, 0, R.id.start_view);
        // Each press leaves a step code on the server's stop: start gives 3, reached 4, loaded 1
        // and unloaded 5. Each button is enabled only after the step before it is done.
        assertEquals("3", serverStop("T1003", 0).getString("step"));
        // Starting a stop stores the trip number as the session's trip status, which LocGet sends
        // with each position report.
        assertEquals("T1003", SessionManager.getTripStatus());
        assertFalse(row.findViewById(R.id.start_view).isEnabled());
        assertTrue(row.findViewById(R.id.reached).isEnabled());

        row = press(details, 0, R.id.reached);
        assertEquals("4", serverStop("T1003", 0).getString("step"));
        assertTrue(row.findViewById(R.id.loaded).isEnabled());
        assertTrue(row.findViewById(R.id.unloaded).isEnabled());
        // After reached, loaded and unloaded are both enabled, but pod waits until one of them is
        // done.
        assertFalse(row.findViewById(R.id.pod).isEnabled());

        row = press(details, 0, R.id.loaded);
        assertEquals("1", serverStop("T1003", 0).getString("step"));
        assertTrue(row.findViewById(R.id.pod).isEnabled());

        // Stop 1 takes the unloaded path and ends on step 5 with pod enabled, the counterpart of
        // stop 0's loaded path.
        press(details, 1, R.id.start_view);
        press(details, 1, R.id.reached);
        row = press(details, 1, R.id.unloaded);
        assertEquals("5", serverStop("T1003", 1).getString("step"));
        assertTrue(row.findViewById(R.id.pod).isEnabled());
    }

    @Test
    public void aRowReusedFromACompletedTripShowsTheStepButtons() throws Exception {
        HomeActivity home = home("101", "1");
        // Trip T1005's first row has linear1 gone. That view is then passed as convertView to
        // T1003's adapter, which must make both button rows visible again rather than keep the
        // reused view's state.
        View done = stop(openTrip(home, "T1005"), 0);
        assertEquals(View.GONE, done.findViewById(R.id.linear1).getVisibility());
        ExpandableListView list = stops(openTrip(home, "T1003"));
        View row = list.getExpandableListAdapter().getGroupView(0, false, done, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear2).getVisibility());
    }

    @Test
    public void updateLocationSendsTheSessionsPosition() throws Exception {
        JobDetails details = openTrip(home("101", "1"), "T1003");
        // The session position is set before the press, so the server must receive exactly these
        // values for stop 2.
        SessionManager.setLat("13.7101");
        SessionManager.setLng("100.5702");
        press(details, 2, R.id.update_loc);
        assertEquals("13.7101", serverStop("T1003", 2).getString("latitude"));
        assertEquals("100.5702", serverStop("T1003", 2).getString("longitude"));
    }

    @Test
    public void expandingAStopShowsItsItems() throws Exception {
        JobDetails details = openTrip(home("101", "1"), "T1003");
        ExpandableListView list = stops(details);
        // Clicking group_expand inside the row expands group 1. Its child 0 is built without a
        // convertView and shows that item's description.
        stop(details, 1).findViewById(R.id.group_expand).performClick();
        assertTrue(list.isGroupExpanded(1));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        View item = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals("Electronics cartons x 60", text(item, R.id.coils_type));
    }

    @Test
    public void mapButtonStartsNavigationToTheStop() throws Exception {
        HomeActivity home = home("101", "1");
        JobDetails details = openTrip(home, "T1003");
        // The map button starts MapNavigationActivity. That activity starts an ACTION_VIEW intent
        // whose google.navigation query holds the stop's coordinates, then finishes itself.
        stop(details, 1).findViewById(R.id.map_view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), open.getComponent().getClassName());

        MapNavigationActivity navigation = Robolectric.buildActivity(MapNavigationActivity.class, open).setup().get();
        Intent started = shadowOf(navigation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("google.navigation:q=13.6833,100.7291", started.getDataString());
        assertTrue(navigation.isFinishing());
    }
}
