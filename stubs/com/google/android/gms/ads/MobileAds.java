// Stand-in for the ad SDK's entry point (not served here): there is no ad network, so initialising
// only logs the publisher id it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String publisherId) {
        Log.i("MobileAds", "initialised (stand-in, no ad network) for " + publisherId);
    }
}
