/*
 * Lets a team captain pick two players for each of eight games and post the line-up to a server.
 * Each slot pairs a name TextView with a TextView that holds the chosen player's membership
 * number. fillGame prefills both views from the intent's per-game strings, showPlayerPicker
 * replaces them from a dropdown list, and save checks the name views and sends the number views.
 * All three read the roster in participants, so onCreate must parse it before any slot is filled
 * or tapped. The request queue is created on the first save that reaches the network and is
 * stopped in onDestroy.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.prirenia.BGL_2020.adapter.TeamNameAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current picks live only in the slot TextViews; nothing else records them until save copies
 * the ids out.
 */
public class CaptainRoomActivityNew extends FragmentActivity {

    /**
     * Filtered copy of participants shown in the open popup. It is refilled each time the picker
     * opens, and the popup's item indices point into it.
     */
    private ArrayList<Participant> availableParticipants = new ArrayList<>();


    /**
     * Roster parsed from the intent in onCreate. It is cleared before parsing and not changed
     * afterwards, so every picker starts from the same list.
     */
    private ArrayList<Participant> participants = new ArrayList<>();
    /**
     * Rebuilt in showPlayerPicker with the sixteen id views in slot order, so index position - 1
     * is the tapped slot's own id view.
     */
    private ArrayList<TextView> playerViews = new ArrayList<TextView>();

    /**
     * Only participantListJson gets the empty-string initializer; the eight game strings stay null
     * until read from the intent. Each game string holds membership numbers separated by ';',
     * which fillGame splits.
     */
    String game1Participants, game2Participants, game3Participants, game4Participants, game5Participants, game6Participants, game7Participants, game8Participants, participantListJson = "";
    Activity activity;
    SessionPrefs sessionPrefs;
    /**
     * Stays null until the first save that passes the network check.
     */
    private RequestQueue requestQueue;
    /**
     * Each gameNPlayerK view shows a player name, and its gameNPlayerKId partner holds that
     * player's membership number. save checks the first kind and sends the second.
     */
    TextView saveButton, game1Player1, game1Player2, game2Player1, game2Player2, game3Player1, game3Player2, game4Player1, game4Player2, game5Player1, game5Player2, game6Player1, game6Player2,
            game7Player1, game7Player2, game8Player1, game8Player2, game1Player1Id, game1Player2Id, game2Player1Id, game2Player2Id, game3Player1Id, game3Player2Id,
            game4Player1Id, game4Player2Id, game5Player1Id, game5Player2Id, game6Player1Id, game6Player2Id, game7Player1Id, game7Player2Id, game8Player1Id, game8Player2Id,
            teamsView, dateView;
    /**
     * The gNpKId strings are copies of the id views, taken in save just before the request is
     * queued. getParams reads them later, when Volley builds the request body.
     */
    String chooseText = "", date = "", scheduleId = "", teamsName = "", editableFieldStatus = "", g1p1Id = "", g1p2Id = "", g2p1Id = "", g2p2Id = "", g3p1Id = "", g3p2Id = "", g4p1Id = "", g4p2Id = "",
            g5p1Id = "", g5p2Id = "", g6p1Id = "", g6p2Id = "", g7p1Id = "", g7p2Id = "", g8p1Id = "", g8p2Id = "";

    /**
     * Binds the views, reads the intent, builds the roster, prefills the slots, attaches the
     * pickers and then applies read-only mode. All of this runs in this order inside one try.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_room_19dec);
        chooseText = getResources().getString(R.string.choose_player);
        // Any exception below, such as a malformed participant list, is caught at the end. It
        // skips every later step, including the click listeners and the Disable handling.
        try {
            activity = this;
            sessionPrefs = new SessionPrefs(activity);

            ImageView back = findViewById(R.id.img_HeaderBack);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // Name views for each game's two slots, in the same game and slot order as the id
            // views below.
            game1Player1 = (TextView) findViewById(R.id.tv_g1_p1);
            game1Player2 = (TextView) findViewById(R.id.tv_g1_p2);

            game2Player1 = (TextView) findViewById(R.id.tv_g2_p1);
            game2Player2 = (TextView) findViewById(R.id.tv_g2_p2);

            game3Player1 = (TextView) findViewById(R.id.tv_g3_p1);
            game3Player2 = (TextView) findViewById(R.id.tv_g3_p2);

            game4Player1 = (TextView) findViewById(R.id.tv_g4_p1);
            game4Player2 = (TextView) findViewById(R.id.tv_g4_p2);

            game5Player1 = (TextView) findViewById(R.id.tv_g5_p1);
            game5Player2 = (TextView) findViewById(R.id.tv_g5_p2);

            game6Player1 = (TextView) findViewById(R.id.tv_g6_p1);
            game6Player2 = (TextView) findViewById(R.id.tv_g6_p2);

            game7Player1 = (TextView) findViewById(R.id.tv_g7_p1);
            game7Player2 = (TextView) findViewById(R.id.tv_g7_p2);

            game8Player1 = (TextView) findViewById(R.id.tv_g8_p1);
            game8Player2 = (TextView) findViewById(R.id.tv_g8_p2);


            // Membership-number views paired with the name views above. showPlayerPicker lists
            // them in this same order.
            game1Player1Id = (TextView) findViewById(R.id.tv_id_g1_p1);
            game1Player2Id = (TextView) findViewById(R.id.tv_id_g1_p2);

            game2Player1Id = (TextView) findViewById(R.id.tv_id_g2_p1);
            game2Player2Id = (TextView) findViewById(R.id.tv_id_g2_p2);

            game3Player1Id = (TextView) findViewById(R.id.tv_id_g3_p1);
            game3Player2Id = (TextView) findViewById(R.id.tv_id_g3_p2);

            game4Player1Id = (TextView) findViewById(R.id.tv_id_g4_p1);
            game4Player2Id = (TextView) findViewById(R.id.tv_id_g4_p2);

            game5Player1Id = (TextView) findViewById(R.id.tv_id_g5_p1);
            game5Player2Id = (TextView) findViewById(R.id.tv_id_g5_p2);

            game6Player1Id = (TextView) findViewById(R.id.tv_id_g6_p1);
            game6Player2Id = (TextView) findViewById(R.id.tv_id_g6_p2);

            game7Player1Id = (TextView) findViewById(R.id.tv_id_g7_p1);
            game7Player2Id = (TextView) findViewById(R.id.tv_id_g7_p2);

            game8Player1Id = (TextView) findViewById(R.id.tv_id_g8_p1);
            game8Player2Id = (TextView) findViewById(R.id.tv_id_g8_p2);

            teamsView = (TextView) findViewById(R.id.tv_teams);
            dateView = (TextView) findViewById(R.id.tv_date);
            saveButton = (TextView) findViewById(R.id.btn_save);

            Intent intent = getIntent();
            // Without extras the roster stays empty, so the click guards below leave every slot
            // inert. editableFieldStatus also stays empty, so the screen is not made read-only.
            if (intent.getExtras() != null) {

                // Each extra is a ';'-separated list of membership numbers for one game and is
                // passed to fillGame below.
                game1Participants = intent.getStringExtra("game_1_participents");
                game2Participants = intent.getStringExtra("game_2_participents");
                game3Participants = intent.getStringExtra("game_3_participents");
                game4Participants = intent.getStringExtra("game_4_participents");
                game5Participants = intent.getStringExtra("game_5_participents");
                game6Participants = intent.getStringExtra("game_6_participents");
                game7Participants = intent.getStringExtra("game_7_participents");
                game8Participants = intent.getStringExtra("game_8_participents");

                teamsName = intent.getStringExtra("teams");
                date = intent.getStringExtra("date");
                scheduleId = intent.getStringExtra("schedule_id");
                editableFieldStatus = intent.getStringExtra("editableFieldStatus");
                // JSON array of roster objects; a malformed value makes the JSONArray constructor
                // throw into the outer catch.
                participantListJson = intent.getStringExtra("participentListItem");

                JSONArray jsonArray = new JSONArray(participantListJson);

                // optString turns missing keys into empty strings instead of errors, so a partial
                // roster entry is still added.
                participants.clear();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Participant p = new Participant();
                        p.setPlayerId(jsonObject.optString("player_id"));
                        p.setMembershipNo(jsonObject.optString("membership_no"));
                        p.setPlayerName(jsonObject.optString("player_name"));
                        p.setHandicap(jsonObject.optString("handicap"));
                        participants.add(p);
                    }
                }
                // Prefill runs after the roster is parsed, because fillGame looks up names in
                // participants; in the other order every slot would stay blank.
                fillGame(game1Participants, game1Player1, game1Player1Id, game1Player2, game1Player2Id);
                fillGame(game2Participants, game2Player1, game2Player1Id, game2Player2, game2Player2Id);
                fillGame(game3Participants, game3Player1, game3Player1Id, game3Player2, game3Player2Id);
                fillGame(game4Participants, game4Player1, game4Player1Id, game4Player2, game4Player2Id);
                fillGame(game5Participants, game5Player1, game5Player1Id, game5Player2, game5Player2Id);
                fillGame(game6Participants, game6Player1, game6Player1Id, game6Player2, game6Player2Id);
                fillGame(game7Participants, game7Player1, game7Player1Id, game7Player2, game7Player2Id);
                fillGame(game8Participants, game8Player1, game8Player1Id, game8Player2, game8Player2Id);

            }

            // When these extras are absent, setText(null) shows nothing, and the concatenation
            // shows the word null after the label.
            teamsView.setText(teamsName);
            dateView.setText("Date: " + date);


            // Positions run from 1 to 16 in game order, two per game: game n slot k gets 2 × (n −
            // 1) + k, so game 3 slot 2 is 6. With an empty roster the tap does nothing.
            game1Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {

                        showPlayerPicker(game1Player1, game1Player1Id, 1);
                    }
                }
            });
            game1Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game1Player2, game1Player2Id, 2);
                    }
                }
            });

            game2Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game2Player1, game2Player1Id, 3);
                    }
                }
            });
            game2Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game2Player2, game2Player2Id, 4);
                    }
                }
            });

            game3Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game3Player1, game3Player1Id, 5);
                    }
                }
            });
            game3Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game3Player2, game3Player2Id, 6);
                    }
                }
            });

            game4Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game4Player1, game4Player1Id, 7);
                    }
                }
            });
            game4Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game4Player2, game4Player2Id, 8);
                    }
                }
            });

            game5Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game5Player1, game5Player1Id, 9);
                    }
                }
            });
            game5Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game5Player2, game5Player2Id, 10);
                    }
                }
            });

            game6Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game6Player1, game6Player1Id, 11);
                    }
                }
            });
            game6Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game6Player2, game6Player2Id, 12);
                    }
                }
            });

            game7Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game7Player1, game7Player1Id, 13);
                    }
                }
            });
            game7Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game7Player2, game7Player2Id, 14);
                    }
                }
            });

            game8Player1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game8Player1, game8Player1Id, 15);
                    }
                }
            });
            game8Player2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (participants.size() > 0) {
                        showPlayerPicker(game8Player2, game8Player2Id, 16);
                    }
                }
            });


            // A case-insensitive 'Disable' makes the screen read-only. Disabled views no longer
            // deliver clicks, so no picker opens, and the save button is hidden.
            if (editableFieldStatus.equalsIgnoreCase("Disable")) {
                game1Player1.setEnabled(false);
                game1Player2.setEnabled(false);

                game2Player1.setEnabled(false);
                game2Player2.setEnabled(false);

                game3Player1.setEnabled(false);
                game3Player2.setEnabled(false);

                game4Player1.setEnabled(false);
                game4Player2.setEnabled(false);

                game5Player1.setEnabled(false);
                game5Player2.setEnabled(false);

                game6Player1.setEnabled(false);
                game6Player2.setEnabled(false);

                game7Player1.setEnabled(false);
                game7Player2.setEnabled(false);

                game8Player1.setEnabled(false);
                game8Player2.setEnabled(false);
                saveButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only logged, and the screen stays open with whatever was set up before
            // the exception.
            e.printStackTrace();
        }
    }

    /**
     * Checks that every slot has a name, then posts all sixteen membership numbers in one request.
     * The checks stop at the first empty slot in game order: if game 2 slot 1 and game 5 slot 2
     * are both empty, only the game 2 toast shows. The view argument is not used.
     */
    public void save(View view) {
        try {
            // A name is empty when the slot was never filled, or when its picker was opened and
            // dismissed without a choice, because opening the picker clears the name.
            if (game1Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game1", Toast.LENGTH_LONG).show();
            } else if (game1Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game1", Toast.LENGTH_LONG).show();
            } else if (game2Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game2", Toast.LENGTH_LONG).show();
            } else if (game2Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game2", Toast.LENGTH_LONG).show();
            } else if (game3Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game3", Toast.LENGTH_LONG).show();
            } else if (game3Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game3", Toast.LENGTH_LONG).show();
            } else if (game4Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game4", Toast.LENGTH_LONG).show();
            } else if (game4Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game4", Toast.LENGTH_LONG).show();
            } else if (game5Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game5", Toast.LENGTH_LONG).show();
            } else if (game5Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game5", Toast.LENGTH_LONG).show();
            } else if (game6Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game6", Toast.LENGTH_LONG).show();
            } else if (game6Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game6", Toast.LENGTH_LONG).show();
            } else if (game7Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game7", Toast.LENGTH_LONG).show();
            } else if (game7Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game7", Toast.LENGTH_LONG).show();
            } else if (game8Player1.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose first player from Game8", Toast.LENGTH_LONG).show();
            } else if (game8Player2.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(activity, "Please choose second player from Game8", Toast.LENGTH_LONG).show();
            } else {
                // Connectivity is checked only here; a drop after this point reaches the error
                // listener instead.
                if (NetworkUtil.isNetworkAvailable(activity)) {

                    // The ids come from the id views, not the names. The checks above only prove
                    // that the names are set.
                    g1p1Id = game1Player1Id.getText().toString();
                    g1p2Id = game1Player2Id.getText().toString();

                    g2p1Id = game2Player1Id.getText().toString();
                    g2p2Id = game2Player2Id.getText().toString();

                    g3p1Id = game3Player1Id.getText().toString();
                    g3p2Id = game3Player2Id.getText().toString();

                    g4p1Id = game4Player1Id.getText().toString();
                    g4p2Id = game4Player2Id.getText().toString();

                    g5p1Id = game5Player1Id.getText().toString();
                    g5p2Id = game5Player2Id.getText().toString();

                    g6p1Id = game6Player1Id.getText().toString();
                    g6p2Id = game6Player2Id.getText().toString();

                    g7p1Id = game7Player1Id.getText().toString();
                    g7p2Id = game7Player2Id.getText().toString();

                    g8p1Id = game8Player1Id.getText().toString();
                    g8p2Id = game8Player2Id.getText().toString();

                    StringRequest saveRequest = new StringRequest(Request.Method.POST, "https://league.example/BGL2020/update_perticipant_for_all_games_v3.php",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString throws when process_sts is missing, and the
                                        // catch then shows the no-internet message. process_msg
                                        // falls back to an empty string, so the toast may be
                                        // blank.
                                        String processStatus = jsonObject.getString("process_sts");
                                        String msg = jsonObject.optString("process_msg");
                                        Toast.makeText(activity, "" + msg, Toast.LENGTH_LONG).show();
                                        // Only a case-insensitive 'Yes' closes the screen. Any
                                        // other status leaves the picks in place, so save can be
                                        // pressed again.
                                        if (processStatus.equalsIgnoreCase("Yes")) {
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // An unparseable response is reported with the same
                                        // message as a network failure.
                                        Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        }
                    }) {

                        // Sends each game as 'first;second': ids 101 and 205 for game 1 give
                        // game_1_player_ids=101;205. fillGame splits the incoming game strings on
                        // the same separator.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("schedule_id", scheduleId);
                            // The team id comes from the stored session preferences, not from the
                            // intent.
                            params.put("team_id", sessionPrefs.getTeamId());
                            params.put("game_1_player_ids", g1p1Id + ";" + g1p2Id);
                            params.put("game_2_player_ids", g2p1Id + ";" + g2p2Id);
                            params.put("game_3_player_ids", g3p1Id + ";" + g3p2Id);
                            params.put("game_4_player_ids", g4p1Id + ";" + g4p2Id);
                            params.put("game_5_player_ids", g5p1Id + ";" + g5p2Id);
                            params.put("game_6_player_ids", g6p1Id + ";" + g6p2Id);
                            params.put("game_7_player_ids", g7p1Id + ";" + g7p2Id);
                            params.put("game_8_player_ids", g8p1Id + ";" + g8p2Id);

                            return params;
                        }
                    };
                    // One request queue serves every save and is stopped with the screen.
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
                    requestQueue.add(saveRequest);
                } else {
                    Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen closed before any save reached the network; otherwise
        // stop halts the queue's dispatchers before the activity is torn down.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Opens a dropdown under the tapped slot that lists roster players not held by any other slot,
     * then writes the chosen player's name and membership number into the slot. position runs from
     * 1 to 16 as assigned in onCreate. The tapped slot is emptied as soon as the picker opens, so
     * dismissing it without a choice leaves the slot empty.
     */
    public void showPlayerPicker(final TextView playerTextView, final TextView playerId, int position) {
        try {

            // Rebuilt on every call because the remove below shortens the list; without the
            // rebuild, later calls would point at the wrong slots.
            playerViews.clear();
            playerViews.add(game1Player1Id);
            playerViews.add(game1Player2Id);
            playerViews.add(game2Player1Id);
            playerViews.add(game2Player2Id);
            playerViews.add(game3Player1Id);
            playerViews.add(game3Player2Id);
            playerViews.add(game4Player1Id);
            playerViews.add(game4Player2Id);
            playerViews.add(game5Player1Id);
            playerViews.add(game5Player2Id);
            playerViews.add(game6Player1Id);
            playerViews.add(game6Player2Id);
            playerViews.add(game7Player1Id);
            playerViews.add(game7Player2Id);
            playerViews.add(game8Player1Id);
            playerViews.add(game8Player2Id);

            // Example: game 2 slot 1 passes 3, giving index 2, which is game2Player1Id.
            int selectedPos = position - 1;

            // Clearing the name shows the hint while the captain chooses.
            playerTextView.setHint(chooseText);
            playerTextView.setText("");

            final PopupWindow popupWindow = new PopupWindow(this);
            View layout = getLayoutInflater().inflate(R.layout.list_item_dialog, null);
            popupWindow.setContentView(layout);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup takes the width of the tapped slot.
            popupWindow.setWidth(playerTextView.getWidth());

            // Closes the popup window when touch outside of it - when looses focus
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // Show anchored to the player view
            popupWindow.showAsDropDown(playerTextView);

            // Offer only players not already chosen in another slot
            availableParticipants.clear();
            // Starts from the whole roster each time, so a player freed from another slot appears
            // again.
            availableParticipants.addAll(participants);
            // Dropping the tapped slot's own id view keeps its current player in the list, so the
            // same player can be picked again.
            playerViews.remove(selectedPos);

            // Example: with roster 101, 205 and 310 and another slot holding 205, the list becomes
            // 101 and 310.
            if (availableParticipants.size() > 0) {
                for (int i = 0; i < playerViews.size(); i++) {
                    for (int j = 0; j < availableParticipants.size(); j++) {
                        // Empty slots are skipped, so they remove nothing. matches treats the
                        // membership number as a pattern that must cover the whole id text; for
                        // plain letters and digits this is string equality.
                        if (!playerViews.get(i).getText().toString().matches("")) {
                            if (playerViews.get(i).getText().toString().matches(availableParticipants.get(j).getMembershipNo())) {
                                availableParticipants.remove(j);
                            }
                        }
                    }
                }
            }

            // The tapped slot's id is cleared only after filtering. Together with the cleared
            // name, this marks the slot empty until an item is chosen.
            playerId.setText("");
            // The adapter gets availableParticipants, and the click handler below indexes the same
            // list.
            TeamNameAdapter teamNameAdapter = new TeamNameAdapter(CaptainRoomActivityNew.this, availableParticipants);
            ListView lvPopup = (ListView) layout.findViewById(R.id.lvPopup);
            lvPopup.setAdapter(teamNameAdapter);
            lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The name goes to the visible view, and the membership number goes to the id
                    // view, which save sends and the filter above compares against.
                    playerTextView.setText(availableParticipants.get(i).getPlayerName());
                    playerId.setText(availableParticipants.get(i).getMembershipNo());
                    popupWindow.dismiss();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefills one game's two slots from a ';'-separated string of membership numbers. For
     * '101;205', slot 1 gets the participant whose membership number is 101, and slot 2 gets the
     * one with 205. Entries that are empty, contain a space or match no participant leave their
     * slot untouched.
     */
    public void fillGame(String playerString, TextView p1, TextView p1i, TextView p2, TextView p2i) {
        try {
            // A null string throws here and is caught, which leaves both slots empty.
            String playerAr[] = playerString.split(";");
            for (int i = 0; i < playerAr.length; i++) {
                for (int j = 0; j < participants.size(); j++) {

                    // Like the picker filter, matches needs the entry to cover the whole
                    // membership number, which for plain alphanumeric values means equality.
                    if (!playerAr[i].matches("") && !playerAr[i].contains(" ") && playerAr[i].matches(participants.get(j).getMembershipNo())) {
                        // Index 0 is slot 1; every later index writes slot 2, so with three
                        // entries the third overwrites the second.
                        if (i == 0) {
                            p1.setText(participants.get(j).getPlayerName());
                            p1i.setText(participants.get(j).getMembershipNo());
                        } else {
                            p2.setText(participants.get(j).getPlayerName());
                            p2i.setText(participants.get(j).getMembershipNo());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
