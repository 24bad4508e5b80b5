/*
 * Shows a bottom-anchored dialog that edits one match's notification choices: a master switch,
 * three checkboxes and an over-interval seek bar. onCreate applies the stored theme and inflates
 * the layout. It then sizes views from the screen, reads the match extras and fills the controls
 * from the record MatchRepository holds for that match id. The click handlers keep the checks and
 * the bar in step as the user toggles them. Saving either stores the record and starts
 * MatchNotificationService, or deletes the record, then flags HomeFragment for refresh and closes.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.velvirix.cricketapp.R;
import c.c.a.db.MatchRepository;
import app.model.InningsState;
import app.prefs.AppPrefs;
import app.series.HomeFragment;
import app.util.AppUtils;
import com.velvirix.cricketapp.service.MatchNotificationService;
import com.xw.repo.BubbleSeekBar;

/*
    NotificationSettings provides a simple dashboard for user to 
    set the notification switches and settings.
    
    NotificationSettings uses the below XML layouts
    * notification_settings.xml
 */
public class NotificationSettings extends Activity implements View.OnClickListener {

    private Activity activity;
    private Resources resources;
    private AppPrefs themePreferences;
    /**
     * A change and the settled value both show the chosen over count in the score-updates header.
     * The settled value also turns off the score-update and all-events options at 0 or below.
     */
    BubbleSeekBar.OnProgressChangedListener progressListener = new BubbleSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            scoreUpdatesText.setText(resources.getString(R.string.header_score_updates, progress));
        }

        // Left empty: the header is redrawn on every change, and the zero check waits for the
        // settled value in getProgressOnFinally.
        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            scoreUpdatesText.setText(resources.getString(R.string.header_score_updates, progress));
            if (overSeekBar.getProgress() <= 0) {
                scoreUpdatesCheck.setChecked(false);
                allEventsCheck.setChecked(false);
                // Once disabled here, the bar comes back only through the score-updates check, the
                // all-events check or the master switch, since each of those handlers re-enables
                // it.
                overSeekBar.setEnabled(false);
                overSeekBar.setSecondTrackColor(separatorColor);
            }
        }
    };
    /**
     * dataPath, matchStatus and matchId come from the Intent extras in initViews and go into the
     * saved record; matchName is only displayed. All four keep their empty defaults if the extras
     * cannot be read.
     */
    private String dataPath = "";
    private String matchStatus = "";
    private String matchId = "";
    private String matchName = "";
    private LinearLayout dialogLayout;
    private LinearLayout headerLayout;
    private TextView headerText;
    private TextView saveButton;
    private LinearLayout matchNameLayout;
    private TextView matchNameText;
    private SwitchCompat notificationSwitch;
    private LinearLayout allEventLayout;
    private TextView allEventText;
    private CheckBox allEventsCheck;
    private LinearLayout milestonesLayout;
    private TextView milestonesText;
    private CheckBox milestonesCheck;
    private LinearLayout scoreUpdatesLayout;
    private TextView scoreUpdatesText;
    private CheckBox scoreUpdatesCheck;
    private LinearLayout scoreOversLayout;
    private BubbleSeekBar overSeekBar;
    /**
     * Filled by readScreenSize, which must run before computePaddings turns them into pixel sizes.
     */
    private int screenWidth;
    private int screenHeight;
    private int largePadding;
    private int verticalPadding;
    private int sidePadding;
    private int smallPadding;
    /**
     * textWhiteColor paints the bar's second track when the bar is active, and separatorColor
     * paints it when the bar is disabled.
     */
    private int textWhiteColor;
    private int separatorColor;
    private int seekBarWidth;
    private Typeface headerTypeface;
    private Typeface bodyTypeface;

    /**
     * Holds at most the one record per match id that this screen reads in loadSettings and then
     * inserts, updates or deletes on save.
     */
    private MatchRepository settingsStore;

    // paddings and sizes are percentages of the screen size
    private void computePaddings() {
        // The int cast truncates. For a 1080x1920 screen: small 20, vertical 39 (39.99), large 79
        // (79.98), side 33 (33.75) and bar width 843 (843.75).
        smallPadding = (int) (screenHeight * 1.042 / 100.0);
        verticalPadding = (int) (screenHeight * 2.083 / 100.0);
        largePadding = (int) (screenHeight * 4.166 / 100.0);
        sidePadding = (int) (screenWidth * 3.125 / 100.0);
        seekBarWidth = (int) (screenWidth * 78.125 / 100.0);
    }

    private void updateScoreHeader(int value) {
        // Formats the over count into the header string resource, so the text always shows the
        // value passed in, not the bar's current value.
        scoreUpdatesText.setText(resources.getString(R.string.header_score_updates, value));
    }

    // setNotificationsEnabled checks and enables, or clears and disables, all notification controls
    private void setNotificationsEnabled(boolean enabled) {
        if (enabled) {
            notificationSwitch.setChecked(true);
            allEventsCheck.setChecked(true);
            milestonesCheck.setChecked(true);
            scoreUpdatesCheck.setChecked(true);
            allEventsCheck.setEnabled(true);
            milestonesCheck.setEnabled(true);
            scoreUpdatesCheck.setEnabled(true);
            // Both branches reset the bar to over_default, so switching off and back on drops any
            // custom interval the user had chosen.
            overSeekBar.setProgress(resources.getInteger(R.integer.over_default));
            updateScoreHeader(resources.getInteger(R.integer.over_default));
            overSeekBar.setEnabled(true);
            overSeekBar.setSecondTrackColor(textWhiteColor);
        } else {
            notificationSwitch.setChecked(false);
            allEventsCheck.setChecked(false);
            milestonesCheck.setChecked(false);
            scoreUpdatesCheck.setChecked(false);
            allEventsCheck.setEnabled(false);
            milestonesCheck.setEnabled(false);
            scoreUpdatesCheck.setEnabled(false);
            overSeekBar.setProgress(resources.getInteger(R.integer.over_default));
            updateScoreHeader(resources.getInteger(R.integer.over_default));
            overSeekBar.setEnabled(false);
            overSeekBar.setSecondTrackColor(separatorColor);
        }
    }

    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // From API 16 getSize fills a Point; older devices fall back to the separate width and
        // height getters.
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
        resources = getResources();
        settingsStore = new MatchRepository(activity);
        bodyTypeface = AppUtils.getBodyTypeface(activity);
        headerTypeface = AppUtils.getHeaderTypeface(activity);
        textWhiteColor = resources.getColor(R.color.colortextwhite);
        separatorColor = resources.getColor(R.color.colorlineseparator);
    }

    /**
     * With no stored record every control is cleared and disabled. A stored record sets the checks
     * as follows: isAllEvents, isOnlyMilestones and isScoreUpdates, each for its own check.
     */
    private void loadSettings() {
        // load the settings from database
        InningsState item = settingsStore.getNotification(matchId);
        // Null means no record exists for this match id.
        if (item == null) {
            setNotificationsEnabled(false);
        } else {
            // A stored record means notifications were on, because onClick deletes the record
            // whenever the switch is off or no check is selected.
            notificationSwitch.setChecked(true);
            allEventsCheck.setChecked(item.isAllEvents());
            milestonesCheck.setChecked(item.isOnlyMilestones());
            scoreUpdatesCheck.setChecked(item.isScoreUpdates());
            allEventsCheck.setEnabled(true);
            milestonesCheck.setEnabled(true);
            scoreUpdatesCheck.setEnabled(true);
            // The stored interval is used only when score updates are on. onClick
            // saves 0 in that case, so the bar falls back to over_default.
            if (item.isScoreUpdates()) {
                overSeekBar.setProgress(item.getOverInterval());
                updateScoreHeader(item.getOverInterval());
                overSeekBar.setEnabled(true);
                overSeekBar.setSecondTrackColor(textWhiteColor);
            } else {
                overSeekBar.setProgress(resources.getInteger(R.integer.over_default));
                updateScoreHeader(resources.getInteger(R.integer.over_default));
                overSeekBar.setEnabled(false);
                overSeekBar.setSecondTrackColor(separatorColor);
            }
        }
    }

    private void applyTheme() {
        // run the activity with matching theme
        themePreferences = new AppPrefs(this);
        int themeId = themePreferences.getThemeId();
        // Id 1 and any unrecognised id use the blue dialog theme; only 2 selects green.
        if (themeId == 1) {
            setTheme(R.style.FullHeightDialogBlue);
        } else if (themeId == 2) {
            setTheme(R.style.FullHeightDialogGreen);
        } else {
            setTheme(R.style.FullHeightDialogBlue);
        }
    }

    private void initViews() {
        // initialize the views and add listeners
        dialogLayout = findViewById(R.id.settings_dialog);
        // The dialog spans the full screen width, and its bottom padding leaves room beneath the
        // last row.
        dialogLayout.getLayoutParams().width = screenWidth;
        dialogLayout.setPadding(0, 0, 0, largePadding);

        headerLayout = findViewById(R.id.layout_header);
        headerLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        headerText = findViewById(R.id.txt_header);
        headerText.setTypeface(headerTypeface);

        saveButton = findViewById(R.id.btn_save);
        saveButton.setTypeface(bodyTypeface);
        saveButton.setPadding(sidePadding, smallPadding, sidePadding, smallPadding);
        saveButton.setOnClickListener(this);

        matchNameLayout = findViewById(R.id.layout_match_name);
        matchNameLayout.setPadding(sidePadding, verticalPadding, sidePadding, largePadding);
        matchNameText = findViewById(R.id.txt_match_name);
        matchNameText.setTypeface(bodyTypeface);

        notificationSwitch = findViewById(R.id.switch_button);
        notificationSwitch.setOnClickListener(this);

        allEventLayout = findViewById(R.id.layout_all_event);
        allEventLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        allEventText = findViewById(R.id.txt_all_event);
        allEventText.setTypeface(headerTypeface);
        allEventsCheck = findViewById(R.id.check_all_events);
        allEventsCheck.setOnClickListener(this);

        milestonesLayout = findViewById(R.id.layout_only_milestones);
        milestonesLayout.setPadding(sidePadding, 0, sidePadding, 0);
        milestonesText = findViewById(R.id.txt_only_milestones);
        milestonesText.setTypeface(headerTypeface);
        milestonesCheck = findViewById(R.id.check_only_milestones);
        milestonesCheck.setOnClickListener(this);

        scoreUpdatesLayout = findViewById(R.id.layout_score_updates);
        scoreUpdatesLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        scoreUpdatesText = findViewById(R.id.txt_score_updates);
        scoreUpdatesText.setTypeface(headerTypeface);
        scoreUpdatesCheck = findViewById(R.id.check_score_updates);
        scoreUpdatesCheck.setOnClickListener(this);

        scoreOversLayout = findViewById(R.id.layout_score_overs);
        scoreOversLayout.setPadding(sidePadding, smallPadding, sidePadding, verticalPadding);
        overSeekBar = findViewById(R.id.seek_radius);
        overSeekBar.getLayoutParams().width = seekBarWidth;

        overSeekBar.setOnProgressChangedListener(progressListener);

        // get the extras
        try {
            // If the extras cannot be read, the exception is caught at the first access. The
            // fields read before it keep their new values, and the rest keep their defaults.
            dataPath = getIntent().getExtras().getString("data_path");
            matchId = getIntent().getExtras().getString("match_id");
            matchStatus = getIntent().getExtras().getString("match_status");
            matchName = getIntent().getExtras().getString("match_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // matchName is set here before loadSettings runs, because loadSettings looks up the stored
        // record by matchId, which must already come from the extras.
        matchNameText.setText(matchName);

        // load the saved settings
        loadSettings();
    }

    @Override
    public void onClick(View view) {
        // Every save path ends by setting HomeFragment.needsRefresh and finishing, whether a
        // record was written, deleted or left alone.
        if (view == saveButton) {
            if (notificationSwitch.isChecked()) {
                // An enabled switch with nothing checked is treated like a disabled switch: any
                // stored record for this match is removed.
                if (allEventsCheck.isChecked() || milestonesCheck.isChecked()
                        || scoreUpdatesCheck.isChecked()) {
                    InningsState item = new InningsState();
                    item.setMatchId(matchId);
                    item.setDataPath(dataPath);
                    item.setMatchState(matchStatus);
                    item.setAllEvents(allEventsCheck.isChecked());
                    item.setOnlyMilestones(milestonesCheck.isChecked());
                    item.setScoreUpdates(scoreUpdatesCheck.isChecked());
                    // The interval is kept only with score updates. For example, with score
                    // updates checked and the bar at 5, 5 is stored; with it unchecked, 0 is
                    // stored and loadSettings later shows over_default.
                    item.setOverInterval(item.isScoreUpdates() ? overSeekBar.getProgress() : 0);
                    // Writes the record as an update when one exists for this match id, and as a
                    // new record otherwise.
                    if (settingsStore.hasNotification(matchId)) {
                        settingsStore.updateNotification(item, true);
                    } else {
                        settingsStore.addNotification(item);
                    }
                    // The service is started only on this branch, after the record is stored; the
                    // delete branches leave it alone.
                    Intent serviceIntent = new Intent(activity, MatchNotificationService.class);
                    activity.startService(serviceIntent);
                } else {
                    if (settingsStore.hasNotification(matchId)) {
                        settingsStore.deleteNotification(matchId);
                    }
                }
            } else {
                if (settingsStore.hasNotification(matchId)) {
                    settingsStore.deleteNotification(matchId);
                }
            }
            HomeFragment.needsRefresh = true;
            activity.finish();
        }
        if (view == notificationSwitch) {
            // check the user preferences
            boolean notificationsEnabled = ((SwitchCompat) view).isChecked();
            setNotificationsEnabled(notificationsEnabled);
        }
        if (view == allEventsCheck) {
            // Checking all events turns on both other checks and resets the bar to over_default.
            // Unchecking clears both and disables the bar but keeps its progress.
            if (allEventsCheck.isChecked()) {
                milestonesCheck.setChecked(true);
                scoreUpdatesCheck.setChecked(true);
                overSeekBar.setProgress(resources.getInteger(R.integer.over_default));
                updateScoreHeader(resources.getInteger(R.integer.over_default));
                overSeekBar.setEnabled(true);
                overSeekBar.setSecondTrackColor(textWhiteColor);
            } else {
                milestonesCheck.setChecked(false);
                scoreUpdatesCheck.setChecked(false);
                overSeekBar.setEnabled(false);
                overSeekBar.setSecondTrackColor(separatorColor);
            }
        }
        if (view == milestonesCheck) {
            // These handlers check all events only while both milestones and score updates are
            // checked. For example, ticking milestones with score updates already on also ticks
            // all events.
            if (milestonesCheck.isChecked()) {
                if (scoreUpdatesCheck.isChecked()) {
                    allEventsCheck.setChecked(true);
                }
            } else {
                allEventsCheck.setChecked(false);
            }
        }
        if (view == scoreUpdatesCheck) {
            // Turning score updates on always restarts the bar at over_default rather than the
            // last stored interval.
            if (scoreUpdatesCheck.isChecked()) {
                overSeekBar.setEnabled(true);
                overSeekBar.setSecondTrackColor(textWhiteColor);
                overSeekBar.setProgress(resources.getInteger(R.integer.over_default));
                updateScoreHeader(resources.getInteger(R.integer.over_default));
                if (milestonesCheck.isChecked()) {
                    allEventsCheck.setChecked(true);
                }
            } else {
                allEventsCheck.setChecked(false);
                overSeekBar.setEnabled(false);
                overSeekBar.setSecondTrackColor(separatorColor);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so the inflated views pick up the chosen
        // style.
        applyTheme();
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_settings);
        // Anchors the dialog window to the bottom of the screen.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        // The order matters: initViews needs the resources, typefaces and store from
        // initResources, and the sizes that readScreenSize and computePaddings produce.
        initResources();
        readScreenSize();
        computePaddings();
        initViews();
    }

}
