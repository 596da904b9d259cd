// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps.r;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public class dx {
    public static dx a(Context context) {
        return new dx();
    }

    public dp c(IObjectWrapper activity) throws RemoteException {
        return new dp();
    }
}
