/*
 * Checks the home activity's drawer and dashboard, the language dialog and logout, each starting
 * from home(id, type). Drawer rows and dashboard tiles are clicked, and opens() then compares the
 * fragment shown with the action bar title. The language test drives the options-menu dialog and
 * expects the activity to come back as a new instance. The logout test follows the two location
 * services from start to stop and then checks the return to the login form. resetLocale sets the
 * JVM default back to US after each test, so a language change does not carry into the next test.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.rennolin.yusen_milestone.Fragment.AcceptedFragment;
import com.rennolin.yusen_milestone.Fragment.CompletedFragment;
import com.rennolin.yusen_milestone.Fragment.DefaultFragment;
import com.rennolin.yusen_milestone.Fragment.LoadRestraintFragment;
import com.rennolin.yusen_milestone.Fragment.PendingFragment;
import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.websvc.LocGet;
import com.rennolin.yusen_milestone.websvc.LocView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Home, drawer and dashboard; language; logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ApiTest {

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Asserts the screen a click led to: both the class of the fragment that shown() returns and
     * the action bar title resolved from the given string resource.
     */
    private static void opens(HomeActivity home, Class<?> screen, int title) {
        assertEquals(screen, shown(home).getClass());
        assertEquals(home.getString(title), home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void drawerAndDashboardOfAnOrdinaryDriverOpenEachScreen() {
        HomeActivity home = home("101", "1");
        // Driver type 1 has six drawer items: row 0 is the header, rows 1 to 4 open the four
        // screens below, and row 5 is logout in another test.
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
        Class<?>[] screens = {DefaultFragment.class, PendingFragment.class, AcceptedFragment.class, CompletedFragment.class};
        int[] titles = {R.string.dashboard, R.string.pending_job, R.string.accepted_job, R.string.completed_job};
        for (int i = 0; i < screens.length; i++) {
            drawerRow(home, i + 1).performClick();
            opens(home, screens[i], titles[i]);
        }
        // Tile i must open screens[i + 1], the same fragment and title as drawer row i + 2. The
        // drawer's dashboard row is clicked first each time so a tile is always looked up on
        // DefaultFragment.
        int[] tiles = {R.id.delivery_list1, R.id.delivery_list2, R.id.delivery_list4};
        for (int i = 0; i < tiles.length; i++) {
            drawerRow(home, 1).performClick();
            shown(home).getView().findViewById(tiles[i]).performClick();
            opens(home, screens[i + 1], titles[i + 1]);
        }
    }

    @Test
    public void driverType2HasTheLoadRestraintMenu() {
        HomeActivity home = home("102", "2");
        // Driver type 2 has a four-item drawer in which row 2 is load restraint. Its dashboard
        // also has delivery_list3, which leads to the same fragment.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
        drawerRow(home, 2).performClick();
        opens(home, LoadRestraintFragment.class, R.string.load_restraint_job);
        drawerRow(home, 1).performClick();
        opens(home, DefaultFragment.class, R.string.dashboard);
        shown(home).getView().findViewById(R.id.delivery_list3).performClick();
        opens(home, LoadRestraintFragment.class, R.string.load_restraint_job);
    }

    @Test
    public void choosingThaiBringsTheActivityBackInThai() {
        // home() sets up the logged-in session. The second controller is kept because, after the
        // activity recreates itself, controller.get() must return a different instance.
        home("101", "1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Toolbar toolbar = home.findViewById(R.id.tool_bar);
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_change_language));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, before the stored preference and the new
        // instance are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("th", prefs().getString("LANG", ""));
        HomeActivity recreated = controller.get();
        assertTrue(recreated != home);
        // Comparing the title with the Thai dashboard string shows that the new instance loaded
        // Thai resources.
        assertEquals("แดชบอร์ด", recreated.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void logoutStopsTheServicesAndAsksForLoginAgain() {
        HomeActivity home = home("101", "1");
        // The services are read in start order, LocView then LocGet, and logout must stop them in
        // that same order.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(new ComponentName(home, LocView.class), app.getNextStartedService().getComponent());
        assertEquals(new ComponentName(home, LocGet.class), app.getNextStartedService().getComponent());
        drawerRow(home, 5).performClick();

        // The read uses a default of true, so the check passes only if logout wrote false, not if
        // it merely removed the key.
        assertFalse(prefs().getBoolean("pref_previously_started", true));
        assertEquals(new ComponentName(home, LocView.class), app.getNextStoppedService().getComponent());
        assertEquals(new ComponentName(home, LocGet.class), app.getNextStoppedService().getComponent());
        assertEquals(LogInForm.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // A fresh login form stays open only while pref_previously_started is false; LogInFormTest
        // shows it finishing at once when the flag is true.
        LogInForm form = Robolectric.buildActivity(LogInForm.class).setup().get();
        assertFalse(form.isFinishing());
        assertNotNull(form.findViewById(R.id.login));
    }
}
