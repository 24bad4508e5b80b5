/*
 * Shows a horizontally snapping carousel of current matches that stays live by polling the cricket
 * API until the view is destroyed. onCreateView runs initServices, computeSizes, bindViews and
 * fetchMatches in that order, because each step reads fields the one before it sets. MatchPollTask
 * fetches on a background thread and hands each response to onProgressUpdate on the UI thread.
 * There, the response is parsed into the shared matches list, which the adapter displays. A theme
 * button flips the stored theme and restarts HomeActivity, and onDestroyView stops the polling
 * loop through refreshStopped.
 */
package app.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.MatchListAdapter;
import app.api.CricketApi;
import app.model.SquadInfo;
import app.prefs.AppPrefs;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.BannerAdController;
import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.overflowindicator.OverflowPagerIndicator;
import com.velvirix.cricketapp.overflowindicator.OverflowSnapHelper;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Screen size in pixels, given at construction; every padding and size in computeSizes is a
     * percentage of one of these.
     */
    private int
            screenHeight,
            screenWidth;

    private Activity
            activity;

    private HomeActivity
            homeActivity;

    private Resources
            resources;

    private CricketApi
            apiClient;

    private AppPrefs
            preferences;

    private Typeface
            regularFont,
            boldFont;

    private View
            adView;

    private BannerAdController
            adController;

    /**
     * The same list instance is handed to MatchListAdapter, so it is only cleared and refilled in
     * place, never reassigned; replacing it would leave the adapter showing a stale list.
     */
    private ArrayList<SquadInfo>
            matches = new ArrayList<>();

    /**
     * Pixel sizes derived from the screen size in computeSizes; they stay zero until computeSizes
     * runs, so bindViews must come after it.
     */
    private int
            themeMargin,
            sidePadding,
            themePadding,
            themeSize,
            progressSize,
            indicatorPadding;

    /**
     * Static, so it is shared by every instance; onResume redraws the list when it is set and then
     * clears it, and initServices clears it on each view creation.
     */
    public static boolean
            needsRefresh;

    /**
     * Checked on every pass of the polling loop; once cancelLoading sets it, the loop ends after
     * its current sleep even if the task was not cancelled.
     */
    private boolean
            refreshStopped = false;

    private MatchListAdapter
            matchAdapter;

    /**
     * Kept so that cancelLoading can find and cancel the running poll task.
     */
    private MatchPollTask
            matchLoader;

    private TextView
            alertText;

    @SuppressLint("ValidFragment")
    public HomeFragment(
            int width,
            int height,
            HomeActivity homeActivity) {
        this.screenHeight = height;
        this.screenWidth = width;
        this.homeActivity = homeActivity;
    }

    /**
     * Passes the screen size and activity straight to the constructor; no arguments Bundle is
     * used.
     */
    public static Fragment newInstance(
            int width,
            int height,
            HomeActivity homeActivity) {
        return new HomeFragment(width,height,homeActivity);
    }

    private ImageView
            themeButton;

    private LinearLayout
            pagerLayout;

    private OverflowPagerIndicator
            pagerIndicator;

    private ProgressBar
            progressBar;

    private DiscreteScrollView
            matchesList;

    /**
     * Finds and sizes the views and wires the carousel, indicator and ad; it reads fonts,
     * activity, resources and the computed sizes, so initServices and computeSizes must have run
     * first.
     */
    private void bindViews(View v) {

        themeButton = v.findViewById(R.id.img_theme);
        // The button's box is the icon size plus a margin, and the icon is inset by themePadding
        // on each side; at width 1080 the box is 118 + 27 = 145 px and the inset is 40 px.
        themeButton.getLayoutParams().width = themeSize + themeMargin;
        themeButton.getLayoutParams().height = themeSize + themeMargin;
        themeButton.setPadding(themePadding, themePadding, themePadding, themePadding);
        themeButton.setOnClickListener(this);

        progressBar = v.findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = progressSize;
        progressBar.getLayoutParams().width = progressSize;

        alertText = v.findViewById(R.id.txt_alert);
        alertText.setPadding(sidePadding,0,sidePadding,0);
        alertText.setTypeface(boldFont);
        alertText.setVisibility(View.GONE);

        pagerLayout = v.findViewById(R.id.layout_pager);
        // A fixed bottom padding of 90 px, not scaled by screen size like the other paddings.
        pagerLayout.setPadding(0,0,0,90);

        matchesList = v.findViewById(R.id.current_matches_list);
        matchesList.setOrientation(DSVOrientation.HORIZONTAL);
        matchAdapter = new MatchListAdapter(
                matches,
                activity,
                screenHeight,
                screenWidth,
                regularFont,
                boldFont);
        matchesList.setAdapter(matchAdapter);
        matchesList.setItemTransitionTimeMillis(150);
        // Items away from the centre shrink to 80% of their size, and a change of item animates
        // over 150 ms.
        matchesList.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f).build());

        pagerIndicator = v.findViewById(R.id.view_pager_indicator);
        pagerIndicator.setPadding(sidePadding,indicatorPadding,sidePadding,indicatorPadding);
        // The indicator tracks the carousel's scroll, and the snap helper created from it settles
        // the list on one item, so both must be attached to the same list.
        pagerIndicator.attachScrollView(matchesList);

        OverflowSnapHelper snapHelper = new OverflowSnapHelper(pagerIndicator);

        snapHelper.attachToRecyclerView(matchesList);

        adView = v.findViewById(R.id.layout_ad);
        // The ad controller keeps the ad container; onDestroyView asks it to release the ad.
        adController = new BannerAdController(activity,resources,adView);
    }

    /**
     * Acts only while no matches are held, so a failed poll after a successful one leaves the
     * carousel as it is; exceptions from views are printed and swallowed.
     */
    private void showError(String error) {

        try {
            if(matches.size() == 0) {

                progressBar.setVisibility(View.GONE);

                alertText.setText(error);
                alertText.setVisibility(View.VISIBLE);

                pagerLayout.setVisibility(View.GONE);

            }
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Each size is a percentage of width or height, truncated to int; at 1080 x 1920 this gives
     * margin 27, side padding 33, theme padding 40, theme size 118, progress size 168 and
     * indicator padding 60.
     */
    private void computeSizes() {
        themeMargin = (int)(screenWidth * 2.5/100);
        sidePadding = (int)(screenWidth * 3.125/100);
        themePadding = (int)(screenWidth * 3.75/100);
        themeSize = (int)(screenWidth * 10.938/100);
        progressSize = (int)(screenWidth * 15.625/100);
        indicatorPadding = (int)(screenHeight * 3.125/100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_home,container,false);

        // The order matters: services supply activity and fonts, sizes feed bindViews, and
        // fetchMatches needs the bound progress bar, alert text and pager.
        initServices();
        computeSizes();
        bindViews(v);
        fetchMatches();

        return v;
    }

    /**
     * Also resets both flags, so a view created after an earlier one was destroyed polls again and
     * does not redraw for a stale refresh request.
     */
    private void initServices() {

        activity = getActivity();
        apiClient = new CricketApi(activity);
        resources = activity.getResources();
        preferences = new AppPrefs(activity);
        regularFont = AppUtils.getBodyTypeface(activity);
        boldFont = AppUtils.getHeaderTypeface(activity);
        refreshStopped = false;
        needsRefresh = false;
    }

    private void onMatchesReady() {
    }

    @Override
    public void onClick(View view) {

        if(view == themeButton) {

            // Toggles between theme 1 and 2; any stored value other than 1 becomes 1.
            preferences.setThemeId(
                    (preferences.getThemeId() == 1) ?
                            2 :
                            1
            );

            Intent getHome = new Intent(
                    activity,
                    HomeActivity.class
            );

            // The activity is started again and the current one finished, so the new theme is
            // applied on a fresh screen; the slide animation must be set right after startActivity
            // to apply to this transition.
            activity.startActivity(getHome);

            activity.overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            );

            activity.finish();

        }
    }

    /**
     * Resets the screen to the loading state, then starts polling only when a network is
     * available; otherwise the no-network message is shown at once, since the list is empty.
     */
    private void fetchMatches() {

        matches.clear();
        progressBar.setVisibility(View.VISIBLE);
        alertText.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);

        if(!AppUtils.isNetworkAvailable(activity))
            showError(resources.getString(R.string.alert_no_network));
        else {
            matchLoader = new MatchPollTask();
            matchLoader.execute();
        }

    }

    /**
     * Sets the stop flag first so the loop ends even if cancel is skipped, then interrupts the
     * task only while it has not finished.
     */
    private void cancelLoading() {
        refreshStopped = true;
        try {
            if (matchLoader != null)
                if (matchLoader.getStatus() != AsyncTask.Status.FINISHED)
                    matchLoader.cancel(true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The ad is released before the view goes away, and polling is stopped after, so no
        // further update touches destroyed views once the current pass ends.
        if(adController != null)
            adController.destroyAd();
        super.onDestroyView();
        cancelLoading();
    }

    @Override
    public void onResume() {
        // Picks up a refresh requested while the screen was away by redrawing the adapter from the
        // current list; no new fetch is started.
        super.onResume();
        try {
            if (needsRefresh) {
                if (matchAdapter != null)
                    matchAdapter.notifyDataSetChanged();
                needsRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops in the background: each pass calls getSeries, publishes the result as progress, then
     * sleeps; doInBackground only returns once polling is stopped or the task is cancelled.
     */
    private class MatchPollTask extends AsyncTask<Object,JSONObject,Void> {

        /**
         * Sleeps for the given milliseconds; an interrupt from cancel(true) is swallowed, and the
         * loop condition then sees isCancelled and exits.
         */
        void pause(int delay) {
            try {
                Thread.sleep(delay);
            }catch (Exception ignored){}
        }

        @Override
        protected Void doInBackground(Object... objects) {

            // poll the API until stopped, each result is delivered as a progress update
            while(!(refreshStopped || isCancelled())) {
                publishProgress(apiClient.getSeries());
                // The delay between polls comes from the api_refresh_time integer resource, read
                // in milliseconds.
                pause(resources.getInteger(R.integer.api_refresh_time));
            }

            return null;
        }

        /**
         * Runs on the UI thread once per poll. A successful response is parsed entry by entry into
         * SquadInfo objects and then swapped into the shown list. A failed response shows its
         * message. Any parse error shows a generic message instead, but only while nothing is
         * displayed.
         */
        @Override
        protected void onProgressUpdate(JSONObject... jsonObjects) {

            JSONObject object = jsonObjects[0];
            try {
                if(object.getBoolean("is_success")) {
                    JSONArray matchList = object.getJSONObject("results").getJSONArray("data");
                    // Entries are sorted into two buckets so that the preferred ones come first
                    // while each bucket keeps the response order.
                    ArrayList<SquadInfo> preferredMatches = new ArrayList<>();
                    ArrayList<SquadInfo> otherMatches = new ArrayList<>();
                    for(int i=0;i<matchList.length();i++) {
                        JSONObject match = matchList.getJSONObject(i);
                        SquadInfo squad = new SquadInfo();

                        squad.setSquadName(match.has("matchId") ? match.getString("matchId") : "");
                        squad.setManager(match.has("srsid") ? match.getString("srsid") : "");
                        squad.setSeason(match.has("srs") ? match.getString("srs") : "");
                        squad.setCaptain(match.has("datapath") ? match.getString("datapath") : "");

                        // header is read without a has check, so an entry lacking it throws, and
                        // the whole update is abandoned with the list left unchanged.
                        JSONObject squadHeader = match.getJSONObject("header");
                        squad.setCoach(squadHeader.has("mnum") ? squadHeader.getString("mnum") : "");
                        squad.setRegion(squadHeader.has("status") ? squadHeader.getString("status") : "");
                        squad.setMotto(squadHeader.has("vcity") ? squadHeader.getString("vcity") : "");
                        squad.setWebsite(squadHeader.has("vcountry") ? squadHeader.getString("vcountry") : "");
                        squad.setTeamName(squadHeader.has("mchState") ? squadHeader.getString("mchState") : "");

                        String
                                teamOneName = "",
                                teamOneId   = "",
                                teamOneShortName   = "";

                        // team1 and team2 are optional; when one is absent its id, name and short
                        // name stay empty strings.
                        if(match.has("team1")) {
                            JSONObject team1 = match.getJSONObject("team1");
                            teamOneId = team1.has("id") ? team1.getString("id") : "";
                            teamOneName  = team1.has("name") ? team1.getString("name") : "";
                            teamOneShortName    = team1.has("sName") ? team1.getString("sName") : "";
                        }

                        squad.setCountry(teamOneId);
                        squad.setGround(teamOneName);
                        squad.setZone(teamOneShortName);

                        String
                                teamTwoId = "",
                                teamTwoName = "",
                                teamTwoScore  = "",
                                teamTwoShortName = "",
                                teamOneScore = "",
                                teamOneOvers = "",
                                teamTwoOvers = "";

                        if(match.has("team2")) {
                            JSONObject team2 = match.getJSONObject("team2");
                            teamTwoId = team2.has("id") ? team2.getString("id") : "";
                            teamTwoName = team2.has("name") ? team2.getString("name") : "";
                            teamTwoShortName = team2.has("sName") ? team2.getString("sName") : "";
                        }

                        squad.setKitColor(teamTwoId);
                        squad.setSponsor(teamTwoName);
                        squad.setFlag(teamTwoShortName);

                        // Batting values go to state and city when batteamid equals the country
                        // value. They go to logo and note when it equals the kit colour value.
                        if(match.has("miniscore")) {
                            JSONObject miniScore = match.getJSONObject("miniscore");
                            // Missing ids become empty strings, which equal an empty team id, so a
                            // match without team1 and without batteamid still takes the first
                            // branch.
                            String
                                    batTeamId = (miniScore.has("batteamid")) ?
                                                miniScore.getString("batteamid") : "",
                                    bowlTeamId = (miniScore.has("bowlteamid")) ?
                                                 miniScore.getString("bowlteamid") : "";

                            if(batTeamId.equals(squad.getCountry())) {
                                teamOneScore = (miniScore.has("batteamscore")) ?
                                               miniScore.getString("batteamscore") : "";
                                teamOneOvers = (miniScore.has("overs")) ?
                                              miniScore.getString("overs") : "";
                            }

                            else if(batTeamId.equals(squad.getKitColor())) {
                                teamTwoScore = (miniScore.has("batteamscore")) ?
                                              miniScore.getString("batteamscore") : "";
                                teamTwoOvers = (miniScore.has("overs")) ?
                                              miniScore.getString("overs") : "";
                            }

                            // The bowling side is matched the same way, using bowlteamscore and
                            // bowlteamovers. For example, with team1 id 10, team2 id 20, batteamid
                            // 20 and bowlteamid 10, team two takes batteamscore and overs, and
                            // team one takes bowlteamscore and bowlteamovers.
                            if(bowlTeamId.equals(squad.getCountry())) {
                                teamOneScore = (miniScore.has("bowlteamscore")) ?
                                               miniScore.getString("bowlteamscore") : "";
                                teamOneOvers = (miniScore.has("bowlteamovers")) ?
                                              miniScore.getString("bowlteamovers") : "";
                            }

                            else if(bowlTeamId.equals(squad.getKitColor())) {
                                teamTwoScore = (miniScore.has("bowlteamscore")) ?
                                              miniScore.getString("bowlteamscore") : "";
                                teamTwoOvers = (miniScore.has("bowlteamovers")) ?
                                               miniScore.getString("bowlteamovers") : "";
                            }
                        }

                        squad.setState(teamOneScore);
                        squad.setLogo(teamTwoScore);
                        squad.setCity(teamOneOvers);
                        squad.setNote(teamTwoOvers);

                        // entries with manager "3130" are listed before all others
                        if(squad.getManager().equals("3130"))
                            preferredMatches.add(squad);
                        else
                            otherMatches.add(squad);
                    }

                    // The list is replaced only after every entry parsed, so an exception mid-loop
                    // keeps the previous matches on screen.
                    matches.clear();
                    matches.addAll(preferredMatches);
                    matches.addAll(otherMatches);
                    matchAdapter.notifyDataSetChanged();

                    if(matches.size() >= 2)
                        onMatchesReady();

                    // The progress bar is visible only until the first successful update, so this
                    // switch to the carousel, and the one-time hint, happen once per fetch; later
                    // polls only refresh the adapter.
                    if(progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        alertText.setVisibility(View.GONE);
                        pagerLayout.setVisibility(View.VISIBLE);
                        try {
                            // Runs only while the first-time flag is set and clears it after
                            // showing, so the hint appears at most once per install; a failure
                            // here is printed and the list still shows.
                            if(preferences.isFirstTime()) {

                                f.a.a.a.f_2.d_2 coach = new f.a.a.a.f_2.d_2(getActivity());
                                coach.a(themeButton);
                                coach.b(resources.getString(R.string.button_got_it),regularFont);
                                coach.c(resources.getColor(R.color.colortextstatuscomplete));
                                coach.a(resources.getString(R.string.hint_theme),boldFont);
                                coach.a(resources.getColor(R.color.colortextwhite));
                                coach.b(200);
                                coach.a("S12");
                                coach.b();
                                preferences.setFirstTime(false);
                            }
                        } catch (Exception e){e.printStackTrace();}
                    }
                } else showError(object.getString("message"));
            }

            catch (Exception e) {
                // Covers missing keys, wrong types and failures while building entries; like every
                // showError call, it has no effect once matches are shown.
                showError(resources.getString(R.string.alert_something_wrong));
            }
        }

        /**
         * Reached only after the loop ends; nothing needs doing then.
         */
        @Override
        protected void onPostExecute(Void aVoid) {}
    }
}
