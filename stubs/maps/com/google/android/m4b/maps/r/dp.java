// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps.r;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.m4b.maps.StreetViewPanoramaOptions;
import com.google.android.m4b.maps.ah_2;

// Panorama delegate; records the last lifecycle call in state.
public class dp {
    public static dp last;

    public String state;
    private StreetViewPanoramaOptions options;
    private View view;

    public dp() {
        last = this;
    }

    public View getView() {
        return view;
    }

    public void a(IObjectWrapper activity, StreetViewPanoramaOptions options, Bundle extras)
            throws RemoteException {
    }

    public void a(Bundle extras) throws RemoteException {
        if (extras != null && extras.containsKey("StreetViewPanoramaOptions")) {
            options = extras.getParcelable("StreetViewPanoramaOptions");
        }
        state = "created";
    }

    public IObjectWrapper a(IObjectWrapper inflater, IObjectWrapper container, Bundle extras)
            throws RemoteException {
        Context context = ((LayoutInflater) ObjectWrapper.unwrap(inflater)).getContext();
        view = new View(context);
        return ObjectWrapper.wrap(view);
    }

    public void h() throws RemoteException {
        state = "started";
    }

    public void b() throws RemoteException {
        state = "resumed";
    }

    public void c() throws RemoteException {
        state = "paused";
    }

    public void i() throws RemoteException {
        state = "stopped";
    }

    public void d() throws RemoteException {
        state = "view destroyed";
    }

    public void e() throws RemoteException {
        state = "destroyed";
    }

    public void f() throws RemoteException {
    }

    public void b(Bundle extras) throws RemoteException {
    }

    public void a(ah_2 callback) throws RemoteException {
        callback.a(options);
    }
}
