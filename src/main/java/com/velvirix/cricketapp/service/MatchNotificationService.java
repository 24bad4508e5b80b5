/*
 * Polls the followed matches in MatchRepository every 20 seconds and posts notifications for new
 * over summaries and milestone events. pollRunnable is started from onCreate and rescheduled on
 * the handler. While the network is up, it launches one ScoreFetchTask per followed match. Each
 * task fetches commentary through CricketApi, scans the unseen commentary lines in onPostExecute,
 * saves updated markers through the repository and calls showNotification. Finished matches are
 * deleted from the repository. When none remain, the runnable stops and the service stops itself,
 * setting finished so that onDestroy sends no DontKillMe broadcast.
 */
package com.velvirix.cricketapp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import app.api.CricketApi;
import c.c.a.db.MatchRepository;
import app.model.CachedResponse;
import app.model.InningsState;
import app.model.MatchDetails;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchNotificationService extends Service {
    private Context context;
    /**
     * Delay between poll ticks. At 20000 ms, each followed match is fetched about three times a
     * minute while the network is available.
     */
    private int refreshIntervalMs = 20000;
    /**
     * Set only when a poll finds no followed matches; onDestroy reads it to tell that deliberate
     * stop apart from any other destruction.
     */
    private boolean finished = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * is the main thread for services, so each tick runs there.
     */
    Handler handler = new Handler();
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before any work is done, so polling keeps its 20 s rhythm on
            // every path; the empty-list branch below removes it again.
            handler.postDelayed(pollRunnable, refreshIntervalMs);

            // Each InningsState carries a match id together with the settings and last-notified
            // markers that onPostExecute reads and updates.
            ArrayList<InningsState> states = repository.getNotifications();
            if(states.size() > 0) {
                // With no network this tick fetches nothing, but the loop stays alive, so fetching
                // resumes on a later tick.
                if (AppUtils.isNetworkAvailable(context)) {
                    for (InningsState state : states) {
                        // One task per match per tick; AsyncTask.execute runs the tasks one after
                        // another on its serial executor.
                        new ScoreFetchTask(state).execute();
                    }
                }
            }
            else
            {
                // Nothing left to follow: stop polling and shut the service down
                handler.removeCallbacks(pollRunnable);
                finished = true;
                stopSelf();
            }
        }
    };
    /**
     * Both are created in onCreate before the first poll. If that creation throws, the one that
     * was not reached stays null.
     */
    private MatchRepository repository;
    private CricketApi api;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is the Context given to the API, the repository, the network check
        // and the notification builder.
        context = this;
        try{
            api = new CricketApi(context);
            repository = new MatchRepository(context);
            finished = false;
            // Runs the first tick immediately instead of after 20 s. If creating the API or the
            // repository throws, the catch skips this call and no polling starts.
            pollRunnable.run();
        }catch(Exception e){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. Recreation runs
        // onCreate, which restarts polling. Later startService calls reach only this method, so
        // they never add a second poll loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the queued tick so the handler does not keep calling into a destroyed service.
        handler.removeCallbacks(pollRunnable);
        // A stop caused by an empty followed list sends nothing; any other destruction sends a
        // broadcast with the action DontKillMe.
        if(!finished)
            sendBroadcast(new Intent("DontKillMe"));
    }

    /**
     * Fetches one match's commentary on a worker thread, then turns its unseen lines into
     * notifications back on the main thread.
     */
    private class ScoreFetchTask extends AsyncTask<Void, Void, CachedResponse>
    {
        InningsState match;
        public ScoreFetchTask(InningsState match)
        {
            this.match = match;
        }

        @Override
        protected CachedResponse doInBackground(Void... voids) {
            // The network call runs here, off the main thread. Its result carries the InningsState
            // it belongs to and is passed to onPostExecute.
            return api.getMatchCommentary(match);
        }

        @Override
        protected void onPostExecute(CachedResponse result){
            // Any failure abandons the rest of the response silently: a null result, a missing
            // required key or an unparsable number. State edits made before the failure persist
            // only if updateNotification already ran.
            try {
                JSONObject json = result.getJson();
                // The state edited and saved below is the one returned with the response, not the
                // task's match field.
                InningsState state = result.getState();
                // A response whose is_success is false is ignored entirely, including the
                // completion check at the end.
                if (json.getBoolean("is_success")) {
                    json = json.getJSONObject("results");

                    // Matches in the preview state get no notifications but still reach the
                    // completion check. A response with no state at all counts as not preview.
                    if(!json.has("state") || !json.getString("state").equalsIgnoreCase("preview")) {

                        String series = "";
                        if(json.has("series")){
                            JSONObject seriesObj = json.getJSONObject("series");
                            if(seriesObj.has("name"))
                                series =seriesObj.getString("name");
                        }

                        // Missing team objects or fields leave empty strings, and those appear
                        // unchanged in the notification title.
                        String team1id = "", team2id = "", team1name = "", team2name = "";
                        if (json.has("team1")) {
                            JSONObject team1 = json.getJSONObject("team1");
                            team1id = team1.has("id") ? team1.getString("id") : "";
                            team1name = team1.has("s_name") ? team1.getString("s_name") : "";
                        }
                        if (json.has("team2")) {
                            JSONObject team2 = json.getJSONObject("team2");
                            team2id = team2.has("id") ? team2.getString("id") : "";
                            team2name = team2.has("s_name") ? team2.getString("s_name") : "";
                        }

                        String scoreTeam1 = "", scoreTeam2 = "", crr = "",rrr ="", target = "", partnership ="";
                        if (json.has("score")) {
                            JSONObject score = json.getJSONObject("score");

                            // Scores are assigned by team id rather than by role. With a team1 id
                            // of "7" and a batting id of "7", the batting score fills scoreTeam1.
                            // A batting object without id or score throws and drops the response.
                            if (score.has("batting")) {
                                if (score.getJSONObject("batting").getString("id").equals(team1id)) {
                                    scoreTeam1 = score.getJSONObject("batting").getString("score");
                                } else if (score.getJSONObject("batting").getString("id").equals(team2id)) {
                                    scoreTeam2 = score.getJSONObject("batting").getString("score");
                                }
                            }
                            // Checked after batting, so if both objects carry the same team id,
                            // the bowling score overwrites the batting one.
                            if (score.has("bowling")) {
                                if (score.getJSONObject("bowling").getString("id").equals(team1id)) {
                                    scoreTeam1 = score.getJSONObject("bowling").getString("score");
                                } else if (score.getJSONObject("bowling").getString("id").equals(team2id)) {
                                    scoreTeam2 = score.getJSONObject("bowling").getString("score");
                                }
                            }
                            // Optional summary figures. An empty value later leaves its label out
                            // of the expanded over notification.
                            crr = score.has("crr") ? score.getString("crr") : "";
                            rrr = score.has("rrr") ? score.getString("rrr") : "";
                            target = score.has("target") ? score.getString("target") : "";
                            partnership = score.has("prtshp") ? score.getString("prtshp") : "";
                        }

                        if (json.has("comm_lines")) {
                            JSONArray comms = json.getJSONArray("comm_lines");

                            // Each flag limits its branch to a single pass per response, so the
                            // newest qualifying line wins.
                            boolean normalCommentaryNotified = false;
                            boolean overNotified = false;

                            // Lines are newest first; stop at the first one already seen
                            for (int i = 0; i < comms.length(); i++) {

                                JSONObject c = comms.getJSONObject(i);

                                // A line with no timestamp, or one not newer than
                                // state.getUpdatedAt(), ends the scan.
                                if (c.has("timestamp") && Long.parseLong(c.getString("timestamp")) > state.getUpdatedAt()) {

                                    if (c.has("evt") && c.getString("evt").equals("over-break")) {
                                        // The over number is o_no rounded up: "14.6" gives 15 and
                                        // "15" gives 15. A missing o_no gives 0.
                                        int overNo = (int) (Math.ceil(Double.parseDouble(c.has("o_no") ? c.getString("o_no") : "0")));

                                        // An over summary needs isScoreUpdates(), an over that is a
                                        // multiple of getOverInterval(), and an over above the last
                                        // notified one, which is kept as text in lastOver. With
                                        // getOverInterval() 5 and lastOver "10", over 15 notifies but 12
                                        // does not. A getOverInterval() of 0 throws
                                        // ArithmeticException, which the outer catch absorbs.
                                        if (state.isScoreUpdates() && overNo % state.getOverInterval() == 0
                                                && overNo > Integer.parseInt(state.getLastOver())) {
                                            // Lines run newest first, so only the latest
                                            // qualifying over break in this response notifies;
                                            // older over breaks in the same batch are passed over.
                                            if (!overNotified) {

                                                // lastOver is updated before saving, so once
                                                // updateNotification stores it, later ticks do not
                                                // report the same over again.
                                                state.setLastOver("" +overNo);
                                                state.setMatchState(json.has("state") ? json.getString("state") : "");

                                                String batsman1 = "", batsman2 ="", batsman1Score="", batsman2Score="";
                                                // Takes up to two batsmen from the line. Each is
                                                // named through the players array and scored as
                                                // runs(balls), for example "45(32)".
                                                if (c.has("batsman")) {
                                                    if (c.getJSONArray("batsman").length() > 0) {
                                                        JSONObject batsman = c.getJSONArray("batsman").getJSONObject(0);
                                                        batsman1 = findPlayerName(json.getJSONArray("players"), batsman.has("id") ? batsman.getString("id") : "", false);
                                                        batsman1Score = (batsman.has("r") ? batsman.getString("r") : "") + "(" + (batsman.has("b") ? batsman.getString("b") : "") + ")";
                                                    }
                                                    if (c.getJSONArray("batsman").length() > 1) {
                                                        JSONObject batsman = c.getJSONArray("batsman").getJSONObject(1);
                                                        batsman2 = findPlayerName(json.getJSONArray("players"), batsman.has("id") ? batsman.getString("id") : "", false);
                                                        batsman2Score = (batsman.has("r") ? batsman.getString("r") : "") + "(" + (batsman.has("b") ? batsman.getString("b") : "") + ")";
                                                    }
                                                }


                                                String  bowlerName = "", bowlerScore = "";
                                                // Bowler figures are joined as
                                                // overs-maidens-runs-wickets, for example
                                                // "4-0-28-2". A missing part leaves an empty slot,
                                                // as in "4--28-2".
                                                if (c.has("bowler") && c.getJSONArray("bowler").length() > 0) {
                                                    JSONObject bowler = c.getJSONArray("bowler").getJSONObject(0);
                                                    bowlerName = findPlayerName(json.getJSONArray("players"), bowler.has("id") ? bowler.getString("id") : "", false);
                                                    bowlerScore = (bowler.has("o") ? bowler.getString("o") : "") + "-"
                                                            + (bowler.has("m") ? bowler.getString("m") : "") + "-"
                                                            + (bowler.has("r") ? bowler.getString("r") : "") + "-"
                                                            + (bowler.has("w") ? bowler.getString("w") : "");
                                                }

                                                // showNotification compares getViewType() against
                                                // TYPE_OVER_BREAK to choose the inbox-style summary. The
                                                // fourth argument reads like "TeamA   120/3 (15)".
                                                MatchDetails details = new MatchDetails(
                                                        c.has("o_no") ? c.getString("o_no") : "0",
                                                        c.has("o_runs") ? c.getString("o_runs") : "0",
                                                        c.has("o_summary") ? c.getString("o_summary") : "",
                                                        (c.has("bt_tm_name") ? c.getString("bt_tm_name") : "") + "   " + (c.has("score") ? c.getString("score") : "") + "/" + (c.has("wkts") ? c.getString("wkts") : "")
                                                                + " (" + overNo + ")",
                                                        batsman1,
                                                        batsman2,
                                                        batsman1Score,
                                                        batsman2Score,
                                                        bowlerName,
                                                        bowlerScore,
                                                        MatchDetails.TYPE_OVER_BREAK
                                                );

                                                // Saving before showing keeps the new lastOver and
                                                // match state even if building the notification
                                                // throws.
                                                repository.updateNotification(state, false);
                                                showNotification(details, state, team1name, scoreTeam1, team2name, scoreTeam2, series, crr, rrr, target, partnership);
                                                overNotified = true;
                                            }
                                        }
                                    } else if (state.isOnlyMilestones() && (c.has("timestamp") && Long.parseLong(c.getString("timestamp")) > state.getLastMilestone())) {

                                        // Only the first unseen line that reaches this branch is
                                        // examined per response, whether or not it carries an
                                        // event. If the newest unseen line is a plain delivery and
                                        // the next one is a six, the six is skipped in this
                                        // response.
                                        if (!normalCommentaryNotified) {
                                            // lastMilestone advances even for lines without a known
                                            // event, but it is only written to the repository when
                                            // a notification follows.
                                            state.setLastMilestone(Long.parseLong(c.getString("timestamp")));
                                            state.setMatchState(json.has("state") ? json.getString("state") : "");

                                            int eventType = MatchDetails.EVENT_NONE;

                                            // Any other evt value leaves no event, and the line
                                            // produces no notification.
                                            if (c.has("evt")) {
                                                if (c.getString("evt").equals("four"))
                                                    eventType = MatchDetails.EVENT_FOUR;
                                                else if (c.getString("evt").equals("six"))
                                                    eventType = MatchDetails.EVENT_SIX;
                                                else if (c.getString("evt").equals("fifty"))
                                                    eventType = MatchDetails.EVENT_FIFTY;
                                                else if (c.getString("evt").equals("century"))
                                                    eventType = MatchDetails.EVENT_CENTURY;
                                                else if (c.getString("evt").equals("wicket"))
                                                    eventType = MatchDetails.EVENT_WICKET;
                                            }

                                            if (eventType != MatchDetails.EVENT_NONE) {
                                                // Event lines reuse MatchDetails: the batsman's name
                                                // goes into venue and their runs(balls) into
                                                // referee, and showNotification reads both back for
                                                // the event body.
                                                MatchDetails details = new MatchDetails(
                                                        c.has("o_no") ? c.getString("o_no") : "0",
                                                        c.has("comm") ? c.getString("comm") : "",
                                                        MatchDetails.TYPE_COMMENT,
                                                        eventType
                                                );

                                                if (c.has("batsman")) {
                                                    if (c.getJSONArray("batsman").length() > 0) {
                                                        JSONObject batsman = c.getJSONArray("batsman").getJSONObject(0);
                                                        details.setVenue(findPlayerName(json.getJSONArray("players"), batsman.has("id") ? batsman.getString("id") : "", false));
                                                        details.setReferee((batsman.has("r") ? batsman.getString("r") : "") + "(" + (batsman.has("b") ? batsman.getString("b") : "") + ")");
                                                    }

                                                }

                                                repository.updateNotification(state, false);
                                                showNotification(details, state, team1name, scoreTeam1, team2name, scoreTeam2, series, crr, rrr, target, partnership);
                                            }
                                            normalCommentaryNotified = true;
                                        }
                                    }
                                } else
                                    break;
                            }
                        }
                    }

                    // The state comparison ignores case. Deleting a finished match shrinks the
                    // followed list, so after every followed match ends, the next tick finds the
                    // list empty and stops the service.
                    if(json.has("state") && (json.getString("state").equalsIgnoreCase("complete")
                            || json.getString("state").equalsIgnoreCase("mom")))
                        repository.deleteNotification(state.getMatchId());
                }
            }catch(Exception e){}
        }
    }
    /**
     * Returns the last player whose id equals id: f_name when fName is true, otherwise name.
     * Returns "" when no player matches. A player without an id stops the search and keeps
     * whatever was already found.
     */
    private String findPlayerName(JSONArray players, String id, boolean fName)
    {
        String playerNameLong = "";
        try{
            for (int j = 0; j < players.length(); j++) {
                if (players.getJSONObject(j).getString("id").equals(id)) {

                    // Every call in this class passes false, so the name field is what gets
                    // returned.
                    playerNameLong = fName ? players.getJSONObject(j).getString("f_name") : players.getJSONObject(j).getString("name");
                }
            }
        }catch (Exception e){e.printStackTrace();}

        return playerNameLong;
    }
    private void showNotification(MatchDetails matchDetails, InningsState state, String team1name, String scoreTeam1, String team2name, String scoreTeam2, String series, String crr, String rrr, String target, String partnership)
    {
        String notificationBody = "", notificationTitle= "";
        int notificationId = 0;
        // getMatchId() must parse as an int. Over summaries use it directly as the id, so each new
        // summary replaces the previous one for that match.
        if(matchDetails.getViewType() == MatchDetails.TYPE_OVER_BREAK){
            notificationBody = matchDetails.getCommentary();
            // For match id "3012", over summaries post as id 3012 and event notifications as 3022.
            // A non-numeric id throws NumberFormatException, which ends up in the caller's catch.
            notificationId = Integer.parseInt(state.getMatchId());
        }
        else if(matchDetails.getViewType() == MatchDetails.TYPE_COMMENT){
            // The label comes from getEvent(), e.g. "<b>SIX : </b>"; any other value gives
            // no label.
            String bold = matchDetails.getEvent()==MatchDetails.EVENT_FOUR?"<b>FOUR : </b>":
                    matchDetails.getEvent()== MatchDetails.EVENT_SIX?"<b>SIX : </b>":
                            matchDetails.getEvent() == MatchDetails.EVENT_FIFTY?"<b>FIFTY : </b>":
                                    matchDetails.getEvent() == MatchDetails.EVENT_CENTURY?"<b>CENTURY : </b>":
                                            matchDetails.getEvent() == MatchDetails.EVENT_WICKET?"<b>WICKET : </b>":"";

            // Builds the body as label, batsman name and runs(balls), for example "<b>SIX :
            // </b>name   45(32)".
            String mediumData = bold+matchDetails.getVenue()+"   "+matchDetails.getReferee();
            Spanned spannedData;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedData =  Html.fromHtml(mediumData, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spannedData =  Html.fromHtml(mediumData);
            }
            // Html.fromHtml removes the tags, and appending the Spanned to a String keeps only its
            // characters, so the body reads "SIX : name   45(32)".
            notificationBody  = notificationBody+spannedData;
            // Event notifications use a separate id so they don't replace the over summary
            notificationId = Integer.parseInt(state.getMatchId())+10;
        }

        // Tapping opens MatchCommentaryActivity for this match. CLEAR_TOP with SINGLE_TOP brings
        // an existing instance forward through onNewIntent rather than stacking another one.
        Intent intent = new Intent(context, MatchCommentaryActivity.class);
        intent.putExtra("data_path", state.getDataPath());
        intent.putExtra("match_id", state.getMatchId());
        intent.putExtra("match_status", state.getMatchState());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the current time as the request code gives each notification its own
        // PendingIntent, so each one keeps its own extras; FLAG_CANCEL_CURRENT replaces any equal
        // intent that already exists.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        String channelId = "match_notification";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

        // The title reads like "TeamA vs TeamB, SeriesName". Empty names or series leave gaps in
        // the text.
        notificationTitle = team1name + " vs " + team2name + ", " + series;
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText(notificationBody);
        // PRIORITY_HIGH applies before Android O; from O onward, the channel's IMPORTANCE_DEFAULT
        // decides instead.
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setColor(context.getResources().getColor(R.color.blueThemecolorPrimary));

        // Over summaries expand into an inbox list: commentary, then a CRR/RRR line, a
        // target/partnership line, a batsman heading and two detail lines.
        if(matchDetails.getViewType() == MatchDetails.TYPE_OVER_BREAK){

            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(team1name + " vs " + team2name + ", " + series);
            style.addLine(matchDetails.getCommentary());

            String createData = "";
            // Each figure is appended only when present. With crr "" and rrr "8.4" the line is
            // just "RRR: 8.4", and when both are empty the line is not added.
            createData = crr.equals("") ? createData : createData+"<b>CRR:</b> "+crr+"       ";
            createData = rrr.equals("") ? createData : createData+"<b>RRR:</b> "+rrr;
            if(!createData.equals("")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    style.addLine(Html.fromHtml(createData, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    style.addLine(Html.fromHtml(createData));
                }
            }

            createData = "";
            createData = target.equals("") ? createData : createData+"<b>Target:</b> "+target+"       ";
            createData = partnership.equals("") ? createData : createData+"<b>Partnership:</b> "+partnership;
            if(!createData.equals("")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    style.addLine(Html.fromHtml(createData, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    style.addLine(Html.fromHtml(createData));
                }
            }


            // The batsman heading and the two lines after it are added whether or not their values
            // are empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                style.addLine(Html.fromHtml("<b>Batsman :: </b>", Html.FROM_HTML_MODE_COMPACT));
            } else {
                style.addLine(Html.fromHtml("<b>Batsman :: </b>"));
            }
            style.addLine(matchDetails.getVenue()+"   "+matchDetails.getReferee());

            style.addLine(matchDetails.getToss()+"   "+matchDetails.getSeries());
            mBuilder.setStyle(style);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O onward. Creating a channel that already exists does
        // not fail, so this runs before every notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "Match score update notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Posting under an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, mBuilder.build());
    }
}
