/*
 * Lists a team's members for the owner and lets them add a member by name and mobile, or promote
 * an existing member to admin. Each of the three server calls is a Volley POST that shows the
 * shared progress dialog, reads a status flag from the JSON reply and then dismisses the dialog.
 * Adding a member or assigning an admin reloads the list on success through loadTeamMembers. That
 * method rebuilds the shared members list and sets a new NewOwnerAdapter on the ListView.
 * assignAdmin takes the id of the member to promote and, on success, also sets the static
 * CommonUtils.ownerDataChanged flag.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.NewOwnerAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.GameItem;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewOwnerActivity extends FragmentActivity {
    NewOwnerAdapter adapter;
    EditText nameInput;
    EditText mobileInput;
    ListView waitingList;
    /**
     * Set to this activity in onCreate. It is used as the Context for toasts, Volley, NetworkUtil
     * and the adapter.
     */
    Activity activity;

    SessionPrefs userSession;
    /**
     * Default sizes, kept only until onCreate replaces them with the stored screen size.
     */
    public int screenHeight = 500;
    public int screenWidth = 200;
    ProgressDialog progressDialog;
    ArrayList<GameItem> members = new ArrayList<>();
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_owner);
        // Any exception during setup is caught and logged. When that happens the rest of setup is
        // skipped, including the header, the back listener and the first load.
        try{
            activity = NewOwnerActivity.this;
            userSession = new SessionPrefs(getApplicationContext());
            screenHeight = Integer.parseInt(userSession.getScreenHeight());
            screenWidth = Integer.parseInt(userSession.getScreenWidth());
            nameInput = (EditText)findViewById(R.id.et_new_owner_name);
            mobileInput = (EditText)findViewById(R.id.et_new_owner_mobile);
            //--------------------Screen header functions start-----------------------------
            LinearLayout headerLayout = (LinearLayout)findViewById(R.id.rootHeader);
            ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
            // The header is 10% of screen height, so 1920 px gives 192 px (integer division).
            headerParams.height = (screenHeight*10)/100;
            TextView headerTitle = (TextView)findViewById(R.id.tv_HeaderTitle);
            headerTitle.setText("Assign Admin");
            ImageView backButton = (ImageView)findViewById(R.id.img_HeaderBack);
            // Back-button left padding is 3% of width, so 1080 px gives 32 px.
            backButton.setPadding((screenWidth*3)/100,0,0,0);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            waitingList = (ListView)findViewById(R.id.lv_iam_waiting);
            // Loads the members once at creation. Later reloads come only from successful add or
            // assign replies.
            loadTeamMembers();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Checks the name first, so an empty name is reported before an empty mobile. matches("") is
     * true only for empty text, and the mobile's length and digits are not checked.
     */
    public void add_new_owner(View view){
        if(nameInput.getText().toString().matches("")){
            Toast.makeText(activity,"Please enter a name",Toast.LENGTH_SHORT).show();
        } else if (mobileInput.getText().toString().matches("")){
            Toast.makeText(activity,"Please enter 10 digit mobile number",Toast.LENGTH_SHORT).show();
        }else {
            submitNewOwner();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the typed name and mobile together with the team id. On a "yes" status it reloads the
     * list, clears both inputs and hides the keyboard; otherwise it shows the server's message.
     */
    public void submitNewOwner(){
        if(NetworkUtil.isNetworkAvailable(activity)){
            showProgress("Loading...");
            Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api.example/league/ws_add_new_owner.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                CommonUtils.logDebug("ws_add_new_owner ",""+response);
                                JSONObject jsonObject = new JSONObject(response);
                                String statusResponse = jsonObject.getString("process_status");
                                // The comparison ignores case, so "Yes" or "YES" also count as
                                // success. A missing process_status key throws and goes to the
                                // catch, which shows nothing to the user.
                                if(statusResponse.equalsIgnoreCase("yes")) {
                                    loadTeamMembers();
                                    mobileInput.setText("");
                                    nameInput.setText("");
                                    CommonUtils.hideKeyboard(activity);
                                }else {
                                    // optString gives an empty string when process_message is
                                    // absent, so this toast can be blank.
                                    Toast.makeText(activity, jsonObject.optString("process_message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            // Reached after success, after a non-success status and after parse
                            // errors alike.
                            dismissProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
                            dismissProgress();
                        }
                    }){
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> map = new HashMap<>();
                    // The inputs are read when Volley builds the request body, not at the moment
                    // submitNewOwner was called.
                    map.put("member_name",nameInput.getText().toString());
                    map.put("mobile_number",mobileInput.getText().toString());
                    map.put("my_team_id",userSession.getTeamId());
                    return map;
                }
            };
            // The queue is created lazily on the first request and shared by all three calls.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(stringRequest);
            // Applied to the request after it is queued. The policy has a 0 ms initial timeout and
            // uses Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        else {
            Toast.makeText(activity, CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Promotes the given member to admin. On a "yes" status it reloads the list and sets
     * CommonUtils.ownerDataChanged; otherwise it shows the server's message.
     */
    public void assignAdmin(final String memberId){
        if(NetworkUtil.isNetworkAvailable(activity)){
            showProgress("Loading...");
            Request<String> stringRequest = new StringRequest(Request.Method.POST, "http://api.example/league/ws_assign_as_admin_by_owner.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                CommonUtils.logDebug("ws_assign_as_admin_by_owner ",""+response);
                                JSONObject jsonObject = new JSONObject(response);
                                String statusResponse = jsonObject.getString("process_status");
                                if(statusResponse.equalsIgnoreCase("yes")) {
                                    loadTeamMembers();
                                    CommonUtils.ownerDataChanged = true;
                                }else {
                                    Toast.makeText(activity, jsonObject.optString("process_message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            dismissProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
                            dismissProgress();
                        }
                    }){
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> map = new HashMap<>();
                    // Only the member id is sent; no team id is included in this request.
                    map.put("the_member_id",memberId);
                    return map;
                }
            };
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        else {
            Toast.makeText(activity, CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fetches the team's members. Only a process_sts of "yes" rebuilds the list; any other value
     * leaves the current list and adapter unchanged and shows no message.
     */
    public void loadTeamMembers(){
        if(NetworkUtil.isNetworkAvailable(activity)){
            showProgress("Loading...");
            Request<String> stringRequest = new StringRequest(Request.Method.POST, "http://api.example/league/sql_show_my_team_members_for_owner.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                CommonUtils.logDebug("sql_show_my_team_members_for_owner ",""+response);
                                JSONObject jsonObject = new JSONObject(response);
                                // This endpoint's status key is process_sts, while the two calls
                                // above read process_status.
                                String statusResponse = jsonObject.getString("process_sts");
                                if(statusResponse.equalsIgnoreCase("yes")){
                                    // getString turns an array value into its JSON text, so the
                                    // array parse below works whether the server sends member_data
                                    // as an array or as an encoded string.
                                    String memberResponse = jsonObject.getString("member_data");
                                    JSONArray jsonArray = new JSONArray(memberResponse);
                                    // Cleared only after the array has parsed. A missing key in
                                    // any row still throws mid-loop, leaving the list partly
                                    // rebuilt and the adapter not replaced.
                                    members.clear();
                                    for (int i = 0; i < jsonArray.length(); i++){
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        GameItem teamItem = new GameItem();
                                        teamItem.setMemberName(jsonObject1.getString("member_name"));
                                        teamItem.setColourCode(jsonObject1.getString("colour_code"));
                                        teamItem.setAdminStatus(jsonObject1.getString("admin_status"));
                                        teamItem.setMemberId(jsonObject1.getString("member_id"));
                                        teamItem.setMobile(jsonObject1.getString("display_participant_mobile"));
                                        members.add(teamItem);
                                    }
                                    // A new adapter is built over the same members list on every
                                    // successful load.
                                    adapter = new NewOwnerAdapter(activity,members);
                                    waitingList.setAdapter(adapter);
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            dismissProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
                            dismissProgress();
                        }
                    }){
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> map = new HashMap<>();
                    // The team id comes from the session; no other parameter is sent.
                    map.put("team_id",userSession.getTeamId());
                    return map;
                }
            };
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        else {
            Toast.makeText(activity, CommonUtils.noInternetMessage,Toast.LENGTH_LONG).show();
        }
    }
}
