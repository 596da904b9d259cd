// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps;

public interface OnStreetViewPanoramaReadyCallback {
    // Receives the options that reached the delegate (null when none).
    void onStreetViewPanoramaReady(StreetViewPanoramaOptions options);
}
