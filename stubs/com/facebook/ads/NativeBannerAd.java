// Stand-in for the Facebook Audience Network SDK's NativeBannerAd. There is no ad server here, so
// loadAd never reports a loaded ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAd {
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The stored listener is never called, so neither onAdLoaded nor onError ever arrives.
     */
    public void loadAd() {
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        registerViewForInteraction(view, null, iconView, clickableViews);
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }
}
