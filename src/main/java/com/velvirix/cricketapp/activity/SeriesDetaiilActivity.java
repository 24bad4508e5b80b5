/*
 * Shows a portrait screen that lists the matches of one series. It applies the stored theme and
 * sizes the back button and header from the screen. It then reads the series name and an is_recent
 * flag from the Intent, copies GlobalApplication.seriesMatches into its own list and hands that
 * list to SeriesMatchAdapter. A banner ad is attached to the layout's ad container and destroyed
 * with the activity. Leaving by the back button or the back key first lets HomeActivity try to
 * show an interstitial, then finishes with a slide transition.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvirix.cricketapp.R;
import app.adapter.SeriesMatchAdapter;
import app.model.SquadInfo;
import app.prefs.AppPrefs;
import app.util.AppUtils;
import com.velvirix.cricketapp.application.GlobalApplication;

import java.util.ArrayList;

public class SeriesDetaiilActivity extends Activity implements View.OnClickListener {

    private Activity activity;
    private AppPrefs themePreferences;
    private Resources resources;
    /**
     * The adapter's own list, filled in initViews from the shared series list, so later changes to
     * that shared list do not reach the adapter.
     */
    private ArrayList<SquadInfo> matches = new ArrayList<>();
    private SeriesMatchAdapter matchesAdapter;
    /**
     * Defaults to false when the Intent carries no is_recent extra.
     */
    private boolean isRecent = false;
    private RecyclerView matchesList;
    private int screenWidth;
    private int screenHeight;
    private int verticalPadding;
    private int smallPadding;
    private int backButtonSize;
    private ImageView backButton;
    private TextView headerText;
    private Typeface bodyTypeface;
    private Typeface headerTypeface;
    private View adContainer;
    private BannerAdController adHelper;

    // paddings and sizes are percentages of the screen size
    private void computePaddings() {
        // For a 1080x1920 screen: vertical 39 (39.99 truncated), small 27 and back button 118
        // (118.13).
        verticalPadding = (int) (screenHeight * 2.083 / 100.0);
        smallPadding = (int) (screenWidth * 2.5 / 100.0);
        backButtonSize = (int) (screenWidth * 10.938 / 100.0);
    }

    // navigateBack will allow user to move back if 
    // the activity is about to be closed
    private void navigateBack() {
        // Any failure reaching HomeActivity is swallowed so that finish below always runs.
        try {
            if (HomeActivity.getInstance() != null) {
                HomeActivity.getInstance().maybeShowInterstitial();
            }
        } catch (Exception ignored) {
        }
        activity.finish();
        // Slides this screen out to the right, the reverse of the forward navigation.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
        bodyTypeface = AppUtils.getBodyTypeface(this);
        headerTypeface = AppUtils.getHeaderTypeface(activity);
        resources = activity.getResources();
    }

    private void applyTheme() {
        // run the activity with matching theme
        themePreferences = new AppPrefs(this);
        int themeId = themePreferences.getThemeId();
        // Id 1 and any unrecognised id use AppTheme; only 2 selects AppThemeGreen.
        if (themeId == 1) {
            setTheme(R.style.AppTheme);
        } else if (themeId == 2) {
            setTheme(R.style.AppThemeGreen);
        } else {
            setTheme(R.style.AppTheme);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.getLayoutParams().height = backButtonSize;
        backButton.getLayoutParams().width = backButtonSize;
        int vPadding = smallPadding;
        // The padding is taken from the width-based smallPadding on all four sides, so the square
        // icon shrinks evenly inside its box.
        backButton.setPadding(vPadding, vPadding, vPadding, vPadding);
        backButton.setOnClickListener(this);

        headerText = findViewById(R.id.txt_header);
        headerText.setTypeface(headerTypeface);
        // Insetting both sides by backButtonSize - smallPadding keeps the title clear of the
        // button and centred. For a 1080-wide screen that is 118 - 27 = 91 px on each side.
        headerText.setPadding(backButtonSize - smallPadding, verticalPadding,
                backButtonSize - smallPadding, verticalPadding);

        try {
            headerText.setText(getIntent().getStringExtra("series_name"));
            isRecent = getIntent().getBooleanExtra("is_recent", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the shared list is null, addAll throws, the catch logs it and the screen shows an
        // empty list.
        matches.clear();
        try {
            matches.addAll(GlobalApplication.seriesMatches);
        } catch (Exception e) {
            e.printStackTrace();
        }

        matchesList = findViewById(R.id.list_matches);
        matchesList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the screen size and both typefaces so it can size and style its rows
        // the way this screen does.
        matchesAdapter = new SeriesMatchAdapter(matches, activity, screenHeight,
                screenWidth, bodyTypeface, headerTypeface, isRecent);
        matchesList.setAdapter(matchesAdapter);

        // now its time to initiate banner ad
        adContainer = findViewById(R.id.layout_ad);
        // Created last, after the list is set up; the controller is kept so onDestroy can release
        // the ad.
        adHelper = new BannerAdController(activity, resources, adContainer);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateBack();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            navigateBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        // Locks the screen to portrait, so the computed sizes stay valid.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_series_detail);
        initResources();
        readScreenSize();
        computePaddings();
        initViews();
    }

    @Override
    public void onDestroy() {
        // adHelper stays null if initViews never reached the ad setup.
        if (adHelper != null) {
            adHelper.destroyAd();
        }
        super.onDestroy();
    }

}
