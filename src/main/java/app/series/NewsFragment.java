/*
 * Loads a news list from the cricket API once, when the view is created, and shows it in a
 * vertical RecyclerView. onCreateView runs initServices, computeSizes, bindViews and loadNews in
 * that order, since each step reads fields set by the one before. NewsLoadTask fetches off the UI
 * thread, then its onPostExecute parses the items into TimedRecord objects and binds a fresh
 * adapter. Failures, an empty list and having no network all end in showError.
 */
package app.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NewsAdapter;
import app.api.CricketApi;
import app.model.TimedRecord;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.BannerAdController;
import com.velvirix.cricketapp.activity.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private int
            screenHeight,
            screenWidth;

    private Activity
            activity;

    private HomeActivity
            homeActivity;

    private Resources
            resources;

    private CricketApi
            apiClient;

    private Typeface
            regularFont,
            boldFont;

    private View
            adView;

    private BannerAdController
            adController;

    /**
     * Cleared and refilled from each response; the adapter built in onPostExecute is given this
     * same list.
     */
    private ArrayList<TimedRecord>
            newsItems = new ArrayList<>();

    @SuppressLint("ValidFragment")
    public NewsFragment(
            int width,
            int height,
            HomeActivity homeActivity) {
        this.screenHeight = height;
        this.screenWidth = width;
        this.homeActivity = homeActivity;
    }

    public static Fragment newInstance(
            int width,
            int height,
            HomeActivity homeActivity) {
        return new NewsFragment(width,height,homeActivity);
    }

    private TextView
            headerText,
            alertText;

    private ProgressBar
            progressBar;

    private RecyclerView
            newsList;

    private int
            sidePadding,
            progressSize,
            headerPadding;

    /**
     * Reads the fonts, activity and computed sizes, so initServices and computeSizes must have run
     * first.
     */
    private void bindViews(View v) {

        headerText = v.findViewById(R.id.txt_header);
        headerText.setTypeface(boldFont);
        headerText.setPadding(sidePadding,headerPadding,sidePadding,headerPadding);

        newsList = v.findViewById(R.id.list_news);
        newsList.setLayoutManager(new LinearLayoutManager(activity));

        progressBar = v.findViewById(R.id.progress_loading);
        progressBar.getLayoutParams().height = progressSize;
        progressBar.getLayoutParams().width = progressSize;

        alertText = v.findViewById(R.id.txt_alert);
        alertText.setPadding(sidePadding,0,sidePadding,0);
        alertText.setTypeface(boldFont);
        alertText.setVisibility(View.GONE);

        adView = v.findViewById(R.id.layout_ad);
        adController = new BannerAdController(activity,resources,adView);
    }

    /**
     * Unlike the home screen's version, this always replaces the list with the message, whatever
     * was shown before.
     */
    private void showError(String error) {

        try {

            progressBar.setVisibility(View.GONE);

            alertText.setText(error);
            alertText.setVisibility(View.VISIBLE);

            newsList.setVisibility(View.GONE);

        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sizes are percentages truncated to int; at 1080 x 1920 the header padding is 39, side
     * padding 33 and progress size 168.
     */
    private void computeSizes() {
        headerPadding = (int)(screenHeight * 2.083/100);
        sidePadding = (int)(screenWidth * 3.125/100);
        progressSize = (int)(screenWidth * 15.625/100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_news,container,false);

        // The order matters: services give activity and fonts, sizes feed bindViews, and loadNews
        // needs the bound views.
        initServices();
        computeSizes();
        bindViews(v);
        loadNews();

        return v;
    }

    private void initServices() {

        activity = getActivity();
        resources = activity.getResources();
        regularFont = AppUtils.getBodyTypeface(activity);
        boldFont = AppUtils.getHeaderTypeface(activity);

        apiClient = new CricketApi(activity);
    }

    private NewsAdapter
            newsAdapter;

    /**
     * Starts in the loading state and fetches once; with no network the no-network message
     * replaces the list at once.
     */
    private void loadNews() {

        newsItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        alertText.setVisibility(View.GONE);
        newsList.setVisibility(View.GONE);

        if(!AppUtils.isNetworkAvailable(activity))
            showError(resources.getString(R.string.alert_no_network));
        else
            new  NewsLoadTask().execute();
    }

    @Override
    public void onDestroyView() {
        if(adController != null)
            adController.destroyAd();
        super.onDestroyView();
    }

    private class NewsLoadTask extends AsyncTask<Object,Object,JSONObject> {

        @Override
        protected JSONObject doInBackground(Object... objects) {

            // The only work off the UI thread; all parsing happens in onPostExecute.
            return apiClient.getNews();
        }

        /**
         * On success, builds one record per item and shows the list, or the no-data message if
         * there are none; otherwise it shows the response's message. Any exception while parsing
         * shows the generic error.
         */
        @Override
        protected void onPostExecute(JSONObject object) {

            try {

                if(object.getBoolean("is_success")) {

                    JSONArray newsArray = object.getJSONObject("results").getJSONArray("news_list");
                    newsItems.clear();

                    for(int i=0;i<newsArray.length();i++) {

                        JSONObject newsItem = newsArray.getJSONObject(i);

                        TimedRecord record = new TimedRecord();
                        record.setNewsId((newsItem.has("id")) ? newsItem.getString("id") : "");
                        record.setHeadline((newsItem.has("headline")) ? newsItem.getString("headline") : "");
                        record.setDescription((newsItem.has("summary")) ? newsItem.getString("summary") : "");
                        // A missing timestamp becomes an empty string, which Long.parseLong
                        // rejects, so the whole response falls to the generic error.
                        record.setTimestamp(Long.parseLong((newsItem.has("timestamp")) ? newsItem.getString("timestamp") : ""));

                        // The image field holds only a file name, joined to a fixed base path.
                        // Without it the image URL stays empty.
                        String image = "";
                        if(newsItem.has("image"))
                            image = "http://img.cricketcb.com/i/news/fw/" + newsItem.getString("image");
                        record.setImageUrl(image);

                        newsItems.add(record);
                    }

                    // A new adapter is built on each load rather than reusing one, so it always
                    // sees the current list.
                    newsAdapter = new NewsAdapter(
                            newsItems,
                            activity,
                            resources,
                            screenHeight,
                            screenWidth,
                            regularFont,
                            boldFont
                    );

                    newsList.setAdapter(newsAdapter);

                    // An empty news_list is treated as an error state rather than an empty visible
                    // list.
                    if(newsItems.size() == 0)
                        showError(resources.getString(R.string.alert_no_data));

                    else {
                        progressBar.setVisibility(View.GONE);
                        alertText.setVisibility(View.GONE);
                        newsList.setVisibility(View.VISIBLE);
                    }

                } else showError(object.getString("message"));
            }

            catch (Exception e) {
                showError(resources.getString(R.string.alert_something_wrong));
            }
        }
    }
}
