// Stand-in for the Facebook Audience Network SDK's AdOptionsView: the small "ad choices" icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class AdOptionsView extends ImageView {
    /**
     * The ad and the layout are ignored and no ad choices icon is shown, unlike the SDK.
     */
    public AdOptionsView(Context context, Ad ad, NativeAdLayout adLayout) {
        super(context);
    }

    public void setIconColor(int color) {
        setColorFilter(color);
    }
}
