/*
 * Shows one hole of a two-against-two match and lets the user record a team's result for it.
 * newInstance packs names, ids, points, winning statuses, team ids, game and match ids and two
 * texts into the argument Bundle. onViewCreated reads them back, fills the views, and wires the
 * top and bottom rows to open a W/L/D/X picker for the user's team or for the opponent. Picking a
 * value calls submitPoints, which POSTs it with Volley; on a "yes" process_status it stores the
 * hole as current and hands the response to the hosting NewPlayersRoomActivity. While the
 * session's net score status is ENABLED the pickers do not open.
 */
package com.prirenia.BGL_2020.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.ValueGridAdapter;
import com.prirenia.BGL_2020.activity.NewPlayersRoomActivity;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HoleDetailsFragment extends Fragment {
    SessionPrefs session;
    public TextView myTeamNameView;
    public TextView oppTeamNameView;
    public TextView myP1IdView;
    public TextView myP2IdView;
    public TextView oppP1IdView;
    public TextView oppP2IdView;
    public TextView myP1NameView;
    public TextView myP2NameView;
    public TextView oppP1NameView;
    public TextView oppP2NameView;
    public TextView myP1PointView;
    public TextView myP2PointView;
    public TextView oppP1PointView;
    public TextView oppP2PointView;
    public TextView myWinStatusView;
    public TextView oppWinStatusView;

    String myTeamId = "";
    String myTeamName;
    String oppTeamName;
    String myP1Id;
    String myP1Name;
    String myP1Point;
    String myP2Id;
    String myP2Name;
    String myP2Point;
    String oppP1Id;
    String oppP1Name;
    String oppP1Point;
    String oppP2Id;
    String oppP2Name;
    String oppP2Point;

    /**
     * Comma-joined participant ids of each team, e.g. "12,34", built in onViewCreated;
     * submitPoints gets one list as the updated side and the other as the opponent side, in the
     * order set by which dialog is used.
     */
    String myTeamIds;
    String oppTeamIds;

    String myWinningStatus;
    String oppWinningStatus;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    String gameId;
    String matchId;
    /**
     * Grid position preselected in the result picker: 0 for W, 1 for L, 2 for D, or -1 for none;
     * each dialog resets it before use.
     */
    int selectedResultIndex = -1;
    String paceOfPlayText = "", finalGameResultText = "";

    /**
     * Acts only on a dialog that is showing, then drops the reference so the next showProgress
     * builds a new dialog with its own message.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Needs the fragment attached; getActivity() is null otherwise and the call throws
     * NullPointerException.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * An instance method, so a caller needs an existing HoleDetailsFragment to make a new one,
     * though the receiver's own fields are never used. Every value goes into the Bundle, which
     * Android keeps across fragment recreation, and the getters below read their values from these
     * arguments.
     */
    public HoleDetailsFragment newInstance(String strMyTeamName, String strOppTeamName, String strMyParticipant1Id, String strMyParticipant1Name, String strMyParticipant1Points, String strMyParticipant2Id, String strMyParticipant2Name, String strMyParticipant2Points, String strOppParticipant1Id, String strOppParticipant1Name, String strOppParticipant1Points, String strOppParticipant2Id, String strOppParticipant2Name, String strOppParticipant2Points, Integer holeNo, String strMyWinningStatus, String strOppWinningStatus,String strOppTeamId,String strMyTeamId,String GameId,String MatchId,String final_game_result_text,String pace_of_play_text) {
        /* Setting Arguments to Bundle */
        Bundle args = new Bundle();
        args.putString("myTeamName", strMyTeamName);
        args.putString("oppTeamName", strOppTeamName);
        args.putString("myTeamparticipant1Id", strMyParticipant1Id);
        args.putString("myTeamparticipant1Name", strMyParticipant1Name);
        args.putString("myTeamparticipant1Point", strMyParticipant1Points);
        args.putString("myTeamparticipant2Id", strMyParticipant2Id);
        args.putString("myTeamparticipant2Name", strMyParticipant2Name);
        args.putString("myTeamparticipant2Point", strMyParticipant2Points);
        args.putString("oppTeamparticipant1Id", strOppParticipant1Id);
        args.putString("oppTeamparticipant1Name", strOppParticipant1Name);
        args.putString("oppTeamparticipant1Point", strOppParticipant1Points);
        args.putString("oppTeamparticipant2Id", strOppParticipant2Id);
        args.putString("oppTeamparticipant2Name", strOppParticipant2Name);
        args.putString("oppTeamparticipant2Point", strOppParticipant2Points);
        // holeNo is unboxed for putInt, so a null Integer throws NullPointerException here.
        args.putInt("holeno", holeNo);
        args.putString("myTeamWinningSts", strMyWinningStatus);
        args.putString("oppTeamWinningSts", strOppWinningStatus);
        args.putString("oppTeamId", strOppTeamId);
        args.putString("my_team_id", strMyTeamId);
        args.putString("gameId", GameId);
        args.putString("matchId", MatchId);
        // The key ends in 1, and onViewCreated reads the same key, so both places must change
        // together.
        args.putString("final_game_result_text1", final_game_result_text);
        args.putString("pace_of_play_text", pace_of_play_text);

        HoleDetailsFragment fragment = new HoleDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows "+" when the score is empty, "-" or "X". An empty pattern passed to matches() matches
     * only the empty string.
     */
    public void setScoreText(TextView textView, String strScore) {
        try {
            // A null strScore throws NullPointerException at matches(); the catch logs it and the
            // view keeps its previous text.
            if (strScore.matches("") || strScore.matches("-") || strScore.matches("X")) {
                textView.setText("+");
            } else {
                textView.setText("" + strScore);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_hole_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        try {
            // Created here rather than in onCreate, so session is null until the view exists; the
            // click listeners and submitPoints rely on it.
            session = new SessionPrefs(getActivity());
            /* Retrieve arguments from Bundle */
            Bundle args = getArguments();
            /* Setup Views */
            this.myTeamNameView = (TextView)view.findViewById(R.id.tv_my_team_name);
            this.oppTeamNameView = (TextView)view.findViewById(R.id.tv_opp_team_name);
            myP1IdView = (TextView)view.findViewById(R.id.tv_my_team_participant1_id);
            myP2IdView = (TextView)view.findViewById(R.id.tv_my_team_participant2_id);
            oppP1IdView = (TextView)view.findViewById(R.id.tv_opp_team_participant1_id);
            oppP2IdView = (TextView)view.findViewById(R.id.tv_opp_team_participant2_id);

            this.myP1NameView = (TextView)view.findViewById(R.id.tv_my_team_participant1_name);
            this.myP2NameView = (TextView)view.findViewById(R.id.tv_my_team_participant2_name);
            this.oppP1NameView = (TextView)view.findViewById(R.id.tv_opp_team_participant1_name);
            this.oppP2NameView = (TextView)view.findViewById(R.id.tv_opp_team_participant2_name);

            this.myP1PointView = (TextView)view.findViewById(R.id.tv_my_team_participant1_point);
            this.myP2PointView = (TextView)view.findViewById(R.id.tv_my_team_participant2_point);
            this.oppP1PointView = (TextView)view.findViewById(R.id.tv_opp_team_participant1_point);
            this.oppP2PointView = (TextView)view.findViewById(R.id.tv_opp_team_participant2_point);

            myWinStatusView = (TextView)view.findViewById(R.id.tvmy_team_wining_status);
            oppWinStatusView = (TextView)view.findViewById(R.id.tvopp_team_wining_status);

            LinearLayout myTeamLayout = (LinearLayout)view.findViewById(R.id.ll_my_team);
            LinearLayout oppTeamLayout = (LinearLayout)view.findViewById(R.id.ll_opp_team);

            TextView tvHoleNo = (TextView)view.findViewById(R.id.tv_hole_no);

            // A key absent from the arguments reads as null. A null winning status later throws at
            // equalsIgnoreCase, and the outer catch then skips the rest of the setup, including
            // the row click listeners.
            myTeamName = args.getString("myTeamName");
            oppTeamName = args.getString("oppTeamName");
            myP1Id = args.getString("myTeamparticipant1Id");
            myP1Name = args.getString("myTeamparticipant1Name");
            myP1Point = args.getString("myTeamparticipant1Point");
            myP2Id = args.getString("myTeamparticipant2Id");
            myP2Name = args.getString("myTeamparticipant2Name");
            myP2Point = args.getString("myTeamparticipant2Point");
            oppP1Id = args.getString("oppTeamparticipant1Id");
            oppP1Name = args.getString("oppTeamparticipant1Name");
            oppP1Point = args.getString("oppTeamparticipant1Point");
            oppP2Id = args.getString("oppTeamparticipant2Id");
            oppP2Name = args.getString("oppTeamparticipant2Name");
            oppP2Point = args.getString("oppTeamparticipant2Point");

            myWinningStatus = args.getString("myTeamWinningSts");
            oppWinningStatus = args.getString("oppTeamWinningSts");
            myTeamId = args.getString("my_team_id");
            args.getString("oppTeamId");
            gameId = args.getString("gameId");
            matchId = args.getString("matchId");
            finalGameResultText = args.getString("final_game_result_text1");
            paceOfPlayText = args.getString("pace_of_play_text");

            // OR-ing in the underline flag keeps every paint flag already set on the view.
            myTeamNameView.setPaintFlags(myTeamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            oppTeamNameView.setPaintFlags(oppTeamNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            myTeamNameView.setText(myTeamName);
            oppTeamNameView.setText(oppTeamName);
            myP1IdView.setText(myP1Id);
            myP1NameView.setText(myP1Name);
            myP2IdView.setText(myP2Id);
            myP2NameView.setText(myP2Name);
            oppP1IdView.setText(oppP1Id);
            oppP1NameView.setText(oppP1Name);
            oppP2IdView.setText(oppP2Id);
            oppP2NameView.setText(oppP2Name);
            NewPlayersRoomActivity.finalTextView.setText(finalGameResultText);
            NewPlayersRoomActivity.finalTextView.setText(paceOfPlayText);
            // Concatenation with the Integer gives text such as "Hole 7".
            tvHoleNo.setText("Hole " + getHoleNumber());

            // A null id becomes the text "null" in the joined list, e.g. "12,null".
            myTeamIds = myP1Id + "," + myP2Id;
            oppTeamIds = oppP1Id + "," + oppP2Id;

            // Compared ignoring case, so "enabled" also counts. Both branches size the status
            // labels to 100 by 100 pixels and colour them alike; only this branch also disables
            // them and sets their text.
            if (session.getNetScoreStatus().equalsIgnoreCase("ENABLED")){
                LinearLayout.LayoutParams myParam = (LinearLayout.LayoutParams) myWinStatusView.getLayoutParams();
                myParam.height = 100;
                myParam.width = 100;
                myWinStatusView.setLayoutParams(myParam);
                LinearLayout.LayoutParams oppParam = (LinearLayout.LayoutParams) oppWinStatusView.getLayoutParams();
                oppParam.height = 100;
                oppParam.width = 100;
                oppWinStatusView.setLayoutParams(oppParam);

                myWinStatusView.setTextSize(30);
                oppWinStatusView.setTextSize(30);
                myWinStatusView.setTextColor(Color.parseColor(CommonUtils.primaryColor));
                oppWinStatusView.setTextColor(Color.parseColor(CommonUtils.primaryColor));
                myWinStatusView.setClickable(false);
                oppWinStatusView.setClickable(false);
                myWinStatusView.setEnabled(false);
                oppWinStatusView.setEnabled(false);
                // The result labels are disabled here, and the row click listeners added below
                // open no result dialog while the score lock is on.
                myWinStatusView.setText(getMyWinningStatus());
                oppWinStatusView.setText(getOppWinningStatus());
            } else {
                LinearLayout.LayoutParams myParam = (LinearLayout.LayoutParams) myWinStatusView.getLayoutParams();
                myParam.height = 100;
                myParam.width = 100;
                myWinStatusView.setLayoutParams(myParam);
                LinearLayout.LayoutParams oppParam = (LinearLayout.LayoutParams) oppWinStatusView.getLayoutParams();
                oppParam.height = 100;
                oppParam.width = 100;
                oppWinStatusView.setLayoutParams(oppParam);

                myWinStatusView.setTextSize(30);
                oppWinStatusView.setTextSize(30);
                myWinStatusView.setTextColor(Color.parseColor(CommonUtils.primaryColor));
                oppWinStatusView.setTextColor(Color.parseColor(CommonUtils.primaryColor));
            }

            // These assignments run after either branch, so they decide the final label text; an
            // empty status shows "?".
            String txtMyWin = myWinningStatus;
            String txtOppWin = oppWinningStatus;

            if (txtMyWin.equalsIgnoreCase("")) {
                myWinStatusView.setText("?");
            } else {
                myWinStatusView.setText(getMyWinningStatus());
            }
            if (txtOppWin.equalsIgnoreCase("")) {
                oppWinStatusView.setText("?");
            } else {
                oppWinStatusView.setText(txtOppWin);
            }
            // Each score goes through setScoreText, so an empty, "-" or "X" score is shown as "+".
            setScoreText(myP1PointView, myP1Point);
            setScoreText(myP2PointView, myP2Point);
            setScoreText(oppP1PointView, oppP1Point);
            setScoreText(oppP2PointView, oppP2Point);

            LinearLayout scoreLayoutTop = (LinearLayout)view.findViewById(R.id.ll_top);
            scoreLayoutTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is read again at click time, so a session change after setup
                    // takes effect without rebuilding the view.
                    if (!session.getNetScoreStatus().equalsIgnoreCase("ENABLED")) {
                        showMyResultDialog();
                    }
                }
            });

            LinearLayout scoreLayoutBottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
            scoreLayoutBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!session.getNetScoreStatus().equalsIgnoreCase("ENABLED")) {
                        showOppResultDialog();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showOppResultDialog() {
        try {
            // Reset so a choice made in an earlier dialog is not preselected again.
            selectedResultIndex = -1;
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            final View dialog_view = inflater.inflate(R.layout.custom_grid_, null);
            alertDialogBuilder.setView(dialog_view);
            // The order fixes the indices used below: W=0, L=1, D=2, X=3; X is never preselected.
            final String names[] = {"W", "L", "D", "X",};
            TextView tvName = (TextView)dialog_view.findViewById(R.id.tv_myTeamName);
            tvName.setText(oppTeamNameView.getText().toString());
            // A null status throws at equalsIgnoreCase; the catch logs it and no dialog appears.
            String oppTeamWinningSts = getOppWinningStatus();

            if (oppTeamWinningSts.equalsIgnoreCase("W")) {
                selectedResultIndex = 0;
            } else if (oppTeamWinningSts.equalsIgnoreCase("L")) {
                selectedResultIndex = 1;
            } else if (oppTeamWinningSts.equalsIgnoreCase("D")) {
                selectedResultIndex = 2;
            }

            final GridView gridView = (GridView)dialog_view.findViewById(R.id.grid_1);
            ValueGridAdapter valueGridAdapter = new ValueGridAdapter(getActivity(), names);
            gridView.setAdapter(valueGridAdapter);

            // Only a known status (W, L or D, any case) marks a cell; any other value leaves the
            // grid unmarked.
            if (selectedResultIndex > -1) {
                valueGridAdapter.setSelectedPosition(selectedResultIndex);
            }

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            // The text of the tapped cell is what gets submitted, not its position.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    TextView textView = (TextView)v.findViewById(R.id.textView1);
                    String selectedResult = textView.getText().toString();
                    // Opponent side: the opponent's team id and participant ids are scored, and
                    // the user's team ids are sent as the opposing side.
                    submitPoints(selectedResult, getOppTeamId(), oppTeamIds, myTeamIds);
                    dialog.dismiss();
                }
            });
            ImageView close = (ImageView)dialog_view.findViewById(R.id.tv_score_close);

            // Returning false leaves the touch unconsumed; dismiss runs on the first touch event
            // the icon receives.
            close.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dialog.dismiss();
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as showOppResultDialog but for the user's team: the preselection comes from the
     * user's status, and submitPoints gets myTeamId with the two id lists in the other order.
     */
    public void showMyResultDialog() {
        try {
            selectedResultIndex = -1;
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            final View dialog_view = inflater.inflate(R.layout.custom_grid_, null);
            alertDialogBuilder.setView(dialog_view);
            final String names[] = {"W", "L", "D", "X",};
            TextView tvName = (TextView)dialog_view.findViewById(R.id.tv_myTeamName);
            tvName.setText(myTeamNameView.getText().toString());
            String myTeamWinningSts = getMyWinningStatus();
            if (myTeamWinningSts.equalsIgnoreCase("W")) {
                selectedResultIndex = 0;
            } else if (myTeamWinningSts.equalsIgnoreCase("L")) {
                selectedResultIndex = 1;
            } else if (myTeamWinningSts.equalsIgnoreCase("D")) {
                selectedResultIndex = 2;
            }

            final GridView gridView = (GridView)dialog_view.findViewById(R.id.grid_1);
            ValueGridAdapter valueGridAdapter = new ValueGridAdapter(getActivity(), names);
            gridView.setAdapter(valueGridAdapter);

            if (selectedResultIndex > -1) {
                valueGridAdapter.setSelectedPosition(selectedResultIndex);
            }

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    TextView textView = (TextView)v.findViewById(R.id.textView1);
                    String selectedResult = textView.getText().toString();

                    // The user's side is scored: myTeamId and myTeamIds are the updated side and
                    // oppTeamIds the opposing one.
                    submitPoints(selectedResult, myTeamId, myTeamIds, oppTeamIds);
                    dialog.dismiss();
                }
            });
            ImageView close = (ImageView)dialog_view.findViewById(R.id.tv_score_close);
            close.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dialog.dismiss();
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs the fragment attached for getActivity(), and a session set by onViewCreated. Without a
     * connection it sends nothing and only shows the no-internet toast.
     */
    public void submitPoints(final String strWinStatus, final String updatedForTeamId, final String updatedForParticipantsIds, final String opponentParticipantsIds) {
        if (isNetworkAvailable()) {
            showProgress("Loading...");
            // Values are captured into finals before the request is built, because getParams runs
            // later, when Volley sends the request.
            final String holeNo = getHoleNumber().toString();
            // The names shown in the user's two name views, joined with ';', e.g. "A;B".
            final String loggedParticipants = myP1NameView.getText().toString() + ";" + myP2NameView.getText().toString();
            final String updatedBy = session.getUsername();
            final String loggedTeamId = session.getTeamId();

            String url = "https://golf.example/BGL2020/update_points_against_hole_only_non_score.php";

            Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        CommonUtils.logDebug("update_points_against_hole_only_non_score ", response + "");
                        JSONObject jObj = new JSONObject(response);
                        // getString throws if process_status is missing; the catch logs it, and
                        // finally still dismisses the progress dialog.
                        final String process_status = jObj.getString("process_status");
                        if (process_status.equalsIgnoreCase("yes")) {
                            // Saved only when the status is "yes" in any case; other statuses
                            // leave the current hole and the host activity untouched. The cast
                            // below requires the host to be NewPlayersRoomActivity, and any other
                            // host throws ClassCastException, which the catch logs.
                            session.setCurrentHole(getHoleNumber());
                            ((NewPlayersRoomActivity) getActivity()).parseScoreResponse(response);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        dismissProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley error, whether a timeout, a server error or no connection, is
                    // reported with the same no-internet message.
                    Toast.makeText(getActivity(), CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // the POST parameters:
                    params.put("match_id", matchId);
                    params.put("game_id", gameId);
                    // participant_id is the logged-in member from the session, while the
                    // updated_for_* values name the side being scored.
                    params.put("participant_id", session.getMemberId());
                    params.put("hole", holeNo);
                    params.put("logged_participants", loggedParticipants);
                    params.put("updated_by", updatedBy);
                    params.put("logged_team_id", loggedTeamId);
                    params.put("points", strWinStatus);
                    params.put("updated_for_team_id", updatedForTeamId);
                    params.put("updated_for_participants_ids", updatedForParticipantsIds);
                    params.put("opponent_participants_ids", opponentParticipantsIds);
                    return params;
                }
            };
            // One request queue serves every submission and is stopped with the fragment.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(request);
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Toast.makeText(getActivity(), CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * getInt returns 0 when holeno is absent, so a missing hole shows as "Hole 0" and is submitted
     * as "0".
     */
    public Integer getHoleNumber() {
        Bundle args = getArguments();
        return args.getInt("holeno");
    }

    /**
     * Read from the arguments on each call, so it always returns the value given to newInstance,
     * not a result submitted later.
     */
    public String getMyWinningStatus() {
        Bundle args = getArguments();
        return args.getString("myTeamWinningSts");
    }

    public String getOppWinningStatus() {
        Bundle args = getArguments();
        return args.getString("oppTeamWinningSts");
    }

    /**
     * Sent as updated_for_team_id when the opponent's result is submitted.
     */
    public String getOppTeamId() {
        Bundle args = getArguments();
        return args.getString("oppTeamId");
    }

    /**
     * Reuses any dialog still held, so a message passed on a later call only applies after
     * dismissProgress has cleared the reference; not cancelable, so it stays up until the response
     * or error arrives.
     */
    private void showProgress(final String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }
}
