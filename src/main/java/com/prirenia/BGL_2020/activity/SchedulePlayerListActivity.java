/*
 * Shows one match's details: a header with its date and time, an auto-scrolling image slider, a
 * result image and an expandable score sheet of player pairings. onCreate builds the screen from
 * intent extras and then fills the score sheet from the copy stored in DatabaseHelper under
 * resultId. result_Refresh asks the server for the current data version, and when it differs from
 * the version on screen, loadMatchDetails posts resultId, updates the image, result text and date,
 * and hands the returned score JSON to loadScoreJson. loadScoreJson appends rows to the static
 * lists on MatchDetail, which both callers reset first, and installs a new adapter over them.
 * fitListHeight resizes the list whenever a group is tapped.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.PlayerExpandableAdapter;
import com.prirenia.BGL_2020.adapter.SliderPagerAdapter;
import com.prirenia.BGL_2020.common.AutoScrollViewPager;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.ImageSliderFragment;
import com.prirenia.BGL_2020.model.MatchDetail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so the slider adapter can be given getSupportFragmentManager().
 */
public class SchedulePlayerListActivity extends FragmentActivity {

    ExpandableListView resultList;
    ImageView resultImage;
    AutoScrollViewPager sliderPager;
    CirclePageIndicator sliderIndicator;
    SliderPagerAdapter sliderAdapter;

    Activity activity;
    SessionPrefs prefs;
    /**
     * Screen size read as strings from SessionPrefs and used as pixel sizes. Header, image and
     * padding sizes are percentages of these values.
     */
    public int screenHeight, screenWidth;
    Typeface regularFont, boldFont;

    DatabaseHelper scoreStore;
    /**
     * team1 and team2 come from the intent and are packed into every score row. resultId keys both
     * the stored score sheet lookup and the server POST.
     */
    String team1, team2, resultId, team1ImageUrl = "", team2ImageUrl = "";
    // The results version of the score sheet on screen ("" for the saved one, whose version is not
    // known) and of the one being fetched; the version check compares the first.
    String shownDataVersion = "", fetchedDataVersion = "";
    /**
     * Top-level keys of the score JSON, sorted case-insensitively. Their order fixes the order of
     * groups on screen, and the list is cleared before each parse.
     */
    public ArrayList<String> groupTitles = new ArrayList<String>();

    /**
     * Slider pages, one for each ';'-separated image URL taken from the intent.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result_details);
        // Any exception below, such as a missing intent extra or a non-numeric screen size, jumps
        // to the catch at the end. The remaining setup is then skipped, and the score sheet is not
        // loaded.
        try{
            activity = this;

            ThemeHelper themeHelper = new ThemeHelper();
            themeHelper.applyTheme(SchedulePlayerListActivity.this, "#135841");

            scoreStore = new DatabaseHelper(activity);

            prefs = new SessionPrefs(getApplicationContext());
            screenHeight = Integer.parseInt(prefs.getScreenHeight());
            screenWidth = Integer.parseInt(prefs.getScreenWidth());

            String imageURL = getIntent().getStringExtra("image");
            String time = getIntent().getStringExtra("time");
            String date = getIntent().getStringExtra("date");
            String result = getIntent().getStringExtra("result") + "";
            team1 = getIntent().getStringExtra("team1");
            team2 = getIntent().getStringExtra("team2");
            team1ImageUrl = getIntent().getStringExtra("team1_image_url");
            team2ImageUrl = getIntent().getStringExtra("team2_image_url");
            resultId = getIntent().getStringExtra("ID");

            regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
            boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

            RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.rl_Header);
            ViewGroup.LayoutParams headerParams = rlHeader.getLayoutParams();
            // The header is 10% of screen height, so a 1920 px screen gives a 192 px header.
            headerParams.height = screenHeight*10/100;

            TextView txtHeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
            txtHeaderTitle.setText("Details");
            txtHeaderTitle.setTypeface(regularFont);

            ImageView imgBack = (ImageView) findViewById(R.id.img_HeaderBack);
            imgBack.setPadding(screenWidth*3/100, 0, 0, 0);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            TextView txtDateTime = (TextView) findViewById(R.id.txt_date_time);
            // date must split on '-' into year, month and day. For "2020-03-07" the text is "07 ",
            // then the abbreviation CommonUtils returns for month 3, then " 2020 - " and the time.
            String[] separated = date.split("-");
            String mYear = separated[0];
            String mMonth = separated[1];
            String mDay = separated[2];

            // Both patterns are HH:mm, so parsing and then formatting only normalizes the time.
            // For example, "9:5" becomes "09:05".
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
            String monthName = CommonUtils.monthAbbreviation(Integer.parseInt(mMonth));
            try {
                // An empty time shows the date followed by a bare " - ". A null time throws here
                // and ends setup through the outer catch.
                if(!time.isEmpty()) {
                    String value = mDay + " " + monthName + " " + mYear + " - " + outputFormat.format(inputFormat.parse(time));
                    txtDateTime.setText(value);
                }else {
                    String value = mDay + " " + monthName + " " + mYear + " - ";
                    txtDateTime.setText(value);

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            txtDateTime.setTypeface(boldFont);
            txtDateTime.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, 0, 0);

            resultImage = (ImageView)findViewById(R.id.img_Result);
            ViewGroup.LayoutParams imageParams = resultImage.getLayoutParams();
            // The result image and the slider box below are each 30% of screen height.
            imageParams.height = screenHeight * 30 / 100;

            RelativeLayout rl_sliderOne = (RelativeLayout)findViewById(R.id.rl_sliderOne);
            ViewGroup.LayoutParams layoutOne= rl_sliderOne.getLayoutParams();
            layoutOne.height = screenHeight* 30 /100;

            sliderPager = (AutoScrollViewPager)findViewById(R.id.sliderOne_Viewpager);
            sliderIndicator = (CirclePageIndicator)findViewById(R.id.slideOne_indicator);

            // A string with no ';' yields a single page. An empty string also yields one page,
            // whose URL is empty.
            String[] imageUrls = imageURL.split(";");

            for (int i = 0; i < imageUrls.length; i++) {
                fragments.add(ImageSliderFragment.newInstance(imageUrls[i]));
            }
            sliderAdapter =new SliderPagerAdapter(getSupportFragmentManager(), fragments);
            sliderPager.setAdapter(sliderAdapter);
            sliderIndicator.setViewPager(sliderPager);
            sliderIndicator.setCurrentItem(0);
            // The slider advances one page every 3000 ms.
            sliderPager.setInterval(3000L);
            sliderPager.startAutoScroll();

            // This local TextView hides the field team2 inside onCreate. The field keeps the team
            // name from the intent.
            TextView team2 = (TextView)findViewById(R.id.txt_team2);
            team2.setText("Score Sheet");
            team2.setTypeface(boldFont);
            team2.setPadding(screenWidth*2/100, 0, 0, screenWidth*1/100);

            TextView txtText1 = (TextView)findViewById(R.id.txt_text1);
            txtText1.setTypeface(boldFont);
            txtText1.setPadding(screenWidth*2/100, 0, 0, screenWidth*1/100);

            TextView txtTextResult = (TextView)findViewById(R.id.txt_result);
            txtTextResult.setText("");
            // Hidden here. loadMatchDetails later sets its text but does not change its
            // visibility.
            txtTextResult.setVisibility(View.GONE);
            txtTextResult.setTypeface(boldFont);
            txtTextResult.setPadding(screenWidth*2/100, 0, 0, 0);

            resultList = (ExpandableListView)findViewById(R.id.list_group_result);
            resultList.setGroupIndicator(null);
            
            txtText1.setVisibility(View.GONE);
            // Shows the stored score sheet first. Newer data arrives only through result_Refresh.
            showScoreSheet();
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's data version and stores it in SessionPrefs before comparing. The stored
     * latest version therefore follows every well-formed reply, even when no reload follows. The
     * View parameter is not used.
     */
    public void result_Refresh(View v){
        if(NetworkUtil.isNetworkAvailable(activity)) {
            String web_version_url = "http://scores.example/league/sql_data_version_update.php";
            JsonRequestTask SqlVersionRQ = new JsonRequestTask(activity, web_version_url);
            SqlVersionRQ.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String output) {
                    // For example, the reply "a,b,c,d,e,f,42" gives version "42".
                    String[] separated = output.split(",");
                    // The web data version is the seventh comma-separated field. A response with
                    // fewer fields is a failure.
                    if (separated.length < 7) {
                        showToast(CommonUtils.noInternetMessage);
                        return;
                    }
                    String web_version = separated[6];
                    prefs.setLatestDataVersion(web_version);

                    // The score sheet is refetched only when the version on screen differs from the
                    // version just received.
                    if(!shownDataVersion.equals(prefs.getLatestDataVersion())) {
                        loadMatchDetails();
                    } else {
                        showToast("Showing Latest Result");
                    }
                }

                // A failed version request is ignored: no toast is shown and nothing is reloaded.
                @Override
                public void onError(String error) {

                }
            });
            SqlVersionRQ.execute();
        }else{
            showToast(CommonUtils.noInternetMessage);
        }
    }

    /**
     * Resets the shared static lists before the request, so the later parse appends to empty
     * lists. The adapter created here is used only to read a group count. A failed POST goes to
     * the empty onFailure and leaves the screen as it was.
     */
    public void loadMatchDetails(){
        if(NetworkUtil.isNetworkAvailable(activity)) {
            groupTitles.clear();
            // This is the same view as resultList, found again by its id.
            ExpandableListView group = (ExpandableListView) findViewById(R.id.list_group_result);
            group.setGroupIndicator(null);

            MatchDetail.groupNames = new ArrayList<String>();
            MatchDetail.childrenByGroup = new HashMap<String, ArrayList<MatchDetail>>();
            final PlayerExpandableAdapter listAdapter = new PlayerExpandableAdapter(activity, activity, MatchDetail.groupNames, MatchDetail.childrenByGroup);

            RequestParams params = new RequestParams();
            params.put("the_result_id", resultId);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://scores.example/league/sync_the_result2_final.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The response bytes are decoded with the platform default charset.
                    String res = new String(response);

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        JSONArray groupArray = jsonObject.getJSONArray("show_current_match_details");

                        String image_name = "", date = "", time = "", SER_ID = "", teams = "";
                        String match_result = "", result_data = "";

                        // Each iteration overwrites the same variables, so only the last element
                        // of the array is used below. An empty array leaves date empty, and the
                        // split that follows then throws into the catch.
                        for (int i = 0; i < groupArray.length(); i++) {

                            JSONObject singleItem = groupArray.getJSONObject(i);
                            try {
                                singleItem = groupArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            SER_ID = singleItem.getString("id");
                            teams = singleItem.getString("teams");

                            date = singleItem.getString("date");
                            time = singleItem.getString("time");
                            match_result = singleItem.getString("results");
                            image_name = singleItem.getString("image_name");
                            result_data = singleItem.getString("result_data");
                        }

                        // Loads the image named by the last array element into resultImage. A
                        // progress placeholder shows while it loads, winner_bg replaces it on
                        // error, and DiskCacheStrategy.ALL caches it on disk.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(image_name);
                        requestBuilder.thumbnail(0.5f);
                        requestBuilder
                                .error(R.drawable.winner_bg)
                                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(resultImage);

                        TextView txtDateTime = (TextView) findViewById(R.id.txt_date_time);
                        TextView txtTextResult = (TextView) findViewById(R.id.txt_result);
                        txtTextResult.setText(match_result);

                        // date must be "yyyy-MM-dd". Fewer than three parts throws
                        // ArrayIndexOutOfBoundsException, which the handler below catches.
                        String[] separated = date.split("-");
                        String mYear = separated[0];
                        String mMonth = separated[1];
                        String mDay = separated[2];

                        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
                        // parseInt throws on a non-numeric month. The outer catch then shows the
                        // no-internet toast and skips loadScoreJson.
                        String monthName = CommonUtils.monthAbbreviation(Integer.parseInt(mMonth));
                        try {
                            // Unlike onCreate, an empty time is not handled separately here. It
                            // fails to parse, the ParseException is caught locally, and the date
                            // text keeps its previous value.
                            String value = mDay + " " + monthName + " " + mYear + " - " + outputFormat.format(inputFormat.parse(time));
                            txtDateTime.setText(value);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // This runs before loadScoreJson refills the shared lists. loadScoreJson
                        // expands the groups again on its own adapter.
                        final int groupCount = listAdapter.getGroupCount();
                        for (int pos = 0; pos < groupCount; pos++) {
                            group.expandGroup(pos);
                        }

                        // Parse the score sheet from the server response
                        fetchedDataVersion = prefs.getLatestDataVersion();
                        loadScoreJson(result_data);
                        
                    } catch (Exception e) {
                        // Reaching this catch skips the version update above, so shownDataVersion
                        // keeps its old value and the next refresh tries again.
                        e.printStackTrace();
                        showToast(CommonUtils.noInternetMessage);
                    }
                }
            });
        }else{
            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Shows the score sheet stored in DatabaseHelper for resultId. An empty adapter and the group
     * click listener are installed first. loadScoreJson later swaps in a filled adapter on the
     * same view, while the listener stays set on that view.
     */
    public void showScoreSheet(){

        MatchDetail.groupNames = new ArrayList<String>();
        MatchDetail.childrenByGroup = new HashMap<String, ArrayList<MatchDetail>>();

        PlayerExpandableAdapter listAdapter = new PlayerExpandableAdapter(activity, activity, MatchDetail.groupNames, MatchDetail.childrenByGroup);
        resultList.setAdapter(listAdapter);

        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                fitListHeight (parent, groupPosition);
                // Returning false lets the list expand or collapse the group itself. fitListHeight
                // has already sized the list for the state after that toggle.
                return false;
            }
        });

        final int groupCount = listAdapter.getGroupCount();
        for (int pos = 0; pos < groupCount; pos++) {
            resultList.expandGroup(pos);
        }

        String savedResultData = scoreStore.getResultData(resultId);
        // If the stored text is not valid JSON, parsing fails inside loadScoreJson and the empty
        // adapter stays in place. This path leaves fetchedDataVersion as it is.
        loadScoreJson(savedResultData);
    }

    /**
     * Parses scoreJsonStr inside the onSuccess callback of a JsonRequestTask created without a
     * URL. The task's output is ignored; only its callback is used. Rows are appended to
     * MatchDetail.groupNames and childrenByGroup, so the caller must reset both first. A
     * non-cancelable progress dialog stays up until onSuccess or onError dismisses it.
     */
    public void loadScoreJson(final String scoreJsonStr){
        
        groupTitles.clear();
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setCancelable(false);
        progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progress.setMessage("Loading...");
        progress.show();

        JsonRequestTask rq = new JsonRequestTask(activity);
        rq.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String output) {

                try {
                    JSONObject jObject = new JSONObject(scoreJsonStr);
                    // Each top-level key becomes one group. The list is re-sorted after every
                    // insert, so it ends in case-insensitive order: keys "b", "A", "c" give "A",
                    // "b", "c".
                    Iterator<String> listIterator = jObject.keys();
                    while(listIterator.hasNext()){
                        String key = listIterator.next();
                        groupTitles.add(key);
                        Collections.sort(groupTitles, String.CASE_INSENSITIVE_ORDER);
                    }

                    int i, count = 0;
                    for (i = 0; i < groupTitles.size(); i++) {

                        // Any field missing from a getString call throws JSONException and
                        // abandons the whole parse. In that case the adapter is not replaced and
                        // shownDataVersion is not updated. A missing title becomes an empty group
                        // name.
                        JSONObject innerChild = jObject.getJSONObject(groupTitles.get(i));
                        String title = innerChild.optString("title");

                        String team_2_score = innerChild.getString("team_2_score");
                        String team_1_score= innerChild.getString("team_1_score");
                        String team_1_participent_1_name = innerChild.getString("team_1_participent_1");
                        String team_1_participent_2_name = innerChild.getString("team_1_participent_2");
                        String team_2_participent_1_name = innerChild.getString("team_2_participent_1");
                        String team_2_participent_2_name = innerChild.getString("team_2_participent_2");
                        String team_1_participent_1_rank = innerChild.getString("team_1_participent_1_rank");
                        String team_1_participent_2_rank = innerChild.getString("team_1_participent_2_rank");
                        String team_2_participent_1_rank = innerChild.getString("team_2_participent_1_rank");
                        String team_2_participent_2_rank = innerChild.getString("team_2_participent_2_rank");
                        String history_web_link = innerChild.getString("history_web_link");

                        String team_1 = team_1_participent_1_name + ";" + team_1_participent_2_name;
                        String team_2 = team_2_participent_1_name + ";" + team_2_participent_2_name;

                        // Empty ranks and scores are shown as "0".
                        if(team_1_participent_1_rank.isEmpty())
                            team_1_participent_1_rank = "0";
                        if(team_1_participent_2_rank.isEmpty())
                            team_1_participent_2_rank = "0";
                        if(team_2_participent_1_rank.isEmpty())
                            team_2_participent_1_rank = "0";
                        if(team_2_participent_2_rank.isEmpty())
                            team_2_participent_2_rank = "0";
                        if(team_1_score.isEmpty())
                            team_1_score = "0";
                        if(team_2_score.isEmpty())
                            team_2_score = "0";

                        if(team_1.isEmpty())
                            team_1 = "0;0";
                        if(team_2.isEmpty())
                            team_2 = "0;0";

                        ArrayList<MatchDetail> childList = new ArrayList<>();
                        String players = team_1;
                        int counter = 0;
                        for (char ch: players.toCharArray()) {
                            if (ch == ';') {
                                counter++;
                            }
                        }
                        if(counter == 0) {
                            players += ";0";
                            team_1 = players;
                        }

                        players = team_2;
                        counter = 0;
                        for (char ch: players.toCharArray()) {
                            if (ch == ';') {
                                counter++;
                            }
                        }
                        if(counter == 0) {
                            players += ";0";
                            team_2 = players;
                        }

                        // Card image URLs of both teams, separated by ';'
                        String cardImageUrls = team1ImageUrl + ";" + team2ImageUrl;
                        // Fields are joined by ';' in this fixed order: two team-1 names, two
                        // team-2 names, both scores, the intent's team1 and team2, four ranks, the
                        // history link and two card image URLs. For example, players A and B
                        // against C and D scoring 21 to 15 start "A;B;C;D;21;15;". Fifteen fields
                        // result when no value itself contains ';'.
                        String packedRow = team_1 + ";" + team_2 + ";" + team_1_score + ";" + team_2_score + ";" + team1 +";"
                                + team2 +";" + team_1_participent_1_rank +";" + team_1_participent_2_rank +";" + team_2_participent_1_rank
                                +";" + team_2_participent_2_rank +";" + history_web_link + ";" + cardImageUrls;

                        childList.add(new MatchDetail(packedRow));
                        // Because the caller reset groupNames, count always equals the index of
                        // the title just added.
                        MatchDetail.groupNames.add(title);
                        // childrenByGroup is keyed by title. If two rows share a title, the later row's
                        // list replaces the earlier one under that key, while groupNames still
                        // holds both entries.
                        MatchDetail.childrenByGroup.put(MatchDetail.groupNames.get(count++), childList);
                    }

                    // A new adapter over the filled lists replaces the previous one, and every
                    // group is then expanded.
                    PlayerExpandableAdapter listAdapter = new PlayerExpandableAdapter(activity, activity, MatchDetail.groupNames, MatchDetail.childrenByGroup);
                    resultList.setAdapter(listAdapter);

                    final int groupCount = listAdapter.getGroupCount();
                    for (int pos = 0; pos < groupCount; pos++) {
                        resultList.expandGroup(pos);
                    }

                    // Recording the fetched version as shown only after a full parse means
                    // result_Refresh skips the reload until the server version changes again; the
                    // saved sheet records none.
                    shownDataVersion = fetchedDataVersion;

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    // Runs after success and after any exception alike, so the dialog is dismissed
                    // whenever a parse attempt ends.
                    progress.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                // When the task reports an error, the sheet is left unchanged.
                progress.dismiss();
            }
        });
        rq.execute();
    }

    public void showToast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Measures each group and child view fresh from the adapter (with a null convertView) at the
     * list's current width. It then sets the list's layout height to their sum plus dividers, as
     * if groupPos had already toggled.
     */
    private void fitListHeight(ExpandableListView exListView, int groupPos) {

        ExpandableListAdapter exAdapter = exListView.getExpandableListAdapter();

        int totalHeight = 0;
        int groupUnfoldItemCount;
        // Views are measured at exactly the list's width with unlimited height, so wrapped text
        // reports its full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(exListView.getWidth(), View.MeasureSpec.EXACTLY);

        // Example: 2 groups of 100 px, a 2 px divider, and group 0 collapsed when clicked with 3
        // children of 50 px. The sum is 200 + 3 × 52 = 356, and the group dividers below bring it
        // to 358.
        for (int index = 0; index < exAdapter.getGroupCount(); index++) {

            View groupItem = exAdapter.getGroupView(index, false, null, exListView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();

            // Count children of groups that will be expanded after this click, each with the
            // divider above it
            if ((((exListView.isGroupExpanded(index)) && (index != groupPos)))
                    || (!exListView.isGroupExpanded(index) && (index == groupPos))) {

                groupUnfoldItemCount = exAdapter.getChildrenCount(index);
                for (int j = 0; j < groupUnfoldItemCount; j++) {
                    View listItem = exAdapter.getChildView(index, j, false, null,exListView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight() + exListView.getDividerHeight();
                }
            }
        }

        ViewGroup.LayoutParams listLayoutParams = exListView.getLayoutParams();
        // n groups have n-1 dividers between them. For example, 3 collapsed groups of 100 px with
        // a 2 px divider give 300 + 4 = 304.
        int height = totalHeight + (exListView.getDividerHeight() * (exAdapter.getGroupCount() - 1));

        // With zero groups the total is 0 minus one divider, which is below 10 and so becomes 200.
        if (height < 10)
            height = 200;

        listLayoutParams.height = height;
        exListView.setLayoutParams(listLayoutParams);
        // requestLayout makes the new height take effect on the next layout pass.
        exListView.requestLayout();
    }
}
