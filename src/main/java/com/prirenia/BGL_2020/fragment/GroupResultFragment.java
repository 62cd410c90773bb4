/*
 * Turns a JSON array of match results, passed through the fragment's arguments, into a list screen
 * and stores each row through DatabaseHelper. newInstance puts the array into the argument bundle
 * as text and also appends it to a class-wide list. onCreateView parses that text back, builds one
 * GroupResult per element, saves it, and binds the collected rows to a ResultsAdapter. When no
 * rows are collected, an empty-state panel with a message and a close action appears instead.
 */
package com.prirenia.BGL_2020.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.ResultsAdapter;
import com.prirenia.BGL_2020.model.GroupResult;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupResultFragment extends Fragment {
    /**
     * Rows shown by the list; the same instance keeps this list across view creations, so it is
     * cleared at the start of each.
     */
    ArrayList<GroupResult> items = new ArrayList<>();
    DatabaseHelper store;
    /**
     * Shared by every instance of this class; each newInstance call appends the array it was
     * given.
     */
    static ArrayList<JSONArray> resultsCache = new ArrayList<>();

    /**
     * The array reaches onCreateView as JSON text under RESULT because a Bundle has no JSONArray
     * type; EXTRA_MESSAGE is stored but not read by this class.
     */
    public static final GroupResultFragment newInstance(String message, JSONArray result) {
        resultsCache.add(result);
        GroupResultFragment fragment = new GroupResultFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", message);
        bundle.putString("RESULT", result.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        store = new DatabaseHelper(getActivity());
        // Building from the argument text lets the list be rebuilt whenever the view is recreated,
        // since the arguments stay with the fragment.
        String resultJson = getArguments().getString("RESULT");
        ListView list_group = view.findViewById(R.id.list_group_a);

        try {
            // Without this, a second onCreateView on the same instance would list every row twice.
            items.clear();
            JSONArray resultArray = new JSONArray(resultJson);

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObjects = resultArray.getJSONObject(i);
                // getString throws on a missing key, which ends the loop and keeps only the
                // earlier rows; the two image URLs use optString and become empty strings instead.
                String id = resultObjects.getString("id");
                String teams = resultObjects.getString("teams");
                String date = resultObjects.getString("date");
                String time = resultObjects.getString("time");
                String score_board = resultObjects.getString("score_board");
                String winner_name = resultObjects.getString("winner_name");
                String results = resultObjects.getString("results");
                String image_name = resultObjects.getString("image_name");
                String team1 = resultObjects.getString("team1");

                String team2 = resultObjects.getString("team2");
                String team1_image_url = resultObjects.optString("team1_image_url");
                String team2_image_url = resultObjects.optString("team2_image_url");
                String text1 = resultObjects.getString("text1");
                String text2 = resultObjects.getString("text2");
                String group = resultObjects.getString("group");
                String result_data = resultObjects.getString("result_data");

                // The constructor order differs from the parse order: text1, text2, group and
                // result_data come before the two image URLs.
                GroupResult oneItem = new GroupResult(id, teams, date, time, score_board, winner_name,
                        results, image_name, team1, team2, text1, text2, group, result_data, team1_image_url, team2_image_url);
                items.add(oneItem);
                // Added to the list before saving, so if the save throws, the row is listed but
                // not stored.
                store.saveResult(oneItem);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs after success or failure: the rows parsed before any failure are listed, and
            // an empty array or a failure on the first row shows the empty panel.
            ResultsAdapter adapter = new ResultsAdapter(getActivity(), items);
            list_group.setAdapter(adapter);
            if (items.size() == 0) {
                View viewEmptyList = view.findViewById(R.id.view_empty);
                viewEmptyList.setVisibility(View.VISIBLE);

                ImageView ivEmptySection = viewEmptyList.findViewById(R.id.iv_empty_section);
                ivEmptySection.setImageResource(R.drawable.noresult);
                TextView tvEmptyTitle = viewEmptyList.findViewById(R.id.tv_empty_title);
                tvEmptyTitle.setText("Results yet to posted !!");
                TextView tvEmptyDetails = viewEmptyList.findViewById(R.id.tv_empty_details);
                tvEmptyDetails.setText("Lookout for this space for result details");
                TextView tvEmptyRedirect = viewEmptyList.findViewById(R.id.tv_empty_redirect);
                tvEmptyRedirect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The redirect label closes the host activity rather than moving to
                        // another screen.
                        getActivity().finish();
                    }
                });
            }
        }
        return view;
    }
}
