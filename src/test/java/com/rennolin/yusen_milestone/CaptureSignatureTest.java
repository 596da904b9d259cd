/*
 * Drives the proof-of-delivery signature screen for the first stop of trip T1003. openSignature
 * goes from a logged-in home screen, through the trip's stop list, to the activity that selecting
 * the stop starts, and sign gives the pad a single stroke. The first test fills in a name, draws a
 * stroke and expects a result intent with a done status, the typed name and a path to a file whose
 * first four bytes match the PNG signature. The second test expects a missing name, or a cleared
 * pad, to leave the screen open with a message.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Fragment.JobDetails;
import com.rennolin.yusen_milestone.Fragment.Locations;
import com.rennolin.yusen_milestone.JobList.Group;
import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.Signature.CaptureSignature;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The receiver signs for a stop. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSignatureTest extends ApiTest {

    /**
     * The address passed to the selection comes from the server's copy of the trip, so the
     * screen's address field can later be checked against the server's data.
     */
    private CaptureSignature openSignature() throws Exception {
        HomeActivity home = home("101", "1");
        JobDetails details = openTrip(home, "T1003");
        Group group = (Group) stops(details).getExpandableListAdapter().getGroup(0);
        JSONObject stop = server.trip("T1003").getJSONArray("stops").getJSONObject(0);
        tab(details, Locations.class).onHandleSelection(0, group.getLocationID(), group.getItems(),
                stop.getString("CustomerAddress"), group.getAddress2());
        // The capture screen is built from the exact intent the stop selection started for result,
        // so it gets the same extras the app passed.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        CaptureSignature signature = Robolectric.buildActivity(CaptureSignature.class, intent).setup().get();
        // Idling the main looper runs the work the activity posts during setup before the test
        // reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return signature;
    }

    private static void sign(CaptureSignature signature) {
        // Touches go to the first child of the signature_pad container rather than to the
        // container itself.
        View pad = ((ViewGroup) signature.findViewById(R.id.signature_pad)).getChildAt(0);
        // A down at (10,10), a move to (80,40) and an up, spread over 20 ms, make one stroke; the
        // first test shows that this is enough for save to accept the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
    }

    @Test
    public void signedNameAndPadComeBackAsAPng() throws Exception {
        CaptureSignature signature = openSignature();
        assertEquals("444 Tha Ruea Rd, Khlong Toei, Bangkok 10110",
                ((TextView) signature.findViewById(R.id.address)).getText().toString());
        assertEquals("Port Authority of Thailand", ((TextView) signature.findViewById(R.id.address2)).getText().toString());
        assertEquals(2, ((ListView) signature.findViewById(R.id.items)).getAdapter().getCount());

        ((EditText) signature.findViewById(R.id.pod_name)).setText("Malee S.");
        sign(signature);
        signature.findViewById(R.id.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Intent result = shadowOf(signature).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        assertEquals("Malee S.", result.getStringExtra("PODname"));
        // Only four bytes are read: 0x89 followed by the ASCII letters P, N and G starts every PNG
        // file, so a match shows the saved file is a PNG without decoding it.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(result.getStringExtra("ImageFile")))) {
            in.read(head);
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void emptyNameOrUnsignedPadOnlyShowsAMessage() throws Exception {
        CaptureSignature signature = openSignature();
        // Save with a stroke but no name must toast enter_name, so the name is checked even when
        // the pad is signed.
        sign(signature);
        signature.findViewById(R.id.save).performClick();
        assertEquals(signature.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());

        // Clear empties the pad. With the name now set, only the signature is missing, so save
        // must toast sign_first and keep the activity open.
        signature.findViewById(R.id.clear).performClick();
        ((EditText) signature.findViewById(R.id.pod_name)).setText("Malee S.");
        signature.findViewById(R.id.save).performClick();
        assertEquals(signature.getString(R.string.sign_first), ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());
    }
}
