/*
 * Runs the app's main screen: a bottom bar of five tabs over a fragment frame, plus a settings
 * sheet that slides up over a dimmed backdrop. onCreate applies the stored theme, measures the
 * screen, turns its size into pixel values, binds and sizes the views, opens the home tab and
 * starts loading two interstitial ads. Tab clicks swap the fragment in the frame and feed a stored
 * counter that shows an ad on every fifth counted click. Settings options open sharing, rating,
 * feedback or the developer's store page, and getInstance exposes the live screen to other code.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callback.ActionListener;
import app.prefs.AppPrefs;
import app.series.HomeFragment;
import app.series.NewsFragment;
import app.series.SeriesFragment;
import app.series.SeriesTabsFragment;
import app.series.WebPageFragment;
import app.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.velvirix.cricketapp.R;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in initResources and cleared in onDestroy only while it still points at the activity
     * being destroyed, so a newer screen's reference survives an older one's teardown.
     */
    private static HomeActivity instance;
    /**
     * True from the moment the sheet starts to open until hideSettingsDialog begins; onBackPressed
     * reads it to close the sheet instead of leaving the screen.
     */
    private boolean settingsOpen = false;
    /**
     * Index, 0 to 3, of the tab whose fragment fills the frame; onClick compares against it to
     * ignore taps on the tab already shown, and opening settings leaves it unchanged.
     */
    private int selectedTab = 0;
    /**
     * Indexed by tab position, 0 home through 4 settings, so the fragment selectTab adds is tagged
     * with the entry for its position.
     */
    private static String[] fragmentTags = {"homefragment", "seriesfragment", "recentfragment", "newsfragment", "settingsfragment"};
    private Activity activity;
    private Resources resources;
    private int screenWidth;
    private int screenHeight;
    private Typeface primaryTypeface;
    private Typeface secondaryTypeface;
    private FragmentManager fragmentManager;
    /**
     * Holds the transaction begun by the latest selectTab call; each switch begins a new one
     * because a committed transaction can't be reused.
     */
    private FragmentTransaction fragmentTransaction;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Created in applyTheme, the first step of onCreate, and read by selectTab,
     * maybeShowInterstitial and the one-time alert check, so it must exist before bindViews runs.
     */
    private AppPrefs preferences;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * The spacing values below are fractions of screen height; the fields from iconInset to
     * optionWidth are fractions of screen width, so the layout keeps its proportions on any
     * display.
     */
    private int spacingSmall;
    private int spacingMedium;
    private int spacingLarge;
    private int spacingXLarge;
    private int iconInset;
    private int iconPadding;
    private int dialogPadding;
    private int cancelIconPadding;
    private int tabHorizontalPadding;
    private int optionHorizontalPadding;
    private int tabIconSize;
    private int optionIconSize;
    private int optionWidth;
    private FrameLayout homeFrame;
    private LinearLayout homeLayout;
    private LinearLayout seriesLayout;
    private LinearLayout recentLayout;
    private LinearLayout newsLayout;
    private LinearLayout settingsLayout;
    private ImageView homeIcon;
    private ImageView homeHighlight;
    private ImageView seriesIcon;
    private ImageView seriesHighlight;
    private ImageView recentIcon;
    private ImageView recentHighlight;
    private ImageView newsIcon;
    private ImageView newsHighlight;
    private ImageView settingsIcon;
    private ImageView settingsHighlight;
    private View dialogBackground;
    private LinearLayout settingsDialog;
    private ImageView cancelIcon;
    private LinearLayout topLayout;
    private LinearLayout rateUsLayout;
    private ImageView rateUsIcon;
    private TextView rateUsText;
    private LinearLayout feedbackLayout;
    private ImageView feedbackIcon;
    private TextView feedbackText;
    private View divider;
    private LinearLayout bottomLayout;
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareText;
    private LinearLayout moreAppsLayout;
    private ImageView moreAppsIcon;
    private TextView moreAppsText;

    /**
     * Returns null before the first onCreate and after the last live instance is destroyed, so
     * callers must check for null.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Must run before calculateSizes, which reads both fields; API 16 and later fill a Point via
     * getSize, older releases use the separate width and height getters.
     */
    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * Caches the resources, typefaces, fragment manager and the four animations reused every time
     * the settings sheet opens or closes; resources must be set before showXiaomiAlert and
     * bindViews read strings.
     */
    private void initResources() {
        instance = HomeActivity.this;
        activity = HomeActivity.this;
        resources = getResources();
        primaryTypeface = AppUtils.getHeaderTypeface(activity);
        secondaryTypeface = AppUtils.getBodyTypeface(activity);
        settingsOpen = false;
        fragmentManager = getSupportFragmentManager();
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
    }

    /**
     * Each value truncates toward zero; on a 1080 by 1920 screen spacingSmall is 1920 * 1.042 /
     * 100 = 20.0064, giving 20, spacingMedium is 39.9936, giving 39, tabIconSize is 84 and
     * optionWidth is 405.
     */
    private void calculateSizes() {
        spacingSmall = (int) (screenHeight * 1.042 / 100);
        spacingMedium = (int) (screenHeight * 2.083 / 100);
        spacingLarge = (int) (screenHeight * 3.125 / 100);
        spacingXLarge = (int) (screenHeight * 4.166 / 100);
        iconInset = (int) (screenWidth * 0.313 / 100);
        iconPadding = (int) (screenWidth * 0.938 / 100);
        dialogPadding = (int) (screenWidth * 1.563 / 100);
        cancelIconPadding = (int) (screenWidth * 2.5 / 100);
        tabHorizontalPadding = (int) (screenWidth * 3.125 / 100);
        optionHorizontalPadding = (int) (screenWidth * 4.688 / 100);
        tabIconSize = (int) (screenWidth * 7.813 / 100);
        optionIconSize = (int) (screenWidth * 10.938 / 100);
        optionWidth = (int) (screenWidth * 37.500 / 100);
    }

    /**
     * Runs before setContentView so the chosen style applies to the inflated views; stored id 2
     * picks the green style, and 1 or any other value falls back to the default style.
     */
    private void applyTheme() {
        preferences = new AppPrefs(HomeActivity.this);
        int theme = preferences.getThemeId();
        switch (theme) {
            case 2: {
                setTheme(R.style.AppThemeGreen);
                break;
            }
            case 1: {
                setTheme(R.style.AppTheme);
                break;
            }
            default: {
                setTheme(R.style.AppTheme);
                break;
            }
        }
    }

    /**
     * Compares the device maker with a name held in string resources, ignoring case, and only then
     * shows the alert; any exception, such as a missing resource, is swallowed so startup
     * continues.
     */
    private void showXiaomiAlert() {
        try {
            String manufacturer = resources.getString(R.string.xiaomi_name);
            if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
                AppUtils.showAlertDialog(activity, screenWidth, screenHeight, secondaryTypeface, primaryTypeface, resources.getString(R.string.alert_xiaomi), new ActionListener() {
                    @Override
                    public void onStart() {
                        //do nothing
                    }

                    // Called when the alert closes; opens the settings screen named by the package
                    // and class strings, and if that component isn't on the device the exception
                    // is ignored and nothing happens.
                    @Override
                    public void onStop() {
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(resources.getString(R.string.xiaomi_package), resources.getString(R.string.xiaomi_class)));
                            HomeActivity.this.startActivity(intent);
                        } catch (Exception ex) {
                            //do nothing
                        }
                    }
                });
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * Needs calculateSizes to have run, since every padding and size below comes from those
     * fields; it also wires this activity as click listener for each tab, the backdrop, the cancel
     * icon and the four options.
     */
    private void bindViews() {

        //bind frame layout
        homeFrame = findViewById(R.id.frame_home);

        //bind home layout
        homeLayout = findViewById(R.id.layout_home);
        homeLayout.setPadding(tabHorizontalPadding, spacingMedium, tabHorizontalPadding, spacingMedium);
        homeLayout.setOnClickListener(HomeActivity.this);
        homeIcon = findViewById(R.id.img_home);
        // Tab icons are shrunk by three insets; on a 1080-wide screen that is 84 - 3 * 3 = 75 px
        // square, while the highlight behind them keeps the full 84 px height.
        homeIcon.getLayoutParams().width = (tabIconSize - (iconInset * 3));
        homeIcon.getLayoutParams().height = (tabIconSize - (iconInset * 3));
        homeHighlight = findViewById(R.id.img_home_highlight);
        homeHighlight.getLayoutParams().height = tabIconSize;

        //bind series layout
        seriesLayout = findViewById(R.id.layout_series);
        seriesLayout.setPadding(tabHorizontalPadding, spacingMedium, tabHorizontalPadding, spacingMedium);
        seriesLayout.setOnClickListener(HomeActivity.this);
        seriesIcon = findViewById(R.id.img_series);
        seriesIcon.getLayoutParams().width = (tabIconSize - (iconInset * 3));
        seriesIcon.getLayoutParams().height = (tabIconSize - (iconInset * 3));
        seriesIcon.setPadding(iconInset, iconInset, iconInset, iconInset);
        seriesHighlight = findViewById(R.id.img_series_highlight);
        seriesHighlight.getLayoutParams().height = tabIconSize;

        //bind recent layout
        recentLayout = findViewById(R.id.layout_recent);
        recentLayout.setPadding(tabHorizontalPadding, spacingMedium, tabHorizontalPadding, spacingMedium);
        recentLayout.setOnClickListener(HomeActivity.this);
        recentIcon = findViewById(R.id.img_recent);
        recentIcon.getLayoutParams().width = (tabIconSize - (iconInset * 3));
        recentIcon.getLayoutParams().height = (tabIconSize - (iconInset * 3));
        recentIcon.setPadding(iconInset, iconInset, iconInset, iconInset);
        recentHighlight = findViewById(R.id.img_recent_highlight);
        recentHighlight.getLayoutParams().height = tabIconSize;

        //bind news layout
        newsLayout = findViewById(R.id.layout_news);
        newsLayout.setPadding(tabHorizontalPadding, spacingMedium, tabHorizontalPadding, spacingMedium);
        newsLayout.setOnClickListener(HomeActivity.this);
        newsIcon = findViewById(R.id.img_news);
        newsIcon.getLayoutParams().width = (tabIconSize - (iconInset * 3));
        newsIcon.getLayoutParams().height = (tabIconSize - (iconInset * 3));
        newsIcon.setPadding(iconInset, iconInset, iconInset, iconInset);
        newsHighlight = findViewById(R.id.img_news_highlight);
        newsHighlight.getLayoutParams().height = tabIconSize;

        //bind settings layout
        settingsLayout = findViewById(R.id.layout_settings);
        settingsLayout.setPadding(tabHorizontalPadding, spacingMedium, tabHorizontalPadding, spacingMedium);
        settingsLayout.setOnClickListener(HomeActivity.this);
        settingsIcon = findViewById(R.id.img_settings);
        settingsIcon.getLayoutParams().width = (tabIconSize - (iconInset * 3));
        settingsIcon.getLayoutParams().height = (tabIconSize - (iconInset * 3));
        settingsIcon.setPadding(iconInset, iconInset, iconInset, iconInset);
        settingsHighlight = findViewById(R.id.img_settings_highlight);
        settingsHighlight.getLayoutParams().height = tabIconSize;

        //bind dialog background
        dialogBackground = findViewById(R.id.view_dialog_bg);
        // The backdrop and the sheet start hidden and are shown only by showSettingsDialog.
        dialogBackground.setVisibility(View.GONE);
        dialogBackground.setOnClickListener(HomeActivity.this);

        //bind settings dialog
        settingsDialog = findViewById(R.id.settings_dialog);
        settingsDialog.setPadding(dialogPadding, spacingSmall, dialogPadding, spacingXLarge);
        settingsDialog.setVisibility(View.GONE);

        //bind cancel icon
        cancelIcon = findViewById(R.id.img_cancel);
        cancelIcon.getLayoutParams().width = optionIconSize;
        cancelIcon.getLayoutParams().height = optionIconSize;
        cancelIcon.setPadding(cancelIconPadding, cancelIconPadding, cancelIconPadding, cancelIconPadding);
        cancelIcon.setOnClickListener(HomeActivity.this);

        //bind top layout
        topLayout = findViewById(R.id.layout_1);
        topLayout.setPadding(0, spacingMedium, 0, 0);
        rateUsLayout = findViewById(R.id.layout_rate_us);
        rateUsLayout.getLayoutParams().width = optionWidth;
        rateUsLayout.setPadding(optionHorizontalPadding, spacingLarge, optionHorizontalPadding, optionHorizontalPadding);
        rateUsLayout.setOnClickListener(HomeActivity.this);
        rateUsIcon = findViewById(R.id.img_rate_us);
        rateUsIcon.getLayoutParams().width = optionIconSize;
        rateUsIcon.getLayoutParams().height = optionIconSize;
        rateUsIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        rateUsText = findViewById(R.id.txt_rate_us);
        rateUsText.setTypeface(primaryTypeface);
        rateUsText.setPadding(0, spacingSmall, 0, 0);
        feedbackLayout = findViewById(R.id.layout_feedback);
        feedbackLayout.getLayoutParams().width = optionWidth;
        feedbackLayout.setPadding(optionHorizontalPadding, spacingLarge, optionHorizontalPadding, optionHorizontalPadding);
        feedbackLayout.setOnClickListener(HomeActivity.this);
        feedbackIcon = findViewById(R.id.img_feedback);
        feedbackIcon.getLayoutParams().width = optionIconSize;
        feedbackIcon.getLayoutParams().height = optionIconSize;
        feedbackIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        feedbackText = findViewById(R.id.txt_feedback);
        feedbackText.setTypeface(primaryTypeface);
        feedbackText.setPadding(0, spacingSmall, 0, 0);

        //bind middle layout
        divider = findViewById(R.id.view_line);
        // The divider spans both option columns of one row, for example 405 * 2 = 810 px on a
        // 1080-wide screen.
        divider.getLayoutParams().width = (optionWidth * 2);

        //bind bottom layout
        bottomLayout = findViewById(R.id.layout_2);
        bottomLayout.setPadding(0, 0, 0, spacingMedium);
        shareLayout = findViewById(R.id.layout_share);
        shareLayout.getLayoutParams().width = optionWidth;
        shareLayout.setPadding(optionHorizontalPadding, spacingLarge, optionHorizontalPadding, optionHorizontalPadding);
        shareLayout.setOnClickListener(HomeActivity.this);
        shareIcon = findViewById(R.id.img_share);
        shareIcon.getLayoutParams().width = optionIconSize;
        shareIcon.getLayoutParams().height = optionIconSize;
        shareIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        shareText = findViewById(R.id.txt_share);
        shareText.setTypeface(primaryTypeface);
        shareText.setPadding(0, spacingSmall, 0, 0);
        moreAppsLayout = findViewById(R.id.layout_more_apps);
        moreAppsLayout.getLayoutParams().width = optionWidth;
        moreAppsLayout.setPadding(optionHorizontalPadding, spacingLarge, optionHorizontalPadding, optionHorizontalPadding);
        moreAppsLayout.setOnClickListener(HomeActivity.this);
        moreAppsIcon = findViewById(R.id.img_more_apps);
        moreAppsIcon.getLayoutParams().width = optionIconSize;
        moreAppsIcon.getLayoutParams().height = optionIconSize;
        moreAppsIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        moreAppsText = findViewById(R.id.txt_more_apps);
        moreAppsText.setTypeface(primaryTypeface);
        moreAppsText.setPadding(0, spacingSmall, 0, 0);

        //select home tab
        selectTab(0);

        //create & load interstitials
        facebookInterstitial = new InterstitialAd(activity, resources.getString(R.string.FB_FULL_SCREEN_PLACEMENT_ID));
        loadFacebookAd();
        // Both interstitials start loading here so one may be ready by the fifth counted click;
        // the AdMob ad gets its unit id before its first load request.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        adMobInterstitial.setAdUnitId(resources.getString(R.string.ADMOB_FULL_SCREEN_UNIT_ID));
        loadAdMobAd();
    }

    /**
     * Hides every highlight, shows the one for the position, then replaces the frame's content;
     * positions 0 to 3 each build either a web page for the URL stored for that tab or the tab's
     * native fragment, depending on the stored web flag.
     */
    private void selectTab(int position) {
        homeHighlight.setVisibility(View.INVISIBLE);
        seriesHighlight.setVisibility(View.INVISIBLE);
        recentHighlight.setVisibility(View.INVISIBLE);
        newsHighlight.setVisibility(View.INVISIBLE);
        settingsHighlight.setVisibility(View.INVISIBLE);
        // Read on every switch, so a change to the stored flag takes effect the next time a tab is
        // opened.
        boolean showWeb = preferences.isWebShown();
        Fragment fragment = null;
        switch (position) {
            case 0: {
                selectedTab = 0;
                homeHighlight.setVisibility(View.VISIBLE);
                if (showWeb) {
                    fragment = WebPageFragment.newInstance(screenWidth, screenHeight, HomeActivity.this, preferences.getHomeUrl());
                } else {
                    fragment = HomeFragment.newInstance(screenWidth, screenHeight, HomeActivity.this);
                }
                break;
            }
            case 1: {
                selectedTab = 1;
                seriesHighlight.setVisibility(View.VISIBLE);
                if (showWeb) {
                    fragment = WebPageFragment.newInstance(screenWidth, screenHeight, HomeActivity.this, preferences.getSeriesUrl());
                } else {
                    fragment = SeriesTabsFragment.newInstance(screenWidth, screenHeight, HomeActivity.this);
                }
                break;
            }
            case 2: {
                selectedTab = 2;
                recentHighlight.setVisibility(View.VISIBLE);
                if (showWeb) {
                    fragment = WebPageFragment.newInstance(screenWidth, screenHeight, HomeActivity.this, preferences.getRecentUrl());
                } else {
                    fragment = SeriesFragment.newInstance(screenWidth, screenHeight, HomeActivity.this);
                }
                break;
            }
            case 3: {
                selectedTab = 3;
                newsHighlight.setVisibility(View.VISIBLE);
                if (showWeb) {
                    fragment = WebPageFragment.newInstance(screenWidth, screenHeight, HomeActivity.this, preferences.getNewsUrl());
                } else {
                    fragment = NewsFragment.newInstance(screenWidth, screenHeight, HomeActivity.this);
                }
                break;
            }
            // Only moves the highlight: no fragment is built and selectedTab is left alone, so the
            // frame keeps whatever tab it was showing.
            case 4: {
                settingsHighlight.setVisibility(View.VISIBLE);
                break;
            }
            // Any other position highlights home and builds the native home fragment, ignoring the
            // web flag.
            default: {
                homeHighlight.setVisibility(View.VISIBLE);
                fragment = HomeFragment.newInstance(screenWidth, screenHeight, HomeActivity.this);
                break;
            }
        }
        // The fragment is null only for position 4, which skips the transaction entirely.
        if (fragment != null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment currently sits in the frame before adding the new
            // one, so only one tab's content is ever attached.
            fragmentTransaction.replace(R.id.frame_home, fragment, fragmentTags[position]);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }
    }

    /**
     * The flag is raised first so a back press during the slide-in already closes the sheet; the
     * views are made visible right after their animations start.
     */
    private void showSettingsDialog() {
        settingsOpen = true;
        dialogBackground.startAnimation(fadeInAnimation);
        settingsDialog.startAnimation(slideInAnimation);
        dialogBackground.setVisibility(View.VISIBLE);
        settingsDialog.setVisibility(View.VISIBLE);
    }

    /**
     * The flag drops at once, but the views stay visible until the slide-out ends, so the sheet
     * visibly animates away instead of vanishing.
     */
    private void hideSettingsDialog() {
        settingsOpen = false;
        // Setting the listener on each call replaces the previous one, so the shared animation
        // never carries more than one end handler.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogBackground.setVisibility(View.GONE);
                settingsDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //do nothing
            }
        });
        // The backdrop fades and the sheet slides at the same time; only the slide's end hides
        // both views.
        dialogBackground.startAnimation(fadeOutAnimation);
        settingsDialog.startAnimation(slideOutAnimation);
    }

    /**
     * Builds the text from the app name, the share message and the store web link for this
     * package, then lets the user pick any app that accepts plain text.
     */
    private void shareApp() {
        String message = resources.getString(R.string.app_name) + resources.getString(R.string.msg_share)
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    /**
     * Tries the store app's market link first; when no app handles that scheme it falls back to
     * the same listing on the store website.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Same fallback order as rateApp, but for the developer listing instead of this app's listing.
     */
    private void openDeveloperPage() {
        Uri uri = Uri.parse("market://developer?id=Sample+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        }
    }

    /**
     * SENDTO with a mailto URI limits the chooser to email apps; the subject is the app name so
     * messages can be told apart.
     */
    private void sendFeedback() {
        String mailto = "support@samplestudio.example";
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", mailto, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, "Send feedback using"));
    }

    /**
     * Skips the request while an ad is already loaded, so repeated calls don't replace a ready ad.
     */
    private void loadAdMobAd() {
        if (!adMobInterstitial.isLoaded()) {
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Same guard as loadAdMobAd, for the Facebook interstitial.
     */
    private void loadFacebookAd() {
        if (!facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Counts every call through preferences; on the fifth call the count resets to 0 and an ad is
     * shown, so calls 1 to 4 do nothing and call 5 shows one. Any exception is swallowed, so a
     * failed ad never blocks the tab switch that called this.
     */
    public void maybeShowInterstitial() {
        try {
            boolean showAd;
            preferences.setAdClickCount(preferences.getAdClickCount() + 1);
            if (preferences.getAdClickCount() >= 5) {
                showAd = true;
                preferences.setAdClickCount(0);
            } else {
                showAd = false;
            }
            if (showAd) {
                // When this stored flag is true the full-page ad screen opens instead of either
                // network's interstitial.
                boolean showPartnerAd = preferences.isFirstPartnerAdShown();
                if (showPartnerAd) {
                    startActivity(new Intent(activity, FullPageAd.class));
                } else {
                    // The 200 ms delay lets the tab switch that follows this call start before the
                    // ad covers the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // AdMob is preferred; the Facebook ad is tried only when no AdMob ad
                            // is ready.
                            if (null != adMobInterstitial && adMobInterstitial.isLoaded()) {
                                adMobInterstitial.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        // Loads the next AdMob ad as soon as this one is closed,
                                        // so a later fifth click has one ready.
                                        loadAdMobAd();
                                    }
                                });
                                adMobInterstitial.show();
                            } else {
                                if (null != facebookInterstitial && facebookInterstitial.isAdLoaded()) {
                                    facebookInterstitial.setAdListener(new InterstitialAdListener() {

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Reloads after dismissal for the same reason; the
                                            // other callbacks are left empty.
                                            loadFacebookAd();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    });
                                    facebookInterstitial.show();
                                } else {
                                    // Neither ad is ready, so this turn is skipped and another
                                    // AdMob load is requested; the counter has already been reset.
                                    loadAdMobAd();
                                }
                            }
                        }
                    }, 200);
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is passed on: the fragments take their arguments only when this screen
        // builds them, so the system cannot rebuild them after a restore.
        super.onCreate(null);
        // Order matters: the theme precedes setContentView, initResources precedes the screen
        // reads, and sizes are computed before bindViews applies them and opens the home tab.
        applyTheme();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home);
        initResources();
        readScreenSize();
        calculateSizes();
        bindViews();
        // The flag is set after the first check whatever the device maker, so the alert is
        // considered at most once.
        if (!preferences.isXiaomiCheck()) {
            showXiaomiAlert();
            preferences.setXiaomiCheck(true);
        }
    }

    @Override
    public void onBackPressed() {
        // While the sheet is open, back closes it instead of finishing the screen.
        if (settingsOpen) {
            hideSettingsDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each branch compares the clicked view by identity against the bound views.
     */
    @Override
    public void onClick(View v) {
        if (v == homeLayout) {
            // Tapping the tab already shown neither counts toward an ad nor rebuilds its fragment.
            if (selectedTab != 0) {
                maybeShowInterstitial();
                selectTab(0);
            }
        }
        if (v == seriesLayout) {
            if (selectedTab != 1) {
                maybeShowInterstitial();
                selectTab(1);
            }
        }
        if (v == recentLayout) {
            if (selectedTab != 2) {
                maybeShowInterstitial();
                selectTab(2);
            }
        }
        if (v == newsLayout) {
            if (selectedTab != 3) {
                maybeShowInterstitial();
                selectTab(3);
            }
        }
        if (v == settingsLayout) {
            // Every settings tap counts toward the ad counter, even when the sheet is already
            // open.
            maybeShowInterstitial();
            showSettingsDialog();
        }
        if (v == cancelIcon || v == dialogBackground) {
            hideSettingsDialog();
        }
        // The four sheet options don't count toward ads and leave the sheet open.
        if (v == rateUsLayout) {
            rateApp();
        }
        if (v == feedbackLayout) {
            sendFeedback();
        }
        if (v == shareLayout) {
            shareApp();
        }
        if (v == moreAppsLayout) {
            openDeveloperPage();
        }
    }

    /**
     * Releases the Facebook interstitial; the static reference is cleared only if no newer
     * instance has replaced it.
     */
    @Override
    protected void onDestroy() {
        if (null != facebookInterstitial) {
            facebookInterstitial.destroy();
        }
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
