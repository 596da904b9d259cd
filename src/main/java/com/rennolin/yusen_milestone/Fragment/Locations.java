/*
 * Shows each location of the current trip as an expandable group with its product rows, built from
 * the trip JSON cached under "JobDetails". It also handles the actions LocationAdapter reports
 * back through its callback interface. Signature, barcode and proof-of-delivery actions launch
 * activities whose results return to onActivityResult; status and location actions post requests
 * directly. Replies reach onTaskSuccess, keyed by request URL; status, location and image-upload
 * replies trigger a fresh trip-list request, whose reply rewrites the cache and rebuilds the list.
 * JobID and Location_ID are shared state that these steps read.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.Adapter.LocationAdapter;
import com.rennolin.yusen_milestone.ImgUpload.MainActivity;
import com.rennolin.yusen_milestone.JobList.Child;
import com.rennolin.yusen_milestone.JobList.Group;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.Signature.CaptureSignature;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations extends Fragment implements LocationAdapter.CallbackInterface,WebServiceListener{

    View view ;

    private LocationAdapter ExpAdapter;
    private ExpandableListView ExpandList;
    ArrayList<Group> group_list;
    ArrayList<Child> child_list;
    /**
     * JobID is the trip number read from the first "Tripsdetails" entry. Location_ID is the
     * location id saved when an action starts, so that later results and requests can be tied back
     * to it.
     */
    String JobID="",Location_ID="";
    String userProfileString;
    /**
     * Hold the values passed with the last barcode or POD callback; for POD, BarValue holds the
     * status.
     */
    String BarValue,BarCount;

    SharedPreferences.Editor edit2;
    SharedPreferences prefs;
    /**
     * The last count parsed from the product count dialog.
     */
    int inputBarcount;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Re-read the cached job details whenever the fragment resumes
    @Override
    public void onResume() {
        // prefs is assigned in onCreateView, which runs before onResume, so it is set by now. Only
        // the field is refreshed here; the list itself is rebuilt only through setAdaptervalues.
        userProfileString = prefs.getString("JobDetails", "");
        super.onResume();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Job Items");

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit2 = prefs.edit();
        view = inflater.inflate(R.layout.main_list_view, container, false);
        ExpandList = (ExpandableListView)view. findViewById(R.id.exp_list);
        // JobDetails writes this cache before its pager creates this fragment, and the trip-list
        // reply handled below rewrites it. It is an empty string if never written, which makes the
        // JSON parse fail and leaves the list without an adapter.
        userProfileString = prefs.getString("JobDetails", "");

        setAdaptervalues(userProfileString);
        ExpandableListView.OnChildClickListener listner = new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to default handling.
                return false;
            }
        };
        ExpandList.setOnChildClickListener(listner);

        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so the list does not expand or collapse the
                // group itself; the tap only enables the row's "reached" control.
                View childView = v.findViewById(R.id.reached);
                childView.setEnabled(true);
                return true;
            }
        });

        ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        ExpandList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        return view;
    }

    /**
     * Parses the trip JSON into Group and Child objects and installs a new LocationAdapter. Every
     * key read with getString, getInt or getJSONArray must be present, and numeric for getInt;
     * otherwise a JSONException stops parsing at that point.
     */
    private void setAdaptervalues(String userProfileString) {


        try {
            final JSONObject jsonObject = new JSONObject(userProfileString);

            JSONArray jobLocations = jsonObject.getJSONArray("Trips");

            JSONArray jobTripDetails = jsonObject.getJSONArray("Tripsdetails");

            // An empty "Tripsdetails" array throws here, before group_list is reassigned, so the
            // previous list (null on the first call) is what gets shown below.
            JSONObject firstJobTripDetail = jobTripDetails.getJSONObject(0);
            JobID =  firstJobTripDetail.getString("TripNo");

            // Reassigned only after JobID is read. If a later location fails to parse, group_list
            // keeps the groups already added and the adapter is still built from them: a failure
            // at the third of five locations shows two groups.
            group_list = new ArrayList<Group>();
            for(int i=0;i<jobLocations.length();i++) {
                JSONObject jsonObject1 = jobLocations.getJSONObject(i);

                // A fresh child list for each location, so groups do not share product rows.
                child_list =new ArrayList<Child>();

                Group group = new Group();
                group.setName(jsonObject1.getString("LocationName"));
                group.setLocationID(jsonObject1.getString("jobid"));
                group.setLoad(jsonObject1.getInt("load"));
                group.setUnLoad(jsonObject1.getInt("unload"));
                group.setReached(jsonObject1.getInt("reached"));
                group.setPOD(jsonObject1.getInt("pod"));
                group.setStart(jsonObject1.getInt("tripstart"));
                group.setTripStatus(jsonObject1.getInt("TripStatus"));
                group.setBarcodeStatus(jsonObject1.getInt("location"));
                group.setLineNo(jsonObject1.getString("TripDetailStatus"));
                group.setProductLat(jsonObject1.getString("latitude"));
                group.setProductLong(jsonObject1.getString("longitude"));
                group.setBarcodeCount(jsonObject1.getString("TripNo"));
                group.setAddress(jsonObject1.getString("CustomerAddress"));
                group.setAddress2(jsonObject1.getString("PickupLocationName"));
                JSONArray jobProductDetails;

                jobProductDetails = jsonObject1.getJSONArray("TripsList");

                for(int j=0;j<jobProductDetails.length();j++){

                    Child child = new Child();
                    JSONObject jsonObject2 = jobProductDetails.getJSONObject(j);
                    // Every text field of the child is filled from the row's "DriverName" value;
                    // only the trip id comes from "TripNo".
                    child.setCoils_type(jsonObject2.getString("DriverName"));
                    child.setOrder_qty(jsonObject2.getString("DriverName"));
                    child.setNet_weight(jsonObject2.getString("DriverName"));
                    child.setGross_weight(jsonObject2.getString("DriverName"));
                    child.setProductLineNo(jsonObject2.getString("DriverName"));
                    child.setProductLotNo(jsonObject2.getString("DriverName"));
                    child.setProductLocCode(jsonObject2.getString("DriverName"));
                    child.setProductJobTripID(jsonObject2.getString("TripNo"));

                    child_list.add(child);

                }
                group.setItems(child_list);
                group_list.add(group);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only when parsing failed before the first assignment; then no adapter is set and
        // the list stays empty.
        if(group_list != null) {
            ExpAdapter = new LocationAdapter(getActivity(), group_list,JobID);

            // Register this fragment to receive the adapter's callbacks
            ExpAdapter.setCallbackListener(this);
            ExpandList.setAdapter(ExpAdapter);
            ExpAdapter.notifyDataSetChanged();
        }
    }

    //////Callbacks //////////////////////

    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Barcode and
     * POD both use BARCODE and launch the same activity.
     */
    public static final int BARCODE = 2;

    @Override
    public void onHandleSelection(int pos, String locId, ArrayList<Child> productList,String address,String address2) {


        Location_ID = locId;
        Intent i = new Intent(getActivity(), CaptureSignature.class);
        Bundle bundle = new Bundle();
        bundle.putString("Address",address);
        bundle.putString("Address2",address2);
        bundle.putParcelableArrayList("childItems", productList);
        i.putExtras(bundle);

        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with SIGNATURE_ACTIVITY.
        startActivityForResult(i, SIGNATURE_ACTIVITY);
    }

    @Override
    public void onHandleStatusUpdate(String statusText, String jobId) {
        performStatusUpdateSvc(statusText, jobId);
    }

    @Override
    public void onHandleLocationUpdate(String jobId, String latitude, String longitude) {
            // Only the job id is forwarded; the coordinates sent come from SessionManager, not
            // from the latitude and longitude arguments.
            performlocUpdateSvc(jobId);
    }

    @Override
    public void onHandleBarcode(String barVal, String barCount, String locid) {

       BarValue = barVal;
        BarCount = barCount;
        // Each launch overwrites Location_ID, so if two launches happen before a result returns,
        // that result is tied to the later location.
        Location_ID = locid;
        Intent j = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(j, BARCODE);
    }
    @Override
    public void onHandlePOD(String status,String locid) {
        // POD reuses BarValue for its status and the BARCODE request code, so its result takes the
        // same upload path as a barcode scan.
        BarValue = status;
        Location_ID = locid;
        Intent j = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(j, BARCODE);
    }
    ////////////Activity Results////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    String status = b.getString("status");
                    String ImageFileName = b.getString("ImageFile");
                    if (ImageFileName != null) {
                        if (status.equalsIgnoreCase("done")) {
                        } else if (status.equalsIgnoreCase("ScanDone")) {
                        }
                    }
                }
                break;
            case BARCODE:
                 if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    String ScanStatus  = b.getString("Status");
                    String image_datafile  = b.getString("ImageFile");
                     // The location and trip ids are taken from the fields when the result
                     // arrives, not captured at launch.
                     String ID = Location_ID;
                     String jobid=JobID;
                     String driverId = SessionManager.getUserID();
                    if(image_datafile != null)
                    {
                        // Uploads only when an image file name came back and the returned status
                        // equals "6", compared ignoring case; any other status is dropped.
                        if (ScanStatus.equalsIgnoreCase("6")) {

                            performImageUploadSvc(ScanStatus,image_datafile,ID,jobid,driverId);
                        }
                    }

                }
        }
    }


    //////////    ///////////////

    private void showBarCodeAlertDialog(){

        // A one-button message dialog; OK just cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Invalid BarCode");

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        builder.show();

    }

    private void showBarCodeCountDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Product Count");

        // Set up the input
        final EditText input = new EditText(getActivity());
        // TYPE_CLASS_PHONE shows a phone-style keypad for the count.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String inputCont = input.getText().toString();
                // Empty input leaves inputBarcount at its previous value.
                if(inputCont.equals("")) {
                }
                else{
                    inputBarcount = Integer.parseInt(inputCont);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    //////////////WebService///////////

    private void performImageUploadSvc(String status,String imageFile,final String id,String jobid,String driverId){

        try {

            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("Status", status);
            postParam.put("ImageFile", imageFile);
            // TripNo is taken from the JobID field parsed out of the cached trip JSON.
            postParam.put("TripNo", JobID);
            postParam.put("jobid", id);
            postParam.put("DriverId", SessionManager.getUserID());

            WebServiceCall mWebServiceCall = new WebServiceCall(getActivity());
            mWebServiceCall.setWebServiceListener(this);
            mWebServiceCall.callStringRequest("https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/SetStatusForTrip", Request.Method.POST, postParam);

            SharedPreferences isSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The four cached image entries are removed right after the request is queued, before
            // its reply arrives; commit writes each removal synchronously.
            isSharedPreferences.edit().remove("image_data1").commit();
            isSharedPreferences.edit().remove("image_data2").commit();
            isSharedPreferences.edit().remove("image_data3").commit();
            isSharedPreferences.edit().remove("image_data4").commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performlocUpdateSvc(String ID) {
        try {
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("jobid", ID);
            // The coordinates are the last ones held by SessionManager.
            postParam.put("Latitude",SessionManager.getLat());
            postParam.put("Longitude",SessionManager.getLng());
            postParam.put("DriverId", SessionManager.getUserID());

            WebServiceCall mWebServiceCall = new WebServiceCall(getActivity());
            mWebServiceCall.setWebServiceListener(this);
            mWebServiceCall.callStringRequest("https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/SetLocationUpdate", Request.Method.POST, postParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests the trip list for JobID. Its reply goes to the trip-list case in onTaskSuccess,
     * which rebuilds the list without sending another request, so the refresh does not repeat.
     */
    private void performRefreshSvc() {
        try {
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("TripNo", JobID);
            postParam.put("DriverId", SessionManager.getUserID());

            WebServiceCall mWebServiceCall = new WebServiceCall(getActivity());
            mWebServiceCall.setWebServiceListener(this);
            mWebServiceCall.callStringRequest("https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/GetTripList", Request.Method.POST, postParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performStatusUpdateSvc(String status,String jobId) {
        try {
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("Status", status);
            postParam.put("jobid", jobId);
            postParam.put("DriverId", SessionManager.getUserID());
            // TripNo comes from JobID, so JobID must have been parsed from the cache before any
            // status update.
            postParam.put("TripNo", JobID);

            WebServiceCall mWebServiceCall = new WebServiceCall(getActivity());
            mWebServiceCall.setWebServiceListener(this);
            mWebServiceCall.callStringRequest("https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/SetStatusForTrip", Request.Method.POST, postParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskSuccess(String taskExecuted, String jsonString) {
        // taskExecuted is compared with the full request URL string, so each reply is routed by
        // the endpoint it was sent to; replies from any other endpoint fall through with no
        // action.
        switch (taskExecuted) {
            case "https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/AcceptedTrips":
                try {
                        Toast.makeText(getActivity(), "POD Submitted successfully!", Toast.LENGTH_SHORT).show();
                         // After the confirmation toast, the trip list is fetched again so the
                         // locations show their new state.
                         performRefreshSvc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/GetTripList":
                    // Rewrite the cache before rebuilding, so that later reads in onResume and on
                    // other tabs see the refreshed trip.
                    edit2.putString("JobDetails", jsonString);
                    edit2.apply();
                    setAdaptervalues(jsonString);
                break;
            // Status updates and image uploads both post to this endpoint, so either reply
            // triggers a refresh.
            case "https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/SetStatusForTrip":
                    performRefreshSvc();
                break;
                case "https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/SetLocationUpdate":
                    performRefreshSvc();
                break;
        }
    }

    /**
     * Failed requests are ignored, so the list keeps its last state.
     */
    @Override
    public void onTaskError(String taskExecuted, String errorString) {

    }

}
