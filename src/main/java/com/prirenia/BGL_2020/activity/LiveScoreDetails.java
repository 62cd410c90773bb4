/*
 * Shows one match's details: an auto-scrolling image slider and an expandable score sheet with one
 * group per scored section. setupViews sizes the header and slider from the screen size kept in
 * SessionPrefs and reads the match id, team names and team images from the launching intent. It
 * then builds the slider from the intent's image list and calls showResults. showResults and
 * result_Refresh both reset the static lists in ResultData, read the stored score JSON for the
 * match from DatabaseHelper and pass it to loadScores, which parses it into those lists.
 * result_Refresh first posts the match id to the server, replaces the stored games with the reply
 * and rebuilds the slider from it.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.ResultExpandableAdapter;
import com.prirenia.BGL_2020.adapter.SliderPagerAdapter;
import com.prirenia.BGL_2020.model.LiveGameItem;
import com.prirenia.BGL_2020.model.ResultData;
import com.prirenia.BGL_2020.common.AutoScrollViewPager;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.ImageSliderFragment;
import com.prirenia.BGL_2020.loader.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreDetails extends FragmentActivity {
    /**
     * Screen size as stored in SessionPrefs; the header height, slider height and back-button
     * padding are set as percentages of these.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Pages of the image slider, one per ';'-separated image name; setupViews fills it from the
     * intent and result_Refresh replaces it with a list built from the server reply.
     */
    private List<Fragment> sliderFragments = new ArrayList<>();
    CirclePageIndicator sliderIndicator;
    SliderPagerAdapter sliderAdapter;
    AutoScrollViewPager sliderPager;
    SessionPrefs prefs;
    DatabaseHelper resultStore;
    /**
     * Games from the last refresh reply, in reply order; emptied at the start of each refresh.
     */
    ArrayList<LiveGameItem> matchDetails = new ArrayList<>();
    /**
     * Read once from the launching intent in setupViews; the names and images are copied into
     * every score row built by loadScores, and the images into every LiveGameItem.
     */
    String matchId,team1Name,team2Name,team1Image,team2Image;
    Typeface boldTypeface;
    /**
     * Top-level keys of the last parsed score JSON in case-insensitive order; loadScores clears
     * and refills it, and its order sets the order of the score groups.
     */
    public ArrayList<String> sortedKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_current_game_details);
        setupViews();
    }

    /**
     * Reloads the match from the server when a network is available, otherwise shows a short
     * toast. On a successful reply the stored games are replaced, the slider is rebuilt and the
     * score sheet is reloaded from the store. onFailure does nothing, so the emptied game list and
     * the new slider list stay empty, and the slider on screen keeps its old pages.
     */
    public void result_Refresh(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            final ExpandableListView listView = (ExpandableListView) findViewById(R.id.list_game_result);
            listView.setGroupIndicator(null);
            // ResultData's lists are static and handed to the adapter; new empty ones are set here
            // so that loadScores appends titles starting at index 0.
            ResultData.groupNames = new ArrayList<String>();
            ResultData.childrenByGroup = new HashMap<>();
            final ResultExpandableAdapter adapter = new ResultExpandableAdapter(LiveScoreDetails.this, LiveScoreDetails.this, ResultData.groupNames, ResultData.childrenByGroup);

            // Both lists are emptied before the request returns; the slider's is replaced, not
            // cleared, so the slider adapter keeps its pages until a reply builds new ones.
            matchDetails.clear();
            sliderFragments = new ArrayList<>();

            RequestParams req = new RequestParams();
            req.put("the_match_id",matchId);

            AsyncHttpClient client = new AsyncHttpClient();

            client.post("http://api.example/league/sync_the_match2.php",req, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] response) {
                    // The reply bytes are decoded with the platform's default charset.
                    String json = new String(response);

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // A missing key throws JSONException here, which skips everything below in
                        // the try, so the stored games are kept unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("show_current_match_details");

                        // The store is emptied before the loop; if a later entry lacks a field the
                        // loop stops there, and the store keeps only the entries saved before it.
                        resultStore.clearGames();

                        // Declared outside the loop so that afterwards they hold the last entry's
                        // values, which is how strImages reaches the slider code.
                        String id = "",date = "", time = "", strTeams = "", team1 = "",
                                team2 = "", scoreBoard = "", winnerName = "", text1 = "", text2 = "",results = "", resultData = "", strImages = "",liveScoreText = "";

                        for (int j=0; j<jsonArray.length(); j++){
                            JSONObject details = jsonArray.getJSONObject(j);

                            try {
                                details = jsonArray.getJSONObject(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // getString throws JSONException for a missing key, ending the loop
                            // and the rest of the update; only live_score_text, read with
                            // optString, may be absent, and it then becomes an empty string.
                            id = details.getString("id");
                            strTeams = details.getString("teams");
                            date = details.getString("date");
                            time = details.getString("time");
                            scoreBoard = details.getString("score_board");
                            winnerName = details.getString("winner_name");
                            results = details.getString("results");
                            strImages = details.getString("image_name");
                            team1 = details.getString("team1");
                            team2 = details.getString("team2");
                            text1 = details.getString("text1");
                            text2 = details.getString("text2");
                            resultData = details.getString("result_data");
                            liveScoreText = details.optString("live_score_text");

                            // The reply carries no team images, so the ones from the intent are
                            // attached to every game.
                            LiveGameItem singleData = new LiveGameItem(id,strTeams,date,time,scoreBoard,winnerName,results,strImages,team1Image,team2Image,team1,team2,text1,text2,resultData,liveScoreText);
                            matchDetails.add(singleData);
                            resultStore.saveGame(singleData);
                        }

                        // Slider images come from the last match entry
                        for(String str: strImages.split(";")){
                            // With an empty array strImages stays empty, and splitting an empty
                            // string yields one empty element, so the slider then gets a single
                            // page with an empty name.
                            sliderFragments.add(ImageSliderFragment.newInstance(str));
                        }

                        // A new adapter over the new page list replaces the one set in setupViews,
                        // and the indicator is reset to page 0.
                        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);
                        sliderPager.setAdapter(sliderAdapter);
                        sliderIndicator.setViewPager(sliderPager);
                        sliderIndicator.setCurrentItem(0);
                        sliderPager.setInterval(3000);

                        sliderPager.startAutoScroll();

                        // This adapter is built over the just-emptied ResultData lists; loadScores
                        // sets another adapter once it has filled them.
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);

                        final int groupCount = adapter.getGroupCount();
                        for (int i1 = 0; i1 < groupCount; i1++) {
                            listView.expandGroup(i1);
                        }

                        // matchId must be a decimal integer string; otherwise parseInt throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        String fetchedData = resultStore.getScoreData(Integer.parseInt(matchId));
                        loadScores(listView, fetchedData);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }else {
            Toast.makeText(this, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the screen once from onCreate: sizes views from the stored screen size, reads the
     * intent extras, starts the slider and shows the stored scores. The stored height and width
     * must be integer strings, and the intent must carry 'image', since splitting the null that
     * getStringExtra returns for a missing extra throws NullPointerException.
     */
    public void setupViews(){
        new ThemeHelper().applyTheme(LiveScoreDetails.this, "#135841");

        resultStore = new DatabaseHelper(this);
        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        RelativeLayout rl_header = (RelativeLayout) findViewById(R.id.rl_Header);
        ViewGroup.LayoutParams rlHeaderParams = rl_header.getLayoutParams();
        // Ten percent of the screen height, multiplied before dividing so integer division keeps
        // precision: 1920 gives 19200 / 100 = 192, whereas 10 / 100 first would give 0.
        rlHeaderParams.height = (screenHeight * 10) / 100;

        LinearLayout ll_header = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams lhHeaderParams = ll_header.getLayoutParams();
        lhHeaderParams.height = (screenHeight * 10) / 100;

        TextView headerName = (TextView) findViewById(R.id.tv_HeaderTitle);
        headerName.setText(getResources().getText(R.string.details));
        headerName.setTypeface(boldTypeface);

        TextView tvResults = (TextView) findViewById(R.id.tv_score_sheet);
        tvResults.setTypeface(boldTypeface);

        ImageView headerBackButton = (ImageView) findViewById(R.id.img_HeaderBack);
        // Three percent of the width as left padding: 1080 gives 3240 / 100 = 32, with the
        // remainder dropped.
        headerBackButton.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String imagePath = getIntent().getStringExtra("image");
        // showResults and result_Refresh parse this with Integer.parseInt to look up the stored
        // scores.
        matchId = getIntent().getStringExtra("ID");
        team1Name = getIntent().getStringExtra("team1");
        team2Name = getIntent().getStringExtra("team2");
        team1Image = getIntent().getStringExtra("team1_image");
        team2Image = getIntent().getStringExtra("team2_image");

        RelativeLayout rl_slider = (RelativeLayout) findViewById(R.id.rl_sliderOne);
        ViewGroup.LayoutParams rlSliderParams = rl_slider.getLayoutParams();
        // Thirty percent of the height for both the slider box and the pager inside it: 1920 gives
        // 576.
        rlSliderParams.height = (screenHeight * 30) / 100;

        sliderPager = (AutoScrollViewPager) findViewById(R.id.sliderOne_Viewpager);
        ViewGroup.LayoutParams slidePagerParams = sliderPager.getLayoutParams();
        slidePagerParams.height = (screenHeight * 30) / 100;

        sliderIndicator = (CirclePageIndicator) findViewById(R.id.slideOne_indicator);

        // Each ';'-separated name becomes one page: 'a.jpg;b.jpg' gives two pages, and a trailing
        // ';' adds no page because split drops trailing empty strings.
        for(String str: imagePath.split(";")){
            sliderFragments.add(ImageSliderFragment.newInstance(str));
        }

        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);
        sliderPager.setAdapter(sliderAdapter);
        sliderIndicator.setViewPager(sliderPager);
        sliderIndicator.setCurrentItem(0);
        sliderPager.setInterval(3000);

        sliderPager.startAutoScroll();

        // Runs last, after matchId has been read, because it looks up scores by that id.
        showResults();
    }

    /**
     * Shows the scores already stored for this match without posting to the server. It resets the
     * static ResultData lists so that loadScores starts from empty, sets an adapter over them and
     * passes the stored JSON to loadScores.
     */
    public void showResults() {
        final ExpandableListView listView = (ExpandableListView) findViewById(R.id.list_game_result);
        listView.setGroupIndicator(null);
        ResultData.groupNames = new ArrayList<String>();
        ResultData.childrenByGroup = new HashMap<>();
        final ResultExpandableAdapter adapter = new ResultExpandableAdapter(LiveScoreDetails.this, LiveScoreDetails.this, ResultData.groupNames, ResultData.childrenByGroup);

        listView.setAdapter(adapter);

        final int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

        String fetchedData = resultStore.getScoreData(Integer.parseInt(matchId));
        loadScores(listView, fetchedData);
    }

    /**
     * Parses scoreData into one list group per top-level key, each with a single row, behind a
     * non-cancelable progress dialog. The parsing runs in the JsonRequestTask success callback but
     * reads scoreData rather than jsonResponse, so the task only decides when the list is built.
     * On task error the dialog closes and the list is left unchanged. Callers must reset
     * ResultData's lists first.
     */
    public void loadScores(final ExpandableListView listView, final String scoreData){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Clearing the dim flag keeps the screen behind the dialog undimmed.
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Cleared so keys from an earlier parse do not mix with this one.
        sortedKeys.clear();
        final JsonRequestTask jsonRequestTask = new JsonRequestTask(LiveScoreDetails.this);
        jsonRequestTask.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String jsonResponse) {
                try {
                    System.out.println("getJsonResponse" + scoreData);
                    // scoreData must be a JSON object whose values are objects; a malformed string
                    // throws here and lands in the catch below.
                    JSONObject root_jsonObj = new JSONObject(scoreData);

                    Iterator<String> dynamic_keys = root_jsonObj.keys(); // For JSON containing dynamic values

                    while (dynamic_keys.hasNext()) {
                        String currentKey = dynamic_keys.next();
                        sortedKeys.add(currentKey);
                        // Sorting after each addition leaves the list in case-insensitive text
                        // order: keys 'b', 'A', '10', '2' end as '10', '2', 'A', 'b', since digits
                        // compare as characters and sort before letters.
                        Collections.sort(sortedKeys, String.CASE_INSENSITIVE_ORDER);
                    }
                    String title = "", team2Score = "", team1Score = "", team1Players = "", team2Players = "",
                            team1Plr1 = "", team1Plr2 = "", team2Plr1 = "", team2Plr2 = "", team1Plr1Rank = "", team1Plr2Rank = "", team2Plr1Rank = "", team2Plr2Rank = "", historyWebLink = "";

                    int j = 0;
                    for (int i = 0; i < sortedKeys.size(); i++) {
                        // getString throws JSONException when a field is missing, which ends the
                        // loop and skips the new adapter below; only title may be missing, and it
                        // then becomes an empty string.
                        JSONObject objJSON = root_jsonObj.getJSONObject(sortedKeys.get(i));
                        title = objJSON.optString("title");
                        team2Score = objJSON.getString("team_2_score");
                        team1Score = objJSON.getString("team_1_score");
                        team1Plr1 = objJSON.getString("team_1_participent_1");
                        team1Plr2 = objJSON.getString("team_1_participent_2");
                        team2Plr1 = objJSON.getString("team_2_participent_1");
                        team2Plr2 = objJSON.getString("team_2_participent_2");
                        team1Plr1Rank = objJSON.getString("team_1_participent_1_rank");
                        team1Plr2Rank = objJSON.getString("team_1_participent_2_rank");
                        team2Plr1Rank = objJSON.getString("team_2_participent_1_rank");
                        team2Plr2Rank = objJSON.getString("team_2_participent_2_rank");
                        team1Players = team1Plr1 + ";" + team1Plr2;
                        team2Players = team2Plr1 + ";" + team2Plr2;
                        historyWebLink = objJSON.getString("history_web_link");

                        // Empty ranks and scores become '0' so that no number field in the row
                        // string is blank.
                        if (team1Plr1Rank.isEmpty()) {
                            team1Plr1Rank = "0";
                        }
                        if (team1Plr2Rank.isEmpty()) {
                            team1Plr2Rank = "0";
                        }
                        if (team2Plr1Rank.isEmpty()) {
                            team2Plr1Rank = "0";
                        }
                        if (team2Plr2Rank.isEmpty()) {
                            team2Plr2Rank = "0";
                        }
                        if (team1Score.isEmpty()) {
                            team1Score = "0";
                        }
                        if (team2Score.isEmpty()) {
                            team2Score = "0";
                        }
                        if (team1Players.isEmpty()) {
                            team1Players = "0;0";
                        }
                        if (team2Players.isEmpty()) {
                            team2Players = "0;0";
                        }

                        // The row holds 15 ';'-separated fields in this order: team 1's two
                        // players, team 2's two players, team 1 score, team 2 score, team 1 name,
                        // team 2 name, the four ranks, the history link, team 1 image and team 2
                        // image. Example: 'Ann;Bo;Cy;Di;3;1;Red;Blue;0;0;0;0;link;r.png;b.png'. A
                        // missing intent extra appears here as the text 'null'.
                        String result = team1Players + ";" + team2Players + ";" + team1Score + ";" + team2Score + ";" + team1Name + ";" + team2Name
                                + ";" + team1Plr1Rank + ";" + team1Plr2Rank + ";" + team2Plr1Rank + ";" + team2Plr2Rank + ";" + historyWebLink +
                                ";" + team1Image + ";" + team2Image;

                        ArrayList<ResultData> children = new ArrayList<ResultData>();
                        children.add(new ResultData(result));

                        // j equals the index of the title just appended only because the caller
                        // emptied the list beforehand. Two sections with the same title share one
                        // map key, so the later section's row replaces the earlier one's.
                        ResultData.groupNames.add(title);
                        ResultData.childrenByGroup.put(ResultData.groupNames.get(j), children);
                        j++;
                    }

                    // A new adapter over the now-filled static lists; the expansion loop follows
                    // setAdapter so that it covers this adapter's groups.
                    final ResultExpandableAdapter adapter = new ResultExpandableAdapter(LiveScoreDetails.this, LiveScoreDetails.this,
                            ResultData.groupNames, ResultData.childrenByGroup);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    progressDialog.dismiss();

                    final int groupCount = adapter.getGroupCount();
                    for (int i1 = 0; i1 < groupCount; i1++) {
                        listView.expandGroup(i1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any parse failure, including a missing field, shows the no-internet message.
                    Toast.makeText(LiveScoreDetails.this, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success and the failure path, so the dialog closes whenever
                // parsing ends.
                progressDialog.dismiss();

            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }
        });
        jsonRequestTask.execute();
    }

}
