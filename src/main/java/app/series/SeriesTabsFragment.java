/*
 * Loads live series and match data each time the view is created and splits the series into four
 * tabs, shown by a ViewPager with a TabLayout. onCreateView calls initHelpers, computeSizes,
 * bindViews and loadSeries in that order, and loadSeries shows the progress frame and then, if a
 * network is available, starts LoadSeriesTask. The task fetches a JSON response in the background,
 * attaches each match to the series whose id it carries, puts each series into one of four lists
 * by its category, and then builds SeriesPagerAdapter over those lists and replaces the tab views.
 * A failure or an unsuccessful response ends in showError, which hides the tabs and shows a
 * message.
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.CricketApi;
import app.model.SeriesGroup;
import app.model.SquadInfo;
import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.BannerAdController;
import com.velvirix.cricketapp.activity.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesTabsFragment extends Fragment {

	private Activity activity;
	private Resources resources;

	private int screenHeight, screenWidth;

	private CricketApi seriesApi;
	private Typeface typeface;

	/**
	 * These four lists belong to this fragment and are passed by reference to each tab's
	 * SeriesListFragment, so the task must refill them before the pager adapter is created.
	 */
	private ArrayList<SeriesGroup> internationalSeries = new ArrayList<SeriesGroup>(),
			domesticSeries = new ArrayList<SeriesGroup>(), t20Series = new ArrayList<SeriesGroup>(),
			womenSeries = new ArrayList<SeriesGroup>();

	private View adView;
	private BannerAdController adManager;

	private TextView headerText, alertText;
	private ProgressBar progressBar;
	private FrameLayout progressFrame;

	private HomeActivity homeActivity;
	private SeriesPagerAdapter pagerAdapter;

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private int indicatorHeight;
	private int tabLayoutHeight;
	private int verticalSpacing;
	private int tabPadding;
	private int headerPadding;
	private int progressSize;

	@SuppressLint("ValidFragment")
	public SeriesTabsFragment(int screenWidth, int screenHeight, HomeActivity homeActivity) {

		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;

		this.homeActivity = homeActivity;
	}

	public static Fragment newInstance(int screenWidth, int screenHeight, HomeActivity homeActivity) {
		return new SeriesTabsFragment(screenWidth, screenHeight, homeActivity);
	}

	/**
	 * Fetches the data on a background thread and parses it and updates the views in
	 * onPostExecute, on the UI thread.
	 */
	private class LoadSeriesTask extends AsyncTask<Object, Object, JSONObject> {

		/**
		 * Holds the matches not yet assigned to a series; matches that are assigned are removed
		 * from it as each series is built.
		 */
		ArrayList<JSONObject> matches = new ArrayList<>();

		@Override
		protected JSONObject doInBackground(Object... params) {
			return seriesApi.getLive();
		}

		@Override
		protected void onPostExecute(JSONObject response) {

			try {

				// A null response makes this throw, and the outer catch then shows the generic
				// error message.
				if (response.getBoolean("is_success")) {

					JSONArray seriesArray = response.getJSONObject("results").getJSONArray("series");

					// A missing or malformed matches array only leaves the list empty, so the
					// series are still built, each with no matches.
					try {

						matches.clear();

						JSONArray matchesArray = response.getJSONObject("results").getJSONArray("matches");

						for (int i = 0; i < matchesArray.length(); i++) {

							JSONObject matchObject = matchesArray.getJSONObject(i);

							matches.add(matchObject);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Cleared so that a second load does not append to the groups of the first.
					internationalSeries.clear();
					domesticSeries.clear();
					t20Series.clear();
					womenSeries.clear();

					for (int i = 0; i < seriesArray.length(); i++) {

						JSONObject seriesObject = seriesArray.getJSONObject(i);

						SeriesGroup seriesGroup = new SeriesGroup();

						// The series id is stored with setId and is what each match's seriesid
						// is compared against.
						seriesGroup.setId(seriesObject.has("id") ? seriesObject.getString("id") : "");
						seriesGroup.setLabel(seriesObject.has("name") ? seriesObject.getString("name") : "");

						ArrayList<SquadInfo> listSeriesItems = new ArrayList<SquadInfo>();

						int j = 0;

						String monthYear = "";
						String matchId = "0";

						// Matches of this series are taken out of the pending list; consecutive duplicates are skipped
						while (j < matches.size()) {

							JSONObject pendingMatch = matches.get(j);

							if ((pendingMatch.has("seriesid") ? pendingMatch.getString("seriesid") : "").equals(seriesGroup.getId())) {

								if (!matchId.equals(matches.get(j).has("matchid") ? matches.get(j).getString("matchid") : "")) {

									JSONObject matchObject = matches.get(j);

									// The month and year label comes from the first match added to
									// the series; any comma in it is replaced by a space.
									if (listSeriesItems.size() == 0) {

										monthYear = matchObject.has("mnth_yr") ? matchObject.getString("mnth_yr")
												: "";

										monthYear = monthYear.replace(",", " ");
									}

									SquadInfo squadInfo = new SquadInfo(
											matchObject.has("matchid") ? matchObject.getString("matchid") : "",
											matchObject.has("seriesid") ? matchObject.getString("seriesid") : "",
											matchObject.has("desc") ? matchObject.getString("desc") : "",
											matchObject.has("vnu") ? matchObject.getString("vnu") : "",
											matchObject.has("result") ? matchObject.getString("result") : "",
											matchObject.has("dt") ? matchObject.getString("dt") : "",
											matchObject.has("strttm") ? matchObject.getString("strttm") : "");

									listSeriesItems.add(squadInfo);

									matchId = matchObject.has("matchid") ? matchObject.getString("matchid") : "";
								}

								matches.remove(j);

								j--;
							}

							j++;
						}

						seriesGroup.setItems(listSeriesItems);

						// A missing srs_category array throws and stops the whole parse, which
						// then shows the generic error.
						JSONArray categoryArray = seriesObject.getJSONArray("srs_category");

						// A series is expanded unless the previous one in the same tab has the same month/year
						if (categoryArray.toString().contains("0")) {

							// The new group is compared with the last group already in the same
							// tab, whose label was set before it was added. Two consecutive
							// international series with equal labels give the first one expanded
							// and the second one collapsed.
							boolean sameMonthYear = (internationalSeries.size() > 0
									&& internationalSeries.get(internationalSeries.size() - 1).getMonthYear()
											.equals(monthYear));

							seriesGroup.setExpanded(sameMonthYear ? false : true);

							seriesGroup.setMonthYear(monthYear);

							internationalSeries.add(seriesGroup);

						} else if (categoryArray.toString().contains("1")) {

							boolean sameMonthYear = (domesticSeries.size() > 0
									&& domesticSeries.get(domesticSeries.size() - 1).getMonthYear().equals(monthYear));

							seriesGroup.setExpanded(sameMonthYear ? false : true);

							seriesGroup.setMonthYear(monthYear);

							domesticSeries.add(seriesGroup);

						} else if (categoryArray.toString().contains("2")) {

							boolean sameMonthYear = (t20Series.size() > 0
									&& t20Series.get(t20Series.size() - 1).getMonthYear().equals(monthYear));

							seriesGroup.setExpanded(sameMonthYear ? false : true);

							seriesGroup.setMonthYear(monthYear);

							t20Series.add(seriesGroup);

						} else {

							boolean sameMonthYear = (womenSeries.size() > 0
									&& womenSeries.get(womenSeries.size() - 1).getMonthYear().equals(monthYear));

							seriesGroup.setExpanded(sameMonthYear ? false : true);

							seriesGroup.setMonthYear(monthYear);

							womenSeries.add(seriesGroup);
						}
					}

					// A new adapter is made on each load, so the child fragments are built from
					// the freshly filled lists.
					pagerAdapter = new SeriesPagerAdapter(getChildFragmentManager());

					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(0);
					pagerAdapter.notifyDataSetChanged();

					// This creates the four tabs from the adapter with titles such as "Page 0", so
					// it must come before addTab, which looks each tab up by position and replaces
					// its view.
					tabLayout.setupWithViewPager(viewPager);

					addTab(0, resources.getString(R.string.tab_international));
					addTab(1, resources.getString(R.string.tab_domestic));
					addTab(2, resources.getString(R.string.tab_t20));
					addTab(3, resources.getString(R.string.tab_women));

					progressBar.setVisibility(View.GONE);
					alertText.setVisibility(View.GONE);
					progressFrame.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					tabLayout.setVisibility(View.VISIBLE);
				} else {
					showError(response.getString("message"));
				}
			} catch (Exception e) {
				showError(resources.getString(R.string.alert_something_wrong));
			}
		}
	}

	/**
	 * Swaps the default view of an existing tab for the inflated custom_tab layout, with text
	 * padded vertically by spacing plus indicator height.
	 */
	private void addTab(final int position, String tabText) {

		View view = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);

		TextView txtHeader = view.findViewById(R.id.txt_header);
		txtHeader.setText(tabText);
		txtHeader.setTypeface(typeface);
		txtHeader.setPadding(tabPadding, verticalSpacing + indicatorHeight, tabPadding,
				verticalSpacing + indicatorHeight);

		tabLayout.getTabAt(position).setCustomView(view);

		// Because this listener handles taps on the custom view, the tab is selected by hand after
		// offering an interstitial ad; any exception from the ad call is ignored so that the tab
		// still changes.
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					if (HomeActivity.getInstance() != null) {
						HomeActivity.getInstance().maybeShowInterstitial();
					}

				} catch (Exception e) {
				}

				tabLayout.getTabAt(position).select();
			}
		});
	}

	public class SeriesPagerAdapter extends FragmentPagerAdapter {

		public SeriesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Page " + position;
		}

		@Override
		public int getCount() {
			// Fixed at four pages, matching the four series lists and the four addTab calls.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {

			if (position == 0) {
				return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, internationalSeries);

			} else if (position == 1) {
				return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, domesticSeries);

			} else if (position == 2) {
				return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, t20Series);

			} else if (position == 3) {
				return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, womenSeries);
			}

			// Reached only for positions outside 0 to 3, which getCount never asks for.
			return SeriesListFragment.newInstance(screenWidth, screenHeight, homeActivity, internationalSeries);
		}
	}

	private void bindViews(View view) {

		headerText = view.findViewById(R.id.txt_header);
		headerText.setTypeface(typeface);
		headerText.setPadding(headerPadding, verticalSpacing, headerPadding, verticalSpacing);

		tabLayout = view.findViewById(R.id.tabs_series);
		// The tab indicator is half the computed indicator height.
		tabLayout.setSelectedTabIndicatorHeight(indicatorHeight / 2);

		ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
		// The tab strip height is three times the spacing plus indicator height, plus
		// tabLayoutHeight; with a 1920 height this is (39+7)*2+39+7+20, which equals 158.
		params.height = (verticalSpacing + indicatorHeight) * 2 + verticalSpacing + indicatorHeight
				+ tabLayoutHeight;

		viewPager = view.findViewById(R.id.viewPager);

		progressFrame = view.findViewById(R.id.frame_progress);

		progressBar = view.findViewById(R.id.progress_loading);
		progressBar.getLayoutParams().height = progressSize;
		progressBar.getLayoutParams().width = progressSize;

		alertText = view.findViewById(R.id.txt_alert);
		alertText.setPadding(headerPadding, 0, headerPadding, 0);
		alertText.setTypeface(typeface);
		alertText.setVisibility(View.GONE);

		adView = view.findViewById(R.id.layout_ad);
		// Needs the activity and resources set by initHelpers, which runs earlier.
		adManager = new BannerAdController(activity, resources, adView);
	}

	/**
	 * Leaves the progress frame visible but hides the spinner inside it, so the frame shows only
	 * the message; any exception is printed and ignored.
	 */
	private void showError(String message) {

		try {
			progressBar.setVisibility(View.GONE);
			alertText.setText(message);
			alertText.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
			progressFrame.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void computeSizes() {

		// Sizes are fixed percentages of the screen, truncated to int; for example a height of
		// 1920 gives an indicator height of 7, a tabLayoutHeight of 20 and a spacing of 39, and a
		// width of 1080 gives a tab padding of 16, a header padding of 33 and a progress size of
		// 168.
		indicatorHeight = (int) ((screenHeight * 0.416) / 100);
		tabLayoutHeight = (int) ((screenHeight * 1.042) / 100);
		verticalSpacing = (int) ((screenHeight * 2.083) / 100);

		tabPadding = (int) ((screenWidth * 1.563) / 100);
		headerPadding = (int) ((screenWidth * 3.125) / 100);
		progressSize = (int) ((screenWidth * 15.625) / 100);
	}

	private void initHelpers() {

		activity = getActivity();

		resources = activity.getResources();
		seriesApi = new CricketApi(activity);

		AppUtils.getHeaderTypeface(activity);
		// The header typeface call's result is discarded; only the body typeface is kept and used
		// for both the header and the tabs.
		typeface = AppUtils.getBodyTypeface(activity);
	}

	private void loadSeries() {

		progressBar.setVisibility(View.VISIBLE);
		alertText.setVisibility(View.GONE);
		progressFrame.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);

		// With no network the task is never started, so the error shows at once.
		if (!AppUtils.isNetworkAvailable(activity)) {

			showError(resources.getString(R.string.alert_no_network));

		} else {

			new LoadSeriesTask().execute();
		}
	}

	@Override
	public void onDestroyView() {
		// The null check covers a view destroyed before bindViews created the ad controller.
		if (adManager != null) {
			adManager.destroyAd();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_series, container, false);

		initHelpers();
		computeSizes();
		bindViews(v);
		loadSeries();

		return v;
	}
}
