package com.rennolin.yusen_milestone;

import android.app.Application;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every WebServiceCall uses.
 */
public class AppController extends Application {

    // The fixed API host that the URLs name; the "server" preference, when set, replaces it.
    private static final String API_HOST = "https://203.0.113.10";

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // SessionManager reads its preferences through this instance in its static block.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return serverUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Points a URL of the API host at the "server" preference; unset, the URL stays as it is.
     */
    public String serverUrl(String url) {
        String server = PreferenceManager.getDefaultSharedPreferences(this).getString("server", "");
        return server.isEmpty() ? url : url.replace(API_HOST, server);
    }
}
