// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    /**
     * The body is empty, so nothing is set up here, whereas the maps SDK's initializer prepares
     * its maps classes for use.
     */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
