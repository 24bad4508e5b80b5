/*
 * Holds a native banner ad alongside a flag reporting whether it has loaded, which starts false.
 */
package app.model;

import com.facebook.ads.NativeBannerAd;

public class BannerAdHolder {

    private NativeBannerAd ad;
    private boolean loaded = false;

    public NativeBannerAd getAd() {
        return ad;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
