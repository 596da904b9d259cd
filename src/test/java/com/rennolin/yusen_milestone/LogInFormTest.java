/*
 * Exercises the login screen against the test API server. login() builds the form, types the
 * mobile number and password, and clicks login. A good login completes asynchronously, so that
 * test waits for the form to finish. It then checks the stored session, the login status
 * preference, the previously-started flag, and the drawer header of the home screen built from the
 * started intent. Empty or wrong input must leave the form open and store no driver, and a set
 * previously-started flag skips the form altogether.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.Utils.Constats;
import com.rennolin.yusen_milestone.websvc.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in. */
@RunWith(RobolectricTestRunner.class)
public class LogInFormTest extends ApiTest {

    private LogInForm login(String mobile, String password) {
        LogInForm form = Robolectric.buildActivity(LogInForm.class).setup().get();
        ((EditText) form.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.login).performClick();
        return form;
    }

    @Test
    public void goodLoginStoresTheSessionAndOpensHome() throws Exception {
        final LogInForm form = login("0811111111", "truck101");
        // await polls until the form finishes; only then is the intent it started read.
        await(() -> form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", new SessionManager(form).getUserDetails().get("DriverId"));
        assertEquals("1", form.getSharedPreferences("DriverSessionPref", Context.MODE_PRIVATE)
                .getString(Constats.KEY_LOGIN_STATUS, ""));
        assertTrue(prefs().getBoolean("pref_previously_started", false));

        // Home is built from the exact intent the form started. Drawer row 0 is the header, which
        // shows the logged-in driver's name and email.
        View header = drawerRow(Robolectric.buildActivity(HomeActivity.class, next).setup().get(), 0);
        assertEquals("Somchai Jaidee", ((TextView) header.findViewById(R.id.Name)).getText().toString());
        assertEquals("somchai.j@siamfreight.co.th", ((TextView) header.findViewById(R.id.Email)).getText().toString());
    }

    @Test
    public void emptyFieldSendsNothing() {
        LogInForm form = login("0811111111", "");
        // An empty password must put an error on its field, show no dialog of any kind and leave
        // the form open.
        assertNotNull(((EditText) form.findViewById(R.id.password)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LogInForm form = login("0811111111", "wrong");
        // The server's rejection arrives asynchronously, so the test waits for any toast and then
        // expects the server's message word for word.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("pref_previously_started", false));
        // DriverId reads back as an empty string, so a failed login stores no driver in the
        // session.
        assertEquals("", new SessionManager(form).getUserDetails().get("DriverId"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aSecondStartGoesStraightHome() {
        // commit() writes synchronously, so the flag is already set when the form's setup reads
        // it.
        prefs().edit().putBoolean("pref_previously_started", true).commit();
        LogInForm form = Robolectric.buildActivity(LogInForm.class).setup().get();
        // With the flag set, the form finishes during setup and starts home directly, with no
        // input.
        assertTrue(form.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
