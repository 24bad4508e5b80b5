/*
 * Renders an already loaded native ad into a container. Each bindNativeAd replaces the container's
 * content with a fresh native_ad_unit view, fills its text fields and the ad choices icon, and
 * registers the title and call-to-action as clickable. It then makes the container visible,
 * optionally with the themed background. The padding is worked out once, in the constructor, from
 * the screen width.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.velvirix.cricketapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills an ad container with a loaded native ad. With themedBackground the container takes the
 * theme's bg_native background.
 */
public class NativeAdViewHolder {

    private Activity activity;
    private Resources resources;
    private ViewGroup adContainer;
    /**
     * Fixed in the constructor and applied to all four sides of every bound ad view.
     */
    private int padding;
    private boolean themedBackground;

    public NativeAdViewHolder(Activity activity, Resources resources, View adContainer, int screenWidth, int screenHeight, boolean themedBackground) {
        this.activity = activity;
        this.resources = resources;
        this.adContainer = (ViewGroup) adContainer;
        this.themedBackground = themedBackground;
        // With width 1080 the ad gets 33 px of padding.
        padding = (int) (3.125 * screenWidth / 100);
    }

    public void bindNativeAd(NativeAd nativeAd) {
        // Detaches the ad from any view it was registered with before, because each bind registers
        // it again with a newly inflated view.
        nativeAd.unregisterView();
        LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setPadding(padding, padding, padding, padding);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is built for this ad and put first in its container after any earlier
        // one is removed, so rebinding never stacks two icons.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, null);
        adOptionsView.setIconColor(resources.getColor(R.color.colortextwhitelight));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView title = adView.findViewById(R.id.native_ad_title);
        title.setText(nativeAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
        ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
        ((TextView) adView.findViewById(R.id.native_ad_sponsored_label)).setText(nativeAd.getSponsoredTranslation());
        Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        callToAction.setText(nativeAd.getAdCallToAction());
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        List<View> clickableViews = new ArrayList<>();
        // Title and call-to-action are the clickable parts; the media and icon views are passed
        // separately, for the ad's image and icon.
        clickableViews.add(title);
        clickableViews.add(callToAction);
        nativeAd.registerViewForInteraction(adView, adView.findViewById(R.id.native_ad_media),
                adView.findViewById(R.id.native_ad_icon), clickableViews);
        if (themedBackground) {
            // Resolved from the current theme on each bind, so a theme change shows on the next
            // bind.
            adContainer.setBackgroundResource(AppUtils.getThemeResource(R.attr.bg_native, activity));
        }
        // The container becomes visible only here, once it holds a filled ad.
        adContainer.setVisibility(View.VISIBLE);
    }
}
