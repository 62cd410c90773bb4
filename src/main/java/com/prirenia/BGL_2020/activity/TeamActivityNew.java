/*
 * Shows teams as tabs of a view pager, with one fragment per team holding that team's participant
 * array. onCreate inflates the layout and calls initViews. initViews sets up the header, a search
 * field that opens SearchMemberActivity and a one-time rating prompt, then calls loadTeams when
 * online. loadTeams fetches JSON, saves the raw response in prefs, and walks the keys of the team
 * details object to fill parallel name and data lists. From these lists it builds the fragments
 * and binds the pager and tabs. After initViews, onCreate may run a one-time showcase tutorial
 * over the search icon and tab layout.
 */
package com.prirenia.BGL_2020.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.PlayedPagerAdapter;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.TeamListFragment;
import com.google.android.material.tabs.TabLayout;

import com.prirenia.BGL_2020.loader.DatabaseHelper;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamActivityNew extends AppCompatActivity {
    SessionPrefs prefs;
    /**
     * Holds only the array of the team most recently read in loadTeams.
     */
    JSONArray currentTeam;
    TabLayout tabLayout;
    ImageView searchIcon;
    int teamCount = 0;
    /**
     * Parallel lists: index i in teamNames is the tab title of the fragment built from teamData
     * index i.
     */
    ArrayList<String> teamNames = new ArrayList<String>();
    ArrayList<JSONArray> teamData = new ArrayList<JSONArray>();
    PlayedPagerAdapter pagerAdapter;
    Typeface typeface;
    public int screenHeight;
    public int screenWidth;
    private DatabaseHelper database;

    /**
     * Builds one TeamListFragment per team array, in list order, labelled "Fragment 0", "Fragment
     * 1" and so on, so the pages line up with teamNames.
     */
    private List<Fragment> createFragments(ArrayList<JSONArray> teamData) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int x = 0; x < teamData.size(); x++) {
            fragments.add(TeamListFragment.newInstance("Fragment " + x, teamData.get(x)));
        }
        return fragments;
    }

    public void initViews() {
        ThemeHelper helper = new ThemeHelper();
        helper.applyTheme(TeamActivityNew.this, "#135841");
        database = new DatabaseHelper(TeamActivityNew.this);

        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface tf_Bold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        LinearLayout rootHeader = (LinearLayout) findViewById(R.id.rootHeader);
        // The header takes 20% of the stored screen height, so 1920 gives 384 px.
        rootHeader.getLayoutParams().height = screenHeight * 20 / 100;
        TextView tv_HeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        tv_HeaderTitle.setText("Team Details");
        tv_HeaderTitle.setTypeface(typeface);
        ImageView img_HeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
        img_HeaderBack.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        img_HeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchIcon = (ImageView) findViewById(R.id.img_search);
        searchIcon.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        CardView cardView = (CardView) findViewById(R.id.card_view);
        cardView.setVisibility(View.VISIBLE);
        RelativeLayout rvSearch = (RelativeLayout) findViewById(R.id.rv_search);
        EditText edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamActivityNew.this, SearchMemberActivity.class);
                startActivity(intent);
            }
        });


        // The prompt appears only while the stored rating state is empty. The state is set to
        // "YES" right after show() returns, without waiting for a button, so the prompt appears
        // once.
        if (prefs.getRatingState().equals("")) {
            showRatingPrompt();
            prefs.setRatingState("YES");
        }


        // Replaces a null value with an empty string so later reads of the last team data do not
        // get null.
        if (prefs.getLastTeamData() == null) {
            prefs.setLastTeamData("");
        }

        // When offline, nothing is fetched and no message is shown, so the pager stays empty.
        if (NetworkUtil.isNetworkAvailable(TeamActivityNew.this)) {
            loadTeams();
        }
    }

    public void loadTeams() {
        final ProgressDialog progressDialog = new ProgressDialog(TeamActivityNew.this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        JsonRequestTask task = new JsonRequestTask(TeamActivityNew.this, "http://league-api.example/api/show_team_and_participants_details_v2.php");
        task.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String response) {
                // The raw response is saved before parsing, so even a response that fails to parse
                // replaces the team data. LastTeamData is updated only after the pager is bound.
                prefs.setTeamData(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string when the key is missing, so a response
                    // without a status goes to the else branch instead of throwing; "YES" and
                    // "yes" both count as success.
                    if (jsonObject.optString("process_sts").equalsIgnoreCase("yes")) {
                        JSONObject detailsObject = jsonObject.getJSONObject("team_and_participants_details");
                        // Each key is a team name whose value must be a JSON array; the tab order
                        // follows the order keys() yields.
                        Iterator<String> iterator = detailsObject.keys();
                        while (iterator.hasNext()) {
                            teamCount++;
                            String teamName = iterator.next();
                            teamNames.add(teamName);
                            currentTeam = detailsObject.getJSONArray(teamName);
                            teamData.add(currentTeam);
                        }
                        List<Fragment> fragments = createFragments(teamData);
                        pagerAdapter = new PlayedPagerAdapter(
                                getSupportFragmentManager(), fragments, teamNames);
                        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        prefs.setLastTeamData(prefs.getTeamData());
                    } else {
                        Toast.makeText(TeamActivityNew.this, "There is no result", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeamActivityNew.this, "There is no schedule result", Toast.LENGTH_LONG).show();
                } finally {
                    // finally dismisses the dialog on both the success and the parse-failure
                    // paths; onError dismisses it separately and shows nothing.
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
            }
        });
        task.execute();

    }

    /**
     * A dialog the user cannot cancel, so a button must be chosen. "Yes" opens the Play Store page
     * for this app's package name and catches any exception from starting the activity, for
     * example when nothing can handle the link; "Later" just closes it.
     */
    public void showRatingPrompt() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setMessage("We would love to know what you think about the app. Do you want to rate and review us in Google Play store?");
        alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        alertbox.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                arg0.cancel();


            }
        });
        final AlertDialog dialog = alertbox.create();
        // The feature is requested before show(), while the dialog window has no content yet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_new);
        initViews();
        // Depends on initViews having already set prefs, searchIcon and tabLayout. It runs only
        // when the stored flag equals "true", ignoring case, and sets the flag to "false" after
        // starting, so the tutorial runs once.
        if (prefs.getShowTutorial().equalsIgnoreCase("true")) {
            ShowcaseConfig config = new ShowcaseConfig();
            // Waits 500 ms before each showcase item.
            config.setDelay(500L);
            MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(this);
            showcaseSequence.setConfig(config);
            // The sequence highlights the search icon first, then the tab layout with a
            // rectangular highlight.
            showcaseSequence.addSequenceItem(searchIcon, "Search for players", "GOT IT");
            MaterialShowcaseView.Builder teamLayoutPromt = new MaterialShowcaseView.Builder(this);
            teamLayoutPromt.setTarget(tabLayout);
            teamLayoutPromt.setDismissText("GOT IT");
            teamLayoutPromt.withRectangleShape();
            teamLayoutPromt.setContentText("List of all teams and players");
            showcaseSequence.addSequenceItem(teamLayoutPromt.build());
            showcaseSequence.start();
            prefs.setShowTutorial("false");
        }
    }
}
