/*
 * Renders one row per over: a heading with the over number, a runs line, and a wrapping FlowLayout
 * of circular ball bubbles. Each MatchDetails item supplies these through getSubtitle (the over
 * figure), getTournament (the runs) and getMatchType (space-separated ball texts). Pixel sizes are
 * derived from the screen size once in the constructor and read by OverHolder when rows are
 * created. createBallView picks each bubble's background from its ball text.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MatchDetails;

import com.nex3z.flowlayout.FlowLayout;
import com.velvirix.cricketapp.R;

import java.util.ArrayList;

public class OverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Fields !!
    private Activity activity;
    private ArrayList<MatchDetails> overs = new ArrayList<>() ;
    private Typeface overTypeface , runTypeface ;
    private int width , height ;
    private int smallPadding , padding , ballSize ;
    /**
     * Constructor of Class !!
     */
    public OverAdapter(ArrayList<MatchDetails> overs , Activity activity,  int screenWidth, int screenHeight ,Typeface overTypeface,Typeface runTypeface ) {
        super();
        this.overs = overs;
        this.activity = activity;
        this.width = screenWidth;
        this.height = screenHeight;
        this.overTypeface = overTypeface;
        this.runTypeface = runTypeface;

        // Must run before any OverHolder is built, because the holder constructor reads padding,
        // smallPadding and ballSize.
        computeSizes() ;
    }
    // Builds one ball bubble, coloured by the kind of delivery.
    private View createBallView(String run){
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_over_ball, null );
        BallHolder ballHolder = new BallHolder();
        ballHolder.ballText = view.findViewById(R.id.txt_ball);
        ballHolder.ballText.setTypeface(runTypeface);
        // The bubble side is 2.5 times ballSize: with a screen height of 1920, ballSize is 60, so
        // the bubble is 120 + 30 = 150 px square.
        ballHolder.ballText.getLayoutParams().width = (this.ballSize * 2) + (this.ballSize / 2);
        ballHolder.ballText.getLayoutParams().height = (this.ballSize * 2) + (this.ballSize / 2);
        // This is the default background; the branches below replace it, and a text matching none
        // of them, such as "0", keeps it.
        ballHolder.ballText.setBackgroundResource(R.drawable.solid_circle_no_run);
        if (run.equalsIgnoreCase("w")){
            ballHolder.ballText.setBackgroundResource(R.drawable.solid_circle_wicket);
        }
        else  if (run.equalsIgnoreCase("4")){
            ballHolder.ballText.setBackgroundResource(R.drawable.solid_circle_four);
        }
        else  if (run.equalsIgnoreCase("6")){
            ballHolder.ballText.setBackgroundResource(R.drawable.solid_circle_six);
        }
        else if (run.toLowerCase().contains("wd") || run.toLowerCase().contains("nb") ||
                run.toLowerCase().contains("b") || run.toLowerCase().contains("l") ){
            ballHolder.ballText.setBackgroundResource(R.drawable.solid_circle_wide);
        }
        else{
            // Only a positive integer switches to the run background. "0" stays no-run, and a
            // non-numeric text throws NumberFormatException, which is printed and leaves the
            // no-run background.
            try {
                int selectedRun = Integer.parseInt(run);
                if (selectedRun > 0){
                    ballHolder.ballText.setBackgroundResource(R.drawable.solid_circle_run);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        ballHolder.ballText.setText(run);
        return view ;
    }
    private class BallHolder{
        private TextView ballText ;
    }
    private void computeSizes() {
        double smallPaddingPercent = 1.042 ;
        // For width 1080 this gives smallPadding (int)11.25 = 11 and padding (int)22.50 = 22;
        // ballSize uses the height instead, so 1920 gives 60.
        this.smallPadding = (int)(smallPaddingPercent * this.width /100);

        double paddingPercent = 2.083 ;
        this.padding = (int)(paddingPercent * this.width /100);

        double ballSizePercent = 3.125 ;
        this.ballSize = (int)(ballSizePercent * this.height /100);

    }
    @Override
    public int getItemCount() {
        return this.overs.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.activity).inflate(R.layout.row_over, parent, false);
        return new OverHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerView.ViewHolder) {
            MatchDetails match = this.overs.get(position);
            OverHolder overHolder = (OverHolder) holder;
            //*******--title text--*********//
            int overNo = (int)Math.ceil(Double.parseDouble(match.getSubtitle())) ;
            String overText = "Over " + overNo;
            overHolder.overNumber.setText(overText);
            //*****-score text*****//
            String scoreText = match.getTournament() + " runs" ;
            overHolder.runsText.setText(scoreText);
            //******--fill the balls--*****//
            overHolder.ballsContainer.removeAllViews();

            // Balls are separated by single spaces. The container was emptied just above, which
            // matters because a recycled holder would otherwise keep the previous over's bubbles.
            // Two adjacent spaces yield an empty entry that renders as a blank no-run bubble.
            String[] balls = match.getMatchType().split(" ");
            for (int i = 0 ; i < balls.length ;i++ ){
                String ballText = balls[i].trim() ;
                View ballView = createBallView(ballText) ;
                overHolder.ballsContainer.addView(ballView);
            }


        }

    }
    private class OverHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout ;
        private TextView overNumber , runsText ;
        private FlowLayout ballsContainer ;
        OverHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.layout_main);
            // The right padding equals ballSize. The minimum width of seven ballSizes below (420
            // px at ballSize 60) gives every heading at least that width.
            mainLayout.setPadding(0,padding,ballSize,padding);

            overNumber = itemView.findViewById(R.id.txt_over_no);
            overNumber.setMinWidth(ballSize * 7);
            overNumber.setTypeface(overTypeface);
            overNumber.setPadding(ballSize,0,ballSize,smallPadding);

            runsText = itemView.findViewById(R.id.txt_runs);
            runsText.setTypeface(runTypeface);

            ballsContainer = itemView.findViewById(R.id.layout_overs);
            // Bubbles are spaced ballSize apart horizontally and half that between wrapped rows.
            ballsContainer.setChildSpacing(ballSize);
            ballsContainer.setRowSpacing(ballSize / 2);

        }
    }
}
