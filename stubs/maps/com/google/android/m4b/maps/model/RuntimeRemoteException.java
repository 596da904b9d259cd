// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
