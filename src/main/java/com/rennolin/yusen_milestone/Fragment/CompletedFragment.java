/*
 * Shows the driver's completed trips. onCreateView reads a title and a status code from default
 * shared preferences, posts the code with the driver id to the completed-trips endpoint, and
 * inflates the shared list layout. onTaskSuccess turns the "Trips" array into parallel string
 * arrays, hands them to a CompletedAdapter and shows the list, or shows the no-rides label if
 * nothing has ever loaded. The list, adapter and label are static fields, shared across instances
 * and overwritten by each new onCreateView.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.Adapter.CompletedAdapter;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedFragment extends Fragment implements WebServiceListener{

    View view;
    public static ListView list;
    public static CompletedAdapter adp;
    public static TextView Norides;

    /**
     * Parallel arrays where index i of each is trip i; they are null until the first successful
     * reply.
     */
    String[] head, cust_name, delivery_number, shipment_number, delivery_location, day,DN;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String pendingTitle = sharedPref.getString("ListTitle","Dispatcher");
        // Sent before inflation; list and Norides are assigned below, and onTaskSuccess reads
        // them. The key defaults to "1" here, while DefaultFragment stores "4" before opening this
        // screen.
        performListSvc(sharedPref.getString("ListPosition","1"));
        ActionBar ab =((AppCompatActivity)getActivity()).getSupportActionBar();
        // Requires an AppCompatActivity host with a support action bar.
        ab.setTitle(pendingTitle);


        view = inflater.inflate(R.layout.delivery_list, container, false);
        list = (ListView) view.findViewById(R.id.list22);
        Norides=(TextView)view.findViewById(R.id.norides);

        return view;
    }

    private void performListSvc(String type) {
        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("status",type);
            params.put("DriverId", SessionManager.getUserID());
            WebServiceCall objService = new WebServiceCall(getActivity());
            objService.setWebServiceListener(this);
            objService.callStringRequest("https://203.0.113.10/Application/FleetAPI/api/DriverLogin/CompletedTrips", Request.Method.POST, params);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    @Override
    public void onTaskSuccess(String requestId, String response) {

        try {
            JSONObject jsonRoot;
            jsonRoot = new JSONObject(response);
            String status = jsonRoot.getString("result");
            // Any result other than "1" goes to the else branch.
            if (status.equals("1")) {
                JSONArray job_details = jsonRoot.getJSONArray("Trips");
                head=new String[job_details.length()];
                cust_name=new String[job_details.length()];
                delivery_number=new String[job_details.length()];
                shipment_number=new String[job_details.length()];
                delivery_location=new String[job_details.length()];
                day=new String[job_details.length()];
                DN=new String[job_details.length()];
                for (int i = 0; i < job_details.length(); i++) {
                    // Each trip object needs TripNo, DriverName, TruckNo, TripDate and
                    // ShipmentInfo; a missing key throws, the exception is printed, and the
                    // previous list stays.
                    JSONObject c = job_details.getJSONObject(i);
                    head[i] = c.getString("TripNo");
                    cust_name[i]=c.getString("DriverName");
                    delivery_number[i]=c.getString("TruckNo");
                    // TripDate fills shipment_number, delivery_location and day alike, and DN
                    // comes from ShipmentInfo.
                    shipment_number[i]=c.getString("TripDate");
                    delivery_location[i]=c.getString("TripDate");
                    day[i]=c.getString("TripDate");
                    DN[i]=c.getString("ShipmentInfo");
                }

                // The arrays are passed as TripNo, TruckNo, TripDate, DriverName, TripDate,
                // TripDate, ShipmentInfo.
                adp = new CompletedAdapter(CompletedFragment.this,head,delivery_number,day,cust_name,shipment_number,delivery_location,DN);
                list.setAdapter(adp);
                Norides.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);

            } else {

                // The no-rides label appears only if head was never filled; a failed refresh after
                // a successful one keeps the old rows. Example: an empty "Trips" array with result
                // "1" still takes the success branch and shows an empty list.
                if(head == null || head.length==0){
                Norides.setVisibility(View.VISIBLE);
                list.setVisibility(View.INVISIBLE);

            }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onTaskError(String requestId, String response) {

    }
}
