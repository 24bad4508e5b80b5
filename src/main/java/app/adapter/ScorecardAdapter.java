/*
 * Displays a match's live score, over summaries and ball-by-ball commentary in a RecyclerView,
 * with room for one native banner ad row. The constructor stores the data list and the screen
 * size, then turns the screen size into pixel paddings that every view holder applies once when it
 * is created. On bind, the adapter position is mapped to a list index that skips the ad slot. All
 * four sections of the shared row layout are hidden, and only the one that matches the item's view
 * type is shown. Score rows rebuild their batting and bowling tables from `bindBattingRow` and
 * `bindBowlingRow`. The ad row exists only when `nativeAd` is non-null and `adPosition` is above
 * -1, and `bindNativeAd` fills it once the ad has loaded.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.velvirix.cricketapp.R;

import app.model.MatchDetails;
import app.model.PlayerInfo;
import app.model.TeamInfo;
import app.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is typed on the base `RecyclerView.ViewHolder` so that `onCreateViewHolder` can
 * return either a `ScoreViewHolder` or a `NativeAdViewHolder`, and `onBindViewHolder` casts based
 * on the view type.
 */
public class ScorecardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list are what `getItemCount` and `onBindViewHolder` read.
     */
    private ArrayList<MatchDetails> items = new ArrayList<>();
    private Activity activity;
    private Resources resources;
    private Typeface boldTypeface, regularTypeface;
    /**
     * These are pixel sizes derived by `computeDimensions`: small, vertical and large paddings
     * scale with `screenWidth`, and the others scale with `screenHeight`.
     */
    private int screenWidth, screenHeight, horizontalPadding, sidePadding, smallPadding, verticalPadding, largePadding, buttonSize, iconSize;
    private NativeBannerAd nativeAd;
    /**
     * A value of -1 means no ad slot. A non-negative value is the adapter position where the ad
     * row is inserted, and it only takes effect while `nativeAd` is non-null.
     */
    private int adPosition = -1;

    /**
     * `computeDimensions` runs last because it reads `screenWidth` and `screenHeight`. It must
     * finish before any holder is created, or every padding the holders apply would still be zero.
     */
    public ScorecardAdapter(ArrayList<MatchDetails> list, Activity context, Resources res, int width, int height, Typeface bold, Typeface regular) {
        items = list;
        activity = context;
        resources = res;
        screenWidth = width;
        screenHeight = height;
        boldTypeface = bold;
        regularTypeface = regular;
        computeDimensions();
    }

    /**
     * One holder serves every data row, whatever the item's view type. Its constructor looks up
     * every view of `row_comment` and applies typefaces and paddings once, so binding only has to
     * change text and visibility.
     */
    private class ScoreViewHolder extends RecyclerView.ViewHolder {

        TextView overNumText, runScoredText, runScoredTitle, scoreTitle, runText, batsmanTitle, batsmanText, bowlerTitle,
                bowlerText, batsmanRunsText, momText, momHeader, overNoText, eventText, commentText, crrText, rrText,
                tossHeader, tossText, recentText, recentHeader, targetHeader, targetText, partnershipHeader, partnershipText,
                lastWicketText, lastWicketHeader, keyStatsHeader, battingHeader, battingRunsHeader, battingBallsHeader, battingFoursHeader,
                battingSixesHeader, bowlingHeader, bowlingOversHeader, bowlingRunsHeader, bowlingMaidensHeader, bowlingWicketsHeader;
        LinearLayout runDataLayout, momLayout, overBreakLayout, commentLayout, scoreLayout, recentLayout,
                keyStatsHeaderLayout, tossLayout, targetLayout, partnershipLayout, lastWicketLayout, battingHeaderLayout, bowlingHeaderLayout, battingDataLayout, bowlingDataLayout;
        CardView scoreCard;

        ScoreViewHolder(View view) {
            super(view);
            scoreLayout = view.findViewById(R.id.layout_score);
            scoreLayout.setPadding(0, 0, 0, verticalPadding);
            keyStatsHeaderLayout = view.findViewById(R.id.layout_header_key_stats);
            keyStatsHeaderLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
            keyStatsHeader = view.findViewById(R.id.txt_header_key_stats);
            keyStatsHeader.setTypeface(regularTypeface);
            crrText = view.findViewById(R.id.txt_CRR);
            crrText.setTypeface(regularTypeface);
            crrText.setPadding(sidePadding, 0, 0, 0);
            rrText = view.findViewById(R.id.txt_RR);
            rrText.setTypeface(regularTypeface);
            rrText.setPadding(sidePadding, 0, 0, 0);
            tossLayout = view.findViewById(R.id.layout_toss);
            tossLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
            tossHeader = view.findViewById(R.id.txt_header_toss);
            tossHeader.setTypeface(regularTypeface);
            tossHeader.setPadding(0, 0, sidePadding, 0);
            tossText = view.findViewById(R.id.txt_toss);
            tossText.setTypeface(regularTypeface);
            targetLayout = view.findViewById(R.id.layout_target);
            targetLayout.setPadding(sidePadding, 0, sidePadding, verticalPadding);
            targetHeader = view.findViewById(R.id.txt_header_target);
            targetHeader.setTypeface(regularTypeface);
            targetHeader.setPadding(0, 0, sidePadding, 0);
            targetText = view.findViewById(R.id.txt_target);
            targetText.setTypeface(regularTypeface);
            partnershipLayout = view.findViewById(R.id.layout_partnership);
            partnershipLayout.setPadding(sidePadding, 0, sidePadding, verticalPadding);
            partnershipHeader = view.findViewById(R.id.txt_header_partnership);
            partnershipHeader.setTypeface(regularTypeface);
            partnershipHeader.setPadding(0, 0, sidePadding, 0);
            partnershipText = view.findViewById(R.id.txt_partnership);
            partnershipText.setTypeface(regularTypeface);
            lastWicketLayout = view.findViewById(R.id.layout_last_wckt);
            lastWicketLayout.setPadding(sidePadding, 0, sidePadding, verticalPadding);
            lastWicketHeader = view.findViewById(R.id.txt_header_last_wkt);
            lastWicketHeader.setTypeface(regularTypeface);
            lastWicketHeader.setPadding(0, 0, sidePadding, 0);
            lastWicketText = view.findViewById(R.id.txt_last_wkt);
            lastWicketText.setTypeface(regularTypeface);
            battingHeaderLayout = view.findViewById(R.id.layout_header_batting);
            battingHeaderLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
            battingHeader = view.findViewById(R.id.txt_header_batting);
            battingHeader.setTypeface(regularTypeface);
            battingRunsHeader = view.findViewById(R.id.txt_header_R);
            battingRunsHeader.setTypeface(regularTypeface);
            battingBallsHeader = view.findViewById(R.id.txt_header_B);
            battingBallsHeader.setTypeface(regularTypeface);
            battingFoursHeader = view.findViewById(R.id.txt_header_4S);
            battingFoursHeader.setTypeface(regularTypeface);
            battingSixesHeader = view.findViewById(R.id.txt_header_6S);
            battingSixesHeader.setTypeface(regularTypeface);
            battingDataLayout = view.findViewById(R.id.layout_batting_data);
            bowlingHeaderLayout = view.findViewById(R.id.layout_header_bowling);
            bowlingHeaderLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
            bowlingHeader = view.findViewById(R.id.txt_header_bowling);
            bowlingHeader.setTypeface(regularTypeface);
            bowlingOversHeader = view.findViewById(R.id.txt_header_O);
            bowlingOversHeader.setTypeface(regularTypeface);
            bowlingRunsHeader = view.findViewById(R.id.txt_header_RB);
            bowlingRunsHeader.setTypeface(regularTypeface);
            bowlingMaidensHeader = view.findViewById(R.id.txt_header_M);
            bowlingMaidensHeader.setTypeface(regularTypeface);
            bowlingWicketsHeader = view.findViewById(R.id.txt_header_W);
            bowlingWicketsHeader.setTypeface(regularTypeface);
            bowlingDataLayout = view.findViewById(R.id.layout_bowling_data);
            recentLayout = view.findViewById(R.id.layout_recent);
            recentHeader = view.findViewById(R.id.txt_recent_header);
            recentHeader.setPadding(sidePadding, largePadding, sidePadding, verticalPadding);
            recentHeader.setTypeface(boldTypeface);
            recentText = view.findViewById(R.id.txt_recent);
            recentText.setPadding(sidePadding, verticalPadding, sidePadding, largePadding);
            recentText.setTypeface(boldTypeface);
            commentLayout = view.findViewById(R.id.layout_comment);
            commentLayout.setPadding(0, verticalPadding, sidePadding, verticalPadding);
            overNoText = view.findViewById(R.id.txt_over_no);
            // The minimum width is 4 × `sidePadding`, so with a `sidePadding` of 60 px the over
            // number column is at least 240 px wide and comments stay aligned whatever the
            // number's length.
            overNoText.setMinWidth(sidePadding * 4);
            overNoText.setTypeface(boldTypeface);
            overNoText.setPadding(sidePadding, 0, sidePadding, verticalPadding);
            eventText = view.findViewById(R.id.txt_event);
            // Width and height are both set to 2 × `sidePadding` + `horizontalPadding`, which
            // makes the event badge square. For example, 2 × 60 + 30 gives a 150 × 150 px badge.
            eventText.getLayoutParams().width = (2 * sidePadding) + horizontalPadding;
            eventText.getLayoutParams().height = (2 * sidePadding) + horizontalPadding;
            eventText.setTypeface(boldTypeface);
            commentText = view.findViewById(R.id.txt_comment);
            commentText.setTypeface(regularTypeface);
            overBreakLayout = view.findViewById(R.id.layout_over_break);
            overBreakLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            scoreCard = view.findViewById(R.id.card_score);
            scoreCard.setContentPadding(sidePadding, largePadding, sidePadding, largePadding);
            overNumText = view.findViewById(R.id.txt_over_num);
            overNumText.setTypeface(boldTypeface);
            overNumText.setMinWidth(sidePadding * 3);
            overNumText.setPadding(0, 0, sidePadding, 0);
            runDataLayout = view.findViewById(R.id.layout_data_run);
            runDataLayout.setPadding(sidePadding, 0, 0, 0);
            runScoredTitle = view.findViewById(R.id.txt_run_scored_title);
            runScoredTitle.setTypeface(regularTypeface);
            runScoredText = view.findViewById(R.id.txt_run_scored);
            runScoredText.setTypeface(regularTypeface);
            runScoredText.setPadding(sidePadding, 0, 0, 0);
            scoreTitle = view.findViewById(R.id.txt_score_title);
            scoreTitle.setTypeface(regularTypeface);
            scoreTitle.setPadding(0, verticalPadding, 0, 0);
            runText = view.findViewById(R.id.txt_run);
            runText.setTypeface(regularTypeface);
            runText.setPadding(sidePadding, verticalPadding, 0, 0);
            batsmanTitle = view.findViewById(R.id.txt_batsman_title);
            batsmanTitle.setTypeface(regularTypeface);
            batsmanTitle.setPadding(0, verticalPadding, 0, 0);
            batsmanText = view.findViewById(R.id.txt_batsman);
            batsmanText.setTypeface(regularTypeface);
            batsmanText.setPadding(sidePadding, verticalPadding, 0, 0);
            batsmanRunsText = view.findViewById(R.id.txt_batsman_runs);
            batsmanRunsText.setTypeface(regularTypeface);
            batsmanRunsText.setPadding(sidePadding, verticalPadding, 0, 0);
            bowlerTitle = view.findViewById(R.id.txt_bowler_title);
            bowlerTitle.setTypeface(regularTypeface);
            bowlerTitle.setPadding(0, verticalPadding, 0, 0);
            bowlerText = view.findViewById(R.id.txt_bowler);
            bowlerText.setTypeface(regularTypeface);
            bowlerText.setPadding(sidePadding, verticalPadding, 0, 0);
            momLayout = view.findViewById(R.id.layout_mom);
            momLayout.setPadding(0, 0, 0, verticalPadding);
            momHeader = view.findViewById(R.id.txt_mom_header);
            momHeader.setTypeface(regularTypeface);
            momHeader.setPadding(sidePadding, largePadding, sidePadding, verticalPadding);
            momText = view.findViewById(R.id.txt_mom);
            momText.setTypeface(boldTypeface);
            momText.setPadding(sidePadding, verticalPadding, sidePadding, largePadding);
        }
    }

    /**
     * Holds the views of one inflated batting row only while `bindBattingRow` fills them. The
     * holder is not kept after the method returns.
     */
    private class BattingHeaderViews {
        TextView header, runsLabel, ballsLabel, foursLabel, sixesLabel;
        LinearLayout headerLayout;
    }

    /**
     * Holds the views of one inflated bowling row only while `bindBowlingRow` fills them.
     */
    private class BowlingHeaderViews {
        TextView header, oversLabel, runsLabel, maidensLabel, wicketsLabel;
        LinearLayout headerLayout;
    }

    /**
     * Inflates a new row for each player on every bind. The header shows the name, and the R, B,
     * 4S and 6S labels show runs, balls, fours and sixes in that order.
     */
    private View bindBattingRow(PlayerInfo playerInfo) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the row root's own layout width and height attributes
        // are not applied. `addView` in `onBindViewHolder` then gives the row the container's
        // default layout params.
        View view = inflater.inflate(R.layout.row_batting_small, null);

        BattingHeaderViews holder = new BattingHeaderViews();

        holder.headerLayout = view.findViewById(R.id.layout_header_batting);
        holder.headerLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        holder.header = view.findViewById(R.id.txt_header_batting);
        holder.header.setTypeface(regularTypeface);
        holder.header.setText(playerInfo.getName());
        holder.runsLabel = view.findViewById(R.id.txt_header_R);
        holder.runsLabel.setTypeface(regularTypeface);
        holder.runsLabel.setText(playerInfo.getRuns());
        holder.ballsLabel = view.findViewById(R.id.txt_header_B);
        holder.ballsLabel.setTypeface(regularTypeface);
        holder.ballsLabel.setText(playerInfo.getBalls());
        holder.foursLabel = view.findViewById(R.id.txt_header_4S);
        holder.foursLabel.setTypeface(regularTypeface);
        holder.foursLabel.setText(playerInfo.getFours());
        holder.sixesLabel = view.findViewById(R.id.txt_header_6S);
        holder.sixesLabel.setTypeface(regularTypeface);
        holder.sixesLabel.setText(playerInfo.getSixes());

        return view;
    }

    /**
     * Builds one row per bowler. The header shows the bowler's name and the O, RB, M and W labels
     * show overs, runs, maidens and wickets.
     */
    private View bindBowlingRow(TeamInfo bowlingInfo) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As with batting rows, the null root leaves layout params to the `bowlingDataLayout`
        // container that receives this row.
        View view = inflater.inflate(R.layout.row_bowling_small, null);

        BowlingHeaderViews holder = new BowlingHeaderViews();

        holder.headerLayout = view.findViewById(R.id.layout_header_bowling);
        holder.headerLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
        holder.header = view.findViewById(R.id.txt_header_bowling);
        holder.header.setTypeface(regularTypeface);
        holder.header.setText(bowlingInfo.getName());
        holder.oversLabel = view.findViewById(R.id.txt_header_O);
        holder.oversLabel.setTypeface(regularTypeface);
        holder.oversLabel.setText(bowlingInfo.getOvers());
        holder.runsLabel = view.findViewById(R.id.txt_header_RB);
        holder.runsLabel.setTypeface(regularTypeface);
        holder.runsLabel.setText(bowlingInfo.getRuns());
        holder.maidensLabel = view.findViewById(R.id.txt_header_M);
        holder.maidensLabel.setTypeface(regularTypeface);
        holder.maidensLabel.setText(bowlingInfo.getMaidens());
        holder.wicketsLabel = view.findViewById(R.id.txt_header_W);
        holder.wicketsLabel.setTypeface(regularTypeface);
        holder.wicketsLabel.setText(bowlingInfo.getWickets());

        return view;
    }

    // Paddings and sizes as percentages of the screen dimensions
    private void computeDimensions() {
        // The factors are percentages. For a screen width of 1080 px: `smallPadding` = (int) 6.75
        // = 6, `verticalPadding` = (int) 11.25 = 11, and `largePadding` = (int) 22.50 = 22. The
        // int cast truncates toward zero.
        smallPadding = (int) (0.625 * screenWidth / 100);
        verticalPadding = (int) (1.042 * screenWidth / 100);
        largePadding = (int) (2.083 * screenWidth / 100);
        // For a screen height of 1920 px: `horizontalPadding` = (int) 30.01 = 30, `sidePadding` =
        // 60, `buttonSize` = (int) 269.82 = 269, and `iconSize` = 360.
        horizontalPadding = (int) (1.563 * screenHeight / 100);
        sidePadding = (int) (3.125 * screenHeight / 100);
        buttonSize = (int) (14.053 * screenHeight / 100);
        iconSize = (int) (18.75 * screenHeight / 100);
    }

    @Override
    public int getItemCount() {
        // The ad row adds exactly one to the count, and only when an ad object exists and a slot
        // is set. For example, 5 items with `adPosition` 2 give 6 rows, while 5 items with no ad
        // give 5.
        return items.size() + ((nativeAd != null && adPosition > -1) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ad layout is inflated from the parent's context and data rows from the activity.
        // Both pass `attachToRoot` false because the RecyclerView attaches the views itself.
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_native_ad_unit, parent, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.row_comment, parent, false);
            return new ScoreViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without the `nativeAd` check, a set `adPosition` would request an ad holder even when
        // there is no ad to bind.
        return (position == adPosition) && nativeAd != null ? TYPE_AD : TYPE_ITEM;
    }

    /**
     * `TYPE_ITEM` and `TYPE_AD` are the only two values `getItemViewType` returns, and
     * `onCreateViewHolder` branches on them.
     */
    static final int TYPE_ITEM = 0;

    static final int TYPE_AD = 1;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The ad branch is chosen by the holder's view type, which `getItemViewType` only reports
        // as `TYPE_AD` while `nativeAd` is non-null, so `nativeAd` can be dereferenced here.
        if (holder.getItemViewType() == TYPE_AD) {
            if (nativeAd.isAdLoaded()) {
                NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
                // The ad layout is hidden before binding, and `bindNativeAd` makes it visible
                // again at its end. If the ad has not loaded yet, the holder is left as it was.
                adHolder.adLayout.setVisibility(View.GONE);
                bindNativeAd(adHolder);
            }
        } else if (holder instanceof RecyclerView.ViewHolder) {
            // Rows after the ad slot are shifted by one
            int itemPos = getItemCount() > items.size() && position > adPosition ? position - 1 : position;
            // Tracing 5 items with `adPosition` 2: positions 0 and 1 map to items 0 and 1,
            // position 2 is the ad, and positions 3 to 5 map to items 2 to 4. When no ad is
            // counted, positions map one-to-one.
            MatchDetails item = items.get(itemPos);
            final ScoreViewHolder matchDetailsHolder = (ScoreViewHolder) holder;

            // All sections are hidden first because a reused holder may still show the section of
            // the item it was last bound to.
            matchDetailsHolder.scoreLayout.setVisibility(View.GONE);
            matchDetailsHolder.overBreakLayout.setVisibility(View.GONE);
            matchDetailsHolder.commentLayout.setVisibility(View.GONE);
            matchDetailsHolder.momLayout.setVisibility(View.GONE);
            // The view type picks which section of the shared layout this row uses. A view type
            // that matches none of the branches leaves all four sections hidden.
            if (item.getViewType() == MatchDetails.TYPE_SCORE) {
                matchDetailsHolder.scoreLayout.setVisibility(View.VISIBLE);
                // "#.##" keeps at most two decimals and drops trailing zeros. For example, "7.456"
                // becomes 7.46, "6.5" stays 6.5, and "6.0" becomes 6.
                DecimalFormat df = new DecimalFormat("#.##");
                // The empty check comes before `Float.parseFloat` because parsing an empty string
                // throws `NumberFormatException`. Any non-empty value must therefore be numeric.
                if (item.getMatchId().equals(""))
                    matchDetailsHolder.crrText.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.crrText.setText("CRR: " + df.format(Float.parseFloat(item.getMatchId())));
                    matchDetailsHolder.crrText.setVisibility(View.VISIBLE);
                }
                // The same rule applies to `getDescription`: empty hides the REQ text, and
                // anything else must parse as a float.
                if (item.getDescription().equals(""))
                    matchDetailsHolder.rrText.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.rrText.setText("REQ: " + df.format(Float.parseFloat(item.getDescription())));
                    matchDetailsHolder.rrText.setVisibility(View.VISIBLE);
                }
                // Each optional field follows the same pattern: an empty string hides its whole
                // section, including the header, and a non-empty string is shown as is. Both
                // branches set visibility so a reused holder never keeps a stale section.
                if (item.getGround().equals(""))
                    matchDetailsHolder.tossLayout.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.tossText.setText(item.getGround());
                    matchDetailsHolder.tossLayout.setVisibility(View.VISIBLE);
                }
                if (item.getStage().equals(""))
                    matchDetailsHolder.targetLayout.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.targetText.setText(item.getStage());
                    matchDetailsHolder.targetLayout.setVisibility(View.VISIBLE);
                }
                if (item.getCity().equals(""))
                    matchDetailsHolder.partnershipLayout.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.partnershipText.setText(item.getCity());
                    matchDetailsHolder.partnershipLayout.setVisibility(View.VISIBLE);
                }
                if (item.getTime().equals(""))
                    matchDetailsHolder.lastWicketLayout.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.lastWicketText.setText(item.getTime());
                    matchDetailsHolder.lastWicketLayout.setVisibility(View.VISIBLE);
                }
                // The rows are cleared before adding, otherwise each rebind of a reused holder
                // would append another full set of batting rows. A fresh row view is inflated for
                // every player on every bind.
                matchDetailsHolder.battingDataLayout.removeAllViews();
                for (int i = 0; i < item.getPlayers().size(); i++)
                    matchDetailsHolder.battingDataLayout.addView(bindBattingRow(item.getPlayers().get(i)));
                // The bowling table is rebuilt the same way, with one row per entry of `getTeams`.
                // An empty list leaves only the header visible.
                matchDetailsHolder.bowlingDataLayout.removeAllViews();
                for (int i = 0; i < item.getTeams().size(); i++)
                    matchDetailsHolder.bowlingDataLayout.addView(bindBowlingRow(item.getTeams().get(i)));
                // In score rows, `getDate` feeds the recent section, while comment rows use the
                // same field as HTML commentary text.
                if (item.getDate().equals(""))
                    matchDetailsHolder.recentLayout.setVisibility(View.GONE);
                else {
                    matchDetailsHolder.recentText.setText(item.getDate());
                    matchDetailsHolder.recentLayout.setVisibility(View.VISIBLE);
                }
            } else if (item.getViewType() == MatchDetails.TYPE_MOM) {
                matchDetailsHolder.momLayout.setVisibility(View.VISIBLE);
                matchDetailsHolder.momText.setText(item.getTitle());
            } else if (item.getViewType() == MatchDetails.TYPE_OVER_BREAK) {
                matchDetailsHolder.overBreakLayout.setVisibility(View.VISIBLE);
                // The subtitle is parsed as a double and rounded up. For example, "12.3" shows 13
                // and "12" shows 12, and a non-numeric subtitle makes `parseDouble` throw.
                matchDetailsHolder.overNumText.setText("" + (int) Math.ceil(Double.parseDouble(item.getSubtitle())));
                // This produces text of the form "tournament   [ matchType]", with three spaces
                // before the bracket and none before the closing bracket.
                matchDetailsHolder.runScoredText.setText(item.getTournament() + "   [ " + item.getMatchType() + "]");
                matchDetailsHolder.runText.setText(item.getCommentary());
                // `batsmanText` and `batsmanRunsText` each show two values on separate lines,
                // while `bowlerText` joins its two values on one line with four spaces.
                matchDetailsHolder.batsmanText.setText(item.getVenue() + "\n" + item.getToss());
                matchDetailsHolder.batsmanRunsText.setText(item.getReferee() + "\n" + item.getSeries());
                matchDetailsHolder.bowlerText.setText(item.getResult() + "    " + item.getWinner());
            } else if (item.getViewType() == MatchDetails.TYPE_COMMENT) {
                matchDetailsHolder.commentLayout.setVisibility(View.VISIBLE);
                // A subtitle of exactly "0" hides the over number. The comment text then takes
                // `sidePadding` as its left inset so it does not touch the card edge. Any other
                // subtitle is shown and the comment padding is removed, since the over number
                // column supplies the spacing.
                if (item.getSubtitle().equals("0")) {
                    matchDetailsHolder.overNoText.setVisibility(View.GONE);
                    matchDetailsHolder.commentText.setPadding(sidePadding, 0, 0, 0);
                } else {
                    matchDetailsHolder.overNoText.setVisibility(View.VISIBLE);
                    matchDetailsHolder.overNoText.setText(item.getSubtitle());
                    matchDetailsHolder.commentText.setPadding(0, 0, 0, 0);
                }
                // On API 24 and above, the two-argument `fromHtml` with `FROM_HTML_MODE_COMPACT`
                // is used. Older versions only have the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    matchDetailsHolder.commentText.setText(Html.fromHtml(item.getDate(), Html.FROM_HTML_MODE_COMPACT));
                else
                    matchDetailsHolder.commentText.setText(Html.fromHtml(item.getDate()));
                // The visibility and padding are reset on each bind because the no-event branch
                // changes both on a holder that may be reused.
                matchDetailsHolder.eventText.setVisibility(View.VISIBLE);
                matchDetailsHolder.overNoText.setPadding(sidePadding, 0, sidePadding, verticalPadding);
                // Without an event, the badge is hidden and the over number loses its bottom
                // padding, which otherwise leaves room under it for the badge. Each other event
                // sets a one-character label on the badge.
                if (item.getEvent() == MatchDetails.EVENT_NONE) {
                    matchDetailsHolder.eventText.setVisibility(View.GONE);
                    matchDetailsHolder.overNoText.setPadding(sidePadding, 0, sidePadding, 0);
                } else if (item.getEvent() == MatchDetails.EVENT_FOUR)
                    matchDetailsHolder.eventText.setText("4");
                else if (item.getEvent() == MatchDetails.EVENT_SIX)
                    matchDetailsHolder.eventText.setText("6");
                else if (item.getEvent() == MatchDetails.EVENT_FIFTY)
                    matchDetailsHolder.eventText.setText("F");
                else if (item.getEvent() == MatchDetails.EVENT_CENTURY)
                    matchDetailsHolder.eventText.setText("C");
                else if (item.getEvent() == MatchDetails.EVENT_WICKET)
                    matchDetailsHolder.eventText.setText("W");
            }
        }
    }

    /**
     * Wraps `row_native_ad_unit`: `adLayout` receives the inflated ad view, and `layoutTop` only
     * gets padding during `bindNativeAd`.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {

        NativeAdLayout adLayout;
        LinearLayout layoutTop;

        NativeAdViewHolder(View view) {
            super(view);
            layoutTop = view.findViewById(R.id.layout_top);
            adLayout = view.findViewById(R.id.nativeAdLayout);
        }
    }

    private void bindNativeAd(NativeAdViewHolder holder) {
        if (nativeAd != null) {
            // The ad is unregistered from any earlier view before `registerViewForInteraction`
            // ties it to the newly inflated view, so a rebind does not leave two views registered.
            nativeAd.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(activity);
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, holder.adLayout, false);
            // Clearing before `addView` makes a rebind replace the earlier ad view instead of
            // stacking a second one.
            holder.adLayout.removeAllViews();
            holder.adLayout.addView(adView);
            holder.layoutTop.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);
            LinearLayout adChoicesLayout = adView.findViewById(R.id.layout_main);
            // The vertical padding is `largePadding` − `smallPadding`, so with 22 and 6 the
            // content gets 16 px above and below.
            adChoicesLayout.setPadding(horizontalPadding, largePadding - smallPadding, horizontalPadding, largePadding - smallPadding);
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
            nativeAdIcon.getLayoutParams().width = iconSize;
            nativeAdIcon.getLayoutParams().height = iconSize;
            LinearLayout nativeAdDataLayout = adView.findViewById(R.id.layout_data);
            nativeAdDataLayout.setPadding(sidePadding, 0, sidePadding, 0);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            nativeAdTitle.setTypeface(boldTypeface);
            nativeAdTitle.setPadding(0, 0, 0, smallPadding);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            nativeAdSocialContext.setTypeface(regularTypeface);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
            // With `buttonSize` 269 and `sidePadding` 60, the call-to-action button is 329 px wide
            // and 209 px tall.
            nativeAdCallToAction.getLayoutParams().width = buttonSize + sidePadding;
            nativeAdCallToAction.getLayoutParams().height = buttonSize - sidePadding;
            nativeAdCallToAction.setPadding(horizontalPadding / 2, horizontalPadding, horizontalPadding / 2, horizontalPadding);
            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // The options view is bound to this ad and layout. The container is cleared first so
            // repeated binds keep a single options icon at index 0.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, holder.adLayout);
            adOptionsView.setIconColor(resources.getColor(R.color.colortextwhitelight));
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // `INVISIBLE` rather than `GONE` keeps the button's space when there is no call to
            // action, so the title and context text do not shift.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the call-to-action button are registered as clickable. The icon
            // view is passed separately as the ad's icon.
            nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);

            // The background comes from whatever resource `AppUtils.getThemeResource` returns for
            // the `bg_native` attribute in the activity's theme. The layout is then made visible,
            // undoing the `GONE` set in `onBindViewHolder`.
            holder.adLayout.setBackgroundResource(AppUtils.getThemeResource(R.attr.bg_native, activity));
            holder.adLayout.setVisibility(View.VISIBLE);
        }
    }

}
