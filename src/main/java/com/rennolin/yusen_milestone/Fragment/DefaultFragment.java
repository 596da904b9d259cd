/*
 * Builds the dashboard and routes taps on its tiles to the trip list screens. Both onCreateView
 * and onClick read "DriverType" from default shared preferences: "2" gives the inspector layout
 * with one tile, and any other value, including the empty default, gives the driver layout with
 * three tiles. Before replacing the main fragment container, onClick writes a screen title to
 * "ListTitle" and a status code to "ListPosition"; AcceptedFragment and CompletedFragment read
 * both back in their onCreateView, so the writes must come before the transaction. Each
 * transaction is added to the back stack, so back returns to this dashboard.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.HashMap;

public class DefaultFragment extends Fragment implements View.OnClickListener {

    ImageView profile1;
    LinearLayout delivery_list1, delivery_list2, delivery_list3, delivery_list4, delivery_list5, delivery_list6;

    FloatingActionMenu materialDesignFAM;
    FloatingActionButton fab1, fab2, fab3, fab4, fab5, fab6, fab7, fab8, fab9, fab10, fab11, fab12, fab13;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String type = sharedPref.getString("DriverType","");

        // Only the exact string "2" selects the inspector layout; tile fields that belong to the
        // other layout stay null.
        if(type.equals("2")) {
            View view = inflater.inflate(R.layout.home_inspector, container, false);
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            ab.setTitle(getResources().getString(R.string.dashboard));


            profile1 = (ImageView) view.findViewById(R.id.profile1);

            delivery_list3 = (LinearLayout) view.findViewById(R.id.delivery_list3);


            // In this layout only delivery_list3 gets a click listener.
            delivery_list3.setOnClickListener(this);
            return view;
        }else {
            View view = inflater.inflate(R.layout.home, container, false);
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            ab.setTitle(getResources().getString(R.string.dashboard));


            profile1 = (ImageView) view.findViewById(R.id.profile1);

            delivery_list1 = (LinearLayout) view.findViewById(R.id.delivery_list1);
            delivery_list2 = (LinearLayout) view.findViewById(R.id.delivery_list2);
            delivery_list4 = (LinearLayout) view.findViewById(R.id.delivery_list4);


            // The three driver tiles share this fragment's onClick, which tells them apart by view
            // id.
            delivery_list1.setOnClickListener(this);
            delivery_list2.setOnClickListener(this);
            delivery_list4.setOnClickListener(this);

            return view;
        }
    }

    /**
     * Posts the DC id, the session's latitude and longitude, the driver id and a fixed "On the
     * way" arrival status to the trip-status endpoint. No listener is set on this call.
     */
    private void driver_port(String dc_id,String reason) {
        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("DCID",dc_id);
            params.put("Latitude", SessionManager.getLat());
            params.put("Longitude", SessionManager.getLng());
            params.put("DriverId", SessionManager.getUserID());
            params.put("driver_Arrivel_status", "On the way");

            WebServiceCall objService = new WebServiceCall(getActivity());
            objService.callStringRequest("https://203.0.113.10/Application/FleetAPI/api/DriverLogin/SetTripStatusTable", Request.Method.POST, params);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View view) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        // DriverType is read again instead of being kept from onCreateView, so the branch follows
        // the current preference value; an id not handled in the chosen branch falls through its
        // switch without any action.
        String type = sharedPref.getString("DriverType","");

        if(type.equals("2")) {
            switch (view.getId()) {

                case R.id.delivery_list3:
                    editor.putString("ListTitle",getResources().getString(R.string.load_restraint_job));
                    // "3" is the code stored for the load restraint list.
                    editor.putString("ListPosition","3");
                    // apply updates the in-memory preferences at once, so the next fragment sees
                    // the new values even though the disk write finishes later.
                    editor.apply();
                    LoadRestraintFragment loadRestraintFragment = new LoadRestraintFragment();
                    FragmentTransaction transaction2 = getFragmentManager().beginTransaction();

                    transaction2.replace(R.id.main_fragment_container, loadRestraintFragment);
                    // "DeliveryFragment" names the back-stack entry, and pressing back pops to the
                    // dashboard.
                    transaction2.addToBackStack("DeliveryFragment");
                    transaction2.commit();
                    break;

            }
        }else {
            switch (view.getId()) {

                case R.id.delivery_list1:

                    editor.putString("ListTitle",getResources().getString(R.string.pending_job));
                    // The codes are "1" for pending, "2" for accepted and "4" for completed;
                    // AcceptedFragment and CompletedFragment post this value as their status
                    // filter.
                    editor.putString("ListPosition","1");
                    editor.apply();

                    PendingFragment pendingFragment = new PendingFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    transaction.replace(R.id.main_fragment_container, pendingFragment);
                    transaction.addToBackStack("DeliveryFragment");
                    transaction.commit();

                    break;

                case R.id.delivery_list2:
                    editor.putString("ListTitle",getResources().getString(R.string.accepted_job));
                    editor.putString("ListPosition","2");
                    editor.apply();
                    AcceptedFragment acceptedFragment = new AcceptedFragment();
                    FragmentTransaction transaction1 = getFragmentManager().beginTransaction();

                    transaction1.replace(R.id.main_fragment_container, acceptedFragment);
                    transaction1.addToBackStack("DeliveryFragment");
                    transaction1.commit();
                    break;

                case R.id.delivery_list4:
                    editor.putString("ListTitle",getResources().getString(R.string.completed_job));
                    editor.putString("ListPosition","4");
                    editor.apply();
                    CompletedFragment completedFragment = new CompletedFragment();
                    FragmentTransaction transaction4 = getFragmentManager().beginTransaction();

                    // Replacing the container destroys the dashboard's view; it is recreated
                    // through onCreateView when the back stack pops.
                    transaction4.replace(R.id.main_fragment_container, completedFragment);
                    transaction4.addToBackStack("DeliveryFragment");
                    transaction4.commit();
                    break;
            }
        }
    }
}
