/*
 * Fetches one trip's details for the signed-in driver and shows them as three tabs (summary,
 * locations, map) in a ViewPager. onCreateView reads the trip number from default shared
 * preferences and posts it with the driver id. The reply arrives in onTaskSuccess, which caches
 * the raw JSON under "JobDetails" and only then builds the pager and tabs. Every tab fragment
 * receives the same JSON as a "jobListJson" argument, and the locations tab also reads the cached
 * copy, so caching must come before pager setup.
 */
package com.rennolin.yusen_milestone.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobDetails extends Fragment implements WebServiceListener{

    View view ;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Icons indexed by tab position; their order must match the order in which setupViewPager adds
     * the fragments.
     */
    private int[] tabIcons = {
            R.drawable.a_1,
            R.drawable.a_2,
            R.drawable.a_3
    };
    int ListPosition;
    SharedPreferences prefs;
    SharedPreferences.Editor edit2;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Job Items");
        view = inflater.inflate(R.layout.tabmain, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit2 = prefs.edit();
        // The position is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException here and view creation fails.
        ListPosition      = Integer.parseInt(prefs.getString("ListPosition", "0"));
        // Empty string when no trip number has been stored; it is still sent as TripNo.
        String JobId      = prefs.getString("jobid_trip", "");
        // The pager is not set up here but when the reply reaches onTaskSuccess, so the returned
        // view has no pages until then.
        performTripListSvc(JobId);
        return view;
    }


    private void performTripListSvc(String jobId) {
            try {
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put("TripNo", jobId);
                postParam.put("DriverId", SessionManager.getUserID());

                WebServiceCall mWebServiceCall = new WebServiceCall(getActivity());
                mWebServiceCall.setWebServiceListener(this);
                mWebServiceCall.callStringRequest("https://203.0.113.10/Application/ExampleAPI/api/DriverLogin/GetTripList", Request.Method.POST, postParam);

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onTaskSuccess(String taskExecuted, String jsonString) {
        try {

            // Cache the reply before building the pager, because the tab fragments created below
            // read "JobDetails" from preferences; apply updates the in-memory copy at once even
            // though the disk write is deferred.
            edit2.putString("JobDetails", jsonString);
            edit2.apply();
            // Malformed JSON throws here after the string has already been cached, and the catch
            // below leaves the pager and tabs unbuilt.
            final JSONObject jsonObject = new JSONObject(jsonString);

                viewPager = (ViewPager)view. findViewById(R.id.viewpager1);
                setupViewPager(viewPager, jsonObject);

                tabLayout = (TabLayout)view. findViewById(R.id.tabs1);
                // Tabs must be linked after the adapter is set, because setupWithViewPager creates
                // one tab per adapter page, and setupTabIcons then indexes those tabs.
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With an empty body, a failed request leaves the pager with no pages and no tabs.
     */
    @Override
    public void onTaskError(String taskExecuted, String errorString) {

    }

    private void setupTabIcons() {
        // Assumes exactly three tabs exist; getTabAt returns null for a missing position, which
        // would throw here.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    private void setupViewPager(ViewPager viewPager, JSONObject jsonObject) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new TripSummary(), getResources().getString(R.string.trip_summary), jsonObject);
        adapter.addFrag(new Locations(), getResources().getString(R.string.location), jsonObject);
        adapter.addFrag(new MapView(), getResources().getString(R.string.map), jsonObject);
        viewPager.setAdapter(adapter);
    }


    /**
     * Holds the pager fragments and their titles in two parallel lists indexed by page position,
     * plus the JSON handed to every page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private JSONObject jsonObject = new JSONObject();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }



        @Override
        public Fragment getItem(int position) {
            // Returns the instance that addFrag stored rather than a new one, after attaching the
            // JSON to it as arguments.
            Fragment currentFragment = mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putString("jobListJson", jsonObject.toString());
            currentFragment.setArguments(args);

            return currentFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title, JSONObject jsonObject) {
            mFragmentList.add(fragment);
            // Each call replaces the stored object; setupViewPager passes the same object three
            // times, so every page gets that one JSON.
            this.jsonObject = jsonObject;
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
