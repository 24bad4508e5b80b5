/*
 * Wraps one SharedPreferences file with typed getters and setters for first-run flags, stored
 * URLs, ad counters, partner ad flags, a web flag and a theme id. One editor is created in the
 * constructor and shared by all setters, each of which calls commit, so a write is stored
 * synchronously before the setter returns. Getters read straight from prefs with fixed defaults.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    /**
     * Public, so callers can read or write through these directly, bypassing the typed methods.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Changing a key string orphans values already stored under the old key.
     */
    private String firstTimeKey = "is_first_time";
    private String homeUrlKey = "url_home";
    private String seriesUrlKey = "url_series";
    private String newsUrlKey = "url_news";
    private String recentUrlKey = "url_recent";
    private String adRefreshClickKey = "ad_refresh_after_click";
    private String xiaomiCheckKey = "is_xiaomi_check";
    private String firstPartnerAdShownKey = "show_first_partner_ad";
    private String secondPartnerAdShownKey = "show_second_partner_ad";
    private String adClickKey = "ad_after_click";
    private String webShownKey = "show_web";
    private String themeKey = "theme";

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("COUNT_PREF", Context.MODE_APPEND);
        // Because one editor is shared, a commit also writes any edit left pending on it by direct
        // use of the public field.
        editor = prefs.edit();
    }

    /**
     * Counters default to 0; setters overwrite, so incrementing is left to callers as read, add
     * and set.
     */
    public int getAdClickCount() {
        return prefs.getInt(adClickKey, 0);
    }

    public void setAdClickCount(int count) {
        editor.putInt(adClickKey, count).commit();
    }

    /**
     * Passing null throws NullPointerException on unboxing, since putBoolean takes a primitive.
     */
    public void setFirstTime(Boolean value) {
        editor.putBoolean(firstTimeKey, value).commit();
    }

    public void setHomeUrl(String url) {
        editor.putString(homeUrlKey, url).commit();
    }

    public int getAdRefreshClickCount() {
        return prefs.getInt(adRefreshClickKey, 0);
    }

    public void setAdRefreshClickCount(int count) {
        editor.putInt(adRefreshClickKey, count).commit();
    }

    public void setXiaomiCheck(Boolean value) {
        editor.putBoolean(xiaomiCheckKey, value).commit();
    }

    public void setNewsUrl(String url) {
        editor.putString(newsUrlKey, url).commit();
    }

    /**
     * Defaults to true, so a fresh install reads as first time until false is stored.
     */
    public Boolean isFirstTime() {
        return prefs.getBoolean(firstTimeKey, true);
    }

    public void setThemeId(int id) {
        editor.putInt(themeKey, id).commit();
    }

    public void setFirstPartnerAdShown(Boolean value) {
        editor.putBoolean(firstPartnerAdShownKey, value).commit();
    }

    public void setRecentUrl(String url) {
        editor.putString(recentUrlKey, url).commit();
    }

    public Boolean isXiaomiCheck() {
        return prefs.getBoolean(xiaomiCheckKey, false);
    }

    public void setSecondPartnerAdShown(Boolean value) {
        editor.putBoolean(secondPartnerAdShownKey, value).commit();
    }

    public void setSeriesUrl(String url) {
        editor.putString(seriesUrlKey, url).commit();
    }

    public Boolean isFirstPartnerAdShown() {
        return prefs.getBoolean(firstPartnerAdShownKey, false);
    }

    public void setWebShown(Boolean value) {
        editor.putBoolean(webShownKey, value).commit();
    }

    public Boolean isSecondPartnerAdShown() {
        return prefs.getBoolean(secondPartnerAdShownKey, false);
    }

    public Boolean isWebShown() {
        return prefs.getBoolean(webShownKey, false);
    }

    /**
     * Defaults to 1 when no theme has been saved.
     */
    public int getThemeId() {
        return prefs.getInt(themeKey, 1);
    }

    /**
     * URL getters return the empty string, not null, when nothing has been saved.
     */
    public String getHomeUrl() {
        return prefs.getString(homeUrlKey, "");
    }

    public String getNewsUrl() {
        return prefs.getString(newsUrlKey, "");
    }

    public String getRecentUrl() {
        return prefs.getString(recentUrlKey, "");
    }

    public String getSeriesUrl() {
        return prefs.getString(seriesUrlKey, "");
    }
}
