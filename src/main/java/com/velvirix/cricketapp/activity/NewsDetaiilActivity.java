/*
 * Shows one news story. The news id and time from the intent drive a background fetch, and the
 * result fills the headline, image and HTML story text. onCreate runs theme, layout, dependencies,
 * screen size, sizes, views and the load in that order, and each step reads fields the earlier
 * ones set. The screen moves between three states (spinner, alert and scrolling content), and each
 * switch shows one and hides the other two. Leaving by the back key or the back button asks
 * HomeActivity's shared instance to maybe show an interstitial before finishing.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.CricketApi;
import app.prefs.AppPrefs;
import app.util.AppUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.velvirix.cricketapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetaiilActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private Resources resources;
    private AppPrefs settings;
    private CricketApi apiClient;
    private Typeface headlineTypeface, regularTypeface;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private BannerAdController adHelper;
    private ScrollView scrollView;
    private ImageView backButton, newsImage;
    private TextView headerText, timeText, headlineText, descriptionText, alertText;
    private View adLayout;
    private ProgressBar progressBar;
    /**
     * Filled by readScreenSize and computeSizes before initViews reads them.
     */
    private int screenWidth, screenHeight;
    private int backButtonSize, progressSize;
    private int imagePadding, sidePadding, headerPaddingTop, headlinePaddingBottom, descriptionPaddingTop;

    // Sizes are percentages of the screen height or width
    private void computeSizes() {
        // For example, a 1080 x 1920 screen gives headline bottom 20, header top 39, description
        // top 60, image padding 27, side padding 33, back button 118 and progress 168 px, each
        // cast truncating.
        headlinePaddingBottom = (int) (screenHeight * 1.042 / 100);
        headerPaddingTop = (int) (screenHeight * 2.083 / 100);
        descriptionPaddingTop = (int) (screenHeight * 3.125 / 100);
        imagePadding = (int) (screenWidth * 2.5 / 100);
        sidePadding = (int) (screenWidth * 3.125 / 100);
        backButtonSize = (int) (screenWidth * 10.938 / 100);
        progressSize = (int) (screenWidth * 15.625 / 100);
    }

    /**
     * Switches to the alert state; any exception is printed rather than thrown.
     */
    private void showAlert(String alertMessage) {
        try {
            progressBar.setVisibility(View.GONE);
            alertText.setText(alertMessage);
            alertText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interstitial decision belongs to HomeActivity, reached through its static instance. A
     * null instance or any failure there is ignored so the screen still closes, with a slide-right
     * transition applied after finish.
     */
    private void closeScreen() {
        try {
            if (HomeActivity.getInstance() != null) {
                HomeActivity.getInstance().maybeShowInterstitial();
            }
        } catch (Exception e) {
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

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

    private void initDependencies() {
        activity = this;
        resources = getResources();
        apiClient = new CricketApi(activity);
        headlineTypeface = AppUtils.getHeaderTypeface(activity);
        regularTypeface = AppUtils.getBodyTypeface(activity);
        imageOptions = AppUtils.getImageOptions();
        imageLoader = ImageLoader.getInstance();
    }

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
     * A missing time leaves newsTime at 0, which is still formatted and shown, and the time text
     * is set before the network check. Without a network, the alert appears and no request is
     * made. Otherwise, a missing extras bundle throws and shows the generic alert.
     */
    private void loadNews() {
        progressBar.setVisibility(View.VISIBLE);
        alertText.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        long newsTime = 0;
        String newsId = "";
        try {
            newsTime = getIntent().getExtras().getLong("news_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeText.setText("Last updated on " + AppUtils.formatTime(newsTime));
        if (!AppUtils.isNetworkAvailable(activity)) {
            showAlert(resources.getString(R.string.alert_no_network));
        } else {
            try {
                newsId = getIntent().getExtras().getString("news_id");
                new NewsLoadTask(newsId).execute();
            } catch (Exception e) {
                e.printStackTrace();
                showAlert(resources.getString(R.string.alert_something_wrong));
            }
        }
    }

    /**
     * Every size here comes from computeSizes, so that must run first. The alert starts hidden
     * until showAlert reveals it.
     */
    private void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.getLayoutParams().width = backButtonSize;
        backButton.getLayoutParams().height = backButtonSize;
        backButton.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        backButton.setOnClickListener(this);
        scrollView = findViewById(R.id.scroll_description);
        headerText = findViewById(R.id.txt_header);
        headerText.setTypeface(regularTypeface);
        headerText.setPadding(sidePadding, headerPaddingTop, sidePadding, headerPaddingTop);
        headlineText = findViewById(R.id.txt_headline);
        headlineText.setTypeface(headlineTypeface);
        headlineText.setPadding(sidePadding, headerPaddingTop, sidePadding, headlinePaddingBottom);
        timeText = findViewById(R.id.txt_time);
        timeText.setTypeface(regularTypeface);
        timeText.setPadding(sidePadding, 0, sidePadding, descriptionPaddingTop);
        newsImage = findViewById(R.id.img_news);
        descriptionText = findViewById(R.id.txt_description);
        descriptionText.setTypeface(regularTypeface);
        descriptionText.setPadding(sidePadding, descriptionPaddingTop, sidePadding, headerPaddingTop);
        progressBar = findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = progressSize;
        progressBar.getLayoutParams().width = progressSize;
        alertText = findViewById(R.id.txt_alert);
        alertText.setPadding(sidePadding, 0, sidePadding, 0);
        alertText.setTypeface(regularTypeface);
        alertText.setVisibility(View.GONE);
        adLayout = findViewById(R.id.layout_ad);
        adHelper = new BannerAdController(activity, resources, adLayout);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, closeScreen offers the interstitial and sets the exit
        // animation.
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing here reads the saved state; loadNews fetches the story again on every creation.
        super.onCreate(savedInstanceState);
        applyTheme();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_news_detail);
        initDependencies();
        readScreenSize();
        computeSizes();
        initViews();
        loadNews();
    }

    @Override
    public void onDestroy() {
        // Only the banner helper is released here.
        if (adHelper != null) {
            adHelper.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * doInBackground calls the API off the main thread, and onPostExecute updates the views back
     * on it. As an inner class it reads the activity's fields directly.
     */
    private class NewsLoadTask extends AsyncTask<Object, Object, JSONObject> {
        String newsId = "";

        public NewsLoadTask(String newsId) {
            this.newsId = newsId;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result.getBoolean("is_success")) {
                    JSONObject jsonResults = result.getJSONObject("results");
                    String headline = "", imagePath = "", storyText = "";
                    if (jsonResults.has("hline")) {
                        headline = jsonResults.getString("hline");
                    }
                    JSONArray jsonImages;
                    if (jsonResults.has("largeImg")) {
                        jsonImages = jsonResults.getJSONArray("largeImg");
                        if (jsonImages.length() > 0 && jsonImages.getJSONObject(0).has("ipath")) {
                            imagePath = jsonImages.getJSONObject(0).getString("ipath");
                        }
                    }
                    if (jsonResults.has("story")) {
                        JSONArray jsonStories = jsonResults.getJSONArray("story");
                        if (jsonStories.length() > 0) {
                            storyText = jsonStories.getString(0);
                        }
                    }
                    headlineText.setText(headline);
                    // The image path is appended to a fixed base address; with no ipath the loader
                    // gets the bare base.
                    imageLoader.displayImage("http://img.cricketcb.com/i/news/fw/" + imagePath, newsImage, imageOptions);
                    // FROM_HTML_MODE_COMPACT needs API 24; older releases use the one-argument
                    // form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        descriptionText.setText(Html.fromHtml(storyText, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        descriptionText.setText(Html.fromHtml(storyText));
                    }
                    progressBar.setVisibility(View.GONE);
                    alertText.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    showAlert(result.getString("message"));
                }
            } catch (Exception e) {
                showAlert(resources.getString(R.string.alert_something_wrong));
            }
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            return apiClient.getNewsDetails(newsId);
        }
    }
}
