/*
 * Shows one team's details in three tabs: members, which load once when the screen opens, and
 * schedule and results, which are fetched again on every click of their tab. All three loaders
 * POST team_id and team_name to the same endpoint, and each reads its own array from the reply:
 * member_data, schedule_data or final_result_data. Schedule and result rows replace those stored
 * in DatabaseHelper, and the member count is saved in SessionPrefs. onCreate reads the launch
 * extras, may show an image popup, sets the layout and then calls setupViews, which finds the
 * views, creates matchDatabase and starts the member load. The search field filters the member
 * list once its adapter exists.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.MemberListAdapter;
import com.prirenia.BGL_2020.adapter.ResultsListAdapter;
import com.prirenia.BGL_2020.adapter.ScheduleAdapter2;
import com.prirenia.BGL_2020.model.GroupResult;
import com.prirenia.BGL_2020.model.Member2;
import com.prirenia.BGL_2020.model.EventRecord;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.loader.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with the extras team_id and team_name, and optionally team_popup_image_link.
 */
public class TeamDetails extends FragmentActivity {
    /**
     * Holds this activity, set in onCreate, so anonymous listeners and callbacks can pass it as a
     * Context, where their own this would be the listener.
     */
    Activity activity;
    /**
     * Null until setupViews runs. The schedule and result callbacks use it, and they only start
     * from tab clicks registered after it is created.
     */
    private DatabaseHelper matchDatabase;
    /**
     * Null until loadMembers parses its first reply. searchWatcher checks for that.
     */
    MemberListAdapter memberAdapter;
    /**
     * Null when the intent carries no extras or lacks the key. Sent as a POST parameter by all
     * three loaders.
     */
    String teamId;
    String teamName;
    SessionPrefs settings;
    EditText searchField;
    public TextView tabListLabel;
    /**
     * These lists are cleared and refilled at each reply, and the same instance is handed to the
     * adapter, so the adapter and the field share one list.
     */
    ArrayList<Member2> members = new ArrayList<>();
    ArrayList<EventRecord> schedule = new ArrayList<>();
    ArrayList<GroupResult> results = new ArrayList<>();
    /**
     * Parsed in setupViews from the strings stored in SessionPrefs, and used as the base for
     * percentage sizing of header, tabs and labels.
     */
    public int screenWidth, screenHeight;
    Typeface regularTypeface;
    /**
     * Empty means no popup. Any other value is loaded as the popup image in onCreate.
     */
    String popupImageLink="";

    /**
     * Requests this team's schedule, refills schedule, replaces the stored schedule rows and shows
     * the list, or else the schedule tab's empty view.
     */
    public void loadSchedule() {
        // Captured as final so the async callback can set the adapter once the reply arrives.
        final ListView list = (ListView) findViewById(R.id.list_group_b);

        RequestParams params = new RequestParams();
        params.put("team_id", teamId);
        params.put("team_name", teamName);
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler is created on the UI thread, so loopj delivers its callbacks there, which
        // lets them touch views directly.
        client.post("http://golf.example/league/sql_team_member_and_schedule_final.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String responseString = new String(response);

                try {
                    // Cleared first so a repeat tab click rebuilds the list instead of appending
                    // duplicates. If parsing then fails, the empty list makes the finally block
                    // show the empty state.
                    schedule.clear();

                    JSONObject json = new JSONObject(responseString);
                    // getJSONArray throws if "schedule_data" is absent. That happens before
                    // the stored rows are cleared, so they are kept in that case and the finally
                    // block shows the empty state.
                    JSONArray jsonArray = json.getJSONArray("schedule_data");
                    // The stored rows are wiped here and rebuilt one by one in the loop below.
                    matchDatabase.deleteAllSchedules();

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject c = jsonArray.getJSONObject(i);

                            // getString throws JSONException for any missing key and getJSONObject
                            // does so if result_data is not an object. result_data is stored as
                            // its JSON text. The two image URLs use optString and become "" when
                            // absent.
                            EventRecord event = new EventRecord(
                                    c.getString("id"),
                                    c.getString("date"),
                                    c.getString("time"),
                                    c.getString("teams"),
                                    c.getString("image_name"),
                                    c.getString("team1"),
                                    c.getString("team2"),
                                    c.getString("text1"),
                                    c.getString("text2"),
                                    c.getString("group"),
                                    c.getString("button_status"),
                                    c.getJSONObject("result_data").toString(),
                                    c.getString("results"),
                                    c.getString("team1_id"),
                                    c.getString("team2_id"),
                                    c.optString("team1_image_url"),
                                    c.optString("team2_image_url")
                            );

                            // Each row goes to memory and the database in the same step. If a
                            // later item throws, earlier rows stay in both, no adapter is set, and
                            // the finally block skips the empty state because the list is not
                            // empty.
                            schedule.add(event);
                            matchDatabase.saveSchedule(event);
                        }
                        // A new adapter is made on every reply, wrapping the shared schedule list.
                        ScheduleAdapter2 eventListAdapter = new ScheduleAdapter2(activity, schedule);

                        list.setAdapter(eventListAdapter);

                    } else {
                        // The list is empty here, so the finally block also shows the empty view
                        // after this toast.
                        showToast("No upcoming matches");
                    }

                } catch (Exception err) {
                    // Catches JSONException from a malformed body or a missing key, and any other
                    // error. It is only logged.
                    err.printStackTrace();
                } finally {
                    // show the empty state when no match was loaded
                    if (schedule.size() == 0) {
                        // The schedule tab's own empty view. Its child views are looked up inside
                        // it because the results tab's empty view uses the same child ids.
                        View emptyView = findViewById(R.id.view_empty);
                        emptyView.setVisibility(View.VISIBLE);
                        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_empty_section);
                        imageView.setImageResource(R.drawable.noschedule);
                        TextView tv_empty_title = (TextView) emptyView.findViewById(R.id.tv_empty_title);
                        tv_empty_title.setText("Schedule to be updated !!");
                        TextView tv_empty_details = (TextView) emptyView.findViewById(R.id.tv_empty_details);
                        tv_empty_details.setText("Lookout for this space for upcoming matches");
                        TextView tv_empty_redirect = (TextView) emptyView.findViewById(R.id.tv_empty_redirect);
                        tv_empty_redirect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The redirect text closes this screen.
                                finish();
                            }
                        });
                    }
                }
            }

            // On a failed request nothing on screen changes: no toast and no empty view.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }


        });
    }

    /**
     * Same request and flow as loadSchedule, with these differences: the stored rows are wiped
     * before the reply is parsed, an empty array shows no toast, result_data is read as a string,
     * and group is optional.
     */
    public void loadResults() {
        final ListView list = (ListView) findViewById(R.id.list_group_c);

        RequestParams params = new RequestParams();
        params.put("team_id", teamId);
        params.put("team_name", teamName);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://golf.example/league/sql_team_member_and_schedule_final.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = new String(response);

                try {
                    results.clear();
                    // Deleted before the JSON is parsed, so a malformed body or a missing
                    // final_result_data leaves no stored results at all.
                    matchDatabase.deleteAllResults();

                    JSONObject json = new JSONObject(responseString);
                    JSONArray jsonArray = json.getJSONArray("final_result_data");

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);

                            // Every key read with getString must be present or the loop stops with
                            // JSONException. group and the two image URLs fall back to "".
                            GroupResult result = new GroupResult(
                                    c.getString("id"),
                                    c.getString("teams"),
                                    c.getString("date"),
                                    c.getString("time"),
                                    c.getString("score_board"),
                                    c.getString("winner_name"),
                                    c.getString("results"),
                                    c.getString("image_name"),
                                    c.getString("team1"),
                                    c.getString("team2"),
                                    c.getString("text1"),
                                    c.getString("text2"),
                                    c.optString("group"),
                                    c.getString("result_data"),
                                    c.optString("team1_image_url"),
                                    c.optString("team2_image_url")
                            );

                            // As with the schedule, rows added before a failing item remain, and
                            // they suppress the empty view.
                            results.add(result);
                            matchDatabase.saveResult(result);
                        }

                        // Set only when the array is non-empty. An empty array leaves results
                        // empty, and the finally block then shows view_empty_c.
                        ResultsListAdapter listAdapter = new ResultsListAdapter(activity, results);

                        list.setAdapter(listAdapter);
                    }
                } catch (Exception err) {
                    // Logged only. The finally block below still decides on the empty view.
                    err.printStackTrace();
                } finally {
                    // show the empty state when no result was loaded
                    if (results.size() == 0) {

                        // A separate empty view for the results tab, so it and the schedule's
                        // empty view can be shown independently.
                        View emptyView = findViewById(R.id.view_empty_c);
                        emptyView.setVisibility(View.VISIBLE);
                        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_empty_section);
                        imageView.setImageResource(R.drawable.noresult);
                        TextView tv_empty_title = (TextView) emptyView.findViewById(R.id.tv_empty_title);
                        tv_empty_title.setText("Results yet to posted !!");
                        TextView tv_empty_details = (TextView) emptyView.findViewById(R.id.tv_empty_details);
                        tv_empty_details.setText("Lookout for this space for result details");
                        TextView tv_empty_redirect = (TextView) emptyView.findViewById(R.id.tv_empty_redirect);
                        tv_empty_redirect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                }
            }

            // A failure leaves the results tab as it was, with no empty view shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }
        });
    }

    /**
     * Uses the activity as the Context with a short duration. It is called from both UI code and
     * network callbacks.
     */
    public void showToast(String value) {
        Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView further down, because a window feature can no longer be
        // requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // Null when the activity was started without any extras.
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            teamId = null;
            teamName = null;
            popupImageLink = "";
        } else {
            // Bundle.getString returns null for a missing key, so either value can still be null
            // here.
            teamId = extras.getString("team_id");
            teamName = extras.getString("team_name");
            // The image link comes only from the launching intent. Without extras or without the
            // link it stays "" and no popup is shown.
            popupImageLink = extras.getString("team_popup_image_link", "");
        }

        // matches treats "" as a regex, which matches only an empty string, so the popup opens for
        // any non-empty link.
        if (!popupImageLink.matches("")) {
            try {

                // The full-screen light theme without an action bar lets the image fill the
                // screen.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                LayoutInflater inflater = getLayoutInflater();
                int dialogLayout = R.layout.dialog_full_screen;
                // Inflated with a null parent, so layout_ attributes on the root of
                // dialog_full_screen are not applied.
                View dialogView = inflater.inflate(dialogLayout, null);
                alertDialogBuilder.setView(dialogView);

                final Dialog dialog = alertDialogBuilder.create();
                // Requested before show, while the dialog's content is not yet installed.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarColor));
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                // Shown before findViewById because AlertDialog installs its content view when
                // first shown. A lookup before that would return null.
                dialog.show();

                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_full_screen);

                // Tapping the image closes the popup, as does a tap outside it or the back key.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Glide loads the link asynchronously into the view and caches it on disk.
                // dontAnimate skips the fade-in.
                Glide
                        .with(activity)
                        .load(popupImageLink)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);

                // the popup closes itself after six seconds
                new Handler().postDelayed(new Runnable() {
                    // The no-argument Handler binds to this thread's Looper, the UI thread here,
                    // so the dismiss runs where the dialog can be touched.
                    public void run() {

                        try {

                            // If the user has already closed the popup, the timer does nothing.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 6000);

            } catch (Exception e) {
                // Any failure in building the popup is logged, and the screen still loads below.
                e.printStackTrace();
            }
        }

        // setupViews looks up views in this layout, so it must follow setContentView.
        setContentView(R.layout.activity_team_details);
        setupViews();
    }

    /**
     * Sizes and styles the header and tabs, wires the search field, back button and tab clicks,
     * then starts the member load.
     */
    public void setupViews() {
        String colorString = "#135841";
        ThemeHelper themeHelper = new ThemeHelper();
        themeHelper.applyTheme(activity, colorString);

        settings = new SessionPrefs(getApplicationContext());
        // parseInt throws NumberFormatException if the stored value is not a number, and onCreate
        // would fail.
        screenHeight = Integer.parseInt(settings.getScreenHeight());
        screenWidth = Integer.parseInt(settings.getScreenWidth());

        regularTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

        matchDatabase = new DatabaseHelper(activity);

        final LinearLayout headerLayout = (LinearLayout) findViewById(R.id.rootHeader);
        // 10% of screen height, in integer math: a height of 1920 gives 192.
        headerLayout.getLayoutParams().height = screenHeight * 10 / 100;

        final LinearLayout groupAList = (LinearLayout) findViewById(R.id.ll_group_a);
        final LinearLayout groupBList = (LinearLayout) findViewById(R.id.ll_group_b);
        final LinearLayout groupCList = (LinearLayout) findViewById(R.id.ll_group_c);

        final LinearLayout tabControl = (LinearLayout) findViewById(R.id.ll_tab_control);
        // 8% of screen height: 1920 * 8 = 15360, and 15360 / 100 = 153, with the .6 dropped.
        tabControl.getLayoutParams().height = screenHeight * 8 / 100;

        final LinearLayout listHeader = findViewById(R.id.ll_tab_list_header);
        listHeader.getLayoutParams().height = screenHeight * 10 / 100;

        TextView tv_HeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        // A null teamName shows as empty text.
        tv_HeaderTitle.setText(teamName);
        tv_HeaderTitle.setTypeface(regularTypeface);

        final TextView groupATab = (TextView) findViewById(R.id.txt_group_a);
        groupATab.setTypeface(regularTypeface);
        final TextView groupBTab = (TextView) findViewById(R.id.txt_group_b);
        groupBTab.setTypeface(regularTypeface);
        final TextView groupCTab = (TextView) findViewById(R.id.txt_group_c);
        groupCTab.setTypeface(regularTypeface);

        TextView nameLabel = (TextView) findViewById(R.id.txt_tab_list_a);
        nameLabel.setTypeface(regularTypeface);

        tabListLabel = (TextView) findViewById(R.id.txt_tab_list_b);
        tabListLabel.setTypeface(regularTypeface);
        // fromHtml renders the asterisk as a superscript after the H.
        tabListLabel.setText(Html.fromHtml("H<sup>*</sup>"));

        TextView memberCountLabel = (TextView) findViewById(R.id.txt_tab_list_c);
        memberCountLabel.setTypeface(regularTypeface);
        // The width is computed in double math and then truncated. A width of 1080 gives 70.2, so
        // 70. Height uses the same width-based value, making the label square.
        memberCountLabel.getLayoutParams().width = (int) ((screenWidth * 6.5) / 100);
        memberCountLabel.getLayoutParams().height = (int) ((screenWidth * 6.5) / 100);

        // The member count of the team shown last; loadMembers sets this team's count.
        memberCountLabel.setText(Html.fromHtml("M(" + settings.getMemberCount() + ")<sup>*</sup>"));

        searchField = (EditText) findViewById(R.id.edt_search);
        searchField.addTextChangedListener(searchWatcher);

        ImageView img_HeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
        // A left padding of 3% of screen width: 1080 gives 32.
        img_HeaderBack.setPadding((screenWidth * 3 / 100), 0, 0, 0);
        img_HeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish follows onBackPressed so the screen closes even if the back handling does
                // not end it.
                onBackPressed();
                finish();
            }
        });

        // The initial state marks the members tab as selected. Tab C's text colour and which lists
        // are visible come from the layout until a tab is clicked.
        groupATab.setTextColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
        groupBTab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
        final View groupAView = findViewById(R.id.view_group_a);
        groupAView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
        final View groupBView = findViewById(R.id.view_group_b);
        groupBView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        final View groupCView = findViewById(R.id.view_group_c);
        groupCView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));

        // Only switches views, without reloading members. This is the only tab that shows the list
        // header.
        groupATab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                groupATab.setTextColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
                groupBTab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
                groupCTab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));

                groupAView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
                groupBView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                groupCView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                groupAList.setVisibility(View.VISIBLE);
                groupBList.setVisibility(View.GONE);
                groupCList.setVisibility(View.GONE);
                listHeader.setVisibility(View.VISIBLE);
            }
        });

        // Every click sends a new schedule request, when online.
        groupBTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                groupATab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
                groupBTab.setTextColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
                groupCTab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));

                groupAView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                groupBView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
                groupCView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                groupAList.setVisibility(View.GONE);
                groupBList.setVisibility(View.VISIBLE);
                groupCList.setVisibility(View.GONE);
                listHeader.setVisibility(View.GONE);

                loadScheduleWhenOnline();
            }
        });

        // Every click sends a new results request, when online.
        groupCTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupATab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
                groupBTab.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
                groupCTab.setTextColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));

                groupAView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                groupBView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));

                groupCView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorHeaderGreen));
                groupAList.setVisibility(View.GONE);
                groupBList.setVisibility(View.GONE);
                groupCList.setVisibility(View.VISIBLE);
                listHeader.setVisibility(View.GONE);

                loadResultsWhenOnline();
            }
        });

        // Members are loaded once here. Tab A never reloads them.
        loadMembersWhenOnline();
    }

    /**
     * Loads only when NetworkUtil reports a connection, and otherwise shows the shared no-internet
     * toast. The other two loaders follow the same pattern.
     */
    public void loadMembersWhenOnline() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            loadMembers();
        } else {
            showToast(CommonUtils.noInternetMessage);
        }
    }

    public void loadResultsWhenOnline() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            loadResults();
        } else {
            showToast(CommonUtils.noInternetMessage);
        }
    }

    public void loadScheduleWhenOnline() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            loadSchedule();
        } else {
            showToast(CommonUtils.noInternetMessage);
        }
    }

    /**
     * Attached to searchField in setupViews. Each edit re-filters the member list.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The input is lowercased and then its first letter is capitalised, so "tIGER" becomes
            // "tiger" and then "Tiger" before it reaches the filter.
            String searchText = s.toString().toLowerCase();
            String editTextString = "";
            // A cleared field sends "", which reaches the filter as an empty query.
            if (s.length() > 0) {
                editTextString = searchText.substring(0, 1).toUpperCase() + searchText.substring(1);
            } else {
                editTextString = "";
            }

            // memberAdapter is only assigned once loadMembers has parsed a reply, so typing before
            // that load has completed, or after it failed, filters nothing.
            if (memberAdapter != null) {
                memberAdapter.getFilter().filter(editTextString);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Loads the member list behind a blocking progress dialog, stores the member count and makes
     * the list searchable.
     */
    public void loadMembers() {
        final ListView list = (ListView) findViewById(R.id.list_group_a);

        // Not cancelable, so the back key cannot close it. Only the success or failure callback
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        // Clears the dim so the screen behind stays undarkened while loading.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        pd.setMessage("Loading...");
        pd.show();

        RequestParams params = new RequestParams();
        params.put("team_id", teamId);
        params.put("team_name", teamName);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://golf.example/league/sql_team_member_and_schedule_final.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = new String(response);

                try {
                    // Cleared before parsing so the list holds only this reply's members.
                    members.clear();
                    JSONObject json = new JSONObject(responseString);
                    JSONArray jsonArray = json.getJSONArray("member_data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        // Three fields are required and throw if missing. colour is optional and
                        // falls back to "". The empty strings fill constructor slots this reply
                        // does not supply.
                        Member2 member = new Member2(
                                c.getString("team_name"),
                                c.getString("handicap"),
                                c.getString("total_played"),
                                "",
                                "",
                                "",
                                c.getString("player_type"),
                                c.getString("colour_code"),
                                c.getString("member_name"),
                                "",
                                "",
                                c.optString("colour"));

                        members.add(member);
                    }

                    // Stored so the label can show this count the next time it is first drawn. For
                    // example, 14 members renders as M(14) with a superscript asterisk.
                    settings.setMemberCount(String.valueOf(members.size()));
                    ((TextView) findViewById(R.id.txt_tab_list_c)).setText(Html.fromHtml("M(" + settings.getMemberCount() + ")<sup>*</sup>"));
                    // From here on searchWatcher filters this adapter.
                    memberAdapter = new MemberListAdapter(activity, members);

                    list.setAdapter(memberAdapter);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View footerView = inflater.inflate(R.layout.footer_help_td, null);

                    // Added after the adapter is set. This runs once per successful load.
                    list.addFooterView(footerView);

                } catch (JSONException err) {
                    err.printStackTrace();
                }

                // Reached after a parse error too, so the dialog closes in both cases.
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure only the dialog is closed. The list stays empty and the count label
                // keeps its previous value.
                pd.dismiss();
            }


        });
    }
}
