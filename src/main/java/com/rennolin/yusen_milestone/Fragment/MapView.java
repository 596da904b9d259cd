/*
 * Builds a driving-directions page for a trip and shows it in a JavaScript-enabled WebView.
 * onCreateView parses the "jobListJson" argument, takes its "Trips" array and turns each stop into
 * a "latitude,longitude" pair through latLong. The first pair becomes the origin, the last the
 * destination, and the pairs between them are joined with "|" as waypoints.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JobDetails' map tab: a Google Maps route through the trip's stops in list order, the first the
 * origin, the last the destination and the rest waypoints.
 */
public class MapView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        try {
            JSONArray stops = new JSONObject(getArguments().getString("jobListJson")).getJSONArray("Trips");
            StringBuilder waypoints = new StringBuilder();
            // Covers the inner stops only. With four stops, indexes 1 and 2 give "a|b". With one
            // or two stops the waypoints stay empty, and with one stop the origin and destination
            // are the same point.
            for (int i = 1; i < stops.length() - 1; i++) {
                waypoints.append(i > 1 ? "|" : "").append(latLong(stops.getJSONObject(i)));
            }
            webView.loadUrl("https://www.google.com/maps/dir/?api=1&origin=" + latLong(stops.getJSONObject(0))
                    + "&destination=" + latLong(stops.getJSONObject(stops.length() - 1))
                    + "&waypoints=" + waypoints + "&travelmode=driving");
        } catch (Exception e) {
            // A missing argument, array or key is only logged, so the WebView is returned with
            // nothing loaded.
            e.printStackTrace();
        }
        return webView;
    }

    private static String latLong(JSONObject stop) throws Exception {
        return stop.getString("latitude") + "," + stop.getString("longitude");
    }
}
