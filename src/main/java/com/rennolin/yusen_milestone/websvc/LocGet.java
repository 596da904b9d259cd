/*
 * Background service that posts the latest stored location fix to the server through
 * WebServiceCall, every 30 seconds after a 5-second start delay. Each tick reads latitude,
 * longitude and GPS time, preferring the default preferences and falling back to SessionManager,
 * where LocView writes fixes. With no network, or with a zero latitude in sendLocData, it raises a
 * persistent notification asking the driver to check connectivity instead of posting. Server
 * replies are only logged and errors are ignored, so the next tick simply sends a fresh report.
 */
package com.rennolin.yusen_milestone.websvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.Utils.ConnectionUtils;
import com.rennolin.yusen_milestone.Utils.Constats;

import java.util.HashMap;

public class LocGet extends Service implements WebServiceListener
{
    private WebServiceCall svcCall;
    SharedPreferences prefs;
    /**
     * Period between ticks: after every run, the runnable posts itself again with this delay.
     */
    private static final long LOCATION_REFRESH_TIME = 30 * 1000;
    String datetime;
    private Handler gpsHandler;
    private Runnable gpsRunnable;
    private double longitude;
    private double latitude;

    @Override
    public void onCreate()
    {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        svcCall = new WebServiceCall(this);
        svcCall.setWebServiceListener(this);
        // Keeps the progress dialog built in WebServiceCall's constructor from ever being shown by
        // this service.
        svcCall.setProgress(false);
        // Created in onCreate, this Handler is bound to the main thread's looper, so each tick and
        // the request it starts begin on that thread.
        gpsHandler = new Handler();
        long delayInMilliseconds = 5000;
        gpsRunnable = new Runnable()
        {
            @Override
            public void run()
            {

                if (ConnectionUtils.isNetworkAvailable(getBaseContext()))
                {
                    // getString returns the preference value when the key is present and
                    // SessionManager's value otherwise. A stored string that is not numeric would
                    // throw NumberFormatException here.
                    latitude = Double.parseDouble(prefs.getString(Constats.KEY_LAT,
                            SessionManager.getLat()));
                    longitude = Double.parseDouble(prefs.getString(Constats.KEY_LNG,
                            SessionManager.getLng()));
                    datetime = prefs.getString(Constats.KEY_GPS_DATETIME,
                            SessionManager.getGpsDatetime());

                    // A zero latitude means no fix yet, so nothing is sent on this tick.
                    if (latitude != 0)
                    {
                        sendLocData();
                    }
                }
                else
                {
                    long when = System.currentTimeMillis();
                    // Offline branch: builds a custom-layout notification that clear-all does not
                    // remove, and tapping it starts this service through PendingIntent.getService.
                    Notification notification = new Notification(R.drawable.desktop,
                            "Toll Notification", when);

                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    RemoteViews contentView = new RemoteViews(getPackageName(),
                            R.layout.custom_push);
                    contentView.setImageViewResource(R.id.image, R.drawable.desktop);
                    contentView.setTextViewText(R.id.title, "Toll notification");
                    contentView.setTextViewText(R.id.text, "Please check your internet and GPS connectivity");

                    notification.contentView = contentView;
                    Intent notificationIntent = new Intent(getApplicationContext(), LocGet.class);
                    notification.contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, 0);
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    // Notification id 1 is reused, so repeated offline ticks replace a single
                    // notification instead of stacking new ones.
                    notificationManager.notify(1, notification);
                }
                // The runnable is rescheduled whether or not a report was sent, which keeps the
                // 30-second loop running until onDestroy removes it.
                gpsHandler.postDelayed(this, LOCATION_REFRESH_TIME);
            }
        };

        gpsHandler.postDelayed(gpsRunnable, delayInMilliseconds);
    }

    private void sendLocData()
    {
        // Compares the text form of the latitude, so only an exact 0 takes the notification path
        // and any other value is posted.
        if (String.valueOf(latitude).equals("0.0"))
        {
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.desktop,
                    "Toll Notification", when);

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews contentView = new RemoteViews(getPackageName(),
                    R.layout.custom_push);
            contentView.setImageViewResource(R.id.image, R.drawable.desktop);
            contentView.setTextViewText(R.id.title, "Toll notification");
            contentView.setTextViewText(R.id.text, "Please check your internet and GPS connectivity");

            notification.contentView = contentView;
            Intent notificationIntent = new Intent(getApplicationContext(), LocGet.class);
            notification.contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, 0);
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notificationManager.notify(1, notification);
        }
        else
        {
            // Form fields: the coordinates as decimal strings, then the driver id and GPS time
            // from the session, and a TripNo field filled from the stored trip status.
            HashMap<String, String> map = new HashMap<>();
            map.put(Constats.KEY_LAT, String.valueOf(latitude));
            map.put(Constats.KEY_LNG, String.valueOf(longitude));
            map.put(Constats.KEY_USER_ID, SessionManager.getUserID());
            map.put(Constats.KEY_GPS_DATETIME, datetime);
            map.put(Constats.KEY_TripNo, SessionManager.getTripStatus());
            svcCall.callStringRequest(Constats.url5, Request.Method.POST, map);
        }
    }

    @Override
    public void onTaskSuccess(String id, String response)
    {

        // A success reply is only logged and changes no state.
        Log.i("Response", response);
    }

    @Override
    public void onTaskError(String id, String response)
    {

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
        // Removing the pending runnable stops the self-rescheduling loop; without this, ticks
        // would keep firing after the service is destroyed.
        gpsHandler.removeCallbacks(gpsRunnable);
    }
}
