/*
 * Parses a JSON array of teams from the arguments into Team objects, saves each through
 * DatabaseHelper and shows them in a list through TeamAdapter. Every team gets the literal "A" as
 * its seventh constructor argument, whatever the JSON holds. The adapter is set only after all
 * rows parse and save. Any exception is caught with no action, which leaves the list empty.
 */
package com.prirenia.BGL_2020.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.TeamAdapter;
import com.prirenia.BGL_2020.model.Team;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamListFragment extends Fragment {
    /**
     * Cleared on each view creation, so a rebuilt view does not repeat teams.
     */
    ArrayList<Team> items = new ArrayList<>();
    DatabaseHelper store;
    /**
     * Shared by all instances; each newInstance call appends one array.
     */
    static ArrayList<JSONArray> resultsCache = new ArrayList<>();

    public static final TeamListFragment newInstance(String message, JSONArray result) {
        resultsCache.add(result);
        TeamListFragment fragment = new TeamListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", message);
        // Stored as JSON text under RESULT, the key onCreateView reads back.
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
        ListView list_views = view.findViewById(R.id.list_group_a);

        try {

            JSONArray resultArray = new JSONArray(resultJson);

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObjects = resultArray.getJSONObject(i);

                try {
                    resultObjects = resultArray.getJSONObject(i);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                // All seven keys are required; getString throws on a missing one, which ends the
                // loop before the adapter is set.
                String id = resultObjects.getString("id");
                String team = resultObjects.getString("team");
                String handicap = resultObjects.getString("handicap");
                String theImageLink = resultObjects.getString("the_image_link");
                String owners = resultObjects.getString("owners");
                String total_played_by_the_team = resultObjects.getString("total_played_by_the_team");
                String popupLogoLink = resultObjects.getString("the_team_popup_image_link");

                Team oneItem = new Team(id, team, handicap, theImageLink, owners, total_played_by_the_team, "A",
                        popupLogoLink);
                // Listed before saving, but because the adapter comes later, a failed save still
                // leaves nothing shown.
                items.add(oneItem);
                store.saveTeam(oneItem);
            }

            BaseAdapter adapter = new TeamAdapter(getActivity(), items);
            list_views.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
        return view;
    }
}
