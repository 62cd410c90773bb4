/*
 * Shows the signed-in team's match results in a list loaded from the league server. onCreate sizes
 * the header from the screen dimensions stored in SessionPrefs, wires the back arrow and then
 * calls loadResults. loadResults posts the team id and name through a Volley queue held on the
 * activity. Its response handler rebuilds both the local results table and the in-memory list from
 * the "final_result_data" array, binds the list to the view, and shows an empty-state panel when
 * no entry was parsed. onDestroy stops the queue that loadResults created.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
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
import com.prirenia.BGL_2020.adapter.ResultsListAdapter;
import com.prirenia.BGL_2020.model.GroupResult;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerResultActivity extends FragmentActivity {

    /**
     * Holds this activity so that the anonymous Volley callbacks can use it as a Context without
     * qualifying it.
     */
    Activity activity;
    SessionPrefs session;
    ListView resultList;
    /**
     * The stored session values overwrite these defaults in onCreate. The defaults remain only if
     * parsing those values throws.
     */
    public int screenHeight = 500, screenWidth = 200;
    /**
     * Shared by the response handler and the adapter. It is cleared before each refill, so a
     * repeated load does not duplicate entries.
     */
    ArrayList<GroupResult> results = new ArrayList<>();
    /**
     * Created lazily on the first online call to loadResults and stopped in onDestroy. It stays
     * null when the device was offline.
     */
    private RequestQueue requestQueue;

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onDestroy() {
        // The null check covers the case where the device was offline and no queue was ever
        // created.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_result);

        // One try block covers all setup. Any failure, such as a stored dimension that is not a
        // number, prints the trace and skips every later step, including loadResults.
        try {
            activity = this;
            resultList = (ListView) findViewById(R.id.rv_result);
            session = new SessionPrefs(getApplicationContext());

            screenHeight = Integer.parseInt(session.getScreenHeight());
            screenWidth = Integer.parseInt(session.getScreenWidth());

            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rootHeader);
            final ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            // The header takes 10% of the stored screen height, truncated by integer division. For
            // example, 1920 * 10 / 100 = 192 px.
            params.height = (screenHeight * 10) / 100;

            final TextView textViewHeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
            textViewHeaderTitle.setText("Results");

            ImageView imgHeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
            // The left padding is 3% of the width. For example, 1080 * 3 / 100 = 3240 / 100, which
            // truncates to 32 px.
            imgHeaderBack.setPadding((screenWidth * 3) / 100, 0, 0, 0);
            imgHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // This call runs after resultList is bound, because the response handler sets the
            // adapter on it.
            loadResults();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadResults() {
        // When offline, only a toast appears. Rows saved in the local table are not shown, and the
        // empty-state panel stays hidden because the handler never runs.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            StringRequest request = new StringRequest(Request.Method.POST,
                    "http://league-server.example/BGL2020/sql_team_member_and_schedule_final.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A fresh helper is opened for each response and closed in the finally
                            // block, whatever the outcome.
                            final DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                            try {

                                JSONObject jsonResultObject = new JSONObject(response);
                                // If the key is missing, getJSONArray throws before the table and
                                // the list are touched, so earlier data is kept.
                                JSONArray jsonArray = jsonResultObject.getJSONArray("final_result_data");
                                // The table is wiped before inserting so that it mirrors the
                                // latest response. If an entry fails part way through, the table
                                // holds only the entries saved before that failure.
                                databaseHelper.deleteAllResults();
                                results.clear();
                                for (int wk = 0; wk < jsonArray.length(); wk++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(wk);
                                    try {
                                        jsonObject = jsonArray.getJSONObject(wk);
                                    } catch (JSONException re) {
                                        re.printStackTrace();
                                    }
                                    //get final data fields
                                    String resultId = jsonObject.getString("id");
                                    // getString throws when a field is absent. Such a failure
                                    // aborts the whole loop, not just the current entry.
                                    String resultTeams = jsonObject.getString("teams");
                                    String resultDate = jsonObject.getString("date");
                                    String resultTime = jsonObject.getString("time");
                                    String resultScoreBoard = jsonObject.getString("score_board");
                                    String resultWinnerName = jsonObject.getString("winner_name");
                                    String resultString = jsonObject.getString("results");
                                    String imageName = jsonObject.getString("image_name");
                                    String team1 = jsonObject.getString("team1");
                                    String team2 = jsonObject.getString("team2");
                                    String matchText1 = jsonObject.getString("text1");
                                    String matchText2 = jsonObject.getString("text2");
                                    String resultData = jsonObject.getString("result_data");

                                    // optString does not throw on a missing key, so these three
                                    // fields may be absent without aborting the loop.
                                    String team1_image_url = jsonObject.optString("team1_image_url");
                                    String team2_image_url = jsonObject.optString("team2_image_url");

                                    String group = jsonObject.optString("group");

                                    // The constructor takes group before resultData, which is the
                                    // reverse of the order in which they are read above.
                                    GroupResult groupResult = new GroupResult(resultId, resultTeams, resultDate, resultTime,
                                            resultScoreBoard, resultWinnerName, resultString, imageName,
                                            team1, team2, matchText1, matchText2, group, resultData, team1_image_url, team2_image_url);
                                    results.add(groupResult);
                                    //Add a result to the local DB

                                    databaseHelper.saveResult(groupResult);
                                }
                                // The adapter is built only after the whole loop succeeds. If any
                                // entry throws, entries already added stay in results but no
                                // adapter is set.
                                ResultsListAdapter resultsListAdapter = new ResultsListAdapter(activity, results);
                                resultList.setAdapter(resultsListAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse and database failures are reported with the same message
                                // as a lost connection.
                                Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                            } finally {
                                // The finally block runs after both success and failure. The panel
                                // appears for an empty array, a malformed response, or a failure
                                // on the first entry.
                                if (results.size() == 0) {
                                    View emptyScreen = findViewById(R.id.view_empty);
                                    emptyScreen.setVisibility(View.VISIBLE);
                                    ImageView emptyImage = (ImageView) emptyScreen.findViewById(R.id.iv_empty_section);
                                    emptyImage.setImageResource(R.drawable.noresult);
                                    // The image view is hidden, so the panel shows only its texts.
                                    emptyImage.setVisibility(View.GONE);
                                    TextView emptyText = (TextView) emptyScreen.findViewById(R.id.tv_empty_title);
                                    emptyText.setText("Results yet to posted !!");

                                    emptyText = (TextView) emptyScreen.findViewById(R.id.tv_empty_details);
                                    emptyText.setText("Lookout for this space for result details");

                                    emptyText = (TextView) emptyScreen.findViewById(R.id.tv_empty_redirect);
                                    // Tapping the redirect text closes this screen.
                                    emptyText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                }

                                // The helper is closed last, after the empty-state handling.
                                databaseHelper.close();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley error, such as a timeout or an error status, shows the
                            // no-internet toast. The list and the empty-state panel are left
                            // untouched.
                            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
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
            // The queue is created once and reused by later calls, and onDestroy stops it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(request);
        } else {
            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }

}
