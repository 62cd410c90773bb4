/*
 * Converts a JSON array of scheduled matches, passed as text in the arguments, into EventRecord
 * rows, saves each through DatabaseHelper and lists them with ScheduleAdapter2. The adapter is
 * built in a finally block, so whatever was parsed before an error is still shown. An empty result
 * turns on a panel with a no-schedule image, a message and a close action. It reuses the
 * fragment_group layout, with its list and empty-panel views.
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
import com.prirenia.BGL_2020.activity.ScheduleDetails;
import com.prirenia.BGL_2020.adapter.ScheduleAdapter2;
import com.prirenia.BGL_2020.model.EventRecord;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment {
    /**
     * Cleared at each view creation, so rows are not repeated when the view is rebuilt.
     */
    ArrayList<EventRecord> items = new ArrayList<>();
    DatabaseHelper store;
    /**
     * Appended to by each newInstance call and shared across all instances.
     */
    static ArrayList<JSONArray> resultsCache = new ArrayList<>();

    public static final ScheduleFragment newInstance(String message, JSONArray result) {
        resultsCache.add(result);
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", message);
        // Carried as JSON text because a Bundle has no JSONArray type.
        bundle.putString("RESULT", result.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        store = new DatabaseHelper(getActivity());
        String resultJson = getArguments().getString("RESULT");
        items.clear();
        ListView list_group = view.findViewById(R.id.list_group_a);

        try {

            JSONArray resultArray = new JSONArray(resultJson);

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObjects = resultArray.getJSONObject(i);
                // Most keys use getString and throw when absent; only the two image URLs use
                // optString and default to empty strings.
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
                String team1_id = resultObjects.getString("team1_id");
                String team2_id = resultObjects.getString("team2_id");
                String text1 = resultObjects.getString("text1");

                String team1_image_url = resultObjects.optString("team1_image_url");
                String team2_image_url = resultObjects.optString("team2_image_url");
                String group = resultObjects.getString("group");
                String text2 = resultObjects.getString("text2");
                String button_status = resultObjects.getString("button_status");
                // result_data must be a JSON object here, and a string or a missing value throws;
                // it is turned back into text so EventRecord holds a plain string.
                JSONObject result_data = resultObjects.getJSONObject("result_data");
                String result_json = result_data.toString();

                // The constructor order differs from the parse order, so match each argument
                // against the EventRecord constructor when adding a field.
                EventRecord oneItem = new EventRecord(id, date, time, teams, image_name, team1, team2,
                        text1, text2, group, button_status, result_json, results, team1_id, team2_id, team1_image_url, team2_image_url);
                // Listed before saving, so a row whose save throws stays in the list but ends the
                // loop.
                items.add(oneItem);
                store.saveSchedule(oneItem);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // The rows parsed before any failure are listed.
            ScheduleAdapter2 adapter = new ScheduleAdapter2(getActivity(), items);
            // Assigned before setAdapter, so the field is in place before the list first asks the
            // adapter for views.
            adapter.detailsScreen = ScheduleDetails.class;
            list_group.setAdapter(adapter);
            if (items.size() == 0) {
                View viewEmptyList = view.findViewById(R.id.view_empty);
                viewEmptyList.setVisibility(View.VISIBLE);

                // These lookups go through the root view, so these ids must be unique in the whole
                // layout.
                ImageView ivEmptySection = view.findViewById(R.id.iv_empty_section);
                ivEmptySection.setImageResource(R.drawable.noschedule);
                TextView tvEmptyTitle = view.findViewById(R.id.tv_empty_title);
                tvEmptyTitle.setText("Schedule to be updated !!");
                TextView tvEmptyDetails = view.findViewById(R.id.tv_empty_details);
                tvEmptyDetails.setText("Lookout for this space for upcoming matches");
                TextView tvEmptyRedirect = view.findViewById(R.id.tv_empty_redirect);
                tvEmptyRedirect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }
        return view;
    }
}
