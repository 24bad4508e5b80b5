/*
 * Renders one innings scorecard into a fixed set of views: the score header, batting table,
 * did-not-bat line, extras and total, bowling table and fall-of-wickets table. The constructor
 * stores the screen size and typefaces, derives pixel paddings from the screen size, then looks up
 * and styles each static view once. bind(LiveMatch) fills the static views and rebuilds the three
 * tables from scratch. It clears each container layout and inflates one row per list entry through
 * createBattingRow, createBowlingRow and createFowRow. Those row builders read the padding and
 * typeface fields, so the constructor must have finished before bind is called.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.model.LiveMatch;
import app.model.OverInfo;
import app.model.PlayerInfo;
import app.model.TeamInfo;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.widget.CricketViewHolder;

public class InningsViewHolder extends CricketViewHolder {
    /**
     * Outer container of the whole scorecard; bind switches it between GONE and VISIBLE from
     * match.isHidden().
     */
    private LinearLayout scrollLayout;
    private LinearLayout oversLayout;
    private TextView runsText;
    private TextView oversText;
    private TextView runRateText;
    private LinearLayout battingHeaderLayout;
    private TextView battingTitleText;
    private TextView runsHeaderText;
    private TextView ballsHeaderText;
    private TextView foursHeaderText;
    private TextView sixesHeaderText;
    private TextView strikeRateHeaderText;
    /**
     * Holds one inflated row per batsman; emptied and refilled on every bind.
     */
    private LinearLayout battingDataLayout;
    private TextView notBattedHeaderText;
    private TextView didNotBatText;
    private TextView extrasHeaderText;
    private TextView extrasText;
    private TextView totalHeaderText;
    private TextView totalText;
    private LinearLayout bowlingHeaderLayout;
    private TextView bowlingTitleText;
    private TextView oversHeaderText;
    private TextView runsConcededHeaderText;
    private TextView maidensHeaderText;
    private TextView wicketsHeaderText;
    private TextView economyHeaderText;
    private TextView bowlingExtraHeaderText;
    private LinearLayout bowlingDataLayout;
    private LinearLayout fowHeaderLayout;
    private TextView fowTitleText;
    private TextView fowScoreHeaderText;
    private TextView fowOverHeaderText;
    private LinearLayout fowDataLayout;

    /**
     * The header typeface is used for titles, column headings, the total and the rows whose
     * dismissal marks the player as still in; the data typeface is used for ordinary cells.
     */
    Typeface dataTypeface, headerTypeface;
    /**
     * Used only as the Context that supplies a LayoutInflater when rows are built.
     */
    private Activity activity;
    /**
     * Screen dimensions in pixels as passed in; only computePaddings reads them.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Pixel paddings derived from the screen size; they stay 0 until computePaddings runs.
     */
    private int smallPadding, mediumPadding, horizontalPadding;

    /**
     * The view must contain every id looked up below, because each lookup is followed directly by
     * a setTypeface or setPadding call on the result.
     */
    public InningsViewHolder(View view, Activity activity, Resources resources, int screenWidth, int screenHeight, Typeface dataTypeface, Typeface headerTypeface){
        super(view);
        this.activity = activity;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.dataTypeface = dataTypeface;
        this.headerTypeface = headerTypeface;
        // Must run before the lookups below, because every setPadding call reads these fields;
        // moved later, every padding would be 0.
        computePaddings();

        scrollLayout = view.findViewById(R.id.scroll_data);
        // Only vertical padding on the outer area; horizontal spacing is set per section instead.
        scrollLayout.setPadding(0, smallPadding, 0, smallPadding);
        oversLayout = view.findViewById(R.id.layout_overs);
        oversLayout.setPadding(horizontalPadding, mediumPadding, horizontalPadding, mediumPadding);
        runsText = view.findViewById(R.id.txt_runs);
        runsText.setTypeface(headerTypeface);
        oversText = view.findViewById(R.id.txt_overs);
        oversText.setTypeface(dataTypeface);
        oversText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        runRateText = view.findViewById(R.id.txt_runrate);
        runRateText.setTypeface(dataTypeface);
        battingHeaderLayout = view.findViewById(R.id.layout_header_batting);
        battingHeaderLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);
        battingTitleText = view.findViewById(R.id.txt_header_batting);
        battingTitleText.setTypeface(headerTypeface);
        runsHeaderText = view.findViewById(R.id.txt_header_R);
        runsHeaderText.setTypeface(headerTypeface);
        ballsHeaderText = view.findViewById(R.id.txt_header_B);
        ballsHeaderText.setTypeface(headerTypeface);
        foursHeaderText = view.findViewById(R.id.txt_header_4S);
        foursHeaderText.setTypeface(headerTypeface);
        sixesHeaderText = view.findViewById(R.id.txt_header_6S);
        sixesHeaderText.setTypeface(headerTypeface);
        strikeRateHeaderText = view.findViewById(R.id.txt_header_SR);
        strikeRateHeaderText.setTypeface(headerTypeface);
        battingDataLayout = view.findViewById(R.id.layout_batting_data);
        notBattedHeaderText = view.findViewById(R.id.txt_header_not_bat);
        notBattedHeaderText.setTypeface(headerTypeface);
        // The did-not-bat heading carries the gap above the block and its text carries the gap
        // below, so the two read as one block.
        notBattedHeaderText.setPadding(horizontalPadding, mediumPadding, horizontalPadding, smallPadding);
        didNotBatText = view.findViewById(R.id.txt_did_not_bat);
        didNotBatText.setTypeface(dataTypeface);
        didNotBatText.setPadding(horizontalPadding, 0, horizontalPadding, mediumPadding);
        extrasHeaderText = view.findViewById(R.id.txt_header_extras);
        extrasHeaderText.setTypeface(headerTypeface);
        extrasHeaderText.setPadding(horizontalPadding, mediumPadding, horizontalPadding, 0);
        extrasText = view.findViewById(R.id.txt_extras);
        extrasText.setTypeface(dataTypeface);
        extrasText.setPadding(0, mediumPadding, horizontalPadding, 0);
        totalHeaderText = view.findViewById(R.id.txt_header_total);
        totalHeaderText.setTypeface(headerTypeface);
        totalHeaderText.setPadding(horizontalPadding, mediumPadding, horizontalPadding, mediumPadding);
        totalText = view.findViewById(R.id.txt_total);
        // The total value uses the header typeface like its heading, unlike extrasText, which uses
        // the data typeface.
        totalText.setTypeface(headerTypeface);
        totalText.setPadding(0, mediumPadding, horizontalPadding, mediumPadding);
        bowlingHeaderLayout = view.findViewById(R.id.layout_header_bowling);
        bowlingHeaderLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);
        bowlingTitleText = view.findViewById(R.id.txt_header_bowling);
        bowlingTitleText.setTypeface(headerTypeface);
        oversHeaderText = view.findViewById(R.id.txt_header_O);
        oversHeaderText.setTypeface(headerTypeface);
        runsConcededHeaderText = view.findViewById(R.id.txt_header_RB);
        runsConcededHeaderText.setTypeface(headerTypeface);
        maidensHeaderText = view.findViewById(R.id.txt_header_M);
        maidensHeaderText.setTypeface(headerTypeface);
        wicketsHeaderText = view.findViewById(R.id.txt_header_W);
        wicketsHeaderText.setTypeface(headerTypeface);
        economyHeaderText = view.findViewById(R.id.txt_header_ER);
        economyHeaderText.setTypeface(headerTypeface);
        bowlingExtraHeaderText = view.findViewById(R.id.txt_header_extra);
        bowlingExtraHeaderText.setTypeface(headerTypeface);

        // The bowling and fall-of-wickets containers get no padding here; each inflated row pads
        // its own layout in its create method.
        bowlingDataLayout = view.findViewById(R.id.layout_bowling_data);
        fowHeaderLayout = view.findViewById(R.id.layout_header_FOW);
        fowHeaderLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);
        fowTitleText = view.findViewById(R.id.txt_header_FOW);
        fowTitleText.setTypeface(headerTypeface);
        fowScoreHeaderText = view.findViewById(R.id.txt_header_score);
        fowScoreHeaderText.setTypeface(headerTypeface);
        fowOverHeaderText = view.findViewById(R.id.txt_header_over);
        fowOverHeaderText.setTypeface(headerTypeface);
        fowDataLayout = view.findViewById(R.id.layout_fow_data);
    }

    /**
     * Converts fixed percentages of the screen into pixels, truncating toward zero. For a 1080 x
     * 1920 screen, smallPadding = (int)(1.042 * 1920 / 100) = (int)20.0064 = 20, mediumPadding =
     * (int)39.9936 = 39 and horizontalPadding = (int)33.75 = 33. The vertical paddings scale with
     * height and the horizontal one with width.
     */
    private void computePaddings(){
        smallPadding = (int) (1.042 * screenHeight / 100);
        mediumPadding = (int) (2.083 * screenHeight / 100);
        horizontalPadding = (int) (3.125 * screenWidth / 100);
    }

    /**
     * Temporary holder for one batting row's views. It is filled inside createBattingRow and not
     * kept after that method returns; the views themselves stay in battingDataLayout.
     */
    private class BattingRow{
        LinearLayout rowLayout;
        TextView titleText;
        TextView runsText;
        TextView ballsText;
        TextView foursText;
        TextView sixesText;
        TextView strikeRateText;
        TextView descText;
    }

    /**
     * Temporary holder for one bowling row's views, used the same way inside createBowlingRow.
     */
    private class BowlingRow{
        LinearLayout rowLayout;
        TextView titleText;
        TextView oversText;
        TextView runsText;
        TextView maidensText;
        TextView wicketsText;
        TextView economyText;
        TextView extrasText;
    }

    /**
     * Temporary holder for one fall-of-wickets row's views, used inside createFowRow.
     */
    private class FowRow{
        LinearLayout rowLayout;
        TextView titleText;
        TextView scoreText;
        TextView overText;
    }

    /**
     * Builds one batting row from a player. getDismissal() must not be null, because it is read for
     * the typeface check and shown as the description line.
     */
    private View createBattingRow(PlayerInfo playerInfo){
        // Each call fetches the inflater and inflates a new row, so no row views are reused
        // between binds.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row root's layout attributes are not applied. bind
        // then adds the row with addView, and the container supplies its default layout params.
        View rowView = inflater.inflate(R.layout.row_batting, null);
        BattingRow battingRow = new BattingRow();
        // The row layouts reuse the header ids. These lookups run on rowView, so they find the
        // row's own views and not the static header views held by this holder.
        battingRow.rowLayout = rowView.findViewById(R.id.layout_header_batting);
        battingRow.rowLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);

        Typeface typeface = dataTypeface;
        // A dismissal containing "not out" or "batting" switches the whole row to the header
        // typeface. The match is case-sensitive, so "Not Out" stays in the data typeface.
        if(playerInfo.getDismissal().contains("not out") || playerInfo.getDismissal().contains("batting")) typeface = headerTypeface;
        battingRow.titleText = rowView.findViewById(R.id.txt_header_batting);
        battingRow.titleText.setTypeface(typeface);
        battingRow.titleText.setText(playerInfo.getName());

        battingRow.runsText = rowView.findViewById(R.id.txt_header_R);
        battingRow.runsText.setTypeface(typeface);
        battingRow.runsText.setText(playerInfo.getRuns());

        battingRow.ballsText = rowView.findViewById(R.id.txt_header_B);
        battingRow.ballsText.setTypeface(typeface);
        battingRow.ballsText.setText(playerInfo.getBalls());

        battingRow.foursText = rowView.findViewById(R.id.txt_header_4S);
        battingRow.foursText.setTypeface(typeface);
        battingRow.foursText.setText(playerInfo.getFours());

        battingRow.sixesText = rowView.findViewById(R.id.txt_header_6S);
        battingRow.sixesText.setTypeface(typeface);
        battingRow.sixesText.setText(playerInfo.getSixes());

        battingRow.strikeRateText = rowView.findViewById(R.id.txt_header_SR);
        battingRow.strikeRateText.setTypeface(typeface);
        battingRow.strikeRateText.setText(playerInfo.getStrikeRate());

        // The dismissal line always uses the data typeface, even when the rest of the row is
        // switched to the header typeface.
        battingRow.descText = rowView.findViewById(R.id.txt_batting_desc);
        battingRow.descText.setTypeface(dataTypeface);
        battingRow.descText.setPadding(horizontalPadding, 0, horizontalPadding, smallPadding);
        battingRow.descText.setText(playerInfo.getDismissal());
        return rowView;
    }

    /**
     * Builds one bowling row per bowler. Every cell uses the data typeface, with no highlighting
     * rule.
     */
    private View createBowlingRow(TeamInfo teamInfo){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh for each bowler, like the batting rows; bind adds it to
        // bowlingDataLayout.
        View rowView = inflater.inflate(R.layout.row_bowling, null);
        BowlingRow bowlingRow = new BowlingRow();
        bowlingRow.rowLayout = rowView.findViewById(R.id.layout_header_bowling);
        bowlingRow.rowLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);

        // Every cell in a bowling row uses this same data typeface.
        Typeface typeface = dataTypeface;
        bowlingRow.titleText = rowView.findViewById(R.id.txt_header_bowling);
        bowlingRow.titleText.setTypeface(typeface);
        bowlingRow.titleText.setText(teamInfo.getName());

        bowlingRow.oversText = rowView.findViewById(R.id.txt_header_O);
        bowlingRow.oversText.setTypeface(typeface);
        bowlingRow.oversText.setText(teamInfo.getOvers());

        bowlingRow.runsText = rowView.findViewById(R.id.txt_header_RB);
        bowlingRow.runsText.setTypeface(typeface);
        bowlingRow.runsText.setText(teamInfo.getRuns());

        bowlingRow.maidensText = rowView.findViewById(R.id.txt_header_M);
        bowlingRow.maidensText.setTypeface(typeface);
        bowlingRow.maidensText.setText(teamInfo.getMaidens());

        bowlingRow.wicketsText = rowView.findViewById(R.id.txt_header_W);
        bowlingRow.wicketsText.setTypeface(typeface);
        bowlingRow.wicketsText.setText(teamInfo.getWickets());

        bowlingRow.economyText = rowView.findViewById(R.id.txt_header_ER);
        bowlingRow.economyText.setTypeface(typeface);
        bowlingRow.economyText.setText(teamInfo.getEconomy());

        bowlingRow.extrasText = rowView.findViewById(R.id.txt_header_extra);
        bowlingRow.extrasText.setTypeface(typeface);
        // The last column, under the extras heading, is filled from getWides.
        bowlingRow.extrasText.setText(teamInfo.getWides());
        return rowView;
    }

    /**
     * Builds one fall-of-wickets row with the batsman name, the score when the wicket fell and the
     * over, all in the data typeface.
     */
    private View createFowRow(OverInfo overInfo){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_fow, null);
        FowRow fowRow = new FowRow();
        fowRow.rowLayout = rowView.findViewById(R.id.layout_header_FOW);
        fowRow.rowLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);

        Typeface typeface = dataTypeface;
        fowRow.titleText = rowView.findViewById(R.id.txt_header_FOW);
        fowRow.titleText.setTypeface(typeface);
        fowRow.titleText.setText(overInfo.getBatsmanName());

        fowRow.scoreText = rowView.findViewById(R.id.txt_header_score);
        fowRow.scoreText.setTypeface(typeface);
        // Shown as runs-wickets; for example, getRuns 87 and getWickets 4 give "87-4".
        fowRow.scoreText.setText(overInfo.getRuns() + "-" + overInfo.getWickets());

        fowRow.overText = rowView.findViewById(R.id.txt_header_over);
        fowRow.overText.setTypeface(typeface);
        fowRow.overText.setText(overInfo.getOver());
        return rowView;
    }

    /**
     * Fills the scorecard from match. For a hidden match it only collapses scrollLayout and
     * returns, so the child views keep their earlier contents until a later visible bind
     * overwrites them.
     */
    public void bind(LiveMatch match){
        if(match.isHidden()){
            scrollLayout.setVisibility(View.GONE);
            return;
        } else {
            scrollLayout.setVisibility(View.VISIBLE);
        }

        // Score header as runs-wickets; for example, 145 runs and 3 wickets show as "145-3".
        runsText.setText(match.getRuns() + "-" + match.getWickets());
        // The line break puts the label under the value; for example, overs 20.0 show as 20.0 on
        // one line and Overs on the next.
        oversText.setText(match.getOvers() + "\nOvers");
        // The pattern #.## keeps at most two decimals and drops trailing zeros, so 7.456 shows as
        // 7.46, 8.50 as 8.5 and 8.0 as 8.
        DecimalFormat df = new DecimalFormat("#.##");
        // getRunRate() must hold a number string. Float.parseFloat throws NumberFormatException on
        // anything else and throws on null.
        float runrate = Float.parseFloat(match.getRunRate());
        runRateText.setText(df.format(runrate) + "\nRR");

        // Cleared first so that a rebind replaces the rows instead of adding to those from an
        // earlier bind. An empty batsmen list leaves only the section header.
        battingDataLayout.removeAllViews();
        // Rows appear in list order. getBatsmen() is read on every iteration, so it must not
        // return null.
        for(int i = 0; i < match.getBatsmen().size(); i++){
            battingDataLayout.addView(createBattingRow(match.getBatsmen().get(i)));
        }

        // An empty summary hides both the "did not bat" header and its text. getYetToBat() must not
        // be null, or equals throws.
        if(match.getYetToBat().equals("")){
            notBattedHeaderText.setVisibility(View.GONE);
            didNotBatText.setVisibility(View.GONE);
        } else {
            notBattedHeaderText.setVisibility(View.VISIBLE);
            didNotBatText.setVisibility(View.VISIBLE);
            didNotBatText.setText(match.getYetToBat());
        }
        extrasText.setText(match.getExtras());
        // The total repeats the score with the overs in brackets; for example, 145, 3 and 20.0
        // give "145-3 (20.0)".
        totalText.setText(match.getRuns() + "-" + match.getWickets() + " (" + match.getOvers() + ")");

        // Same clear-and-rebuild as the batting rows, with one row per entry of getBowlers.
        bowlingDataLayout.removeAllViews();
        for(int i = 0; i < match.getBowlers().size(); i++){
            bowlingDataLayout.addView(createBowlingRow(match.getBowlers().get(i)));
        }

        // Fall-of-wickets rows are rebuilt the same way, in the order of getFallOfWickets.
        fowDataLayout.removeAllViews();
        for(int i = 0; i < match.getFallOfWickets().size(); i++){
            fowDataLayout.addView(createFowRow(match.getFallOfWickets().get(i)));
        }
    }
}
