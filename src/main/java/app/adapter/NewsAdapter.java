/*
 * Feeds a RecyclerView list of news items, with a separate holder type for native banner ads. Each
 * news item is drawn as a card with a headline, description, time and thumbnail. The constructor
 * keeps the caller's list and screen size, derives pixel sizes from the screen and takes the
 * shared image loader; the holders and bindAdView read those sizes. onCreateViewHolder picks a
 * holder by view type and onBindViewHolder fills it; clicking a news card opens the detail
 * activity with that item's id and time. Ad content comes from adSlots, one slot per block of
 * seven positions, and is drawn only once its slot reports that it is loaded.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BannerAdHolder;
import app.model.TimedRecord;
import app.util.AppUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.NewsDetaiilActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the same list object the caller passed in, not a copy. Later changes to that list show
     * only after the usual RecyclerView notify calls.
     */
    private ArrayList<TimedRecord> items = new ArrayList<>();
    private int screenWidth, screenHeight;
    private Activity activity;
    private Resources resources;
    private Typeface titleTypeface, socialTypeface;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Pixel sizes set in computeSizes. The holders read them in their constructors, so they must
     * be set before any holder is created.
     */
    private int tinyPadding, smallPadding, mediumPadding, horizontalPadding, horizontalSmallPadding, buttonSize, iconSize;
    /**
     * Indexed by position / 7; an index past the end of this list means that block has no ad.
     */
    List<BannerAdHolder> adSlots = new ArrayList<>();

    public NewsAdapter(ArrayList<TimedRecord> items, Activity activity, Resources resources, int screenHeight, int screenWidth, Typeface titleTypeface, Typeface socialTypeface){
        this.items = items;
        this.activity = activity;
        this.resources = resources;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.titleTypeface = titleTypeface;
        this.socialTypeface = socialTypeface;
        computeSizes();
        imageOptions = AppUtils.getImageOptions();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Truncates percentages of the screen to pixels. For a 1080 x 1920 screen: tiny (int)12.0 =
     * 12, small 20, medium 39, horizontal (int)16.88 = 16, horizontalSmall (int)33.75 = 33, button
     * (int)151.77 = 151 and icon (int)202.5 = 202.
     */
    private void computeSizes(){
        tinyPadding = (int) (0.625 * screenHeight / 100);
        smallPadding = (int) (1.042 * screenHeight / 100);
        mediumPadding = (int) (2.083 * screenHeight / 100);
        horizontalPadding = (int) (1.563 * screenWidth / 100);
        horizontalSmallPadding = (int) (3.125 * screenWidth / 100);
        buttonSize = (int) (14.053 * screenWidth / 100);
        iconSize = (int) (18.75 * screenWidth / 100);
    }

    /**
     * Draws one loaded native banner ad into a holder. It detaches the ad from any views it was
     * registered with, replaces the holder's contents with a newly inflated ad unit, sizes and
     * styles that unit, fills its text from the ad and registers the new views. A null ad leaves
     * the holder hidden, as onBindViewHolder left it.
     */
    private void bindAdView(AdViewHolder holder, NativeBannerAd ad){
        if(ad == null) return;
        ad.unregisterView();

        // Inflated against the ad container for layout params but not attached. The old content is
        // removed next, so a recycled holder never shows two ad units.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.native_banner_ad_unit, holder.adLayout, false);
        holder.adLayout.removeAllViews();
        holder.adLayout.addView(adView);

        holder.topLayout.setPadding(horizontalPadding, tinyPadding, horizontalPadding, tinyPadding);

        LinearLayout mainLayout = adView.findViewById(R.id.layout_main);
        // The vertical padding is medium minus tiny; for example, 39 - 12 = 27 px on a 1920-high
        // screen.
        mainLayout.setPadding(horizontalPadding, mediumPadding - tinyPadding, horizontalPadding, mediumPadding - tinyPadding);

        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        nativeAdIconView.getLayoutParams().width = iconSize;
        nativeAdIconView.getLayoutParams().height = iconSize;

        LinearLayout dataLayout = adView.findViewById(R.id.layout_data);
        dataLayout.setPadding(horizontalSmallPadding, 0, horizontalSmallPadding, 0);

        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        adTitle.setTypeface(titleTypeface);
        adTitle.setPadding(0, 0, 0, tinyPadding);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        adSocialContext.setTypeface(socialTypeface);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // The button is wider than it is tall: with buttonSize 151 and horizontalSmallPadding 33
        // it is 184 x 118 px.
        nativeAdCallToAction.getLayoutParams().width = buttonSize + horizontalSmallPadding;
        nativeAdCallToAction.getLayoutParams().height = buttonSize - horizontalSmallPadding;
        nativeAdCallToAction.setPadding(horizontalPadding / 2, horizontalPadding, horizontalPadding / 2, horizontalPadding);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // A new ad choices view is made for this ad and placed first in its container after the
        // container is cleared, so rebinding does not stack icons.
        AdOptionsView adOptionsView = new AdOptionsView(activity, ad, holder.adLayout);
        adOptionsView.setIconColor(resources.getColor(R.color.colortextwhitelight));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(ad.getAdvertiserName());
        adSocialContext.setText(ad.getAdSocialContext());
        nativeAdSponsoredLabel.setText(ad.getSponsoredTranslation());

        // Only the title and the call-to-action button are registered as clickable; the icon view
        // is passed separately as the ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

        // The background comes from the current theme attribute. The container is made visible
        // last, after all its content is in place.
        holder.adLayout.setBackgroundResource(AppUtils.getThemeResource(R.attr.bg_native, activity));
        holder.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_native_ad_unit, parent, false);
                return new AdViewHolder(view);
            default: {
                View rowView = LayoutInflater.from(activity).inflate(R.layout.row_news, parent, false);
                return new NewsViewHolder(rowView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Hidden first so that a recycled holder does not keep showing an earlier ad while
            // this slot has none; bindAdView makes it visible again.
            adViewHolder.adLayout.setVisibility(View.GONE);
            // one ad slot per block of seven rows
            int slot = position / 7;
            // Positions 0 to 6 map to slot 0 and 7 to 13 map to slot 1. For example, position 15
            // uses slot 2, which needs adSlots.size() of at least 3 and that slot to be loaded.
            if(adSlots.size() > slot){
                if(adSlots.get(slot).isLoaded()){
                    bindAdView(adViewHolder, adSlots.get(slot).getAd());
                }
            }

        } else if (holder instanceof RecyclerView.ViewHolder) {
            TimedRecord record = items.get(position);
            final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            // The first card gets extra space on top and the last card extra space below. With a
            // single item only the first-card padding applies, because position 0 is checked
            // first.
            if(position == 0){
                newsViewHolder.outerLayout.setPadding(horizontalPadding, smallPadding, horizontalPadding, tinyPadding);
            } else if(position == items.size() - 1){
                newsViewHolder.outerLayout.setPadding(horizontalPadding, tinyPadding, horizontalPadding, smallPadding);
            } else {
                newsViewHolder.outerLayout.setPadding(horizontalPadding, tinyPadding, horizontalPadding, tinyPadding);
            }
            newsViewHolder.headlineText.setText(record.getHeadline());
            newsViewHolder.descriptionText.setText(record.getDescription());
            // Multiplying by 1000L makes the product a long, so an int timestamp cannot overflow.
            // The same scaled value is sent as news_time when the card is clicked.
            newsViewHolder.timeText.setText(AppUtils.formatTime(record.getTimestamp() * 1000L));
            // A null or empty URL shows the theme's small placeholder; otherwise the shared loader
            // fetches the image into the view using the common display options.
            if(record.getImageUrl() == null || record.getImageUrl().equals(""))
                newsViewHolder.imageView.setImageResource(AppUtils.getThemeResource(R.attr.no_image_small, activity));
            else {
                imageLoader.displayImage(record.getImageUrl(), newsViewHolder.imageView, imageOptions);
            }

            // Each bind sets a new listener in place of the old one. The listener captures this
            // position's record, so a click opens the item the card currently shows.
            newsViewHolder.contentLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, NewsDetaiilActivity.class);
                    intent.putExtra("news_id", record.getNewsId());
                    intent.putExtra("news_time", record.getTimestamp() * 1000L);
                    activity.startActivity(intent);
                    // Called right after startActivity, which is where the platform applies
                    // overridePendingTransition to that start.
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Any exception from the interstitial check is caught, so the navigation that
                    // has already started goes ahead.
                    try{
                        if(HomeActivity.getInstance() != null) HomeActivity.getInstance().maybeShowInterstitial();
                    }catch(Exception e){
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the ad row's outer layout and the ad container that bindAdView fills.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder{

        LinearLayout topLayout;
        NativeAdLayout adLayout;

        AdViewHolder(View itemView){
            super(itemView);
            topLayout = itemView.findViewById(R.id.layout_top);
            adLayout = itemView.findViewById(R.id.nativeAdLayout);
        }

    }

    /**
     * An inner, non-static holder, so its constructor can read the adapter's typefaces and sizes.
     * Styling happens once per created holder, not on each bind.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder{
        LinearLayout outerLayout;
        LinearLayout contentLayout;
        TextView headlineText, descriptionText, timeText;
        ImageView imageView;

        NewsViewHolder(View view){
            super(view);
            outerLayout = view.findViewById(R.id.layout_main_lin);
            contentLayout = view.findViewById(R.id.layout_main);
            contentLayout.setPadding(horizontalSmallPadding, mediumPadding, horizontalSmallPadding, mediumPadding);
            headlineText = view.findViewById(R.id.txt_headline);
            headlineText.setTypeface(titleTypeface);
            headlineText.setPadding(0, 0, 0, smallPadding);
            imageView = view.findViewById(R.id.img_news);
            // The thumbnail is iconSize wide and buttonSize high; for example, 202 x 151 px on a
            // 1080-wide screen.
            imageView.getLayoutParams().width = iconSize;
            imageView.getLayoutParams().height = buttonSize;
            imageView.setPadding(0, smallPadding / 3, 0, 0);
            descriptionText = view.findViewById(R.id.txt_description);
            descriptionText.setTypeface(socialTypeface);
            descriptionText.setPadding(horizontalSmallPadding, 0, 0, 0);
            timeText = view.findViewById(R.id.txt_time);
            timeText.setTypeface(socialTypeface);
            timeText.setPadding(0, smallPadding, 0, 0);
        }
    }
}
