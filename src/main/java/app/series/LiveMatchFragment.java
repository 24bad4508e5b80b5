/*
 * Shows a live feed for one match. onCreateView sizes and wires the views, then starts a
 * background task. The task repeatedly asks the API for commentary, publishes each response to the
 * UI thread and sleeps for the configured refresh time. Each response is parsed into a header
 * summary plus either a ball-by-ball list or an over-summary list; overMode, fixed at
 * construction, picks which one. The parsed list replaces the shared list only when it is
 * non-empty, and bindSummary then shows the header and notifies the matching adapter. Polling
 * stops when the shared cancelled flag or the task's own cancel status is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.OverAdapter;
import app.adapter.ScorecardAdapter;
import app.api.CricketApi;
import app.model.MatchDetails;
import app.model.PlayerInfo;
import app.model.SquadInfo;
import app.model.TeamInfo;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live commentary tab. Polls the commentary at the configured refresh interval and shows
 * either the ball by ball commentary or the over summaries.
 */

public class LiveMatchFragment extends Fragment implements View.OnClickListener {

	private RecyclerView commentsList;
	private TextView alertText,matchDescText,team1Text,team2Text,team1ScoreText,team2ScoreText;
	private ProgressBar loadingProgress;
	private SwipeRefreshLayout refreshLayout;
	private ScorecardAdapter commentAdapter;

	private Activity activity;
	private Resources resources;
	private CricketApi apiClient;
	private LiveFetchTask fetchTask;
	private LinearLayout dataLayout,topButtonLayout;

	/**
	 * The adapters are built on these two lists, so each update clears and refills them in place
	 * rather than replacing them; only the list matching overMode is ever filled.
	 */
	private ArrayList<MatchDetails> comments = new ArrayList<>(), overs = new ArrayList<>();
	/**
	 * The size fields are pixel values set by computeSizes, and initViews reads them, so
	 * computeSizes must run first.
	 */
	private int highlightIndex = -1, verticalPadding, horizontalPadding, buttonSize, progressSize;
	/**
	 * cancelled is the stop flag that the background loop reads between polls. scorecardOnly is
	 * set by a response line and is not set back to false anywhere in this class.
	 */
	private boolean cancelled = false,overMode = false, scorecardOnly = false;
	private Typeface teamTypeface,alertTypeface;
	/**
	 * Team names may arrive empty; the first successful response then fills them from the batting
	 * and bowling team names, and they keep those values for later responses.
	 */
	private String matchId, team1Name, team2Name;
	private LinearLayoutManager layoutManager;
	private OverAdapter overAdapter;
	private int screenWidth,screenHeight;
	private MatchCommentaryActivity commentaryActivity;
	private ImageView moveToTopButton;

	@SuppressLint("ValidFragment")
	public LiveMatchFragment(int screenHeight, int screenWidth, MatchCommentaryActivity commentaryActivity, String matchId, boolean overMode, String team1Name, String team2Name) {
		// Arguments are kept in plain fields and only stored here; resources, sizes and views are
		// set up later, in onCreateView.
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.commentaryActivity = commentaryActivity;
		this.matchId = matchId;
		this.overMode = overMode;
		this.team1Name = team1Name;
		this.team2Name = team2Name;
	}

	public static Fragment newInstance(int screenHeight, int screenWidth, MatchCommentaryActivity commentaryActivity, String matchId, boolean overMode, String team1Name, String team2Name) {
		// Arguments are forwarded in the constructor's order, with height before width.
		return new LiveMatchFragment(screenHeight,screenWidth,commentaryActivity,matchId,overMode,team1Name,team2Name);
	}

	/**
	 * @param players list of players
	 * @param id player id
	 * @param firstName whether to get first name of the player or not
	 *
	 * @return name of the player with the given id, or an empty string
	 */

	private String getPlayerName(JSONArray players, String id, boolean firstName) {
		// Every player is scanned, so if two entries share an id the last one wins. No match gives
		// an empty string. A JSON error, such as an entry without "id", stops the scan and returns
		// whatever was found so far.
		String name = "";
		try {
			for(int i = 0;i < players.length();i++) {
				if(players.getJSONObject(i).getString("id").equals(id))
					name = firstName ? players.getJSONObject(i).getString("f_name") : players.getJSONObject(i).getString("name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Shows the match summary and refreshes the list, or an alert when there is
	 * nothing to show
	 *
	 * @param summary match details
	 */
	private void bindSummary(SquadInfo summary) {
		// Because the lists are only replaced with non-empty results, this branch fires only while
		// nothing has loaded yet. Example: overMode true, overs empty, scorecardOnly false gives
		// alert_no_data.
		if((overMode ? overs.size()== 0 : comments.size() == 0))
			showMessage(overMode && scorecardOnly ? resources.getString(R.string.alert_no_overs) :  resources.getString(R.string.alert_no_data));
		else {
			loadingProgress.setVisibility(View.GONE);
			alertText.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);

			// An empty region hides the description line instead of showing a blank row.
			if(summary.getRegion().equals(""))
				matchDescText.setVisibility(View.GONE);
			else {
				matchDescText.setVisibility(View.VISIBLE);
				matchDescText.setText(summary.getRegion());
			}
			// onProgressUpdate stores team1Name as ground, team2Name as sponsor, the batting score
			// as state and the bowling score as logo, so these four rows show names and scores.
			team1Text.setText(summary.getGround());
			team2Text.setText(summary.getSponsor());
			team1ScoreText.setText(summary.getState());
			team2ScoreText.setText(summary.getLogo());
			((overMode ? overAdapter : commentAdapter)).notifyDataSetChanged();

			// Only commentary mode updates the activity header; an exception there is printed and
			// skipped, and the list update has already happened.
			if(!overMode) {
				if(highlightIndex > -1)
					resetHighlight();
				try {
					commentaryActivity.setHeaderTitle(summary);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}

	private void initViews(View root) {
		// initViews uses activity, typefaces and the computed sizes, so it depends on
		// initResources and computeSizes having run.
		refreshLayout = root.findViewById(R.id.swipe_data_layout);
		refreshLayout.setColorSchemeColors(AppUtils.getThemeColor(R.attr.colortextblue,activity), AppUtils.getThemeColor(R.attr.colortextblue,activity));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both ad calls are wrapped, so an ad failure never stops the refresh itself.
				try {MatchCommentaryActivity.getInstance().getAdHelper().refresh();} catch (Exception e){}
				// A reload keeps the current content visible and restarts polling (see fetchData).
				fetchData(true);
				try {MatchCommentaryActivity.getInstance().countTapAndMaybeShowAd(true);} catch (Exception e){}
			}
		});

		dataLayout = root.findViewById(R.id.layout_data);
		loadingProgress = root.findViewById(R.id.progress_loading);
		// Sizes are set on the existing layout params before the first layout pass, so no further
		// layout request is made.
		loadingProgress.getLayoutParams().height = progressSize;
		loadingProgress.getLayoutParams().width = progressSize;
		alertText = root.findViewById(R.id.txt_alert);
		alertText.setPadding(horizontalPadding,0,horizontalPadding,0);
		alertText.setTypeface(alertTypeface);
		alertText.setVisibility(View.GONE);

		team1Text = root.findViewById(R.id.txt_team1);
		team1Text.setTypeface(teamTypeface);
		team1Text.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		team2Text = root.findViewById(R.id.txt_team2);
		team2Text.setTypeface(teamTypeface);
		team2Text.setPadding(horizontalPadding, 0, horizontalPadding, 0);

		team1ScoreText = root.findViewById(R.id.txt_team1_score);
		team1ScoreText.setTypeface(teamTypeface);
		team1ScoreText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		team2ScoreText = root.findViewById(R.id.txt_team2_score);
		team2ScoreText.setTypeface(teamTypeface);
		team2ScoreText.setPadding(horizontalPadding, 0, horizontalPadding, 0);

		matchDescText = root.findViewById(R.id.txt_match_desc);
		matchDescText.setTypeface(alertTypeface);
		matchDescText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		topButtonLayout = root.findViewById(R.id.layout_btn_top);
		topButtonLayout.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);

		moveToTopButton = root.findViewById(R.id.btn_move_to_top);
		moveToTopButton.getLayoutParams().width = buttonSize;
		moveToTopButton.getLayoutParams().height = buttonSize;
		moveToTopButton.setPadding(horizontalPadding,horizontalPadding,horizontalPadding,horizontalPadding);
		moveToTopButton.setOnClickListener(this);

		commentsList = root.findViewById(R.id.list_comments);
		layoutManager = new LinearLayoutManager(activity);
		commentsList.setLayoutManager(layoutManager);

		// Only one adapter is created per fragment, chosen by overMode, so the other adapter field
		// stays null. bindSummary chooses its adapter by the same flag.
		RecyclerView.Adapter adapter;
		if(overMode) {
			adapter = overAdapter  = new OverAdapter(overs, activity, screenWidth, screenHeight, teamTypeface,alertTypeface);
		} else {
			adapter = commentAdapter = new ScorecardAdapter(comments,activity,resources, screenWidth,screenHeight,teamTypeface,alertTypeface);
		}
		commentsList.setAdapter(adapter);
		commentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The top button is shown while the first visible position is above 5 and hidden otherwise.
				// The visibility checks skip redundant updates on every scroll event.
				if(layoutManager.findFirstVisibleItemPosition() > 5) {
					if(topButtonLayout.getVisibility() == View.VISIBLE) return;
					topButtonLayout.setVisibility(View.VISIBLE);
				}
				else {
					if(topButtonLayout.getVisibility() != View.VISIBLE) return;
					topButtonLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Hides the list and spinner and stops the swipe indicator; any exception from these view
	 * calls is printed and swallowed.
	 */
	private void showMessage(String message) {
		try {
			loadingProgress.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			alertText.setText(message);
			alertText.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		} catch (Exception e) {e.printStackTrace();}
	}

	private void fetchData(boolean reload) {
		// Only the first load shows the full-screen spinner; a pull-to-refresh leaves the current
		// content on screen while the swipe indicator spins.
		if(!reload) {
			loadingProgress.setVisibility(View.VISIBLE);
			alertText.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
		}

		// When there is no network or no match id, no task is started and any running poll loop is left
		// as it is.
		if(!AppUtils.isNetworkAvailable(activity)) {
			showMessage(resources.getString(R.string.alert_no_network));
		}
		else if(matchId == null || matchId.equals("")) {
			showMessage(resources.getString(R.string.alert_something_wrong));
		}
		else {
			// cancelFetch sets cancelled to true and cancels the old task; the flag is then
			// cleared so the new loop can run. The old task still stops, because cancel(true)
			// makes its isCancelled() true.
			if(reload) {
				cancelFetch();
				cancelled = false;
			}

			fetchTask = new LiveFetchTask();
			// The pool executor runs this endless loop on its own thread, so it does not hold up
			// the serial default executor used by execute().
			fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Derives the paddings and view sizes from the screen dimensions
	 */

	private void computeSizes() {
		// Vertical padding comes from the width and the other sizes from the height. Example:
		// width 1080 and height 1920 give verticalPadding 22 (from 22.4964), horizontalPadding 60,
		// buttonSize 210 and progressSize 300.
		verticalPadding = (int)(2.083 * screenWidth/100);
		horizontalPadding = (int)(3.125 * screenHeight/100);
		buttonSize = (int)(10.938 * screenHeight/100);
		progressSize = (int)(15.625 * screenHeight/100);
	}

	/**
	 * Initializes the resources
	 */

	private void initResources() {
		activity = getActivity();
		resources = getResources();
		teamTypeface = AppUtils.getHeaderTypeface(activity);
		AppUtils.applyTheme(activity);
		alertTypeface = AppUtils.getBodyTypeface(activity);
		// Resetting the flag here lets a recreated view poll again after onDestroyView set it to
		// true.
		cancelled = false;
		apiClient = new CricketApi(activity);
	}

	private void resetHighlight() {

	}

	private void cancelFetch() {
		// The shared flag is set before the task is cancelled. cancel(true) interrupts the worker
		// thread, which wakes it from pause, and the loop condition then ends the loop.
		cancelled = true;
		try {
			if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED)
				fetchTask.cancel(true);
		} catch (Exception e) { e.printStackTrace();}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops polling when the view goes, so no later update reaches views that no longer exist.
		cancelFetch();
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root 		= mInflater.inflate(R.layout.fragment_live, container, false);
		// Order matters: resources and sizes feed initViews, and fetchData needs the views it
		// toggles.
		initResources();
		computeSizes();
		initViews(root);
		fetchData(false);
		return root;
	}

	@Override
	public void onClick(View view) {
		// Only the top button is registered with this listener.
		if(view == moveToTopButton)
			commentsList.scrollToPosition(0);
	}

	/**
	 * Fetches the ball by ball commentary data
	 *
	 */

	private class LiveFetchTask extends AsyncTask<Object, JSONObject, Void>  {

		@Override
		protected Void doInBackground(Object... params) {
			// Each pass makes one blocking network call on the worker thread and hands the result
			// to onProgressUpdate on the UI thread.
			while(!cancelled && !isCancelled()) {

				// Fetching match summary from the server with defined interval
				publishProgress(apiClient.getCommentary(matchId));
				// The interval resource is passed to Thread.sleep, so it is read as milliseconds.
				pause(resources.getInteger(R.integer.api_refresh_time));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(JSONObject... values) {

			/** parsing the JSONObject response and update the view **/

			try {
				// Any response, good or bad, ends a running pull-to-refresh indicator.
				if(refreshLayout.isRefreshing())
					refreshLayout.setRefreshing(false);

				JSONObject response = values[0];
				// When is_success is false, the server's own "message" text is shown in place of
				// the list.
				if (response.getBoolean("is_success")) {
					JSONObject resultsJson = response.getJSONObject("results");
					String batTeamId = "", batTeamName = "", batTeamScore = "", bowTeamId = "", bowTeamName = "", bowTeamScore = "";
					ArrayList<MatchDetails> items = new ArrayList<>(), overItems = new ArrayList<>();

					// Cleared on every response, so bindSummary's highlight branch only runs when
					// something sets it afterwards.
					highlightIndex = -1;

					SquadInfo summary = new SquadInfo();
					// getting the team score details
					if(resultsJson.has("bat_team")) {
						JSONObject batTeamJson = resultsJson.getJSONObject("bat_team");
						batTeamId = batTeamJson.has("id") ? batTeamJson.getString("id") : "";
						batTeamName = batTeamJson.has("name") ? batTeamJson.getString("name") : "";
						if(batTeamJson.has("innings")) {
							JSONArray batTeamInnings = batTeamJson.getJSONArray("innings");
							// Only the first innings entry is read, and its id decides which score
							// it fills. Example: bat_team id "7" and innings[0] id "7" give
							// batTeamScore.
							JSONObject battingTeamJson = batTeamInnings.getJSONObject(0);
							if(battingTeamJson.getString("id").equals(batTeamId))
								batTeamScore = battingTeamJson.getString("score");
							else if(battingTeamJson.getString("id").equals(""))
								bowTeamScore = battingTeamJson.getString("score");
						}
					}
					if(resultsJson.has("bow_team")) {
						JSONObject bowTeamJson = resultsJson.getJSONObject("bow_team");
						bowTeamId = bowTeamJson.has("id") ? bowTeamJson.getString("id") : "";
						bowTeamName = bowTeamJson.has("name") ? bowTeamJson.getString("name") : "";
						if(bowTeamJson.has("innings")) {
							JSONArray bowTeamInnings = bowTeamJson.getJSONArray("innings");
							JSONObject battingTeamJson = bowTeamInnings.getJSONObject(0);
							// This block runs after the bat_team block, so a score matched here
							// overwrites one set there. Example: both first innings carry the
							// batting team's id, so bow_team's score wins.
							if(battingTeamJson.getString("id").equals(batTeamId))
								batTeamScore = battingTeamJson.getString("score");
							else if(battingTeamJson.getString("id").equals(bowTeamId))
								bowTeamScore = battingTeamJson.getString("score");
						}
					}

					// Names passed at construction take priority and are only filled when empty.
					if(team1Name.equals("")) team1Name = batTeamName;
					if(team2Name.equals("")) team2Name = bowTeamName;

					// bindSummary reads these fields back for the header rows; the ids ride along
					// in country and kitColor.
					summary.setCountry(batTeamId);
					summary.setGround(team1Name);
					summary.setState(batTeamScore);
					summary.setKitColor(bowTeamId);
					summary.setSponsor(team2Name);
					summary.setLogo(bowTeamScore);

					JSONObject headerJson =  null;
					if(resultsJson.has("header"))
						headerJson = resultsJson.getJSONObject("header");
					// A missing header or state gives an empty state, and then the inprogress and
					// mom branches below are skipped.
					String matchState = headerJson != null && headerJson.has("state") ? headerJson.getString("state") : "";
					summary.setRegion(matchState);
					summary.setSquadName(summary.getGround() + " vs " + summary.getSponsor());
					MatchDetails commentItem;

					if(!overMode) {
						// getting score details of the batsmen and bowlers
						if (matchState.equals("inprogress")) {
							ArrayList<PlayerInfo> batsmen = new ArrayList<>();
							ArrayList<TeamInfo> bowlers = new ArrayList<>();

							if(resultsJson.has("batsman")) {
								JSONArray batsmenArray = resultsJson.getJSONArray("batsman");
								for (int i = 0; i < batsmenArray.length(); i++) {
									JSONObject batsmanJson = batsmenArray.getJSONObject(i);
									// The striking batsman gets a " *" suffix when "strike" is
									// "1".
									String batsmanName = batsmanJson.getString("name") + (batsmanJson.has("strike") && batsmanJson.getString("strike").equals("1") ? " *" : "");
									PlayerInfo batsman = new PlayerInfo(batsmanJson.has("id") ? batsmanJson.getString("id") : "",
																		batsmanName, "",
																		batsmanJson.has("r") ? batsmanJson.getString("r") : "",
																		batsmanJson.has("b") ? batsmanJson.getString("b") : "",
																		batsmanJson.has("4s") ? batsmanJson.getString("4s") : "",
																		batsmanJson.has("6s") ? batsmanJson.getString("6s") : "", "");
									batsmen.add(batsman);
								}
							}

							if(resultsJson.has("bowler")) {
								JSONArray bowlersArray = resultsJson.getJSONArray("bowler");
								for (int i = 0; i < bowlersArray.length(); i++) {
									JSONObject bowlerJson = bowlersArray.getJSONObject(i);
									String bowlerName = bowlerJson.getString("name");
									TeamInfo bowler = new TeamInfo( bowlerJson.has("id") ? bowlerJson.getString("id") : "",
																	bowlerName,
																	bowlerJson.has("o") ? bowlerJson.getString("o") : "",
																	bowlerJson.has("m") ? bowlerJson.getString("m") : "",
																	bowlerJson.has("r") ? bowlerJson.getString("r") : "",
																	bowlerJson.has("w") ? bowlerJson.getString("w") : "", "", "", "");
									bowlers.add(bowler);
								}
							}

							// mainInfo is the last wicket name, two spaces, then its score; it is
							// empty when no last_wkt_name is sent.
							String toss = headerJson.has("toss") ? headerJson.getString("toss") : "",
									crr = resultsJson.has("crr") ? resultsJson.getString("crr") : "",
									rrr = resultsJson.has("rrr") ? resultsJson.getString("rrr") : "",
									target = resultsJson.has("target") ? resultsJson.getString("target") : "",
									partnership = resultsJson.has("prtshp") ? resultsJson.getString("prtshp") : "",
									mainInfo = resultsJson.has("last_wkt_name") ? resultsJson.getString("last_wkt_name") + "  " + (resultsJson.has("last_wkt_score") ? resultsJson.getString("last_wkt_score") : "") : "";
							commentItem = new MatchDetails(crr,rrr,toss,target,partnership,mainInfo, MatchDetails.TYPE_SCORE ,batsmen,bowlers,"");
							// The score card item is added first, ahead of the man of the match
							// and all commentary lines.
							items.add(commentItem);
						}

						// getting the man of the match details
						if(matchState.equals("mom") && headerJson.has("momNames") && headerJson.getJSONArray("momNames").length() > 0) {
							String momName = headerJson.getJSONArray("momNames").getString(0);
							commentItem = new MatchDetails("0",momName,MatchDetails.TYPE_MOM);
							items.add(commentItem);
						}

						// getting the commentary lines and the over summaries between them
						if(resultsJson.has("comm_lines")) {
							JSONArray commLinesArray = resultsJson.getJSONArray("comm_lines");
							// Commentary keeps the server's order, with over breaks placed between
							// lines where they appear.
							for(int i = 0;i < commLinesArray.length(); i++) {
								JSONObject linesJson = commLinesArray.getJSONObject(i);
								if (linesJson.has("evt") && linesJson.getString("evt").equals("over-break")) {
									JSONObject batsmanJson,bowlerJson;
									String batsman1Name, batsman2Name, batsman1Score, batsman2Score, bowlerName, bowlerScore, fullScore, bigScore, overSummary;
									batsman1Name = batsman2Name = batsman1Score = batsman2Score = "";
									if(linesJson.has("batsman")) {
										if(linesJson.getJSONArray("batsman").length() > 0) {
											batsmanJson = linesJson.getJSONArray("batsman").getJSONObject(0);
											// Names are looked up by id in the results "players"
											// array; if that array is missing, getJSONArray throws
											// and the whole update ends in the generic alert.
											batsman1Name = getPlayerName(resultsJson.getJSONArray("players"),batsmanJson.has("id")?batsmanJson.getString("id"):"",false);
											// Score is runs then balls in brackets. Example: r 34,
											// b 27 gives "34(27)"; missing keys leave empty parts,
											// such as "()".
											batsman1Score = (batsmanJson.has("r") ? batsmanJson.getString("r") : "") + "(" + (batsmanJson.has("b") ? batsmanJson.getString("b") : "") + ")";
										}
										if(linesJson.getJSONArray("batsman").length() > 1) {
											batsmanJson = linesJson.getJSONArray("batsman").getJSONObject(1);
											batsman2Name = getPlayerName(resultsJson.getJSONArray("players"),batsmanJson.has("id")?batsmanJson.getString("id"):"",false);
											batsman2Score = (batsmanJson.has("r") ? batsmanJson.getString("r") : "") + "(" + (batsmanJson.has("b") ? batsmanJson.getString("b") : "") + ")";
										}
									}
									bowlerName = bowlerScore = "";
									if(linesJson.has("bowler") && linesJson.getJSONArray("bowler").length() > 0) {
										bowlerJson = linesJson.getJSONArray("bowler").getJSONObject(0);
										bowlerName = getPlayerName(resultsJson.getJSONArray("players"),bowlerJson.has("id")?bowlerJson.getString("id"):"",false);
										// Figures are overs-maidens-runs-wickets. Example: o 4, m
										// 0, r 28, w 2 gives "4-0-28-2".
										bowlerScore = (bowlerJson.has("o") ? bowlerJson.getString("o") : "") + "-" + (bowlerJson.has("m") ? bowlerJson.getString("m") : "") + "-" + (bowlerJson.has("r") ? bowlerJson.getString("r") : "") + "-" + (bowlerJson.has("w") ? bowlerJson.getString("w") : "");
									}
									fullScore = linesJson.has("score") ? linesJson.getString("score") : "";
									// Example: bt_tm_name "IND", score "145", wkts "3" gives "IND
									// 145/3", with three spaces.
									bigScore = (linesJson.has("bt_tm_name") ? linesJson.getString("bt_tm_name") : "") + "   " + fullScore + "/" + (linesJson.has("wkts") ? linesJson.getString("wkts") : "");
									overSummary = linesJson.has("o_summary") ? linesJson.getString("o_summary") : "";
									commentItem = new MatchDetails(linesJson.has("o_no") ? linesJson.getString("o_no") : "0", linesJson.has("o_runs") ? linesJson.getString("o_runs") : "0",overSummary,bigScore,batsman1Name,batsman2Name,batsman1Score,batsman2Score,bowlerName,bowlerScore, MatchDetails.TYPE_OVER_BREAK);
									items.add(commentItem);
								} else {
									String commentText = linesJson.has("comm") ? linesJson.getString("comm") : "";
									// Any evt value not listed below keeps EVENT_NONE.
									int eventId = MatchDetails.EVENT_NONE;
									if(linesJson.has("evt")) {
										if(linesJson.getString("evt").equals("four"))
											eventId = MatchDetails.EVENT_FOUR;
										else if(linesJson.getString("evt").equals("six"))
											eventId = MatchDetails.EVENT_SIX;
										else if(linesJson.getString("evt").equals("fifty"))
											eventId = MatchDetails.EVENT_FIFTY;
										else if(linesJson.getString("evt").equals("century"))
											eventId = MatchDetails.EVENT_CENTURY;
										else if(linesJson.getString("evt").equals("wicket"))
											eventId = MatchDetails.EVENT_WICKET;
									}
									// Lines whose evt contains "plugin" in any case add no item;
									// the loop moves to the next line.
									if(linesJson.has("evt") && linesJson.getString("evt").toLowerCase().contains("plugin")) continue;
									// A missing over number defaults to "0".
									commentItem = new MatchDetails(linesJson.has("o_no") ? linesJson.getString("o_no") : "0", commentText, MatchDetails.TYPE_COMMENT, eventId);
									items.add(commentItem);
								}
							}
						}
					} else if(resultsJson.has("comm_lines")) {
						// getting the over summaries only
						JSONArray commLinesArray = resultsJson.getJSONArray("comm_lines");
						// Over mode keeps only over-break lines, each with its over number, runs
						// and summary text.
						for(int i = 0;i < commLinesArray.length(); i++) {
							JSONObject linesJson = commLinesArray.getJSONObject(i);
							if (linesJson.has("evt") && linesJson.getString("evt").equals("over-break")) {
								commentItem = new MatchDetails(linesJson.has("o_no") ? linesJson.getString("o_no") : "0",
										linesJson.has("o_runs") ? linesJson.getString("o_runs") : "0",
										linesJson.has("o_summary") ? linesJson.getString("o_summary") : "");
								overItems.add(commentItem);
							}
							// A line mentioning scorecard updates only sets the flag that
							// bindSummary uses to choose the no-overs alert.
							if(linesJson.has("comm") && linesJson.getString("comm").toLowerCase().contains("scorecard updates only")) {
								scorecardOnly = true;
							}
						}
					}
					// A response with no items leaves the previous list on screen rather than
					// emptying it.
					if(overMode) {
						if(overItems.size() > 0) {
							overs.clear();
							overs.addAll(overItems);
						}
					} else {
						if (items.size() > 0) {
							comments.clear();
							comments.addAll(items);
						}
					}
					// The summary is bound even when no list was replaced, so the header still
					// reflects the latest response.
					bindSummary(summary);
				}
				else {
					showMessage(response.getString("message"));
				}
			} catch (Exception e) {
				// Any parse failure, such as a missing "results" object or a non-object response,
				// shows the generic alert and keeps the loop running.
				showMessage(resources.getString(R.string.alert_something_wrong));
			}
		}

		void pause(int mills) {
			try {
				// The interruption from cancel is swallowed here; the loop condition then sees the
				// cancel and exits.
				Thread.sleep(mills);
			} catch (Exception e) {}
		}
	}
}
