/*
 * Fills a RecyclerView of match cards from a list of SquadInfo entries and, when a native ad is
 * held, inserts one ad card at position 2. getItemCount and getItemViewType agree on that slot,
 * onCreateViewHolder inflates the card or ad layout by view type, and onBindViewHolder maps the
 * adapter position back to a list index before filling the card. Card and icon sizes are computed
 * from the screen size in the constructor and read by the inner holders when they are created.
 * Tapping a card opens the commentary screen or shows a not-started notice, and tapping the bell
 * opens notification settings for that match.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import c.c.a.db.MatchRepository;
import app.model.SquadInfo;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;
import com.velvirix.cricketapp.activity.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private Resources resources;
    /**
     * The constructor replaces this empty list with the caller's own list object, so changes the
     * caller makes to that list show here.
     */
    private ArrayList<SquadInfo> matches = new ArrayList<>();
    private int screenWidth, screenHeight;
    private Typeface textTypeface, teamTypeface;

    private int cardWidth, cardHeight;
    private int verticalPaddingSmall, verticalPaddingWide;
    private int horizontalPadding;
    private int edgePadding;
    private int topPadding;
    private int iconPadding;
    private int notificationIconSize, locationIconSize;
    /**
     * Created from the activity in the constructor and consulted on each bind to pick the filled
     * or outline bell for a match.
     */
    private MatchRepository repository;
    private int widthMargin;

    /**
     * When non-null, the list gains one extra row at position 2; when null, rows and list entries
     * match one to one.
     */
    private NativeAd nativeAd;

    public MatchListAdapter(ArrayList<SquadInfo> matches, Activity activity, int screenWidth, int screenHeight, Typeface teamTypeface, Typeface textTypeface) {
        this.matches = matches;
        this.activity = activity;
        this.resources = activity.getResources();
        this.repository = new MatchRepository(activity);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.teamTypeface = teamTypeface;
        this.textTypeface = textTypeface;

        // Runs in the constructor because both holder types read these sizes when they are
        // created.
        computeSizes();
    }

    // Sizes are percentages of the screen dimensions
    private void computeSizes() {
        // With a 1080-pixel width, cardHeight is 62.5 * 1080 / 100 = 675 and verticalPaddingSmall
        // is 2.083 * 1080 / 100 = 22.49, truncated to 22.
        verticalPaddingWide = (int) (1.042 * screenWidth / 100);
        verticalPaddingSmall = (int) (2.083 * screenWidth / 100);
        topPadding = (int) (3.125 * screenWidth / 100);
        cardHeight = (int) (62.5 * screenWidth / 100);

        // With a 1920-pixel height, widthMargin is 3.125 * 1920 / 100 = 60 and cardWidth is 87.5 *
        // 1920 / 100 = 1680.
        horizontalPadding = (int) (1.563 * screenHeight / 100);
        iconPadding = (int) (2.5 * screenHeight / 100);
        widthMargin = (int) (3.125 * screenHeight / 100);
        edgePadding = (int) (4.688 * screenHeight / 100);
        locationIconSize = (int) (6.25 * screenHeight / 100);
        notificationIconSize = (int) (10.938 * screenHeight / 100);
        cardWidth = (int) (87.5 * screenHeight / 100);
    }

    @Override
    public int getItemCount() {
        // One row per list entry plus one for the ad when held; with 5 matches and an ad this
        // returns 6.
        return matches.size() + (nativeAd == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the ad row and occurs only at position 2 while an ad is held; every other
        // row is type 0, a match card.
        return position == 2 && nativeAd != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The ad card inflates with the parent's context and the match card with the activity;
        // both pass false so the RecyclerView attaches the view itself.
        if (viewType == 1) {
            View adCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_fix_native_ad_unit, viewGroup, false);
            return new NativeAdViewHolder(adCardView);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.row_current_match, viewGroup, false);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // If the ad has not loaded, the ad holder is left as it was; otherwise its container
            // is hidden until bindNativeAd has filled it and shown it again.
            if (nativeAd.isAdLoaded()) {
                final NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                nativeAdViewHolder.adContainer.setVisibility(View.GONE);
                bindNativeAd(nativeAdViewHolder);
            }
        } else if (holder instanceof RecyclerView.ViewHolder) {
            // Rows after the ad slot map to the previous list entry
            int matchIndex = position;
            // The count exceeds the list size only while an ad is held. With an ad, positions 0
            // and 1 read entries 0 and 1, position 2 is the ad, and position 3 reads entry 2.
            if (getItemCount() > matches.size()) {
                if (position > 2) matchIndex = position - 1;
            }
            final SquadInfo match = matches.get(matchIndex);
            MatchViewHolder matchHolder = (MatchViewHolder) holder;
            // The comma appears only after a non-empty coach. With "" and season S the text
            // is "S", and with C it is "C, S". The match_name extra below is built the same way,
            // so keep the two in step.
            matchHolder.matchDesc.setText(match.getCoach() + (match.getCoach().equals("") ? "" : ", ") + match.getSeason());
            matchHolder.team1Name.setText(match.getGround());
            matchHolder.team2Name.setText(match.getSponsor());
            // An empty state hides the first score; otherwise it reads state-city. The second
            // score follows the same rule with logo and note.
            if (match.getState().equals("")) {
                matchHolder.team1Score.setVisibility(View.GONE);
            } else {
                matchHolder.team1Score.setText(match.getState() + "-" + match.getCity());
                matchHolder.team1Score.setVisibility(View.VISIBLE);
            }
            if (match.getLogo().equals("")) {
                matchHolder.team2Score.setVisibility(View.GONE);
            } else {
                matchHolder.team2Score.setText(match.getLogo() + "-" + match.getNote());
                matchHolder.team2Score.setVisibility(View.VISIBLE);
            }
            matchHolder.locationText.setText(match.getMotto() + ", " + match.getWebsite());
            // Finished matches get no notification toggle. getSquadName is the key for the filled
            // or outline icon, and it is also the match_id extra.
            if (match.getTeamName().equals("complete")) {
                matchHolder.notificationIcon.setVisibility(View.GONE);
            } else {
                matchHolder.notificationIcon.setImageResource(repository.hasNotification(match.getSquadName()) ? R.drawable.notification_fill : R.drawable.notification);
                matchHolder.notificationIcon.setVisibility(View.VISIBLE);
            }
            // Status colour comes from getTeamName: preview and complete have their own colours,
            // and any other value takes the in-progress colour.
            if (match.getTeamName().equals("preview")) {
                matchHolder.statusText.setTextColor(resources.getColor(R.color.colortexttime));
            } else if (match.getTeamName().equals("complete")) {
                matchHolder.statusText.setTextColor(resources.getColor(R.color.colortextstatuscomplete));
            } else {
                matchHolder.statusText.setTextColor(resources.getColor(R.color.colortextstatusprogress));
            }
            matchHolder.statusText.setText(match.getRegion());
            // The listener captures this bind's match, so a recycled holder gets a new listener
            // with the new entry each time it is bound.
            matchHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches not yet started cannot open commentary, so a long toast is shown
                    // instead.
                    if (match.getTeamName().equals("preview")) {
                        Toast.makeText(activity, resources.getString(R.string.alert_match_not_started), Toast.LENGTH_LONG).show();
                    } else {
                        Intent gotoMatchInfo = new Intent(activity, MatchCommentaryActivity.class);
                        // The same data_path, match_id and match_status extras are also sent to
                        // the notification settings screen below.
                        gotoMatchInfo.putExtra("data_path", match.getCaptain());
                        gotoMatchInfo.putExtra("match_id", match.getSquadName());
                        gotoMatchInfo.putExtra("match_status", match.getTeamName());
                        gotoMatchInfo.putExtra("team1_name", match.getZone());
                        gotoMatchInfo.putExtra("team2_name", match.getFlag());
                        activity.startActivity(gotoMatchInfo);
                        // Sets the slide transition for the activity just started; it has to
                        // follow startActivity to take effect.
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        // Any exception from the interstitial attempt is swallowed, so the
                        // commentary screen already started is not affected.
                        try {
                            if (HomeActivity.getInstance() != null) {
                                HomeActivity.getInstance().maybeShowInterstitial();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            });
            // Unlike the card tap, this does not check status; for complete matches the icon is
            // hidden, so it cannot be tapped.
            matchHolder.notificationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NotificationSettings.class);
                    intent.putExtra("data_path", match.getCaptain());
                    intent.putExtra("match_id", match.getSquadName());
                    intent.putExtra("match_status", match.getTeamName());
                    intent.putExtra("match_name", match.getCoach() + (match.getCoach().equals("") ? "" : ", ") + match.getSeason());
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Non-static inner class so it can read the adapter's computed sizes and typefaces; each card
     * is sized once, when the holder is created.
     */
    private class MatchViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mainLayout;
        private LinearLayout dataLayout, locationLayout;
        private TextView matchDesc, team1Name, team1Score, vsLabel, team2Name, team2Score, locationText, statusText;
        private ImageView locationIcon, notificationIcon;

        public MatchViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.layout_main);
            // With the example sizes, the card is 1680 - 60 * 5 = 1380 pixels wide and 675 - 22 *
            // 3 = 609 pixels high.
            mainLayout.getLayoutParams().width = cardWidth - widthMargin * 5;
            mainLayout.getLayoutParams().height = cardHeight - verticalPaddingSmall * 3;
            mainLayout.setPadding(edgePadding, verticalPaddingWide, edgePadding, verticalPaddingWide);
            dataLayout = itemView.findViewById(R.id.layout_data);
            matchDesc = itemView.findViewById(R.id.match_desc);
            matchDesc.setTypeface(textTypeface);
            team1Name = itemView.findViewById(R.id.txt_team1_name);
            team1Name.setTypeface(teamTypeface);
            team1Name.setPadding(0, topPadding, 0, 0);
            team1Score = itemView.findViewById(R.id.txt_team1_score);
            team1Score.setTypeface(teamTypeface);
            vsLabel = itemView.findViewById(R.id.txt_vs);
            vsLabel.setTypeface(teamTypeface);
            vsLabel.setPadding(horizontalPadding, verticalPaddingWide, horizontalPadding, verticalPaddingWide);
            team2Name = itemView.findViewById(R.id.txt_team2_name);
            team2Name.setTypeface(teamTypeface);
            team2Score = itemView.findViewById(R.id.txt_team2_score);
            team2Score.setTypeface(teamTypeface);
            locationLayout = itemView.findViewById(R.id.layout_location);
            locationLayout.setPadding(0, topPadding, 0, 0);
            locationIcon = itemView.findViewById(R.id.img_location);
            // The location icon is shrunk by horizontalPadding, which is also the gap set before
            // the location text.
            locationIcon.getLayoutParams().width = locationIconSize - horizontalPadding;
            locationIcon.getLayoutParams().height = locationIconSize - horizontalPadding;
            locationText = itemView.findViewById(R.id.txt_location);
            locationText.setTypeface(textTypeface);
            locationText.setPadding(horizontalPadding, 0, 0, 0);
            statusText = itemView.findViewById(R.id.txt_status);
            statusText.setTypeface(textTypeface);
            statusText.setPadding(0, verticalPaddingSmall, 0, 0);
            notificationIcon = itemView.findViewById(R.id.img_notification);
            notificationIcon.getLayoutParams().width = notificationIconSize;
            notificationIcon.getLayoutParams().height = notificationIconSize;
            notificationIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        }
    }

    private void bindNativeAd(final NativeAdViewHolder nativeAdViewHolder) {
        // Releases the ad's interaction binding to earlier views before it is attached to the
        // newly inflated one.
        nativeAd.unregisterView();
        LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.native_ad_unit, nativeAdViewHolder.adContainer, false);
        // Clearing first leaves exactly one ad view in the container when the same holder is bound
        // again.
        nativeAdViewHolder.adContainer.removeAllViews();
        nativeAdViewHolder.adContainer.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdViewHolder.adContainer);
        adChoicesContainer.removeAllViews();
        // The ad options view is placed at index 0 of its container after the container is
        // emptied.
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are passed as clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Shows the container that onBindViewHolder hid, now that it holds the filled ad view.
        nativeAdViewHolder.adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sized the same way as a match card, so the ad row lines up with the cards around it.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout topLayout;
        NativeAdLayout adContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            topLayout = itemView.findViewById(R.id.layout_top);
            topLayout.getLayoutParams().width = cardWidth - widthMargin * 5;
            topLayout.getLayoutParams().height = cardHeight - verticalPaddingSmall * 3;
            adContainer = itemView.findViewById(R.id.nativeAdLayout);
        }
    }
}
