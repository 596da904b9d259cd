/*
 * Feeds a list view with one row per job, reading each row's text from parallel arrays at the same
 * index, and turns each row's show button into navigation to a JobDetails screen. A click writes
 * the job id and a list title to the default shared preferences, clears the activity's back stack
 * and replaces the main fragment container. As a WebServiceListener it also reacts to a JSON
 * reply: a status of "1" swaps DefaultFragment into the same container.
 */
package com.rennolin.yusen_milestone.Adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Fragment.AcceptedFragment;
import com.rennolin.yusen_milestone.Fragment.DefaultFragment;
import com.rennolin.yusen_milestone.Fragment.JobDetails;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import org.json.JSONObject;

public class AcceptedAdapter extends BaseAdapter implements WebServiceListener {
	String[] jobIds;
	String[] deliveryNumbers;
	String[] deliveryLocations;
	String[] customerNames;
	String[] shipmentNumbers;
	String[] statuses;
	String[] dnNumbers;
	int[] selectionIndexes;
	String Status = "";
	String selectedItem;
	int Position=0;
	LayoutInflater inflater;
	AcceptedFragment parentFragment;

	/**
	 * Caches a row's child views; it is stored in the row's tag so a recycled row gets back the
	 * same Holder object.
	 */
	public class Holder {
		TextView job_id;
		TextView customer_name;
		TextView delivery_number;
		TextView delivery_location;
		TextView shipment_number;
		TextView DN;
		TextView date,time;
		Button show;
		Button status;
	}

	/**
	 * Keeps references to the caller's arrays, so later changes to them show on the next redraw;
	 * each array must be at least as long as jobIds, because getCount uses its length and getView
	 * indexes all of them by the same position. The fragment must be attached here, since the
	 * inflater comes from its activity.
	 */
	public AcceptedAdapter(AcceptedFragment parentFragment, String[] jobIds, String[] deliveryNumbers, String[] deliveryLocations, String[] customerNames, String[] shipmentNumbers, String[] statuses, String[] dnNumbers){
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
		// Returns the position itself, boxed as an Integer, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder mHolder;
		// A null view means no recycled row is available, so a new row is inflated and given a
		// fresh Holder; otherwise the Holder saved in its tag is reused.
		if(view == null) {
			mHolder = new Holder();
			view = inflater.inflate(R.layout.accepted_adapter, null);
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
		mHolder.status = (Button)view.findViewById(R.id.Status);
		mHolder.show = (Button)view.findViewById(R.id.show);
		mHolder.job_id.setText(jobIds[position]);
		mHolder.customer_name.setText(customerNames[position]);
		mHolder.delivery_number.setText(deliveryNumbers[position]);
		mHolder.delivery_location.setText(deliveryLocations[position]);
		mHolder.DN.setText(dnNumbers[position]);
		mHolder.status.setText(statuses[position]);

		// A new listener is set on every bind so a recycled row's button uses the position it now
		// shows.
		mHolder.show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				performViewSvc(position);
			}
		});


		return view;
	}

	/**
	 * Example: tapping row 2 stores jobIds[2] under jobid_trip and "Job Items" under ListTitle,
	 * then shows JobDetails; apply updates the in-memory preferences at once, so later reads see
	 * the values.
	 */
	private void performViewSvc(int position){
		FragmentManager fragmentManager = parentFragment.getActivity().getSupportFragmentManager();
		SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(parentFragment.getActivity()).edit();
		editor1.putString("jobid_trip", jobIds[position]);
		editor1.putString("ListTitle","Job Items");
		editor1.apply();

		Fragment defaultFragment = new JobDetails();

		FragmentTransaction fragmentTransaction = parentFragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.main_fragment_container, defaultFragment);
		fragmentTransaction.addToBackStack("DeliveryFragment");
		// The pop is queued before the commit, so the old back stack is cleared first and this
		// transaction, named "DeliveryFragment", is then added to it.
		fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentTransaction.commit();
	}

	@Override
	public void onTaskSuccess(String endpoindUrl, String result) {
		try {

			// A reply that isn't JSON or lacks a status key throws and is logged below; any status
			// other than "1" leaves the screen unchanged.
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
