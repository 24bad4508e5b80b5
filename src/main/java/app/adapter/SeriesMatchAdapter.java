/*
 * Shows the matches of one series as rows with a month and day, the match name, a location line
 * and a time or status line, all read from SquadInfo getters. Sizes come from the screen
 * dimensions in the constructor and are applied when each MatchHolder is built. onBindViewHolder
 * then parses the date text and, when isCommentaryEnabled is set, makes the row open
 * MatchCommentaryActivity. An empty getCountry() means a formatted time is shown in one colour;
 * otherwise the country text itself is shown in another.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SquadInfo;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.MatchCommentaryActivity;

import java.util.ArrayList;

public class SeriesMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    // Fields !!
    private ArrayList<SquadInfo> matches = new ArrayList<>() ;
    private Activity activity;
    private Typeface monthTypeface , textTypeface, dateTypeface;
    private int width , height ;
    private int tinyPadding , smallPadding , padding , iconMargin , sidePadding , dataIndent , iconSize;
    private int timeColor , statusColor ;
    /**
     * Decides, for every row, whether a tap opens the commentary screen; when it is false the
     * click listener does nothing.
     */
    private boolean isCommentaryEnabled = false ;
    /**
     * Constructor of Class !!
     */
    public SeriesMatchAdapter(ArrayList<SquadInfo> squadInfoList , Activity activity,  int screenWidth, int screenHeight ,Typeface monthTypeface,Typeface textTypeface, boolean isCommentaryEnabled ) {
        this.matches = squadInfoList;
        this.activity = activity;
        this.width = screenWidth;
        this.height = screenHeight;
        this.monthTypeface = monthTypeface;
        this.textTypeface = textTypeface;
        // Unlike the other two typefaces, this one is not passed in but looked up from AppUtils;
        // it is used for the day number.
        this.dateTypeface = AppUtils.getHeaderTypeface(this.activity);
        this.isCommentaryEnabled = isCommentaryEnabled ;



        Resources res = activity.getResources() ;
        // Sizes must be computed here, before RecyclerView asks for holders, because MatchHolder's
        // constructor reads them.
        computeSizes() ;
        timeColor = res.getColor(R.color.colortexttime) ;
        statusColor = res.getColor(R.color.colortextstatuscomplete) ;

        AppUtils.init(this.activity) ;

    }
    private void computeSizes() {
        double tinyPaddingPercent = 0.625 ;
        // For 1080 x 1920 this gives tinyPadding 6, smallPadding 22 and padding 33 from the width,
        // and iconMargin 30, sidePadding 90, iconSize 120 and dataIndent 210 from the height.
        this.tinyPadding = (int)(tinyPaddingPercent * this.width /100 );

        double smallPaddingPercent = 2.083 ;
        this.smallPadding = (int)(smallPaddingPercent * this.width /100 );

        double paddingPercent = 3.125 ;
        this.padding = (int)(paddingPercent * this.width /100 );
        // Height Percent !!
        double iconMarginPercent = 1.563 ;
        this.iconMargin = (int)(iconMarginPercent * this.height /100 );

        double sidePaddingPercent = 4.688 ;
        this.sidePadding = (int)(sidePaddingPercent * this.height /100 );

        double iconSizePercent = 6.250 ;
        this.iconSize = (int)(iconSizePercent * this.height /100 );

        double dataIndentPercent = 10.938 ;
        this.dataIndent = (int)(dataIndentPercent * this.height /100 );

    }

    @Override
    public int getItemCount() {
        return this.matches.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.activity).inflate(R.layout.row_series_match, parent, false);
        return new MatchHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerView.ViewHolder) {
             final SquadInfo squad = this.matches.get(position);
             MatchHolder matchHolder = (MatchHolder) holder;
            //********------first match layout----**********//
            if ( position == 0 ){

                matchHolder.mainLayout.setPadding(sidePadding,smallPadding,sidePadding,smallPadding);
            }
            else{
                matchHolder.mainLayout.setPadding(sidePadding,0,sidePadding,smallPadding);
            }
            //******------date text and month text---**********//
            matchHolder.monthText.setText("");
            matchHolder.dateText.setText("");
            matchHolder.timeText.setText("");

            try {

                // The default date is the part of getCoach() before its first comma; the month and
                // day are then its first two space-separated words.
                String date =  squad.getCoach().split(",")[0];

                String timeStatus = "";
                // With an empty country the date is rebuilt: getCoach() up to its first hyphen,
                // with ", " turned into ",", plus a space and getWebsite(), is formatted by
                // AppUtils.formatDateTime. The result must contain a hyphen: the text before it
                // replaces date and the text after becomes timeStatus. Without a hyphen,
                // statusArray[1] throws and the exception is caught below.
                if (squad.getCountry().equals("") ){
                    String newStatus = squad.getCoach().split("-")[0].replace(", ", ",") ;
                    newStatus = newStatus + " " + squad.getWebsite();
                    String status = AppUtils.formatDateTime(newStatus) ;
                    String[] statusArray = status.split("-");
                    date = statusArray[0];
                    timeStatus = statusArray[1] ;

                }

                // Needs at least two words. With only one, dateArray[1] throws after the month has
                // already been set, leaving the day and time blank.
                String[] dateArray = date.split(",")[0].split(" ");

                matchHolder.monthText.setText(dateArray[0]);
                matchHolder.dateText.setText(dateArray[1]);
                // time text !!
                if (squad.getCountry().equals("") ){
                    matchHolder.timeText.setTextColor(timeColor);
                    matchHolder.timeText.setText(timeStatus);
                }
                else{
                    matchHolder.timeText.setTextColor(statusColor);
                    matchHolder.timeText.setText(squad.getCountry());
                }

            }
            catch (Exception e){
                e.printStackTrace()  ;
            }


            //********----match name text---********///
            matchHolder.matchNameText.setText(squad.getSquadName());
            //*******-----match type/location---********//
            matchHolder.locationText.setText(squad.getPhone());
            //*****---data layout on click---**********//
            matchHolder.dataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ( isCommentaryEnabled){
                        /// start the activity !!
                        Intent intent = new Intent(SeriesMatchAdapter.this.activity, MatchCommentaryActivity.class);
                        intent.putExtra("data_path",squad.getCaptain());
                        intent.putExtra("match_id",squad.getTeamName());
                        intent.putExtra("match_status",squad.getManager());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        // The interstitial attempt comes after the activity is started, and any
                        // exception from it is ignored.
                        try {
                            if ( HomeActivity.getInstance() != null ){
                                HomeActivity.getInstance().maybeShowInterstitial();
                            }
                        }catch (Exception e){ }
                    }

                }
            });


        }

    }
    private class MatchHolder extends RecyclerView.ViewHolder {
        private FrameLayout mainLayout ;
        private LinearLayout dataLayout , matchDataLayout , locationLayout ,indicationLayout ;
        private TextView dateText , monthText , matchNameText , locationText , timeText;
        private ImageView locationIcon ;
        private  View circleView ;
        MatchHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.layout_main_lin);
            // This is only the initial padding; onBindViewHolder overwrites it with values that
            // depend on the row position.
            mainLayout.setPadding(sidePadding,padding,sidePadding,padding);

            dataLayout = itemView.findViewById(R.id.layout_data);
            dataLayout.setPadding(dataIndent,0,0,0);

            dateText = itemView.findViewById(R.id.txt_date);
            dateText.setTypeface(dateTypeface);

            monthText = itemView.findViewById(R.id.txt_month);
            monthText.setTypeface(monthTypeface);
            monthText.setPadding(0,0,0,smallPadding);

            matchDataLayout = itemView.findViewById(R.id.layout_match_data);
            // The top padding of padding - smallPadding (33 - 22 = 11 px at width 1080) is
            // repeated for indicationLayout, so both columns start at the same height.
            matchDataLayout.setPadding(sidePadding,padding - smallPadding,0,0);

            matchNameText = itemView.findViewById(R.id.txt_match_name);
            matchNameText.setTypeface(monthTypeface);

            locationLayout = itemView.findViewById(R.id.layout_location);
            locationLayout.setPadding(0,tinyPadding,0,tinyPadding);

            locationIcon = itemView.findViewById(R.id.img_location);
            // The location icon's side is iconSize minus iconMargin (120 - 30 = 90 px at height
            // 1920), and locationText is pushed right by that same margin.
            locationIcon.getLayoutParams().width = iconSize - iconMargin;
            locationIcon.getLayoutParams().height = iconSize - iconMargin ;

            locationText = itemView.findViewById(R.id.txt_location);
            locationText.setTypeface(textTypeface);
            locationText.setPadding(iconMargin,0,0,0);

            timeText = itemView.findViewById(R.id.txt_time);
            timeText.setTypeface(textTypeface);
            timeText.setPadding(0,0,0,smallPadding);

            indicationLayout = itemView.findViewById(R.id.layout_indication);
            indicationLayout.setPadding(0,padding - smallPadding,0,0);

            circleView = itemView.findViewById(R.id.view_circle );
            circleView.getLayoutParams().width = iconSize ;
            circleView.getLayoutParams().height = iconSize ;

        }
    }
}
