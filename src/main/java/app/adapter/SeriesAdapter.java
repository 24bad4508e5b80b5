/*
 * Lists series groups as a timeline of rows, each with an optional month-year header and circle
 * marker above an indented, tappable series name. Layout sizes come from the screen dimensions,
 * computed once in the constructor and applied when each SeriesHolder is built. Tapping a name
 * copies that group's items into the shared static GlobalApplication.seriesMatches list and opens
 * SeriesDetaiilActivity. Only the label and the isRecent flag travel as intent extras.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SeriesGroup;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.HomeActivity;
import com.velvirix.cricketapp.activity.SeriesDetaiilActivity;
import com.velvirix.cricketapp.application.GlobalApplication;

import java.util.ArrayList;

public class SeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    // Fields !!
    private Activity activity;
    private ArrayList<SeriesGroup> series = new ArrayList<>();
    private int width , height ;
    private Typeface dateTypeface , nameTypeface ;
    private int smallPadding , rowPadding , lineIndent , circleSize ;
    /**
     * Passed on unchanged as the is_recent extra of every detail screen this adapter opens.
     */
    private boolean isRecent = false ;
    /**
     * Constructor of Class !!
     */
    public SeriesAdapter( ArrayList<SeriesGroup> seriesGroups , Activity activity,  int screenWidth, int screenHeight ,Typeface dateTypeface,Typeface nameTypeface , boolean isRecent ) {
        super();
        this.series = seriesGroups;
        this.activity = activity;
        this.width = screenWidth;
        this.height = screenHeight;
        this.dateTypeface = dateTypeface;
        this.nameTypeface = nameTypeface;
        this.isRecent = isRecent ;
        // Runs before any holder exists, since SeriesHolder reads all four sizes in its
        // constructor.
        computeSizes() ;
    }

    private void computeSizes() {
        double smallPaddingPercent = 3.125 ;
        // For 1080 x 1920 this gives smallPadding (int)33.75 = 33, rowPadding (int)90.01 = 90,
        // circleSize 120 and lineIndent 300.
        this.smallPadding = (int)(smallPaddingPercent * this.width /100);

        // Height Percent !!
        double rowPaddingPercent = 4.688 ;
        this.rowPadding = (int)(rowPaddingPercent * this.height /100);

        double circlePercent = 6.250 ;
        this.circleSize = (int)(circlePercent * this.height /100);

        double linePercent = 15.625 ;
        this.lineIndent = (int)(linePercent * this.height /100);

    }

    @Override
    public int getItemCount() {
        return this.series.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.activity).inflate(R.layout.row_series, parent, false);
        return new SeriesHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerView.ViewHolder) {
            final SeriesGroup item = this.series.get(position);
            SeriesHolder seriesHolder = (SeriesHolder) holder;
            //******-----date-------*********//
            if ( item.isExpanded() ){
                seriesHolder.dateLayout.setVisibility(View.VISIBLE) ;
                seriesHolder.dateText.setText(item.getMonthYear());
            }
            else{
                seriesHolder.dateLayout.setVisibility(View.GONE) ;
            }
            //****---series name-----****//
            seriesHolder.seriesNameText.setText( item.getLabel());
            //****---on series touch-----***//
            seriesHolder.seriesNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /// start the activity !!
                    GlobalApplication.seriesMatches.clear();
                    GlobalApplication.seriesMatches.addAll(item.getItems());

                    Intent intent = new Intent(SeriesAdapter.this.activity, SeriesDetaiilActivity.class);
                    intent.putExtra("series_name",item.getLabel());
                    intent.putExtra("is_recent",SeriesAdapter.this.isRecent);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    // This runs after the detail activity has been started, and any exception from
                    // the interstitial call is swallowed, so it cannot stop the navigation.
                    try {
                        if ( HomeActivity.getInstance() != null ){
                            HomeActivity.getInstance().maybeShowInterstitial();
                        }
                    }catch (Exception e){ }

                }
            });

        }

    }
    private class SeriesHolder extends RecyclerView.ViewHolder {
        private LinearLayout dateLayout, contentLayout , bottomLine , lineLayout ;
        private View circleView ;
        private TextView dateText , seriesNameText  ;
        SeriesHolder(View itemView) {
            super(itemView);
            //*****---date layout--***********//
            dateLayout = itemView.findViewById(R.id.layout_date);
            dateLayout.setPadding(rowPadding,smallPadding,rowPadding,smallPadding);
            // circle view !!
            circleView = itemView.findViewById(R.id.view_circle);
            // The circle marker is a square with sides of circleSize, which is 6.25% of the screen
            // height.
            circleView.getLayoutParams().width = circleSize ;
            circleView.getLayoutParams().height = circleSize ;
            // date text !!
            dateText = itemView.findViewById(R.id.txt_date);
            dateText.setPadding(rowPadding,0,0,0);
            dateText.setTypeface(dateTypeface);
            //******-content layout-********//
            contentLayout = itemView.findViewById(R.id.layout_content);
            // Content is indented by lineIndent, the same width given to the line column below, so
            // the series name starts right after that column.
            contentLayout.setPadding(lineIndent,0,0,0);
            // txt series name !!!
            seriesNameText = itemView.findViewById(R.id.txt_series_name);
            seriesNameText.setPadding(0,0,rowPadding,smallPadding);
            seriesNameText.setTypeface(nameTypeface);
            // bottom line layout
            bottomLine = itemView.findViewById(R.id.layout_bottom_line);
            bottomLine.setPadding(0,0,rowPadding,smallPadding);
            // line layout
            lineLayout = itemView.findViewById(R.id.layout_line);
            lineLayout.getLayoutParams().width = lineIndent ;


        }
    }
}
