/*
 * Shows the committee list as swipeable tabs, one tab per group. When online, it first downloads a
 * comma-separated list of data versions and takes the sixth field as the committee version. If
 * that version differs from the stamp recorded by the last successful download, fetchCommittee
 * downloads the details again. Otherwise, or when offline, it rebuilds the tabs from the JSON
 * cached in SessionPrefs. Every path parses the same shape: "process_sts" must be "yes" in any
 * case, and each key of "committee_details" becomes a tab title whose JSON array feeds one
 * GroupFragment.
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
import com.prirenia.BGL_2020.fragment.GroupFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitteeActivityNew extends AppCompatActivity {
    /**
     * Screen size comes from numeric strings stored in SessionPrefs and is used to size the header
     * as a percentage of the screen.
     */
    public int screenWidth;
    public int screenHeight;
    Typeface typeface;
    SessionPrefs prefs;
    PlayedPagerAdapter pagerAdapter;
    /**
     * Holds the array most recently read in a parsing loop, so after a loop it refers to the last
     * group.
     */
    JSONArray lastDetails;
    /**
     * Incremented once per group key parsed.
     */
    int committeeCount = 0;
    /**
     * titles and detailsList are filled in step, so title i always labels the fragment built from
     * array i.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<JSONArray> detailsList = new ArrayList<>();
    /**
     * Builds one GroupFragment per array, in list order and with the tag "Fragment i", so fragment
     * positions line up with the titles list passed to the pager adapter.
     */
    private List<Fragment> createFragments(ArrayList<JSONArray> objectsToSend) {
        //Fragment 생성을 거친다.
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < objectsToSend.size(); i++) {
            fragments.add(GroupFragment.newInstance("Fragment " + i, objectsToSend.get(i)));
        }

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_new);
        setupViews();
    }
    /**
     * Sets up the header and then picks the data source. Only the online branch can trigger a new
     * download; the offline branch reads the cache alone.
     */
    public void setupViews (){
        ThemeHelper util = new ThemeHelper();
        util.applyTheme(this,"#135841");

        prefs = new SessionPrefs(getApplicationContext());
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain
        // integer.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());


        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface typeface_bold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rl_HeaderBack = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams layPar = rl_HeaderBack.getLayoutParams();
        // The header takes 10% of the screen height, using integer arithmetic: a height of 1920
        // gives 192 pixels.
        layPar.height = screenHeight * 10 / 100;

        TextView lblTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        lblTitle.setText("Committee");
        lblTitle.setTypeface(typeface);

        ImageView imgBack = (ImageView) findViewById(R.id.img_HeaderBack);
        // The left padding is 3% of the width: with a width of 1080, 3 * 1080 / 100 = 32 pixels.
        imgBack.setPadding(3 * screenWidth / 100, 0, 0, 0);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Stores an empty string in place of a missing data version, so the stored value is never
        // null from here on.
        if(prefs.getDataVersion() == null){
            prefs.setDataVersion("");
        }
        if(NetworkUtil.isNetworkAvailable(this)){
            // The reply reaches the listener below only after execute() is called.
            JsonRequestTask task = new JsonRequestTask(this, "http://server.example/app/sql_data_version_update.php");
            task.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String result) {
                    // For example, the reply "1,2,3,4,5,9" splits into six fields and versions[5]
                    // is "9". A reply with fewer than six fields throws
                    // ArrayIndexOutOfBoundsException here, outside the try block.
                    String[] versions = result.split(",");
                    String veCom = versions[5];
                    prefs.setDataVersion(veCom);
                    // The committee stamp is written only by a successful fetchCommittee, so a
                    // mismatch means the cached details are older than the server version.
                    if(!prefs.getDataVersion().equals(prefs.getCommitteeStamp())){
                        // The stale cache is blanked first. If the download then fails, a later
                        // offline visit parses "" and ends in the JSONException toast rather than
                        // showing outdated groups.
                        prefs.setCommitteeDetails("");
                        fetchCommittee();
                    }else{
                        try {
                            // The cache holds the raw response saved by fetchCommittee, so it is
                            // parsed exactly like a fresh reply.
                            JSONObject jsonObject = new JSONObject(prefs.getCommitteeDetails());
                            String process_sts = jsonObject.optString("process_sts");
                            if(process_sts.equalsIgnoreCase("yes")) {

                                JSONObject details = jsonObject.getJSONObject("committee_details");

                                // Tabs follow the iteration order of the JSONObject keys. A key
                                // whose value is not an array makes getJSONArray throw, which
                                // lands in the catch below.
                                Iterator keys = details.keys();
                                while (keys.hasNext()) {
                                    committeeCount ++;
                                    String c = (String) keys.next();
                                    titles.add(c);
                                    lastDetails = details.getJSONArray(c);
                                    detailsList.add(lastDetails);
                                }

                                List<Fragment> fragments = createFragments(detailsList);

                                pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, titles);

                                final ViewPager vp_pages = findViewById(R.id.viewpager);
                                vp_pages.setAdapter(pagerAdapter);

                                final TabLayout tab_titles = findViewById(R.id.sliding_tabs);
                                tab_titles.setupWithViewPager(vp_pages);
                            }else{
                                Toast.makeText(CommitteeActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CommitteeActivityNew.this, "There is no committee result", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(CommitteeActivityNew.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                }
            });
            task.execute();
        }else{
            // Offline, the cached details are used whatever their version. An empty cache fails to
            // parse and shows the "no committee result" toast.
            try {
                JSONObject jsonObject = new JSONObject(prefs.getCommitteeDetails());
                String process_sts = jsonObject.optString("process_sts");
                if(process_sts.equalsIgnoreCase("yes")) {

                    JSONObject details = jsonObject.getJSONObject("committee_details");

                    Iterator keys = details.keys();
                    while (keys.hasNext()) {
                        committeeCount ++;
                        String c = (String) keys.next();
                        titles.add(c);
                        lastDetails = details.getJSONArray(c);
                        detailsList.add(lastDetails);
                    }

                    List<Fragment> fragments = createFragments(detailsList);

                    pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, titles);

                    final ViewPager vp_pages = findViewById(R.id.viewpager);
                    vp_pages.setAdapter(pagerAdapter);

                    final TabLayout tab_titles = findViewById(R.id.sliding_tabs);
                    tab_titles.setupWithViewPager(vp_pages);
                }else{
                    Toast.makeText(this, "There is no result", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "There is no committee result", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Downloads the committee details behind a non-cancelable progress dialog, caches the raw
     * response and builds the tabs from it. The dialog is dismissed on every success, failure and
     * error path.
     */
    public void fetchCommittee(){
        // The dialog sits in a final one-element array so the anonymous listener's callbacks can
        // reach it and dismiss it.
        final ProgressDialog[] loading = new ProgressDialog[1];
        loading[0] = new ProgressDialog(this);
        loading[0].setCancelable(false);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        loading[0].getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loading[0].setMessage("Loading...");
        loading[0].show();
        JsonRequestTask task = new JsonRequestTask(this, "http://server.example/app/show_committee_details.php");
        task.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String response) {
                // The response is cached before it is checked, so a "no" reply or a malformed one
                // also replaces the stored details.
                prefs.setCommitteeDetails(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String process_sts = jsonObject.optString("process_sts");
                    if(process_sts.equalsIgnoreCase("yes")) {

                        JSONObject details = jsonObject.getJSONObject("committee_details");

                        Iterator keys = details.keys();
                        while (keys.hasNext()) {
                            committeeCount ++;
                            String c = (String) keys.next();
                            titles.add(c);
                            lastDetails = details.getJSONArray(c);
                            detailsList.add(lastDetails);
                        }

                        List<Fragment> fragments = createFragments(detailsList);

                        pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, titles);

                        final ViewPager vp_pages = findViewById(R.id.viewpager);
                        vp_pages.setAdapter(pagerAdapter);

                        final TabLayout tab_titles = findViewById(R.id.sliding_tabs);
                        tab_titles.setupWithViewPager(vp_pages);
                        // The stamp is recorded only after the tabs are built. A later online
                        // visit with the same data version therefore reuses this cached response
                        // instead of downloading again.
                        prefs.setCommitteeStamp(prefs.getDataVersion());
                        loading[0].dismiss();
                    }else{
                        loading[0].dismiss();
                        Toast.makeText(CommitteeActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading[0].dismiss();
                    Toast.makeText(CommitteeActivityNew.this, "There is no committee result", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                // A transport failure keeps whatever the cache and stamp held before, apart from
                // any blanking already done in setupViews.
                loading[0].dismiss();
                Toast.makeText(CommitteeActivityNew.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
            }
        });
        task.execute();
    }
}
