/*
 * Owns one native banner ad at a time for a screen's container. The constructor requests one at
 * once, refresh replaces it and destroyAd releases it. The load callback leads to showAd, which
 * inflates the banner layout into the container and registers it for clicks. On a load error
 * nothing happens, and the container keeps whatever state it had.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.velvirix.cricketapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a native banner ad for one screen and shows it in the screen's ad container once it has
 * loaded. The container stays hidden until then.
 */
public class BannerAdController {

    private Activity activity;
    private Resources resources;
    private ViewGroup adContainer;
    /**
     * The ad currently owned; null after destroyAd until the next refresh.
     */
    private NativeBannerAd bannerAd;

    public BannerAdController(Activity activity, Resources resources, View adContainer) {
        this.activity = activity;
        this.resources = resources;
        this.adContainer = (ViewGroup) adContainer;
        refresh();
    }

    /**
     * Drops the current ad and requests a new one.
     */
    public void refresh() {
        // The old ad is released first, so only one ad is ever loading or registered for this
        // container.
        destroyAd();
        bannerAd = new NativeBannerAd(activity, resources.getString(R.string.FB_NATIVE_BANNER_PLACEMENT_ID));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A callback from an ad that a later refresh has already replaced is ignored, so
                // only the newest ad reaches showAd.
                if (ad == bannerAd) {
                    showAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }
        });
        bannerAd.loadAd();
    }

    public void destroyAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            // Clearing the field makes a second destroyAd a no-op and makes the listener's
            // identity check fail for the released ad.
            bannerAd = null;
        }
    }

    private void showAd() {
        // The view is inflated with the container as parent for its layout params but not
        // attached, then swapped in for whatever was shown before.
        View adView = LayoutInflater.from(activity).inflate(R.layout.native_banner_ad_unit, adContainer, false);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        ((TextView) adView.findViewById(R.id.native_ad_title)).setText(bannerAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(bannerAd.getAdSocialContext());
        ((TextView) adView.findViewById(R.id.native_ad_sponsored_label)).setText(bannerAd.getSponsoredTranslation());
        Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        callToAction.setText(bannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so the banner keeps its size when there is no call
        // to action.
        callToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToAction);
        // Only the call-to-action button is passed as clickable; the icon view is handed over for
        // the ad's icon.
        bannerAd.registerViewForInteraction(adView, adView.findViewById(R.id.native_icon_view), clickableViews);
        adContainer.setVisibility(View.VISIBLE);
    }
}
