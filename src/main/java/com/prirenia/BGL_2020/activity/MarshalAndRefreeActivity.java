/*
 * Shows referees and marshals as tabs, one per key of the marshal_details object, each backed by a
 * GroupFragment over that key's JSON array. When online, setupViews asks the server for the
 * current data version. If it differs from the saved version, the cached marshal JSON is emptied
 * and fetchMarshalDetails downloads fresh data; otherwise the cached JSON is shown. Offline, the
 * cached JSON is shown directly. The saved version moves forward only after a fetched reply with
 * process_sts 'yes' has been shown, so a failed or empty fetch makes the next online visit fetch
 * again.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.PlayedPagerAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.GroupFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarshalAndRefreeActivity extends AppCompatActivity {
    PlayedPagerAdapter pagerAdapter;
    public int screenHeight, screenWidth;
    SessionPrefs prefs;
    Typeface regularTypeface;

    /**
     * Number of marshal keys read, counted across every parse in this activity.
     */
    int marshalCount = 0;
    JSONArray currentMarshalArray;
    /**
     * Parallel lists: the key at index i is the tab title for the array at index i. Nothing here
     * clears them, so each parse appends to them.
     */
    ArrayList<String> marshalNames = new ArrayList<>();
    ArrayList<JSONArray> marshalArrays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_new);

        setupViews();
    }

    /**
     * Makes one GroupFragment per array in list order, so fragment i lines up with
     * marshalNames.get(i) in the pager. The fragments are named 'Fragment 0', 'Fragment 1' and so
     * on; an empty list gives no pages.
     */
    private List<Fragment> createFragments(ArrayList<JSONArray> arrayObjects) {
        List<Fragment> fList = new ArrayList();
        for(int i=0; i<arrayObjects.size(); i++){
            Fragment f = GroupFragment.newInstance("Fragment " + i, arrayObjects.get(i));
            fList.add(f);
        }

        return fList;
    }

    /**
     * Sets up the header and chooses the data source: the version check plus a cache or fetch when
     * online, the cache alone when offline. The stored screen height and width must be integer
     * strings, or parseInt throws.
     */
    public void setupViews(){
        new ThemeHelper().applyTheme(MarshalAndRefreeActivity.this, "#135841");

        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout ll_header = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams lhHeaderParams = ll_header.getLayoutParams();
        // Ten percent of the screen height: 2000 gives 200.
        lhHeaderParams.height = (screenHeight * 10) / 100;

        TextView headerName = (TextView) findViewById(R.id.tv_HeaderTitle);
        headerName.setText("Referee and Marshall");
        headerName.setTypeface(regularTypeface);

        ImageView headerBackButton = (ImageView) findViewById(R.id.img_HeaderBack);
        headerBackButton.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        // A missing stored version is saved as an empty string, so later reads of it are not null.
        if(prefs.getDataVersion() == null){
            prefs.setDataVersion("");
        }

        if(NetworkUtil.isNetworkAvailable(MarshalAndRefreeActivity.this)) {
            String url = "http://api.example/league/sql_data_version_update.php";

            final JsonRequestTask jsonRequestTask = new JsonRequestTask(MarshalAndRefreeActivity.this, url);
            jsonRequestTask.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String jsonResponse) {
                    // The reply must have at least eight comma-separated fields; fewer throw
                    // ArrayIndexOutOfBoundsException, which is not caught here. Example:
                    // 'a,b,c,d,e,f,g,17' stores '17'.
                    String[] splitted = jsonResponse.split(",");

                    // The eighth comma-separated field holds the current data version
                    prefs.setDataVersion(splitted[7]);

                    // A new version empties the cached JSON and refetches; the saved version stays
                    // behind until a fetch succeeds, so this branch repeats on later visits until
                    // then.
                    if (!prefs.getDataVersion().equals(prefs.getSavedVersion())) {
                        prefs.setMarshalJson("");
                        fetchMarshalDetails();
                    }else {
                        try {
                            // An empty cache is not valid JSON, so it lands in the catch and shows
                            // 'There is no marshal result'.
                            JSONObject marshalJsonObject = new JSONObject(prefs.getMarshalJson());

                            // optString gives an empty string for a missing process_sts, which
                            // does not match 'yes'; the comparison ignores case.
                            if (marshalJsonObject.optString("process_sts").equalsIgnoreCase("yes")) {
                                JSONObject marshal = marshalJsonObject.getJSONObject("marshal_details");

                                Iterator<String> marshals = marshal.keys();
                                while (marshals.hasNext()) {
                                    marshalCount++;
                                    String marshalKey = marshals.next();
                                    marshalNames.add(marshalKey);
                                    currentMarshalArray = marshal.getJSONArray(marshalKey);
                                    marshalArrays.add(currentMarshalArray);
                                }

                                // Fragments and titles come from the same parallel lists, so the
                                // pager and the tab strip agree on count and order.
                                List<Fragment> fragments = createFragments(marshalArrays);
                                pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments,marshalNames);

                                ViewPager vPager = (ViewPager) findViewById(R.id.viewpager);
                                vPager.setAdapter(pagerAdapter);

                                TabLayout pagerTabStrip = (TabLayout) findViewById(R.id.sliding_tabs);
                                // setupWithViewPager makes one tab per page and takes the tab
                                // titles from the pager adapter's page titles.
                                pagerTabStrip.setupWithViewPager(vPager);
                            }else {
                                Toast.makeText(MarshalAndRefreeActivity.this, "There is no result", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MarshalAndRefreeActivity.this, "There is no marshal result", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed version check shows only this message; the cached data is not
                    // shown.
                    Toast.makeText(MarshalAndRefreeActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                }
            });
            jsonRequestTask.execute();
        }else {
            // Offline, the cached JSON is used whatever its version, with the same parsing and
            // messages as the cached branch above.
            try {
                JSONObject marshalJsonObject = new JSONObject(prefs.getMarshalJson());

                if (marshalJsonObject.optString("process_sts").equalsIgnoreCase("yes")) {
                    JSONObject marshal = marshalJsonObject.getJSONObject("marshal_details");

                    Iterator<String> marshals = marshal.keys();
                    while (marshals.hasNext()) {
                        marshalCount++;
                        String marshalKey = marshals.next();
                        marshalNames.add(marshalKey);
                        currentMarshalArray = marshal.getJSONArray(marshalKey);
                        marshalArrays.add(currentMarshalArray);
                    }

                    List<Fragment> fragments = createFragments(marshalArrays);
                    pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments,marshalNames);

                    ViewPager vPager = (ViewPager) findViewById(R.id.viewpager);
                    vPager.setAdapter(pagerAdapter);

                    TabLayout pagerTabStrip = (TabLayout) findViewById(R.id.sliding_tabs);
                    pagerTabStrip.setupWithViewPager(vPager);
                }else {
                    Toast.makeText(MarshalAndRefreeActivity.this, "There is no result", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MarshalAndRefreeActivity.this, "There is no marshal result", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Downloads the marshal data behind a non-cancelable dialog, caches the raw reply and shows
     * it. The dialog is dismissed on success, on a status other than 'yes', on bad JSON and on a
     * request error.
     */
    public void fetchMarshalDetails(){
        final ProgressDialog progressDialog = new ProgressDialog(MarshalAndRefreeActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        String url = "http://api.example/league/show_marshal_details.php";
        JsonRequestTask jsonRequestTask = new JsonRequestTask(MarshalAndRefreeActivity.this, url);
        jsonRequestTask.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String s) {
                // The raw reply is cached before parsing, so a reply without status 'yes' or with
                // bad JSON still replaces the cache; in those cases the saved version stays old,
                // so the next online visit fetches again.
                prefs.setMarshalJson(s);

                try {
                    JSONObject marshalJsonObject = new JSONObject(s);

                    if (marshalJsonObject.optString("process_sts").equalsIgnoreCase("yes")) {
                        JSONObject marshal = marshalJsonObject.getJSONObject("marshal_details");

                        Iterator<String> marshals = marshal.keys();
                        while (marshals.hasNext()) {
                            marshalCount++;
                            String marshalKey = marshals.next();
                            marshalNames.add(marshalKey);
                            currentMarshalArray = marshal.getJSONArray(marshalKey);
                            marshalArrays.add(currentMarshalArray);
                        }

                        List<Fragment> fragments = createFragments(marshalArrays);
                        pagerAdapter = new PlayedPagerAdapter(getSupportFragmentManager(), fragments,marshalNames);

                        ViewPager vPager = (ViewPager) findViewById(R.id.viewpager);
                        vPager.setAdapter(pagerAdapter);

                        TabLayout pagerTabStrip = (TabLayout) findViewById(R.id.sliding_tabs);
                        pagerTabStrip.setupWithViewPager(vPager);

                        // The cache is marked current only after its data has been shown.
                        prefs.setSavedVersion(prefs.getDataVersion());

                        progressDialog.dismiss();
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(MarshalAndRefreeActivity.this, "There is no result", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(MarshalAndRefreeActivity.this, "There is no marshal result", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String s) {
                // On error the dialog closes with a message and the cache stays as it was.
                progressDialog.dismiss();
                Toast.makeText(MarshalAndRefreeActivity.this, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
            }
        });
        jsonRequestTask.execute();
    }
}
