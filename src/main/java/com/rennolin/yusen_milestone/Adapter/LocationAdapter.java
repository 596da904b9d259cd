/*
 * Shows a trip's locations as an expandable list: each Group is a header row with pickup, drop and
 * DN text plus action icons, and each Child under it is a row showing its coil type. getGroupView
 * enables or dims each action icon from the group's numeric flags and forwards taps to a
 * CallbackInterface with the group's location id and a status code, while the map icon opens
 * MapNavigationActivity itself. A group whose trip status is 4 hides the linear1 and linear2
 * layouts and resets the session trip status. The host must call setCallbackListener before any
 * action icon is tapped, because the click handlers call mCallback directly.
 */
package com.rennolin.yusen_milestone.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolin.yusen_milestone.JobList.Child;
import com.rennolin.yusen_milestone.JobList.Group;
import com.rennolin.yusen_milestone.JobList.MapNavigationActivity;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;

import java.util.ArrayList;

public class LocationAdapter extends BaseExpandableListAdapter {

	long groupParentId;
	int button_position = 0;
	/**
	 * Job id passed in by the caller; it is written to SessionManager as the trip status only when
	 * the start icon is tapped.
	 */
	String jobID;
	ViewGroup parent;
	CallbackInterface mCallback;
	private Context context;
	private ArrayList<Group> groups;
	/**
	 * Implemented by the host to carry out row actions; the adapter gathers the group's ids, codes
	 * and coordinates and hands them over.
	 */
	public interface CallbackInterface {

		void onHandleSelection(int position,String LocID,ArrayList<Child> Items,String address,String address2);
		void onHandleBarcode(String LineNo,String BarcodeCount,String LocID);
		void onHandlePOD(String Status,String LocId);
		void onHandleStatusUpdate(String status,String LocId);
		void onHandleLocationUpdate(String LocID,String latitude ,String longitude);
	}

	public void setCallbackListener(CallbackInterface callbackListener) {
		this.mCallback = callbackListener;
	}

	/**
	 * Keeps the caller's list by reference; positions passed to the other methods must be valid
	 * indexes into it or into a group's item list, or the get calls throw.
	 */
	public LocationAdapter(Context context, ArrayList<Group> groups,String jobID) {
		this.context = context;
		this.groups = groups;
		this.jobID = jobID;
	}

	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<Child> chList = groups.get(groupPosition).getItems();

		return chList.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Child child = (Child) getChild(groupPosition, childPosition);

		// Inflate only when no recycled row is given; a reused row keeps its views and just gets
		// new text below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.child_item, null);
		}


		TextView coils_type = (TextView) convertView.findViewById(R.id.coils_type);
		ImageView coils_type_img = (ImageView) convertView.findViewById(R.id.coils_type_img);
		coils_type.setText(child.getCoils_type());



		return convertView;
	}



	public int getChildrenCount(int groupPosition) {

		ArrayList<Child> chList = groups.get(groupPosition).getItems();

		return chList.size();

	}

	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);

	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;

	}



	@Override
	public boolean hasStableIds() {
		return true;
	}
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
							 final ViewGroup parent) {

		final Group group = (Group) getGroup(groupPosition);


		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_item, null);
		}

		LinearLayout groupExpand = (LinearLayout) convertView.findViewById(R.id.group_expand);
		LinearLayout linear1  = (LinearLayout) convertView.findViewById(R.id.linear1);
		LinearLayout linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
		TextView pickUpView = (TextView) convertView.findViewById(R.id.group_name);
		TextView dropView = (TextView) convertView.findViewById(R.id.group_names);
		TextView dnView = (TextView) convertView.findViewById(R.id.group_namess);
		final ImageView listHeaderArrow = (ImageView) convertView.findViewById(R.id.listHeaderArrow);
		// Up arrow when expanded, down when collapsed. Example: a group whose address2 is "Depot
		// A" shows "Pick Up :- Depot A", and the DN line shows the group's barcode count.
		listHeaderArrow.setImageResource((isExpanded) ? R.drawable.up_arrow : R.drawable.down_arrow);
		pickUpView.setText("Pick Up :- "+	group.getAddress2());
		dropView.setText("Drop :- "+group.getName());
		dnView.setText("DN :- "+group.getBarcodeCount());

		final ImageView mapView = (ImageView) convertView.findViewById(R.id.map_view);
		final ImageView scanView = (ImageView) convertView.findViewById(R.id.scan_view);
		final ImageView podView = (ImageView) convertView.findViewById(R.id.pod);
		final ImageView updateLocView = (ImageView) convertView.findViewById(R.id.update_loc);
		final ImageView startView = (ImageView) convertView.findViewById(R.id.start_view);
		final ImageView reachedView = (ImageView) convertView.findViewById(R.id.reached);
		final ImageView loadedView = (ImageView) convertView.findViewById(R.id.loaded);
		final ImageView unloadedView = (ImageView) convertView.findViewById(R.id.unloaded);

		// Acts on the expansion state captured when the row was bound: collapse if it was open,
		// else expand with animation. parent must be the ExpandableListView, or the cast throws
		// ClassCastException.
		groupExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isExpanded){
					listHeaderArrow.setImageResource(R.drawable.up_arrow);
					((ExpandableListView) parent).collapseGroup(groupPosition);
				} else {
					listHeaderArrow.setImageResource(R.drawable.down_arrow);
					((ExpandableListView) parent).expandGroup(groupPosition,true);
				}

			}
		});
		// Trip status 4 hides both layouts and sets the session trip status to "0"; no click
		// listeners are attached to the icons in this case.
		if (group.getTripStatus() == 4){
			SessionManager.setTripStatus("0");
			linear1.setVisibility(View.GONE);
			linear2.setVisibility(View.GONE);
		}else {
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			// Each flag below follows one pattern: 0 shows the dimmed image and disables the icon,
			// and any other value shows the normal image and enables it. A disabled view does not
			// run its click listener, so a flag of 0 also blocks that action.
			if (group.getStart() == 0){
				startView.setEnabled(false);
				startView.setImageResource(R.drawable.start_tripdull);
			}else {
				startView.setEnabled(true);
				startView.setImageResource(R.drawable.start_trip);
			}

			if (group.getReached() == 0){
				reachedView.setImageResource(R.drawable.reacheddull);
				reachedView.setEnabled(false);
			}else {
				reachedView.setImageResource(R.drawable.reached);
				reachedView.setEnabled(true);
			}

			if (group.getLoad() == 0){
				loadedView.setImageResource(R.drawable.loadeddull);
				loadedView.setEnabled(false);
			} else {
				loadedView.setImageResource(R.drawable.loaded);
				loadedView.setEnabled(true);
			}

			if (group.getUnLoad() == 0){
				unloadedView.setImageResource(R.drawable.unloaddull);
				unloadedView.setEnabled(false);
			}else {
				unloadedView.setImageResource(R.drawable.unload);
				unloadedView.setEnabled(true);
			}

			if (group.getPOD() == 0){
				podView.setImageResource(R.drawable.signdull);
				podView.setEnabled(false);
			}else {
				podView.setImageResource(R.drawable.sign);
				podView.setEnabled(true);
			}

			// The location-update icon is driven by the barcode status flag rather than a flag of
			// its own.
			if (group.getBarcodeStatus() == 0){
				updateLocView.setImageResource(R.drawable.barscandull);
				updateLocView.setEnabled(false);
			} else {
				updateLocView.setImageResource(R.drawable.loc_update);
				updateLocView.setEnabled(true);
			}

			// Forwards the group's line number, barcode count and location id for scanning.
			scanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onHandleBarcode(group.getLineNo(),group.getBarcodeCount(),group.getLocationID());
				}
			});

			// Status codes sent per location: start "3", reached "4", loaded "1", unloaded "5".
			// Proof of delivery sends "6" through onHandlePOD.
			startView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The session trip status and the cleared image entries are set before the
					// callback runs, so the host already sees them when it handles status "3".
					SessionManager.setTripStatus(jobID);

					SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor1.putString("image_data1", "");
					editor1.putString("image_data2", "");
					editor1.putString("image_data3", "");
					editor1.apply();
					mCallback.onHandleStatusUpdate("3",group.getLocationID());
				}
			});

			updateLocView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the group's stored product coordinates as strings, unparsed.
					mCallback.onHandleLocationUpdate(group.getLocationID(),group.getProductLat(),group.getProductLong());
				}
			});

			scanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onHandleBarcode(group.getLineNo(),group.getBarcodeCount(),group.getLocationID());
				}
			});

			mapView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent in = new Intent(context, MapNavigationActivity.class);
					Bundle bundle = new Bundle();
					// parseDouble throws on a null or non-numeric coordinate, and nothing here
					// catches it. FLAG_ACTIVITY_NEW_TASK is needed when context is not an
					// Activity, since starting an activity from such a context requires it.
					bundle.putDouble("Lat", Double.parseDouble(group.getProductLat()));
					bundle.putDouble("Long", Double.parseDouble(group.getProductLong()));
					in.putExtras(bundle);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
				}
			});

			podView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onHandlePOD("6",group.getLocationID());
				}
			});

			reachedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onHandleStatusUpdate("4",group.getLocationID());
					Toast.makeText(context,"Invalid Location",Toast.LENGTH_SHORT).show();
				}
			});

			loadedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onHandleStatusUpdate("1",group.getLocationID());
				}
			});

			unloadedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCallback.onHandleStatusUpdate("5",group.getLocationID());
				}
			});
		}



		return convertView;

	}



}
