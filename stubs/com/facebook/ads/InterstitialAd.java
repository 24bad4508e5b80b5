// Stand-in for the Facebook Audience Network SDK's InterstitialAd. There is no ad server here, so
// a load never completes and isAdLoaded stays false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void loadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Does nothing here, whereas the SDK displays the loaded ad full screen.
     */
    public void show() {
    }

    public void destroy() {
    }
}
