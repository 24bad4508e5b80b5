/*
 * Binds one LiveMatch into an expandable list row that shows either the batting team's name and
 * score or, for hidden matches, an ad area in its place. The constructor turns the screen size
 * into pixel paddings and an icon size, then applies them to the row's views once. bindMatch
 * records in showingAd which of the two layouts is up, and the overridden arrow methods read that
 * flag, so the arrow is turned only on team rows. A row should be bound before its arrow is set or
 * animated, so that the flag matches the current row.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.LiveMatch;

import com.facebook.ads.NativeAd;
import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.NativeAdViewHolder;
import com.velvirix.cricketapp.widget.ExpandableViewHolder;

public class ExpandableMatchViewHolder extends ExpandableViewHolder {

    private Activity activity;
    private Resources resources;
    /**
     * Set by bindMatch on each bind; while true, the arrow methods leave the arrow icon untouched.
     */
    private boolean showingAd = false;
    private int screenWidth, screenHeight;

    private LinearLayout mainLayout, teamInfoLayout;
    private TextView team1Name, team1Score;
    private ImageView arrowIcon;
    private View adLayout;

    private int horizontalPadding, verticalPadding, bottomPadding;
    private int iconSize, rightPadding, leftPadding;

    private NativeAd nativeAd;

    public ExpandableMatchViewHolder(View itemView, Activity activity, Resources resources, int screenWidth, int screenHeight, Typeface typeface) {
        super(itemView);
        this.activity = activity;
        this.resources = resources;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Must run before the views are padded below, since every padding and the icon size come
        // from it.
        computeSizes();

        mainLayout = itemView.findViewById(R.id.layout_main);
        mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
        teamInfoLayout = itemView.findViewById(R.id.layout_team1_info);
        teamInfoLayout.setPadding(iconSize, bottomPadding, leftPadding, bottomPadding);
        team1Name = itemView.findViewById(R.id.txt_team1);
        team1Name.setTypeface(typeface);
        team1Score = itemView.findViewById(R.id.txt_team1_score);
        team1Score.setPadding(iconSize, 0, rightPadding, 0);
        team1Score.setTypeface(typeface);
        arrowIcon = itemView.findViewById(R.id.img_arrow);
        arrowIcon.getLayoutParams().width = iconSize;
        arrowIcon.getLayoutParams().height = iconSize;
        adLayout = itemView.findViewById(R.id.layout_ad);
    }

    // Sizes are percentages of the screen dimensions
    private void computeSizes() {
        // The cast truncates: on a 1080-pixel-wide screen 1.563 * 1080 / 100 = 16.88 gives 16, and
        // iconSize 33.75 gives 33.
        horizontalPadding = (int) (1.563 * screenWidth / 100);
        iconSize = (int) (3.125 * screenWidth / 100);
        rightPadding = (int) (4.063 * screenWidth / 100);
        leftPadding = (int) (4.688 * screenWidth / 100);

        // These two scale with height; with 1920 pixels verticalPadding is 20 and bottomPadding is
        // 2.083 * 1920 / 100 = 39.99, truncated to 39.
        verticalPadding = (int) (1.042 * screenHeight / 100);
        bottomPadding = (int) (2.083 * screenHeight / 100);
    }

    public void bindMatch(final LiveMatch match) {
        if (match.isHidden()) {
            // This row shows the native ad instead of the team info
            showingAd = true;
            teamInfoLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            // A new holder is made on every bind over the same adLayout, and the ad is filled in
            // only when one is held and already loaded; otherwise the area is shown as laid out.
            NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(activity, resources, adLayout, screenWidth, screenHeight, true);
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                nativeAdViewHolder.bindNativeAd(nativeAd);
            }
        } else {
            showingAd = false;
            teamInfoLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
            // An empty runs string means no score yet, so the score view is hidden and only the
            // team name shows.
            if (match.getRuns().equals("")) {
                team1Score.setVisibility(View.GONE);
                team1Name.setText(match.getBattingTeam());
            } else {
                team1Name.setText(match.getBattingTeam());
                // Format: "<runs>/<wickets> (<overs>)".
                team1Score.setText(match.getRuns() + "/" + match.getWickets() + " (" + match.getOvers() + ")");
                team1Score.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void animateArrow(boolean rotated) {
        super.animateArrow(rotated);
        if (!showingAd) {
            RotateAnimation rotate;
            if (rotated) {
                // Both animations run from half a turn away to an offset of 0, in opposite
                // directions, pivoting on the icon's centre; the offset is applied on top of the
                // view's own rotation.
                rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            rotate.setDuration(200);
            rotate.setFillAfter(true);
            arrowIcon.startAnimation(rotate);
        }
    }

    @Override
    public void setArrowRotation(boolean rotated) {
        super.setArrowRotation(rotated);
        if (!showingAd) {
            // Sets the resting angle without animation: 180 degrees when rotated, 0 when not.
            arrowIcon.setRotation(rotated ? 180f : 0f);
        }
    }
}
