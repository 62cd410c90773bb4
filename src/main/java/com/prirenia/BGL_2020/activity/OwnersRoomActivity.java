/*
 * Shows a grid menu for a team owner or player and sends each tap either to another screen or to a
 * POST request whose reply decides what opens next. onCreate sizes the header from the stored
 * screen size and loads the team image. It then calls loadMenu, which picks one of three label
 * arrays from the stored member type and admin status and passes it to showMenu to build the grid
 * and its click handler. requestPairing and openTieBreak parse the login reply into static match
 * fields and start a pairing or tie-break screen. refreshOwnerData runs from onResume when
 * CommonUtils.ownerDataChanged is set, rewrites the session preferences and rebuilds the menu. The
 * three requests share one progressDialog field, which is replaced each time a request is queued.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.OwnerAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.GameItem;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity field set in onCreate serves as the Context for intents, dialogs, Glide and the
 * Volley queues, including inside the anonymous listeners.
 */
public class OwnersRoomActivity extends androidx.fragment.app.FragmentActivity {

    /**
     * Session preferences supply the role, screen size, header title, team image and request
     * parameters; openTieBreak and refreshOwnerData also write member type and admin status back,
     * which loadMenu reads on its next run.
     */
    SessionPrefs userPrefs;
    /**
     * Shared by the three requests: created unshown in onCreate, replaced and shown after each
     * request is queued, and dismissed by that request's response or error callback.
     */
    ProgressDialog progressDialog;
    /**
     * Placeholder pixel sizes; onCreate overwrites both from the stored strings before they set
     * the header height and back-arrow padding.
     */
    public int screenHeight = 500; //in px
    public int screenWidth = 200;
    Activity activity;
    GridView gridView;
    OwnerAdapter adapter;
    /**
     * Backing list for the grid adapter; showMenu clears and refills it on each call, so a rebuild
     * after a role change does not stack old entries.
     */
    ArrayList<GameItem> menuItems = new ArrayList<>();
    /**
     * Labels for an admin owner, a non-admin owner and any other member type. The strings also act
     * as dispatch keys: showMenu maps them to icons and the click handler compares them ignoring
     * case, so a renamed entry must change in both places.
     */
    String[] fullMenu = {"My team", "Schedule", "Results", "Make my pair","Assign admin","Play Off pair"};
    String[] ownerMenu = {"My team", "Schedule", "Results", "Assign admin"};
    String[] playerMenu = {"My team", "Schedule", "Results", "Make my pair","Play Off pair"};
    /**
     * Holds the playing_today value from whichever reply was parsed last.
     */
    String playingToday;

    /**
     * Chooses the label set from the stored role. Example: member type "o" with admin status "Y"
     * gives all six entries, "O" with "N" gives four, and "M" gives the five player entries
     * whatever the admin status. An exception, for instance from a null stored value, is printed
     * and the grid stays as it was.
     */
    private void loadMenu() {
        try {
            if (userPrefs.getMemberType().equalsIgnoreCase("O")){
                if (userPrefs.getAdminStatus().equalsIgnoreCase("Y")){
                    showMenu(fullMenu);
                } else {
                    showMenu(ownerMenu);
                }
            } else {
                showMenu(playerMenu);
            }
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Builds one GameItem per label with its drawable, then installs a new adapter and click
     * listener. It runs on each loadMenu call, from onCreate and after a refresh, so both are
     * rebuilt rather than updated.
     */
    private void showMenu(String[] menuList) {
        try {
            menuItems.clear();
            for (int i = 0; i < menuList.length; i++) {
                GameItem menuItem = new GameItem();
                if (menuList[i].equalsIgnoreCase("My team")) {
                    menuItem.setImage(R.drawable.myteam);
                } else if (menuList[i].equalsIgnoreCase("Schedule")) {
                    menuItem.setImage(R.drawable.schedule_);
                } else if (menuList[i].equalsIgnoreCase("Results")) {
                    menuItem.setImage(R.drawable.res);
                } else if (menuList[i].equalsIgnoreCase("Make my pair")) {
                    menuItem.setImage(R.drawable.pair);
                } else if (menuList[i].equalsIgnoreCase("Assign admin")) {
                    menuItem.setImage(R.drawable.assigne);
                } else if (menuList[i].equalsIgnoreCase("Play Off pair")) {
                    menuItem.setImage(R.drawable.playoff);
                } else {
                    // Zero is the icon for a label outside the six known ones; the arrays above
                    // hold only known labels.
                    menuItem.setImage(0);
                }

                menuItem.setName(menuList[i]);
                menuItems.add(menuItem);
            }

            // A new adapter is made on each call because menuItems was just refilled.
            adapter = new OwnerAdapter(activity, menuItems);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The tapped entry is identified by the text in its tv_owner_item_name view,
                    // not by position, so this relies on the item layout showing the label there;
                    // a label matching no branch does nothing.
                    TextView tv_name = view.findViewById(R.id.tv_owner_item_name);
                    String title = tv_name.getText().toString();

                    if (title.equalsIgnoreCase("My team")){
                        Intent intent = new Intent(activity, MyTeamActivity.class);
                        startActivity(intent);
                    } else if (title.equalsIgnoreCase("Schedule")){
                        Intent intent = new Intent(activity, CaptainScheduleActivity.class);
                        startActivity(intent);
                    } else if (title.equalsIgnoreCase("Results")) {
                        Intent intent = new Intent(activity, OwnerResultActivity.class);
                        startActivity(intent);
                    } else if (title.equalsIgnoreCase("Make my pair")) {
                        // Make my pair and Play Off pair open no screen directly: each posts a
                        // login request and picks the screen from the reply.
                        requestPairing();
                    } else if (title.equalsIgnoreCase("Assign admin")) {
                        Intent intent = new Intent(activity, NewOwnerActivity.class);
                        startActivity(intent);
                    } else if (title.equalsIgnoreCase("Play Off pair")) {
                        openTieBreak();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Finishes the activity; the header back arrow calls this too, so both paths close the screen
     * the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owners_room);

        try {
            activity = OwnersRoomActivity.this;
            // Created unshown so that refreshOwnerData's isShowing check has a non-null dialog to
            // test.
            progressDialog = new ProgressDialog(activity);

            userPrefs = new SessionPrefs(getApplicationContext());

            // The stored sizes are strings; a non-numeric value throws NumberFormatException, and
            // the catch then skips the rest of setup, including the grid and the menu.
            screenHeight = Integer.parseInt(userPrefs.getScreenHeight());
            screenWidth = Integer.parseInt(userPrefs.getScreenWidth());

            LinearLayout header = findViewById(R.id.rootHeader);
            // Header height is 10% of the screen height with integer division, e.g. 1920 px gives
            // 192 px.
            header.getLayoutParams().height = (10 * screenHeight) / 100;

            // header back
            TextView headerTitle = findViewById(R.id.tv_HeaderTitle);
            headerTitle.setText(userPrefs.getHeaderTitle());
            ImageView backImage = findViewById(R.id.img_HeaderBack);
            // Left padding is 3% of the screen width: 1080 px gives 3240 / 100 = 32 px, with the
            // remainder dropped.
            backImage.setPadding((3 * screenWidth) / 100, 0, 0, 0);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            ImageView teamImage = findViewById(R.id.iv_team_image);

            // Glide first shows a half-size thumbnail, shows the platform's indeterminate progress
            // drawable while loading, falls back to R.drawable.default_ on failure, and caches
            // both source and transformed images on disk.
            Glide.with(activity).load(userPrefs.getTeamImage()).thumbnail(0.5f).error(R.drawable.default_).placeholder(android.R.drawable.progress_indeterminate_horizontal).diskCacheStrategy(DiskCacheStrategy.ALL).into(teamImage);

            // gridView must be found before loadMenu runs, because showMenu sets its adapter.
            gridView =  findViewById(R.id.gv_owner_room);

            loadMenu();

            // Cleared after the first build so that the onResume following onCreate does not
            // refresh straight away.
            CommonUtils.ownerDataChanged = false;
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the flag is true, the role and team data are fetched again and the menu rebuilt.
        // The flag is cleared as soon as the request is queued, before its reply, so one change
        // triggers one refresh whatever the reply.
        if (CommonUtils.ownerDataChanged) {
            refreshOwnerData();
            CommonUtils.ownerDataChanged = false;
        }
    }

    /**
     * Static, so values from the last pairing or tie-break reply are shared across instances of
     * this activity and persist between calls. A reply that fails partway through parsing leaves
     * earlier fields updated and later ones holding the previous reply's values.
     */
    public static String tieBreakerEditStatus, teamName, todaysMatch, teams, matchDate, matchTime, scheduleId,
            participantsList, tieEditableStatus, tieEditableStatusMsg, matchDate1, tieStatusMessage, isMatchTie,
            selectedParticipantsData, game1PlayerIds, game2PlayerIds, game3PlayerIds, game4PlayerIds,
            game5PlayerIds, game6PlayerIds, game7PlayerIds, game8PlayerIds;

    /**
     * Posts the saved username and device identifiers to the login endpoint. From the reply it
     * either opens the pairing screen or shows why editing is closed. With no network it returns
     * without a request or a message.
     */
    public void requestPairing() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            String loginUrl = "https://api.clubportal.example/league2020/ws_main_login_v3.php";

            // Volley sends the getParams map as form fields and delivers both callbacks on the
            // main thread, so they can touch views and start activities directly.
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, loginUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // These locals start empty so the finally block can test them even
                            // when parsing fails before they are set; in that case neither the
                            // screen nor the dialog appears.
                            String editableFieldStatus = "", editableFieldStatusMsg = "";
                            progressDialog.dismiss();

                            CommonUtils.logDebug("ws_main_login_v2" , " " + loginUrl);
                            CommonUtils.logDebug("ws_main_login_v2" , " "+response);

                            try {
                                JSONObject obj_main = new JSONObject(response);
                                // getString throws JSONException when a key is missing, so all six
                                // top-level keys must be present for the reply to be processed;
                                // the accessible_message value is discarded, but its absence still
                                // aborts parsing.
                                String process_status = obj_main.getString("process_status");
                                String process_message = obj_main.getString("process_message");
                                String member_type_owner_play = obj_main.getString("member_type");
                                String admin_status = obj_main.getString("admin_status");
                                playingToday = obj_main.getString("playing_today");
                                obj_main.getString("accessible_message");

                                if (process_status.equalsIgnoreCase("YES")) {
                                    try {
                                        // Captain data is used when the admin status is Y and the
                                        // member type is O or M; every other combination reads
                                        // participant_data with the same keys. Example: type "M"
                                        // with admin "N" takes the participant branch.
                                        if (member_type_owner_play.equalsIgnoreCase("O") && admin_status.equalsIgnoreCase("Y") ||
                                                member_type_owner_play.equalsIgnoreCase("M") && admin_status.equalsIgnoreCase("Y")) {
                                            //captain_data set
                                            String captain_data = obj_main.getString("captain_data");
                                            JSONObject obj_main_captain = new JSONObject(captain_data);
                                            teamName = obj_main_captain.getString("team_name");
                                            todaysMatch = obj_main_captain.getString("todays_match");
                                            teams = obj_main_captain.getString("teams");
                                            matchDate = obj_main_captain.getString("date");
                                            matchTime = obj_main_captain.getString("time");
                                            scheduleId = obj_main_captain.getString("schedule_id");
                                            participantsList = obj_main_captain.getString("participants_list");
                                            editableFieldStatus = obj_main_captain.getString("editable_field_status");
                                            editableFieldStatusMsg = obj_main_captain.getString("editable_field_status_msg");
                                            matchDate1 = obj_main_captain.getString("date1");

                                            // selected_participants_data is itself JSON text
                                            // holding the player ids for games 1 to 8, so it is
                                            // parsed into a second object.
                                            selectedParticipantsData = obj_main_captain.getString("selected_participants_data");
                                            JSONObject obj_main_captain1 = new JSONObject(selectedParticipantsData);
                                            game1PlayerIds = obj_main_captain1.getString("game_1_player_ids");
                                            game2PlayerIds = obj_main_captain1.getString("game_2_player_ids");
                                            game3PlayerIds = obj_main_captain1.getString("game_3_player_ids");
                                            game4PlayerIds = obj_main_captain1.getString("game_4_player_ids");
                                            game5PlayerIds = obj_main_captain1.getString("game_5_player_ids");
                                            game6PlayerIds = obj_main_captain1.getString("game_6_player_ids");
                                            game7PlayerIds = obj_main_captain1.getString("game_7_player_ids");
                                            game8PlayerIds = obj_main_captain1.getString("game_8_player_ids");

                                        } else {
                                            //participent_data set
                                            String participent_data = obj_main.getString("participant_data");
                                            JSONObject obj_main_captain = new JSONObject(participent_data);
                                            teamName = obj_main_captain.getString("team_name");
                                            todaysMatch = obj_main_captain.getString("todays_match");
                                            teams = obj_main_captain.getString("teams");
                                            matchDate = obj_main_captain.getString("date");
                                            matchTime = obj_main_captain.getString("time");
                                            scheduleId = obj_main_captain.getString("schedule_id");
                                            participantsList = obj_main_captain.getString("participants_list");
                                            editableFieldStatus = obj_main_captain.getString("editable_field_status");
                                            editableFieldStatusMsg = obj_main_captain.getString("editable_field_status_msg");
                                            matchDate1 = obj_main_captain.getString("date1");
                                            selectedParticipantsData = obj_main_captain.getString("selected_participants_data");
                                            JSONObject obj_main_captain1 = new JSONObject(selectedParticipantsData);
                                            game1PlayerIds = obj_main_captain1.getString("game_1_player_ids");
                                            game2PlayerIds = obj_main_captain1.getString("game_2_player_ids");
                                            game3PlayerIds = obj_main_captain1.getString("game_3_player_ids");
                                            game4PlayerIds = obj_main_captain1.getString("game_4_player_ids");
                                            game5PlayerIds = obj_main_captain1.getString("game_5_player_ids");
                                            game6PlayerIds = obj_main_captain1.getString("game_6_player_ids");
                                            game7PlayerIds = obj_main_captain1.getString("game_7_player_ids");
                                            game8PlayerIds = obj_main_captain1.getString("game_8_player_ids");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On a status other than YES the server message is toasted;
                                    // the locals stay empty, so the finally block then does
                                    // nothing more.
                                    Toast.makeText(activity, "" + process_message, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // runs on every outcome: opens the pairing screen or shows the status message, if there is one
                                try {
                                    // ENABLE, in any case, opens the pairing screen; otherwise a
                                    // non-empty message is shown in a dialog. Example: status
                                    // "DISABLE" with a message gives only the dialog. The extras
                                    // come from the static fields, so after a partial parse they
                                    // may mix this reply with an earlier one.
                                    if (editableFieldStatus.equalsIgnoreCase("ENABLE")) {
                                        Intent intent = new Intent(activity, CaptainRoomActivityNew.class);
                                        intent.putExtra("teams", teams);
                                        intent.putExtra("date", matchDate);
                                        intent.putExtra("time", matchTime);
                                        intent.putExtra("team", teamName);
                                        intent.putExtra("schedule_id", scheduleId);
                                        intent.putExtra("game_1_participents", game1PlayerIds);
                                        intent.putExtra("game_2_participents", game2PlayerIds);
                                        intent.putExtra("game_3_participents", game3PlayerIds);
                                        intent.putExtra("game_4_participents", game4PlayerIds);
                                        intent.putExtra("game_5_participents", game5PlayerIds);
                                        intent.putExtra("game_6_participents", game6PlayerIds);
                                        intent.putExtra("game_7_participents", game7PlayerIds);
                                        intent.putExtra("game_8_participents", game8PlayerIds);
                                        intent.putExtra("editableFieldStatus", editableFieldStatus);
                                        intent.putExtra("editableFieldStatusMsg", editableFieldStatusMsg);
                                        // participants_list is passed as participentListItem; the
                                        // receiving screen reads these extras only under these
                                        // exact key spellings.
                                        intent.putExtra("participentListItem", participantsList);
                                        startActivity(intent);

                                    } else if (!editableFieldStatusMsg.isEmpty()) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                        alertDialog.setMessage(editableFieldStatusMsg);
                                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = alertDialog.create();
                                        alert.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // On a network or server error the dialog is closed and nothing else is shown.
                    progressDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params_header = new HashMap<String, String>();

                    params_header.put("username", userPrefs.getUsername()); //username
                    params_header.put("first_time_login", "NO");
                    params_header.put("device_id", userPrefs.getDeviceId());
                    params_header.put("reg_id", userPrefs.getRegId());
                    params_header.put("device_type", "ANDROID");

                    System.out.println("Result >>>" + params_header);
                    return params_header;
                }

            };
            // A new request queue is created per call. Swapping the dialog after queueing works
            // because the reply is delivered on the main thread after this method returns, so the
            // callback dismisses this new dialog.
            Volley.newRequestQueue(activity).add(jsonObjectRequest);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait....");
            progressDialog.show();

        }

    }

    /**
     * Sends the same request as requestPairing, but the reply decides whether to open the
     * tie-break screen. It also stores the member type and admin status, which the grid reflects
     * the next time loadMenu runs.
     */
    public void openTieBreak() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            String loginUrl = "https://api.clubportal.example/league2020/ws_main_login_v3.php";

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, loginUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();

                            CommonUtils.logDebug("ws_main_login_v2", "" + loginUrl);
                            CommonUtils.logDebug("ws_main_login_v2", "" + response);

                            try {
                                // Starts empty and is read with optString, so a reply without
                                // selected_tie_breaker_participants_data passes an empty string
                                // instead of aborting.
                                String tieParticipents = "";
                                JSONObject obj_main = new JSONObject(response);
                                String process_status = obj_main.getString("process_status");
                                String process_message = obj_main.getString("process_message");
                                String member_type_owner_play = obj_main.getString("member_type");
                                String admin_status = obj_main.getString("admin_status");
                                playingToday = obj_main.getString("playing_today");
                                obj_main.getString("accessible_message");

                                // Saved before the status check, so even a reply whose
                                // process_status is not YES updates the stored role.
                                userPrefs.setMemberType(obj_main.getString("member_type"));
                                userPrefs.setAdminStatus(obj_main.getString("admin_status"));

                                if (process_status.equalsIgnoreCase("YES")) {
                                    try {
                                        if (member_type_owner_play.equalsIgnoreCase("O") && admin_status.equalsIgnoreCase("Y") ||
                                                member_type_owner_play.equalsIgnoreCase("M") && admin_status.equalsIgnoreCase("Y")) {
                                            //captain_data set
                                            String captain_data = obj_main.getString("captain_data");
                                            JSONObject obj_main_captain = new JSONObject(captain_data);
                                            tieParticipents = obj_main_captain.optString("selected_tie_breaker_participants_data");
                                            teamName = obj_main_captain.getString("team_name");
                                            todaysMatch = obj_main_captain.getString("todays_match");
                                            teams = obj_main_captain.getString("teams");
                                            matchDate = obj_main_captain.getString("date");
                                            matchTime = obj_main_captain.getString("time");
                                            scheduleId = obj_main_captain.getString("schedule_id");
                                            participantsList = obj_main_captain.getString("participants_list");
                                            tieEditableStatus = obj_main_captain.getString("editable_field_status");
                                            tieEditableStatusMsg = obj_main_captain.getString("editable_field_status_msg");
                                            tieBreakerEditStatus = obj_main_captain.getString("edit_tie_breaker_participent_status");
                                            // tieStatusMessage and tieEditableStatusMsg both come
                                            // from editable_field_status_msg; the screen opens
                                            // only when that message is non-empty and is_match_tie
                                            // is YES, ignoring case.
                                            tieStatusMessage = obj_main_captain.getString("editable_field_status_msg");
                                            matchDate1 = obj_main_captain.getString("date1");
                                            isMatchTie = obj_main_captain.getString("is_match_tie");

                                            // Example: the message "Closed" with is_match_tie "no"
                                            // gives the not-in-tie toast, and an empty message
                                            // gives the same toast whatever is_match_tie holds.
                                            if (!tieStatusMessage.equalsIgnoreCase("")) {

                                                if (isMatchTie.equalsIgnoreCase("YES")) {


                                                    if (isMatchTie.equalsIgnoreCase("YES")) {
                                                        Intent intent = new Intent(activity, CaptainRoomTieActivity.class);
                                                        intent.putExtra("editableFieldStatus", tieEditableStatus);
                                                        intent.putExtra("editableFieldStatusMsg", tieEditableStatusMsg);
                                                        intent.putExtra("edit_tie_breaker_participent_status", "" + tieBreakerEditStatus);
                                                        intent.putExtra("teams", teams);
                                                        intent.putExtra("date", matchDate);
                                                        intent.putExtra("time", matchTime);
                                                        intent.putExtra("team", teamName);
                                                        intent.putExtra("schedule_id", scheduleId);
                                                        // The tie-break participants go under the
                                                        // game_5_participents key.
                                                        intent.putExtra("game_5_participents", tieParticipents);
                                                        intent.putExtra("editableFieldStatus", tieEditableStatus);
                                                        intent.putExtra("editableFieldStatusMsg", tieEditableStatusMsg);
                                                        // participentListItem receives the whole
                                                        // captain_data text, not participants_list.
                                                        intent.putExtra("participentListItem", captain_data);
                                                        startActivity(intent);
                                                    } else {
                                                        Toast toast = Toast.makeText(activity, "The match is not in tie breaking situation.", Toast.LENGTH_LONG);
                                                        toast.show();

                                                    }

                                                } else {
                                                    //msg set - Tie breaker not enabled yet.
                                                    Toast toast = Toast.makeText(activity, "The match is not in tie breaking situation.", Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            } else {
                                                //msg set - Tie breaker not enabled yet.

                                                Toast toast = Toast.makeText(activity, "The match is not in tie breaking situation.", Toast.LENGTH_LONG);
                                                toast.show();
                                            }

                                        } else {
                                            //participent_data set
                                            String participent_data = obj_main.getString("participant_data");
                                            // Mirrors the captain branch, reading participant_data
                                            // and passing that whole text as participentListItem.
                                            JSONObject obj_main_captain = new JSONObject(participent_data);
                                            tieParticipents = obj_main_captain.optString("selected_tie_breaker_participants_data");
                                            teamName = obj_main_captain.getString("team_name");
                                            todaysMatch = obj_main_captain.getString("todays_match");
                                            teams = obj_main_captain.getString("teams");
                                            matchDate = obj_main_captain.getString("date");
                                            matchTime = obj_main_captain.getString("time");
                                            scheduleId = obj_main_captain.getString("schedule_id");
                                            participantsList = obj_main_captain.getString("participants_list");
                                            tieEditableStatus = obj_main_captain.getString("editable_field_status");
                                            tieEditableStatusMsg = obj_main_captain.getString("editable_field_status_msg");
                                            tieBreakerEditStatus = obj_main_captain.getString("edit_tie_breaker_participent_status");
                                            tieStatusMessage = obj_main_captain.getString("editable_field_status_msg");
                                            matchDate1 = obj_main_captain.getString("date1");
                                            isMatchTie = obj_main_captain.getString("is_match_tie");


                                            if (!tieStatusMessage.equalsIgnoreCase("")) {

                                                if (isMatchTie.equalsIgnoreCase("YES")) {


                                                    if (isMatchTie.equalsIgnoreCase("YES")) {
                                                        Intent intent = new Intent(activity, CaptainRoomTieActivity.class);
                                                        intent.putExtra("editableFieldStatus", tieEditableStatus);
                                                        intent.putExtra("editableFieldStatusMsg", tieEditableStatusMsg);
                                                        intent.putExtra("edit_tie_breaker_participent_status", "" + tieBreakerEditStatus);
                                                        intent.putExtra("teams", teams);
                                                        intent.putExtra("date", matchDate);
                                                        intent.putExtra("time", matchTime);
                                                        intent.putExtra("team", teamName);
                                                        intent.putExtra("schedule_id", scheduleId);
                                                        intent.putExtra("game_5_participents", tieParticipents);
                                                        intent.putExtra("editableFieldStatus", tieEditableStatus);
                                                        intent.putExtra("editableFieldStatusMsg", tieEditableStatusMsg);
                                                        intent.putExtra("participentListItem", participent_data);
                                                        startActivity(intent);
                                                    } else {
                                                        Toast toast = Toast.makeText(activity, "The match is not in tie breaking situation.", Toast.LENGTH_LONG);
                                                        toast.show();

                                                    }

                                                } else {
                                                    //msg set - Tie breaker not enabled yet.
                                                    Toast toast = Toast.makeText(activity, "The match is not in tie breaking situation.", Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            } else {
                                                //msg set - Tie breaker not enabled yet.

                                                Toast toast = Toast.makeText(activity, "The match is not in tie breaking situation.", Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A failed login toasts Wrong credential. when the server
                                    // sends that exact message, case aside, and Login failed. for
                                    // any other message.
                                    if (process_message.equalsIgnoreCase("Wrong credential.")) {
                                        Toast toast = Toast.makeText(activity, "Wrong credential.", Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toast.makeText(activity, "Login failed.", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // On a network or server error the dialog is closed and nothing else is shown.
                    progressDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params_header = new HashMap<String, String>();

                    params_header.put("username", userPrefs.getUsername()); //username
                    params_header.put("first_time_login", "NO");
                    params_header.put("device_id", userPrefs.getDeviceId());
                    params_header.put("reg_id", userPrefs.getRegId());
                    params_header.put("device_type", "ANDROID");

                    System.out.println("Result >>>" + params_header);
                    return params_header;
                }

            };
            // As in requestPairing, a fresh queue is created per call and the dialog is swapped
            // after queueing.
            Volley.newRequestQueue(activity).add(jsonObjectRequest);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait....");
            progressDialog.show();

        }

    }

    /**
     * Fetches the login reply again to update the stored role, accessible message and member,
     * game, match and team details, then rebuilds the menu for the possibly changed role.
     */
    public void refreshOwnerData() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            String loginUrl = "https://api.clubportal.example/league2020/ws_main_login_v3.php";

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, loginUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Unlike the other two callbacks, this one dismisses the dialog at the
                            // end, after parsing and the menu rebuild.
                            CommonUtils.logDebug("ws_main_login_v2" , loginUrl);
                            CommonUtils.logDebug("ws_main_login_v2" , " "+response);

                            try {
                                JSONObject obj_main = new JSONObject(response);
                                String process_status = obj_main.getString("process_status");
                                obj_main.getString("process_message");
                                String member_type_owner_play = obj_main.getString("member_type");
                                String admin_status = obj_main.getString("admin_status");
                                playingToday = obj_main.getString("playing_today");
                                // All top-level keys are read before any preference is written, so
                                // a reply missing one of them changes nothing stored.
                                String accessibleMessage = obj_main.getString("accessible_message");

                                userPrefs.setMemberType(obj_main.getString("member_type"));
                                userPrefs.setAdminStatus(obj_main.getString("admin_status"));
                                userPrefs.setAccessibleMessage(accessibleMessage);

                                // Member details are stored only for a YES status; the role and
                                // message above are saved regardless.
                                if (process_status.equalsIgnoreCase("YES")) {
                                    try {
                                        if (member_type_owner_play.equalsIgnoreCase("O") && admin_status.equalsIgnoreCase("Y") ||
                                                member_type_owner_play.equalsIgnoreCase("M") && admin_status.equalsIgnoreCase("Y")){
                                            // Uses the same captain or participant choice as the
                                            // other requests; both branches write the same seven
                                            // preferences.
                                            String captain_data = obj_main.getString("captain_data");
                                            JSONObject obj_main_captain = new JSONObject(captain_data);
                                            userPrefs.setMemberName(obj_main_captain.getString("member_name"));
                                            userPrefs.setMemberId(obj_main_captain.getString("member_id"));
                                            userPrefs.setGameId(obj_main_captain.getString("game_id"));
                                            userPrefs.setMatchId(obj_main_captain.getString("match_id"));
                                            userPrefs.setTeamId(obj_main_captain.getString("team_id"));
                                            userPrefs.setTeamImage(obj_main_captain.getString("team_image"));
                                            userPrefs.setTeamName(obj_main_captain.getString("team_name"));
                                        } else {
                                            String participant_data = obj_main.getString("participant_data");
                                            JSONObject obj_main_captain = new JSONObject(participant_data);
                                            userPrefs.setMemberName(obj_main_captain.getString("member_name"));
                                            userPrefs.setMemberId(obj_main_captain.getString("member_id"));
                                            userPrefs.setGameId(obj_main_captain.getString("game_id"));
                                            userPrefs.setMatchId(obj_main_captain.getString("match_id"));
                                            userPrefs.setTeamId(obj_main_captain.getString("team_id"));
                                            userPrefs.setTeamImage(obj_main_captain.getString("team_image"));
                                            userPrefs.setTeamName(obj_main_captain.getString("team_name"));
                                        }

                                        // Reached only when all seven fields parse; a missing one
                                        // skips the rebuild but keeps the values already written.
                                        loadMenu();

                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    progressDialog.dismiss();
                }
            }) {

                // Sends the same parameters as the other two requests, without printing them.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params_header = new HashMap<String, String>();

                    params_header.put("username", userPrefs.getUsername()); //username
                    params_header.put("first_time_login", "NO");
                    params_header.put("device_id", userPrefs.getDeviceId());
                    params_header.put("reg_id", userPrefs.getRegId());
                    params_header.put("device_type", "ANDROID");

                    return params_header;
                }

            };
            Volley.newRequestQueue(activity).add(jsonObjectRequest);
            // Reuses a dialog that is already on screen, e.g. one shown by a pairing request still
            // in flight, and the first reply to arrive closes it. When the current dialog is not
            // showing, as with the one from onCreate, a new one is created and this reply
            // dismisses it.
            if (!progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();
            }
        }
    }
}
