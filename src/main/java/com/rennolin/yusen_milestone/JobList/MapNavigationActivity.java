package com.rennolin.yusen_milestone.JobList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the stop's "Lat" and "Long" to the phone's turn-by-turn navigation, then closes.
 */
public class MapNavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double lat = getIntent().getDoubleExtra("Lat", 0);
        double lng = getIntent().getDoubleExtra("Long", 0);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng)));
        finish();
    }
}
