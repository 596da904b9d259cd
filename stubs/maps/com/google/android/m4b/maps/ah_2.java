// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps;

public class ah_2 {
    private final OnStreetViewPanoramaReadyCallback callback;

    public ah_2(OnStreetViewPanoramaReadyCallback callback) {
        this.callback = callback;
    }

    public void a(StreetViewPanoramaOptions options) {
        callback.onStreetViewPanoramaReady(options);
    }
}
