/*
 * Loads the page named by the "Web_link" intent extra into a WebView, below a "Score Card" header
 * sized from the stored screen dimensions. Layout and header setup in loadChart happen on every
 * start; the page is loaded only when a network is connected, and otherwise a toast appears. Links
 * followed in the page open in the same view through LinkWebViewClient.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Context;
import android.content.Intent;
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

public class ShowChartActivity extends FragmentActivity {

    SessionPrefs prefs;
    public int screenHeight;
    public int screenWidth;
    /**
     * Stays null when the intent carries no extras.
     */
    String webLink;

    Typeface typeface;

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            webLink = intent.getStringExtra("Web_link");
        }

        loadChart();
    }

    /**
     * Depends on the content view already set in onCreate, since it looks up header and web views.
     */
    public void loadChart() {

        new ThemeHelper().applyTheme(this, "#135841");

        prefs = new SessionPrefs(getApplicationContext());

        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rootHeader = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams params = rootHeader.getLayoutParams();
        // Header height is 10% of the stored screen height, e.g. 1920 gives 192 px.
        params.height = screenHeight * 10 / 100;

        TextView tvHeader = findViewById(R.id.tv_HeaderTitle);
        tvHeader.setText("Score Card");
        tvHeader.setTypeface(typeface);

        ImageView back = findViewById(R.id.img_HeaderBack);
        back.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        if (isNetworkAvailable()) {

            // The view is looked up as JustifiedTextView and used through the WebView API, so that
            // class must extend WebView.
            WebView aboutWeb = (JustifiedTextView) findViewById(R.id.web_content);
            aboutWeb.setWebViewClient(new LinkWebViewClient());

            WebSettings webSettings = aboutWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(true);

            aboutWeb.getSettings().setJavaScriptEnabled(true);
            // Clears the cache, including disk files, and the history before loading.
            aboutWeb.clearCache(true);
            aboutWeb.clearHistory();
            aboutWeb.loadUrl(webLink);

        } else {
            Toast.makeText(this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Loads every requested URL in the same view and returns true, so navigation never leaves the
     * activity.
     */
    private class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
