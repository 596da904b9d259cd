/*
 * Feeds a list view with one row per job from parallel arrays indexed by the same position, and
 * turns each row's accept button into a POST that sends status "2" for that job. A click first
 * saves the row position in the default shared preferences, then performAcceptSvc builds the form
 * parameters and starts the request with this adapter as its listener. When the reply arrives,
 * onTaskSuccess parses it as JSON and, on status "1", replaces the main fragment container with
 * DefaultFragment.
 */
package com.rennolin.yusen_milestone.Adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.Fragment.CompletedFragment;
import com.rennolin.yusen_milestone.Fragment.DefaultFragment;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONObject;

public class CompletedAdapter extends BaseAdapter implements WebServiceListener {
	String[] jobIds;
	String[] deliveryNumbers;
	String[] deliveryLocations;
	String[] customerNames;
	String[] shipmentNumbers;
	String[] statuses;
	String[] dnNumbers;
	int[] selectionIndexes;
	String selectedItem;
	LayoutInflater inflater;
	CompletedFragment parentFragment;

	public class Holder {
		TextView job_id;
		TextView customer_name;
		TextView delivery_number;
		TextView delivery_location;
		TextView shipment_number;
		TextView DN;
		TextView date,time;
		Button accept;
	}

	/**
	 * Stores the caller's arrays by reference; all must be at least as long as jobIds, since
	 * getCount uses its length and getView reads each at the same index.
	 */
	public CompletedAdapter(CompletedFragment parentFragment, String[] jobIds, String[] deliveryNumbers, String[] deliveryLocations, String[] customerNames, String[] shipmentNumbers, String[] statuses,  String[] dnNumbers){
		this.parentFragment = parentFragment;
		this.jobIds = jobIds;
		this.deliveryNumbers = deliveryNumbers;
		this.deliveryLocations = deliveryLocations;
		this.customerNames = customerNames;
		this.shipmentNumbers = shipmentNumbers;
		this.statuses = statuses;
		this.dnNumbers = dnNumbers;
		inflater = LayoutInflater.from(parentFragment.getActivity());

	}

	@Override
	public int getCount() {
		return jobIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder mHolder;
		if(view == null) {
			mHolder = new Holder();
			view = inflater.inflate(R.layout.completed_adapter, null);
			view.setTag(mHolder);
		}
		else{
			mHolder = (Holder)view.getTag();
		}
		mHolder.job_id = (TextView)view.findViewById(R.id.job_id);
		mHolder.customer_name = (TextView)view.findViewById(R.id.customer_name);
		mHolder.delivery_number = (TextView)view.findViewById(R.id.delivery_number);
		mHolder.delivery_location = (TextView)view.findViewById(R.id.delivery_location);
		mHolder.DN = (TextView)view.findViewById(R.id.DN);
		mHolder.date = (TextView)view.findViewById(R.id.date);
		mHolder.time = (TextView)view.findViewById(R.id.time);
		mHolder.accept = (Button)view.findViewById(R.id.accept);

		mHolder.job_id.setText(jobIds[position]);
		mHolder.customer_name.setText(customerNames[position]);
		mHolder.delivery_number.setText(deliveryNumbers[position]);
		// The delivery_location view is filled from statuses, so this row shows the job's status
		// text in that place.
		mHolder.delivery_location.setText(statuses[position]);
		mHolder.DN.setText(dnNumbers[position]);

		// Re-set on each bind so a recycled row's button acts on the position it now shows.
		mHolder.accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // commit writes synchronously, so ListPosition (the position as text, e.g. "3" for
			    // the fourth row) is saved before the request starts.
			    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(parentFragment.getActivity()).edit();
                editor.putString("ListPosition", String.valueOf(position));
                editor.commit();
				performAcceptSvc("2",position);
			}
		});


		return view;
	}

	/**
	 * Sends status, jobid_trip and DriverId as POST parameters; for Position 3 that is jobIds[3]
	 * with the given Status. Any exception while building or starting the call is caught and
	 * printed here.
	 */
	private void performAcceptSvc(String Status,int Position){
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("status", Status);
			params.put("jobid_trip", jobIds[Position]);
			params.put("DriverId", SessionManager.getUserID());

			WebServiceCall webServiceCall = new WebServiceCall(parentFragment.getActivity());
			webServiceCall.setWebServiceListener(this);
			webServiceCall.callStringRequest("https://203.0.113.10/Application/DeliveryAPI/api/DriverLogin/SetTripAccepted", Request.Method.POST, params);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskSuccess(String endpoindUrl, String result) {
		try {

			// Throws if the reply is not JSON or has no status key, and the catch logs it. Only
			// "1" changes the screen, and that replacement adds no back-stack entry.
			JSONObject jsonObject = new JSONObject(result);
			String jStatus = jsonObject.getString("status");
			FragmentManager fragmentManager = parentFragment.getActivity().getSupportFragmentManager();
			if(jStatus.equals("1")){
				Fragment defaultFragment = new DefaultFragment();
				fragmentManager.beginTransaction().replace(R.id.main_fragment_container, defaultFragment).commit();
			}


		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskError(String endpoindUrl, String errorMessage) {

	}
}
