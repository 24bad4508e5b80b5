/*
 * Shows a full-screen ad image in a WebView and turns a press on it into opening an external link.
 * A press queues a delayed message 1, and a page navigation within that delay posts message 2,
 * which clears it. Both the image and the link depend on the same AppPrefs flag.
 */
package com.velvirix.cricketapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.prefs.AppPrefs;

import com.velvirix.cricketapp.R;

import java.util.Random;

public class FullPageAd extends Activity implements View.OnTouchListener, Handler.Callback {

    /**
     * Built with this activity as its callback, so every queued message reaches handleMessage.
     */
    private final Handler handler = new Handler(this);

    // 1: delayed click-through after a touch; 2: page navigation cancels the pending click-through
    @Override
    public boolean handleMessage(Message msg) {
        String url = "";
        if (msg.what == 2) {
            // Clears every pending click-through, including several queued by repeated presses;
            // one already handled cannot be undone.
            handler.removeMessages(1);
            return true;
        } else if (msg.what == 1) {
            // The flag is read again here, so a change after onCreate still decides whether the
            // link opens.
            if (adChecker.isSecondPartnerAdShown()) {
                url = "https://in-app.onelink.me/HZ5q/fb19dcfc";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }
        return false;
    }


    AppPrefs adChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_page);
        adChecker = new AppPrefs(this);
        WebView webView = findViewById(R.id.layout_ad);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FullPageAd.this.handler.sendEmptyMessage(2);
                // Returning false lets the WebView load the new page itself.
                return false;
            }
        });
        webView.setOnTouchListener(this);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        String url = "";
        if (adChecker.isSecondPartnerAdShown()) {
            Random random = new Random();
            // nextInt(3) gives 0 to 2, so whichAd is 1 to 3 and a branch always matches; a draw of
            // 0 shows the first image.
            int whichAd = random.nextInt(3)+1;
            if (whichAd == 1) {
                url = "file:///android_asset/ad_pari_full_1.png";
            } else if (whichAd == 2) {
                url = "file:///android_asset/ad_pari_full_2.png";
            } else if (whichAd == 3) {
                url = "file:///android_asset/ad_pari_full_3.png";
            }
            // Without the flag nothing loads, yet presses still queue messages that then do
            // nothing.
            webView.loadUrl(url);
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullPageAd.this.finish();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each press queues one click-through. The 500 ms delay gives a link tapped inside the page
        // time to post message 2 and cancel it first.
        if (v.getId() == R.id.layout_ad && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.handler.sendEmptyMessageDelayed(1, 500);
        }
        // Returning false leaves the event to the WebView for scrolling and zoom.
        return false;
    }
}
