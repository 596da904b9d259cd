// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps.r;

import android.os.Bundle;
import android.os.Parcelable;

public final class dw {
    // Copies all entries of from into to; either may be null.
    public static void a(Bundle from, Bundle to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }

    public static void a(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}
