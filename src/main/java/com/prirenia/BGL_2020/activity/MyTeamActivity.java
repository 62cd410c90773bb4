/*
 * Shows the signed-in team's members in a vertical list and lets the user text the mobiles stored
 * in the session. onCreate builds the header and buttons once, and onResume calls loadMembers each
 * time the screen comes back, so the list is fetched again and rebuilt. Each fetch is a POST that
 * carries the team id and name from SessionPrefs. The reply fills the shared members list, which
 * is cleared first, and a new TeamMemberAdapter is set on the RecyclerView. One progress dialog
 * and one lazily created Volley queue are reused across loads, and the queue is stopped in
 * onDestroy.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.TeamMemberAdapter;
import com.prirenia.BGL_2020.model.Member2;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends AppCompatActivity {

    RecyclerView memberList;
    TextView smsButton;
    public int screenHeight;
    public int screenWidth;
    SessionPrefs userSession;
    LinearLayout headerLayout;
    TextView headerTitle;
    ImageView backButton;
    Typeface regularFont;
    ThemeHelper statusBar;
    ProgressDialog progressDialog;
    /**
     * Holds the parsed rows. It is cleared at the start of each reply, so repeated onResume loads
     * do not append duplicates.
     */
    ArrayList<Member2> members = new ArrayList<>();
    /**
     * Created on the first online load and reused after that. It stays null if no load ran while
     * online, which onDestroy checks for.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first time it is shown, so the list is
        // refetched each time.
        loadMembers();
    }

    public void initViews(){
        memberList = (RecyclerView)findViewById(R.id.rv_member_list);
        smsButton = (TextView)findViewById(R.id.tv_send_sms);
        smsButton.setVisibility(View.VISIBLE);
        statusBar = new ThemeHelper();
        statusBar.applyTheme(MyTeamActivity.this,"#135841");
        userSession = new SessionPrefs(getApplicationContext());
        // Screen size is stored in the session as text. parseInt throws if the stored value is not
        // a number, which ends onCreate with an exception.
        screenHeight = Integer.parseInt(userSession.getScreenHeight());
        screenWidth = Integer.parseInt(userSession.getScreenWidth());
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        headerLayout = (LinearLayout)findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        // The header is 10% of screen height, so 1920 px gives 192 px. Integer division truncates
        // any fraction.
        headerParams.height = (screenHeight*10)/100;
        headerTitle = (TextView)findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText("My Team");
        headerTitle.setTypeface(regularFont);
        backButton = (ImageView)findViewById(R.id.img_HeaderBack);
        // Left padding is 3% of width, so 1080 px gives 32 px (32.4 truncated).
        backButton.setPadding((screenWidth*3)/100,0,0,0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the SMS app only when at least one mobile is selected. The numbers are
                    // joined with ';' into one smsto URI, so numbers A and B become smsto:A;B.
                    if (userSession.getSelectedMobiles().size() > 0) {
                        Uri uri = Uri.parse("smsto:"+TextUtils.join(";", userSession.getSelectedMobiles()));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", "Hi...... \n"+getResources().getString(R.string.app_name));
                        startActivity(intent);
                    }
                    // The selection is cleared after every tap, whether or not the SMS screen was
                    // opened.
                    userSession.clearSelectedMobiles();
                }catch (Exception e){
                    // Any exception above lands here and shows this hint. For example, starting
                    // ACTION_SENDTO throws when no activity handles it.
                    Toast.makeText(MyTeamActivity.this,"Please check anyone to send sms.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers once the screen is being destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Fetches the team's members and rebuilds the list. When offline it only shows the no-internet
     * toast and leaves the current list as it is.
     */
    public void loadMembers() {
        if (isNetworkAvailable()) {
            showProgress("Loading");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/league/sql_team_member_and_schedule_final.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            members.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("member_data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject myObjects = jsonArray.getJSONObject(i);
                                    try {
                                        myObjects = jsonArray.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String memberId = myObjects.getString("member_id");
                                    String teamName = myObjects.getString("team_name");
                                    String handicap = myObjects.getString("handicap");
                                    String totalPlayed = myObjects.getString("total_played");
                                    String participantImage = myObjects.getString("participant_image");
                                    String displayMobile = myObjects.getString("display_participant_mobile");
                                    String memberName = myObjects.getString("member_name");
                                    String totalPlayedText = myObjects.getString("total_played_text");
                                    String memberRank = myObjects.getString("member_rank");
                                    // Each getString throws JSONException when its key is missing.
                                    // That ends the loop and skips setting the adapter, and the
                                    // outer catch logs the error.
                                    String colour = ""+myObjects.getString("colour");
                                    // Two positional arguments are passed as empty strings, and
                                    // the rest follow the constructor's order. Swapping any of
                                    // these variables would put values into the wrong fields.
                                    Member2 member2 = new Member2(teamName, handicap, totalPlayed, participantImage, displayMobile, memberId, "", "", memberName, totalPlayedText, memberRank, colour);
                                    members.add(member2);
                                }
                                // A new adapter and layout manager are created on every load; the
                                // previous adapter is not updated.
                                TeamMemberAdapter adapter = new TeamMemberAdapter(MyTeamActivity.this, members);



                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyTeamActivity.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                memberList.setLayoutManager(linearLayoutManager);

                                memberList.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after both the parsed path and the JSON-error path, so the
                            // dialog never stays up after a reply.
                            dismissProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley failure, including server error responses, shows the
                            // same no-internet message.
                            Toast.makeText(MyTeamActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                            dismissProgress();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // These values are sent as form parameters in the POST body, built when Volley
                    // prepares the request.
                    Map<String, String> map = new HashMap<>();
                    map.put("team_id", userSession.getTeamId());
                    map.put("team_name", userSession.getTeamName());

                    return map;
                }

            };
            // The queue is created lazily on the first online load and reused for later loads.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } else {
            Toast.makeText(MyTeamActivity.this,CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected, using the
     * older NetworkInfo API.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showProgress(String message) {
        // The dialog is built once. Later calls reuse it and ignore their message argument,
        // because setMessage runs only when it is created.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    private void dismissProgress() {
        // This check makes the call do nothing when no dialog exists yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
