/*
 * Robolectric tests for following a match from end to end. NotificationSettings writes one
 * InningsState row per match through MatchRepository and starts MatchNotificationService. The
 * service polls each followed match's commentary JSON and posts a score summary and milestone
 * notifications. It also writes back the last over and the last milestone time, so a line is
 * notified only once. The commentary is served by Harness, whose held background tasks poll() runs
 * by hand, and the helpers at the end build the JSON and the rows.
 */
package com.velvirix.cricketapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.model.InningsState;
import app.series.HomeFragment;

import c.c.a.db.MatchRepository;

import com.google.firebase.messaging.RemoteMessage;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;
import com.velvirix.cricketapp.activity.NotificationSettings;
import com.velvirix.cricketapp.fcm.FCMService;
import com.velvirix.cricketapp.service.MatchNotificationService;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * The match id used throughout; PATH is its data path, passed to the screen and expected back
     * in rows and in the summary's intent.
     */
    private static final String MATCH = "123";
    private static final String PATH = "/series/7/match/123";

    private Harness harness;
    private Application app;
    private MatchRepository repository;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        app = RuntimeEnvironment.getApplication();
        // A separate repository on the same application sees the rows that the screen and the
        // service write.
        repository = new MatchRepository(app);
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    // ---- Follow a match -----------------------------------------------------------------------

    @Test
    public void switchingOnAndSavingFollowsTheMatchAndStartsTheService() {
        // Cleared first, so the assertion after saving proves that the save set it.
        HomeFragment.needsRefresh = false;
        NotificationSettings settings = openSettings();
        assertFalse(view(settings, R.id.switch_button, SwitchCompat.class).isChecked());
        // A match not followed yet opens switched off, with every check unchecked and disabled.
        assertChecks(settings, false, false, false);
        assertFalse(view(settings, R.id.check_all_events, CheckBox.class).isEnabled());
        assertFalse(seekBar(settings).isEnabled());
        // The title comes from the match_name extra.
        assertEquals("IND vs AUS", view(settings, R.id.txt_match_name, TextView.class).getText().toString());

        view(settings, R.id.switch_button, SwitchCompat.class).performClick();
        // Switching on checks all three boxes, enables them and enables the bar.
        assertChecks(settings, true, true, true);
        assertTrue(view(settings, R.id.check_score_updates, CheckBox.class).isEnabled());
        assertTrue(seekBar(settings).isEnabled());
        // The bar starts at R.integer.over_default, and the saved row below expects interval 5, so
        // both asserts hold only while that resource is 5.
        assertEquals(app.getResources().getInteger(R.integer.over_default), seekBar(settings).getProgress());

        view(settings, R.id.btn_save, TextView.class).performClick();
        // The stored row carries the id, path and state from the intent extras, all three flags,
        // interval 5, last over "0" and a set follow time.
        InningsState saved = repository.getNotification(MATCH);
        assertEquals(MATCH, saved.getMatchId());
        assertEquals(PATH, saved.getDataPath());
        assertEquals("live", saved.getMatchState());
        assertTrue(saved.isAllEvents() && saved.isOnlyMilestones() && saved.isScoreUpdates());
        assertEquals(5, saved.getOverInterval());
        assertEquals("0", saved.getLastOver());
        assertTrue(saved.getUpdatedAt() > 0);
        // Saving starts the service, marks the home list for refresh and closes the screen.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MatchNotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(HomeFragment.needsRefresh);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theChecksAndTheOverBarFollowTheirRules() {
        NotificationSettings settings = openSettings();
        view(settings, R.id.switch_button, SwitchCompat.class).performClick();
        CheckBox all = view(settings, R.id.check_all_events, CheckBox.class);
        CheckBox milestones = view(settings, R.id.check_only_milestones, CheckBox.class);
        CheckBox scores = view(settings, R.id.check_score_updates, CheckBox.class);

        // All events is the master toggle.
        all.performClick();
        assertChecks(settings, false, false, false);
        assertFalse(seekBar(settings).isEnabled());
        // Milestones alone leaves all events off; score updates too turns it back on.
        milestones.performClick();
        assertChecks(settings, false, true, false);
        // Progress set while the bar is disabled is not kept: checking score updates enables the
        // bar again at 5.
        seekBar(settings).setProgress(9);
        scores.performClick();
        assertChecks(settings, true, true, true);
        assertTrue(seekBar(settings).isEnabled());
        assertEquals(5, seekBar(settings).getProgress());
        // Either one off clears all events.
        milestones.performClick();
        assertChecks(settings, false, false, true);
        milestones.performClick();
        assertChecks(settings, true, true, true);

        // The bar released at 0 clears score updates and all events, milestones stay.
        SeekBar bar = seekBar(settings);
        // setProgress alone does not end a drag, so onStopTrackingTouch is called by hand to apply
        // a release at 0.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertChecks(settings, false, true, false);
        assertFalse(bar.isEnabled());
        // The score header is formatted with the interval, here 0.
        assertEquals(app.getString(R.string.header_score_updates, 0),
                view(settings, R.id.txt_score_updates, TextView.class).getText().toString());

        // The switch off clears and disables everything.
        view(settings, R.id.switch_button, SwitchCompat.class).performClick();
        assertChecks(settings, false, false, false);
        // Milestones lose their enabled state as well as their check.
        assertFalse(milestones.isEnabled());
    }

    @Test
    public void reopeningLoadsTheChoicesAndSavingNothingOrSwitchedOffUnfollows() {
        // Score updates every 8 overs, without milestones.
        NotificationSettings settings = openSettings();
        view(settings, R.id.switch_button, SwitchCompat.class).performClick();
        view(settings, R.id.check_only_milestones, CheckBox.class).performClick();
        // Score updates alone at interval 8, so all events stays off.
        seekBar(settings).setProgress(8);
        save(settings);
        settings = openSettings();
        // Reopening restores the switch, the checks, the bar at 8 and the header from the stored
        // row.
        assertTrue(view(settings, R.id.switch_button, SwitchCompat.class).isChecked());
        assertChecks(settings, false, false, true);
        assertEquals(8, seekBar(settings).getProgress());
        assertTrue(seekBar(settings).isEnabled());
        assertEquals(app.getString(R.string.header_score_updates, 8),
                view(settings, R.id.txt_score_updates, TextView.class).getText().toString());

        // Saving milestones only updates the row and keeps what the service last notified.
        InningsState progress = repository.getNotification(MATCH);
        progress.setLastOver("15");
        progress.setLastMilestone(4242L);
        // Written with false, the mode in which last over and last milestone are stored, as the
        // repository test shows.
        repository.updateNotification(progress, false);
        view(settings, R.id.check_score_updates, CheckBox.class).performClick();
        view(settings, R.id.check_only_milestones, CheckBox.class).performClick();
        save(settings);
        // Saving an existing follow updates its row instead of adding a second one.
        assertEquals(1, repository.getNotifications().size());
        InningsState saved = repository.getNotification(MATCH);
        assertTrue(!saved.isAllEvents() && saved.isOnlyMilestones() && !saved.isScoreUpdates());
        // Without score updates the interval is stored as 0, while last over "15" and milestone
        // 4242 survive the save.
        assertEquals(0, saved.getOverInterval());
        assertEquals("15", saved.getLastOver());
        assertEquals(4242L, saved.getLastMilestone());
        // Without score updates the bar reopens disabled at the default.
        settings = openSettings();
        assertChecks(settings, false, true, false);
        assertEquals(5, seekBar(settings).getProgress());
        assertFalse(seekBar(settings).isEnabled());

        // Nothing chosen: saving deletes the record and starts nothing.
        view(settings, R.id.check_only_milestones, CheckBox.class).performClick();
        // Earlier starts are cleared so the null check below sees only what this save started.
        shadowOf(app).clearStartedServices();
        save(settings);
        assertNull(repository.getNotification(MATCH));
        assertNull(shadowOf(app).getNextStartedService());

        // The switch off: saving deletes the record too.
        settings = openSettings();
        // The row was just deleted, so this screen opens switched off and the click turns it on;
        // saving recreates the row.
        view(settings, R.id.switch_button, SwitchCompat.class).performClick();
        save(settings);
        assertNotNull(repository.getNotification(MATCH));
        settings = openSettings();
        // This time the screen opens switched on, and the click switches it off.
        view(settings, R.id.switch_button, SwitchCompat.class).performClick();
        save(settings);
        assertNull(repository.getNotification(MATCH));
    }

    // ---- Match notifications ------------------------------------------------------------------

    @Test
    public void serviceNotifiesTheFollowedMatchThenDropsItWhenCompleteAndStops() throws Exception {
        // Follows with milestones and score updates every 5 overs; after is the follow time, and
        // every line's timestamp is set relative to it.
        long after = follow(MATCH, true, true, 5);
        // The service is only created, never sent a start command; poll drives its fetches.
        ServiceController<MatchNotificationService> controller =
                Robolectric.buildService(MatchNotificationService.class).create();
        MatchNotificationService service = controller.get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lines are newest first: a four 3 s after the follow, then the over break that ended
        // over 9.6 at 2 s.
        String live = commentary("live", event(after + 3000, "four"), overBreak(after + 2000, "9.6"));
        poll(service, live, MATCH);

        // The summary is posted under id 123 and the milestone under 133.
        Notification summary = shadowOf(manager).getNotification(123);
        assertEquals("IND vs AUS, Asia Cup", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Over 9.6 is shown and stored as completed over 10, a multiple of interval 5, which is
        // why a summary is posted.
        assertEquals("IND   120/3 (10)", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<String> lines = texts(summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Batsman ids 11 and 12 are turned into names through the players list.
        assertTrue(lines.toString(), lines.contains("Kohli   45(30)") && lines.contains("Rohit   20(18)"));
        // Tapping the summary opens the match's commentary with its id and data path.
        Intent open = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(MatchCommentaryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MATCH, open.getStringExtra("match_id"));
        assertEquals(PATH, open.getStringExtra("data_path"));
        String four = shadowOf(manager).getNotification(133).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The milestone text names the event in capitals and then the batsman, and ends with his
        // runs and balls.
        assertTrue(four, four.startsWith("FOUR : Kohli") && four.endsWith("45(30)"));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        InningsState stored = repository.getNotification(MATCH);
        // Both marks advance, to over 10 and to the four's timestamp, so the same lines are not
        // notified again.
        assertEquals("10", stored.getLastOver());
        assertEquals(after + 3000, stored.getLastMilestone());

        // The next poll sees the same lines, now complete: nothing new, and the match is dropped.
        manager.cancelAll();
        // Twenty seconds of looper time bring the service's next fetch due for the second poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Only the state changes. With the same timestamps nothing is new, and the completed match
        // is removed from the repository.
        poll(service, live.replace("\"live\"", "\"complete\""), MATCH);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertNull(repository.getNotification(MATCH));

        // With nothing left to follow the following poll stops the service.
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The poll after that finds no rows, and the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void autostartStartsTheServiceOnBootAndWhenItDiesWhileFollowing() {
        // A boot broadcast must lead to a start of the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService consumes the intent, so each later check sees only new starts.
        assertStartedService();

        // Destroyed with a match followed: it asks to be started again.
        follow(MATCH, true, true, 5);
        // Destroying the service while a row exists restarts it.
        Robolectric.buildService(MatchNotificationService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedService();

        // Stopped because nothing was left: it stays down.
        repository.deleteNotification(MATCH);
        // With no rows left, the destroy starts nothing.
        Robolectric.buildService(MatchNotificationService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachMilestoneIsNamedAndOnlyTheNewestLineCounts() throws Exception {
        // Milestones only, so over breaks never produce a summary.
        long after = follow(MATCH, true, false, 5);
        ServiceController<MatchNotificationService> controller =
                Robolectric.buildService(MatchNotificationService.class).create();
        MatchNotificationService service = controller.get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] events = {"six", "fifty", "century", "wicket"};
        // Event i is stamped 2+i seconds after the follow, so each poll's event is newer than the
        // one stored before; the over break at 1 s is older than all of them.
        for (int i = 0; i < events.length; i++) {
            // Score updates are off, so the over-break makes no summary.
            poll(service, commentary("live", event(after + 1000 * (i + 2), events[i]),
                    overBreak(after + 1000, "10")), MATCH);
            // Each milestone replaces the previous one under the same id, so the count stays 1.
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            String text = shadowOf(manager).getNotification(133).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(text, text.startsWith(events[i].toUpperCase() + " : Kohli"));
            // Advances the looper so the next fetch is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }

        // A newer plain ball hides an unseen four behind it.
        manager.cancelAll();
        // Only the newest line is considered. The plain ball at 9 s hides the four at 8 s, even
        // though the four is newer than the stored wicket at 5 s.
        poll(service, commentary("live", event(after + 9000, "ball"), event(after + 8000, "four")), MATCH);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        controller.destroy();
    }

    @Test
    public void intervalZeroPreviewAndLinesFromBeforeTheFollowPostNothing() throws Exception {
        // Four follows in a row, each returning its follow time: 201 at interval 0, and 202, 203
        // and 204 at interval 5.
        long zeroAfter = follow("201", true, true, 0);
        long previewAfter = follow("202", true, true, 5);
        long before = follow("203", true, true, 5);
        // 203's milestone time is cleared (last over kept at "0"), so only the follow time cuts
        // its lines off.
        InningsState old = repository.getNotification("203");
        old.setLastOver("0");
        old.setLastMilestone(0);
        repository.updateNotification(old, false);
        long after = follow("204", true, true, 5);
        ServiceController<MatchNotificationService> controller =
                Robolectric.buildService(MatchNotificationService.class).create();
        MatchNotificationService service = controller.get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // For 201, an over break at over 10 would qualify at interval 5, but interval 0 turns
        // summaries off.
        harness.serve("/match/201/commentary.json", commentary("live", overBreak(zeroAfter + 2000, "10")));
        // For 202, a newer six and over break arrive, but the match is in preview state.
        harness.serve("/match/202/commentary.json", commentary("preview",
                event(previewAfter + 3000, "six"), overBreak(previewAfter + 2000, "10")));
        // For 203, both lines are 1 and 2 ms older than its follow.
        harness.serve("/match/203/commentary.json", commentary("live",
                event(before - 1, "six"), overBreak(before - 2, "10")));
        // 204: over 12 is no multiple of 5.
        poll(service, commentary("live", overBreak(after + 2000, "12")), "204");

        // poll serves 204 and points the API at the base shared by all four paths, so one round of
        // fetches covers every match, and none of them posts anything.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        for (String id : new String[]{"201", "202", "203", "204"}) {
            // No match's last over moved from "0".
            assertEquals(id, "0", repository.getNotification(id).getLastOver());
        }
        controller.destroy();
    }

    @Test
    public void repositoryKeepsOneRowPerMatchAndWhatWasNotified() {
        long after = follow(MATCH, true, false, 5);
        // Same match id, but with other flags, another interval and another path.
        InningsState again = state(MATCH, true, true, 9);
        again.setDataPath("/other");
        // Adding an id that is already followed still reports true but leaves the first row
        // untouched.
        assertTrue(repository.addNotification(again));
        assertEquals(1, repository.getNotifications().size());
        InningsState row = repository.getNotifications().get(0);
        assertEquals(PATH, row.getDataPath());
        assertEquals("live", row.getMatchState());
        assertTrue(!row.isAllEvents() && row.isOnlyMilestones() && !row.isScoreUpdates());
        assertEquals(5, row.getOverInterval());
        assertEquals("0", row.getLastOver());
        assertTrue(row.getLastMilestone() > 0 && row.getLastMilestone() <= after);

        row.setLastOver("20");
        row.setLastMilestone(777L);
        row.setMatchState("innings break");
        // With false, the state, last over and last milestone are written.
        assertTrue(repository.updateNotification(row, false));
        row.setLastOver("25");
        row.setLastMilestone(888L);
        row.setOverInterval(10);
        // With true, the interval is written, but last over and last milestone stay at 20 and 777.
        assertTrue(repository.updateNotification(row, true));
        InningsState read = repository.getNotification(MATCH);
        assertEquals("innings break", read.getMatchState());
        assertEquals(10, read.getOverInterval());
        assertEquals("20", read.getLastOver());
        assertEquals(777L, read.getLastMilestone());
        // Neither update changed the follow time.
        assertEquals(after, read.getUpdatedAt());

        // Updating a match that has no row reports false.
        assertFalse(repository.updateNotification(state("999", true, true, 5), false));
        // Deleting an id that has no row still reports true.
        assertTrue(repository.deleteNotification("999"));
        assertTrue(repository.deleteNotification(MATCH));
        assertFalse(repository.hasNotification(MATCH));
        assertTrue(repository.getNotifications().isEmpty());

        // After an upgrade the table is there again to follow a match in.
        repository.onUpgrade(repository.getWritableDatabase(), 1, 2);
        follow(MATCH, true, false, 5);
        assertTrue(repository.hasNotification(MATCH));
    }

    // ---- FCMService ---------------------------------------------------------------------------

    @Test
    public void fcmServiceIsRegisteredAndIgnoresMessages() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // FCMService must be the only service in the package that answers the messaging event
        // action.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, found.size());
        assertEquals(FCMService.class.getName(), found.get(0).serviceInfo.name);

        ServiceController<FCMService> controller = Robolectric.buildService(FCMService.class).create();
        // A message with an empty bundle posts no notification.
        controller.get().onMessageReceived(new RemoteMessage(new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        controller.destroy();
    }

    // ---- helpers ------------------------------------------------------------------------------

    private NotificationSettings openSettings() {
        // The extras the screen reads: data path, match id, status and display name.
        Intent intent = new Intent(app, NotificationSettings.class)
                .putExtra("data_path", PATH)
                .putExtra("match_id", MATCH)
                .putExtra("match_status", "live")
                .putExtra("match_name", "IND vs AUS");
        return Robolectric.buildActivity(NotificationSettings.class, intent).setup().get();
    }

    private static void save(NotificationSettings settings) {
        view(settings, R.id.btn_save, TextView.class).performClick();
        // Every save ends the screen, whether it writes, updates or deletes.
        assertTrue(settings.isFinishing());
    }

    private static <T> T view(NotificationSettings settings, int id, Class<T> type) {
        // cast fails at once with ClassCastException if the id belongs to another view type.
        return type.cast(settings.findViewById(id));
    }

    private static BubbleSeekBar seekBar(NotificationSettings settings) {
        // The over interval bar; it is read as a SeekBar elsewhere in the tests.
        return view(settings, R.id.seek_radius, BubbleSeekBar.class);
    }

    /**
     * Each failure message names the check that differs.
     */
    private static void assertChecks(NotificationSettings settings, boolean all, boolean milestones, boolean scores) {
        assertEquals("all events", all, view(settings, R.id.check_all_events, CheckBox.class).isChecked());
        assertEquals("milestones", milestones, view(settings, R.id.check_only_milestones, CheckBox.class).isChecked());
        assertEquals("score updates", scores, view(settings, R.id.check_score_updates, CheckBox.class).isChecked());
    }

    private void assertStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MatchNotificationService.class.getName(), started.getComponent().getClassName());
    }

    private static InningsState state(String id, boolean milestones, boolean scores, int interval) {
        InningsState state = new InningsState();
        state.setMatchId(id);
        state.setDataPath(PATH);
        state.setMatchState("live");
        // All events is on exactly when both of the other choices are, following the screen's
        // rule.
        state.setAllEvents(milestones && scores);
        state.setOnlyMilestones(milestones);
        state.setScoreUpdates(scores);
        state.setOverInterval(interval);
        return state;
    }

    /** Follows a match as NotificationSettings does and returns the time its follow began. */
    private long follow(String id, boolean milestones, boolean scores, int interval) {
        // Writes straight through the repository, without the screen.
        assertTrue(repository.addNotification(state(id, milestones, scores, interval)));
        // The milestone time starts at or just before it.
        return repository.getNotification(id).getUpdatedAt();
    }

    /**
     * Serves json for match id, points the service's CricketApi at it, runs the held fetches and
     * waits until each has finished and its result was handled on the main looper.
     */
    @SuppressWarnings("unchecked")
    private void poll(MatchNotificationService service, String json, String id) throws Exception {
        String url = harness.serve("/match/" + id + "/commentary.json", json);
        // The base is everything before "<id>/commentary.json", so it ends at /match/ and reaches
        // any match served through harness.serve.
        Harness.pointApi(service, "api", "baseUrl", url.substring(0, url.indexOf(id + "/commentary.json")));
        // Copied before they run, so the tasks waited on below are exactly those this poll ran.
        List<Runnable> fetches = new ArrayList<>((List<Runnable>) Harness.field(harness, "heldTasks"));
        // A poll with no pending fetch would prove nothing, so the test fails instead.
        assertFalse(fetches.isEmpty());
        harness.runHeldTasks();
        // An AsyncTask posts its result before its future completes.
        Harness.idleUntil(() -> fetches.stream().allMatch(task -> ((Future<?>) task).isDone()));
        // One more idle runs what the results posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(CharSequence[] lines) {
        // The CharSequence lines become Strings so contains compares text.
        List<String> texts = new ArrayList<>();
        for (CharSequence line : lines) {
            texts.add(line.toString());
        }
        return texts;
    }

    private static String commentary(String state, String... lines) {
        // Minimal commentary: the state, the series name, both teams' short names, a score block
        // with team 1 batting at 120/3, three players by id, and the given lines in the order
        // given.
        return "{\"state\":\"" + state + "\",\"series\":{\"name\":\"Asia Cup\"},"
                + "\"team1\":{\"id\":\"1\",\"s_name\":\"IND\"},\"team2\":{\"id\":\"2\",\"s_name\":\"AUS\"},"
                + "\"score\":{\"batting\":{\"id\":\"1\",\"score\":\"120/3\"},\"bowling\":{\"id\":\"2\",\"score\":\"250/8\"},"
                + "\"crr\":\"6.5\",\"target\":\"251\",\"prtshp\":\"40\"},"
                + "\"players\":[{\"id\":\"11\",\"name\":\"Kohli\"},{\"id\":\"12\",\"name\":\"Rohit\"},"
                + "{\"id\":\"21\",\"name\":\"Starc\"}],"
                + "\"comm_lines\":[" + String.join(",", Arrays.asList(lines)) + "]}";
    }

    private static String overBreak(long timestamp, String over) {
        // An over break for IND at 120/3, with batsmen 11 (45 off 30) and 12 (20 off 18) and
        // bowler 21.
        return "{\"timestamp\":\"" + timestamp + "\",\"evt\":\"over-break\",\"o_no\":\"" + over + "\","
                + "\"o_runs\":\"8\",\"o_summary\":\"1 4 0 1 2 0\",\"bt_tm_name\":\"IND\",\"score\":\"120\",\"wkts\":\"3\","
                + "\"batsman\":[{\"id\":\"11\",\"r\":\"45\",\"b\":\"30\"},{\"id\":\"12\",\"r\":\"20\",\"b\":\"18\"}],"
                + "\"bowler\":[{\"id\":\"21\",\"o\":\"4\",\"m\":\"0\",\"r\":\"28\",\"w\":\"2\"}]}";
    }

    private static String event(long timestamp, String evt) {
        // A ball line of type evt at over 9.3, with Kohli on 45 off 30.
        return "{\"timestamp\":\"" + timestamp + "\",\"evt\":\"" + evt + "\",\"o_no\":\"9.3\","
                + "\"comm\":\"Starc to Kohli\",\"batsman\":[{\"id\":\"11\",\"r\":\"45\",\"b\":\"30\"}]}";
    }
}
