/*
 * Signs a member in with a 10-digit mobile number and a one-time code, and fills two spinners with
 * the team list from the server. onCreate calls setupViews, which builds the session, sizes and
 * view fields, then setupListeners, then loadTeams. Pressing the generate button posts the number
 * to the login service and copies member, team and match fields into SessionPrefs. For member type
 * O, or type M with admin status Y, it stores the returned OTP and opens a dialog, and a matching
 * entry opens OwnersRoomActivity and marks the session logged in. All requests share one lazily
 * created Volley queue, and mobileNumber is set on the button click and read later by the login
 * and resend requests.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptainLoginActivity extends FragmentActivity {
    Activity activity;
    SessionPrefs session;
    /**
     * Pixel sizes parsed from SessionPrefs in setupViews; header height and back-button padding
     * are taken as percentages of these.
     */
    public int screenHeight, screenWidth;
    ProgressDialog progressDialog;
    EditText memberIdInput;
    Spinner teamIdSpinner, teamNameSpinner;
    /**
     * Parallel lists filled together in loadTeams, so index i of teamIds is the id of the name at
     * index i of teamNames; the spinner sync in setupListeners depends on this pairing.
     */
    ArrayList<String> teamIds = new ArrayList<>();
    ArrayList<String> teamNames = new ArrayList<>();
    ArrayAdapter<String> teamIdAdapter, teamNameAdapter;
    /**
     * Set only when the generate button is pressed; the login and resend requests read it when
     * Volley builds their bodies, so a resend sends the last number submitted.
     */
    String mobileNumber;
    TextView generateOtpView, skipView;
    String enteredOtp;
    Typeface typeface;
    String playingToday;
    String todaysMatch;
    /**
     * Created on first use by whichever request runs first and shared by all later ones; it stays
     * null if no request was ever made.
     */
    private RequestQueue requestQueue;

    /**
     * Both the header back arrow and the skip link route here, so each of them closes this screen
     * without the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where no request created the queue; stop halts Volley's
        // dispatchers for this activity's queue.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_login);
        activity = this;
        // Must run first: it assigns session and the spinner, input and button fields that the
        // next lines and setupListeners dereference.
        setupViews();
        try {
            // Reading the device id can raise SecurityException; it is caught so onCreate still
            // goes on to wire listeners and load teams.
            session.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED with toggleSoftInput flips the keyboard's visibility as the screen
            // opens.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        setupListeners();
        // Runs after setupListeners, so the name spinner's selection listener is already attached
        // when the adapters arrive.
        loadTeams();


        try {
            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

            if (prefs.getString("flagSave", null) != null) {
                String flagSave = prefs.getString("flagSave", "No name defined");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDB(View view) {
    }

    public void showOffline(View view) {
        startActivity(new Intent(activity, CaptainRoomActivityNew.class));
    }

    public void loadTeams() {

        // Posts with an empty parameter map; the reply must be JSON whose team_data value is
        // itself a JSON array string of objects with team_id and team_name.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/BGL2020/ws_show_all_teams.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getString throws JSONException on a missing key; the catch below
                            // only prints it, and any teams added before the failure stay in the
                            // lists.
                            JSONObject jsonObject1 = new JSONObject(response);

                            String processStatus = jsonObject1.getString("process_status");
                            String processMessage = jsonObject1.getString("process_message");

                            String teamData = jsonObject1.getString("team_data");

                            JSONArray jsonMainNode = new JSONArray(teamData);

                            // Neither list is cleared first, so each call to loadTeams appends to
                            // whatever is already there. An empty array leaves both spinners
                            // without new adapters.
                            for (int i = 0; i < jsonMainNode.length(); i++) {

                                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                                String teamId = jsonChildNode.getString("team_id");
                                String teamName = jsonChildNode.getString("team_name");
                                teamIds.add(teamId);
                                teamNames.add(teamName);

                                // The adapters are rebuilt and reattached for every element, so
                                // after the last pass each spinner shows the full list; with three
                                // teams, the final adapters hold three entries each.
                                teamNameAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, teamNames);
                                teamNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                teamNameSpinner.setAdapter(teamNameAdapter);

                                teamIdAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, teamIds);
                                teamIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                teamIdSpinner.setAdapter(teamIdAdapter);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including a server error status, shows the shared
                        // no-internet message.
                        Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    public void setupViews() {
        // Applies the theme with this fixed colour before any views are looked up.
        new ThemeHelper().applyTheme(activity, "#135841");
        progressDialog = new ProgressDialog(activity);
        session = new SessionPrefs(getApplicationContext());
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric, which
        // would end onCreate here.
        screenHeight = Integer.parseInt(session.getScreenHeight());
        screenWidth = Integer.parseInt(session.getScreenWidth());

        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");

        LinearLayout headerRootLayout = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams headerRootLayoutParams = headerRootLayout.getLayoutParams();
        // Header takes 10% of screen height with integer arithmetic, e.g. 1920 * 10 / 100 = 192
        // px.
        headerRootLayoutParams.height = screenHeight * 10 / 100;

        TextView headerTitle = findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText(getResources().getString(R.string.captain_room));
        headerTitle.setTypeface(typeface);

        ImageView headerBack = findViewById(R.id.img_HeaderBack);
        // Left padding of 3% of width, truncated: 1080 * 3 / 100 = 3240 / 100 = 32 px.
        headerBack.setPadding(screenWidth * 3 / 100, 0, 0, 0);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Toggles the keyboard before leaving so its state is flipped from the one set
                    // in onCreate.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                }
                onBackPressed();
            }
        });

        memberIdInput = findViewById(R.id.edt_member_id);
        teamNameSpinner = (Spinner) findViewById(R.id.spin_team_name);
        teamIdSpinner = (Spinner) findViewById(R.id.spin_team_id);
        generateOtpView = (TextView) findViewById(R.id.btn_generate_otp);
        skipView = (TextView) findViewById(R.id.tv_skip);
    }

    public void setupListeners() {
        // Positions match across the two spinners only because both adapters wrap the paired
        // teamIds and teamNames lists.
        teamNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Keep the team id spinner in step with the selected team name
                teamIdSpinner.setSelection(arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        teamIdSpinner.setAdapter(teamIdAdapter);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        generateOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is tested below, so any entry of exactly 10 characters is sent
                // as the username.
                mobileNumber = "" + memberIdInput.getText().toString();
                if (mobileNumber.length() == 10) {
                    // A fresh dialog replaces the field on each press; both the success and error
                    // listeners dismiss this one.
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.show();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/BGL2020/ws_main_login_v3.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    CommonUtils.logDebug("ws_main_login_v2", "response received");
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // optString returns an empty string for missing keys, so
                                        // these reads never throw and an absent status simply
                                        // fails the Yes check.
                                        String processStatus = jsonObject.optString("process_status");
                                        String processMessage = jsonObject.optString("process_message");
                                        String memberType = jsonObject.optString("member_type");
                                        String adminStatus = jsonObject.optString("admin_status");
                                        playingToday = jsonObject.optString("playing_today");
                                        String accessibleMessage = jsonObject.optString("accessible_message");

                                        // Member type and admin status are stored before the
                                        // status check, so they are saved even when login is
                                        // refused.
                                        session.setMemberType(jsonObject.optString("member_type"));
                                        session.setAdminStatus(jsonObject.optString("admin_status"));

                                        if (processStatus.equalsIgnoreCase("Yes")) {

                                            String data;
                                            // Picks the nested object to read: type O or M with
                                            // admin Y reads captain_data, anything else reads
                                            // participant_data. Example: type M with admin N reads
                                            // participant_data.
                                            if ((memberType.equalsIgnoreCase("O") && adminStatus.equalsIgnoreCase("Y"))
                                                    || (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y"))) {
                                                data = "captain_data";
                                            } else {
                                                data = "participant_data";
                                            }
                                            // If the chosen key is absent, optString gives an
                                            // empty string and new JSONObject throws; the catch
                                            // skips the session writes and the OTP dialog, but the
                                            // progress dialog is still dismissed below.
                                            JSONObject dataObject = new JSONObject(jsonObject.optString(data));
                                            todaysMatch = dataObject.optString("todays_match");
                                            session.setTodaysMatch(todaysMatch);
                                            session.setPlayingToday(playingToday);

                                            session.setMemberName(dataObject.optString("member_name"));
                                            session.setMemberId(dataObject.optString("member_id"));
                                            session.setGameId(dataObject.optString("game_id"));
                                            session.setMatchId(dataObject.optString("match_id"));
                                            session.setTeamId(dataObject.optString("team_id"));
                                            session.setTeamImage(dataObject.optString("team_image"));
                                            session.setTeamName(dataObject.optString("team_name"));

                                            // Type O reaches the OTP step whatever its admin
                                            // status, while type M needs admin Y. So O with admin
                                            // N reads participant_data above yet still gets the
                                            // dialog; every other combination only sees
                                            // accessible_message.
                                            if (memberType.equalsIgnoreCase("O")) {
                                                saveCaptainData(jsonObject);
                                            } else if (memberType.equalsIgnoreCase("M") && adminStatus.equalsIgnoreCase("Y")) {
                                                saveCaptainData(jsonObject);
                                            } else {
                                                Toast toast = Toast.makeText(activity, accessibleMessage, Toast.LENGTH_SHORT);
                                                toast.show();
                                            }
                                        } else {
                                            Toast toast = Toast.makeText(activity, processMessage, Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Placed after the try block so the spinner closes whether
                                    // parsing succeeded or threw.
                                    progressDialog.dismiss();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls getParams when the request is sent, so the number and
                            // the device and registration ids are read at that moment, not when
                            // the request object is built.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("username", mobileNumber);
                            params.put("first_time_login", "YES");
                            params.put("device_id", session.getDeviceId());
                            params.put("reg_id", session.getRegId());
                            params.put("device_type", "ANDROID");
                            return params;
                        }
                    };
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
                    requestQueue.add(stringRequest);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the OTP and message, then shows the dialog before parsing captain_data, so the dialog
     * appears even when that object is missing. For type O with admin N, captain_data may be
     * absent; the parse then throws and is caught, and the team image saved from participant_data
     * is kept.
     */
    private void saveCaptainData(JSONObject jsonObject) {
        try {
            session.setOtp(jsonObject.optString("OTP"));
            session.setAccessibleMessage(jsonObject.optString("accessable_msg"));
            showOtpDialog();
            String captainData = jsonObject.optString("captain_data");
            JSONObject jsonObjectData = new JSONObject(captainData);
            String teamImage = jsonObjectData.optString("team_image");
            session.setTeamImage(teamImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call; the retry paths call this method again rather than
     * reusing the dialog, since the button press has already dismissed it.
     */
    public void showOtpDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CaptainLoginActivity.this);
        LayoutInflater li = getLayoutInflater();
        // Inflated without a parent because the builder attaches the view itself.
        View promptsView = li.inflate(R.layout.custom_alert, null);
        alertDialogBuilder.setView(promptsView);
        final EditText otpInput = (EditText) promptsView.findViewById(R.id.etOtp);
        otpInput.setText("");
        CommonUtils.showKeyboard(CaptainLoginActivity.this);
        alertDialogBuilder.setMessage("Enter OTP");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        enteredOtp = otpInput.getText().toString();
                        // Length is checked before comparing, so a wrong-length entry shows the
                        // 4-digit message instead of the invalid-OTP message.
                        if (enteredOtp.length() != 4) {
                            Toast.makeText(getApplicationContext(),
                                    "Please enter 4 digit OTP", Toast.LENGTH_LONG).show();
                            showOtpDialog();
                        } else {
                            // Compares against the OTP saved by saveCaptainData or by the latest
                            // resend, ignoring case.
                            if (enteredOtp.equalsIgnoreCase(session.getOtp())) {
                                try {
                                    Toast.makeText(activity, "Login Successful", Toast.LENGTH_LONG).show();
                                    // The next screen is started before the session flags are
                                    // written, and finish removes this screen so back does not
                                    // return to login.
                                    Intent intent = new Intent(activity, OwnersRoomActivity.class);
                                    startActivity(intent);
                                    session.setLoggedIn("true");
                                    CommonUtils.loggedIn = true;
                                    // Username is taken from the input as it reads now, which may
                                    // differ from mobileNumber if the field was edited after the
                                    // request.
                                    session.setUsername(memberIdInput.getText().toString());
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Please enter valid OTP", Toast.LENGTH_LONG).show();
                                showOtpDialog();
                            }
                        }
                    }
                });
        // Resend posts only the username and shows no progress dialog; on a Yes reply it
        // overwrites the stored OTP and reopens the dialog, so the previous code no longer
        // matches.
        alertDialogBuilder.setNegativeButton("Resend Otp", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/BGL2020/ws_main_login_v3.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Unlike the first login, getString is used here, so a missing
                                    // status, message or OTP key throws and is only printed, with
                                    // no dialog reopened.
                                    String processStatus = jsonObject.getString("process_status");
                                    String processMessage = jsonObject.getString("process_message");
                                    if (processStatus.equalsIgnoreCase("Yes")) {
                                        String otp = jsonObject.getString("OTP");
                                        session.setOtp(otp);
                                        showOtpDialog();
                                    } else {
                                        Toast toast = Toast.makeText(activity, processMessage, Toast.LENGTH_LONG);
                                        toast.show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", mobileNumber);
                        return params;
                    }
                };
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
                requestQueue.add(stringRequest);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Cancelling with back or an outside tap closes the dialog without logging in; the user
        // can press the generate button again to restart.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }
}
