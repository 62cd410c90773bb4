/*
 * Shows a match's score card one hole per page, from a server response that this screen fetches
 * itself. onCreate runs initViews, which creates the session and binds the views, before
 * fetchPointsList and setListeners, because both use those fields. fetchPointsList sends a Volley
 * POST, and its response goes to parseScoreResponse. That method refills four shared participant
 * lists in CommonUtils plus this screen's hole-status and pace lists, then builds one
 * HoleDetailsFragment per hole for the ViewPager and a horizontal game list. The two tabs, the
 * arrows and the hole-grid popups all move the pager, and each page change stores the hole in the
 * session and recolours the tabs.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.GameAdapter;
import com.prirenia.BGL_2020.adapter.SliderPagerAdapter;
import com.prirenia.BGL_2020.adapter.ValueGridAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.GameItem;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.HoleDetailsFragment;
import com.prirenia.BGL_2020.model.ScoreEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages are zero-based hole indexes. Page 0 is hole 1, and page 9 is hole 10, the first page of
 * the second tab.
 */
public class NewPlayersRoomActivity extends FragmentActivity {

    /**
     * Created by showProgress only when null, and reset to null by hideProgress, so the next
     * showProgress builds a new dialog with its own message.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on the first request and shared by fetchPointsList and iam_waiting. onDestroy stops
     * it.
     */
    private RequestQueue requestQueue;
    /**
     * Win status per hole, filled in response order. Index i is paired with page i, which is hole
     * i + 1, when the fragments are built.
     */
    public ArrayList<ScoreEntry> holeWinStatuses;
    /**
     * Pace-of-play text per hole, paired by index with the pages the same way as holeWinStatuses.
     */
    public ArrayList<ScoreEntry> paceEntries;
    Activity activity;
    SessionPrefs session;
    Typeface boldTypeface;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public int screenHeight, screenWidth;
    TextView holeLabelView, scoreLabelView, tab1DropdownView, tab2DropdownView, resultText1View, resultText2View, resultText3View, lastUpdatedView;
    LinearLayout tab1Layout, tab2Layout;
    /**
     * Static, so it is shared by every instance of this class and holds the view bound by the most
     * recent initViews.
     */
    public static TextView finalTextView;
    ViewPager viewPager;
    SliderPagerAdapter pagerAdapter;
    GridView holeGrid;
    ImageView refreshButton;
    Boolean refreshRequested;
    String resultText2;
    String resultText3;
    /**
     * Last-update text from the latest successful parse. When it is non-empty it is shown, and the
     * update log is replaced.
     */
    String lastUpdateText = "";
    /**
     * Read from the session in onCreate. They go to every hole fragment, and gameId also marks the
     * selected entry in the game list.
     */
    String gameId, matchId;
    /**
     * Starts empty and is replaced only by a parse with a non-empty last-update text. Tapping the
     * last-updated label shows it in showResultsDialog.
     */
    JSONArray scoreUpdateLog = new JSONArray();
    /**
     * Rebuilt by each parseScoreResponse call and handed to a new SliderPagerAdapter, so a refresh
     * replaces every page rather than appending.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Shows each log entry as one dialog row, turning any element type into text by string
     * concatenation. An empty array gives a dialog with only the Ok button. Any failure is printed
     * and no dialog appears.
     */
    private void showResultsDialog(JSONArray messages) {
        try {
            List<String> listItems = new ArrayList<>();
            for (int i = 0; i < messages.length(); i++) {
                listItems.add("" + messages.get(i));
            }
            final CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // The row listener does nothing, so tapping a row just closes the dialog, as
            // AlertDialog item lists do.
            dialogBuilder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            Dialog alertDialog = dialogBuilder.create();
            // Must run before show(), because window features cannot be requested once the window
            // is displayed.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(true);

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to start on the first or second set of nine holes. The dialog cannot be
     * cancelled by back or by an outside touch, so one of the two choices must be tapped.
     */
    private void showFrontBackDialog() {
        // showing front 9 / back 9 dialog
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View dialogView = this.getLayoutInflater().inflate(R.layout.custom_front9_back9, null);
            builder.setView(dialogView);
            final AlertDialog b = builder.create();
            TextView tv_front9 = (TextView) dialogView.findViewById(R.id.tv_front9);
            tv_front9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    b.dismiss();
                    // The front choice highlights tab 1, greys tab 2 and jumps without animation
                    // to page 0 (hole 1).
                    tab1Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                    tab2Layout.setBackgroundColor(Color.parseColor("#808080"));
                    viewPager.setCurrentItem(0, false);
                }
            });

            TextView tv_back9 = (TextView) dialogView.findViewById(R.id.tv_back9);
            tv_back9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    b.dismiss();
                    // The back choice jumps to page 9 (hole 10) and highlights tab 2.
                    viewPager.setCurrentItem(9, false);
                    tab2Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                    tab1Layout.setBackgroundColor(Color.parseColor("#808080"));
                }
            });
            b.setCanceledOnTouchOutside(false);
            b.setCancelable(false);
            b.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The message is applied only when a new dialog is built. If an earlier dialog still exists,
     * it is shown again with its old message.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

    }

    /**
     * Converts a step into an absolute page. For example, on page 4 an offset of -1 gives 3, and
     * +1 gives 5.
     */
    private int relativeHole(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Wires the header, tab, dropdown, refresh and arrow controls. It reads screenWidth, session
     * and the views bound in initViews, so it must run after initViews.
     */
    public void setListeners() {
        ImageView imgHeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
        // Left padding is 3% of the screen width in integer arithmetic. For example, width 1080
        // gives 3240 / 100 = 32 px.
        imgHeaderBack.setPadding((3 * screenWidth) / 100, 0, 0, 0);
        imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                tab2Layout.setBackgroundColor(Color.parseColor("#808080"));
                viewPager.setCurrentItem(0, false);
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(9, false);
                tab2Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                tab1Layout.setBackgroundColor(Color.parseColor("#808080"));
            }
        });

        // Opens the popup for holes 1–9 and also jumps to page 0 right away, before any hole is
        // picked.
        tab1DropdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHoleGridPopup(view, "tab1");
                tab1Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                tab2Layout.setBackgroundColor(Color.parseColor("#808080"));
                viewPager.setCurrentItem(0, false);
            }
        });

        // Opens the popup for holes 10–18 and jumps to page 9 (hole 10) while the popup is open.
        tab2DropdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHoleGridPopup(view, "tab2");
                viewPager.setCurrentItem(9, false);
                tab2Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                tab1Layout.setBackgroundColor(Color.parseColor("#808080"));
            }
        });

        // Reloads using the ids currently in the session, not the gameId and matchId fields
        // captured in onCreate.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRequested = true;
                fetchPointsList(session.getMatchId(), session.getGameId());
            }
        });
        // Moves back one page. On page 0 it stays on page 0, so the index never goes below zero.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(relativeHole(-1), true);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        // Moves forward one page. ViewPager clamps the index to its last page, so pressing this on
        // the last hole leaves the pager where it is.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(relativeHole(1), true);
            }
        });

    }

    /**
     * Turns one server response into the result texts, the per-hole pages and the game list. Steps
     * run in order inside a single try. A missing required object, a non-numeric participant key
     * or bad game data stops the rest of the method, and the error is only printed.
     */
    public void parseScoreResponse(String response_str) {

        try {

            // The shared lists are emptied first, so a refresh rebuilds them instead of adding to
            // the previous round's entries.
            CommonUtils.myFirstPlayerPoints.clear();
            CommonUtils.mySecondPlayerPoints.clear();
            CommonUtils.opponentFirstPlayerPoints.clear();
            CommonUtils.opponentSecondPlayerPoints.clear();
            holeWinStatuses.clear();
            paceEntries.clear();
            fragments.clear();

            JSONObject jsonObject = new JSONObject(response_str);
            // optString returns an empty string for an absent key, so missing team names or result
            // texts become blank rather than failing.
            String process_status = jsonObject.optString("process_status").toString();
            String my_team_name = jsonObject.optString("my_team_name").toString();
            String oponent_team_name = jsonObject.optString("oponent_team_name").toString();
            String oponent_team_id = jsonObject.optString("oponent_team_id").toString();
            String my_team_id = jsonObject.optString("my_team_id").toString();

            String game_data = jsonObject.optString("game_data").toString();
            String result_text1 = jsonObject.optString("final_game_result_text1").toString();
            resultText2 = jsonObject.optString("final_game_result_text2").toString();
            resultText3 = jsonObject.optString("final_game_result_text3").toString();
            resultText1View.setText(result_text1);
            resultText2View.setText(resultText2);
            resultText3View.setText(resultText3);

            // The points, hole-status and pace lists are filled only when process_status equals
            // yes, ignoring case. Otherwise they stay empty and the pager gets zero pages.
            if (process_status.equalsIgnoreCase("yes")) {
                // getJSONObject throws when a key is absent, so all four objects must be present
                // or the whole parse stops here.
                JSONObject oponentPointJson = jsonObject.getJSONObject("oponent_team_points_data");
                JSONObject myPointJson = jsonObject.getJSONObject("my_team_points_data");
                JSONObject holeWiseJson = jsonObject.getJSONObject("hole_wise_winning_status");
                JSONObject paceOfPlay = jsonObject.getJSONObject("pace_of_play_data_arr");

                lastUpdateText = "" + jsonObject.optString("last_update_final_text").toString();

                if (!lastUpdateText.matches("")) {
                    lastUpdatedView.setVisibility(View.VISIBLE);
                    lastUpdatedView.setText(lastUpdateText);
                    // The log is replaced only together with a visible last-update label, so the
                    // dialog never shows a log whose label is hidden.
                    scoreUpdateLog = jsonObject.getJSONArray("score_update_final_log");

                } else {
                    lastUpdatedView.setVisibility(View.INVISIBLE);
                }

                // Participant keys are parsed as integers and sorted numerically, so keys "10",
                // "2", "1" give the order 1, 2, 10. A key that is not a number throws and ends the
                // parse.
                Iterator<String> keysMy = myPointJson.keys();
                ArrayList<Integer> keysMyTeam_idList = new ArrayList<Integer>();
                while (keysMy.hasNext()) {
                    keysMyTeam_idList.add(Integer.parseInt(keysMy.next()));
                }

                Collections.sort(keysMyTeam_idList);

                Iterator<String> keys = oponentPointJson.keys();
                ArrayList<Integer> keysOponent_idList = new ArrayList<Integer>();
                while (keys.hasNext()) {
                    keysOponent_idList.add(Integer.parseInt(keys.next()));
                }
                Collections.sort(keysOponent_idList);
                // Hole-status and pace keys are not sorted. They are read in whatever order keys()
                // returns, and that order decides which hole each entry belongs to.
                Iterator<String> holeWiseJsonitr = holeWiseJson.keys();
                Iterator<String> paceOfPlayItr = paceOfPlay.keys();

                Iterator<String> itrMy, itrOp;

                // the first participant's points go to one list, every other participant's to the second
                for (int i = 0, a = 0; i < keysMyTeam_idList.size(); i++) {
                    JSONObject myI = myPointJson.getJSONObject(keysMyTeam_idList.get(i).toString());
                    String my_participant_id = myI.optString("participant_id").toString();
                    String my_paticipant_name = myI.optString("participant_name").toString();
                    JSONObject myPointsAgainstHole = myI.getJSONObject("my_points_against_hole");
                    itrMy = myPointsAgainstHole.keys();

                    while (itrMy.hasNext()) {
                        JSONObject myPointAtHole = myPointsAgainstHole.getJSONObject(itrMy.next());
                        String hole_no = myPointAtHole.optString("hole").toString();
                        String points = myPointAtHole.optString("points").toString();


                        // a counts participants, so only the first participant in sorted key order
                        // fills myFirstPlayerPoints. Every later participant adds to
                        // mySecondPlayerPoints, which could mix more than two players into that
                        // list.
                        if (a == 0) {
                            ScoreEntry item = new ScoreEntry();
                            item.setMyTeamName(my_team_name);
                            item.setResultText(result_text1);
                            item.setOpponentTeamName(oponent_team_name);
                            item.setParticipantId(my_participant_id);
                            item.setParticipantName(my_paticipant_name);
                            item.setPoints(points);
                            item.setOpponentTeamId(oponent_team_id);
                            item.setMyTeamId(my_team_id);
                            CommonUtils.myFirstPlayerPoints.add(item);
                        } else {
                            ScoreEntry item = new ScoreEntry();
                            item.setMyTeamName(my_team_name);
                            item.setResultText(result_text1);
                            item.setOpponentTeamName(oponent_team_name);
                            item.setParticipantId(my_participant_id);
                            item.setParticipantName(my_paticipant_name);
                            item.setPoints(points);
                            item.setOpponentTeamId(oponent_team_id);
                            item.setMyTeamId(my_team_id);
                            CommonUtils.mySecondPlayerPoints.add(item);
                        }
                    }
                    a++;

                }

                // Same split for the opponent team. The first sorted participant goes to
                // opponentFirstPlayerPoints and all others to opponentSecondPlayerPoints. Opponent
                // hole numbers are not read.
                for (int p = 0, b = 0; p < keysOponent_idList.size(); p++) {

                    JSONObject oponentI = oponentPointJson.getJSONObject(keysOponent_idList.get(p).toString());
                    String oponent_participant_id = oponentI.optString("participant_id").toString();
                    String oponent_participant_name = oponentI.optString("participant_name").toString();
                    JSONObject oponentPointsAgainstHole = oponentI.getJSONObject("oponent_points_against_hole");

                    itrOp = oponentPointsAgainstHole.keys();

                    while (itrOp.hasNext()) {
                        JSONObject oponentPointAtHole = oponentPointsAgainstHole.getJSONObject(itrOp.next());
                        String points = oponentPointAtHole.optString("points").toString();

                        if (b == 0) {
                            ScoreEntry item = new ScoreEntry();
                            item.setMyTeamName(my_team_name);
                            item.setResultText(result_text1);
                            item.setOpponentTeamName(oponent_team_name);
                            item.setParticipantId(oponent_participant_id);
                            item.setParticipantName(oponent_participant_name);
                            item.setPoints(points);
                            item.setOpponentTeamId(oponent_team_id);
                            item.setMyTeamId(my_team_id);
                            CommonUtils.opponentFirstPlayerPoints.add(item);
                        } else {
                            ScoreEntry item = new ScoreEntry();
                            item.setMyTeamName(my_team_name);
                            item.setResultText(result_text1);
                            item.setOpponentTeamName(oponent_team_name);
                            item.setParticipantId(oponent_participant_id);
                            item.setParticipantName(oponent_participant_name);
                            item.setPoints(points);
                            item.setOpponentTeamId(oponent_team_id);
                            item.setMyTeamId(my_team_id);
                            CommonUtils.opponentSecondPlayerPoints.add(item);
                        }
                    }
                    b++;
                }

                // Each entry keeps only the two win-status strings, one ScoreEntry per hole key.
                while (holeWiseJsonitr.hasNext()) {
                    JSONObject holeWiseStatus = holeWiseJson.getJSONObject(holeWiseJsonitr.next());

                    String my_team_wining_status_result = holeWiseStatus.optString("my_team_wining_status_result").toString();
                    String opponent_team_wining_status_result = holeWiseStatus.optString("opponent_team_wining_status_result").toString();
                    ScoreEntry item = new ScoreEntry();
                    item.setMyWinStatus(my_team_wining_status_result);
                    item.setOpponentWinStatus(opponent_team_wining_status_result);

                    holeWinStatuses.add(item);
                }

                while (paceOfPlayItr.hasNext()) {
                    JSONObject pace_of_play = paceOfPlay.getJSONObject(paceOfPlayItr.next());
                    String pace_of_play_txt = pace_of_play.optString("pace_of_play_text").toString();
                    ScoreEntry item = new ScoreEntry();
                    item.setPaceText(pace_of_play_txt);
                    paceEntries.add(item);

                }

            }

            // The page count equals the number of entries for the first participant. Shorter lists
            // are padded with an empty ScoreEntry, so a page whose data is missing gets blank
            // values. For example, 18 entries give pages 0–17 labelled holes 1–18, and if the pace
            // list has 17 entries the last page gets an empty pace text.
            for (int i = 0; i < CommonUtils.myFirstPlayerPoints.size(); i++) {
                HoleDetailsFragment frag = new HoleDetailsFragment();
                ScoreEntry myFirst = CommonUtils.myFirstPlayerPoints.get(i);
                ScoreEntry mySecond = i < CommonUtils.mySecondPlayerPoints.size() ? CommonUtils.mySecondPlayerPoints.get(i) : new ScoreEntry();
                ScoreEntry opponentFirst = i < CommonUtils.opponentFirstPlayerPoints.size() ? CommonUtils.opponentFirstPlayerPoints.get(i) : new ScoreEntry();
                ScoreEntry opponentSecond = i < CommonUtils.opponentSecondPlayerPoints.size() ? CommonUtils.opponentSecondPlayerPoints.get(i) : new ScoreEntry();
                ScoreEntry holeWinStatus = i < holeWinStatuses.size() ? holeWinStatuses.get(i) : new ScoreEntry();
                ScoreEntry paceEntry = i < paceEntries.size() ? paceEntries.get(i) : new ScoreEntry();
                fragments.add(frag.newInstance(myFirst.getMyTeamName(), myFirst.getOpponentTeamName(), myFirst.getParticipantId(), myFirst.getParticipantName()
                        , myFirst.getPoints(), mySecond.getParticipantId(), mySecond.getParticipantName(), mySecond.getPoints(), opponentFirst.getParticipantId()
                        , opponentFirst.getParticipantName(), opponentFirst.getPoints(), opponentSecond.getParticipantId(),
                        opponentSecond.getParticipantName(), opponentSecond.getPoints(), i + 1, holeWinStatus.getMyWinStatus(), holeWinStatus.getOpponentWinStatus(),
                        myFirst.getOpponentTeamId(), myFirst.getMyTeamId(), gameId, matchId, myFirst.getResultText(), paceEntry.getPaceText()));

            }
            pagerAdapter = new SliderPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);

            // Keeps every page alive instead of the single neighbour set in initViews, so swiping
            // never recreates a hole fragment.
            viewPager.setOffscreenPageLimit(fragments.size());
            // Posted so that the jump to the session's stored hole runs after the new adapter is
            // attached and laid out.
            viewPager.post(new Runnable() {

                @Override
                public void run() {

                    viewPager.setCurrentItem(session.getCurrentHole(), true);
                }
            });

            // A one-shot flag. The front/back chooser appears on the first successful parse after
            // it is set, and clearing it keeps later refreshes from showing it again.
            if (CommonUtils.loggedIn) {
                showFrontBackDialog();
                CommonUtils.loggedIn = false;
            }

            // Runs even when process_status is not yes, so the game list is built for any response
            // whose game_data parses.
            JSONObject jsonObjectGameData = new JSONObject(game_data);

            ArrayList<GameItem> gameItems = new ArrayList<>();

            Iterator<String> gameKeys = jsonObjectGameData.keys();
            while (gameKeys.hasNext()) {
                JSONObject curGame = jsonObjectGameData.getJSONObject(gameKeys.next());
                GameItem item = new GameItem();
                item.setTitle(curGame.optString("title").toString());
                item.setHistoryWebLink(curGame.optString("history_web_link").toString());
                // Marks the game whose id matches this screen's gameId, ignoring case. With no
                // match, nothing is selected.
                if (curGame.optString("game_id").toString().equalsIgnoreCase(gameId)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                gameItems.add(item);
            }

            RecyclerView gameRecyclerView = (RecyclerView) findViewById(R.id.rv_scoring);
            GameAdapter gameItemsadapter = new GameAdapter(this, gameItems);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            gameRecyclerView.setLayoutManager(mLayoutManager);
            gameRecyclerView.setAdapter(gameItemsadapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a grid of nine hole numbers just below the tapped view. Picking one updates the hole
     * label, moves the pager and closes the popup. Any type other than tab1 shows the second nine.
     */
    public void showHoleGridPopup(View v, String type) {

        int[] location = new int[2];

        // The anchor's screen position places the popup, 60 px below the anchor's top edge.
        v.getLocationOnScreen(location);

        View layout = LayoutInflater.from(this).inflate(R.layout.custom_grid_alert,
                null, false);
        final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        if (type.equalsIgnoreCase("tab1")) {
            final String[] holes = new String[]{"1", "2", "3", "4", "5", "6",
                    "7", "8", "9"};

            holeGrid = (GridView) layout.findViewById(R.id.grid);
            holeGrid.setAdapter(new ValueGridAdapter(this, holes));

            popup.showAtLocation(layout, Gravity.NO_GRAVITY, location[0],
                    location[1] + 60);

            // In the first nine the grid position equals the page index. For example, picking "4"
            // (position 3) shows page 3.
            holeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long hole) {
                    holeLabelView.setText("Hole " + holes[pos]);
                    viewPager.setCurrentItem(pos, false);
                    popup.dismiss();
                }
            });

        } else {
            final String[] holes = new String[]{"10", "11", "12", "13", "14",
                    "15", "16", "17", "18"};

            holeGrid = (GridView) layout.findViewById(R.id.grid);
            holeGrid.setAdapter(new ValueGridAdapter(this, holes));
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, location[0],
                    location[1] + 60);

            holeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long hole) {
                    holeLabelView.setText("Hole " + holes[pos]);
                    // In the second nine the page comes from the hole number, not the position.
                    // For example, "12" gives page 11.
                    viewPager.setCurrentItem(Integer.parseInt(holes[pos]) - 1, false);
                    popup.dismiss();
                }
            });
        }

    }

    /**
     * Posts the match, game and team ids as form parameters and hands the response to
     * parseScoreResponse on the main thread, where Volley delivers it. The finally block hides the
     * progress dialog even when parsing throws. Without a network, only a toast is shown and
     * nothing is requested.
     */
    public void fetchPointsList(String matchId, String gameId) {

        if (NetworkUtil.isNetworkAvailable(activity)) {
            showProgress("Loading...");
            StringRequest sr = new StringRequest(Request.Method.POST, "http://golf.example/BGL2020/ws_get_points_list_against_hole_for_non_score.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        parseScoreResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        hideProgress();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideProgress();
                    // Any request failure, including a server error, shows the same no-internet
                    // message as the offline case.
                    Toast.makeText(NewPlayersRoomActivity.this.activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("match_id", matchId);
                    params.put("game_id", gameId);
                    params.put("my_team_id", session.getTeamId());
                    params.put("score_card_mode","ENABLED");
                    return params;
                }
            };
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(sr);

        } else
            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Its View parameter matches the signature of a layout click handler. It posts a waiting
     * notice for the current hole and shows the server's message as a toast only when
     * process_status equals yes. The progress dialog is hidden after the try, so it also closes
     * when the response fails to parse.
     */
    public void iam_waiting(View view) {

        if (NetworkUtil.isNetworkAvailable(activity)) {
            showProgress("Loading...");
            StringRequest sr = new StringRequest(Request.Method.POST, "http://golf.example/BGL2020/ws_i_am_waiting_api.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        CommonUtils.logDebug("ws_i_am_waiting_api ", "" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String process_status = jsonObject.getString("process_status");
                        if (process_status.equalsIgnoreCase("yes")) {
                            String process_msg = jsonObject.optString("process_msg").toString();
                            Toast.makeText(NewPlayersRoomActivity.this.activity, "" + process_msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideProgress();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideProgress();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("match_id", matchId);
                    params.put("game", gameId);
                    params.put("logged_in_participant_id", session.getMemberId());
                    // The session stores the zero-based page, so one is added to send the hole
                    // number. For example, page 4 is sent as "5".
                    params.put("hole", (session.getCurrentHole() + 1) + "");
                    params.put("team_id", session.getTeamId());
                    return params;
                }
            };
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(sr);
            // Gives the request a zero initial timeout, with Volley's default retry count and
            // backoff multiplier.
            sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else
            Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Closes the screen directly, the same way the header back button does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The order matters. initViews creates session, which the gameId and matchId reads need. The
     * right arrow is bound before setListeners attaches to it. Any exception during setup is
     * printed, and the rest of the setup is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_players_room);
        try {
            activity = this;
            initViews();
            rightArrow = (ImageView) findViewById(R.id.img_right_arrow);
            gameId = session.getGameId();
            matchId = session.getMatchId();
            CommonUtils.logDebug("DevLog_GAME_ID", "" + gameId);
            CommonUtils.logDebug("DevLog_MATCH_ID", "" + matchId);
            fetchPointsList(matchId, gameId);
            setListeners();

            TextView tv_pin_position = (TextView) findViewById(R.id.tv_pin_position);
            // Draws the pin-position label underlined through its paint flags rather than through
            // styled text.
            tv_pin_position.getPaint().setUnderlineText(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the shared queue's dispatchers when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Its View parameter matches a layout click handler. It opens the pin-position screen on top
     * of this one.
     */
    public void pin_position(View view) {
        Intent intent = new Intent(activity, PinPositionActivity.class);
        startActivity(intent);
    }

    /**
     * Applies the theme, creates the session, binds the views and installs the page listener.
     * Screen sizes are stored as strings and parsed here, so a non-numeric value throws into
     * onCreate's catch.
     */
    public void initViews() {
        new ThemeHelper().applyTheme(activity, "#135841");
        session = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(session.getScreenHeight());
        screenWidth = Integer.parseInt(session.getScreenWidth());
        Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");
        RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.rl_Header);
        // The header is 10% of the screen height in integer arithmetic. For example, 1920 gives
        // 192 px.
        rlHeader.getLayoutParams().height = (10 * screenHeight) / 100;
        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        tvHeaderTitle.setTypeface(boldTypeface);
        holeLabelView = (TextView) findViewById(R.id.tv_show_hole);
        scoreLabelView = (TextView) findViewById(R.id.tv_score);
        resultText1View = (TextView) findViewById(R.id.tv_result_txt1);
        resultText2View = (TextView) findViewById(R.id.tv_result_txt2);
        resultText3View = (TextView) findViewById(R.id.tv_result_txt3);
        TextView showScoreCardView = (TextView) findViewById(R.id.tv_show_score_card);
        lastUpdatedView = (TextView) findViewById(R.id.tv_last_updated_text);
        lastUpdatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResultsDialog(scoreUpdateLog);

            }
        });
        refreshButton = (ImageView) findViewById(R.id.img_Refresh);
        holeWinStatuses = new ArrayList<>();
        paceEntries = new ArrayList<>();
        leftArrow = (ImageView) findViewById(R.id.img_left_arrow);
        finalTextView = (TextView) findViewById(R.id.tv_final_text);
        viewPager = (ViewPager) findViewById(R.id.view_value);
        tab1DropdownView = (TextView) findViewById(R.id.tv_drop_down_tab1);
        tab2DropdownView = (TextView) findViewById(R.id.tv_drop_down_tab2);
        tab1Layout = (LinearLayout) findViewById(R.id.ll_tab1);
        tab2Layout = (LinearLayout) findViewById(R.id.ll_tab2);

        // Starts with one neighbour page kept alive. parseScoreResponse raises this once the page
        // count is known.
        viewPager.setOffscreenPageLimit(1);

        // The session's net-score status, compared ignoring case, chooses the header title.
        if (session.getNetScoreStatus().equalsIgnoreCase("Disabled")) {
            tvHeaderTitle.setText("Update Score");
        } else {
            tvHeaderTitle.setText("Score card");
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Each selected page is saved as the current hole. This value restores the position
            // after a refresh and sets the hole sent by iam_waiting. Pages 0–8 highlight tab 1 and
            // all later pages highlight tab 2.
            @Override
            public void onPageSelected(int i) {
                session.setCurrentHole(i);
                if (i < 9) {
                    tab1Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                    tab2Layout.setBackgroundColor(Color.parseColor("#808080"));
                } else {
                    tab1Layout.setBackgroundColor(Color.parseColor("#808080"));
                    tab2Layout.setBackgroundColor(Color.parseColor(CommonUtils.primaryColor));
                }
            }
        });



        // Uses the same ignore-case status check as the title and chooses the score column label.
        if (session.getNetScoreStatus().equalsIgnoreCase("DISABLED")) {
            scoreLabelView.setText("Status");
        } else {
            scoreLabelView.setText("Score");
        }
    }


}
