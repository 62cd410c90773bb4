/*
 * Builds a list of players from a JSON array passed in through the fragment arguments. newInstance
 * stores the array in the argument Bundle as a string next to a message, and also appends it to a
 * static list shared by all instances. onCreateView parses that string back and turns each
 * object's id, name, phone, email and role into a Player. It then binds the list to a
 * CommitteeAdapter.
 */
package com.prirenia.BGL_2020.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.CommitteeAdapter;
import com.prirenia.BGL_2020.model.Player;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

public class GroupFragment extends Fragment {
    /**
     * Static, so it is shared by all instances; each newInstance call appends one array and
     * nothing removes entries.
     */
    static ArrayList<JSONArray> results = new ArrayList<JSONArray>();
    DatabaseHelper store;
    ArrayList<Player> players = new ArrayList<Player>();

    public static final GroupFragment newInstance(String str, JSONArray jsonArray) {
        results.add(jsonArray);
        GroupFragment fragment = new GroupFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", str);
        bundle.putString("RESULT", jsonArray.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JSONArray resultArray;
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        store = new DatabaseHelper(getActivity());
        String str = getArguments().getString("RESULT");
        // Cleared first because the field outlives the view, so a recreated view would otherwise
        // append the same players again.
        players.clear();
        ListView listGroupA = (ListView)view.findViewById(R.id.list_group_a);
        CommitteeAdapter committeeAdapter;
        try {
            resultArray = new JSONArray(str);
            for (int i = 0; i < resultArray.length(); ++i) {
            JSONObject object = resultArray.getJSONObject(i);

                try {
                    object = resultArray.getJSONObject(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getString throws JSONException when a key is missing; the outer catch then skips
                // the adapter setup, so the list shows nothing at all, not even the entries parsed
                // before.
                final String documentId = object.getString("id");
                final String playerName = object.getString("name");
                String playerMobile = object.getString("phone");
                String playerEmail = object.getString("email");
                String playerPosition = object.getString("role");

                Player p = new Player(documentId, playerName, playerMobile, playerEmail, playerPosition);
                players.add(p);
            }
            // Created only after the loop, so the adapter receives the complete players list.
            committeeAdapter = new CommitteeAdapter(getActivity(), players);
            listGroupA.setAdapter(committeeAdapter);
            committeeAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }
}
