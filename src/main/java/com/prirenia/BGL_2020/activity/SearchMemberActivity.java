/*
 * Shows a searchable list of participants, built as Member objects from a JSON response. When a
 * network is available the list is fetched with JsonRequestTask; otherwise it is rebuilt from the
 * response text cached in SessionPrefs. onCreate sets up the empty view and the activity field,
 * then calls initViews, which creates prefs, and only then starts loading. Both load paths fill
 * the same participants list and give it to MemberSearchAdapter, whose filter is driven by each
 * change to the search box. The empty view is shown when loading ends with no rows.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.MemberSearchAdapter;
import com.prirenia.BGL_2020.model.Member;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMemberActivity extends AppCompatActivity {

    ListView listView;
    EditText searchEdit;

    /**
     * Created once in the constructor and shared by both load paths and the adapter; it is cleared
     * whenever parsing throws.
     */
    ArrayList<Member> participants;
    /**
     * Stays null until a response with process_sts "yes" parses, so the search watcher must check
     * it before filtering.
     */
    MemberSearchAdapter adapter;
    /**
     * Parsed from the strings that SplashActivity stores; a missing or non-numeric value makes
     * Integer.parseInt throw in initViews.
     */
    public int screenHeight;
    public int screenWidth;

    SessionPrefs prefs;

    Activity activity;

    /**
     * The placeholder layout for "no results", which is also handed to the adapter.
     */
    View emptyView;

    public SearchMemberActivity() {
        participants = new ArrayList<>();
    }


    /**
     * Must run after the activity field is set and before any loading, because it creates prefs,
     * which both load paths use.
     */
    public void initViews() {
        listView = findViewById(R.id.list_group_a);
        new ThemeHelper().applyTheme(activity, "#135841");

        searchEdit = findViewById(R.id.edt_search);

        prefs = new SessionPrefs(getApplicationContext());

        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bold.ttf");


        LinearLayout rootHeader = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams params = rootHeader.getLayoutParams();
        // The existing layout params are changed in place, making the header 10% of the screen
        // height, e.g. 1920 * 10 / 100 = 192 px.
        params.height = screenHeight * 10 / 100;

        searchEdit.addTextChangedListener(searchWatcher);

        ImageView back = findViewById(R.id.img_HeaderBack);
        // Integer division truncates, e.g. a width of 1080 gives 3240 / 100 = 32 px of left
        // padding.
        back.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member);

        // Set before initViews, which passes it to ThemeHelper and uses it to load the font
        // assets.
        activity = this;
        emptyView = findViewById(R.id.view_empty);
        ImageView ivSection = emptyView.findViewById(R.id.iv_empty_section);
        ivSection.setImageResource(R.drawable.nosearch);

        TextView tvTitle = emptyView.findViewById(R.id.tv_empty_title);
        tvTitle.setText("Oops..No result Found !!");

        TextView tvSuggestion = emptyView.findViewById(R.id.tv_empty_details);
        tvSuggestion.setText("Try a different spelling or name");

        TextView tvRedirect = emptyView.findViewById(R.id.tv_empty_redirect);
        tvRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initViews();


        if (NetworkUtil.isNetworkAvailable(activity)) {

            // The cache is emptied before the request, so if the request fails it stays empty
            // until a later successful response is saved.
            prefs.saveParticipants("");

            fetchParticipants();
        } else {

            // Offline: build the list from the cached response
            String resp = prefs.getParticipants();

            // Writes back the same string it just read, so the cache is unchanged on this path.
            prefs.saveParticipants(resp);

            try {
                JSONObject jsonObject = new JSONObject(resp);

                String processStatus = jsonObject.optString("process_sts");
                // For any other status no adapter is set, the list stays empty, the empty view
                // appears, and typing in search does nothing.
                if (processStatus.equalsIgnoreCase("yes")) {
                    JSONArray jArray = jsonObject.getJSONArray("all_participant_details");

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject participantJson = jArray.getJSONObject(i);


                        // getString throws if any field is missing, which stops the loop; the
                        // rows already added are dropped and the empty view shows.
                        String id = participantJson.getString("id");
                        String participantName = participantJson.getString("participant_name");
                        String team = participantJson.getString("team");
                        String teamImage = participantJson.getString("team_image");
                        String handicap = participantJson.getString("handicap");
                        String groupName = participantJson.getString("group_name");

                        Member member = new Member(id, team, participantName, teamImage, handicap, groupName);

                        participants.add(member);
                    }


                    // The adapter receives the empty view along with the shared list.
                    adapter = new MemberSearchAdapter(emptyView, this, participants);

                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                participants.clear();
            } finally {
                // Runs after success too, so a "yes" response with an empty array also shows the
                // empty view.
                if (participants.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog, starts the request, and handles the result in the listener
     * callbacks. The dialog is dismissed on both success and error.
     */
    public void fetchParticipants() {

        final ProgressDialog loading = new ProgressDialog(activity);
        loading.setCancelable(false);
        // Removes the dimming behind the dialog.
        loading.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        loading.setMessage("Loading...");
        loading.show();

        String url = "http://golf.example/BGL2020/show_all_participants_list.php";

        JsonRequestTask task = new JsonRequestTask(activity, url);

        task.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String resp) {

                // The raw response is cached before parsing, so even text that fails to parse
                // becomes the offline source.
                prefs.saveParticipants(resp);
                try {
                    JSONObject jsonObject = new JSONObject(resp);

                    String processStatus = jsonObject.optString("process_sts");
                    if (processStatus.equalsIgnoreCase("yes")) {
                        JSONArray jArray = jsonObject.getJSONArray("all_participant_details");

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject participantJson = jArray.getJSONObject(i);


                            String id = participantJson.getString("id");
                            String participantName = participantJson.getString("participant_name");
                            String team = participantJson.getString("team");
                            String teamImage = participantJson.getString("team_image");
                            String handicap = participantJson.getString("handicap");
                            String groupName = participantJson.getString("group_name");

                            Member member = new Member(id, team, participantName, teamImage, handicap, groupName);

                            participants.add(member);
                        }


                        // Uses the activity field, because inside the anonymous listener this
                        // refers to the listener.
                        adapter = new MemberSearchAdapter(emptyView, activity, participants);

                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Drops any rows added before a field was found missing, so a partial list is
                    // never shown.
                    participants.clear();
                } finally {
                    // The dialog is dismissed on every outcome, a parse error or other status too.
                    loading.dismiss();
                    if (participants.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String resp) {
                // On error only a toast appears; the empty view is not made visible and the list
                // is left as it was.
                loading.dismiss();
                Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
            }
        });

        task.execute();
    }

    /**
     * Initialized with the instance, so it exists before initViews registers it on the search box.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (adapter != null) {
                // Filters on every keystroke. Text typed while the adapter is still null is
                // ignored and is not reapplied once the adapter is created.
                adapter.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
