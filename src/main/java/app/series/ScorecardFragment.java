/*
 * Shows a match scorecard that keeps itself current by polling. onCreateView sets up state, sizes
 * and views in that order, then loadScorecard starts a ScorecardLoadTask whose background loop
 * fetches the scorecard for dataPath, hands each JSON reply to onProgressUpdate on the main thread
 * and sleeps between fetches. onProgressUpdate turns the reply into one LiveMatch per innings,
 * refills the shared commentaries list that InningAdapter displays, and calls updateList, which
 * picks adapter notifications by comparing with previousCommentCount. The loadStopped flag, set by
 * cancelLoad, ends the loop when the view is destroyed, when the match state reads complete, or
 * before a swipe restarts it.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.InningAdapter;
import app.api.CricketApi;
import app.model.LiveMatch;
import app.model.OverInfo;
import app.model.PlayerInfo;
import app.model.SquadInfo;
import app.model.TeamInfo;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScorecardFragment extends Fragment {

    /**
     * Backs the adapter directly; each successful poll clears and refills it in place, so the
     * adapter keeps working on the same list object.
     */
    private ArrayList<LiveMatch> commentaries = new ArrayList<>();
    private Activity activity;
    private RecyclerView commentsList;
    private InningAdapter commentAdapter;
    private TextView matchDescView;
    private TextView alertView;
    private LinearLayout dataLayout;
    private Resources resources;
    private Typeface typeface;

    private int verticalPadding;
    private int horizontalPadding;
    private int progressSize;
    private ProgressBar progressBar;
    /**
     * Innings count from the last update; 0 means nothing has been shown yet, which makes
     * updateList insert all rows and expand one innings.
     */
    private int previousCommentCount;
    private ScorecardLoadTask loadTask;
    /**
     * Holds header values from the latest reply: region carries the status text shown above the
     * list, and team name carries the match state checked against complete.
     */
    private SquadInfo matchInfo;
    private int screenHeight;
    private int screenWidth;
    private CricketApi apiClient;
    /**
     * Read by the background loop on each pass and set by cancelLoad; loadScorecard clears it
     * again before a swipe restart.
     */
    private boolean loadStopped = false;
    private SwipeRefreshLayout swipeRefresh;
    private MatchCommentaryActivity matchCommentaryActivity = null;

    /**
     * Passed unchanged to the API on every fetch; null or empty makes loadScorecard show the
     * no-scorecard message instead of polling.
     */
    private String dataPath = "";

    @SuppressLint("ValidFragment")
    public ScorecardFragment(int screenWidth, int screenHeight, MatchCommentaryActivity matchCommentaryActivity, String dataPath) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.matchCommentaryActivity = matchCommentaryActivity;
        this.dataPath = dataPath;
    }

    public static Fragment newInstance(int screenWidth, int screenHeight, MatchCommentaryActivity matchCommentaryActivity, String dataPath) {
        return new ScorecardFragment(screenWidth, screenHeight, matchCommentaryActivity, dataPath);
    }

    /**
     * Scans every entry and keeps the fName of the last one whose id matches, so a duplicate id
     * resolves to the later entry; no match, a missing key or a null array yields an empty string,
     * since exceptions are only printed.
     */
    private String findPlayerName(JSONArray players, String playerId) {
        String playerName = "";
        try {
            for (int i = 0; i < players.length(); i++) {
                if (players.getJSONObject(i).getString("id").equals(playerId)) {
                    playerName = players.getJSONObject(i).getString("fName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerName;
    }

    private void initViews(View rootView) {

        swipeRefresh = rootView.findViewById(R.id.swipe_data_layout);
        swipeRefresh.setColorSchemeColors(AppUtils.getThemeColor(R.attr.colortextblue, activity), AppUtils.getThemeColor(R.attr.colortextblue, activity));
        // Each ad call sits in its own try block with errors discarded, so a failure in either one
        // never stops the reload between them.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    MatchCommentaryActivity.getInstance().getAdHelper().refresh();
                }catch (Exception e){

                }

                // Passing true keeps the current list on screen and cancels the running poll
                // before a new one replaces it.
                loadScorecard(true);

                try {
                    MatchCommentaryActivity.getInstance().countTapAndMaybeShowAd(true);
                } catch (Exception e) {

                }

            }
        });
        LinearLayout listLayout = rootView.findViewById(R.id.layout_btn_top);
        listLayout.setVisibility(View.GONE);
        dataLayout = rootView.findViewById(R.id.layout_data);
        matchDescView = rootView.findViewById(R.id.txt_match_desc);
        matchDescView.setTypeface(typeface);
        matchDescView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        commentsList = rootView.findViewById(R.id.list_comments);
        commentsList.setLayoutManager(new LinearLayoutManager(activity));
        commentAdapter = new InningAdapter(commentaries, activity, resources, screenWidth, screenHeight);
        commentsList.setAdapter(commentAdapter);
        progressBar = rootView.findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = progressSize;
        progressBar.getLayoutParams().width = progressSize;
        alertView = rootView.findViewById(R.id.txt_alert);
        alertView.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding + progressSize);
        alertView.setTypeface(typeface);
        alertView.setVisibility(View.GONE);

    }

    /**
     * Replaces the scorecard with a text message by stopping the swipe spinner and hiding the
     * progress bar and data layout. Used for the up-front checks and for failed replies alike, so
     * a poll error while data is shown hides that data until a later successful update.
     */
    private void showMessage(String message) {
        try {

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            progressBar.setVisibility(View.GONE);
            alertView.setText(message);
            alertView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadScorecard(boolean isSwipe) {

        // A first load hides the data behind the progress bar; a swipe keeps the old list visible
        // while SwipeRefreshLayout shows its own spinner.
        if (!isSwipe) {

            progressBar.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);

        }

        alertView.setVisibility(View.GONE);

        // Both checks return before any task is created, so no polling starts after these
        // failures.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showMessage(resources.getString(R.string.alert_no_network));
            return;
        }
        if (dataPath == null || dataPath.equals("")) {
            showMessage(resources.getString(R.string.alert_no_scorecard));
            return;
        }

        if (isSwipe) {

            // Restart polling from scratch on a manual refresh
            cancelLoad();

            // cancelLoad has just set loadStopped to true, so without this reset the new task's
            // loop would end before its first fetch.
            loadStopped = false;

        }

        loadTask = new ScorecardLoadTask();
        // Runs on the shared thread pool so this long-lived loop does not occupy the serial
        // executor that plain execute uses.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void computeSizes() {

        // For a 1080 by 1920 screen: vertical 2.083 * 1920 / 100 = 39.99 truncates to 39,
        // horizontal 3.125 * 1080 / 100 = 33.75 gives 33, and progress size 15.625 * 1080 / 100 =
        // 168.75 gives 168.
        verticalPadding = (int) (2.083 * screenHeight / 100);
        horizontalPadding = (int) (3.125 * screenWidth / 100);
        progressSize = (int) (15.625 * screenWidth / 100);

    }

    private void initState() {

        // activity, resources and typeface are set here because computeSizes and initViews read
        // them afterwards.
        activity = this.getActivity();
        resources = activity.getResources();
        apiClient = new CricketApi(activity);
        AppUtils.init(activity);
        typeface = AppUtils.getBodyTypeface(activity);
        matchInfo = new SquadInfo();
        loadStopped = false;
        // Resetting to 0 makes the next updateList treat the data as a first load.
        previousCommentCount = 0;

    }

    private void updateList() {

        // An empty innings list, for example from NoOfIngs of 0, shows the no-scorecard message
        // instead of an empty list.
        if (commentaries.size() == 0) {
            showMessage(resources.getString(R.string.alert_no_scorecard));
            return;
        }

        // Holds the status text of the latest reply; an empty value hides the line.
        if (matchInfo.getRegion().equals("")) {
            matchDescView.setVisibility(View.GONE);
        } else {
            matchDescView.setVisibility(View.VISIBLE);
            matchDescView.setText(matchInfo.getRegion());
        }
        // First load announces every row as new, for example 3 innings gives (0, 3).
        if (previousCommentCount == 0) {
            commentAdapter.notifyItemRangeInserted(0, commentaries.size());
        } else {

            // Same count means only scores changed, so every current row is rebound.
            if (commentaries.size() == previousCommentCount) {
                commentAdapter.notifyItemRangeChanged(0, commentAdapter.getItemCount());
            } else if (previousCommentCount > commentaries.size()) {
                // A shrinking list may drop an expanded innings with its rows, so every row is
                // rebuilt.
                commentAdapter.notifyDataSetChanged();
            } else if (previousCommentCount < commentaries.size()) {
                // Rows that already existed are rebound before the new ones are announced as
                // inserted.
                commentAdapter.notifyItemRangeChanged(0, previousCommentCount);
                // Growing list, for example from 2 to 4 innings with none open: first call gets
                // (0, 2), second gets (2, 2), the rows after the last one.
                commentAdapter.notifyItemRangeInserted(commentAdapter.getItemCount() - (commentaries.size() - previousCommentCount), commentaries.size() - previousCommentCount);
            }

        }

        if(previousCommentCount==0) {

            // On first load, expand the last innings that is not hidden
            if (commentaries.get(commentaries.size() - 1).isHidden()) {
                // If the last innings is hidden and it is the only one, index -1 is skipped and
                // nothing is expanded.
                if ((commentaries.size() - 2) >= 0) {
                    commentAdapter.expandItem((commentaries.size() - 2));
                }
            } else {
                commentAdapter.expandItem((commentaries.size() - 1));
            }

        }
        // Recorded after the notifications so the next poll compares against this count.
        previousCommentCount = commentaries.size();
        progressBar.setVisibility(View.GONE);
        alertView.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the flag first, so the loop stops at its next check even when no task exists or it has
     * finished; cancel(true) also interrupts a pending sleep so that check comes sooner.
     */
    private void cancelLoad() {
        loadStopped = true;
        try {
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the polling loop whenever onDestroyView runs, so no further fetches or UI updates are
        // published.
        cancelLoad();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_scorecard, container, false);
        // Order matters: initState supplies activity, resources and typeface, computeSizes the
        // paddings and progress size that initViews applies, and loadScorecard needs the views
        // that initViews found.
        initState();
        computeSizes();
        initViews(rootView);
        loadScorecard(false);

        return rootView;
    }

    /**
     * Progress values are the raw JSON replies and the task returns nothing, so all UI work
     * happens in onProgressUpdate as each reply arrives.
     */
    private class ScorecardLoadTask extends AsyncTask<Object, JSONObject, Void> {

        String errMsg = "";

        @Override
        protected Void doInBackground(Object... params) {


            // Poll the scorecard until stopped or cancelled
            while (!loadStopped) {

                // Checked before each fetch so a cancel during the sleep skips the next request.
                if (isCancelled())
                    break;

                publishProgress(apiClient.getScorecard(dataPath));
                // The interval is read from an integer resource on each pass and used as
                // milliseconds.
                pause(resources.getInteger(R.integer.api_refresh_time));

            }


            return null;

        }

        /**
         * Any exception from sleep, such as the interrupt sent by cancel(true), is swallowed, so
         * pause just returns early and the loop re-checks its stop conditions.
         */
        void pause(int time) {
            try {
                Thread.sleep(time);
            }catch (Exception e){

            }
        }

        @Override
        protected void onProgressUpdate(JSONObject... results) {

            // Only the first value is read; each publishProgress call passes exactly one reply.
            JSONObject response = results[0];

            try {

                // The swipe spinner is cleared first so it stops whatever the reply holds.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                // A reply with is_success false shows its own message field; any exception while
                // parsing, such as a missing key read with getJSONObject or getString, falls to
                // the catch and shows the generic error.
                if (response.getBoolean("is_success")) {
                    JSONObject jsonResponse = response.getJSONObject("results");
                    if (jsonResponse != null && jsonResponse.has("header")) {
                        JSONObject header = jsonResponse.getJSONObject("header");
                        // Status and mchState come from the header when present, otherwise empty;
                        // state and logo are always blanked.
                        matchInfo.setRegion(header.has("status") ? header.getString("status") : "");
                        matchInfo.setTeamName(header.has("mchState") ? header.getString("mchState") : "");
                        matchInfo.setState("");
                        matchInfo.setLogo("");
                        ArrayList<LiveMatch> commentaryList = new ArrayList<>();
                        JSONObject innings = jsonResponse.getJSONObject("Innings");
                        // The count arrives as a string; if NoOfIngs is absent, parsing the empty
                        // string throws and the generic error message is shown.
                        int inngCount = Integer.parseInt(header.has("NoOfIngs") ? header.getString("NoOfIngs") : "");
                        for (int i = 1; i <= inngCount; i++) {
                            // Innings are keyed by their 1-based number as a string, so NoOfIngs 2
                            // reads keys 1 and 2; a missing key throws.
                            JSONObject inngInfo = innings.getJSONObject("" + i);
                            ArrayList<PlayerInfo> battingList = new ArrayList<PlayerInfo>();
                            if (inngInfo.has("batsmen")) {
                                JSONArray batsmen = inngInfo.getJSONArray("batsmen");
                                for (int j = 0; j < batsmen.length(); j++) {
                                    JSONObject batterInfo = batsmen.getJSONObject(j);
                                    // Names are looked up by id in the reply's top-level players
                                    // array, scanning it once per row; a row without an id looks
                                    // up an empty string.
                                    String pName = findPlayerName(jsonResponse.getJSONArray("players"), batterInfo.has("batsmanId") ? batterInfo.getString("batsmanId") : "");
                                    // Absent fields become empty strings rather than failing, the
                                    // same pattern used below for bowlers, wickets and innings
                                    // totals.
                                    PlayerInfo batter = new PlayerInfo(batterInfo.has("batsmanId") ? batterInfo.getString("batsmanId") : "", pName, batterInfo.has("outdescription") ? batterInfo.getString("outdescription") : "", batterInfo.has("run") ? batterInfo.getString("run") : "", batterInfo.has("ball") ? batterInfo.getString("ball") : "", batterInfo.has("four") ? batterInfo.getString("four") : "", batterInfo.has("six") ? batterInfo.getString("six") : "", batterInfo.has("sr") ? batterInfo.getString("sr") : "");
                                    battingList.add(batter);
                                }
                            }
                            ArrayList<TeamInfo> bowlingList = new ArrayList<TeamInfo>();
                            if (inngInfo.has("bowlers")) {
                                JSONArray bowlers = inngInfo.getJSONArray("bowlers");
                                for (int j = 0; j < bowlers.length(); j++) {
                                    JSONObject bowlerInfo = bowlers.getJSONObject(j);
                                    String pName = findPlayerName(jsonResponse.getJSONArray("players"), bowlerInfo.has("bowlerId") ? bowlerInfo.getString("bowlerId") : "");
                                    TeamInfo bowler = new TeamInfo(bowlerInfo.has("bowlerId") ? bowlerInfo.getString("bowlerId") : "", pName, bowlerInfo.has("over") ? bowlerInfo.getString("over") : "", bowlerInfo.has("maiden") ? bowlerInfo.getString("maiden") : "", bowlerInfo.has("run") ? bowlerInfo.getString("run") : "", bowlerInfo.has("wicket") ? bowlerInfo.getString("wicket") : "", bowlerInfo.has("noball") ? bowlerInfo.getString("noball") : "", bowlerInfo.has("wideball") ? bowlerInfo.getString("wideball") : "", bowlerInfo.has("sr") ? bowlerInfo.getString("sr") : "");
                                    bowlingList.add(bowler);
                                }
                            }
                            ArrayList<OverInfo> fallOfWickets = new ArrayList<OverInfo>();
                            if (inngInfo.has("fow")) {
                                JSONArray fow = inngInfo.getJSONArray("fow");
                                for (int j = 0; j < fow.length(); j++) {
                                    JSONObject wicketsInfo = fow.getJSONObject(j);
                                    String pName = findPlayerName(jsonResponse.getJSONArray("players"), wicketsInfo.has("outBatsmanId") ? wicketsInfo.getString("outBatsmanId") : "");
                                    OverInfo wickets = new OverInfo(wicketsInfo.has("outBatsmanId") ? wicketsInfo.getString("outBatsmanId") : "", pName, wicketsInfo.has("wicketnbr") ? wicketsInfo.getString("wicketnbr") : "", wicketsInfo.has("overnbr") ? wicketsInfo.getString("overnbr") : "", wicketsInfo.has("run") ? wicketsInfo.getString("run") : "");
                                    fallOfWickets.add(wickets);
                                }
                            }
                            String extras = "";
                            if (inngInfo.has("extras")) {
                                JSONObject extraInfo = inngInfo.getJSONObject("extras");
                                // For total 12, byes 1, legByes 2, wideBalls 5, noBalls 3 and
                                // penalty 1 this builds "12  b 1, lb 2, w 5, nb 3, p 1"; a missing
                                // key leaves its slot empty.
                                extras = (extraInfo.has("total") ? extraInfo.getString("total") : "") + "  b " + (extraInfo.has("byes") ? extraInfo.getString("byes") : "") + ", lb " + (extraInfo.has("legByes") ? extraInfo.getString("legByes") : "") + ", w " + (extraInfo.has("wideBalls") ? extraInfo.getString("wideBalls") : "") + ", nb " + (extraInfo.has("noBalls") ? extraInfo.getString("noBalls") : "") + ", p " + (extraInfo.has("penalty") ? extraInfo.getString("penalty") : "");
                            }
                            // Only the overs text is trimmed; every other field is passed through
                            // as read.
                            LiveMatch liveScore = new LiveMatch(inngInfo.has("battingteam") ? inngInfo.getString("battingteam") : "", inngInfo.has("bowlingteam") ? inngInfo.getString("bowlingteam") : "", inngInfo.has("runs") ? inngInfo.getString("runs") : "", inngInfo.has("wickets") ? inngInfo.getString("wickets") : "", (inngInfo.has("overs") ? inngInfo.getString("overs") : "").trim(), inngInfo.has("RR") ? inngInfo.getString("RR") : "", battingList, inngInfo.has("nextbatsman") ? inngInfo.getString("nextbatsman") : "", bowlingList, fallOfWickets, extras);
                            commentaryList.add(liveScore);
                        }
                        // The shared list is replaced only after every innings parsed, so a parse
                        // failure leaves the previous innings in the list.
                        commentaries.clear();
                        commentaries.addAll(commentaryList);
                        updateList();

                        // Stop polling once the match is complete
                        try {
                            // A state of complete stops the loop after this update, so a finished
                            // match is not fetched again; any other state keeps polling.
                            if(matchInfo.getTeamName().equals("complete")) {
                                cancelLoad();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        return;
                    } else {
                        // Reached when results has no header key; the text chosen here is shown by
                        // showMessage below instead of updating the list.
                        if (errMsg.contains("java.net.UnknownHostException")) {
                            errMsg = resources.getString(R.string.alert_no_network);
                        } else if (!jsonResponse.has("header")) {
                            errMsg = resources.getString(R.string.alert_no_scorecard);
                        } else {
                            errMsg = resources.getString(R.string.alert_something_wrong);
                        }
                    }
                    showMessage(errMsg);
                } else {
                    // The server's own message is shown as given.
                    showMessage(response.getString("message"));
                }
            } catch (Exception e) {
                showMessage(resources.getString(R.string.alert_something_wrong));
            }
        }

        /**
         * Nothing to do here, since every reply, success or failure, was already handled as it
         * arrived.
         */
        @Override
        protected void onPostExecute(Void results) {

        }

    }

}
