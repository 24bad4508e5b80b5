/*
 * Shows one tab's list of series groups in a RecyclerView, or an alert text when the list is
 * empty. onCreateView inflates the layout and then calls loadTypefaces, computePadding and
 * bindViews in that order, because bindViews needs the activity, typefaces and padding that the
 * first two set. The list given to the constructor is kept by reference and passed to
 * SeriesAdapter, so the screen shows what that list holds when the view is built.
 */
package app.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SeriesAdapter;
import app.model.SeriesGroup;
import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.HomeActivity;

import java.util.ArrayList;

public class SeriesListFragment extends Fragment {

	private Activity activity;
	private SeriesAdapter adapter;

	private int screenHeight, screenWidth;
	private int horizontalPadding;
	private int verticalPadding;

	private boolean showDetails = false;

	private Typeface headerTypeface, bodyTypeface;

	private RecyclerView seriesList;
	private TextView emptyText;

	/**
	 * Replaced by the constructor argument, so the list this fragment reads is the caller's own
	 * list object.
	 */
	private ArrayList<SeriesGroup> seriesItems = new ArrayList<SeriesGroup>();

	private HomeActivity homeActivity;

	@SuppressLint("ValidFragment")
	public SeriesListFragment(int screenWidth, int screenHeight, HomeActivity homeActivity,
			ArrayList<SeriesGroup> seriesItems, boolean showDetails) {

		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.homeActivity = homeActivity;
		this.seriesItems = seriesItems;
		this.showDetails = showDetails;
	}

	/**
	 * Shorthand that always passes showDetails as false to the adapter.
	 */
	public static Fragment newInstance(int screenWidth, int screenHeight, HomeActivity homeActivity,
			ArrayList<SeriesGroup> seriesItems) {
		return new SeriesListFragment(screenWidth, screenHeight, homeActivity, seriesItems, false);
	}

	public static Fragment newInstance(int screenWidth, int screenHeight, HomeActivity homeActivity,
			ArrayList<SeriesGroup> seriesItems, boolean showDetails) {
		return new SeriesListFragment(screenWidth, screenHeight, homeActivity, seriesItems, showDetails);
	}

	private void bindViews(View v) {

		seriesList = v.findViewById(R.id.list_series);
		// Uses the activity set by loadTypefaces, which must run before this method.
		seriesList.setLayoutManager(new LinearLayoutManager(activity));

		adapter = new SeriesAdapter(seriesItems, activity, screenHeight, screenWidth, headerTypeface, bodyTypeface,
				showDetails);
		seriesList.setAdapter(adapter);

		emptyText = v.findViewById(R.id.txt_alert);
		emptyText.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
		emptyText.setTypeface(bodyTypeface);

		// The empty case is decided once, when the view is built; a list that is later filled does
		// not switch the views back here.
		if (seriesItems.size() > 0) {

			emptyText.setVisibility(View.GONE);
			seriesList.setVisibility(View.VISIBLE);

		} else {

			emptyText.setVisibility(View.VISIBLE);
			seriesList.setVisibility(View.GONE);
			emptyText.setText(getResources().getString(R.string.alert_no_match));
		}
	}

	private void computePadding() {

		// Horizontal padding is 3.125% of the width and vertical padding is 4.166% of the height,
		// truncated; for example 1080 by 1920 gives 33 and 79.
		horizontalPadding = (int) ((screenWidth * 3.125) / 100);
		verticalPadding = (int) ((screenHeight * 4.166) / 100);
	}

	private void loadTypefaces() {

		activity = getActivity();

		headerTypeface = AppUtils.getHeaderTypeface(activity);
		bodyTypeface = AppUtils.getBodyTypeface(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_series_tab, container, false);

		loadTypefaces();
		computePadding();
		bindViews(v);

		return v;
	}
}
