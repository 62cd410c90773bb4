/*
 * Lists the current matches downloaded from the server. loadGames clears the in-memory list and
 * refreshes any existing adapter. When online, fetchGames empties the local DatabaseHelper store,
 * downloads the match array, turns each entry into a LiveGameItem and adds it both to games and to
 * the store. A new ScheduleAdapter then shows the list. When offline, or on a transport or parse
 * failure, a no-internet toast is shown instead.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.ScheduleAdapter;
import com.prirenia.BGL_2020.model.LiveGameItem;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGameShow extends FragmentActivity {
    public int screenWidth;
    public int screenHeight;
    Typeface typeface;
    SessionPrefs prefs;
    DatabaseHelper gameStore;

    /**
     * The list shown by ScheduleAdapter. It is shared by loadGames, which clears it, and by
     * fetchGames, which refills it.
     */
    ArrayList<LiveGameItem> games = new ArrayList<>();

    /**
     * Takes a View so it can serve as a click handler. It reloads the list exactly as on first
     * open.
     */
    public void game_Refresh(View v) {
        loadGames();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the window has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_current_game);
        setupViews();
    }
    public void setupViews (){
        ThemeHelper util = new ThemeHelper();
        util.applyTheme(this,"#135841");

        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        gameStore = new DatabaseHelper(this);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface typeface_bold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rl_HeaderBack = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams layPar = rl_HeaderBack.getLayoutParams();
        layPar.height = screenHeight * 10 / 100;

        TextView lblTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        lblTitle.setText(getResources().getText(R.string.current_game));
        lblTitle.setTypeface(typeface);

        ImageView imgBack = (ImageView) findViewById(R.id.img_HeaderBack);
        imgBack.setPadding(3 * screenWidth / 100, 0, 0, 0);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        loadGames();
    }
    public void loadGames(){
        // The list is emptied before the connectivity check, so offline the screen ends up empty
        // rather than showing stale games.
        games.clear();
        ListView listView = (ListView) findViewById(R.id.list_current_game);
        // The list's adapter shows these games, so it is told that they were cleared.
        if (listView.getAdapter() != null) ((ScheduleAdapter) listView.getAdapter()).notifyDataSetChanged();
        if(NetworkUtil.isNetworkAvailable(this)){
            fetchGames(listView);
        } else{
            showMessage(CommonUtils.noInternetMessage);
        }
    }
    public void fetchGames(final ListView listView){
        // The stored games are removed before the request starts. A failed or rejected request
        // leaves the store empty.
        gameStore.clearGames();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading..");
        loading.setCancelable(false);
        loading.show();
        JsonRequestTask jTask = new JsonRequestTask(this, "http://server.example/app/show_current_match_new2.php");
        jTask.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both keys are required: if either is missing, getString throws and the catch
                    // shows the no-internet message.
                    String process_sts = jsonObject.getString("process_sts");
                    String process_msg = jsonObject.getString("process_msg");

                    // The status must be exactly "YES" in upper case. Any other value shows the
                    // server's process_msg and leaves the list empty.
                    if (!process_sts.equals("YES")) {
                        showMessage(process_msg);
                        loading.dismiss();
                    } else {
                        JSONArray matchObjects = jsonObject.getJSONArray("show_current_match_details");
                        //reading row by row JSON objects
                        for (int i = 0; i < matchObjects.length(); i++) {
                            JSONObject matchObject = matchObjects.getJSONObject(i);
                            try {
                                matchObject = matchObjects.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Every field except live_score_text is required. A missing one throws
                            // JSONException, which abandons the loop; items added before it stay
                            // in games and in the store, but no adapter is set.
                            String id = matchObject.getString("id");
                            String title = matchObject.getString("teams");
                            String date = matchObject.getString("date");
                            String time = matchObject.getString("time");
                            String score_board = matchObject.getString("score_board");
                            String winner_name = matchObject.getString("winner_name");
                            String results = matchObject.getString("results");
                            String image = matchObject.getString("image_name");
                            String team1_image = matchObject.getString("team1_image");
                            String team2_image = matchObject.getString("team2_image");
                            String team1 = matchObject.getString("team1");
                            String team2 = matchObject.getString("team2");
                            String text1 = matchObject.getString("text1");
                            String text2 = matchObject.getString("text2");
                            // optString gives "" when there is no live score, so such a match is
                            // still listed.
                            String score = matchObject.optString("live_score_text");
                            String details = matchObject.getString("result_data");

                            // In the constructor's argument order, details comes before score,
                            // unlike the order in which the fields are read above.
                            LiveGameItem gameItem = new LiveGameItem(id, title, date, time, score_board, winner_name, results, image, team1_image, team2_image, team1, team2, text1, text2, details, score );

                            games.add(gameItem);
                            // Each game is saved to the store as it is parsed, so the store holds
                            // the same items as games.
                            gameStore.saveGame(gameItem);
                        }
                        loading.dismiss();

                        // A new adapter is built on every successful fetch, wrapping the same
                        // games list.
                        ScheduleAdapter adapter = new ScheduleAdapter(LiveGameShow.this, games);

                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    loading.dismiss();
                    e.printStackTrace();
                    // A malformed reply shows the same message as a lost connection.
                    showMessage(CommonUtils.noInternetMessage);
                }
            }

            @Override
            public void onError(String error) {
                loading.dismiss();
                showMessage(CommonUtils.noInternetMessage);
            }
        });
        jTask.execute();
    }
    /**
     * Every message from this screen goes through this short-duration toast.
     */
    public void showMessage(String message){
        Toast.makeText(LiveGameShow.this, message, Toast.LENGTH_SHORT).show();
    }
}
