/*
 * Shows one match's details: a header, the date and time, the result text, an auto-scrolling image
 * slider and an expandable score sheet, all built from intent extras when the screen opens.
 * onCreate calls initViews, which fills the views and then calls populateList. populateList
 * installs an empty adapter over MatchDetail's static group list and map and passes the handed-in
 * result JSON to loadGroupData. loadGroupData parses that JSON into groups, each with one
 * semicolon-joined MatchDetail child, and sets a new list adapter. The refresh action fetches a
 * data version; when it differs from the version on screen, loadResults posts the result id,
 * updates the image, result and date, and feeds the reply's result_data back through
 * loadGroupData.
 */
package com.prirenia.BGL_2020.activity;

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
import com.prirenia.BGL_2020.adapter.ResultsExpandableAdapter;
import com.prirenia.BGL_2020.adapter.SliderPagerAdapter;
import com.prirenia.BGL_2020.model.MatchDetail;
import com.prirenia.BGL_2020.common.AutoScrollViewPager;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.ImageSliderFragment;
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
 * Extends FragmentActivity so the slider adapter can be given the support fragment manager for its
 * image pages.
 */
public class ResultDetailsFromSchedule extends FragmentActivity {

    AutoScrollViewPager sliderPager;
    SliderPagerAdapter sliderAdapter;
    CirclePageIndicator sliderIndicator;
    ExpandableListView resultList;
    DatabaseHelper dataStore;
    SessionPrefs prefs;
    /**
     * Top-level keys of the result JSON, kept in case-insensitive order. loadGroupData clears and
     * refills it, then reads each group's object by position from it.
     */
    public ArrayList<String> groupNames = new ArrayList<String>();
    /**
     * Screen size read from prefs in initViews. Heights and paddings below are integer percentages
     * of these values.
     */
    public int screenHeight, screenWidth;
    Typeface regularFont, boldFont;
    /**
     * Values from the opening intent. team1, team2 and the two image URLs are copied into every
     * score sheet child, and resultId selects the result that the refresh request fetches.
     */
    String result, team1, team2, resultId, resultData, team1ImageUrl, team2ImageUrl;
    // The results version of the games on screen ("" for the ones handed in, whose version is not
    // known) and of the games being fetched; the version check compares the first.
    String shownDataVersion = "", fetchedDataVersion = "";
    /**
     * Assigned in initViews. loadResults loads the fetched picture into it.
     */
    ImageView resultImage;
    /**
     * One slider page per image URL, in URL order.
     */
    private List<Fragment> sliderFragments = new ArrayList<Fragment>();

    // Sizes the list to fit its groups and the children of expanded groups,
    // treating the clicked group as if its expansion state were already toggled.
    private void adjustListHeight(ExpandableListView parent, int groupPosition) {

        ExpandableListAdapter adapter = parent.getExpandableListAdapter();

        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        int totalHeight = 0;
        // Each row is measured at the list's exact current width with unbounded height, so it
        // reports its natural height.
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Example: two 50 px groups with a 2 px divider. Group 0 is expanded with three 40 px
        // children, and the clicked group 1 is collapsed with two. Group 0 adds 3×42=126 and group
        // 1 adds 2×42=84. With the 100 px of groups the total is 310, and one group divider makes
        // the height 312.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupItem = adapter.getGroupView(i, false, null, parent);
            groupItem.measure(width, View.MeasureSpec.UNSPECIFIED);
            int h = groupItem.getMeasuredHeight();
            totalHeight = totalHeight + h;
            // A group's children, each with the divider above it, count when it is expanded now
            // and not the one clicked, or collapsed now and is the one clicked, because this runs
            // from the click listener before the list toggles that group.
            if (
                (parent.isGroupExpanded(i) && i != groupPosition)
                    || (!parent.isGroupExpanded(i) && i == groupPosition)) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View listItem = adapter.getChildView(i, j, false, null, parent);
                    listItem.measure(width, View.MeasureSpec.UNSPECIFIED);
                    int listitemheight = listItem.getMeasuredHeight() + parent.getDividerHeight();
                    totalHeight = totalHeight + listitemheight;
                }
            }
        }


        // The dividers between groups are one fewer than the group count; with no groups this
        // term goes negative and the fallback below takes over.
        int height = totalHeight + (parent.getDividerHeight() * (adapter.getGroupCount() - 1));
        // Any height under 10 px gets a 200 px fallback.
        if (height < 10)
            height = 200;
        lp.height = height;
        // The fixed height is written back and a layout is requested, so the list resizes right
        // away.
        parent.setLayoutParams(lp);
        parent.requestLayout();
    }

    /**
     * Short toast on this activity, used by the network callbacks for failures and for the
     * up-to-date message.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result_details);
        // initViews ends by starting the first score sheet fill.
        initViews();
    }


    /**
     * Click handler, as its View parameter shows. It checks the server's data version before
     * deciding whether to reload.
     */
    public void result_Refresh(View view) {

        if (NetworkUtil.isNetworkAvailable(this)) {

            // Fetches only the version line. The match details come from loadResults.
            JsonRequestTask task = new JsonRequestTask(this, "http://golf.example/BGL2020/sql_data_version_update.php");

            task.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String rawData) {

                    // The version string is taken as the seventh comma-separated field of the
                    // response; a reply with fewer than seven fields is a failure.
                    String[] fields = rawData.split(",");
                    // Example: the reply "a,b,c,d,e,f,g" gives "g" as the version.
                    if (fields.length < 7) {
                        showToast(CommonUtils.noInternetMessage);
                        return;
                    }
                    String dataVersion = fields[6];
                    // Stored before the comparison, so loadResults can later read it as the
                    // version being fetched.
                    prefs.setLatestDataVersion(dataVersion);

                    // A fresh fetch happens only when the shown and server versions differ;
                    // otherwise the user is just told the result is current.
                    if (shownDataVersion.equals(prefs.getLatestDataVersion()))
                        showToast("Showing Latest Result");
                    else
                        loadResults();
                }

                // A failed version fetch changes nothing on screen and shows no message.
                @Override
                public void onError(String error) {
                }
            });

            task.execute();

        } else {
            showToast(CommonUtils.noInternetMessage);
        }
    }

    /**
     * Reloads this match from the server by its id, then rebuilds the score sheet from the reply's
     * result_data.
     */
    public void loadResults() {

        if (NetworkUtil.isNetworkAvailable(this)) {

            groupNames.clear();

            ExpandableListView listView = (ExpandableListView) findViewById(R.id.list_group_result);
            listView.setGroupIndicator(null);

            // These are replaced with new collections because loadGroupData only appends to them;
            // otherwise a reload would add every group a second time.
            MatchDetail.groupNames = new ArrayList<String>();

            MatchDetail.childrenByGroup = new HashMap<String, ArrayList<MatchDetail>>();

            ResultsExpandableAdapter listAdapter = new ResultsExpandableAdapter(this, ResultDetailsFromSchedule.this, MatchDetail.groupNames, MatchDetail.childrenByGroup);

            RequestParams params = new RequestParams();

            AsyncHttpClient client = new AsyncHttpClient();

            // The id from the intent's ID extra selects which result the server returns.
            params.put("the_result_id", resultId);


            String url = "http://golf.example/BGL2020/sync_the_result2_final.php";

            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The bytes are decoded with the platform default charset.
                    String outPut = new String(response);
                    try {
                        JSONObject jsonRootObject = new JSONObject(outPut);

                        //Get the instance of JSONArray that contains JSONObjects
                        JSONArray jsonArray = jsonRootObject.getJSONArray("show_current_match_details");

                        String id = "";
                        String teams = "";
                        String date = "";
                        String time = "";
                        String results = "";
                        String imageName = "";
                        String resultsInfo = "";

                        // Each pass overwrites the locals, so only the last entry's values reach
                        // the screen.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            try {

                                jsonObject = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            id = jsonObject.getString("id");
                            teams = jsonObject.getString("teams");
                            date = jsonObject.getString("date");
                            time = jsonObject.getString("time");
                            results = jsonObject.getString("results");
                            imageName = jsonObject.getString("image_name");
                            resultsInfo = jsonObject.getString("result_data");

                        }


                        // The request is tied to this activity through Glide.with, so Glide stops
                        // it when the activity is destroyed.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(ResultDetailsFromSchedule.this).load(imageName);

                        requestBuilder.thumbnail(0.5f);

                        // A failed load shows the winner background. DiskCacheStrategy.ALL keeps
                        // both the source image and the resized image in Glide's disk cache.
                        requestBuilder.error(R.drawable.winner_bg)
                                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(resultImage);

                        TextView dateTime = (TextView) findViewById(R.id.txt_date_time);
                        TextView result = (TextView) findViewById(R.id.txt_result);
                        result.setText(results);

                        // The date is expected as year-month-day; a value with fewer than three
                        // dash-separated parts (as from an empty array) throws here, and a
                        // non-numeric month throws when parsed below; both end in the catch.
                        String[] separated = date.split("-");
                        String year = separated[0];
                        String month = separated[1];
                        String day = separated[2];

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

                        // Example: month "03" is parsed to 3 before the abbreviation lookup.
                        String dateDis = CommonUtils.monthAbbreviation(Integer.parseInt(month));

                        try {

                            // The time goes through HH:mm both ways, so "9:5" shows as "09:05". An
                            // unparseable time leaves the date line as it was, and the rest of the
                            // update continues.
                            String logtime = formatter.format(sdf.parse(time));
                            dateTime.setText(day + " " + dateDis + " " + year + " - " + logtime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        int groupCount = listAdapter.getGroupCount();

                        for (int i = 0; i < groupCount; i++) {
                            listView.expandGroup(i);
                        }

                        // This must be set before loadGroupData, whose success copies it into
                        // shownDataVersion. If anything above throws, this line is not reached, so
                        // the next refresh still sees a mismatch and reloads.
                        fetchedDataVersion = prefs.getLatestDataVersion();
                        // The result_data of the last array entry becomes the new score sheet.
                        loadGroupData(listView, resultsInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Whatever the cause, the user sees the no-internet message.
                        showToast(CommonUtils.noInternetMessage);
                    }
                }

                // An HTTP failure shows nothing and keeps the current screen.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }


            });
        } else {

            Toast.makeText(ResultDetailsFromSchedule.this, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the intent extras and screen size, sizes the header, date, image, slider and labels,
     * then fills the score sheet. The date, image and result extras must be present, because split
     * and equals on null throw. The date must also be in year-month-day form.
     */
    public void initViews() {

        new ThemeHelper().applyTheme(this, "#135841");

        dataStore = new DatabaseHelper(this);


        prefs = new SessionPrefs(getApplicationContext());

        // The stored screen sizes must be integer strings, or parseInt throws.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        String imagesArray = getIntent().getStringExtra("image");
        String time = getIntent().getStringExtra("time");
        String date = getIntent().getStringExtra("date");
        result = getIntent().getStringExtra("result");
        team1 = getIntent().getStringExtra("team1");
        team2 = getIntent().getStringExtra("team2");
        String title1 = getIntent().getStringExtra("text1");
        String title2 = getIntent().getStringExtra("text2");
        String winnerName = getIntent().getStringExtra("winner_name");
        resultId = getIntent().getStringExtra("ID");
        String group = getIntent().getStringExtra("group");
        resultData = getIntent().getStringExtra("result_data");
        team1ImageUrl = getIntent().getStringExtra("team1_image_url");
        team2ImageUrl = getIntent().getStringExtra("team2_image_url");


        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rl_Header);
        // The header takes 10% of the screen height by integer division; for example, 1920 gives
        // 192.
        headerLayout.getLayoutParams().height = (screenHeight * 10) / 100;
        TextView headerTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText(getResources().getText(R.string.details));
        headerTitle.setTypeface(regularFont);

        ImageView headerImage = (ImageView) findViewById(R.id.img_HeaderBack);
        // Example: a width of 1080 gives 32 px of left padding (32.4 truncated).
        headerImage.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        TextView dateTime = (TextView) findViewById(R.id.txt_date_time);

        // Example: "2020-03-07" gives year 2020, month 03 and day 07. Fewer than three parts
        // throws ArrayIndexOutOfBoundsException, which is not caught in this method.
        String[] separated = date.split("-");
        String year = separated[0];
        String month = separated[1];
        String day = separated[2];

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        String dateDis = CommonUtils.monthAbbreviation(Integer.parseInt(month));

        try {
            // An empty time leaves the date with a trailing dash instead of going through the time
            // parse.
            if (!time.isEmpty()) {
                String logtime = formatter.format(sdf.parse(time));
                dateTime.setText(day + " " + dateDis + " " + year + " - " + logtime);
            }
            else
                dateTime.setText(day + " " + dateDis + " " + year + " - ");


        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateTime.setTypeface(boldFont);
        dateTime.setPadding((screenWidth * 2) / 100, (screenWidth * 2) / 100, 0, 0);

        resultImage = (ImageView) findViewById(R.id.img_Result);
        // The result image and the slider each take 30% of the screen height.
        resultImage.getLayoutParams().height = (screenHeight * 30) / 100;

        RelativeLayout sliderOneLayout = (RelativeLayout) findViewById(R.id.rl_sliderOne);
        sliderOneLayout.getLayoutParams().height = (screenHeight * 30) / 100;

        sliderPager = (AutoScrollViewPager) findViewById(R.id.sliderOne_Viewpager);
        sliderIndicator = (CirclePageIndicator) findViewById(R.id.slideOne_indicator);

        // Image URLs arrive ';'-separated in one extra; a value with no ';' gives a single page.
        String[] imagesUrl = imagesArray.split(";");

        for (int i = 0; i < imagesUrl.length; i++) {

            ImageSliderFragment sliderFragment = new ImageSliderFragment();
            sliderFragments.add(sliderFragment.newInstance(imagesUrl[i]));

        }

        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);
        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);
        sliderPager.setAdapter(sliderAdapter);

        // The pager gets its adapter first because the indicator needs one when it is bound, to
        // count the pages.
        sliderIndicator.setViewPager(sliderPager);
        sliderIndicator.setCurrentItem(0);

        // Pages advance every 3000 ms.
        sliderPager.setInterval(3000);

        sliderPager.startAutoScroll();

        TextView txtTeam2 = (TextView) findViewById(R.id.txt_team2);
        // The team2 label is reused as the score sheet heading.
        txtTeam2.setText("Score Sheet");
        txtTeam2.setTypeface(boldFont);
        txtTeam2.setPadding((screenWidth * 2) / 100, 0, 0, (screenWidth * 1) / 100);

        TextView txtText1 = (TextView) findViewById(R.id.txt_text1);
        txtText1.setTypeface(boldFont);
        txtText1.setPadding((screenWidth * 2) / 100, 0, 0, (screenWidth * 1) / 100);

        TextView txtResult = (TextView) findViewById(R.id.txt_result);
        txtResult.setText(result);
        txtResult.setTypeface(boldFont);
        txtResult.setPadding((screenWidth * 2) / 100, 0, 0, 0);

        resultList = (ExpandableListView) findViewById(R.id.list_group_result);
        resultList.setGroupIndicator(null);

        // Only an "Upcoming Match" result shows the "VS" line; any other result hides it.
        if (result.equals("Upcoming Match")) {
            txtText1.setText("VS");
        } else {
            txtText1.setVisibility(View.GONE);
        }

        populateList();
    }


    /**
     * Installs an empty adapter and the click-time height adjustment, then parses the result_data
     * extra into groups.
     */
    public void populateList() {

        // Replaced rather than cleared, so the adapter below and MatchDetail share the new empty
        // collections that loadGroupData then fills.
        MatchDetail.groupNames = new ArrayList<String>();

        MatchDetail.childrenByGroup = new HashMap<String, ArrayList<MatchDetail>>();

        final ResultsExpandableAdapter listAdapter = new ResultsExpandableAdapter(this, ResultDetailsFromSchedule.this,
                MatchDetail.groupNames, MatchDetail.childrenByGroup);

        resultList.setAdapter(listAdapter);

        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                adjustListHeight(expandableListView, i);
                // Returning false lets the list do its normal expand or collapse after the resize.
                return false;
            }
        });

        int groupCount = listAdapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            resultList.expandGroup(i);
        }

        loadGroupData(resultList, resultData);

    }

    /**
     * Parses json into MatchDetail's static collections and sets a new adapter on listview. In
     * that JSON the keys name groups and each value holds one group's scores, players, ranks and
     * link. The task run here only triggers the parse: its response is not read, and the groups
     * come from the json argument alone. Callers reset MatchDetail.groupNames and childrenByGroup
     * first, because this method only appends to them.
     */
    public void loadGroupData(final ExpandableListView listview, final String json) {

        groupNames.clear();

        // The dialog cannot be cancelled, so it stays until the success or failure callback
        // dismisses it, a JSON error on the success path included.
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);//not for user to close this dialog
        // Removes the dim, so the screen stays visible under the dialog.
        progressBar.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressBar.setMessage("Loading...");
        progressBar.show();

        JsonRequestTask task = new JsonRequestTask(this);

        task.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String rawData) {
                try {


                    JSONObject mainObject = new JSONObject(json);

                    Iterator<String> iter = mainObject.keys();
                    // After the loop the keys are in case-insensitive order; for example, "match2"
                    // and "Match1" become "Match1" then "match2".
                    while (iter.hasNext()) {
                        String key = iter.next();
                        groupNames.add(key);
                        Collections.sort(groupNames, String.CASE_INSENSITIVE_ORDER);

                    }

                    // Groups follow the sorted key order, not title order. j always equals i, so
                    // get(j) is the title just added.
                    for (int i = 0, j = 0; i < groupNames.size(); i++, j++) {
                        JSONObject jsonObj = mainObject.getJSONObject(groupNames.get(i));

                        ArrayList<MatchDetail> childList = new ArrayList<>();

                        // A missing title gives an empty group name. A missing score, player, rank
                        // or link key throws JSONException and ends the whole parse.
                        String groupName = jsonObj.optString("title");

                        String team2Score = jsonObj.getString("team_2_score");
                        String team1Score = jsonObj.getString("team_1_score");

                        String team1Participant1 = jsonObj.getString("team_1_participent_1");
                        String team1Participant2 = jsonObj.getString("team_1_participent_2");
                        String team2Participant1 = jsonObj.getString("team_2_participent_1");
                        String team2Participant2 = jsonObj.getString("team_2_participent_2");

                        String team_1_participent_1_rank = jsonObj.getString("team_1_participent_1_rank");
                        String team_1_participent_2_rank = jsonObj.getString("team_1_participent_2_rank");
                        String team_2_participent_1_rank = jsonObj.getString("team_2_participent_1_rank");
                        String team_2_participent_2_rank = jsonObj.getString("team_2_participent_2_rank");
                        String history_web_link = jsonObj.getString("history_web_link");

                        String team1info = team1Participant1 + ";" + team1Participant2;
                        String team2info = team2Participant1 + ";" + team2Participant2;

                        System.out.println("team_1_participent_1_rank" + team_1_participent_1_rank);

                        // Empty ranks and scores become "0", so every slot in the child string has
                        // a value.
                        if (team_1_participent_1_rank.isEmpty()) team_1_participent_1_rank = "0";
                        if (team_1_participent_2_rank.isEmpty()) team_1_participent_2_rank = "0";
                        if (team_2_participent_1_rank.isEmpty()) team_2_participent_1_rank = "0";
                        if (team_2_participent_2_rank.isEmpty()) team_2_participent_2_rank = "0";
                        if (team1Score.isEmpty()) team1Score = "0";
                        if (team2Score.isEmpty()) team2Score = "0";
                        if (team1info.isEmpty()) team1info = "0;0";
                        if (team2info.isEmpty()) team2info = "0;0";


                        int team1Count = 0;

                        for (char ch : team1info.toCharArray()) {

                            if (ch == ';') team1Count++;
                        }

                        if (team1Count == 0) team1info += ";0";

                        int team2Count = 0;

                        for (char ch : team2info.toCharArray()) {
                            if (ch == ';') team2Count++;
                        }

                        if (team2Count == 0) team2info += ";0";

                        // The child record is one semicolon-joined string in this field order:
                        // team 1 players (2), team 2 players (2), team 1 score, team 2 score, team
                        // 1 name, team 2 name, four ranks, history link, team 1 and team 2 logos; a
                        // ";" inside any value would shift every field after it.
                        childList.add(new MatchDetail(team1info + ";" + team2info + ";" + team1Score + ";" + team2Score + ";"
                                + team1 + ";" + team2 + ";" +
                                team_1_participent_1_rank + ";" + team_1_participent_2_rank + ";" +
                                team_2_participent_1_rank + ";" + team_2_participent_2_rank + ";" + history_web_link
                                + ";" + team1ImageUrl + ";" + team2ImageUrl));

                        // Groups with the same title share one map key, so the later child list
                        // replaces the earlier one while both titles stay in the list.
                        MatchDetail.groupNames.add(groupName);
                        MatchDetail.childrenByGroup.put(MatchDetail.groupNames.get(j), childList);
                    }

                    // A new adapter over the static collections is set so the list shows the
                    // groups just added.
                    final ResultsExpandableAdapter resultListAdapter =
                            new ResultsExpandableAdapter(ResultDetailsFromSchedule.this, ResultDetailsFromSchedule.this,
                                    MatchDetail.groupNames, MatchDetail.childrenByGroup);

                    listview.setAdapter(resultListAdapter);

                    progressBar.dismiss();

                    int groupCount = resultListAdapter.getGroupCount();

                    // Every group opens expanded once the data is in place.
                    for (int k = 0; k < groupCount; k++) {
                        listview.expandGroup(k);
                    }

                    // Only a fully successful parse marks the fetched version as shown. After the
                    // first fill from intent data, the field keeps its initial value.
                    shownDataVersion = fetchedDataVersion;

                } catch (JSONException e) {

                    e.printStackTrace();
                    // On a JSON error the list keeps its previous adapter. Groups added before the
                    // error stay in the static collections.
                    progressBar.dismiss();
                    showToast(CommonUtils.noInternetMessage);

                }
            }

            @Override
            public void onError(String error) {

                // A failed fetch only closes the dialog; the list and the shown version stay
                // unchanged.
                progressBar.dismiss();
            }
        });

        task.execute();
    }

}
