/*
 * Shows the signed-in member's play-along page in a WebView under a themed header. onCreate
 * removes the title bar before inflating the layout, then calls loadPlayAlongPage. That method
 * applies the theme, sizes the header from screen dimensions stored in SessionPrefs, and builds
 * the page URL from the member id. When no connected network is reported, it shows a toast instead
 * of loading. Links opened within the page stay in the same view through PlayAlongWebClient.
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

public class PlayAlongActivity extends FragmentActivity {

    SessionPrefs session;
    public int screenHeight, screenWidth;
    Typeface typeface;

    /**
     * A null active network, or one that is not yet connected, both count as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_copd);
        loadPlayAlongPage();
    }

    public void loadPlayAlongPage() {
        ThemeHelper themeHelper = new ThemeHelper();
        themeHelper.applyTheme(this, "#135841");

        session = new SessionPrefs(getApplicationContext());
        // The stored dimensions must parse as integers. The header is set to 10% of the height, so
        // 1920 gives 192 px.
        screenHeight = Integer.parseInt(session.getScreenHeight());
        screenWidth = Integer.parseInt(session.getScreenWidth());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rootHeader);
        final ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = (screenHeight * 10) / 100;

        final TextView textViewHeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        textViewHeaderTitle.setText("Play Along");
        textViewHeaderTitle.setTypeface(typeface);
        ImageView imgHeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
        imgHeaderBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through onBackPressed, which is overridden above to finish
                // the activity.
                onBackPressed();
            }
        });

        if (isNetworkAvailable()) {
            // The member id is appended to the query as stored. For example, an id of 42 ends the
            // URL with "?member_id=42".
            final String url = "http://league-server.example/BGL2020/scorecard/play_along.php?member_id=" + session.getMemberId();
            // The cast requires web_content to be a JustifiedTextView, which is usable as a
            // WebView here.
            WebView webView = (JustifiedTextView) findViewById(R.id.web_content);
            webView.setWebViewClient(new PlayAlongWebClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // No cache or history clearing happens before this load, so the WebView's normal
            // caching applies.
            webView.loadUrl(url);

        } else {

            Toast.makeText(this, CommonUtils.noInternetMessage,
                    Toast.LENGTH_LONG).show();
        }

    }

    private class PlayAlongWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading in place keeps followed links inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

}
