/*
 * Drives the Home screen's series, recent and news tabs under Robolectric. Each test taps a tab
 * and has Harness serve a JSON body. It then passes the served URL to Harness.pointApi with the
 * names of the screen's API and URL fields, runs the held tasks and waits until the progress view
 * is gone before reading the rows. Tapping a row is checked through nextStarted, which pops the
 * intent Home was asked to start. open then builds that activity so its screen can be loaded the
 * same way. setUp and tearDown share the Home controller, the opened screens, the default time
 * zone and the static seriesMatches list.
 */
package com.velvirix.cricketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;
import com.velvirix.cricketapp.activity.NewsDetaiilActivity;
import com.velvirix.cricketapp.activity.SeriesDetaiilActivity;
import com.velvirix.cricketapp.application.GlobalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class SeriesNewsTest {

    /**
     * A new Harness is made for each test in setUp and stopped in tearDown, so served paths never
     * carry over between tests.
     */
    private Harness harness;
    /**
     * Home is built once per test; every tab is tapped on it, and starts requested by its
     * fragments are read back from its shadow.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Every activity built by open lands here, so tearDown can destroy each one before Home.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The JVM default zone from before setUp, put back in tearDown so later tests keep their own
     * zone.
     */
    private TimeZone machineZone;

    @Before
    public void setUp() throws Exception {
        // Times are shown in the device's zone: fix it (+05:30, no summer time).
        machineZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        harness = new Harness();
        // Image addresses are fixed to the app's image host: keep the loader off the network.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        // setup() takes Home through create, start and resume, so its tab bar can be clicked at
        // once.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Screens opened from Home are torn down first, and Home after them.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        harness.stop();
        ImageLoader.getInstance().denyNetworkDownloads(false);
        // seriesMatches is static, so matches stored by one test would otherwise still be there
        // when matchIdsOpened reads the list in the next.
        GlobalApplication.seriesMatches.clear();
        TimeZone.setDefault(machineZone);
    }

    @Test
    public void seriesTabSortsLiveSeriesIntoTabsAndOpensTheirMatches() throws Exception {
        // Three series are category [0] and one is [1]. Tour A's two matches fall in Jan, Tour B's
        // in Jan and Tour D's in Feb. The last match has neither matchid nor seriesid, and no row
        // shows it.
        Fragment series = openTab(R.id.layout_series, "seriesfragment");
        load(series, "seriesApi", "liveUrl", "/live", live(
                liveSeries("1", "Tour A", "[0]") + "," + liveSeries("2", "Tour B", "[0]") + ","
                        + liveSeries("3", "Cup C", "[1]") + "," + liveSeries("4", "Tour D", "[0]"),
                liveMatch("11", "1", "Jan,2020", "Jan 05, 2020", "14:00", "") + ","
                        + liveMatch("12", "1", "Jan,2020", "Jan 09, 2020", "09:30", "India won") + ","
                        + liveMatch("21", "2", "Jan,2020", "Jan 20, 2020", "14:00", "") + ","
                        + liveMatch("31", "3", "Feb,2020", "Feb 01, 2020", "14:00", "") + ","
                        + liveMatch("41", "4", "Feb,2020", "Feb 03, 2020", "14:00", "") + ",{\"desc\":\"No ids\"}"));

        // All four tabs are there even though no series here is T20 or women.
        assertEquals(Arrays.asList("International", "Domestic", "T20", "Women"), tabTitles(series));
        RecyclerView international = page(series, 0);
        // Tour B shows no month header because its month equals that of Tour A just above it. Cup
        // C goes to Domestic, not here.
        assertEquals(Arrays.asList("Jan 2020: Tour A", "Tour B", "Feb 2020: Tour D"), seriesRows(international));

        row(international, 0).findViewById(R.id.txt_series_name).performClick();
        // The series row's click starts the detail screen through Home, so the intent is read from
        // Home's shadow.
        Intent opened = nextStarted();
        assertEquals(SeriesDetaiilActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Tour A", opened.getStringExtra("series_name"));
        // The default true in getBooleanExtra makes the check fail if the extra is missing.
        assertFalse(opened.getBooleanExtra("is_recent", true));

        Activity detail = open(opened);
        assertEquals("Tour A", text(detail.getWindow().getDecorView(), R.id.txt_header));
        RecyclerView matches = detail.findViewById(R.id.list_matches);
        // No result yet: the GMT start in local time; with a result: the result.
        assertEquals(Arrays.asList("Jan 05 | 07:30 PM | Match 11 | Ground 11", "Jan 09 | India won | Match 12 | Ground 12"),
                matchRows(matches));
        row(matches, 0).findViewById(R.id.layout_data).performClick();
        // In a live series, tapping a match starts nothing; in the archive the same tap opens the
        // commentary, as the next test shows.
        assertNull(nextStarted());
    }

    @Test
    public void recentTabListsArchiveSeriesAndOpensAMatchCommentary() throws Exception {
        Fragment recent = openTab(R.id.layout_recent, "recentfragment");
        assertEquals("Recent Series", text(recent.getView(), R.id.txt_header));
        // Two matches belong to series 7, category [0], and one to series 8, category [1]. Each
        // tab gets one row per series, not one per match.
        load(recent, "seriesApi", "infoUrl", "/recent", "["
                + recentMatch("101", "7", "England tour", "[0]", "Jan 03,2020", "complete", "England won") + ","
                + recentMatch("102", "7", "England tour", "[0]", "Jan 12,2020", "complete", "Match drawn") + ","
                + recentMatch("201", "8", "Ranji Trophy", "[1]", "Jan 04,2020", "complete", "Delhi won") + "]");

        RecyclerView international = page(recent, 0);
        assertEquals(Arrays.asList("Jan 2020: England tour"), seriesRows(international));
        assertEquals(Arrays.asList("Jan 2020: Ranji Trophy"), seriesRows(page(recent, 1)));

        row(international, 0).findViewById(R.id.txt_series_name).performClick();
        Intent opened = nextStarted();
        assertEquals(SeriesDetaiilActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_recent", false));

        Activity detail = open(opened);
        RecyclerView matches = detail.findViewById(R.id.list_matches);
        // The archive lists a series' matches last first.
        assertEquals(Arrays.asList("Jan 12 | Match drawn | Test 102 | Cape Town, South Africa",
                "Jan 03 | England won | Test 101 | Cape Town, South Africa"), matchRows(matches));
        row(matches, 0).findViewById(R.id.layout_data).performClick();
        Intent commentary = nextStarted();
        assertEquals(MatchCommentaryActivity.class.getName(), commentary.getComponent().getClassName());
        // data_path is the match's datapath field as recentMatch writes it, "/data/" plus the id.
        assertEquals("/data/102/", commentary.getStringExtra("data_path"));
        assertEquals("102", commentary.getStringExtra("match_id"));
        assertEquals("complete", commentary.getStringExtra("match_status"));

        // The list sends no team names: the Live tab takes them from the commentary.
        MatchCommentaryActivity match = (MatchCommentaryActivity) open(commentary);
        idle();
        // Of the pager's pages, the one with the smallest left edge is the first tab.
        Fragment live = match.getSupportFragmentManager().getFragments().stream()
                .min(Comparator.comparingInt(page -> page.getView().getLeft())).get();
        // The base URL handed to the screen ends at "/live/". The served body is reached only if
        // the screen appends "102/commentary.json" itself, so this also checks the path it builds.
        String url = harness.serve("/live/102/commentary.json", "{"
                + "\"bat_team\":{\"id\":\"1\",\"name\":\"ENG\",\"innings\":[{\"id\":\"1\",\"score\":\"250/5\"}]},"
                + "\"bow_team\":{\"id\":\"2\",\"name\":\"SA\",\"innings\":[{\"id\":\"2\",\"score\":\"301/8\"}]},"
                + "\"header\":{\"state\":\"complete\"},\"comm_lines\":[{\"o_no\":\"90.6\",\"comm\":\"Drawn\"}]}");
        Harness.pointApi(live, "apiClient", "baseUrl", url.replace("102/commentary.json", ""));
        harness.runHeldTasks();
        // The waiting ends once the score block is shown. At that point the answer has been read.
        Harness.idleUntil(() -> live.getView().findViewById(R.id.layout_data).getVisibility() == View.VISIBLE);
        View root = live.getView();
        assertEquals("ENG 250/5 SA 301/8", text(root, R.id.txt_team1) + " " + text(root, R.id.txt_team1_score)
                + " " + text(root, R.id.txt_team2) + " " + text(root, R.id.txt_team2_score));
        assertEquals(View.GONE, root.findViewById(R.id.txt_alert).getVisibility());
        // The header is built from the two team names in the commentary, because the intent
        // carried none.
        assertEquals("ENG vs SA", text(match.getWindow().getDecorView(), R.id.txt_header));
    }

    @Test
    public void newsTabListsStoriesAndOpensOneWithItsTime() throws Exception {
        Fragment news = openTab(R.id.layout_news, "newsfragment");
        // The news list is fetched through apiClient's matchesUrl field. The second story has no
        // image field.
        load(news, "apiClient", "matchesUrl", "/news", "{\"news_list\":["
                + "{\"id\":\"501\",\"headline\":\"Big win\",\"summary\":\"A short summary\",\"timestamp\":\"1578234600\","
                + "\"image\":\"win.jpg\"},"
                + "{\"id\":\"502\",\"headline\":\"Rain\",\"summary\":\"No play\",\"timestamp\":\"1578240000\"}]}");

        RecyclerView list = news.getView().findViewById(R.id.list_news);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Big win", text(first, R.id.txt_headline));
        assertEquals("A short summary", text(first, R.id.txt_description));
        // Example: 1578234600 s is 14:30 UTC on 5 Jan 2020; adding +05:30 gives 08:00 PM local.
        assertEquals("05 Jan 2020, 08:00 PM", text(first, R.id.txt_time));
        // The address is the app's fixed image host plus the file name. It is compared as a prefix
        // only.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) first.findViewById(R.id.img_news))
                .startsWith("http://img.cricketcb.com/i/news/fw/win.jpg"));
        ImageView placeholder = row(list, 1).findViewById(R.id.img_news);
        assertNull(ImageLoader.getInstance().getLoadingUriForView(placeholder));
        // With no image field no load is asked for, and the row keeps the no_image_small drawable.
        assertEquals(R.drawable.no_image_small, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        first.findViewById(R.id.layout_main).performClick();
        Intent opened = nextStarted();
        assertEquals(NewsDetaiilActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", opened.getStringExtra("news_id"));
        // The seconds from the list are passed on in milliseconds: 1578234600 × 1000.
        assertEquals(1578234600000L, opened.getLongExtra("news_time", 0));

        Activity detail = open(opened);
        String story = "{\"hline\":\"Big win at the Cape\",\"story\":[\"Stokes <b>took</b> four\"],"
                + "\"largeImg\":[{\"ipath\":\"cape.jpg\"}]}";
        // The story body carries no timestamp.
        loadDetail(detail, "501", story);
        View screen = detail.getWindow().getDecorView();
        Harness.idleUntil(() -> screen.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_description).getVisibility());
        assertEquals("Big win at the Cape", text(screen, R.id.txt_headline));
        // The <b> tags are dropped from the shown text, and trim lets any whitespace around it
        // pass.
        assertEquals("Stokes took four", text(screen, R.id.txt_description).trim());
        // The time comes from the intent's news_time, because the story body has none.
        assertEquals("Last updated on 05 Jan 2020, 08:00 PM", text(screen, R.id.txt_time));
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) screen.findViewById(R.id.img_news))
                .startsWith("http://img.cricketcb.com/i/news/fw/cape.jpg"));
    }

    @Test
    public void aSeriesLandsInTheTabOfTheFirstCategoryDigitItsListHolds() throws Exception {
        // 0, 1 and 2 are looked for in that order in the array's text; anything else is women.
        String[] categories = {"[0]", "[1]", "[2]", "[3]", "[2,1]", "[10]", "[]"};
        StringBuilder series = new StringBuilder();
        StringBuilder matches = new StringBuilder();
        StringBuilder archive = new StringBuilder();
        for (int i = 0; i < categories.length; i++) {
            String sep = i == 0 ? "" : ",";
            series.append(sep).append(liveSeries("" + i, "S" + i, categories[i]));
            // Match ids run 90 to 96, one per series, all in the same month. So only the first row
            // of each tab shows a header.
            matches.append(sep).append(liveMatch("9" + i, "" + i, "Jan,2020", "Jan 05, 2020", "14:00", "Won"));
            archive.append(sep).append(recentMatch("9" + i, "" + i, "S" + i, categories[i], "Jan 05,2020", "complete", "Won"));
        }
        List<List<String>> expected = Arrays.asList(Arrays.asList("Jan 2020: S0", "S5"),
                Arrays.asList("Jan 2020: S1", "S4"), Arrays.asList("Jan 2020: S2"), Arrays.asList("Jan 2020: S3", "S6"));

        Fragment live = openTab(R.id.layout_series, "seriesfragment");
        load(live, "seriesApi", "liveUrl", "/live", live(series.toString(), matches.toString()));
        // The live and archive lists must sort the same seven series into the same four tabs.
        assertEquals(expected, allTabs(live));

        Fragment recent = openTab(R.id.layout_recent, "recentfragment");
        load(recent, "seriesApi", "infoUrl", "/recent", "[" + archive + "]");
        assertEquals(expected, allTabs(recent));
    }

    @Test
    public void aRepeatedMatchIdIsDroppedFromItsSeries() throws Exception {
        // Another series' match in between does not make the repeat count again.
        Fragment live = openTab(R.id.layout_series, "seriesfragment");
        // Match 11 comes three times, once after series 2's match 21. Only its first copy is kept,
        // then 12.
        load(live, "seriesApi", "liveUrl", "/live", live(
                liveSeries("1", "Tour A", "[0]") + "," + liveSeries("2", "Tour B", "[0]"),
                liveMatch("11", "1", "Jan,2020", "Jan 05, 2020", "14:00", "") + ","
                        + liveMatch("11", "1", "Jan,2020", "Jan 05, 2020", "14:00", "") + ","
                        + liveMatch("21", "2", "Jan,2020", "Jan 06, 2020", "14:00", "") + ","
                        + liveMatch("11", "1", "Jan,2020", "Jan 05, 2020", "14:00", "") + ","
                        + liveMatch("12", "1", "Jan,2020", "Jan 07, 2020", "14:00", "")));
        assertEquals(Arrays.asList("11", "12"), matchIdsOpened(page(live, 0), 0));
        assertEquals(Arrays.asList("21"), matchIdsOpened(page(live, 0), 1));

        Fragment recent = openTab(R.id.layout_recent, "recentfragment");
        load(recent, "seriesApi", "infoUrl", "/recent", "["
                + recentMatch("101", "7", "England tour", "[0]", "Jan 03,2020", "complete", "Won") + ","
                + recentMatch("102", "7", "England tour", "[0]", "Jan 12,2020", "complete", "Won") + ","
                + recentMatch("102", "7", "England tour", "[0]", "Jan 12,2020", "complete", "Won") + "]");
        // The archive keeps one copy of 102 and lists the series' matches last first, so 102 comes
        // before 101.
        assertEquals(Arrays.asList("102", "101"), matchIdsOpened(page(recent, 0), 0));
    }

    @Test
    public void recentMonthHeaderIsTheFirstAndThirdWordOfTheStartDate() throws Exception {
        // Commas read as spaces; with fewer than three words the whole date stays. A header shows
        // only where it differs from the series above it in the same tab.
        Fragment recent = openTab(R.id.layout_recent, "recentfragment");
        // Traced: "Jan 03,2020" reads as "Jan 03 2020", and its first and third words give "Jan
        // 2020". "Feb,2020" has two words and stays "Feb 2020". Tour B shares January with Tour A,
        // so it shows no header.
        load(recent, "seriesApi", "infoUrl", "/recent", "["
                + recentMatch("101", "7", "Tour A", "[0]", "Jan 03,2020", "complete", "Won") + ","
                + recentMatch("201", "8", "Tour B", "[0]", "Jan 28,2020", "complete", "Won") + ","
                + recentMatch("301", "9", "Tour C", "[0]", "Feb,2020", "complete", "Won") + ","
                + recentMatch("401", "6", "Tour D", "[0]", "Mar 01 2020", "complete", "Won") + "]");
        assertEquals(Arrays.asList("Jan 2020: Tour A", "Tour B", "Feb 2020: Tour C", "Mar 2020: Tour D"),
                seriesRows(page(recent, 0)));
    }

    @Test
    public void seriesScreensShowTheFetchMessageOrTheGenericAlert() throws Exception {
        String wrong = home.get().getString(R.string.alert_something_wrong);
        Fragment live = openTab(R.id.layout_series, "seriesfragment");
        // "series" is an object instead of an array, which the tab answers with the generic alert.
        load(live, "seriesApi", "liveUrl", "/live", "{\"series\":{}}");
        assertAlert(live, wrong);

        Fragment recent = openTab(R.id.layout_recent, "recentfragment");
        // An archive entry without a header object gives the generic alert as well.
        load(recent, "seriesApi", "infoUrl", "/recent", "[{\"srsid\":\"7\",\"srs\":\"X\",\"srs_category\":[0],"
                + "\"matchId\":\"1\"}]");
        assertAlert(recent, wrong);

        // A failed fetch is answered with is_success false and its message, shown as it is.
        live = openTab(R.id.layout_series, "seriesfragment");
        // The network is cut after the tab opens but before load runs the held tasks. The shadow's
        // state stays cut for the rest of the test.
        loseNetwork();
        load(live, "seriesApi", "liveUrl", "/live", live("", ""));
        assertAlert(live, home.get().getString(R.string.alert_no_network));
        // Without a network the tab does not fetch at all.
        recent = openTab(R.id.layout_recent, "recentfragment");
        assertAlert(recent, home.get().getString(R.string.alert_no_network));
    }

    @Test
    public void newsScreensShowNoDataTheFetchMessageOrTheGenericAlert() throws Exception {
        Fragment news = openTab(R.id.layout_news, "newsfragment");
        // An empty news list gives no_data, not the generic alert.
        load(news, "apiClient", "matchesUrl", "/news", "{\"news_list\":[]}");
        assertAlert(news, home.get().getString(R.string.alert_no_data));

        openTab(R.id.layout_home, "homefragment");
        news = openTab(R.id.layout_news, "newsfragment");
        // A story with only id and headline, with no summary or timestamp, gives the generic
        // alert.
        load(news, "apiClient", "matchesUrl", "/news", "{\"news_list\":[{\"id\":\"1\",\"headline\":\"H\"}]}");
        assertAlert(news, home.get().getString(R.string.alert_something_wrong));

        Intent intent = new Intent(home.get(), NewsDetaiilActivity.class).putExtra("news_id", "7");
        Activity detail = open(intent);
        // "story" is a string instead of an array, and there is no hline. The detail screen hides
        // the story and shows the generic alert. The intent carries no news_time.
        loadDetail(detail, "7", "{\"story\":\"x\"}");
        View screen = detail.getWindow().getDecorView();
        Harness.idleUntil(() -> screen.findViewById(R.id.txt_alert).getVisibility() == View.VISIBLE);
        assertEquals(home.get().getString(R.string.alert_something_wrong), text(screen, R.id.txt_alert));
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_description).getVisibility());

        openTab(R.id.layout_home, "homefragment");
        news = openTab(R.id.layout_news, "newsfragment");
        loseNetwork();
        load(news, "apiClient", "matchesUrl", "/news", "{\"news_list\":[]}");
        assertAlert(news, home.get().getString(R.string.alert_no_network));
    }

    /**
     * Wraps series and matches into the live answer. Both are pasted in raw, so empty strings give
     * empty arrays.
     */
    private static String live(String series, String matches) {
        return "{\"series\":[" + series + "],\"matches\":[" + matches + "]}";
    }

    private static String liveSeries(String id, String name, String category) {
        // category goes in unquoted, so it must already be JSON array text such as "[0]".
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"srs_category\":" + category + "}";
    }

    private static String liveMatch(String id, String series, String month, String date, String time, String result) {
        return "{\"matchid\":\"" + id + "\",\"seriesid\":\"" + series + "\",\"mnth_yr\":\"" + month
                + "\",\"desc\":\"Match " + id + "\",\"vnu\":\"Ground " + id + "\",\"dt\":\"" + date
                + "\",\"strttm\":\"" + time + "\",\"result\":\"" + result + "\"}";
    }

    private static String recentMatch(String id, String series, String name, String category, String start,
                                      String state, String status) {
        // Every archive match gets the same venue and a GMT start of 08:00; the shown time column
        // uses status instead.
        return "{\"matchId\":\"" + id + "\",\"srsid\":\"" + series + "\",\"srs\":\"" + name + "\",\"srs_category\":"
                + category + ",\"datapath\":\"/data/" + id + "/\",\"header\":{\"startdt\":\"" + start
                + "\",\"mchDesc\":\"Test " + id + "\",\"vcity\":\"Cape Town\",\"vcountry\":\"South Africa\","
                + "\"status\":\"" + status + "\",\"stTmeGMT\":\"08:00\",\"mchState\":\"" + state + "\"}}";
    }

    /** Taps a tab of Home's bar and returns the fragment it put in the frame. */
    private Fragment openTab(int tab, String tag) {
        home.get().findViewById(tab).performClick();
        // Idling lets the fragment transaction commit, so the tag lookup finds the new fragment.
        idle();
        return home.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // Registered for tearDown, which destroys every opened screen.
        screens.add(screen);
        return screen.get();
    }

    private void load(Fragment screen, String apiField, String urlField, String path, String body) throws Exception {
        // The URL is handed over before the held tasks run, so the fetch goes to the served body.
        Harness.pointApi(screen, apiField, urlField, harness.serve(path, body));
        harness.runHeldTasks();
        // Waits for progress_loading to be GONE, which happens on success and on failure alike.
        Harness.idleUntil(() -> screen.getView().findViewById(R.id.progress_loading).getVisibility() == View.GONE);
    }

    /** Serves body at the details URL plus id, the address the story screen asks for. */
    private void loadDetail(Activity detail, String id, String body) throws Exception {
        String url = harness.serve("/detail/" + id, body);
        // Example: a served URL ending in "/detail/501" loses its last three characters, leaving
        // "/detail/" as the details URL.
        Harness.pointApi(detail, "apiClient", "detailsUrl", url.substring(0, url.length() - id.length()));
        harness.runHeldTasks();
    }

    private void loseNetwork() {
        ConnectivityManager manager = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's network check sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static void assertAlert(Fragment screen, String message) {
        View view = screen.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.txt_alert).getVisibility());
        assertEquals(message, text(view, R.id.txt_alert));
        // News screens have list_news; the series screens have a viewPager instead. Either one
        // must be hidden while the alert shows.
        int list = view.findViewById(R.id.list_news) != null ? R.id.list_news : R.id.viewPager;
        assertEquals(View.GONE, view.findViewById(list).getVisibility());
    }

    private Intent nextStarted() {
        // Pops one intent per call and gives null once none is left, so each call sees only starts
        // made since the last one.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private static List<String> tabTitles(Fragment tabs) {
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs_series);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(text(tabLayout.getTabAt(i).getCustomView(), R.id.txt_header));
        }
        return titles;
    }

    /** Taps the tab at position and returns the series list of its page. */
    private static RecyclerView page(Fragment tabs, int position) {
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs_series);
        // The tab's custom view is clicked, and the idle lets the pager create that page.
        tabLayout.getTabAt(position).getCustomView().performClick();
        idle();
        Fragment page = tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return page.getView().findViewById(R.id.list_series);
    }

    private static List<List<String>> allTabs(Fragment tabs) {
        List<List<String>> all = new ArrayList<>();
        // Always four tabs, matching the titles asserted in the first test.
        for (int i = 0; i < 4; i++) {
            all.add(seriesRows(page(tabs, i)));
        }
        return all;
    }

    /** "month: name" for a row under a month header, else the name. */
    private static List<String> seriesRows(RecyclerView list) {
        return rows(list, row -> {
            String name = text(row, R.id.txt_series_name);
            // A row shows a month header only when its layout_date is visible.
            return row.findViewById(R.id.layout_date).getVisibility() == View.VISIBLE
                    ? text(row, R.id.txt_date) + ": " + name : name;
        });
    }

    private static List<String> matchRows(RecyclerView list) {
        return rows(list, row -> text(row, R.id.txt_month) + " " + text(row, R.id.txt_date) + " | "
                + text(row, R.id.txt_time) + " | " + text(row, R.id.txt_match_name) + " | "
                + text(row, R.id.txt_location));
    }

    /** Reads every row of list, scrolling each into view. */
    private static List<String> rows(RecyclerView list, Function<View, String> read) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(read.apply(row(list, i)));
        }
        return rows;
    }

    private static View row(RecyclerView list, int position) {
        // A row's holder exists only once it is laid out. Scrolling and idling first keeps
        // findViewHolderForAdapterPosition from giving null for rows off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the series in row and returns the ids of the matches handed to its detail screen. */
    private List<String> matchIdsOpened(RecyclerView list, int row) {
        row(list, row).findViewById(R.id.txt_series_name).performClick();
        // The started intent is popped here so that later nextStarted calls don't return it.
        nextStarted();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < GlobalApplication.seriesMatches.size(); i++) {
            // The stored entries are read through getTeamName, which the tests compare with match
            // ids.
            ids.add(GlobalApplication.seriesMatches.get(i).getTeamName());
        }
        return ids;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted fetch results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
