/*
 * Static helpers for connectivity checks, short toasts and location math. CalculateDistance
 * returns Location.distanceTo results in kilometres. getDeliveryDist compares the fix stored in
 * SessionManager against a target radius given in metres.
 */
package com.rennolin.yusen_milestone.Utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.rennolin.yusen_milestone.websvc.SessionManager;

public final class ConnectionUtils
{

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo yields null when there is no default network, so the null check has
        // to come before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showToast(Activity context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static double CalculateDistance(double start_lat, double start_lng, double dest_lat, double dest_lng)
    {
        Location startPoint = new Location("point A");
        startPoint.setLatitude(start_lat);
        startPoint.setLongitude(start_lng);

        Location endPoint = new Location("point B");
        endPoint.setLatitude(dest_lat);
        endPoint.setLongitude(dest_lng);
        float distanceInMeters = startPoint.distanceTo(endPoint);
        // distanceTo gives metres as a float, and dividing by 1000 turns that into kilometres, so
        // 1500 m returns 1.5.
        return (distanceInMeters / 1000);
    }

    public static boolean isValidLocation(Location location)
    {
        // A latitude or longitude of exactly 0 counts as no fix, so a point on the equator or the
        // prime meridian is also rejected.
        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean getDeliveryDist(double dest_lat, double dest_lng, double distanceMeters)
    {

        boolean value = false;
        double current_lat = Double.parseDouble(SessionManager.getLat());
        double current_lng = Double.parseDouble(SessionManager.getLng());
        // A stored latitude of 0, which is what an unsaved fix parses to, yields false. Otherwise
        // kilometres are scaled back to metres: 0.08 km becomes 80 m and passes a 100 m limit,
        // while exactly 100 m does not pass because the test is strict.
        if (current_lat != 0)
        {
            if (CalculateDistance(dest_lat, dest_lng, current_lat, current_lng) * 1000 < distanceMeters)
            {
                value = true;
            }
        }

        return value;
    }


}
