/*
 * Downloads the leaderboard and shows it as tabs, with one LeaderboardFragment per category key.
 * The download starts only when a network is available; offline, the pager is never given an
 * adapter and no message is shown. The reply must have "process_sts" equal to "yes" in any case.
 * It supplies one image and one web link, which every fragment receives, plus a
 * "leaderboard_details" object whose keys become tab titles and whose arrays become the fragments'
 * data. The raw reply is cached in SessionPrefs before parsing.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.PlayedPagerAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.LeaderboardFragment;
import com.prirenia.BGL_2020.loader.DatabaseHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardActivityNew extends AppCompatActivity {
    public int screenWidth;
    public int screenHeight;
    Typeface typeface;
    SessionPrefs prefs;
    PlayedPagerAdapter pagerAdapter;
    DatabaseHelper gameStore;
    JSONArray lastDetails;
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<JSONArray> detailsList = new ArrayList<>();
    /**
     * Taken from the top level of the reply and shared by all tabs, not set per category.
     */
    String leaderboardImage, leaderboardWebLink;
    TabLayout tabs;

    /**
     * Makes fragment i from array i, tagged "Fragment i", and gives each fragment the same image
     * and link. Its order matches titles, so the adapter pairs each title with its fragment.
     */
    private List<Fragment> createFragments(ArrayList<JSONArray> objectsToSend, String image, String link) {
        //Fragment 생성을 거친다.
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < objectsToSend.size(); i++) {
            fragments.add(LeaderboardFragment.newInstance("Fragment " + i, objectsToSend.get(i), image, link));
        }

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_new);
        setupViews();
    }
    public void setupViews (){
        ThemeHelper util = new ThemeHelper();
        util.applyTheme(this,"#135841");
        gameStore = new DatabaseHelper(this);
        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());


        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface typeface_bold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rl_HeaderBack = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams layPar = rl_HeaderBack.getLayoutParams();
        // The header is 10% of the screen height, so a height of 1920 gives 192 pixels.
        layPar.height = screenHeight * 10 / 100;

        TextView lblTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        lblTitle.setText(getResources().getText(R.string.leader_board));
        lblTitle.setTypeface(typeface);

        ImageView imgBack = (ImageView) findViewById(R.id.img_HeaderBack);
        imgBack.setPadding(3 * screenWidth / 100, 0, 0, 0);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looked up once here so the download callback can attach it to the pager.
        tabs = (TabLayout) findViewById(R.id.sliding_tabs);

        // Replaces a missing leaderboard version with an empty string, so the stored value is
        // non-null.
        if(prefs.getLeaderboardVersion() == null){
            prefs.setLeaderboardVersion("");
        }
        if(NetworkUtil.isNetworkAvailable(this)){
            fetchLeaderboard();
        }
    }
    /**
     * Shows a non-cancelable loading dialog, requests the leaderboard and builds the tabs from the
     * reply. The finally block and the error callback together close the dialog on every outcome.
     */
    public void fetchLeaderboard(){
        // The dialog sits in a final one-element array so the listener's callbacks can dismiss it.
        final ProgressDialog[] loading = new ProgressDialog[1];
        loading[0] = new ProgressDialog(this);
        loading[0].setCancelable(false);
        loading[0].getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loading[0].setMessage("Loading...");
        loading[0].show();
        JsonRequestTask task = new JsonRequestTask(this, "http://server.example/app/show_leaderboard_details.php");
        task.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String response) {
                // The response is stored before it is checked, so even a failed or malformed reply
                // replaces the cached details.
                prefs.setLeaderboardDetails(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String process_sts = jsonObject.optString("process_sts");
                    if(process_sts.equalsIgnoreCase("yes")) {
                        // getString throws if either key is missing. That throw skips the tab
                        // setup and ends in the catch below.
                        leaderboardImage = jsonObject.getString("leaderboard_image");
                        leaderboardWebLink = jsonObject.getString("leaderboard_weblink");
                        JSONObject details = jsonObject.getJSONObject("leaderboard_details");

                        // Each key becomes one tab, in the order the JSONObject iterates its keys.
                        Iterator keys = details.keys();
                        while (keys.hasNext()) {
                            String c = (String) keys.next();
                            titles.add(c);
                            lastDetails = details.getJSONArray(c);
                            detailsList.add(lastDetails);
                        }
                        List<Fragment> fragments = createFragments(detailsList, leaderboardImage, leaderboardWebLink);
                        pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, titles);
                        final ViewPager vp_pages = findViewById(R.id.viewpager);
                        vp_pages.setAdapter(pagerAdapter);
                        tabs.setupWithViewPager(vp_pages);
                        // Runs only after the tabs are attached: the value from
                        // getLeaderboardStamp is copied into the leaderboard version.
                        prefs.setLeaderboardVersion(prefs.getLeaderboardStamp());
                    }else{
                        Toast.makeText(LeaderBoardActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LeaderBoardActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();
                }finally {
                    loading[0].dismiss();
                }
            }

            @Override
            public void onError(String error) {
                loading[0].dismiss();
                Toast.makeText(LeaderBoardActivityNew.this, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        });
        task.execute();
    }
}
