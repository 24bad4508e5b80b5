/*
 * Shows a launch screen that animates a logo, waits a fixed delay, then fetches Firebase Remote
 * Config values, stores them in AppPrefs and opens HomeActivity. onCreate prepares the theme, the
 * sizes and the Remote Config instance. onStart marks the activity visible and posts the delayed
 * task; onStop marks it hidden and cancels that task, so the wait starts over each time the screen
 * returns. The delayed task does nothing if the activity is hidden or the back key was pressed.
 */
package com.velvirix.cricketapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velvirix.cricketapp.R;
import app.prefs.AppPrefs;
import app.util.AppUtils;
import com.velvirix.cricketapp.application.GlobalApplication;

/*
	The responsibility of SplashActivity is to prefetch some requirements
	in background and finally opening the HomeActivity
 */
public class SplashActivity extends Activity {

    /**
     * The wait in milliseconds, counted from each onStart, before the Remote Config fetch begins.
     */
    private static int splashDelayMillis = 2400;
    private Activity activity;
    private AppPrefs preferences;
    private Typeface titleTypeface;
    private Animation splashAnimation;
    private int screenWidth;
    private int screenHeight;
    private int smallPadding;
    private int largePadding;
    private int logoSize;
    private ImageView splashImage;
    private TextView titleText;
    /**
     * Set by the back key; it stops a task that is still pending from fetching and opening
     * HomeActivity.
     */
    private boolean backPressed = false;
    /**
     * Created with the activity on the main thread, so the posted task runs there. onStop clears
     * it.
     */
    private final Handler splashHandler = new Handler();

    // paddings and sizes are percentages of the screen size
    private void computePaddings() {
        // For a 1080x1920 screen: small 79, large 519 and logo 270; logoSize uses integer
        // arithmetic.
        smallPadding = (int) (screenHeight * 4.166 / 100.0);
        largePadding = (int) (screenHeight * 27.083 / 100.0);
        logoSize = screenWidth * 25 / 100;
    }

    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point displaySize = new Point();
            display.getSize(displaySize);
            screenWidth = displaySize.x;
            screenHeight = displaySize.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

    }

    private void initResources() {
        activity = this;
        titleTypeface = AppUtils.getBodyTypeface(this);
        splashAnimation = AnimationUtils.loadAnimation(activity, R.anim.splash_animation);
    }

    private void applyTheme() {
        // run the activity with matching theme
        preferences = new AppPrefs(this);
        int themeId = preferences.getThemeId();
        if (themeId == 1) {
            setTheme(R.style.AppTheme);
        } else if (themeId == 2) {
            setTheme(R.style.AppThemeGreen);
        } else {
            setTheme(R.style.AppTheme);
        }
    }

    private void startSplashTimer() {
        splashImage = findViewById(R.id.img_splash);
        // The image is 1.5 times logoSize, for example 270 + 135 = 405 px square.
        splashImage.getLayoutParams().width = logoSize + (logoSize / 2);
        splashImage.getLayoutParams().height = logoSize + (logoSize / 2);

        titleText = findViewById(R.id.txt_title);
        titleText.setTypeface(titleTypeface);
        // With small 79 and large 519 this gives 158 px above the title and 519 - 237 = 282 px
        // below it.
        titleText.setPadding(0, smallPadding + smallPadding,
                0, largePadding - smallPadding - smallPadding - smallPadding);

        splashImage.startAnimation(splashAnimation);
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // open main activity after a short wait
                if (!GlobalApplication.isActivityVisible()) {
                    return;
                }
                if (!backPressed) {
                    // first fetch the data from backend
                    remoteConfig.fetchAndActivate()
                            .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    if (task.isSuccessful()) {
                                        task.getResult().booleanValue();
                                    }
                                    // Runs whether or not the fetch succeeded. On failure the
                                    // getters return the last activated values or the XML defaults
                                    // set in onCreate.
                                    preferences.setWebShown(remoteConfig.getBoolean("show_web"));
                                    preferences.setFirstPartnerAdShown(remoteConfig.getBoolean("show_partner_one_ad"));
                                    preferences.setSecondPartnerAdShown(remoteConfig.getBoolean("show_partner_two_ad"));
                                    preferences.setHomeUrl(remoteConfig.getString("url_home"));
                                    preferences.setSeriesUrl(remoteConfig.getString("url_series"));
                                    preferences.setRecentUrl(remoteConfig.getString("url_recent"));
                                    preferences.setNewsUrl(remoteConfig.getString("url_news"));
                                    // Stops the logo animation before HomeActivity replaces this
                                    // screen and finish removes it from the back stack.
                                    splashImage.clearAnimation();
                                    Intent mainIntent = new Intent(activity, HomeActivity.class);
                                    activity.startActivity(mainIntent);
                                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    activity.finish();
                                }
                            });

                }
            }
        }, splashDelayMillis);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        // Resets the flag for each new instance before the first onStart posts the timer.
        backPressed = false;
        initResources();
        readScreenSize();
        computePaddings();
        // Must be set here, because onStart, which posts the task that uses it, always follows
        // onCreate.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(config);
        // The defaults give every key a value to fall back on when no fetch has been activated
        // yet.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The delayed task reads this flag, and onStop clears it again.
        GlobalApplication.setActivityVisible(true);
        startSplashTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalApplication.setActivityVisible(false);
        // onStart posts the timer again when the screen comes back.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity; the flag also keeps a still-pending task from
        // launching HomeActivity.
        backPressed = true;

    }

    /**
     * Assigned in onCreate and read only by the delayed task and its completion listener.
     */
    FirebaseRemoteConfig remoteConfig;
}
