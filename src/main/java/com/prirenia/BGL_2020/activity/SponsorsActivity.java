/*
 * Shows the sponsor list, choosing between downloading it again and reading rows already stored in
 * the local database. initViews builds the header and then calls syncSponsors, which fetches a
 * comma-separated version string and saves its fifth field as the remote sponsor version. If that
 * version differs from the stored local one, or the cache is too small, loadSponsors empties both
 * sponsor tables and the in-memory list, downloads JSON, stores each sponsor and its decoded
 * image, and shows them. Otherwise the cached rows are copied into the same shared sponsors list
 * and shown with a "LOCAL" adapter.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.SponsorAdapter;
import com.prirenia.BGL_2020.model.Sponsor;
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

public class SponsorsActivity extends FragmentActivity {

    /**
     * Created in initViews, so both loading paths depend on initViews having run first.
     */
    DatabaseHelper database;
    SessionPrefs prefs;
    Typeface typeface;
    /**
     * Backs the list adapter in both paths: loadSponsors clears it before refilling, while the
     * cached path appends to it.
     */
    ArrayList<Sponsor> sponsors = new ArrayList<Sponsor>();

    /**
     * Pixel sizes parsed from strings in SessionPrefs and used to scale the header height and
     * back-button padding as percentages.
     */
    public int screenHeight;
    public int screenWidth;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws if
        // the order is reversed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sponsors);
        // prefs and database are assigned inside initViews, so any code that uses them must run
        // after this call.
        initViews();
    }


    /**
     * Without a network connection this only shows a toast. Otherwise it clears the local cache,
     * fetches the full sponsor list, stores it and binds it to listView.
     */
    public void loadSponsors(final ListView listView) {
        if (NetworkUtil.isNetworkAvailable(SponsorsActivity.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(SponsorsActivity.this);
            // The dialog cannot be cancelled by the user, so every callback branch below has to
            // dismiss it itself.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // On API levels above 19 the thread policy is replaced with one that permits
            // everything, so StrictMode does not flag disk or network work on this thread.
            if (Build.VERSION.SDK_INT > 19) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // The cache and list are emptied before the request is sent, so if the request fails
            // the tables stay empty until a later load succeeds.
            database.clearSponsorTable();
            database.clearSponsorImageTable();
            sponsors.clear();
            JsonRequestTask task = new JsonRequestTask(SponsorsActivity.this, "http://league-api.example/api/show_sponsors_details.php");
            task.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only an exact, case-sensitive "YES" counts as success; any other status
                        // dismisses the dialog and shows the error toast.
                        if (jsonObject.getString("process_sts").equals("YES")) {
                            JSONArray array = jsonObject.getJSONArray("sponsors_details");
                            for (int i = 0; i < array.length(); i++) {
                                // Per-entry catch: if a key read before sponsors.add is missing,
                                // that entry is skipped. If only encoded_image_data is missing,
                                // the sponsor row is kept but no image row is written.
                                try {
                                    JSONObject object = array.getJSONObject(i);
                                    // All values are read as strings and passed by position, so
                                    // their order must match the parameter order of the Sponsor
                                    // constructor.
                                    Sponsor sponsor = new Sponsor(Integer.parseInt(object.getString("id")),
                                            object.getString("ordering"), object.getString("sponsor"), object.getString("image"),
                                            object.getString("thumbnail"), object.getString("website"), object.getString("contact_no"), object.getString("description")
                                            , object.getString("contact_name"), object.getString("contact_no"), object.getString("description"),
                                            object.getString("company_profile"), object.getString("phone"), object.getString("company_profile"),
                                            object.getString("designation"));
                                    sponsors.add(sponsor);
                                    database.insertSponsor(sponsor);
                                    String imgData = object.getString("encoded_image_data");
                                    byte[] imgByte = null;
                                    try {
                                        // The image arrives base64-encoded; the decoded bytes go
                                        // into a separate image row keyed by the same sponsor id.
                                        imgByte = Base64.decode(imgData, Base64.DEFAULT);
                                        Sponsor sponsorImage = new Sponsor(Integer.parseInt(object.getString("id")), imgByte);
                                        database.insertSponsorImage(sponsorImage);
                                        database.close();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter is built only after every entry has been processed and
                            // is tagged "API", while the cached path passes "LOCAL".
                            BaseAdapter adapter = new SponsorAdapter(SponsorsActivity.this, sponsors, "API");
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progressDialog.dismiss();
                            // The local version is updated only after a successful parse. A later
                            // visit with an unchanged remote version and more than one cached row
                            // then takes the cached path.
                            prefs.setLocalVersion(prefs.getRemoteVersion());
                        } else {
                            progressDialog.dismiss();
                            showToast("Something Went Wrong");
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        showToast("Something Went Wrong");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Any request error is reported with the no-internet message, whatever its
                    // cause.
                    progressDialog.dismiss();
                    showToast(CommonUtils.noInternetMessage);
                }

            });
            task.execute();
        } else {
            showToast(CommonUtils.noInternetMessage);
        }
    }


    public void initViews() {
        ThemeHelper helper = new ThemeHelper();
        helper.applyTheme(SponsorsActivity.this, "#135841");
        prefs = new SessionPrefs(getApplicationContext());
        // The stored dimensions must be integer strings, or parseInt throws NumberFormatException.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());
        database = new DatabaseHelper(this);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        Typeface tf_Bold = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
        LinearLayout rootHeader = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams paramsHeader = rootHeader.getLayoutParams();
        // Integer percentage: with screenHeight 1920 the header becomes 192 px high.
        paramsHeader.height = screenHeight * 10 / 100;
        TextView tv_HeaderTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        tv_HeaderTitle.setText("Sponsors & Partners");
        tv_HeaderTitle.setTypeface(typeface);
        ImageView img_HeaderBack = (ImageView) findViewById(R.id.img_HeaderBack);
        // Left padding is 3% of the width, so a screenWidth of 1080 gives 3240 / 100 = 32 px.
        img_HeaderBack.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        img_HeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Keeps getLocalVersion non-null, so the equals call in syncSponsors cannot throw
        // NullPointerException.
        if (prefs.getLocalVersion() == null) {
            prefs.setLocalVersion("");
        }


        syncSponsors();


    }

    /**
     * Unlike loadSponsors, this does nothing and shows no message when the network is unavailable,
     * leaving the list empty.
     */
    public void syncSponsors() {
        if (NetworkUtil.isNetworkAvailable(SponsorsActivity.this)) {
            JsonRequestTask task = new JsonRequestTask(this, "http://league-api.example/api/sql_data_version_update.php");
            task.setListener(new JsonRequestTask.JsonFetchListener() {
                @Override
                public void onSuccess(String response) {
                    final ListView listView = (ListView) findViewById(R.id.list_Sponsors);
                    String[] split;
                    // The version is the fifth comma-separated field; for a response such as
                    // a,b,c,d,7 it is "7". A response with fewer than five fields makes split[4]
                    // throw.
                    split = response.split(",");
                    String sponsorVersion = split[4];
                    prefs.setRemoteVersion(sponsorVersion);
                    // Reload from the server when the version changed or the local table holds at most one row
                    if (!prefs.getLocalVersion().equals(prefs.getRemoteVersion())) {
                        loadSponsors(listView);
                    } else {
                        if (database.getSponsorCount() > 1) {
                            ArrayList<Sponsor> sponsorArrayList = database.getSponsors();
                            // Each cached row is copied into a new Sponsor and appended to the
                            // shared list that the adapter reads.
                            for (Sponsor sponsor : sponsorArrayList) {
                                Sponsor sp = new Sponsor(sponsor.getId(), sponsor.getOrdering(), sponsor.getSponsorName(), sponsor.getImage(),
                                        sponsor.getThumbnail(), sponsor.getWebsite(), sponsor.getContactNo(), sponsor.getDescription(), sponsor.getContactName(),
                                        sponsor.getContactNo(), sponsor.getDescription(), sponsor.getCompanyProfile(), sponsor.getPhone(), sponsor.getCompanyProfile(), sponsor.getDesignation());
                                sponsors.add(sp);
                            }
                            BaseAdapter adapter = new SponsorAdapter(SponsorsActivity.this, sponsors, "LOCAL");
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            database.close();
                        } else {
                            loadSponsors(listView);
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    showToast(CommonUtils.noInternetMessage);
                }
            });
            task.execute();

        }
    }


    /**
     * Short toast shared by both loading paths for their error messages.
     */
    public void showToast(String message) {
        Toast.makeText(SponsorsActivity.this, message, Toast.LENGTH_SHORT).show();
    }


}
