/*
 * Builds a leaderboard screen from a JSON array, a logo URL and a web link passed through the
 * arguments, and stores every parsed row through DatabaseHelper. onCreateView loads the logo with
 * Glide and makes a tap on it open WebViewActivity. It then parses the rows into LeaderboardItem
 * objects and binds them to a LeaderboardAdapter with a help footer. The link and page title are
 * written to static fields on CommonUtils just before the activity starts, and the intent itself
 * carries no extras.
 */
package com.prirenia.BGL_2020.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.WebViewActivity;
import com.prirenia.BGL_2020.adapter.LeaderboardAdapter;
import com.prirenia.BGL_2020.model.LeaderboardItem;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment {
    ArrayList<LeaderboardItem> items = new ArrayList<>();
    DatabaseHelper store;
    static ArrayList<JSONArray> resultsCache = new ArrayList<>();

    public static final LeaderboardFragment newInstance(String message, JSONArray result, String image_url, String weblink) {
        resultsCache.add(result);
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", message);
        bundle.putString("RESULT", result.toString());
        bundle.putString("IMAGE", image_url);
        bundle.putString("WEBLINK", weblink);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        store = new DatabaseHelper(getActivity());
        String resultJson = getArguments().getString("RESULT");
        String image_url = getArguments().getString("IMAGE");
        // final so that the click listener below can capture it.
        final String webLink = getArguments().getString("WEBLINK");
        items.clear();
        ListView list_group = view.findViewById(R.id.list_group_a);
        ImageView imageViewLogo = view.findViewById(R.id.img_logo);

        Glide.with(getActivity()).load(image_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewLogo);

        //Opens the web link in the in-app browser
        imageViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // matches("") is true only for an empty string, so an empty link makes the tap
                    // do nothing; a null link throws, and the catch only logs it.
                    if (!webLink.matches("")) {

                        if (NetworkUtil.isNetworkAvailable(getActivity())) {

                            // Both static fields are set before startActivity, because the intent
                            // carries neither the link nor the title.
                            CommonUtils.webPageUrl = webLink;
                            CommonUtils.webPageTitle = "Leader Board";

                            Intent webViewActivity = new Intent(getActivity(), WebViewActivity.class);
                            getActivity().startActivity(webViewActivity);
                        } else {
                            Toast.makeText(getActivity(), CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {

            JSONArray resultArray = new JSONArray(resultJson);

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject leaderObjects = resultArray.getJSONObject(i);
                // points, team, played, won, lost, group and team_image are required, and a
                // missing one throws and ends parsing; noresult, tb1 and tb2 fall back to empty
                // strings through optString.
                String points = leaderObjects.getString("points");
                String team = leaderObjects.getString("team");
                String played = leaderObjects.getString("played");
                String won = leaderObjects.getString("won");
                String lost = leaderObjects.getString("lost");
                String no_result = ""+leaderObjects.optString("noresult");
                String tb1 = leaderObjects.optString("tb1");
                String tb2 = leaderObjects.optString("tb2");
                String group = leaderObjects.getString("group");
                String team_image = leaderObjects.getString("team_image");

                // An empty count becomes "0": played "" gives "0", while "7" stays "7". A string
                // of spaces is not empty and passes through unchanged, and noresult gets no such
                // default.
                String getPlayed = played.isEmpty()? "0" : played;

                String getWon = won.isEmpty()? "0" : won;

                String getLost = lost.isEmpty()?  "0" : lost;

                String getTb1 = tb1.isEmpty()? "0" : tb1;

                String getPoints = points.isEmpty()? "0" : points;

                String getTb2 = tb2.isEmpty()? "0" : tb2;

                LeaderboardItem oneItem = new LeaderboardItem(getPoints, team, getPlayed, getWon, getLost,
                        getTb1, getTb2, group, team_image, no_result);

                // Saved before it is added, so a row whose save throws is not listed.
                store.saveLeaderboardItem(oneItem);
                items.add(oneItem);

            }
            // The adapter and footer are set inside the try, so any parse or save failure leaves
            // the list with no adapter and no footer.
            LeaderboardAdapter adapter = new LeaderboardAdapter(getActivity(), items);
            list_group.setAdapter(adapter);

            // The footer is inflated without a parent and added once per view creation, below the
            // last row.
            View footerView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.footer_help_leaderboard, null);
            list_group.addFooterView(footerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }
}
