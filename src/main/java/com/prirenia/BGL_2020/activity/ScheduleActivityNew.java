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
import com.prirenia.BGL_2020.fragment.ScheduleFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivityNew extends AppCompatActivity {

    PlayedPagerAdapter pagerAdapter;
    SessionPrefs prefs;
    Typeface regularFont;
    public int screenHeight;
    public int screenWidth;
    JSONArray currentArray;
    int entryCount = 0;
    ArrayList<String> titles = new ArrayList<>();
    /**
     * Holds one JSON array per schedule group, in the same order as titles, so page i and its tab
     * title stay paired; both lists only ever grow.
     */
    ArrayList<JSONArray> groupArrays = new ArrayList<>();

    /**
     * Builds one ScheduleFragment per group array, in list order; an empty list gives no pages.
     */
    private List<Fragment> createFragments(ArrayList<JSONArray> array) {
        List<Fragment> fList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            fList.add(ScheduleFragment.newInstance("Fragment " + i, array.get(i)));
        }

        return fList;
    }

    public void initViews() {

		ThemeHelper themeHelper = new ThemeHelper();
		themeHelper.applyTheme(this, "#135841");
        prefs = new SessionPrefs(getApplicationContext());
        // Screen size comes from prefs as strings; a missing or non-numeric value makes parseInt
        // throw here, before any view is set up.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout headerLayout = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        // Header is 10% of the stored screen height, e.g. 1920 gives 192 px; integer division
        // truncates.
        headerParams.height = (screenHeight * 10) / 100;

        TextView headerTitle = findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText(getResources().getText(R.string.schedule));
        headerTitle.setTypeface(regularFont);

        final ImageView headerBack = findViewById(R.id.img_HeaderBack);
        headerBack.setPadding(screenWidth * 3 / 100, 0, 0, 0);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Replaces a null stored schedule with an empty string so later reads of it never see
        // null.
        if (prefs.getScheduleData() == null) {
            prefs.setScheduleData("");
        }
        // Without a network nothing is fetched, the pager stays without an adapter, and no
        // empty-state view is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadSchedule();
        }
    }

    public void loadSchedule() {
        // Not cancelable, so the screen stays blocked until onSuccess or onError dismisses it.
        final ProgressDialog loadingprogress = new ProgressDialog(ScheduleActivityNew.this);
        loadingprogress.setCancelable(false);
        loadingprogress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingprogress.setMessage("Loading...");
        loadingprogress.show();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("showall", "YES"));
        JsonRequestTask detailsFetchTask = new JsonRequestTask(ScheduleActivityNew.this,
                "http://golf-league.example/app/show_schedule_and_results_details_new_final.php", params);
        detailsFetchTask.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String response) {
                // The raw response is stored before parsing, so it is kept even when the JSON
                // turns out to be invalid or process_sts is not "yes".
                prefs.saveScheduleResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String process_sts = jsonObject.optString("process_sts");
                    String process_msg = jsonObject.optString("process_msg");
                    // optString gives "" for a missing flag, so anything other than "yes" (in any
                    // case) skips building pages and falls through to the empty state.
                    if (process_sts.equalsIgnoreCase("yes")) {
                        JSONObject schedule_details_JSONObject = jsonObject.getJSONObject("schedule_and_results_details");
                        Iterator<String> iterator = schedule_details_JSONObject.keys();
                        // Each key becomes a tab title and its array becomes that tab's page; a
                        // non-array value makes getJSONArray throw, leaving the lists partly
                        // filled.
                        while (iterator.hasNext()) {
                            entryCount += 1;
                            String key = iterator.next();
                            titles.add(key);
                            currentArray = schedule_details_JSONObject.getJSONArray(key);
                            groupArrays.add(currentArray);
                        }

                        // Pages and titles are built from the same loop, so their sizes always
                        // match.
                        List<Fragment> pages = createFragments(groupArrays);
                        pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), pages, titles);
                        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
                        viewPager.setAdapter(pagerAdapter);

                        TabLayout tabs = (TabLayout) findViewById(R.id.sliding_tabs);
                        tabs.setupWithViewPager(viewPager);

                        // The stored schedule is only updated after the pager is set up
                        // successfully.
                        prefs.setScheduleData(prefs.getScheduleResponse());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on parse failure and on a "no" status, so the dialog is
                    // always dismissed and an empty result always shows the placeholder.
                    loadingprogress.dismiss();
                    // Empty titles means no group was loaded; the placeholder's link closes the
                    // screen.
                    if (titles.size() == 0) {
                        View view = findViewById(R.id.view_empty);
                        view.setVisibility(View.VISIBLE);
                        ImageView img_view = view.findViewById(R.id.iv_empty_section);
                        img_view.setImageResource(R.drawable.noschedule);
                        TextView title_tv = view.findViewById(R.id.tv_empty_title);
                        title_tv.setText("Schedule to be updated !!");
                        TextView details_tv = view.findViewById(R.id.tv_empty_details);
                        details_tv.setText("Lookout for this space for upcoming matches");
                        TextView redirect_tv = view.findViewById(R.id.tv_empty_redirect);
                        redirect_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Any fetch error shows the no-internet message and leaves the screen without
                // pages or placeholder.
                Toast.makeText(getApplicationContext(), CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
                loadingprogress.dismiss();
            }
        });
        detailsFetchTask.execute();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_new);
        new com.prirenia.BGL_2020.loader.DatabaseHelper(this).initialize();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Clears the saved state so no fragment state is restored on recreation; pages are rebuilt
        // only by a fresh load.
        outState.clear();
    }

}
