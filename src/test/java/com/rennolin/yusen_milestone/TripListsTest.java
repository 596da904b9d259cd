/*
 * Robolectric tests that walk HomeActivity through its trip lists against the shared test server.
 * Each test builds a home activity, then opens a list by clicking a tile on the shown fragment. It
 * waits until that screen either fills its list or shows the no-rides text. It then reads rows
 * straight from the adapter, clicks a row's accept or show button, and checks which fragment is
 * shown, the trip's state held by the server object, a preference, or the URL a WebView loaded.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Fragment.DefaultFragment;
import com.rennolin.yusen_milestone.Fragment.JobDetails;
import com.rennolin.yusen_milestone.Fragment.WebViewtFragment;
import com.rennolin.yusen_milestone.Main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pending, accepted, completed and load-restraint lists. */
@RunWith(RobolectricTestRunner.class)
public class TripListsTest extends ApiTest {

    /**
     * The tile must be on the fragment shown before the click; the list comes from whichever
     * fragment is shown after it.
     */
    private static ListView open(HomeActivity home, int tile) throws Exception {
        shown(home).getView().findViewById(tile).performClick();
        return listed(home);
    }

    /** The list that the shown screen fills from the server. */
    private static ListView listed(HomeActivity home) throws Exception {
        // The view is taken once, so the wait polls this one screen. The wait also ends when
        // norides becomes visible, so on an empty result the returned list may have no adapter.
        final View screen = shown(home).getView();
        await(() -> ((ListView) screen.findViewById(R.id.list22)).getAdapter() != null
                || screen.findViewById(R.id.norides).getVisibility() == View.VISIBLE);
        return screen.findViewById(R.id.list22);
    }

    /**
     * Passing null as the recycled view makes the adapter build a new row. The row is not a child
     * of the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String tripNo(View row) {
        return ((TextView) row.findViewById(R.id.job_id)).getText().toString();
    }

    @Test
    public void acceptingAPendingTripMovesItToAccepted() throws Exception {
        final HomeActivity home = home("101", "1");
        ListView pending = open(home, R.id.delivery_list1);
        assertEquals(2, pending.getAdapter().getCount());
        View first = row(pending, 0);
        assertEquals("T1001", tripNo(first));
        first.findViewById(R.id.accept).performClick();
        await(() -> shown(home) instanceof DefaultFragment);
        assertEquals("2", server.trip("T1001").getString("state"));

        // The trip just accepted comes first among 3 rows, so two other trips were already
        // accepted.
        ListView accepted = open(home, R.id.delivery_list2);
        assertEquals(3, accepted.getAdapter().getCount());
        assertEquals("T1001", tripNo(row(accepted, 0)));
        drawerRow(home, 1).performClick();
        // Pending held 2 and one moved to accepted, so 1 is left.
        assertEquals(1, open(home, R.id.delivery_list1).getAdapter().getCount());
    }

    @Test
    public void backToAcceptedTripsAfterAcceptingAPendingOne() throws Exception {
        final HomeActivity home = home("101", "1");
        drawerRow(home, 3).performClick();
        row(listed(home), 0).findViewById(R.id.show).performClick();
        drawerRow(home, 2).performClick();
        row(listed(home), 0).findViewById(R.id.accept).performClick();
        await(() -> shown(home) instanceof DefaultFragment);
        // Back from the screen reached after accepting must land on the accepted list, which now
        // counts the 3 trips the first test saw.
        home.onBackPressed();
        assertEquals(3, listed(home).getAdapter().getCount());
    }

    @Test
    public void noPendingTripShowsTheNoRidesText() throws Exception {
        HomeActivity home = home("102", "1");
        ListView pending = open(home, R.id.delivery_list1);
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.norides).getVisibility());
        // The empty list is hidden as INVISIBLE, not GONE, while norides shows.
        assertEquals(View.INVISIBLE, pending.getVisibility());
    }

    @Test
    public void showOpensTheAcceptedTripsDetails() throws Exception {
        HomeActivity home = home("101", "1");
        View second = row(open(home, R.id.delivery_list2), 1);
        assertEquals("T1004", tripNo(second));
        second.findViewById(R.id.show).performClick();
        assertEquals(JobDetails.class, shown(home).getClass());
        // Show stores the row's trip number under jobid_trip before opening the details.
        assertEquals("T1004", prefs().getString("jobid_trip", ""));
    }

    @Test
    public void completedTripsButtonSendsSetTripAccepted() throws Exception {
        final HomeActivity home = home("101", "1");
        ListView completed = open(home, R.id.delivery_list4);
        assertEquals(1, completed.getAdapter().getCount());
        View only = row(completed, 0);
        assertEquals("T1005", tripNo(only));
        only.findViewById(R.id.accept).performClick();
        await(() -> shown(home) instanceof DefaultFragment);
        assertEquals("2", server.trip("T1005").getString("state"));
    }

    @Test
    public void loadRestraintShowOpensTheTripsPage() throws Exception {
        HomeActivity home = home("102", "2");
        ListView trips = open(home, R.id.delivery_list3);
        assertEquals(2, trips.getAdapter().getCount());
        row(trips, 0).findViewById(R.id.show).performClick();
        // The cast fails the test with a ClassCastException if any other fragment is shown. The
        // fragment's root view is the WebView itself.
        WebViewtFragment page = (WebViewtFragment) shown(home);
        assertEquals(server.url() + "/Application/DriverAPI/api/DriverLogin/LoadRestraint?TripNo=T2001",
                shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
