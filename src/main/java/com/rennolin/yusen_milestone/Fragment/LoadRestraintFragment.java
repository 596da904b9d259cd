/*
 * Loads the driver's accepted trips that await load restraint and lists them. onCreateView posts
 * the stored list position as the status filter, together with the driver type and id, and then
 * inflates the layout. onTaskSuccess turns the "Trips" array into parallel string arrays for
 * LoadRestraintAdapter, or else shows the no-rides label. The list, the label and the adapter are
 * static, so they point at the views of the most recently created instance.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.Adapter.LoadRestraintAdapter;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadRestraintFragment extends Fragment implements WebServiceListener {

    View view;
    /**
     * Static, and assigned in onCreateView only after the request is sent; the response handler
     * needs this field and Norides, so it relies on the reply arriving after onCreateView returns.
     */
    public static ListView list;
    /**
     * Parallel arrays: index i in each one holds a single field of the i-th trip.
     */
    String head[];
    String cust_name[];
    String delivery_number[];
    String shipment_number[];
    String delivery_location[];
    String day[];
    String DN[];

    public static TextView Norides;

    public static LoadRestraintAdapter adp;

    public LoadRestraintFragment() {

    }
    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
    }
    @Override
    public View onCreateView(LayoutInflater get, ViewGroup vg,Bundle b)
    {
        SharedPreferences prefsPrivate;
        prefsPrivate = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String title = prefsPrivate.getString("ListTitle", "Dispatcher");
        // Defaults to "2" when no position is stored; the value is sent as the status filter.
        String ListPosition      = prefsPrivate.getString("ListPosition", "2");
        performListSvc(ListPosition);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        view=get.inflate(R.layout.delivery_list, vg, false);
        list=(ListView)view.findViewById(R.id.list22);
        Norides=(TextView) view.findViewById(R.id.norides);
        return view;
    }
    private void performListSvc(String StatusId) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String DType = prefs.getString("DriverType", "");

            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("status", StatusId );
            postParam.put("DriverType", DType);
            postParam.put("DriverId", SessionManager.getUserID());

            WebServiceCall mWebServiceCall = new WebServiceCall(getActivity());
            mWebServiceCall.setWebServiceListener(this);
            mWebServiceCall.callStringRequest("https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/AcceptedTripsForLoadRestraint", Request.Method.POST, postParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskSuccess(String taskExecuted, String jsonString) {
        try {
            final JSONObject jObj = new JSONObject(jsonString);
            // getString throws if "result" is absent, and the catch then leaves the views as they
            // were.
            final String result = jObj.getString("result");

            if (result.equals("1")) {
                JSONArray tripsarray = jObj.getJSONArray("Trips");

                // Every array is sized to the trip count; an empty "Trips" array gives length 0,
                // an empty adapter, and the list shown with the label hidden.
                head = new String[tripsarray.length()];
                cust_name =  new String[tripsarray.length()];
                delivery_number = new String[tripsarray.length()];
                shipment_number = new String[tripsarray.length()];
                delivery_location = new String[tripsarray.length()];
                day = new String[tripsarray.length()];
                DN = new String[tripsarray.length()];

                for (int i = 0; i < tripsarray.length(); i++) {
                    JSONObject c = tripsarray.getJSONObject(i);

                    head[i] = c.getString("TripNo");
                    cust_name[i] = c.getString("DriverName");
                    delivery_number[i]= c.getString("TruckNo");;
                    // The trip date fills three columns here: the shipment, location and day
                    // arrays.
                    shipment_number[i]= c.getString("TripDate");
                    delivery_location[i] = c.getString("TripDate");
                    day[i]= c.getString("TripDate");
                    DN[i]= c.getString("DN");

                }
                // The arrays go to the adapter in its constructor order, which differs from their
                // declaration order: head, delivery_number, day, cust_name, shipment_number,
                // delivery_location, DN.
                adp=new LoadRestraintAdapter(this,head,delivery_number,day,cust_name,shipment_number,delivery_location,DN);
                list.setAdapter(adp);
                Norides.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);

            }else if(head == null || head.length == 0) {
                Norides.setVisibility(View.VISIBLE); // When No new orders
                list.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskError(String taskExecuted, String errorString) {

    }

}
