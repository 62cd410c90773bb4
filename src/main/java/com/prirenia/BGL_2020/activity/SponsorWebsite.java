/*
 * Loads the sponsor website stored in SessionPrefs into a zoomable WebView, under a header showing
 * the sponsor title at 12% of the screen height. A non-cancelable loading dialog is shown for a
 * fixed five seconds, whatever the page's progress. Links followed in the page load in the same
 * WebView.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

public class SponsorWebsite extends FragmentActivity {

    SessionPrefs prefs;
    public int screenHeight;
    public int screenWidth;

    Typeface regularFont;
    /**
     * Replaced each time showLoading runs; the delayed runnable dismisses whichever dialog is held
     * at that moment.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sponsor_website);
        initViews();
    }

    public void initViews() {

        new ThemeHelper().applyTheme(this, "#135841");

        prefs = new SessionPrefs(this);

        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rootHeader = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams params = rootHeader.getLayoutParams();
        // 12% here rather than the 10% used elsewhere, e.g. 1920 gives 230 px.
        params.height = screenHeight * 12 / 100;

        TextView tvHeader = findViewById(R.id.tv_HeaderTitle);
        tvHeader.setText(prefs.getSponsorTitle());
        tvHeader.setTypeface(regularFont);

        ImageView back = findViewById(R.id.img_HeaderBack);
        back.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        final WebView webView = findViewById(R.id.wb_load);
        webView.getSettings().setJavaScriptEnabled(false);
        // Uses a cached copy whenever one exists, whatever its age, and goes to the network only
        // when none does.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The load starts before the later settings, cache clearing and client assignment on the
        // following lines.
        webView.loadUrl(prefs.getSponsorWebsite());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        showLoading();
        // onPageFinished is empty, so the dialog's dismissal is not tied to the page finishing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

    }

    /**
     * The Handler is bound to the calling thread's looper, the UI thread when called from
     * initViews. After 5000 ms it dismisses the dialog, even if the page is still loading or has
     * already finished.
     */
    public void showLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 5000);
    }
}
