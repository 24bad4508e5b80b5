/*
 * Drives HomeActivity under Robolectric against JSON served by Harness and checks the match cards,
 * the theme switch, card and bell clicks, the settings dialog and its options, web mode and the
 * manufacturer alert. Most tests start with homeWith, which starts the screen, points the home
 * fragment's apiClient at a served /series body, releases the held background tasks and waits
 * until the pager is visible. Match JSON is assembled from match, team and mini. Every controller
 * is kept in screens, so tearDown can pause, stop and destroy it before the harness stops and
 * resets the encrypted flag.
 */
package com.velvirix.cricketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.InningsState;
import app.prefs.AppPrefs;
import app.util.AppUtils;

import c.c.a.db.MatchRepository;

import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;
import com.velvirix.cricketapp.activity.NotificationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** India bat against Australia in series 77, then a preview of series 3130 that must be listed first. */
    private static final String TWO_MATCHES = "["
            + match("m1", "77", "IPL", "2nd Match", "Live", "Mumbai", "India", "inprogress",
                    team("11", "India", "IND"), team("22", "Australia", "AUS"), mini("11", "120/3", "15.2", "22", "250/8", "50"))
            + "," + match("m2", "3130", "World Cup", "Final", "Starts 14:00", "Lord's", "England", "preview",
                    team("33", "England", "ENG"), team("44", "New Zealand", "NZ"), null)
            + "]";

    private Harness harness;
    /**
     * Controllers in the order they were started. The first test relies on index 0 being the
     * screen homeWith built.
     */
    private final List<ActivityController<HomeActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        // Each started screen is taken through pause, stop and destroy before the server closes.
        for (ActivityController<HomeActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        harness.stop();
    }

    @Test
    public void homeShowsThePolledMatchesAsCardsWithOneDotEach() throws Exception {
        HomeActivity home = homeWith(TWO_MATCHES);

        assertEquals(View.GONE, home.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.view_pager_indicator)).getChildCount());
        View first = card(home, 0);
        // The description joins the header's mnum and the srs value with ", ", so "Final" and
        // "World Cup" give "Final, World Cup".
        assertEquals("Final, World Cup", text(first, R.id.match_desc));
        assertEquals("England", text(first, R.id.txt_team1_name));
        // The preview carries no miniscore, so its score line is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.txt_team1_score).getVisibility());
        // The status colour depends on mchState: preview gives colortexttime, inprogress gives
        // colortextstatusprogress and complete gives colortextstatuscomplete.
        assertColour(R.color.colortexttime, first);
        View second = card(home, 1);
        assertEquals("2nd Match, IPL", text(second, R.id.match_desc));
        assertEquals("India", text(second, R.id.txt_team1_name));
        // India has id 11, which matches batteamid, so team1 shows batteamscore, "-" and overs:
        // "120/3" and "15.2" give "120/3-15.2".
        assertEquals("120/3-15.2", text(second, R.id.txt_team1_score));
        assertEquals("Australia", text(second, R.id.txt_team2_name));
        assertEquals("250/8-50", text(second, R.id.txt_team2_score));
        // The location joins vcity and vcountry with ", ".
        assertEquals("Mumbai, India", text(second, R.id.txt_location));
        assertEquals("Live", text(second, R.id.txt_status));
        assertColour(R.color.colortextstatusprogress, second);

        // Rebuilt from its saved state, Home builds its tab again.
        Bundle state = new Bundle();
        // The first screen's state is saved and passed to a new controller's setup. The recreated
        // screen must still hold a fragment tagged homefragment with a view.
        screens.get(0).saveInstanceState(state);
        screens.add(Robolectric.buildActivity(HomeActivity.class).setup(state));
        assertTrue(screens.get(1).get().getSupportFragmentManager().findFragmentByTag("homefragment").getView() != null);
    }

    @Test
    public void aFailedFetchWithNoCardsShowsTheAlert() throws Exception {
        // Nothing is served or pointed here, so the fetch fails and the alert branch is taken.
        HomeActivity home = startHome(null);
        // Until the held tasks run, the fetch never happens and the alert never appears.
        harness.runHeldTasks();
        TextView alert = home.findViewById(R.id.txt_alert);
        Harness.idleUntil(() -> alert.getVisibility() == View.VISIBLE);

        assertEquals(home.getString(R.string.alert_something_wrong), alert.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_pager).getVisibility());
    }

    @Test
    public void themeButtonSwapsTheThemeAndReopensHomeWhereTheHintShowsOnlyOnce() throws Exception {
        HomeActivity blue = homeWith(TWO_MATCHES);
        AppPrefs prefs = new AppPrefs(blue);
        String hint = blue.getString(R.string.hint_theme);
        // On a first launch the hint is shown and the first-time flag is cleared right away.
        assertTrue(shows(blue.getWindow().getDecorView(), hint));
        assertFalse(prefs.isFirstTime());

        // The click stores theme 2, finishes this screen and queues an intent that reopens Home.
        blue.findViewById(R.id.img_theme).performClick();

        assertEquals(2, prefs.getThemeId());
        assertTrue(blue.isFinishing());
        // The reopened screen polls again, so homeWith is reused with the captured intent.
        HomeActivity green = homeWith(TWO_MATCHES, shadowOf(blue).getNextStartedActivity());
        // The dot_fill attribute resolves through the active theme: dot_green under theme 2 and
        // dot_blue under theme 1.
        assertEquals(R.drawable.dot_green, AppUtils.getThemeResource(R.attr.dot_fill, green));
        // The flag was cleared on the first launch, so the hint stays hidden now.
        assertFalse(shows(green.getWindow().getDecorView(), hint));

        green.findViewById(R.id.img_theme).performClick();
        assertEquals(1, prefs.getThemeId());
        // Only the theme is checked after the second switch, so startHome is used without serving
        // a poll.
        HomeActivity blueAgain = startHome(shadowOf(green).getNextStartedActivity());
        assertEquals(R.drawable.dot_blue, AppUtils.getThemeResource(R.attr.dot_fill, blueAgain));
    }

    @Test
    public void aCardOpensItsMatchOrSaysNotStartedAndItsBellOpensFollowSettings() throws Exception {
        InningsState followed = new InningsState();
        followed.setMatchId("m1");
        // Saving an InningsState for m1 through MatchRepository before Home starts makes m1
        // followed. Its card must show notification_fill, while the unfollowed preview shows
        // notification.
        new MatchRepository(RuntimeEnvironment.getApplication()).addNotification(followed);
        HomeActivity home = homeWith(TWO_MATCHES);

        View preview = card(home, 0);
        assertEquals(R.drawable.notification, bell(preview));
        // Tapping a preview card only shows the not-started toast and starts no screen.
        preview.findViewById(R.id.layout_main).performClick();
        assertEquals(home.getString(R.string.alert_match_not_started), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        View live = card(home, 1);
        assertEquals(R.drawable.notification_fill, bell(live));
        live.findViewById(R.id.layout_main).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MatchCommentaryActivity.class.getName(), opened.getComponent().getClassName());
        // The extras come from the JSON: datapath "dp/m1/", matchId, mchState and each team's
        // sName.
        assertEquals("dp/m1/", opened.getStringExtra("data_path"));
        assertEquals("m1", opened.getStringExtra("match_id"));
        assertEquals("inprogress", opened.getStringExtra("match_status"));
        assertEquals("IND", opened.getStringExtra("team1_name"));
        assertEquals("AUS", opened.getStringExtra("team2_name"));

        live.findViewById(R.id.img_notification).performClick();
        Intent follow = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationSettings.class.getName(), follow.getComponent().getClassName());
        assertEquals("m1", follow.getStringExtra("match_id"));
        assertEquals("dp/m1/", follow.getStringExtra("data_path"));
        // The follow screen receives the card's own description as match_name.
        assertEquals("2nd Match, IPL", follow.getStringExtra("match_name"));
    }

    @Test
    public void cardsPutSeries3130FirstAndFillEachFieldFromItsOwnJsonValue() throws Exception {
        // Two entries belong to series 3130 and two do not. Match a has an empty mnum, b has no
        // teams or miniscore, c has no miniscore, and d has empty bowling values.
        HomeActivity home = homeWith("["
                + match("a", "1", "S1", "", "Won", "Pune", "India", "complete",
                        team("5", "Kenya", "KEN"), team("6", "Oman", "OMA"), mini("6", "90/2", "12", "5", "180", "20"))
                + "," + match("b", "3130", "S2", "M2", "Soon", "Delhi", "India", "preview", null, null, null)
                + "," + match("c", "2", "S3", "M3", "Live", "Galle", "Sri Lanka", "innings break",
                        team("7", "Nepal", "NEP"), team("8", "Iran", "IRN"), null)
                + "," + match("d", "3130", "S4", "M4", "Live", "Hobart", "Australia", "inprogress",
                        team("9", "Fiji", "FIJ"), team("10", "Peru", "PER"), mini("9", "10/0", "1", "", "", ""))
                + "]");

        // Both series 3130 matches come first in their JSON order (b, then d), followed by the
        // rest in JSON order (a, then c). With an empty mnum, a's description is just "S1", with
        // no separator.
        String[] order = {"M2, S2", "M4, S4", "S1", "M3, S3"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], text(card(home, i), R.id.match_desc));
        }
        View finished = card(home, 2);
        // In match a the batting team id 6 is Oman, which is team2. Scores follow team ids rather
        // than bat or bowl order, so Kenya gets the bowling side: "180" and "20" give "180-20".
        assertEquals("180-20", text(finished, R.id.txt_team1_score));
        assertEquals("90/2-12", text(finished, R.id.txt_team2_score));
        // A complete match hides its bell.
        assertEquals(View.GONE, finished.findViewById(R.id.img_notification).getVisibility());
        assertColour(R.color.colortextstatuscomplete, finished);
        View noScores = card(home, 3);
        assertEquals(View.GONE, noScores.findViewById(R.id.txt_team1_score).getVisibility());
        // Match c is in "innings break" and still takes the in-progress colour; with no miniscore
        // both of its scores are hidden.
        assertColour(R.color.colortextstatusprogress, noScores);
        // Card 1 is match d. Its bowling score and overs are empty strings, so team2's score is
        // hidden even though a miniscore exists.
        assertEquals(View.GONE, card(home, 1).findViewById(R.id.txt_team2_score).getVisibility());
    }

    @Test
    public void settingsDialogOpensFromItsTabAndClosesByCancelBackdropOrBack() throws Exception {
        HomeActivity home = startHome(null);
        View dialog = home.findViewById(R.id.settings_dialog);
        View backdrop = home.findViewById(R.id.view_dialog_bg);
        // Each pass opens the dialog from its tab and closes it a different way.
        int[] closers = {R.id.img_cancel, R.id.view_dialog_bg, 0}; // 0: the back key
        for (int closer : closers) {
            home.findViewById(R.id.layout_settings).performClick();
            assertEquals(View.VISIBLE, dialog.getVisibility());
            assertEquals(View.VISIBLE, backdrop.getVisibility());
            if (closer == 0) {
                home.onBackPressed();
            } else {
                home.findViewById(closer).performClick();
            }
            // One second of idle lets any delayed hiding finish before visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, dialog.getVisibility());
            assertEquals(View.GONE, backdrop.getVisibility());
        }
        // The three back presses above only closed the dialog. With it closed, back finishes the
        // screen.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsOptionsSendRateFeedbackShareAndMoreAppsWithTheWebFallback() throws Exception {
        HomeActivity home = startHome(null);
        String store = "https://play.google.com/store/apps/";
        String id = "details?id=" + home.getPackageName();

        // Without activity checks, Robolectric records an intent whether or not anything resolves
        // it, so the market: form is what gets started.
        assertEquals("market://" + id, clickOption(home, R.id.layout_rate_us).getData().toString());
        assertEquals("market://developer?id=Sample+Studio", clickOption(home, R.id.layout_more_apps).getData().toString());
        // Feedback and share are wrapped in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        Intent feedback = clickOption(home, R.id.layout_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        assertEquals("support@samplestudio.example", feedback.getData().getSchemeSpecificPart());
        // The feedback subject is the app name.
        assertEquals(home.getString(R.string.app_name), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent share = clickOption(home, R.id.layout_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with this package's store web page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store + id));

        // With no store app to answer market: links, the same pages open on the web.
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, an intent that nothing resolves cannot start. The market:
        // intents then fail, and the screen must fall back to the web addresses that browserFor
        // makes resolvable.
        shadowOf(app).checkActivities(true);
        browserFor(app, store + id);
        browserFor(app, store + "developer?id=Sample+Studio");
        assertEquals(store + id, clickOption(home, R.id.layout_rate_us).getData().toString());
        assertEquals(store + "developer?id=Sample+Studio", clickOption(home, R.id.layout_more_apps).getData().toString());
    }

    @Test
    public void webModeShowsEachTabsUrlFromPrefs() throws Exception {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        // The prefs are written before the screen starts, because the test expects the web mode
        // and URLs to be picked up then.
        prefs.setWebShown(true);
        prefs.setHomeUrl("https://example.org/home");
        prefs.setSeriesUrl("https://example.org/series");
        prefs.setRecentUrl("https://example.org/recent");
        prefs.setNewsUrl("https://example.org/news");
        HomeActivity home = startHome(null);

        assertEquals("https://example.org/home", loadedUrl(home));
        int[] tabs = {R.id.layout_series, R.id.layout_recent, R.id.layout_news};
        String[] urls = {"series", "recent", "news"};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab loads its own pref URL into the same web_view. The idle lets posted work
            // run before the last loaded URL is read.
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://example.org/" + urls[i], loadedUrl(home));
        }
    }

    @Test
    public void xiaomiAlertShowsOnceAndItsButtonOpensAutoStartSettings() throws Exception {
        // Setting this manufacturer triggers the alert on launch.
        ShadowBuild.setManufacturer("Xiaomi");
        HomeActivity home = startHome(null);

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.alert_xiaomi), ((TextView) alert.findViewById(R.id.txt_alert)).getText().toString());
        // OK closes the dialog and starts the auto-start component named by the two string
        // resources.
        alert.findViewById(R.id.btn_ok).performClick();
        assertFalse(alert.isShowing());
        Intent autoStart = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.xiaomi_package), autoStart.getComponent().getPackageName());
        assertEquals(home.getString(R.string.xiaomi_class), autoStart.getComponent().getClassName());

        // A second launch adds no dialog, so the alert is remembered across screens.
        startHome(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private HomeActivity startHome(Intent intent) {
        // setup takes the activity through create, start and resume. A null intent gives the
        // default launch intent.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Starts Home, serves json to its poll and waits for the cards, the layout and the hint's delay. */
    private HomeActivity homeWith(String json) throws Exception {
        return homeWith(json, null);
    }

    private HomeActivity homeWith(String json, Intent intent) throws Exception {
        HomeActivity home = startHome(intent);
        // The URL is changed after setup, but the poll is still held, so the first fetch already
        // goes to the served body.
        Harness.pointApi(home.getSupportFragmentManager().findFragmentByTag("homefragment"), "apiClient", "seriesUrl",
                harness.serve("/series", json));
        harness.runHeldTasks();
        View pager = home.findViewById(R.id.layout_pager);
        Harness.idleUntil(() -> pager.getVisibility() == View.VISIBLE);
        // The extra 300 ms covers the hint's delay once the pager is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    private static View card(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.current_matches_list);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is scrolled and idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int bell(View card) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, which
        // identifies which bell is set.
        return shadowOf(((ImageView) card.findViewById(R.id.img_notification)).getDrawable()).getCreatedFromResId();
    }

    private static void assertColour(int colour, View card) {
        // Compares the status text colour with the resolved colour resource.
        assertEquals(card.getResources().getColor(colour), ((TextView) card.findViewById(R.id.txt_status)).getCurrentTextColor());
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. isShown also requires every
     * ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent clickOption(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void browserFor(Application app, String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a resolver only for ACTION_VIEW on this exact URL, so only the web fallback
        // can resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private static String loadedUrl(HomeActivity home) {
        return shadowOf((WebView) home.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String match(String id, String series, String seriesName, String number, String status, String city,
            String country, String state, String team1, String team2, String miniscore) {
        // Values are inserted without escaping, so they must not contain quotes. datapath is
        // always "dp/" + id + "/", and team1, team2 and miniscore are left out when null.
        return "{\"matchId\":\"" + id + "\",\"srsid\":\"" + series + "\",\"srs\":\"" + seriesName + "\",\"datapath\":\"dp/" + id
                + "/\",\"header\":{\"mnum\":\"" + number + "\",\"status\":\"" + status + "\",\"vcity\":\"" + city
                + "\",\"vcountry\":\"" + country + "\",\"mchState\":\"" + state + "\"}"
                + (team1 == null ? "" : ",\"team1\":" + team1) + (team2 == null ? "" : ",\"team2\":" + team2)
                + (miniscore == null ? "" : ",\"miniscore\":" + miniscore) + "}";
    }

    private static String team(String id, String name, String shortName) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"sName\":\"" + shortName + "\"}";
    }

    private static String mini(String bat, String batScore, String overs, String bowl, String bowlScore, String bowlOvers) {
        // Holds the batting and bowling team ids, each with its score and overs. The card matches
        // these ids against team1 and team2.
        return "{\"batteamid\":\"" + bat + "\",\"batteamscore\":\"" + batScore + "\",\"overs\":\"" + overs
                + "\",\"bowlteamid\":\"" + bowl + "\",\"bowlteamscore\":\"" + bowlScore + "\",\"bowlteamovers\":\"" + bowlOvers + "\"}";
    }
}
