/*
 * Wraps a Volley string request. It can show a progress dialog, sends the given parameters to a
 * URL through the shared AppController queue, and reports the outcome to a single listener with
 * the URL as the id. Error types are reduced to short human-readable messages, and the dialog is
 * dismissed after either callback.
 */
package com.rennolin.yusen_milestone.websvc;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennolin.yusen_milestone.AppController;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebServiceCall
{
    private ProgressDialog pDialog;
    private WebServiceListener listener;
    /**
     * Defaults to true, so the dialog appears unless setProgress(false) is called first.
     */
    private boolean canShow = true;

    public WebServiceCall(Context mContext)
    {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("loading...");
    }

    public void setProgress(boolean show)
    {
        canShow = show;
    }

    public void setWebServiceListener(WebServiceListener mListener)
    {
        listener = mListener;
    }

    public void callStringRequest(final String url, final int method, final Map<String, String> params)
    {
        // The dialog is not shown a second time if an earlier request already has it up, and the
        // first request to complete dismisses it for all of them.
        if (!pDialog.isShowing() && canShow)
            pDialog.show();

        StringRequest postReq = new StringRequest(method, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        // Without a listener the result is dropped, but the dialog is still
                        // closed.
                        if (listener != null)
                            listener.onTaskSuccess(url, response);

                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (listener != null)
                        {
                            // No connection, timeout and server status errors each get their own
                            // message. Every other failure, such as an auth or parse error, gets
                            // the generic one.
                            if (error instanceof NoConnectionError)
                            {
                                listener.onTaskError(url, "No Internet Connection");
                            }
                            else if (error instanceof TimeoutError)
                            {
                                listener.onTaskError(url, "Slow Internet Connection");
                            }
                            else if (error instanceof ServerError)
                            {
                                listener.onTaskError(url, "Server Error. Try Again");
                            }
                            else
                            {
                                listener.onTaskError(url, "Request failed");
                            }
                        }
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley encodes these as the form body for POST and PUT requests; for GET they
                // are not sent.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {

                Map<String, String> map = new LinkedHashMap<>();
                map.put("Content-Type", "application/x-www-form-urlencoded");
                map = super.getHeaders();
                return map;
            }
        };
        // Initial timeout of 30 seconds, one retry, backoff multiplier 1. The retry's timeout
        // grows by 30 s × 1, so the second attempt waits up to 60 s.
        postReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        AppController.getInstance().addToRequestQueue(postReq);
    }
}
