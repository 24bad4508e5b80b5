/*
 * Shows one match in three swipeable tabs (live commentary, scorecard and an overs view), built
 * from the match id, team names and data path passed in the intent extras. onCreate runs a fixed
 * order: theme before setContentView, then fields, screen size, pixel sizes from that size, views,
 * and finally the tabs. initViews uses the computed sizes, and populateTabs needs the match id
 * that initViews reads. Custom tab taps, back navigation and outside callers go through
 * countTapAndMaybeShowAd, which counts taps in AppPrefs and can show a loaded interstitial.
 * getInstance exposes the most recently created screen so other code can set the header title,
 * reach the banner helper or count taps.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.series.LiveMatchFragment;
import app.series.ScorecardFragment;
import app.model.SquadInfo;
import app.prefs.AppPrefs;
import app.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.velvirix.cricketapp.R;

public class MatchCommentaryActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to the most recently created screen in initDependencies and returned by getInstance.
     */
    private static MatchCommentaryActivity instance;

    private Activity activity;
    private Resources resources;
    private AppPrefs settings;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;
    private Typeface typeface;
    private BannerAdController adHelper;
    private TabPagerAdapter pagerAdapter;

    private ImageView backButton;
    private TextView headerText;
    private LinearLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TextView alertText;
    private LinearLayout dataLayout;
    private View adLayout;

    /**
     * Filled by readScreenSize and then computeSizes; every layout size below is a whole number of
     * pixels derived from these two.
     */
    private int screenWidth, screenHeight;
    private int tabIndicatorHeight, smallPadding, tabHeightExtra;
    private int verticalPadding, horizontalPadding, imagePadding, alertPadding;
    private int backButtonSize, progressSize;

    /**
     * Read from the intent extras in initViews; an empty match id makes populateTabs show the
     * error alert instead of the tabs.
     */
    private String matchId = "";
    private String team1Name = "";
    private String team2Name = "";

    /**
     * Passed only to the scorecard fragment; unlike the other extras it is read without a default,
     * so a missing key leaves it null.
     */
    private String dataPath = "";

    /**
     * Replaces the default view of an existing tab with an inflated custom view. The tab must
     * already exist, so this runs after setupWithViewPager. Vertical padding adds twice the
     * indicator height: on a 1920 px tall screen that is 39 + 2 * 3 = 45 px top and bottom.
     */
    private void addTab(int tabPosition, String tabName) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_fix_tab, null);
        TextView tabText = view.findViewById(R.id.txt_header);
        tabText.setText(tabName);
        tabText.setTypeface(typeface);
        tabText.setPadding(horizontalPadding, verticalPadding + (tabIndicatorHeight * 2), horizontalPadding, verticalPadding + (tabIndicatorHeight * 2));
        tabLayout.getTabAt(tabPosition).setCustomView(view);
        // The custom view takes the click itself, so it counts a tap toward the interstitial and
        // then selects the tab by hand.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure in the ad counter is swallowed so the tab still switches.
                try {
                    countTapAndMaybeShowAd(false);
                } catch (Exception e) {
                }
                tabLayout.getTabAt(tabPosition).select();
            }
        });
    }

    /**
     * Hides the spinner and the tab content and shows the message in their place; any exception is
     * printed rather than thrown.
     */
    private void showAlert(String alertMessage) {
        try {
            progressBar.setVisibility(View.GONE);
            alertText.setText(alertMessage);
            alertText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With shouldHide false it first shows the spinner alone. It then checks the match id, builds
     * a fresh adapter, links the tabs to the pager and swaps in the custom tab views before
     * showing the content.
     */
    private void populateTabs(boolean shouldHide) {
        if (!shouldHide) {
            progressBar.setVisibility(View.VISIBLE);
            alertText.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
        }
        if (matchId.equals("")) {
            showAlert(resources.getString(R.string.alert_something_wrong));
            return;
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of three with only three pages keeps every tab's fragment alive while the others
        // are shown.
        viewPager.setOffscreenPageLimit(3);
        // This recreates the tabs from the adapter with the getPageTitle text; the addTab calls
        // below then replace those views with the custom ones.
        tabLayout.setupWithViewPager(viewPager);
        // These names must follow the positions in TabPagerAdapter.getItem: 0 is the live fragment, 1
        // the scorecard, and 2 the live fragment with its flag set.
        addTab(0, "Live");
        addTab(1, "Scorecard");
        addTab(2, "Overs");
        progressBar.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
    }

    // Sizes are percentages of the screen height or width
    private void computeSizes() {
        // For example, a 1080 x 1920 screen gives indicator 3, small padding 7, tab extra 20,
        // vertical padding 39, horizontal 16, image 27, alert 33, back button 118 and progress 168
        // px, each cast truncating.
        tabIndicatorHeight = (int) (screenHeight * 0.208 / 100);
        smallPadding = (int) (screenHeight * 0.416 / 100);
        tabHeightExtra = (int) (screenHeight * 1.042 / 100);
        verticalPadding = (int) (screenHeight * 2.083 / 100);
        horizontalPadding = (int) (screenWidth * 1.563 / 100);
        imagePadding = (int) (screenWidth * 2.5 / 100);
        alertPadding = (int) (screenWidth * 3.125 / 100);
        backButtonSize = (int) (screenWidth * 10.938 / 100);
        progressSize = (int) (screenWidth * 15.625 / 100);
    }

    /**
     * Counts the exit as a tap toward the interstitial, then finishes with a slide-right
     * transition; overridePendingTransition follows finish so it applies to this exit.
     */
    private void finishWithTransition() {
        try {
            countTapAndMaybeShowAd(false);
        } catch (Exception e) {
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static MatchCommentaryActivity getInstance() {
        return instance;
    }

    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // Newer releases fill a Point through getSize; older ones fall back to the deprecated
        // getWidth and getHeight.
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
     * Stores the shared instance and the resources and typeface that initViews and addTab use
     * later; dataPath is reset here before initViews reads the extras.
     */
    private void initDependencies() {
        instance = this;
        activity = this;
        resources = getResources();
        dataPath = "";
        typeface = AppUtils.getBodyTypeface(activity);
    }

    /**
     * Requests a new ad only when none is loaded, so repeated calls while one is ready do nothing.
     */
    private void loadFacebookAd() {
        if (!facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.loadAd();
        }
    }

    private void loadAdmobAd() {
        if (!admobInterstitial.isLoaded()) {
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Runs before setContentView so the chosen style applies to the inflated layout. Theme id 2
     * selects the green style and any other value the default. It also creates the settings object
     * the tap counter uses.
     */
    private void applyTheme() {
        settings = new AppPrefs(this);
        int themeId = settings.getThemeId();
        if (themeId == 2) {
            setTheme(R.style.AppThemeGreen);
        } else {
            setTheme(R.style.AppTheme);
        }
    }

    /**
     * Every size used here comes from computeSizes, so that must run first.
     */
    private void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.getLayoutParams().width = backButtonSize;
        backButton.getLayoutParams().height = backButtonSize;
        backButton.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        backButton.setOnClickListener(this);
        headerText = findViewById(R.id.txt_header);
        headerText.setTypeface(typeface);
        headerText.setPadding(backButtonSize, verticalPadding, backButtonSize, verticalPadding);
        headerLayout = findViewById(R.id.layout_header);
        tabLayout = findViewById(R.id.tabs_options);
        tabLayout.setSelectedTabIndicatorHeight(tabIndicatorHeight);
        // The tab bar height is three times verticalPadding plus three times smallPadding plus
        // tabHeightExtra: on a 1920 px tall screen, (39 + 7) * 2 + 39 + 7 + 20 = 158 px.
        tabLayout.getLayoutParams().height = (verticalPadding + smallPadding) * 2 + verticalPadding + smallPadding + tabHeightExtra;
        viewPager = findViewById(R.id.viewPager);
        dataLayout = findViewById(R.id.layout_data);
        progressBar = findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = progressSize;
        progressBar.getLayoutParams().width = progressSize;
        alertText = findViewById(R.id.txt_alert);
        alertText.setPadding(alertPadding, 0, alertPadding, 0);
        alertText.setTypeface(typeface);
        alertText.setVisibility(View.GONE);
        // getExtras returns null when the intent carries none, which lands in the catch and shows
        // the alert; populateTabs later reaches the same alert because matchId stays empty.
        try {
            dataPath = getIntent().getExtras().getString("data_path");
            matchId = getIntent().getExtras().getString("match_id", "");
            team1Name = getIntent().getExtras().getString("team1_name", "");
            team2Name = getIntent().getExtras().getString("team2_name", "");
        } catch (Exception e) {
            e.printStackTrace();
            showAlert(resources.getString(R.string.alert_something_wrong));
        }
        adLayout = findViewById(R.id.layout_ad);
        adHelper = new BannerAdController(activity, resources, adLayout);
        // Both interstitials start loading here so one may be ready by the time a tap count
        // reaches five.
        facebookInterstitial = new InterstitialAd(activity, resources.getString(R.string.FB_FULL_SCREEN_PLACEMENT_ID));
        loadFacebookAd();
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        admobInterstitial.setAdUnitId(resources.getString(R.string.ADMOB_FULL_SCREEN_UNIT_ID));
        loadAdmobAd();
    }

    /**
     * Needs initViews to have run, since headerText is null before that.
     */
    public void setHeaderTitle(SquadInfo squadInfo) {
        headerText.setText(squadInfo.getSquadName());
    }

    // Every fifth tap shows an interstitial, AdMob first and Facebook as fallback
    public void countTapAndMaybeShowAd(boolean onRefresh) {
        try {
            boolean shouldShow = false;
            if (onRefresh) {
                settings.setAdRefreshClickCount(settings.getAdRefreshClickCount() + 1);
                if (settings.getAdRefreshClickCount() >= 5) {
                    settings.setAdRefreshClickCount(0);
                    shouldShow = true;
                }
            } else {
                settings.setAdClickCount(settings.getAdClickCount() + 1);
                if (settings.getAdClickCount() >= 5) {
                    settings.setAdClickCount(0);
                    shouldShow = true;
                }
            }
            if (shouldShow) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                            // Closing the ad requests the next AdMob ad.
                            admobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    loadAdmobAd();
                                }
                            });
                            admobInterstitial.show();
                        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                            // Dismissal requests the next Facebook ad; the other callbacks take no
                            // action.
                            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    loadFacebookAd();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                            facebookInterstitial.show();
                        } else {
                            // The counter is already reset, so this turn passes without an ad and
                            // only prepares one for a later turn.
                            loadAdmobAd();
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the banner helper created in initViews; it is null before that.
     */
    public BannerAdController getAdHelper() {
        return adHelper;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishWithTransition counts the tap and sets the exit
        // animation.
        super.onBackPressed();
        finishWithTransition();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finishWithTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is passed on: the fragments take their arguments only when this screen
        // builds them, so the system cannot rebuild them after a restore.
        super.onCreate(null);
        applyTheme();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_match_commentary);
        initDependencies();
        readScreenSize();
        computeSizes();
        initViews();
        populateTabs(false);
    }

    @Override
    public void onDestroy() {
        // The null checks cover a creation that stopped before initViews built these objects.
        if (adHelper != null) {
            adHelper.destroyAd();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    /**
     * getItem builds a new fragment for each position, and each fragment receives this activity and the
     * screen size.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call returns a new fragment. Positions 0 and 2 differ only in the boolean
            // passed to LiveMatchFragment, and any position other than 0 or 1 gets the flagged
            // variant.
            if (position == 0) {
                return LiveMatchFragment.newInstance(screenWidth, screenHeight, MatchCommentaryActivity.this, matchId, false, team1Name, team2Name);
            } else if (position == 1) {
                return ScorecardFragment.newInstance(screenWidth, screenHeight, MatchCommentaryActivity.this, dataPath);
            } else {
                return LiveMatchFragment.newInstance(screenWidth, screenHeight, MatchCommentaryActivity.this, matchId, true, team1Name, team2Name);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes a data-set change drop and recreate every page instead of
            // keeping the existing fragments.
            return POSITION_NONE;
        }

        // The tabs are built again from the intent, so no saved fragment is looked up.
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getCount() {
            // Fixed at three to match the three addTab calls in populateTabs.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }
}
