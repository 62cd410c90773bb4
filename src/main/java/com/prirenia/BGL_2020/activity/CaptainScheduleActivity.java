/*
 * Shows the captain's team schedule, fetched from the league server and also stored in the local
 * database. onCreate calls setupHeader first, which creates the session and finds the list view.
 * It then calls loadSchedule, whose request parameters and response handler depend on both. The
 * response replaces all stored schedules with the new records and shows them through
 * ScheduleAdapter2. When no record was added, it shows an empty-state panel instead.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.ScheduleAdapter2;
import com.prirenia.BGL_2020.model.EventRecord;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptainScheduleActivity extends FragmentActivity {

    /**
     * Loaded in setupHeader and applied to the header title.
     */
    Typeface regularFont;
    /**
     * Screen size in pixels as stored in the session. setupHeader uses it to size the header and
     * the back button's padding.
     */
    public int screenHeight,screenWidth;
    ListView scheduleList;
    SessionPrefs teamSession;
    /**
     * Records parsed from the server reply, appended in reply order and handed to the list
     * adapter. The list is never cleared here, and loadSchedule runs only once, from onCreate.
     */
    ArrayList<EventRecord> scheduleItems = new ArrayList<>();
    ThemeHelper themeHelper;
    private RequestQueue requestQueue;
    /**
     * Counts as connected only when there is an active network that reports itself connected. With
     * no active network the info is null and the result is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_schedule);
        // Must run before loadSchedule, because teamSession and scheduleList are set only in
        // setupHeader. The request reads the session, and the reply fills the list.
        setupHeader();
        loadSchedule();
    }


    public void loadSchedule(){
        if (isNetworkConnected()) {
            String url = "https://api.league.example/BGL2020/sql_team_member_and_schedule_final.php";
            StringRequest vsr = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //If result returned successfully
                            DatabaseHelper mDb;
                            // A new database helper is made for each reply and closed in the
                            // finally block, whether parsing worked or not.
                            mDb = new DatabaseHelper(getApplicationContext());
                            try {
                                JSONObject jsnobject = new JSONObject(response);
                                JSONArray scheduleDatajsonArray = jsnobject.getJSONArray("schedule_data");
                                // Stored schedules are deleted before any new record is parsed. A
                                // reply that fails partway therefore leaves only the records saved
                                // before the failure.
                                mDb.deleteAllSchedules();
                                for (int i = 0; i < scheduleDatajsonArray.length(); i++) {

                                    JSONObject jsonObject = scheduleDatajsonArray.getJSONObject(i);

                                    // id, team1_image_url and team2_image_url fall back to empty
                                    // strings. Every other field uses get and throws if missing.
                                    // result_data must be a JSON object, which is stored as its
                                    // JSON text.
                                    String eventRecordId = jsonObject.optString("id");
                                    String eventRecordDate = jsonObject.getString("date");
                                    String eventRecordTime = jsonObject.getString("time");
                                    String eventRecordFixture = jsonObject.getString("teams");
                                    String eventRecordVanue = jsonObject.getString("image_name");
                                    String eventRecordTeam1 = jsonObject.getString("team1");
                                    String eventRecordTeam2 = jsonObject.getString("team2");
                                    String eventRecordTeam1Points = jsonObject.getString("text1");
                                    String eventRecordTeam2Points = jsonObject.getString("text2");
                                    String games = jsonObject.getString("group");
                                    String eventRecordEditButtonStatus = jsonObject.getString("button_status");
                                    String resultList = jsonObject.getJSONObject("result_data").toString();
                                    String eventRecordResults = jsonObject.getString("results");
                                    String team1id = jsonObject.getString("team1_id");
                                    String team2id = jsonObject.getString("team2_id");
                                    String team1ImageUrl = jsonObject.optString("team1_image_url");
                                    String team2ImageUrl = jsonObject.optString("team2_image_url");


                                    EventRecord scheduleItem = new EventRecord (eventRecordId, eventRecordDate, eventRecordTime, eventRecordFixture, eventRecordVanue, eventRecordTeam1, eventRecordTeam2, eventRecordTeam1Points, eventRecordTeam2Points, games, eventRecordEditButtonStatus, resultList, eventRecordResults,team1id,team2id,team1ImageUrl,team2ImageUrl);

                                    // Each record goes both to the on-screen list and to the
                                    // database.
                                    scheduleItems.add(scheduleItem);
                                    mDb.saveSchedule(scheduleItem);
                                }
                                // The adapter is attached only after the whole array has parsed.
                                // On failure the list gets no adapter, and the generic no-internet
                                // toast is shown.
                                ScheduleAdapter2 scheduleAdapter = new ScheduleAdapter2(CaptainScheduleActivity.this, scheduleItems);
                                scheduleList.setAdapter(scheduleAdapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(CaptainScheduleActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                            } finally {
                                mDb.close();
                                // Runs after success and failure alike, so an empty or unreadable
                                // reply shows the empty-state panel. Its redirect link closes the
                                // screen.
                                if (scheduleItems.size() == 0) {

                                    View view = findViewById(R.id.view_empty);
                                    view.setVisibility(View.VISIBLE);
                                    ImageView iv_empty_section = (ImageView) view.findViewById(R.id.iv_empty_section);
                                    iv_empty_section.setImageResource(R.drawable.noschedule);
                                    TextView tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
                                    tv_empty_title.setText("Schedule to be updated !!");
                                    TextView tv_empty_details = (TextView) view.findViewById(R.id.tv_empty_details);
                                    tv_empty_details.setText("Lookout for this space for upcoming matches");
                                    TextView tv_empty_redirect = (TextView) view.findViewById(R.id.tv_empty_redirect);
                                    tv_empty_redirect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //If result not returned properly
                            Toast.makeText(CaptainScheduleActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Team id and name come from the saved session. Volley calls getParams when
                    // the request is sent, so the values are read at that point.
                    params.put("team_id", teamSession.getTeamId());
                    params.put("team_name", teamSession.getTeamName());
                    return params;
                }

            };
            // The queue is created on the first load and stopped in onDestroy.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(CaptainScheduleActivity.this);
            requestQueue.add(vsr);
        } else {
            // Without a connection no request is made, and the list stays without an adapter. The
            // empty panel is not shown in this case.
            Toast.makeText(CaptainScheduleActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so requests still waiting are not sent after the screen
        // closes.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    public void setupHeader(){


        themeHelper =new ThemeHelper();
        // Applies the header colour through ThemeHelper before the views are sized.
        themeHelper.applyTheme(this, "#135841");
        teamSession = new SessionPrefs(getApplicationContext());
        // Screen sizes are stored as strings. parseInt throws NumberFormatException if either
        // value is missing or not a number.
        screenHeight = Integer.parseInt(teamSession.getScreenHeight());
        screenWidth =  Integer.parseInt(teamSession.getScreenWidth());
        regularFont = Typeface.createFromAsset(this.getAssets(), "fonts/regular.ttf");
        Typeface.createFromAsset(this.getAssets(), "fonts/bold.ttf");
         LinearLayout llHeader = (LinearLayout) findViewById(R.id.rootHeader);
        // Header height is 10 percent of screen height, in integer pixels. Example: a height of
        // 1920 gives 192.
        llHeader.getLayoutParams().height = screenHeight * 10 / 100;
        TextView tvTitle = (TextView)findViewById(R.id.tv_HeaderTitle);
        tvTitle.setText(getResources().getText(R.string.schedule));
        tvTitle.setTypeface(regularFont);
        ImageView backBtn = (ImageView) findViewById(R.id.img_HeaderBack);
        // Left padding is 3 percent of screen width, using integer division. Example: 1080 * 3 =
        // 3240, and dividing by 100 gives 32.
        backBtn.setPadding(screenWidth*3/100,0,0,0);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        // Found here so that loadSchedule's reply handler can attach the adapter to it.
        scheduleList = (ListView)findViewById(R.id.rv_schedule);

    }


}
