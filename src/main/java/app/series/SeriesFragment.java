/*
 * Loads a cricket series archive off the main thread, groups its matches into series, and shows
 * them in four tabbed pages. onCreateView runs loadDependencies, computeDimensions, bindViews and
 * loadSeries in that order, because each step relies on the fields set by the one before it.
 * loadSeries either shows a no-network message or starts SeriesLoadTask. The task's onPostExecute
 * fills the four category lists, then builds the pager adapter, which passes those lists to
 * SeriesListFragment pages. Finally it attaches the tab strip and replaces each tab with a custom
 * view.
 */
package app.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.CricketApi;
import app.model.SeriesGroup;
import app.model.SquadInfo;
import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.BannerAdController;
import com.velvirix.cricketapp.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesFragment extends Fragment {

    private SeriesPagerAdapter pagerAdapter;
    private CricketApi seriesApi;
    /**
     * The category lists are cleared and refilled by each load in onPostExecute, and the pager
     * adapter hands them to its pages.
     */
    private ArrayList<SeriesGroup> internationalSeries = new ArrayList<>();
    private ArrayList<SeriesGroup> domesticSeries = new ArrayList<>();
    private ArrayList<SeriesGroup> t20Series = new ArrayList<>();
    private ArrayList<SeriesGroup> womenSeries = new ArrayList<>();
    private Activity activity;
    private TextView headerText, alertText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Screen size from the constructor; every pixel size in computeDimensions is a percentage of
     * one of these.
     */
    private int screenHeight, screenWidth;
    private FrameLayout progressFrame;
    private ProgressBar progressBar;
    private Typeface typeface;
    /**
     * Pixel sizes derived in computeDimensions; they must be set before bindViews and addTab read
     * them.
     */
    private int indicatorHeight, verticalPadding, tabLayoutExtraHeight, tabHorizontalPadding, headerPadding, progressSize;
    private Resources resources;
    private HomeActivity homeActivity;

    /**
     * Stores the display size and home activity in fields; nothing is put into a Bundle.
     */
    @SuppressLint("ValidFragment")
    public SeriesFragment(int displayWidth, int displayHeight, HomeActivity homeActivity) {
        this.screenHeight = displayHeight;
        this.screenWidth = displayWidth;
        this.homeActivity = homeActivity;
    }

    public static Fragment newInstance(int displayWidth, int displayHeight, HomeActivity homeActivity) {
        return new SeriesFragment(displayWidth, displayHeight, homeActivity);
    }

    private View adView;
    private BannerAdController adBannerHelper;

    @Override
    public void onDestroyView() {
        // The null check covers a view that is destroyed before bindViews created the helper.
        if (adBannerHelper != null) adBannerHelper.destroyAd();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_series, container, false);
        // Order matters: bindViews needs the typeface, resources and sizes set by the first two
        // calls, and loadSeries toggles views that bindViews found.
        loadDependencies();
        computeDimensions();
        bindViews(rootView);
        loadSeries();

        return rootView;
    }

    /**
     * Needs a tab at the given position, so it is only called after setupWithViewPager has created
     * the tabs. Padding adds the indicator height to the vertical padding on both top and bottom,
     * which leaves room for the indicator line.
     */
    private void addTab(int position, String text) {
        View tab = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tabText = tab.findViewById(R.id.txt_header);
        tabText.setText(text);
        tabText.setTypeface(typeface);
        tabText.setPadding(tabHorizontalPadding, verticalPadding + indicatorHeight, tabHorizontalPadding, verticalPadding + indicatorHeight);
        tabLayout.getTabAt(position).setCustomView(tab);

        // The inflated custom view receives the touch, so the listener selects the tab itself
        // after offering an interstitial.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure in the interstitial call is swallowed so the tab selection below
                // still runs.
                try {
                    if (HomeActivity.getInstance() != null)
                        HomeActivity.getInstance().maybeShowInterstitial();
                } catch (Exception e) {
                }
                tabLayout.getTabAt(position).select();
            }
        });

    }

    private void bindViews(View rootView) {

        headerText = rootView.findViewById(R.id.txt_header);
        headerText.setTypeface(typeface);
        headerText.setPadding(headerPadding, verticalPadding, headerPadding, verticalPadding);
        headerText.setText(resources.getString(R.string.header_archieve));

        tabLayout = rootView.findViewById(R.id.tabs_series);
        tabLayout.setSelectedTabIndicatorHeight(indicatorHeight / 2);
        // Height works out to 3 × (verticalPadding + indicatorHeight) + tabLayoutExtraHeight. For
        // example, with screenHeight 1920 the values are vp 39, ih 7 and extra 20, giving 3 × 46 +
        // 20 = 158 px. The indicator itself is 7 / 2 = 3 px.
        tabLayout.getLayoutParams().height = verticalPadding + indicatorHeight + (2 * (verticalPadding + indicatorHeight)) + tabLayoutExtraHeight;

        viewPager = rootView.findViewById(R.id.viewPager);

        // The progress frame holds both the spinner and the alert text, so it stays visible for
        // loading and for errors.
        progressFrame = rootView.findViewById(R.id.frame_progress);
        progressBar = rootView.findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = progressSize;
        progressBar.getLayoutParams().width = progressSize;
        alertText = rootView.findViewById(R.id.txt_alert);
        alertText.setPadding(headerPadding, 0, headerPadding, 0);
        alertText.setTypeface(typeface);
        alertText.setVisibility(View.GONE);

        // Banner Ad
        adView = rootView.findViewById(R.id.layout_ad);
        adBannerHelper = new BannerAdController(activity, resources, adView);

    }

    /**
     * Turns the loading overlay into an error overlay: the spinner and content are hidden and only
     * the message shows. Failures are logged, not rethrown.
     */
    private void showError(String message) {
        try {
            progressBar.setVisibility(View.GONE);
            alertText.setText(message);
            alertText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            progressFrame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each size is a percentage of the screen and is truncated to int. For example, at width 1080:
     * tab padding 1080 × 1.563 / 100 = 16.88 → 16, header padding 33.75 → 33, progress size 168.75
     * → 168.
     */
    private void computeDimensions() {
        indicatorHeight = (int) ((screenHeight * 0.416) / 100);
        tabLayoutExtraHeight = (int) ((screenHeight * 1.042) / 100);
        verticalPadding = (int) ((screenHeight * 2.083) / 100);
        tabHorizontalPadding = (int) ((screenWidth * 1.563) / 100);
        headerPadding = (int) ((screenWidth * 3.125) / 100);
        progressSize = (int) ((screenWidth * 15.625) / 100);
    }

    private void loadDependencies() {
        // The fragment must already be attached, because the activity is used at once for
        // resources and the API client.
        activity = getActivity();
        resources = activity.getResources();
        seriesApi = new CricketApi(activity);
        AppUtils.init(activity);
        typeface = AppUtils.getBodyTypeface(activity);
    }

    /**
     * Resets to the loading state first. That way a reload after an error starts clean, and the
     * task is only started when a network is available.
     */
    private void loadSeries() {
        progressBar.setVisibility(View.VISIBLE);
        alertText.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(activity))
            showError(resources.getString(R.string.alert_no_network));
        else
            new SeriesLoadTask().execute();
    }

    /**
     * Page positions line up with the four list fields and with the four addTab calls in
     * onPostExecute.
     */
    public class SeriesPagerAdapter extends FragmentPagerAdapter {
        public SeriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This text is only what setupWithViewPager puts on the tabs. addTab then covers it
            // with custom views.
            return "Page " + position;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, internationalSeries, true);
                case 1:
                    return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, domesticSeries, true);
                case 2:
                    return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, t20Series, true);
                case 3:
                    return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, womenSeries, true);
                default:
                    // Not reached while getCount returns 4.
                    return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, internationalSeries);
            }
        }


    }

    /**
     * doInBackground runs off the main thread. onPostExecute runs on the main thread and does all
     * parsing and view updates.
     */
    private class SeriesLoadTask extends AsyncTask<Object, Object, JSONObject> {
        /**
         * Distinct series seen in the response, in first-seen order, each holding id, name and
         * category array.
         */
        ArrayList<JSONObject> seriesList = new ArrayList<>();

        @Override
        protected JSONObject doInBackground(Object... params) {
            // A null result makes getBoolean throw below, which shows the generic error.
            return seriesApi.getArchive();
        }

        /**
         * Working copy of every match; the second pass removes entries as it uses them.
         */
        ArrayList<JSONObject> matches = new ArrayList<>();

        @Override
        protected void onPostExecute(JSONObject jObject) {
            JSONArray matchesListJSON;

            try {
                // When is_success is false, the server's own message is shown instead of the
                // generic one.
                boolean success = jObject.getBoolean("is_success");
                if (!success) {
                    showError(jObject.getString("message"));
                    return;
                }

                matchesListJSON = jObject.getJSONObject("results").getJSONArray("data");
            } catch (Exception e) {
                showError(resources.getString(R.string.alert_something_wrong));
                return;
            }

            try {

                // First pass: copy every match, and add a series entry only the first time its
                // srsid appears. For example, srsids A, B, A give seriesList [A, B] and three
                // matches. A failure here is only logged, and grouping goes on with whatever was
                // collected.
                matches.clear();

                for (int i = 0; i < matchesListJSON.length(); i++) {
                    matches.add(matchesListJSON.getJSONObject(i));
                    boolean isAlreadyIn = false;

                    for (int j = 0; j < seriesList.size(); j++) {
                        if (seriesList.get(j).getString("id")
                                .equals(matchesListJSON.getJSONObject(i).getString("srsid"))) {
                            isAlreadyIn = true;
                            break;
                        }
                    }

                    if (!isAlreadyIn) {
                        JSONObject series = new JSONObject();
                        series.put("id", matchesListJSON.getJSONObject(i).getString("srsid"));
                        series.put("name", matchesListJSON.getJSONObject(i).getString("srs"));
                        series.put("srs_category", matchesListJSON.getJSONObject(i).getJSONArray("srs_category"));
                        seriesList.add(series);
                    }
                }

                // Reversing makes the second pass meet each series' matches in the reverse of
                // response order.
                Collections.reverse(matches);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Cleared so that repeated loads do not add duplicates.
                internationalSeries.clear();
                domesticSeries.clear();
                t20Series.clear();
                womenSeries.clear();

                for (int i = 0; i < seriesList.size(); i++) {
                    JSONObject mainSeries = seriesList.get(i);
                    SeriesGroup series = new SeriesGroup();
                    series.setId(mainSeries.has("id") ? mainSeries.getString("id") : "");
                    series.setLabel(mainSeries.has("name") ? mainSeries.getString("name") : "");

                    ArrayList<SquadInfo> squadInfos = new ArrayList<>();

                    // lastId only catches a matchId equal to the one just accepted for this
                    // series. lastStartDate stays "" when the series has no matches.
                    String lastId = "0";
                    String lastStartDate = "";

                    for (int j = 0; j < matches.size(); j++) {

                        if (!matches.get(j).getString("srsid").equals(series.getId())) {
                            continue;
                        }

                        // Removing at j and stepping j back keeps the loop on the element that
                        // shifted into slot j.
                        if (lastId.equals(matches.get(j).getString("matchId"))) {
                            matches.remove(j);
                            j--;
                            continue;
                        }

                        JSONObject match = matches.get(j);

                        JSONObject matchHeader = match.getJSONObject("header");

                        // The date label comes only from the first accepted match of the series.
                        // Commas become spaces and the string is split on single spaces. For
                        // example, "w0 w1 w2 w3" becomes "w0 w2". With fewer than three parts, the
                        // index error is logged and the label keeps the comma-replaced string.
                        if (squadInfos.size() == 0) {
                            String startDt = matchHeader.has("startdt") ? matchHeader.getString("startdt") : "";
                            startDt = startDt.replace(",", " ");
                            lastStartDate = startDt;
                            // keep only the first and third words of the start date
                            try {
                                String[] days = lastStartDate.split(" ");
                                lastStartDate = days[0] + " " + days[2];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Missing keys become "". The venue is always "city, country", so if both
                        // are missing it is ", ".
                        SquadInfo squadInfo = new SquadInfo(
                                match.has("matchId") ? match.getString("matchId") : "",
                                match.has("srsid") ? match.getString("srsid") : "",
                                matchHeader.has("mchDesc") ? matchHeader.getString("mchDesc") : "",
                                (matchHeader.has("vcity") ? matchHeader.getString("vcity") : "") + ", " +
                                        (matchHeader.has("vcountry") ? matchHeader.getString("vcountry") : ""),
                                matchHeader.has("status") ? matchHeader.getString("status") : "",
                                matchHeader.has("startdt") ? matchHeader.getString("startdt") : "",
                                matchHeader.has("stTmeGMT") ? matchHeader.getString("stTmeGMT") : "",
                                match.has("datapath") ? match.getString("datapath") : "",
                                matchHeader.has("mchState") ? matchHeader.getString("mchState") : ""
                        );

                        squadInfos.add(squadInfo);
                        lastId = match.getString("matchId");
                        // Each matched entry is consumed, so later series scan fewer matches.
                        matches.remove(j);
                        j--;
                    }

                    series.setItems(squadInfos);
                    // The category is chosen by searching the array's JSON text, testing "0", "1"
                    // and "2" in turn. For example, ["1","2"] goes to domestic, and ["10"] goes to
                    // international because its text contains "0".
                    JSONArray pos = mainSeries.getJSONArray("srs_category");
                    if (pos.toString().contains("0")) {

                        // A series is expanded only when its date label differs from the previous
                        // series in the same list. A run of series sharing a label shows just its
                        // first expanded. The label itself is stored with setMonthYear.
                        boolean isNewArchieve = true;
                        if (internationalSeries.size() > 0 &&
                                internationalSeries.get(internationalSeries.size() - 1).getMonthYear().equals(lastStartDate))
                            isNewArchieve = false;

                        series.setExpanded(isNewArchieve);
                        series.setMonthYear(lastStartDate);
                        internationalSeries.add(series);

                    } else if (pos.toString().contains("1")) {

                        // Only the last entry of the list is compared. For example, labels X, X,
                        // Y, X in order are expanded true, false, true, true.
                        boolean isNewArchieve = true;
                        if (domesticSeries.size() > 0 &&
                                domesticSeries.get(domesticSeries.size() - 1).getMonthYear().equals(lastStartDate))
                            isNewArchieve = false;

                        series.setExpanded(isNewArchieve);
                        series.setMonthYear(lastStartDate);
                        domesticSeries.add(series);

                    } else if (pos.toString().contains("2")) {

                        boolean isNewArchieve = true;
                        if (t20Series.size() > 0 &&
                                t20Series.get(t20Series.size() - 1).getMonthYear().equals(lastStartDate))
                            isNewArchieve = false;

                        series.setExpanded(isNewArchieve);
                        series.setMonthYear(lastStartDate);
                        t20Series.add(series);

                    } else {

                        // Also receives any series whose category text has none of "0", "1" or
                        // "2", such as an empty array.
                        boolean isNewArchieve = true;
                        if (womenSeries.size() > 0 &&
                                womenSeries.get(womenSeries.size() - 1).getMonthYear().equals(lastStartDate))
                            isNewArchieve = false;

                        series.setExpanded(isNewArchieve);
                        series.setMonthYear(lastStartDate);
                        womenSeries.add(series);

                    }

                }

                // The adapter is built only after all four lists are filled. It uses the child
                // fragment manager because the pages live inside this fragment.
                pagerAdapter = new SeriesPagerAdapter(getChildFragmentManager());

                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
                pagerAdapter.notifyDataSetChanged();

                // This creates one tab per adapter page. It must run before addTab, which looks
                // tabs up by position.
                tabLayout.setupWithViewPager(viewPager);

                addTab(0, resources.getString(R.string.tab_international));
                addTab(1, resources.getString(R.string.tab_domestic));
                addTab(2, resources.getString(R.string.tab_t20));
                addTab(3, resources.getString(R.string.tab_women));

                // Switches from the loading overlay to the content.
                progressBar.setVisibility(View.GONE);
                alertText.setVisibility(View.GONE);
                progressFrame.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // Any failure while grouping or setting up the tabs leaves the generic error on
                // screen.
                showError(resources.getString(R.string.alert_something_wrong));
            }

        }
    }
}
