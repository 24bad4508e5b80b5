/*
 * Checks the splash screen's timed hand-off to Home under Robolectric's paused main looper, with
 * no real waiting. Time is advanced by idleFor. The test then checks whether Home was asked to
 * start, how many times, and what the splash left in AppPrefs. One case lets the timer run, one
 * leaves and returns mid-splash, and one presses back.
 */
package com.velvirix.cricketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.prefs.AppPrefs;

import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCopiesTheConfigIntoPrefsThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Stale values are set just after setup, so the asserts show that the splash overwrites
        // them when its time runs out.
        AppPrefs prefs = new AppPrefs(splash);
        prefs.setWebShown(true);
        prefs.setNewsUrl("stale");

        // By 2400 ms the splash has already handed off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.isWebShown());
        assertEquals("", prefs.getNewsUrl());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingAndComingBackDuringTheSplashOpensHomeOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Leaves after one second and comes back while the splash is still running.
        controller.pause().stop().start().resume();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(HomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // A second pop gives null, so Home was asked to start only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashKeepsHomeClosed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // After back, even three seconds bring no start of Home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
