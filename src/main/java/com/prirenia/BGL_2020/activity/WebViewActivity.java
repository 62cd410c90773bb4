/*
 * Shows a remote page inside the app. onCreate removes the title bar, sets the layout and calls
 * setupViews. setupViews reads the stored screen size to size the header, then loads
 * CommonUtils.webPageUrl only when a network connection is active, and otherwise shows a toast.
 * LinkHandler keeps links the user follows loading in the same view. A back press and the header
 * back icon both finish the activity.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JustifiedTextView;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

/**
 * Screen that shows the page at CommonUtils.webPageUrl inside the app, with a header bar sized from
 * the screen dimensions stored in the session.
 */
public class WebViewActivity extends FragmentActivity {
    /**
     * Screen dimensions parsed from the strings SessionPrefs holds; setupViews uses both as the
     * base for percentage sizes.
     */
    public int screenHeight, screenWidth;
    Typeface typeface;
    SessionPrefs session;

    /**
     * True only when an active network exists and reports connected; no active network (null)
     * gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_copd);
        setupViews();
    }

    public void setupViews() {
        new ThemeHelper().applyTheme(this, "#135841");

        session = new SessionPrefs(getApplicationContext());
        // Integer.parseInt throws NumberFormatException if the stored value is missing or not a
        // number, and that would fail onCreate.
        screenHeight = Integer.parseInt(session.getScreenHeight());
        screenWidth = Integer.parseInt(session.getScreenWidth());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        //header layout
        LinearLayout rootHeader = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams layoutParams = rootHeader.getLayoutParams();
        // The header gets 10% of the screen height, e.g. a height of 1920 gives 192; integer
        // division drops any fraction.
        layoutParams.height = (screenHeight * 10) / 100;

        TextView headerTitle = findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText(CommonUtils.webPageTitle);
        headerTitle.setTypeface(typeface);

        ImageView headerBack = findViewById(R.id.img_HeaderBack);
        // Left padding is 3% of the width: a width of 1080 gives 3240 / 100 = 32, truncated.
        headerBack.setPadding((3 * screenWidth) / 100, 0, 0, 0);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (isOnline()) {
            JustifiedTextView webContent = findViewById(R.id.web_content);
            webContent.setWebViewClient(new LinkHandler());
            WebSettings webSettings = webContent.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(true);
            webContent.getSettings().setJavaScriptEnabled(true);
            // Clearing the cache before loading makes each opening fetch the page from the network
            // rather than from cached copies.
            webContent.clearCache(true);
            webContent.clearHistory();
            webContent.loadUrl(CommonUtils.webPageUrl);
        } else {
            Toast.makeText(this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }

    private class LinkHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Loading the url here and returning true keeps every followed link inside this view
            // instead of letting the system choose a handler.
            webview.loadUrl(url);
            return true;
        }
    }
}
