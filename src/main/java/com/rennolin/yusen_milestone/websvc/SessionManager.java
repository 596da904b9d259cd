/*
 * Stores the driver's session and latest location fix in one private preferences file. Instance
 * methods need a Context and handle creating the login, checking it, returning user details and
 * logging out. Static getters and setters reach the same file through a preferences object opened
 * at class load from the application instance. Because both paths use the same file name, values
 * written by createSession show up through the static getters, and LocView's location writes reach
 * LocGet.
 */
package com.rennolin.yusen_milestone.websvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rennolin.yusen_milestone.AppController;
import com.rennolin.yusen_milestone.Utils.Constats;

import java.util.HashMap;

public class SessionManager {

    // Shared Preferences
    private static final String SESSION_PREF = "DriverSessionPref";
    private static final String TRIP_PREF = "TripSessionPref";
    private static final SharedPreferences mApplicationSharedPref;
    private static final SharedPreferences tripSharedPref;
    private static final String KEY_TRIP_DISTANCE = "nam_tripdist";
    private static final String KEY_IS_EXECUTED = "nam_execute";
    static {
        // Runs on the first use of the class and calls AppController.getInstance(), so the
        // application object must already exist before any static member is touched.
        mApplicationSharedPref = AppController.getInstance().getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        tripSharedPref = AppController.getInstance().getSharedPreferences(TRIP_PREF, Context.MODE_PRIVATE);
    }

    private Context context;

    // Constructor
    public SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Create login session
     */
    public void createSession(String mobile, String user_id, String trip_status, String login_status) {

        // Writes all five entries in one editor and commits synchronously, so checkLogin returns
        // true once this call returns.
        SharedPreferences.Editor editor = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Constats.KEY_LOGGED_IN, true);
        editor.putString(Constats.KEY_MOBILE_NO, mobile);
        editor.putString(Constats.KEY_USER_ID, user_id);
        editor.putString(Constats.KEY_TRIP_STATUS, trip_status);
        editor.putString(Constats.KEY_LOGIN_STATUS, login_status);
        editor.commit();
    }

    /**
     * Returns whether the driver is logged in
     */
    public boolean checkLogin() {
        // False when no session was ever created, or after clearSession.
        return context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE).getBoolean(Constats.KEY_LOGGED_IN, false);
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        SharedPreferences pref = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);

        // Only the mobile number and user id are returned; trip and login status are read through
        // their static getters.
        String mobile = pref.getString(Constats.KEY_MOBILE_NO, "");
        String user_id = pref.getString(Constats.KEY_USER_ID, "");

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(Constats.KEY_MOBILE_NO, mobile);
        user.put(Constats.KEY_USER_ID, user_id);

        return user;
    }

    /**
     * Clear session details
     */
    public void clearSession() {
        // Clears every entry in the session file, including the stored coordinates and GPS time,
        // then sends the user to the launcher.
        SharedPreferences.Editor editor = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        // The context must be an Activity: it is cast and finished after the home intent starts,
        // and any other Context type throws ClassCastException.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Closing all the Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Go to the home screen
        context.startActivity(intent);
        ((Activity) context).finish();


    }

    public static String getUserID() {
        return mApplicationSharedPref.getString(Constats.KEY_USER_ID, "");
    }

    public static void setUserID(String userID) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_USER_ID, userID);
        editor.commit();
    }

    public static String getDriverType() {
        return mApplicationSharedPref.getString(Constats.KEY_DriverType, "");
    }

    public static void setDriverType(String driverType) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_DriverType, driverType);
        editor.commit();
    }


    public static String getTripStatus() {
        // Trip status and login status both default to "0" when they were never set.
        return mApplicationSharedPref.getString(Constats.KEY_TRIP_STATUS, "0");
    }

    public static void setTripStatus(String tripStatus) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_TRIP_STATUS, tripStatus);
        editor.commit();
    }

    public static String getLoginStatus() {
        return mApplicationSharedPref.getString(Constats.KEY_LOGIN_STATUS, "0");
    }

    public static void setLoginStatus(String status) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_LOGIN_STATUS, status);
        editor.commit();
    }

    public static String getMobileNo() {
        return mApplicationSharedPref.getString(Constats.KEY_MOBILE_NO, "");
    }

    public static void setMobileNo(String mobile) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_MOBILE_NO, mobile);
        editor.commit();
    }

    public static String getLat() {
        // Coordinates default to "0.0", which parses to 0, and callers such as LocGet and
        // getDeliveryDist treat that as no fix.
        return mApplicationSharedPref.getString(Constats.KEY_LAT, "0.0");
    }

    public static void setLat(String lat) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_LAT, lat);
        // apply updates memory at once and writes to disk in the background, so frequent location
        // updates do not wait on disk I/O. The other setters commit synchronously.
        editor.apply();
    }

    public static String getLng() {
        return mApplicationSharedPref.getString(Constats.KEY_LNG, "0.0");
    }

    /**
     * Stores its argument under the longitude key.
     */
    public static void setLng(String lat) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_LNG, lat);
        editor.apply();
    }

    public static String getGpsDatetime() {
        // The default is an all-zero placeholder in the same pattern LocView uses for real times.
        return mApplicationSharedPref.getString(Constats.KEY_GPS_DATETIME, "0000-00-00 00:00:00");
    }

    public static void setGpsDatetime(String mdate) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        // Committed synchronously, unlike the coordinates, so the write reaches disk before this
        // call returns.
        editor.putString(Constats.KEY_GPS_DATETIME, mdate);
        editor.commit();
    }

}
