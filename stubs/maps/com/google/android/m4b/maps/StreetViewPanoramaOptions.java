// Stand-in for the unavailable maps SDK.
package com.google.android.m4b.maps;

import android.os.Parcel;
import android.os.Parcelable;

public class StreetViewPanoramaOptions implements Parcelable {
    public static final Creator<StreetViewPanoramaOptions> CREATOR =
            new Creator<StreetViewPanoramaOptions>() {
                // Ignores the parcel and returns empty options, so no settings survive a round
                // trip, unlike the SDK class.
                public StreetViewPanoramaOptions createFromParcel(Parcel in) {
                    return new StreetViewPanoramaOptions();
                }

                public StreetViewPanoramaOptions[] newArray(int size) {
                    return new StreetViewPanoramaOptions[size];
                }
            };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
