/*
 * Service that keeps the latest device fix in SessionManager, where other components such as
 * LocGet read it. On creation it checks whether the GPS or network provider is enabled, then
 * connects a Google Play services client. Once connected, it seeds the values from the last known
 * location and requests high-accuracy updates every 5 seconds. onLocationChanged stores latitude,
 * longitude and a formatted GPS time for each update.
 */
package com.rennolin.yusen_milestone.websvc;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocView extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    double latitude, longitude;
    /**
     * GPS times are formatted with this pattern, in the device's default time zone, before they
     * are stored.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Location mLastLocation;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 10 * 1; // 10 seconds
    // Declaring a Location Manager
    protected LocationManager locationManager;
    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether any location provider is enabled
    boolean isGPSTrackingEnabled = false;

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private String provider_info;

    @Override
    public void onCreate()
    {
        super.onCreate();
        getLocation();
        buildGoogleApiClient();
    }

    public void getLocation()
    {
        // Only inspects provider settings and requests no location itself. The tracking flag ends
        // up true when either GPS or network is enabled.
        isGPSTrackingEnabled = false;

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // getting GPS status
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled)
        {
            isGPSTrackingEnabled = true;
        }
        else if (isNetworkEnabled)
        {
            isGPSTrackingEnabled = true;
        }
    }


    public double getLatitude()
    {
        // Stays 0 until the first fix arrives through onConnected or onLocationChanged.
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }


    public boolean isGPSTrackingEnabled()
    {
        // Checks the providers again on every call, so the result follows settings changed after
        // creation.
        getLocation();

        return isGPSTrackingEnabled;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // setLat and setLng use apply while setGpsDatetime commits, but all three update the
        // shared in-memory preferences at once, so LocGet's next read sees them.
        SessionManager.setLat(String.valueOf(this.latitude));
        SessionManager.setLng(String.valueOf(this.longitude));
        // Location.getTime is milliseconds since the epoch, wrapped in a Date so it can be
        // formatted.
        long gpstime = location.getTime();
        Date currenttime = new Date(gpstime);
        SessionManager.setGpsDatetime(sdf.format(currenttime));

    }

    synchronized void buildGoogleApiClient()
    {
        // connect is asynchronous, so location requests are made only once onConnected fires.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the connect call made in buildGoogleApiClient.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Requests updates every 5000 ms at high accuracy, with this service as the listener.
        mLocationRequest.setInterval(5000);
        LocationServices.FusedLocationApi
                .requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        // The last known location can be null, for example when no fix is cached. In that case
        // nothing is written here, and the first update supplies the values.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null)
        {
            this.latitude = mLastLocation.getLatitude();
            this.longitude = mLastLocation.getLongitude();
            SessionManager.setLat(String.valueOf(this.latitude));
            SessionManager.setLng(String.valueOf(this.longitude));
            long gpstime = mLastLocation.getTime();
            Date currenttime = new Date(gpstime);
            SessionManager.setGpsDatetime(sdf.format(currenttime));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    public void stopUsingGPS()
    {

    }

}
