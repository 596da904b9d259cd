/*
 * Titles the action bar from "ListTitle" and loads the trip's LoadRestraint page, with the trip
 * number taken from "jobid_trip", into a JavaScript-enabled WebView.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennolin.yusen_milestone.AppController;
import com.rennolin.yusen_milestone.Utils.Constats;

/**
 * The load-restraint page of the trip that LoadRestraintAdapter stored as "jobid_trip".
 */
public class WebViewtFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(prefs.getString("ListTitle", "Dispatcher"));
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, following a link would hand the page to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // serverUrl swaps in the "server" preference only where the URL names the fixed API host.
        // If no "jobid_trip" is saved, TripNo is sent empty.
        webView.loadUrl(AppController.getInstance().serverUrl(
                Constats.common_url + "DriverLogin/LoadRestraint?TripNo=" + prefs.getString("jobid_trip", "")));
        return webView;
    }
}
