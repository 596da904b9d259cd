/*
 * Shows pending trips in a ListView built from parallel string arrays and lets the driver accept
 * one. Each row's accept button stores the row index in default shared preferences and posts an
 * accept request for that row's job id. The adapter is its own web-service listener: when the
 * reply's "result" field is "1", it swaps the main fragment container back to DefaultFragment. The
 * list size comes from jobIds alone, so every other array that getView reads must be at least that
 * long.
 */
package com.rennolin.yusen_milestone.Adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.Fragment.DefaultFragment;
import com.rennolin.yusen_milestone.Fragment.PendingFragment;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONObject;

public class PendingAdapter extends BaseAdapter implements WebServiceListener {

    LayoutInflater inflater;
    String[] jobIds;
    String[] deliveryNumbers;
    String[] deliveryLocations;
    String[] customerNames;
    String[] shipmentNumbers;
    String[] statuses;
    String[] dnNumbers;
    String selectedItem;
    int[] selectionIndexes;
    PendingFragment parentFragment;


    /**
     * Index i of each array describes the same trip. The inflater is taken from the fragment's
     * activity, so the fragment must already be attached when this runs.
     */
    public PendingAdapter(PendingFragment parentFragment, String[] jobIds, String[] deliveryNumbers, String[] deliveryLocations, String[] customerNames, String[] shipmentNumbers, String[] Statuses,String[] dnNo) {
        this.parentFragment = parentFragment;
        this.jobIds = jobIds;
        this.deliveryNumbers = deliveryNumbers;
        this.deliveryLocations = deliveryLocations;
        this.customerNames = customerNames;
        this.shipmentNumbers = shipmentNumbers;
        this.statuses = Statuses;
        this.dnNumbers = dnNo;



        inflater = LayoutInflater.from(parentFragment.getActivity());

    }

    @Override
    public int getCount() {
        return jobIds.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a trip record.
        return i;
    }

    @Override
    public void onTaskSuccess(String requestId, String response) {
        try {
            JSONObject jsonRoot;
            jsonRoot = new JSONObject(response);
            String status = jsonRoot.getString("result");

            FragmentManager fragmentManager = parentFragment.getActivity().getSupportFragmentManager();
            // Only "1" moves on; the replace adds no back-stack entry.
            if (status.equals("1")) {

                DefaultFragment homeFragment = new DefaultFragment();
                fragmentManager
                        .beginTransaction().replace(R.id.main_fragment_container,
                        homeFragment).commit();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onTaskError(String requestId, String response) {

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        Holder holder;
        // Recycles row views: a new row gets a fresh Holder stored as its tag, and a reused row
        // gets its Holder back from the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.pending_adapter, null);
            holder = new Holder();
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        holder.job_id = (TextView) v.findViewById(R.id.job_id);
        holder.customer_name = (TextView) v.findViewById(R.id.customer_name);
        holder.delivery_number = (TextView) v.findViewById(R.id.delivery_number);
        holder.delivery_location = (TextView) v.findViewById(R.id.delivery_location);
        holder.DN = (TextView) v.findViewById(R.id.DN);
        holder.date = (TextView) v.findViewById(R.id.date);
        holder.time = (TextView) v.findViewById(R.id.time);
        holder.accept = (Button) v.findViewById(R.id.accept);
        holder.job_id.setText(jobIds[position]);
        holder.customer_name.setText(customerNames[position]);
        holder.delivery_number.setText(deliveryNumbers[position]);
        // The view named delivery_location displays the trip's status string.
        holder.delivery_location.setText(statuses[position]);
        holder.DN.setText(dnNumbers[position]);



        holder.accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(parentFragment.getActivity());
                SharedPreferences.Editor editor = sharedPref.edit();
                // position is final in getView, so each click listener keeps the index of the row
                // it was bound for. commit writes synchronously, so the value is stored before the
                // request goes out; AcceptedFragment and CompletedFragment read the same
                // "ListPosition" key as their status filter.
                editor.putString("ListPosition", String.valueOf(position));
                editor.commit();

                // "2" is the status value sent when a trip is accepted.
                performAcceptSvc("2", position);


            }
        });

        return v;
    }

    /**
     * Sends status, the TripNo from jobIds at the given index, and the session's driver id as POST
     * parameters. Because this adapter is set as the listener, the reply arrives in onTaskSuccess
     * or onTaskError.
     */
    private void performAcceptSvc(String status, int position) {
        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("status", status);
            params.put("TripNo", jobIds[position]);
            params.put("DriverId", SessionManager.getUserID());

            WebServiceCall objService = new WebServiceCall(parentFragment.getActivity());
            objService.setWebServiceListener(this);
            objService.callStringRequest("https://203.0.113.10/Application/FleetAPI/api/DriverLogin/SetTripAccepted", Request.Method.POST, params);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Caches one row's child views on that row's tag.
     */
    public class Holder {

        TextView job_id, customer_name, delivery_number, delivery_location, date, time, shipment_number, DN;
        Button accept;

    }
}
