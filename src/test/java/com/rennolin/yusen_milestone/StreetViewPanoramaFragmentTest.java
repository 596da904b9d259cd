/*
 * Hosts the Street View panorama fragment in a plain activity and follows the panorama object read
 * from dp.last. commitNow adds the fragment synchronously, so the panorama is already resumed, and
 * the callback has received the options passed to newInstance. A request made after that is
 * answered at once. Pausing, stopping and destroying the host must bring the panorama to
 * destroyed.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.google.android.m4b.maps.StreetViewPanoramaFragment;
import com.google.android.m4b.maps.StreetViewPanoramaOptions;
import com.google.android.m4b.maps.r.dp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Street View fragment in an activity, over the stand-in panorama delegate. */
@RunWith(RobolectricTestRunner.class)
public class StreetViewPanoramaFragmentTest {

    @Test
    public void lifecycleReachesTheDelegateAndCallbacksAreCalled() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        StreetViewPanoramaOptions options = new StreetViewPanoramaOptions();
        StreetViewPanoramaFragment fragment = StreetViewPanoramaFragment.newInstance(options);
        List<StreetViewPanoramaOptions> ready = new ArrayList<>();
        fragment.getStreetViewPanoramaAsync(ready::add);
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        dp panorama = dp.last;
        assertEquals("resumed", panorama.state);
        // The panorama's view must be placed directly inside the fragment's view.
        assertSame(fragment.getView(), panorama.getView().getParent());
        assertEquals(1, ready.size());
        assertSame(options, ready.get(0));
        fragment.getStreetViewPanoramaAsync(ready::add);
        assertEquals(2, ready.size());

        host.pause().stop().destroy();
        assertEquals("destroyed", panorama.state);
    }
}
