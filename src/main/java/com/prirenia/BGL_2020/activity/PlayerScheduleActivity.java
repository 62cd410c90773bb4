/*
 * Lists the team's match schedule, fetched from the league server and mirrored into the local
 * database. onCreate inflates the layout and calls setupView, which prepares the session, header
 * and list, then calls loadSchedule. loadSchedule posts the team id and name through a lazily
 * created Volley queue. Its handler wipes the schedules table, parses each "schedule_data" entry
 * into an EventRecord, and saves it both to scheduleItems and to the table. It then binds the
 * list, or shows an empty-state panel when nothing was collected. onDestroy stops the queue.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerScheduleActivity extends FragmentActivity {

    /**
     * Assigned at the end of setupView. It must be set before the response handler calls
     * setAdapter on it.
     */
    ListView scheduleList;
    ThemeHelper themeHelper;
    SessionPrefs session;
    /**
     * These stay 0 until setupView parses the stored session values.
     */
    public int screenHeight, screenWidth;
    Typeface typeface;
    /**
     * Created on the first online load and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Collects every parsed entry. Both the adapter and the empty-state check read it.
     */
    ArrayList<EventRecord> scheduleItems = new ArrayList<>();

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_schedule);

        // The order matters: loadSchedule's request reads the session and its handler uses
        // scheduleList, and setupView sets up both.
        setupView();
        loadSchedule();
    }

    public void loadSchedule() {
        // When offline, only a toast is shown. No saved schedule rows are loaded, and the
        // empty-state panel stays hidden.
        if (isNetworkAvailable()) {

            StringRequest request = new StringRequest(Request.Method.POST,
                    "http://league-server.example/BGL2020/sql_team_member_and_schedule_final.php",

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The helper uses the application context and is closed in the finally
                            // block on every path.
                            DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                            try {
                                JSONObject jsonResultObject = new JSONObject(response);
                                // A missing "schedule_data" key throws before the table is wiped,
                                // so the stored schedules survive a malformed response.
                                JSONArray jsonArray = jsonResultObject.getJSONArray("schedule_data");
                                // Wiping first makes the table reflect only this response. A
                                // failure part way through leaves only the entries saved before
                                // it.
                                databaseHelper.deleteAllSchedules();
                                for (int wk = 0; wk < jsonArray.length(); wk++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(wk);

                                    try {
                                        jsonObject = jsonArray.getJSONObject(wk);

                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                    }

                                    // Only the id uses optString, so a missing id does not abort.
                                    // Every field read with getString below throws when absent,
                                    // which stops the whole loop.
                                    String scheduleId = jsonObject.optString("id");
                                    String date = jsonObject.getString("date");
                                    String time = jsonObject.getString("time");
                                    String teams = jsonObject.getString("teams");
                                    String imageName = jsonObject.getString("image_name");
                                    String team1 = jsonObject.getString("team1");
                                    String team2 = jsonObject.getString("team2");
                                    String text1 = jsonObject.getString("text1");
                                    String text2 = jsonObject.getString("text2");
                                    String group = jsonObject.getString("group");
                                    String buttonStatus = jsonObject.getString("button_status");
                                    // "result_data" must be a JSON object; a string or an array
                                    // makes getJSONObject throw. The object is stored as its
                                    // serialized text.
                                    String resultData = jsonObject.getJSONObject("result_data").toString();
                                    String resultsString = jsonObject.getString("results");
                                    String team1Id = jsonObject.getString("team1_id");
                                    String team2Id = jsonObject.getString("team2_id");
                                    // The image URLs are optional, so their absence does not
                                    // throw.
                                    String team1_image_url = jsonObject.optString("team1_image_url");
                                    String team2_image_url = jsonObject.optString("team2_image_url");

                                    // The arguments follow the EventRecord constructor's order,
                                    // which here matches the order in which the fields are read.
                                    EventRecord eventRecord = new EventRecord(scheduleId, date, time, teams, imageName, team1, team2, text1, text2,
                                            group, buttonStatus, resultData, resultsString, team1Id, team2Id, team1_image_url, team2_image_url);
                                    scheduleItems.add(eventRecord);

//Add a schedule to the local DB
                                    databaseHelper.saveSchedule(eventRecord);
                                }
                                // The adapter is set only when every entry parsed. After a
                                // mid-loop failure, the entries already added stay in
                                // scheduleItems but are not displayed.
                                ScheduleAdapter2 scheduleAdapter = new ScheduleAdapter2(PlayerScheduleActivity.this, scheduleItems);
                                scheduleList.setAdapter(scheduleAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse and database errors reuse the no-internet message.
                                Toast.makeText(PlayerScheduleActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                            } finally {
                                // The database is closed before the empty-state handling, on both
                                // success and failure.
                                databaseHelper.close();
                                // The panel appears whenever nothing was collected. This includes
                                // an empty array and a failure before the first entry was added.
                                if (scheduleItems.size() == 0) {
                                    View emptyScreen = findViewById(R.id.view_empty);
                                    emptyScreen.setVisibility(View.VISIBLE);
                                    ImageView emptyImage = (ImageView) emptyScreen.findViewById(R.id.iv_empty_section);
                                    emptyImage.setImageResource(R.drawable.noschedule);

                                    TextView emptyText = (TextView) emptyScreen.findViewById(R.id.tv_empty_title);
                                    emptyText.setText("Schedule to be updated !!");

                                    emptyText = (TextView) emptyScreen.findViewById(R.id.tv_empty_details);
                                    emptyText.setText("Lookout for this space for upcoming matches");

                                    emptyText = (TextView) emptyScreen.findViewById(R.id.tv_empty_redirect);
                                    // Tapping the redirect text closes this screen.
                                    emptyText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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
                            // Any Volley error shows the no-internet toast and leaves the list
                            // unchanged.
                            Toast.makeText(PlayerScheduleActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("team_id", session.getTeamId());
                    hashMap.put("team_name", session.getTeamName());
                    return hashMap;
                }
            };
            // The queue is created once and reused, and onDestroy stops it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(request);
        } else {
            Toast.makeText(this, CommonUtils.noInternetMessage,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a session that never went online, when no queue was created.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Prepares the screen before any loading: it applies the theme, reads the session, loads the
     * typeface, sizes the header and binds the list view.
     */
    public void setupView() {
        themeHelper = new ThemeHelper();
        themeHelper.applyTheme(this, "#135841");
        session = new SessionPrefs(getApplicationContext());
        // The stored dimensions must be integer strings, or parseInt throws.
        screenHeight = Integer.parseInt(session.getScreenHeight());
        screenWidth = Integer.parseInt(session.getScreenWidth());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rootHeader);
        final ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // The header takes 10% of the screen height; 1920 * 10 / 100 = 192 px. Padding uses 3% of
        // the width, so 1080 gives 32 px after truncation.
        params.height = (screenHeight * 10) / 100;

        final TextView textViewHeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        textViewHeaderTitle.setText(getResources().getText(R.string.schedule));
        textViewHeaderTitle.setTypeface(typeface);
        ImageView imgHeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
        imgHeaderBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is not overridden in this class, so the default back handling runs
                // first, and may pop a fragment back-stack entry. finish then closes the activity
                // either way.
                onBackPressed();
                finish();
            }
        });

        scheduleList = (ListView) findViewById(R.id.rv_schedule);

    }

}
