/*
 * Hosts the main screen: a toolbar, a navigation drawer of menu entries, and a container whose
 * fragment is swapped when an entry is chosen. onCreate reads the saved user name, email, language
 * and driver type from default shared preferences. It then starts the two location services,
 * applies any saved language before building the titles and layout, and shows the default
 * fragment. The driver type picks both the drawer titles and the position-to-fragment mapping in
 * selectItemFragment, so the two must stay in step. Logout clears a start flag, stops both
 * services and opens the login form; changing language saves the choice and recreates the
 * activity.
 */
package com.rennolin.yusen_milestone.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.rennolin.yusen_milestone.Adapter.MenuAdapter;
import com.rennolin.yusen_milestone.Fragment.AcceptedFragment;
import com.rennolin.yusen_milestone.Fragment.CompletedFragment;
import com.rennolin.yusen_milestone.Fragment.DefaultFragment;
import com.rennolin.yusen_milestone.Fragment.LoadRestraintFragment;
import com.rennolin.yusen_milestone.Fragment.PendingFragment;
import com.rennolin.yusen_milestone.LogInForm;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.websvc.LocGet;
import com.rennolin.yusen_milestone.websvc.LocView;

import java.util.Locale;

public class HomeActivity extends AppCompatActivity {

    /**
     * Drawer entry labels, filled in onCreate with three or five strings depending on driver type,
     * and handed to MenuAdapter with ICONS, NAME, EMAIL and PROFILE.
     */
    String TITLES[];
    int ICONS[] = { R.drawable.xhdpi_action_01, R.drawable.xhdpi_action_02, R.drawable.xhdpi_action_03, R.drawable.xhdpi_action_04, R.drawable.xhdpi_action_05,  R.drawable.xhdpi_action_06, R.drawable.xhdpi_action_07, R.drawable.xhdpi_action_08 };

    /**
     * Drawer header text; onCreate replaces both with the saved username and email, which fall
     * back to empty strings when nothing is stored.
     */
    String NAME = "";
    String EMAIL = "";
    int PROFILE = R.drawable.profile3;

    private Toolbar toolbar;                              // Declaring the Toolbar Object
    RecyclerView mRecyclerView;                           // Declaring RecyclerView
    MenuAdapter mAdapter;                                 // Declaring Adapter For Recycler View
    RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linear layout manager
    DrawerLayout Drawer;                                  // Declaring DrawerLayout

    ActionBarDrawerToggle mDrawerToggle;                  // Declaring Action Bar Drawer Toggle


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Default shared preferences hold the login details, language code and driver type that
        // the rest of setup reads.
        final SharedPreferences mS=PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        Configuration configs = getBaseContext().getResources().getConfiguration();

        // Both location services are started on each onCreate, including after a recreate from a
        // language change; starting a running service only delivers another start request to it,
        // and logout in selectItemFragment stops both.
        this.startService(new Intent(HomeActivity.this, LocView.class));
        this.startService(new Intent(HomeActivity.this, LocGet.class));

        NAME = mS.getString("username","");
        EMAIL = mS.getString("email","");

        // We dont want the program to rotate
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        // LANG is written by the language dialog; an empty value means no choice was saved, so the
        // current language is kept.
        String objlang = mS.getString("LANG","");

        /* For change language from event dialog change language */
        if (!"".equals(objlang) && !configs.locale.getLanguage()
                .equals(objlang)) {
            // Runs only when a language is saved and differs from the current one, e.g. saved "th"
            // while the configuration says "en". It must come before the getString calls and
            // setContentView below so titles and layouts resolve in that language.
            Locale myLocale = new Locale(objlang);
            Locale.setDefault(myLocale);
            configs.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(configs, getBaseContext().getResources()
                    .getDisplayMetrics());
        }


        // Driver type "2" gets a three-entry menu (dashboard, load restraint job, logout); any
        // other value, including an absent one, gets five entries with pending, accepted and
        // completed jobs.
        String driverType = mS.getString("DriverType","");

        if(driverType.equals("2")){
            String titles[] = {  getResources().getString(R.string.dashboard), getResources().getString(R.string.load_restraint_job),
                    getResources().getString(R.string.logout) };
            this.TITLES = titles;
        } else{

            String titles[] = { getResources().getString(R.string.dashboard), getResources().getString(R.string.pending_job), getResources().getString(R.string.accepted_job),
                    getResources().getString(R.string.completed_job), getResources().getString(R.string.logout) };
            this.TITLES = titles;
        }

        setContentView(R.layout.activity_main);       // Setting the content of layout

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);


        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        // The list's own size does not depend on its contents, which lets RecyclerView avoid
        // relaying out the whole view when items change.
        mRecyclerView.setHasFixedSize(true);
        // TITLES is already sized for the driver type here; the click positions the adapter
        // reports are interpreted by selectItemFragment.
        mAdapter = new MenuAdapter(HomeActivity.this,TITLES,ICONS,NAME,EMAIL,PROFILE);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(HomeActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // Links the drawer to the toolbar's navigation button; both overrides only call the base
        // behavior and add nothing.
        mDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this,Drawer,toolbar,R.string.app_name,R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        Drawer.setDrawerListener(mDrawerToggle);
        // Matches the toggle's indicator to whether the drawer is currently open.
        mDrawerToggle.syncState();

        // Every drawer click goes through selectItemFragment, which swaps the fragment and then
        // closes the drawer.
        mAdapter.setOnItemClickLister(new MenuAdapter.OnItemSelecteListener() {
            @Override
            public void onItemSelected(View v, int Position) {
                selectItemFragment(Position);
            }
        });


        FragmentManager fragmentManager = getSupportFragmentManager();

        // The default fragment is shown on every creation, so after a language recreate the screen
        // returns to it whatever entry was chosen before.
        Fragment mFragment = new DefaultFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, mFragment)
                .commit();

    }

    /**
     * Re-reads DriverType so it follows the same branch as the menu built in onCreate. Cases sit
     * one past the TITLES index: for driver type 2, case 2 is load restraint job (TITLES[1]) and
     * case 3 is logout (TITLES[2]). In the other menu, cases 2 to 5 are pending, accepted,
     * completed and logout. Positions 0 and 1 both show the default fragment.
     */
    private void selectItemFragment(int position) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        final SharedPreferences mS=PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        SharedPreferences.Editor editor= mS.edit();

        String driverType = mS.getString("DriverType","");

        if(driverType.equals("2")) {

            switch (position) {
                case 0:
                    Fragment mFragment = new DefaultFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, mFragment)
                            .commit();

                    break;
                case 1:
                    Fragment fragment = new DefaultFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, fragment)
                            .commit();
                    break;
                case 2:

                    // ListTitle and ListPosition are saved before the fragment is created; apply
                    // updates the in-memory preferences at once, so later reads in this process
                    // see them. Load restraint uses code "3".
                    editor.putString("ListTitle",getResources().getString(R.string.load_restraint_job));
                    editor.putString("ListPosition", "3");
                    editor.apply();

                    Fragment fragment1 = new LoadRestraintFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, fragment1)
                            .commit();
                    break;
                case 3:                                                                         // Logout, then falls through to the title reset
                    // Resets pref_previously_started, stops the two services started in onCreate,
                    // opens LogInForm and finishes this activity so back does not return here.
                    editor.putBoolean("pref_previously_started",false);
                    editor.apply();
                    editor.commit();
                    stopService(new Intent(HomeActivity.this, LocView.class));
                    stopService(new Intent(HomeActivity.this, LocGet.class));
                    Intent intent = new Intent(HomeActivity.this, LogInForm.class);
                    startActivity(intent);
                    HomeActivity.this.finish();

                // Reached by any unmatched position and by the logout case falling through, so the
                // title is set even on a finishing activity.
                default:
                    getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));

            }

        } else{

            switch (position) {
                case 0:
                    Fragment mFragment = new DefaultFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, mFragment)
                            .commit();

                    break;
                case 1:
                    Fragment fragment = new DefaultFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, fragment)
                            .commit();
                    break;
                case 2:

                    // Pending, accepted and completed jobs store codes "1", "2" and "4" with their
                    // titles before showing their own fragment.
                    editor.putString("ListTitle",getResources().getString(R.string.pending_job));
                    editor.putString("ListPosition", "1");
                    editor.apply();

                    Fragment fragment1 = new PendingFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, fragment1)
                            .commit();
                    break;
                case 3:
                    editor.putString("ListTitle",getResources().getString(R.string.accepted_job));
                    editor.putString("ListPosition", "2");
                    editor.apply();

                    Fragment fragment2 = new AcceptedFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, fragment2)
                            .commit();
                    break;
                case 4:
                    editor.putString("ListTitle",getResources().getString(R.string.completed_job));
                    editor.putString("ListPosition", "4");
                    editor.apply();
                    Fragment fragment3 = new CompletedFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.main_fragment_container, fragment3)
                            .commit();
                    break;
                case 5:        // Logout, then falls through to the title reset

                    // Same logout steps as the driver type 2 branch, reached at position 5 because
                    // this menu has two more entries.
                    editor.putBoolean("pref_previously_started",false);
                    editor.apply();
                    editor.commit();
                    stopService(new Intent(HomeActivity.this, LocView.class));
                    stopService(new Intent(HomeActivity.this, LocGet.class));
                    Intent intent = new Intent(HomeActivity.this, LogInForm.class);
                    startActivity(intent);
                    HomeActivity.this.finish();

                default:
                    getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));

            }

        }

        // Runs after every choice, logout included, when the activity is already finishing.
        Drawer.closeDrawers();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The language item opens the chooser; any other item goes to the base class.
            case R.id.action_change_language:
                showChangeLangDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /* Dialog function: Change language */
    public void showChangeLangDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        // Inflated with a null parent because the dialog supplies the container for the view.
        final View dialogView = inflater.inflate(R.layout.language_dialog, null);

        dialogBuilder.setView(dialogView);
        final Spinner spinner1 = (Spinner) dialogView.findViewById(R.id.spinner1);


        dialogBuilder.setTitle("Change Language");
        dialogBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Spinner position picks the code: 0 is "en", 1 "th", 2 "ar", and any other
                // position, including no selection (-1), falls back to "en". Each is saved with
                // commit, a synchronous write, before setLangRecreate, so the recreated activity's
                // onCreate reads the new LANG.
                switch (spinner1.getSelectedItemPosition()) {
                    case 0:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "en")
                                .commit();
                        setLangRecreate("en");
                        break;
                    case 1:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "th")
                                .commit();
                        setLangRecreate("th");
                        break;
                    case 2:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "ar")
                                .commit();
                        setLangRecreate("ar");
                        break;
                    default:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "en")
                                .commit();
                        setLangRecreate("en");
                        break;
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond closing the dialog, so the saved language is unchanged.
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Sets the default locale and the base context's resources to the given code, then recreates
     * the activity so onCreate rebuilds titles, drawer and fragment with strings in that language.
     */
    public void setLangRecreate(String lang) {
        Configuration configs = getBaseContext().getResources().getConfiguration();
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        configs.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(configs, getBaseContext().getResources().getDisplayMetrics());
        this.recreate();
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Fragment back stack entries are popped first; only when none remain does back fall to
        // the activity's default handling.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main items appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
