/*
 * Robolectric tests for the ad paths reached from the home screen. They cover a tap counter kept
 * in AppPrefs, which every fifth counted tap resets while opening a partner page or asking the ad
 * networks. They also cover the full-page partner ad with its delayed link, and the banner that
 * each tab's controller loads and destroys. Taps go through performClick with the main looper
 * idled after each one. Ad callbacks are fired by hand on objects read out of the fragments, so no
 * ad has to load.
 */
package com.velvirix.cricketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.prefs.AppPrefs;

import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.velvirix.cricketapp.activity.FullPageAd;
import com.velvirix.cricketapp.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Harness harness;
    private AppPrefs prefs;
    private ActivityController<HomeActivity> screen;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        // The prefs sit on the application context, the same store the screens write, so flags set
        // here reach the screens and counts are read back after taps.
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // Set only when a test built HomeActivity; the lifecycle is run down so each test
            // starts clean.
            screen.pause().stop().destroy();
        }
        harness.stop();
    }

    @Test
    public void everyFifthCountedTapOpensThePartnerAdPageAndResetsTheCount() {
        // With this flag set, the fifth tap opens FullPageAd instead of asking the ad networks,
        // which the second test shows by contrast.
        prefs.setFirstPartnerAdShown(true);
        HomeActivity home = startHome();

        // Four different tabs count four taps, and nothing opens before the fifth.
        tap(home, R.id.layout_series, R.id.layout_recent, R.id.layout_news, R.id.layout_home);
        assertEquals(4, prefs.getAdClickCount());
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home, R.id.layout_series);
        // getNextStartedActivity returns and removes the next start, which must be FullPageAd.
        assertEquals(FullPageAd.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getAdClickCount());
    }

    @Test
    public void repeatedTapsOnOneTabCountOnceAndEachSettingsOpenCounts() {
        HomeActivity home = startHome();

        tap(home, R.id.layout_series, R.id.layout_series);
        // A second tap on the tab already shown is not counted.
        assertEquals(1, prefs.getAdClickCount());
        // Each opening of settings counts (three, giving 4); the cancel taps that close it do not.
        tap(home, R.id.layout_settings, R.id.img_cancel, R.id.layout_settings, R.id.img_cancel, R.id.layout_settings);
        assertEquals(4, prefs.getAdClickCount());
        tap(home, R.id.layout_series);
        // Series is still the shown tab after settings closes, so this tap does not count.
        assertEquals(4, prefs.getAdClickCount());

        // Without the partner flag the fifth tap asks the ad networks, which have nothing loaded.
        tap(home, R.id.layout_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The count resets on the fifth tap even though no ad was there to show.
        assertEquals(0, prefs.getAdClickCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void partnerAdPageShowsAnImageClosesAndOpensTheLinkUnlessThePageNavigates() {
        prefs.setSecondPartnerAdShown(true);
        // setup() runs the activity through resume, so the page has already been told what to
        // load.
        FullPageAd ad = Robolectric.buildActivity(FullPageAd.class).setup().get();
        WebView page = ad.findViewById(R.id.layout_ad);
        // The page loads one of three bundled images, and the pattern accepts any of them.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("file:///android_asset/ad_pari_full_[123]\\.png"));

        // A touch arms the link: nothing opens after 499 ms, and the link opens at exactly 500 ms.
        touch(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent link = shadowOf(ad).getNextStartedActivity();
        // The link leaves the app as an ACTION_VIEW intent rather than loading inside the page.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://in-app.onelink.me/HZ5q/fb19dcfc", link.getDataString());

        touch(page);
        // A navigation inside the page between the touch and the 500 ms mark cancels the pending
        // link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/inside");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(ad).getNextStartedActivity());

        // Without the link's flag a touch opens nothing.
        prefs.setSecondPartnerAdShown(false);
        touch(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(ad).getNextStartedActivity());

        // The close button finishes the activity.
        ad.findViewById(R.id.btn_close).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aScreensBannerShowsWhenItsAdLoadsAndIsDestroyedWithTheScreen() throws Exception {
        HomeActivity home = startHome();
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("homefragment");
        // The controller and its bannerAd are read by field name, so renaming either field breaks
        // this test.
        Object controller = Harness.field(homeTab, "adController");
        NativeBannerAd banner = (NativeBannerAd) Harness.field(controller, "bannerAd");
        // The container is looked up in the tab's own view; the next step fires onAdLoaded by hand
        // on the listener the controller registered.
        ViewGroup container = homeTab.getView().findViewById(R.id.layout_ad);

        ((NativeAdListener) Harness.field(banner, "listener")).onAdLoaded(banner);
        // The container is visible only once showAd has run.
        assertEquals(ViewGroup.VISIBLE, container.getVisibility());
        assertNotNull(container.findViewById(R.id.native_ad_title));

        tap(home, R.id.layout_news);
        // Switching away destroyed the home tab's banner, leaving the field null.
        assertNull(Harness.field(controller, "bannerAd"));
        Fragment newsTab = home.getSupportFragmentManager().findFragmentByTag("newsfragment");
        // The news tab's own controller has requested its own banner.
        assertNotNull(Harness.field(Harness.field(newsTab, "adController"), "bannerAd"));
    }

    private HomeActivity startHome() {
        // The controller is kept so tearDown can run the screen down.
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        return screen.get();
    }

    private static void tap(HomeActivity home, int... ids) {
        for (int id : ids) {
            home.findViewById(id).performClick();
            // Idling after each click runs whatever the click posted before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void touch(WebView page) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10,10) is enough to arm the link; no ACTION_UP is sent.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
