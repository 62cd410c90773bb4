/*
 * Shows the conditions-of-play page in a web view under the shared header. If a network connection
 * is up, the page is loaded fresh with cache and history cleared; otherwise only a no-internet
 * toast is shown. Links inside the page open in the same view through LoadInPageClient, and Back
 * closes the activity.
 */
package com.prirenia.BGL_2020.activity;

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

public class CopdActivity extends FragmentActivity {
    public int screenWidth;
    public int screenHeight;
    Typeface typeface;
    SessionPrefs prefs;

    /**
     * Reports a connection only when an active network exists and is connected. No network gives
     * null, and therefore false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
    /**
     * Back simply closes this activity; the header's back icon calls this method too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_copd);
        setupPage();
    }
    public void setupPage(){
        ThemeHelper util = new ThemeHelper();
        util.applyTheme(this,"#135841");

        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());


        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface typeface_bold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rl_HeaderBack = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams layPar = rl_HeaderBack.getLayoutParams();
        layPar.height = screenHeight * 10 / 100;

        TextView lblTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        lblTitle.setText("Conditions of Play");
        lblTitle.setTypeface(typeface);

        ImageView imgBack = (ImageView) findViewById(R.id.img_HeaderBack);
        imgBack.setPadding(3 * screenWidth / 100, 0, 0, 0);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(isNetworkAvailable()){
            // JustifiedTextView is used here through the WebView API: client, settings, cache and
            // URL loading.
            JustifiedTextView web_content = (JustifiedTextView) findViewById(R.id.web_content);
            web_content.setWebViewClient(new LoadInPageClient());
            WebSettings webSettings = web_content.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(true);
            web_content.getSettings().setJavaScriptEnabled(true);
            // Passing true also removes cached disk files, so each visit fetches the page again
            // instead of showing an old copy.
            web_content.clearCache(true);
            web_content.clearHistory();
            web_content.loadUrl("http://server.example/app/copd/copd.html");
        }else{
            Toast.makeText(this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Keeps link navigation inside this view: each requested URL is loaded into the same WebView.
     */
    private class LoadInPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true marks the load as handled here, since loadUrl above has already
            // started it.
            return true;
        }
    }
}
