/*
 * Drives the match screen end to end under Robolectric. Each test opens MatchCommentaryActivity
 * with match extras and finds the pager's Live, Scorecard and Overs fragments by their position on
 * screen. It then points their api clients at JSON bodies served by Harness, lets held work and
 * the main looper run, and reads the resulting views. The private helpers build those bodies from
 * single-quoted templates, walk RecyclerView rows, and compare texts, typefaces and drawables.
 * Every test keeps the same order: point the fragment, run held tasks or swipe, then wait for the
 * screen to change.
 */
package com.velvirix.cricketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.series.LiveMatchFragment;
import app.series.ScorecardFragment;

import com.google.android.material.tabs.TabLayout;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The match screen: its tabs, the live commentary, the scorecard and the overs, fed from the
 * loopback server the way MatchListAdapter opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScreenTest {

    /**
     * Commentary body shared by the live-tab tests. It has eleven comm_lines, newest first. The
     * plugin-poll line is one the screen drops. The over-break line carries per-over totals and
     * player ids that are resolved through players, and each evt value picks a badge. The crr of
     * 5.456 shows rounding to two decimals, and a strike of 1 marks Rohit as on strike.
     */
    private static final String LIVE = json("{'bat_team': {'id': '1', 'name': 'IND', 'innings': [{'id': '1', 'score': '250/5'}]},"
            + " 'bow_team': {'id': '2', 'name': 'AUS', 'innings': [{'id': '2', 'score': '301/8'}]},"
            + " 'header': {'state': 'inprogress', 'toss': 'Australia won the toss'},"
            + " 'crr': '5.456', 'rrr': '6.5', 'target': '302', 'prtshp': '45(30)', 'last_wkt_name': 'Kohli', 'last_wkt_score': '80(70)',"
            + " 'batsman': [{'id': '11', 'name': 'Rohit', 'strike': '1', 'r': '60', 'b': '50', '4s': '5', '6s': '2'},"
            + "   {'id': '12', 'name': 'Rahul', 'strike': '0', 'r': '20', 'b': '25', '4s': '1', '6s': '0'}],"
            + " 'bowler': [{'id': '21', 'name': 'Starc', 'o': '9', 'm': '1', 'r': '45', 'w': '2'}],"
            + " 'players': [{'id': '11', 'name': 'Rohit Sharma'}, {'id': '12', 'name': 'KL Rahul'}, {'id': '21', 'name': 'Mitchell Starc'}],"
            + " 'comm_lines': [{'o_no': '45.2', 'comm': 'Four through covers', 'evt': 'four'},"
            + "   {'o_no': '45.1', 'comm': 'Six over long on', 'evt': 'six'},"
            + "   {'comm': 'Who wins? Vote now', 'evt': 'plugin-poll'},"
            + "   {'evt': 'over-break', 'o_no': '45', 'o_runs': '12', 'o_summary': '1 4 0 6 1 0', 'bt_tm_name': 'IND', 'score': '248', 'wkts': '5',"
            + "     'batsman': [{'id': '11', 'r': '58', 'b': '49'}, {'id': '12', 'r': '20', 'b': '24'}],"
            + "     'bowler': [{'id': '21', 'o': '9', 'm': '1', 'r': '45', 'w': '2'}]},"
            + "   {'o_no': '44.6', 'comm': 'Fifty for Rohit', 'evt': 'fifty'},"
            + "   {'o_no': '44.5', 'comm': 'Hundred for Kohli', 'evt': 'century'},"
            + "   {'o_no': '44.4', 'comm': 'Kohli is out', 'evt': 'wicket'},"
            + "   {'o_no': '44.3', 'comm': 'No run'}, {'o_no': '44.2', 'comm': 'No run'},"
            + "   {'o_no': '44.1', 'comm': 'No run'}, {'o_no': '43.6', 'comm': 'No run'}]}");

    /**
     * Australia's finished innings, 301 for 8 with batsman id 31 and bowler id 41. Several
     * scorecard bodies reuse it, and a later poll alters its runs with replace while keeping its
     * shape.
     */
    private static final String AUS = innings("AUS", "301", "8", "31", "c Rahul b Bumrah", "Hazlewood", "41");

    /**
     * Created fresh for each test in setUp and stopped in tearDown, so served bodies never carry
     * over between tests.
     */
    private Harness harness;
    /**
     * Every activity a test opens or rebuilds, in creation order. page() always reads the last
     * one, and tearDown walks all of them.
     */
    private final List<ActivityController<MatchCommentaryActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        // Each controller is paused, stopped and destroyed before the harness stops, so the
        // screens are torn down while the server is still up.
        for (ActivityController<MatchCommentaryActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    @Test
    public void matchScreenShowsLiveScorecardAndOversTabsAndGoesBack() throws Exception {
        // The extras from matchIntent are what let the three tabs be built;
        // failuresShowTheirAlerts covers intents without them.
        MatchCommentaryActivity activity = open(matchIntent());
        TabLayout tabs = activity.findViewById(R.id.tabs_options);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        String[] names = {"Live", "Scorecard", "Overs"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(tabs.getTabAt(i).getCustomView(), R.id.txt_header));
        }
        // Live and Overs are both LiveMatchFragment pages, told apart by overMode: false at
        // position 0, true at position 2, with the scorecard in between.
        assertFalse(overMode(page(0)));
        assertTrue(page(1) instanceof ScorecardFragment);
        assertTrue(overMode(page(2)));

        // The tabs use custom views, so the click goes to the custom view, and it must move the
        // pager to the tapped position.
        tabs.getTabAt(2).getCustomView().performClick();
        assertEquals(2, pager.getCurrentItem());

        pointLive(page(0), LIVE);
        harness.runHeldTasks();
        // The wait ends once the activity header shows the two team names from the extras joined
        // with vs.
        Harness.idleUntil(() -> "India vs Australia".equals(text(activity, R.id.txt_header)));

        // Rebuilt from its saved state, the screen builds its three tabs again.
        Bundle state = new Bundle();
        // State is saved from the first activity and passed to a new controller's setup. That
        // controller is added to controllers, so page() now reads the rebuilt screen's fragments.
        controllers.get(0).saveInstanceState(state);
        controllers.add(Robolectric.buildActivity(MatchCommentaryActivity.class, matchIntent()).setup(state));
        idle();
        assertFalse(overMode(page(0)));
        assertTrue(page(1) instanceof ScorecardFragment);
        assertTrue(overMode(page(2)));

        // The back image is clicked on the original activity, which the rebuild left in place, and
        // the click must make it finish.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveTabShowsScoresCardAndCommentaryWithBadges() throws Exception {
        open(matchIntent());
        Fragment live = page(0);
        pointLive(live, LIVE);
        harness.runHeldTasks();
        Harness.idleUntil(() -> live.getView().findViewById(R.id.layout_data).getVisibility() == View.VISIBLE);

        View root = live.getView();
        assertEquals("India", text(root, R.id.txt_team1));
        assertEquals("250/5", text(root, R.id.txt_team1_score));
        assertEquals("Australia", text(root, R.id.txt_team2));
        assertEquals("301/8", text(root, R.id.txt_team2_score));

        RecyclerView list = root.findViewById(R.id.list_comments);
        // The card, then the lines without the plugin one.
        assertEquals(11, list.getAdapter().getItemCount());
        View card = row(list, 0);
        // 5.456 is shown rounded to two decimals as 5.46, while the rrr of 6.5 is kept as given.
        assertEquals("CRR: 5.46", text(card, R.id.txt_CRR));
        assertEquals("REQ: 6.5", text(card, R.id.txt_RR));
        assertEquals("Australia won the toss", text(card, R.id.txt_toss));
        assertEquals("302", text(card, R.id.txt_target));
        assertEquals("45(30)", text(card, R.id.txt_partnership));
        // The last-wicket line joins the name and the score with two spaces.
        assertEquals("Kohli  80(70)", text(card, R.id.txt_last_wkt));
        // Each batting row reads name, runs, balls, fours, sixes; a strike of 1 appends a space
        // and a star to Rohit's name.
        assertEquals(List.of("Rohit *", "60", "50", "5", "2", "Rahul", "20", "25", "1", "0"), texts(card.findViewById(R.id.layout_batting_data)));
        // The bowling row reads name, then overs 9, runs 45, maidens 1, wickets 2.
        assertEquals(List.of("Starc", "9", "45", "1", "2"), texts(card.findViewById(R.id.layout_bowling_data)));

        // Expected over number, comment and badge text for each commentary row, starting at row 1.
        // The null at index 2 skips the over-break row, which has its own layout and is checked
        // after the loop. The evt values four, six, fifty, century and wicket show 4, 6, F, C and
        // W; a line without evt has its badge hidden.
        String[][] lines = {{"45.2", "Four through covers", "4"}, {"45.1", "Six over long on", "6"}, null,
                {"44.6", "Fifty for Rohit", "F"}, {"44.5", "Hundred for Kohli", "C"}, {"44.4", "Kohli is out", "W"}, {"44.3", "No run", null}};
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == null) {
                continue;
            }
            View line = row(list, i + 1);
            assertEquals(lines[i][0], text(line, R.id.txt_over_no));
            assertEquals(lines[i][1], text(line, R.id.txt_comment));
            TextView badge = line.findViewById(R.id.txt_event);
            assertEquals(lines[i][2] != null, badge.getVisibility() == View.VISIBLE);
            if (lines[i][2] != null) {
                assertEquals(lines[i][2], badge.getText().toString());
            }
        }
        // The over-break row sits at position 3. Runs and summary join as 12, three spaces, then
        // the summary in brackets. Batsman ids 11 and 12 are looked up in players for full names,
        // one per line. The bowler line is the full name, then overs-maidens-runs-wickets,
        // 9-1-45-2.
        View overBreak = row(list, 3);
        assertEquals("45", text(overBreak, R.id.txt_over_num));
        assertEquals("12   [ 1 4 0 6 1 0]", text(overBreak, R.id.txt_run_scored));
        assertEquals("IND   248/5", text(overBreak, R.id.txt_run));
        assertEquals("Rohit Sharma\nKL Rahul", text(overBreak, R.id.txt_batsman));
        assertEquals("58(49)\n20(24)", text(overBreak, R.id.txt_batsman_runs));
        assertEquals("Mitchell Starc    9-1-45-2", text(overBreak, R.id.txt_bowler));

        // Back to top: shown once the list is scrolled past item 5, and it scrolls up.
        View topButton = root.findViewById(R.id.layout_btn_top);
        assertEquals(View.GONE, topButton.getVisibility());
        // Scrolling to row 10 takes the list past item 5, which must show the button.
        row(list, 10);
        assertEquals(View.VISIBLE, topButton.getVisibility());
        root.findViewById(R.id.btn_move_to_top).performClick();
        idle();
        // After the click and a looper idle, the card is the first visible item again and the
        // button hides.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, topButton.getVisibility());
    }

    @Test
    public void liveTabSwipeRefreshReloadsAndShowsTheManOfTheMatch() throws Exception {
        open(matchIntent());
        Fragment live = page(0);
        pointLive(live, LIVE);
        harness.runHeldTasks();
        Harness.idleUntil(() -> "250/5".equals(text(live.getView(), R.id.txt_team1_score)));

        // Second body for the refresh: an all-out 250/10, header state mom with one name, and a
        // single line. Row 0 must now be the man-of-the-match card, so the list holds that card
        // plus one line, 2 items.
        pointLive(live, json("{'bat_team': {'id': '1', 'name': 'IND', 'innings': [{'id': '1', 'score': '250/10'}]},"
                + " 'header': {'state': 'mom', 'momNames': ['Mitchell Starc']},"
                + " 'comm_lines': [{'o_no': '47.3', 'comm': 'Bowled him', 'evt': 'wicket'}]}"));
        swipe(live);
        Harness.idleUntil(() -> "250/10".equals(text(live.getView(), R.id.txt_team1_score)));

        RecyclerView list = live.getView().findViewById(R.id.list_comments);
        assertEquals(2, list.getAdapter().getItemCount());
        View mom = row(list, 0);
        assertEquals(View.VISIBLE, mom.findViewById(R.id.layout_mom).getVisibility());
        assertEquals("Mitchell Starc", text(mom, R.id.txt_mom));
        assertEquals("Bowled him", text(row(list, 1), R.id.txt_comment));
        // swipe set refreshing to true, so the finished load must have cleared it.
        assertFalse(((SwipeRefreshLayout) live.getView().findViewById(R.id.swipe_data_layout)).isRefreshing());
    }

    @Test
    public void scorecardTabExpandsInningsToTheirCardsAndStopsPollingWhenComplete() throws Exception {
        open(matchIntent());
        Fragment scorecard = page(1);
        // Two innings, AUS then IND, keyed 1 and 2, with mchState complete.
        pointScorecard(scorecard, scorecard("Australia won by 51 runs", "complete", AUS, innings("IND", "250", "10", "11", "not out", "", "21")));
        harness.runHeldTasks();
        Harness.idleUntil(() -> scorecard.getView().findViewById(R.id.layout_data).getVisibility() == View.VISIBLE);
        assertEquals("Australia won by 51 runs", text(scorecard.getView(), R.id.txt_match_desc));

        // The last innings opens expanded: AUS, IND, IND's card.
        RecyclerView list = scorecard.getView().findViewById(R.id.list_comments);
        // Only the last innings starts expanded, giving three rows: the two innings headers and
        // IND's card.
        assertEquals(3, list.getAdapter().getItemCount());
        // AUS overs are served as 50 with a trailing space, yet the header shows 301/8 (50), so
        // the value is trimmed.
        assertEquals(List.of("AUS", "301/8 (50)"), texts(row(list, 0).findViewById(R.id.layout_team1_info)));
        assertEquals(List.of("IND", "250/10 (45.2)"), texts(row(list, 1).findViewById(R.id.layout_team1_info)));
        assertInningsCard(row(list, 2), "IND", "250", "10", "Rohit Sharma", "not out", "", "Mitchell Starc");

        // A tap on AUS opens its card below it; a tap on IND closes IND's.
        row(list, 0).performClick();
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertInningsCard(row(list, 1), "AUS", "301", "8", "David Warner", "c Rahul b Bumrah", "Hazlewood", "Jasprit Bumrah");
        row(list, 2).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("IND", text(row(list, 2), R.id.txt_team1));

        // mchState "complete" ends the polling.
        assertTrue(((AsyncTask<?, ?, ?>) Harness.field(scorecard, "loadTask")).isCancelled());
    }

    @Test
    public void oversTabShowsOneRowPerOverWithColouredBalls() throws Exception {
        open(matchIntent());
        Fragment overs = page(2);
        // This body has only a plain line and no over-break, so there are no over rows and the tab
        // shows its empty-state alert.
        pointLive(overs, json("{'header': {'state': 'inprogress'}, 'comm_lines': [{'o_no': '0.1', 'comm': 'Scorecard updates only'}]}"));
        harness.runHeldTasks();
        Harness.idleUntil(() -> overs.getView().findViewById(R.id.txt_alert).getVisibility() == View.VISIBLE);
        assertEquals("No overs have been bowled yet.", text(overs.getView(), R.id.txt_alert));

        // Two over-breaks with a wicket line between them. The Overs tab lists only over-breaks,
        // so there are 2 rows.
        pointLive(overs, json("{'header': {'state': 'inprogress'}, 'comm_lines': ["
                + " {'evt': 'over-break', 'o_no': '19.3', 'o_runs': '13', 'o_summary': 'W 4 6 wd 1lb 2 0'},"
                + " {'o_no': '19.3', 'comm': 'Out', 'evt': 'wicket'},"
                + " {'evt': 'over-break', 'o_no': '18', 'o_runs': '2', 'o_summary': 'nb 0 1'}]}"));
        swipe(overs);
        Harness.idleUntil(() -> overs.getView().findViewById(R.id.layout_data).getVisibility() == View.VISIBLE);

        RecyclerView list = overs.getView().findViewById(R.id.list_comments);
        assertEquals(2, list.getAdapter().getItemCount());
        View over = row(list, 0);
        // An o_no of 19.3 is shown as Over 20, the over in progress counted up to the next whole
        // number, while a whole 18 stays Over 18.
        assertEquals("Over 20", text(over, R.id.txt_over_no));
        assertEquals("13 runs", text(over, R.id.txt_runs));
        // Each ball bubble's background follows its text: W gets the wicket circle, 4 four, 6 six,
        // wd, 1lb and nb the wide circle, other runs the run circle, and 0 the no-run circle.
        assertBalls(over, new String[]{"W", "4", "6", "wd", "1lb", "2", "0"}, R.drawable.solid_circle_wicket, R.drawable.solid_circle_four,
                R.drawable.solid_circle_six, R.drawable.solid_circle_wide, R.drawable.solid_circle_wide, R.drawable.solid_circle_run,
                R.drawable.solid_circle_no_run);
        over = row(list, 1);
        assertEquals("Over 18", text(over, R.id.txt_over_no));
        assertEquals("2 runs", text(over, R.id.txt_runs));
        assertBalls(over, new String[]{"nb", "0", "1"}, R.drawable.solid_circle_wide, R.drawable.solid_circle_no_run, R.drawable.solid_circle_run);
    }

    @Test
    public void scorecardRowsStayInPlaceAndCurrentWhenInningsAreAddedBetweenPolls() throws Exception {
        open(matchIntent());
        Fragment scorecard = page(1);
        // The first poll has only AUS, which opens expanded as the last innings: the AUS row and
        // the AUS card.
        pointScorecard(scorecard, scorecard("Innings break", "inprogress", AUS));
        harness.runHeldTasks();
        Harness.idleUntil(() -> "Innings break".equals(text(scorecard.getView(), R.id.txt_match_desc)));

        // IND is added as a new innings, and AUS must keep its card open.
        pointScorecard(scorecard, scorecard("India need 250", "inprogress", AUS, innings("IND", "52", "1", "11", "not out", "", "21")));
        swipe(scorecard);
        Harness.idleUntil(() -> "India need 250".equals(text(scorecard.getView(), R.id.txt_match_desc)));

        RecyclerView list = scorecard.getView().findViewById(R.id.list_comments);
        // AUS stays open: its row, its card, then the new IND row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("AUS", text(row(list, 0), R.id.txt_team1));
        // Row 1 is AUS's card, whose runs read runs-wickets.
        assertEquals("301-8", text(row(list, 1), R.id.txt_runs));
        assertEquals("IND", text(row(list, 2), R.id.txt_team1));
        assertEquals("52/1 (45.2)", text(row(list, 2), R.id.txt_team1_score));

        // Same number of innings but new numbers: replace on the shared template raises AUS to
        // 305, and IND moves to 62.
        pointScorecard(scorecard, scorecard("India need 240", "inprogress", AUS.replace("301", "305"), innings("IND", "62", "1", "11", "not out", "", "21")));
        swipe(scorecard);
        Harness.idleUntil(() -> "India need 240".equals(text(scorecard.getView(), R.id.txt_match_desc)));
        // The next poll with as many innings updates every row, the open card and the row below it.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("305-8", text(row(list, 1), R.id.txt_runs));
        assertEquals("62/1 (45.2)", text(row(list, 2), R.id.txt_team1_score));

        // With IND open too, a poll that drops IND leaves AUS and its card, and IND comes back
        // closed.
        row(list, 2).performClick();
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
        pointScorecard(scorecard, scorecard("Rain delay", "inprogress", AUS));
        swipe(scorecard);
        Harness.idleUntil(() -> "Rain delay".equals(text(scorecard.getView(), R.id.txt_match_desc)));
        assertEquals(2, list.getAdapter().getItemCount());
        pointScorecard(scorecard, scorecard("Play resumes", "inprogress", AUS, innings("IND", "62", "1", "11", "not out", "", "21")));
        swipe(scorecard);
        Harness.idleUntil(() -> "Play resumes".equals(text(scorecard.getView(), R.id.txt_match_desc)));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("IND", text(row(list, 2), R.id.txt_team1));
    }

    @Test
    public void failuresShowTheirAlerts() throws Exception {
        // Without its extras the screen shows the alert instead of the tabs.
        MatchCommentaryActivity bare = open(new Intent(RuntimeEnvironment.getApplication(), MatchCommentaryActivity.class));
        assertEquals(View.VISIBLE, bare.findViewById(R.id.txt_alert).getVisibility());
        assertEquals("Something went wrong. Please try again later.", text(bare, R.id.txt_alert));
        assertEquals(View.GONE, bare.findViewById(R.id.layout_data).getVisibility());
        // Extras without a match id show it too.
        MatchCommentaryActivity idless = open(new Intent(RuntimeEnvironment.getApplication(), MatchCommentaryActivity.class).putExtra("data_path", "dp/m42/"));
        assertEquals("Something went wrong. Please try again later.", text(idless, R.id.txt_alert));

        open(matchIntent());
        Fragment live = page(0);
        Fragment scorecard = page(1);
        // A failed fetch (is_success false) shows its own message: here the one for no network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pointLive(live, LIVE);
        harness.runHeldTasks();
        Harness.idleUntil(() -> "No internet connection. Please check your network and try again.".equals(text(live.getView(), R.id.txt_alert)));

        // An answer the parser cannot read shows the generic alert; a scorecard without innings
        // shows its own.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // comm_lines is a string instead of an array, which the parser cannot read.
        pointLive(live, json("{'header': {'state': 'inprogress'}, 'comm_lines': 'none'}"));
        swipe(live);
        Harness.idleUntil(() -> "Something went wrong. Please try again later.".equals(text(live.getView(), R.id.txt_alert)));
        // No innings and state preview make NoOfIngs 0 and Innings empty, which must show the
        // scorecard's own alert.
        pointScorecard(scorecard, scorecard("", "preview"));
        swipe(scorecard);
        Harness.idleUntil(() -> "The scorecard is not available yet.".equals(text(scorecard.getView(), R.id.txt_alert)));
    }

    /**
     * Builds a scorecard body. Innings are keyed by their 1-based position inside an Innings
     * object, and NoOfIngs is set to their count, so passing AUS and IND yields keys 1 and 2 and
     * NoOfIngs 2. The players list maps ids 31, 11, 12, 21 and 41 to full names for batsmen,
     * bowlers and fall of wickets.
     */
    private static String scorecard(String status, String state, String... innings) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < innings.length; i++) {
            all.append(i == 0 ? "" : ", ").append("'").append(i + 1).append("': ").append(innings[i]);
        }
        return json("{'header': {'status': '" + status + "', 'mchState': '" + state + "', 'NoOfIngs': '" + innings.length + "'},"
                + " 'players': [{'id': '31', 'fName': 'David Warner'}, {'id': '11', 'fName': 'Rohit Sharma'}, {'id': '12', 'fName': 'KL Rahul'},"
                + "   {'id': '21', 'fName': 'Mitchell Starc'}, {'id': '41', 'fName': 'Jasprit Bumrah'}],"
                + " 'Innings': {" + all + "}}");
    }

    /**
     * One innings, left in single-quoted form so scorecard can embed it before json converts the
     * whole body. The first batsman and the bowler take the given ids; the second batsman is
     * always id 12, out b Starc, and fow always names id 12. AUS gets overs of 50 with a trailing
     * space; every other team gets 45.2.
     */
    private static String innings(String team, String runs, String wickets, String batsmanId, String out, String didNotBat, String bowlerId) {
        return "{'battingteam': '" + team + "', 'bowlingteam': 'X', 'runs': '" + runs + "', 'wickets': '" + wickets + "',"
                + " 'overs': '" + (team.equals("AUS") ? "50 " : "45.2") + "', 'RR': '5.456', 'nextbatsman': '" + didNotBat + "',"
                + " 'batsmen': [{'batsmanId': '" + batsmanId + "', 'outdescription': '" + out + "', 'run': '99', 'ball': '80', 'four': '9', 'six': '3', 'sr': '123.75'},"
                + "   {'batsmanId': '12', 'outdescription': 'b Starc', 'run': '7', 'ball': '9', 'four': '1', 'six': '0', 'sr': '77.78'}],"
                + " 'bowlers': [{'bowlerId': '" + bowlerId + "', 'over': '10', 'maiden': '1', 'run': '50', 'wicket': '3', 'noball': '1', 'wideball': '2', 'sr': '5.0'}],"
                + " 'fow': [{'outBatsmanId': '12', 'run': '84', 'wicketnbr': '2', 'overnbr': '12.3'}],"
                + " 'extras': {'total': '12', 'byes': '1', 'legByes': '2', 'wideBalls': '5', 'noBalls': '3', 'penalty': '1'}}";
    }

    /**
     * Checks one expanded innings card against a body built by innings with matching arguments:
     * totals, overs, run rate 5.456 shown as 5.46, both batting rows, the did-not-bat line,
     * extras, total, bowling and fall of wickets. batsman and bowler are the full names looked up
     * from the ids.
     */
    private static void assertInningsCard(View card, String team, String runs, String wickets, String batsman, String out, String didNotBat, String bowler) {
        assertEquals(runs + "-" + wickets, text(card, R.id.txt_runs));
        String overs = team.equals("AUS") ? "50" : "45.2";
        assertEquals(overs + "\nOvers", text(card, R.id.txt_overs));
        assertEquals("5.46\nRR", text(card, R.id.txt_runrate));
        ViewGroup batting = card.findViewById(R.id.layout_batting_data);
        // The batting row order is name, runs, balls, fours, sixes, strike rate, then the
        // dismissal text.
        assertEquals(List.of(batsman, "99", "80", "9", "3", "123.75", out), texts(batting.getChildAt(0)));
        assertEquals(List.of("KL Rahul", "7", "9", "1", "0", "77.78", "b Starc"), texts(batting.getChildAt(1)));
        // A batsman still in ("not out", "batting") is set in the header typeface.
        Typeface expected = out.equals("not out") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        assertSame(expected, ((TextView) batting.getChildAt(0).findViewById(R.id.txt_header_batting)).getTypeface());
        assertSame(Typeface.DEFAULT, ((TextView) batting.getChildAt(1).findViewById(R.id.txt_header_batting)).getTypeface());
        // An empty nextbatsman hides the did-not-bat line.
        assertEquals(didNotBat.isEmpty() ? View.GONE : View.VISIBLE, card.findViewById(R.id.txt_did_not_bat).getVisibility());
        if (!didNotBat.isEmpty()) {
            assertEquals(didNotBat, text(card, R.id.txt_did_not_bat));
        }
        // Extras show the total of 12, then byes, leg byes, wides, no-balls and penalty from the
        // fixed extras object.
        assertEquals("12  b 1, lb 2, w 5, nb 3, p 1", text(card, R.id.txt_extras));
        assertEquals(runs + "-" + wickets + " (" + overs + ")", text(card, R.id.txt_total));
        assertEquals(List.of(bowler, "10", "50", "1", "3", "5.0", "2"), texts(card.findViewById(R.id.layout_bowling_data)));
        // Fall of wicket resolves id 12 to KL Rahul, joins run 84 with wicket number 2, and gives
        // over 12.3.
        assertEquals(List.of("KL Rahul", "84-2", "12.3"), texts(card.findViewById(R.id.layout_fow_data)));
    }

    /**
     * Compares each bubble's text and the resource its background was created from. The ball text
     * is the assertion message, so a failure names the ball.
     */
    private static void assertBalls(View over, String[] balls, int... drawables) {
        ViewGroup bubbles = over.findViewById(R.id.layout_overs);
        assertEquals(balls.length, bubbles.getChildCount());
        for (int i = 0; i < balls.length; i++) {
            TextView ball = bubbles.getChildAt(i).findViewById(R.id.txt_ball);
            assertEquals(balls[i], ball.getText().toString());
            assertEquals(balls[i], drawables[i], shadowOf(ball.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Extras for match 42: data_path m42/ and match_id 42 shape the paths that pointScorecard and
     * pointLive serve, and the team names label the header and the live score card.
     */
    private static Intent matchIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MatchCommentaryActivity.class)
                .putExtra("data_path", "m42/")
                .putExtra("match_id", "42")
                .putExtra("match_status", "inprogress")
                .putExtra("team1_name", "India")
                .putExtra("team2_name", "Australia");
    }

    /**
     * setup takes the activity through create, start, resume and visible; idling then drains the
     * main looper so the pager's fragments are attached before page() looks for them.
     */
    private MatchCommentaryActivity open(Intent intent) {
        controllers.add(Robolectric.buildActivity(MatchCommentaryActivity.class, intent).setup());
        idle();
        return controllers.get(controllers.size() - 1).get();
    }

    /** The fragment shown at the pager's position, found by where its page is laid out. */
    private Fragment page(int position) {
        // Takes the fragments of the most recently opened activity. The fragment manager's list
        // order is not relied on; they are sorted by their views' left edge, which rises with
        // pager position.
        List<Fragment> pages = new ArrayList<>(controllers.get(controllers.size() - 1).get().getSupportFragmentManager().getFragments());
        pages.sort((a, b) -> a.getView().getLeft() - b.getView().getLeft());
        return pages.get(position);
    }

    /**
     * Asserts the page is a LiveMatchFragment before reading its private overMode flag through
     * Harness.field.
     */
    private static boolean overMode(Fragment fragment) throws Exception {
        assertTrue(fragment instanceof LiveMatchFragment);
        return (Boolean) Harness.field(fragment, "overMode");
    }

    private void pointLive(Fragment fragment, String body) throws Exception {
        // The part cut from the served URL is the part the fragment is expected to add from the
        // match id, so the base it is given leads back to the served body.
        String url = harness.serve("/live/42/commentary.json", body);
        Harness.pointApi(fragment, "apiClient", "baseUrl", url.replace("42/commentary.json", ""));
    }

    private void pointScorecard(Fragment fragment, String body) throws Exception {
        // Same as pointLive, but the cut part follows data_path m42/ and the base goes into
        // scorecardUrl.
        String url = harness.serve("/card/m42/scorecard.json", body);
        Harness.pointApi(fragment, "apiClient", "scorecardUrl", url.replace("m42/scorecard.json", ""));
    }

    /** Pulls the page down as a user would: its OnRefreshListener starts a new poll. */
    private void swipe(Fragment fragment) throws Exception {
        SwipeRefreshLayout layout = fragment.getView().findViewById(R.id.swipe_data_layout);
        // setRefreshing does not call the listener, so the spinner is turned on by hand. The
        // listener is read from the layout's mListener field and called directly, and the held
        // tasks then run the new load.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) Harness.field(layout, "mListener")).onRefresh();
        harness.runHeldTasks();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the layout manager lay out the row, and idling lets it do so;
        // findViewByPosition returns null for a row that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object root, int id) {
        // Takes an Activity or a View as the root; any other type fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The texts of the visible TextViews under view, in layout order. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A hidden view and everything under it add nothing, so collapsed cells stay out of the
        // list.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // A TextView's own text comes before its children's, which gives depth-first layout order.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static String json(String singleQuoted) {
        // Every single quote becomes a double quote, so no value in these bodies may contain an
        // apostrophe.
        return singleQuoted.replace('\'', '"');
    }
}
