/*
 * Shows a banner ad and loads one given URL in a WebView with JavaScript enabled. onCreateView
 * sets the activity and resources first, because bindViews passes them to BannerAdController, and
 * only then configures the WebView and loads the page. The ad is destroyed when the view is
 * destroyed.
 */
package app.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.activity.BannerAdController;
import com.velvirix.cricketapp.activity.HomeActivity;

public class WebPageFragment extends Fragment {

	private Activity activity;
	private Resources resources;
	
	private String url;
	
	private View adView;
	private BannerAdController adManager;

	private WebView webView;

	private HomeActivity homeActivity;

	@SuppressLint("ValidFragment")
	public WebPageFragment(int screenWidth, int screenHeight, HomeActivity homeActivity, String url) {
		// Only the activity reference and the URL are kept.
		this.homeActivity = homeActivity;
		this.url = url;
	}

	public static Fragment newInstance(int screenWidth, int screenHeight, HomeActivity homeActivity, String url) {
		return new WebPageFragment(screenWidth, screenHeight, homeActivity, url);
	}

	private void initHook() {
	}

	private void bindViews(View v) {

		webView = v.findViewById(R.id.web_view);
		
		adView = v.findViewById(R.id.layout_ad);
		adManager = new BannerAdController(activity, resources, adView);
	}

	private void initResources() {

		activity = getActivity();
		resources = activity.getResources();
	}

	private void configureWebView() {

		webView.setVisibility(View.VISIBLE);
		
		// A WebViewClient is set so that pages and the links followed from them load inside this
		// view rather than being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport together with overview mode fits the page's width to the screen; pinch
		// zoom stays on while the on-screen zoom buttons are hidden.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.loadUrl(url);
	}

	@Override
	public void onDestroyView() {
		// The ad is released before super.onDestroyView, and the check covers a view that never
		// reached bindViews.
		if (adManager != null) {
			adManager.destroyAd();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_web, container, false);

		initResources();
		initHook();
		
		bindViews(v);
		
		configureWebView();
		
		return v;
	}
}
