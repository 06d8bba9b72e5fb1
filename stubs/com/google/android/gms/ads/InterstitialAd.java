// Stand-in for the ad SDK's interstitial (not served here). There is no ad network, so no request
// ever loads an ad: isLoaded() answers false and show() has nothing to show. loadAd calls no
// listener, since the app answers a failed load with another load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        // No ad ever loads, opens or closes here, so there is nothing to tell the listener.
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "no ad network: nothing loaded for " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("InterstitialAd", "no ad loaded: nothing shown for " + adUnitId);
    }
}
