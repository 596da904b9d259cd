/*
 * Decides at launch whether to show the login form, then logs a driver in. onCreate checks
 * "pref_previously_started" and goes straight to openHome when it is set. Otherwise the login
 * button runs performLoginSvc, which posts the mobile number and password to Constats.url1.
 * onTaskSuccess, called back through WebServiceListener, stores the session and driver details and
 * sets the flag, so the next launch skips the form.
 */
package com.rennolin.yusen_milestone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.Utils.ConnectionUtils;
import com.rennolin.yusen_milestone.Utils.Constats;
import com.rennolin.yusen_milestone.websvc.SessionManager;
import com.rennolin.yusen_milestone.websvc.WebServiceCall;
import com.rennolin.yusen_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Launcher: a driver who logged in before goes straight to HomeActivity; otherwise the mobile
 * number and password are checked by GetDriverLoginDetail.
 */
public class LogInForm extends AppCompatActivity implements WebServiceListener {

    EditText mobile, password;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // HomeActivity's logout sets this back to false.
        if (prefs.getBoolean("pref_previously_started", false)) {
            openHome();
            // Returning here skips setContentView, so mobile and password stay null; nothing else
            // uses them on this path.
            return;
        }
        setContentView(R.layout.activity_login);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoginSvc();
            }
        });
    }

    private void performLoginSvc() {
        // Both values are trimmed, so input of only spaces counts as empty. The same trimmed
        // number is stored in the session later.
        String mobileNo = mobile.getText().toString().trim();
        String pass = password.getText().toString().trim();
        if (mobileNo.isEmpty()) {
            mobile.setError(getString(R.string.required));
            return;
        }
        if (pass.isEmpty()) {
            password.setError(getString(R.string.required));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Constats.KEY_MOBILE_NO, mobileNo);
        params.put("password", pass);
        WebServiceCall objService = new WebServiceCall(this);
        objService.setWebServiceListener(this);
        objService.callStringRequest(Constats.url1, Request.Method.POST, params);
    }

    @Override
    public void onTaskSuccess(String id, String response) {
        try {
            JSONObject jsonRoot = new JSONObject(response);
            // Any result other than "1" shows the server's "message". optString gives an empty
            // string when that key is absent.
            if (!"1".equals(jsonRoot.getString("result"))) {
                ConnectionUtils.showToast(this, jsonRoot.optString("message"));
                return;
            }
            // The mobile number is read from the field again and trimmed, matching what was sent.
            new SessionManager(this).createSession(mobile.getText().toString().trim(),
                    jsonRoot.getString(Constats.KEY_USER_ID), "0", "1");
            // getString throws on a missing key. An answer without DriverName, Email or the driver
            // type therefore leaves the flag unset and the form open, even though createSession
            // above has already run.
            prefs.edit()
                    .putString("username", jsonRoot.getString("DriverName"))
                    .putString("email", jsonRoot.getString("Email"))
                    .putString(Constats.KEY_DriverType, jsonRoot.getString(Constats.KEY_DriverType))
                    .putBoolean("pref_previously_started", true)
                    .commit();
            openHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskError(String id, String response) {
        // Shows the error text exactly as WebServiceCall passes it.
        ConnectionUtils.showToast(this, response);
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the login screen from the back stack, so Back from HomeActivity does
        // not return to it.
        finish();
    }
}
