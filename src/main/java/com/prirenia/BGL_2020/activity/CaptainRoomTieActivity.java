/*
 * Lets a team captain choose the two players for a tie-breaker game and send that choice to the
 * league server. onCreate reads the match details and a JSON participant list from the launching
 * intent, fills the participants list, and calls preselectPlayers to show any pair already chosen.
 * Tapping either name slot calls showPlayerPicker, which lists the participants not held by the
 * other slot and writes the chosen name and id into that slot's two views. save checks that both
 * slots are filled and posts their ids joined by a semicolon. The id views are the shared state
 * that the picker fills and save reads.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

public class CaptainRoomTieActivity extends FragmentActivity {
    /**
     * Holds this activity so the anonymous listeners and network callbacks can pass it as a
     * Context for toasts and the request queue.
     */
    Activity activity;
    /**
     * Working copy rebuilt each time the picker opens: the full participant list minus the player
     * held by the other slot. The popup adapter and its click handler both index into it.
     */
    private ArrayList<Participant> allParticipants = new ArrayList<>();
    /**
     * Every participant parsed from the intent. It is filled once in onCreate and only read
     * afterwards.
     */
    private ArrayList<Participant> participants = new ArrayList<>();
    /**
     * Scratch list of the two id views, refilled by showPlayerPicker so it can drop the slot being
     * edited.
     */
    private ArrayList<TextView> selectedIdViews = new ArrayList<>();
    TextView teamsLabel, dateLabel, timeLabel, saveButton;
    SessionPrefs teamSession;
    private RequestQueue requestQueue;
    String participantListItem="",participantsList="";
    String choosePlayerHint="";
    String matchDate="", matchTime="", scheduleId="", teamsTitle="";
    /**
     * Copied from the id views when save sends a request, because getParams reads these fields
     * later, when Volley builds the request body.
     */
    String selectedPlayer1Id="", selectedPlayer2Id="";
    String game5Participants;

    /**
     * Each slot has a visible name view and an id view. The name decides whether save treats the
     * slot as filled, and the id is the value that gets sent.
     */
    TextView player1Name,player2Name,player1Id,player2Id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain_room_tie);
        choosePlayerHint = getResources().getString(R.string.choose_player);
        try {

            activity = this;
            teamSession = new SessionPrefs(this);

            ImageView backBtn = (ImageView) findViewById(R.id.img_HeaderBack);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();

                }
            });


            player1Name = findViewById(R.id.tv_g1_p1);
            player2Name = findViewById(R.id.tv_g1_p2);
            player1Id = findViewById(R.id.tv_id_g1_p1);
            player2Id = findViewById(R.id.tv_id_g1_p2);
            teamsLabel = findViewById(R.id.tv_teams);
            dateLabel = findViewById(R.id.tv_date);
            timeLabel = findViewById(R.id.tv_time);
            saveButton = findViewById(R.id.btn_save);

            Intent intent = getIntent();
            // Without extras nothing is parsed, so the participants list stays empty and tapping a
            // name opens no picker.
            if (intent.getExtras() != null) {
                game5Participants = intent.getStringExtra("game_5_participents");
                teamsTitle = intent.getStringExtra("teams");
                matchDate = intent.getStringExtra("date");
                matchTime = intent.getStringExtra("time");
                intent.getStringExtra("team");
                scheduleId = intent.getStringExtra("schedule_id");
                intent.getStringExtra("current_time");
                intent.getStringExtra("editableFieldStatus");
                intent.getStringExtra("editableFieldStatusMsg");

                participantListItem = intent.getStringExtra("participentListItem");
                // The participants_list value is read as a string and parsed again as an array, so
                // it may arrive either as a nested array or as a string holding one. A missing or
                // malformed value throws, and the catch below then skips the rest of setup,
                // including the click listeners.
                JSONObject jsnobject = new JSONObject(participantListItem);
                participantsList = jsnobject.getString("participants_list");
                JSONArray jsonArray = new JSONArray(participantsList);
                participants.clear();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Participant participant = new Participant();
                        // optString turns a missing field into an empty string instead of
                        // throwing, so one incomplete entry does not abort the list.
                        participant.setPlayerId(jsonObject.optString("player_id"));
                        participant.setMembershipNo(jsonObject.optString("membership_no"));
                        participant.setPlayerName(jsonObject.optString("player_name"));
                        participant.setHandicap(jsonObject.optString("handicap"));
                        participants.add(participant);

                    }
                }
                // Runs after the list is filled, because it looks players up by id in
                // participants.
                preselectPlayers(game5Participants, player1Name,player1Id,player2Name,player2Id);
            }

            teamsLabel.setText(teamsTitle);
            dateLabel.setText("Date: "+ matchDate );
            timeLabel.setText("Time: "+matchTime);

            player1Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only when there is at least one participant to offer.
                    if(participants.size()>0){
                        showPlayerPicker(player1Name,player1Id,1);
                    }
                }
            });
            player2Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(participants.size()>0){
                        showPlayerPicker(player2Name,player2Id,2);
                    }
                }
            });
            // hasExtra is checked first, so a missing flag leaves the screen editable. With
            // DISABLE the save button is hidden and both name views stop taking taps, so the
            // choice can only be viewed.
            if(getIntent().hasExtra("edit_tie_breaker_participent_status") && getIntent().getStringExtra("edit_tie_breaker_participent_status").equalsIgnoreCase("DISABLE")){
                saveButton.setVisibility(View.GONE);
                player1Name.setEnabled(false);
                player2Name.setEnabled(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Checks that both slots have names, then posts the ids if a network is available. The
     * validation and no-network cases build a toast that is shown at the end. The request path
     * returns early and reports through its own callbacks. The View parameter is not used.
     */
    public void save(View view) {
        try {

            Toast resultToast;

            if (player1Name.getText().toString().equalsIgnoreCase("")) {
                resultToast = Toast.makeText(activity, "Please choose first player from Game5", Toast.LENGTH_LONG);

            } else if (player2Name.getText().toString().equalsIgnoreCase("")) {
                resultToast = Toast.makeText(activity, "Please choose second player from Game5", Toast.LENGTH_LONG);

            } else {


                if (NetworkUtil.isNetworkAvailable(activity)) {
                    selectedPlayer1Id = player1Id.getText().toString();
                    selectedPlayer2Id = player2Id.getText().toString();
                    String url = "http://api.league.example/BGL2020/update_perticipant_for_tie_breaker_game_v2.php";
                    StringRequest vsr = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // process_sts is required, so a reply without it lands in
                                        // the catch. The server message is always shown, and the
                                        // screen closes only when the status equals Yes, ignoring
                                        // case; otherwise the captain can pick again.
                                        String processText = jsonObject.getString("process_sts");
                                        String processMsg = jsonObject.optString("process_msg");
                                        Toast.makeText(activity, processMsg, Toast.LENGTH_LONG).show();
                                        if(processText.equalsIgnoreCase("Yes")) {
                                            finish();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any reply that is not JSON containing process_sts shows
                                        // the generic no-internet message.
                                        Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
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

                            params.put("schedule_id", scheduleId);
                            params.put("team_id", teamSession.getTeamId());
                            // Example: ids 12 and 34 are sent as 12;34, the same form that
                            // preselectPlayers splits.
                            params.put("game_5_participents",selectedPlayer1Id + ";" + selectedPlayer2Id );

                            return params;
                        }
                    };
                    // The queue is created on the first send, reused for later taps, and stopped
                    // in onDestroy.
                    if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
                    requestQueue.add(vsr);
                    return;


                } else {
                    resultToast = Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG);

                }
            }

            resultToast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so requests still waiting are not sent after the screen
        // closes.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    //shows a popup list of the players not already chosen in the other slot
    public void showPlayerPicker(final TextView playerName, final TextView playerid, int slot)
    {
        try {

            // The slot's own id view sits at index slot-1 in this list, so removing that index
            // leaves only the other slot's id view for filtering. Example: slot 2 removes
            // player2Id and keeps player1Id.
            selectedIdViews.clear();
            selectedIdViews.add(player1Id);
            selectedIdViews.add(player2Id);

            int preSelectedIndex = slot-1;
            
            // The slot is emptied before the popup opens, leaving only the hint. Its id is cleared
            // below as well, so closing the popup without a choice leaves the slot empty and save
            // will refuse it.
            playerName.setHint(choosePlayerHint);
            playerName.setText("");
            PopupWindow popupWindow ;
            View popUpView ;

            ListView listView  ;
            popupWindow = new PopupWindow(this);
            popUpView = getLayoutInflater().inflate(R.layout.list_item_dialog, null);
            popupWindow.setContentView(popUpView);

            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup takes the slot view's current width and drops down directly beneath it.
            popupWindow.setWidth(playerName.getWidth());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(playerName);
            allParticipants.clear();
            allParticipants.addAll(participants);

            selectedIdViews.remove(preSelectedIndex);

            for(int i=0; i<selectedIdViews.size(); i++){
                for(int j=0; j<allParticipants.size(); j++){
                    // An empty other slot filters nobody out. matches uses the stored player id as
                    // a regular expression, which for ids of plain letters and digits is an exact
                    // whole-string match. Example: if player1Id shows 34 and slot 2 is tapped,
                    // participant 34 is left out of the list.
                    if(!selectedIdViews.get(i).getText().toString().matches("")){
                        if(selectedIdViews.get(i).getText().toString().matches(allParticipants.get(j).getPlayerId())){
                            allParticipants.remove(j);
                        }
                    }
                }
            }


            playerid.setText("");
            TeamNameAdapter teamNameAdapter = new TeamNameAdapter(this, allParticipants);
            listView = (ListView) popUpView.findViewById(R.id.lvPopup);
            listView.setAdapter(teamNameAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the filtered allParticipants list the adapter was built
                    // from, not the full participants list.
                    playerName.setText(allParticipants.get(position).getPlayerName());
                    playerid.setText(allParticipants.get(position).getPlayerId());
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //method to preselect players
    public void preselectPlayers(String gameText, TextView p1, TextView p1id, TextView p2, TextView p2id){
        try {
            // Example: 12;34 splits into 12 and 34. Entry 0 fills slot 1, and any later entry
            // fills slot 2. A null string throws here, and the catch leaves both slots empty.
            String selectedPlayers[] = gameText.split(";");
            for(int i=0; i<selectedPlayers.length;i++){
                for(int j=0; j<participants.size();j++){
                    // Empty entries and entries containing a space are skipped, so text that is
                    // not a bare id never matches.
                    if(!selectedPlayers[i].matches("")){
                        if(!selectedPlayers[i].contains(" ")){
                            if(selectedPlayers[i].matches(participants.get(j).getPlayerId())){
                                if(i == 0){
                                    p1.setText(participants.get(j).getPlayerName());
                                    p1id.setText(participants.get(j).getPlayerId());
                                }else{
                                    p2.setText(participants.get(j).getPlayerName());
                                    p2id.setText(participants.get(j).getPlayerId());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
