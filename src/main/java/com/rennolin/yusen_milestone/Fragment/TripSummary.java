/*
 * Shows the trip's number, driver, truck and date. It reads them from the first entry of
 * "Tripsdetails" in the "jobListJson" argument and sets them into four TextViews of the
 * trip_summary layout.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennolin.yusen_milestone.R;

import org.json.JSONObject;

/**
 * JobDetails' first tab: the trip's number, driver, truck and date from Tripsdetails[0] of the
 * "jobListJson" argument.
 */
public class TripSummary extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_summary, container, false);
        try {
            JSONObject trip = new JSONObject(getArguments().getString("jobListJson"))
                    .getJSONArray("Tripsdetails").getJSONObject(0);
            ((TextView) view.findViewById(R.id.trip_no)).setText(trip.getString("TripNo"));
            ((TextView) view.findViewById(R.id.driver_name)).setText(trip.getString("DriverName"));
            ((TextView) view.findViewById(R.id.truck_no)).setText(trip.getString("TruckNo"));
            ((TextView) view.findViewById(R.id.trip_date)).setText(trip.getString("TripDate"));
        } catch (Exception e) {
            // Filling stops at the first missing key or empty array. Fields set before that point
            // keep their text, and the rest keep the layout's defaults.
            e.printStackTrace();
        }
        return view;
    }
}
