/*
 * Shows one match result: a header, the date and time, an auto-scrolling image slider, the result
 * text and an expandable score sheet with one group per game. initViews reads the launch intent,
 * sizes views as percentages of the screen size saved in prefs, and builds the slider.
 * setupResultList then fills the score sheet from the locally saved JSON for the result id.
 * result_Refresh checks the server's data version, and when it differs from shownDataVersion,
 * loadResults posts the result id, updates the image, text and date, and passes the reply's
 * result_data to populateResultList. Both paths replace the static MatchDetail.groupNames and
 * childrenByGroup lists that every ResultsExpandableAdapter here is built over.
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
import com.prirenia.BGL_2020.adapter.ResultsExpandableAdapter;
import com.prirenia.BGL_2020.adapter.SliderPagerAdapter;
import com.prirenia.BGL_2020.common.AutoScrollViewPager;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.model.MatchDetail;
import com.prirenia.BGL_2020.fragment.ImageSliderFragment;
import com.prirenia.BGL_2020.loader.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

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
 * A FragmentActivity, so the slider's page fragments can be managed through
 * getSupportFragmentManager.
 */
public class ResultDetails extends FragmentActivity {

    /**
     * Parsed in initViews from strings saved in prefs, and used to size and pad views as
     * percentages of the screen.
     */
    public int screenWidth, screenHeight;
    Typeface regularFont, boldFont;
    Activity activity;
    DatabaseHelper dataStore;
    /**
     * Filled from intent extras in initViews; the team names and image URLs are copied into every
     * child string built in populateResultList, and resultId keys both the local lookup and the
     * server post.
     */
    String team1ImageUrl = "", resultId, team2Name, team1Name, team2ImageUrl = "";
    /**
     * The results version of the games on screen ("" for the saved copy, whose version is not
     * known) and of the games being fetched; the version check compares the first.
     */
    String shownDataVersion = "", fetchedDataVersion = "";
    SessionPrefs prefs;
    AutoScrollViewPager sliderPager;
    SliderPagerAdapter sliderAdapter;
    CirclePageIndicator sliderIndicator;
    ImageView resultImage;
    ExpandableListView resultList;
    /**
     * One page fragment per image URL in the ';'-separated image extra.
     */
    private List<Fragment> sliderFragments = new ArrayList<>();
    /**
     * Keys of the result JSON, sorted case-insensitively; cleared before each fill so repeated
     * loads do not pile up keys.
     */
    public ArrayList<String> groupKeys = new ArrayList<>();

    /**
     * Sets the list's height explicitly to the summed heights of the rows that will be visible
     * once the clicked group toggles. The group click listener returns false, so the toggle
     * happens after this runs, which is why expansion is predicted rather than read.
     */
    private void adjustListHeight(ExpandableListView listView, int selectedIndex) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at the list's exact width so wrapped text gets its real height, with
        // height left unspecified so each row takes its natural size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

        for (int position = 0; position < adapter.getGroupCount(); position++) {
            // A null convertView makes the adapter build a fresh view, which is only measured and
            // never attached.
            View groupView = adapter.getGroupView(position, false, null, listView);
            groupView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupView.getMeasuredHeight();

            // This predicts the state after the toggle. Children, each with the divider above it,
            // are counted for groups that stay expanded, and for the clicked group only when it is
            // about to open. For example, if groups 0 and 1 are expanded and group 1 is clicked,
            // only group 0's children are counted.
            if (((listView.isGroupExpanded(position) && position != selectedIndex)
                    || (!listView.isGroupExpanded(position) && position == selectedIndex))) {
                for (int childPosition = 0; childPosition < adapter.getChildrenCount(position); childPosition++) {
                    View childView = adapter.getChildView(position, childPosition, false, null, listView);
                    childView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += childView.getMeasuredHeight() + listView.getDividerHeight();
                }
            }
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The dividers between groups are one fewer than the groups. With 3 groups and a 2px
        // divider, 4px is added.
        int totalHeightLimit = totalHeight + (listView.getDividerHeight() * (adapter.getGroupCount() - 1));

        // A total under 10px is replaced by 200px. For example, an adapter with no groups gives 0
        // plus the divider height times -1, a negative value, so the list gets 200px instead of
        // collapsing.
        if (totalHeightLimit < 10) {
            totalHeightLimit = 200;
        }

        layoutParams.height = totalHeightLimit;
        listView.setLayoutParams(layoutParams);
        // Asks for a new layout pass so the changed height takes effect.
        listView.requestLayout();
    }

    /**
     * Uses the stored activity as context so it can be called from the network callbacks.
     */
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before initViews, because initViews and every callback use this field as their
        // context.
        activity = this;
        setContentView(R.layout.activity_result_details);
        initViews();
    }

    /**
     * Takes a View argument, which fits the signature of a layout onClick handler. It asks the
     * version endpoint first and reloads results only on a version change.
     */
    public void result_Refresh(View view) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            JsonRequestTask requestTask;
            // JsonRequestTask fetches the version line, and the listener below handles the reply.
            requestTask = new JsonRequestTask(activity, "http://app.example/BGL2020/sql_data_version_update.php");
            requestTask.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String response) {
                    // The version endpoint answers with a comma-separated line, and field 6
                    // (zero-based) is the data version. A reply with fewer than 7 fields is a
                    // failure.
                    String[] parts = response.split(",");
                    if (parts.length < 7) {
                        showToast(CommonUtils.noInternetMessage);
                        return;
                    }
                    String serverDataVersion = parts[6];
                    // The server version is saved to prefs, and both the comparison and
                    // loadResults read it back from there.
                    prefs.setLatestDataVersion(serverDataVersion);

                    // Results are only reloaded when the version on screen differs from the
                    // server's. The version on screen is brought up to date in populateResultList
                    // only after a fetched result has parsed.
                    if (!shownDataVersion.equals(prefs.getLatestDataVersion())) {
                        loadResults();
                    } else {
                        showToast("Showing Latest Result");
                    }
                }

                // A failed version request shows nothing and leaves the list as it is.
                @Override
                public void onError(String error) {
                }
            });
            requestTask.execute();
        } else {
            // Offline: only a toast, and no request is made.
            showToast(CommonUtils.noInternetMessage);
        }
    }

    /**
     * Posts resultId as the_result_id, then updates the image, result text and date from the reply
     * and passes its result_data string to populateResultList. A parse error anywhere in the reply
     * shows the no-internet toast and leaves the score sheet untouched.
     */
    public void loadResults() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Clears the keys and swaps in new empty static lists. The adapter built over them is
            // never attached to a list and is read only for its group count below.
            groupKeys.clear();
            ExpandableListView expList = findViewById(R.id.list_group_result);
            expList.setGroupIndicator(null);
            MatchDetail.groupNames = new ArrayList<>();
            MatchDetail.childrenByGroup = new HashMap<>();
            ResultsExpandableAdapter adapter = new ResultsExpandableAdapter(activity, activity, MatchDetail.groupNames, MatchDetail.childrenByGroup);

            RequestParams params = new RequestParams();
            params.put("the_result_id", resultId);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://app.example/BGL2020/sync_the_result2_final.php", params, new AsyncHttpResponseHandler() {

                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The bytes are decoded with the platform's default charset.
                    String res = new String(response);
                    try {
                        JSONObject jObject = new JSONObject(res);
                        JSONArray jArray = jObject.getJSONArray("show_current_match_details");
                        JSONObject jobject = null;

                        String resId = "";
                        String resTeams = "";
                        String resDate = "";
                        String resTime = "";
                        String resResults = "";
                        String resImage = "";
                        String resResultData = "";
                        // Every element overwrites the same variables, so only the last entry in
                        // the array is shown. An empty array leaves all fields as "", and the date
                        // split below then fails into the catch.
                        for (int i = 0; i < jArray.length(); i++) {
                            jobject = jArray.getJSONObject(i);
                            try {
                                jobject = jArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // getString throws JSONException when a key is missing, which the
                            // outer catch turns into the no-internet toast.
                            resId = jobject.getString("id");
                            resTeams = jobject.getString("teams");
                            resDate = jobject.getString("date");
                            resTime = jobject.getString("time");
                            resResults = jobject.getString("results");
                            resImage = jobject.getString("image_name");
                            resResultData = jobject.getString("result_data");

                        }
                        // Glide loads the image into resultImage, showing a half-size thumbnail
                        // first, winner_bg on error, and caching to disk.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(resImage);
                        requestBuilder.thumbnail(0.5f);
                        requestBuilder.error(R.drawable.winner_bg).placeholder(android.R.drawable.progress_indeterminate_horizontal).diskCacheStrategy(DiskCacheStrategy.ALL).into(resultImage);

                        TextView txtDateTime = findViewById(R.id.txt_date_time);
                        TextView txtText = findViewById(R.id.txt_result);

                        txtText.setText(resResults);

                        // The date is expected as year-month-day. For example, "2020-03-07" shows
                        // as "07 <month abbreviation for 3> 2020 - 18:30". Fewer than three parts,
                        // or a non-numeric month, throws into the outer catch, so
                        // populateResultList is not reached.
                        String[] dateArray = resDate.split("-");
                        String year = dateArray[0];
                        String month = dateArray[1];
                        String day = dateArray[2];

                        // Both formats are "HH:mm", so parsing then formatting normalises the
                        // time: "9:05" becomes "09:05", and "18:30:00" becomes "18:30" because
                        // trailing text is ignored. A time that fails to parse leaves the earlier
                        // date text in place and carries on.
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

                        String monthStrFormat = CommonUtils.monthAbbreviation(Integer.parseInt(month));

                        try {
                            txtDateTime.setText(day + " " + monthStrFormat + " " + year + " - " + displayFormat.format(parseFormat.parse(resTime)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        int groupCount = adapter.getGroupCount();

                        for (int i = 0; i < groupCount; i++) {
                            expList.expandGroup(i);
                        }

                        // Takes the version result_Refresh just saved, and populateResultList
                        // marks it as shown once the parse succeeds.
                        fetchedDataVersion = prefs.getLatestDataVersion();
                        populateResultList(expList, resResultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(CommonUtils.noInternetMessage);
                    }
                }

                // An HTTP failure shows no message and leaves the current results on screen.
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {

                }
            });
        } else {
            // Same no-internet message as showToast, made directly.
            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * prefs and dataStore are created here and used by setupResultList at the end.
     */
    public void initViews() {
        new ThemeHelper().applyTheme(activity, "#135841");
        dataStore = new DatabaseHelper(activity);
        prefs = new SessionPrefs(getApplicationContext());
        // parseInt throws NumberFormatException if the saved screen size is not a number, which
        // would stop the activity from starting.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        // The image, date, time and result extras are dereferenced below, so each must be present;
        // a missing one throws a NullPointerException.
        String image = getIntent().getStringExtra("image");
        String time = getIntent().getStringExtra("time");
        String date = getIntent().getStringExtra("date");
        String result = getIntent().getStringExtra("result");
        team1Name = getIntent().getStringExtra("team1");
        team2Name = getIntent().getStringExtra("team2");
        String text1 = getIntent().getStringExtra("text1");
        String text2 = getIntent().getStringExtra("text2");
        String winnerName = getIntent().getStringExtra("winner_name");
        resultId = getIntent().getStringExtra("ID");
        String group = getIntent().getStringExtra("group");
        team1ImageUrl = getIntent().getStringExtra("team1_image_url");
        team2ImageUrl = getIntent().getStringExtra("team2_image_url");
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

        RelativeLayout rlHeader = findViewById(R.id.rl_Header);
        // Header height is 10% of the screen height; for example, 1920 gives 192px.
        rlHeader.getLayoutParams().height = (screenHeight * 10) / 100;

        TextView txtHeaderTitleView = findViewById(R.id.tv_HeaderTitle);
        txtHeaderTitleView.setText(getResources().getText(R.string.details));
        txtHeaderTitleView.setTypeface(regularFont);
        ImageView headerBackView = findViewById(R.id.img_HeaderBack);
        // Left padding is 3% of the screen width using integer division; for example, 1080 * 3 /
        // 100 gives 32.
        headerBackView.setPadding((screenWidth * 3) / 100, 0, 0, 0);

        headerBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        TextView txtDateTime = findViewById(R.id.txt_date_time);
        // Same year-month-day split as in loadResults; a date with fewer than three parts throws
        // here and is not caught.
        String[] dArray = date.split("-");
        String year = dArray[0];
        String month = dArray[1];
        String day = dArray[2];

        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");

        String monthStrFormat = CommonUtils.monthAbbreviation(Integer.parseInt(month));

        try {
            // An empty time is checked first because parsing it would throw ParseException, and
            // the catch would then leave the date text unset. Instead the date is shown followed
            // by " - ".
            if (!time.isEmpty()) {
                txtDateTime.setText(day + " " + monthStrFormat + " " + year + " - " + displayFormat.format(parseFormat.parse(time)));
            } else {
                txtDateTime.setText(day + " " + monthStrFormat + " " + year + " - ");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        txtDateTime.setTypeface(boldFont);
        txtDateTime.setPadding((screenWidth * 2) / 100, (screenWidth * 2) / 100, 0, 0);

        resultImage = findViewById(R.id.img_Result);
        // The result image and the slider each take 30% of the screen height.
        resultImage.getLayoutParams().height = (screenHeight * 30) / 100;

        RelativeLayout rlSliderOne = findViewById(R.id.rl_sliderOne);
        rlSliderOne.getLayoutParams().height = ((screenHeight * 30) / 100);

        sliderPager = findViewById(R.id.sliderOne_Viewpager);
        sliderIndicator = findViewById(R.id.slideOne_indicator);

        // Each ';'-separated URL becomes one slider page; a string without ';' gives a single
        // page.
        String imageUrls[] = image.split(";");
        for (int i = 0; i < imageUrls.length; i++) {
            ImageSliderFragment fragment = new ImageSliderFragment();
            sliderFragments.add(fragment.newInstance(imageUrls[i]));
        }

        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);

        sliderPager.setAdapter(sliderAdapter);
        // Binds the indicator to the pager so its dots follow the pages, starting on the first.
        sliderIndicator.setViewPager(sliderPager);
        sliderIndicator.setCurrentItem(0);
        sliderPager.setInterval(3000);
        sliderPager.startAutoScroll();

        TextView txtTextView = findViewById(R.id.txt_team2);
        txtTextView.setText("Score Sheet");
        txtTextView.setTypeface(boldFont);
        txtTextView.setPadding((screenWidth * 2) / 100, 0, 0, (screenWidth * 1) / 100);

        TextView txtText1View = findViewById(R.id.txt_text1);
        txtText1View.setTypeface(boldFont);
        txtText1View.setPadding((screenWidth * 2) / 100, 0, 0, (screenWidth * 1) / 100);

        // Reuses txtTextView for the result text view.
        txtTextView = findViewById(R.id.txt_result);
        txtTextView.setText(result);
        txtTextView.setTypeface(boldFont);
        txtTextView.setPadding((screenWidth * 2) / 100, 0, 0, 0);

        resultList = findViewById(R.id.list_group_result);
        resultList.setGroupIndicator(null);

        // The "VS" label shows only when the result text is exactly "Upcoming Match"; otherwise it
        // is set to GONE and takes no space.
        if (result.equals("Upcoming Match")) {
            txtText1View.setText("VS");
        } else {
            txtText1View.setVisibility(View.GONE);
        }

        // Called last because it needs resultList, prefs and dataStore, all set above.
        setupResultList();
    }

    /**
     * Resets the static lists, attaches an adapter over them and the height-adjusting click
     * listener, then fills the list from the locally saved result JSON for resultId.
     */
    public void setupResultList() {
        MatchDetail.groupNames = new ArrayList<>();
        MatchDetail.childrenByGroup = new HashMap<>();
        ResultsExpandableAdapter adapter = new ResultsExpandableAdapter(activity, activity, MatchDetail.groupNames, MatchDetail.childrenByGroup);

        resultList.setAdapter(adapter);
        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list toggle the group itself, after adjustListHeight
                // has sized it for the new state.
                adjustListHeight(parent, groupPosition);
                return false;
            }
        });

        // The count comes from the lists just emptied above.
        int groupCount = adapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            resultList.expandGroup(i);
        }

        String matchXmlData = "";
        // Every list saves a match's games under its id, final round or not; no list here marks a
        // result as from the final round.
        if (prefs.getResultSource().equals("FinalRound")) {
            matchXmlData = dataStore.getResultData(resultId);
        } else {
            matchXmlData = dataStore.getResultData(resultId);
        }
        populateResultList(resultList, matchXmlData);
    }

    /**
     * Shows a non-cancelable "Loading..." dialog and runs a JsonRequestTask. Its success callback
     * parses the resultData argument into one group per game with a single child each, then
     * attaches a new adapter and expands every group. Every callback path dismisses the dialog.
     */
    public void populateResultList(ExpandableListView list, String resultData) {
        groupKeys.clear();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        // Clears the dim flag so the screen behind the dialog stays undimmed.
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        progressDialog.setMessage("Loading...");



        progressDialog.show();

        JsonRequestTask task = new JsonRequestTask(activity);

        task.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Text that is not a JSON object throws JSONException, which is caught below.
                    // The dialog is dismissed and the list and shownDataVersion stay as they were.
                    JSONObject matchObj = new JSONObject(resultData);
                    Iterator<String> iterator = matchObj.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        groupKeys.add(key);
                        // Sorting is plain text order, ignoring case. For example, "game10",
                        // "Game2" and "game1" become "game1", "game10", "Game2", so 10 comes
                        // before 2.
                        Collections.sort(groupKeys, String.CASE_INSENSITIVE_ORDER);
                    }

                    int index = 0;
                    for (int i = 0; i < groupKeys.size(); i++) {
                        // Groups follow the sorted key order. A missing title becomes "", but a
                        // missing field read with getString throws, which ends the parse before
                        // the adapter is replaced.
                        JSONObject groupObj = matchObj.getJSONObject(groupKeys.get(i));
                        String groupName = groupObj.optString("title");
                        String score2 = groupObj.getString("team_2_score");
                        String score1 = groupObj.getString("team_1_score");
                        String team1Player1 = groupObj.getString("team_1_participent_1");
                        String team1Player2 = groupObj.getString("team_1_participent_2");
                        String team2Player1 = groupObj.getString("team_2_participent_1");
                        String team2Player2 = groupObj.getString("team_2_participent_2");
                        String team1Player1Rank = groupObj.getString("team_1_participent_1_rank");
                        String team1Player2Rank = groupObj.getString("team_1_participent_2_rank");
                        String team2Player1Rank = groupObj.getString("team_2_participent_1_rank");
                        String team2Player2Rank = groupObj.getString("team_2_participent_2_rank");
                        String historyLink = groupObj.getString("history_web_link");

                        String team1Players = team1Player1 + ";" + team1Player2;
                        String team2Players = team2Player1 + ";" + team2Player2;

                        // Empty ranks and scores become "0", so every slot in the joined string
                        // holds a value.
                        if (team1Player1Rank.isEmpty()) {
                            team1Player1Rank = "0";
                        }
                        if (team1Player2Rank.isEmpty()) {
                            team1Player2Rank = "0";
                        }
                        if (team2Player1Rank.isEmpty()) {
                            team2Player1Rank = "0";
                        }
                        if (team2Player2Rank.isEmpty()) {
                            team2Player2Rank = "0";
                        }
                        if (score1.isEmpty()) {
                            score1 = "0";
                        }
                        if (score2.isEmpty()) {
                            score2 = "0";
                        }

                        if (team1Players.isEmpty()) {
                            team1Players = "0;0";
                        }
                        if (team2Players.isEmpty()) {
                            team2Players = "0;0";
                        }

                        ArrayList<MatchDetail> childList = new ArrayList<>();
                        // Make sure each team has two player slots separated by ';'
                        int count1 = 0;
                        for (char c : team1Players.toCharArray()) {
                            if (c == ';') {
                                count1++;
                            }
                        }
                        // A team string without ';' gets ";0" appended, giving two player slots.
                        if (count1 == 0) {
                            team1Players = team1Players + ";" + "0";
                        }

                        int count2=0;
                        for (char c : team2Players.toCharArray()) {
                            if (c == ';') {
                                count2++;
                            }
                        }

                        if (count2 == 0) {
                            team2Players = team2Players + ";" + "0";
                        }

                        // Builds one child from 15 ';'-separated fields: team 1's two players,
                        // team 2's two players, score 1, score 2, both team names, the four ranks,
                        // the history link and both team image URLs. A field that itself contains
                        // ';' shifts every later position.
                        String finalString = team1Players + ";" + team2Players + ";" + score1 + ";" + score2
                                + ";" + team1Name
                                + ";" + team2Name + ";" + team1Player1Rank + ";" + team1Player2Rank + ";" + team2Player1Rank + ";" + team2Player2Rank + ";" + historyLink
                                + ";" + team1ImageUrl + ";" + team2ImageUrl;

                        childList.add(new MatchDetail(finalString));
                        MatchDetail.groupNames.add(groupName);
                        // Children are keyed by group title. If two games share a title, the
                        // second put replaces the first's children while groupNames keeps both
                        // entries, so both groups show the later game.
                        MatchDetail.childrenByGroup.put(MatchDetail.groupNames.get(index), childList);
                        index++;
                    }

                    // The new adapter reads the filled static lists and replaces whatever adapter
                    // the list had.
                    ResultsExpandableAdapter adapter = new ResultsExpandableAdapter(activity, activity, MatchDetail.groupNames, MatchDetail.childrenByGroup);

                    list.setAdapter(adapter);

                    progressDialog.dismiss();

                    int groupCount = adapter.getGroupCount();

                    // Expands every group so each game's row is visible without tapping.
                    for (int i = 0; i < groupCount; i++) {
                        list.expandGroup(i);
                    }

                    // The fetched version is marked as shown only after every group has parsed, so a
                    // failed parse makes the next refresh try again; the saved copy marks none.
                    shownDataVersion = fetchedDataVersion;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                // On error the dialog is closed and nothing is parsed, so the list keeps its
                // previous contents.
                progressDialog.dismiss();
            }
        });

        // Starts the task; the parse runs only in its success callback.
        task.execute();
    }
}
