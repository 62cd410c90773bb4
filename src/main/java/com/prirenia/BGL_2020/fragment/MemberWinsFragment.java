/*
 * Lists the games in a JSON array as MatchSummary entries in a RecyclerView. newInstance stores
 * the array as text together with a message and a position. onCreateView parses each element, then
 * passes the entries, the message and the position to WinDetailsAdapter.
 */
package com.prirenia.BGL_2020.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.MatchSummary;
import com.prirenia.BGL_2020.adapter.WinDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberWinsFragment extends Fragment {
    WinDetailsAdapter adapter;
    private List<MatchSummary> matches;
    /**
     * Class-wide; each newInstance call appends its array.
     */
    static ArrayList<JSONArray> resultsCache = new ArrayList<>();

    public static final MemberWinsFragment newInstance(String message, int position, JSONArray result) {
        resultsCache.add(result);
        MemberWinsFragment fragment = new MemberWinsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_MESSAGE", message);
        bundle.putString("RESULT", result.toString());
        bundle.putInt("POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        String resultJson = getArguments().getString("RESULT");
        String message = getArguments().getString("EXTRA_MESSAGE");
        // The message and position are only forwarded to the adapter; getInt would give 0 if
        // POSITION were absent.
        int position = getArguments().getInt("POSITION");
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_member_wonlist);
        // A new list is made for each view creation, so repeated onCreateView calls never pile up
        // entries.
        matches = new ArrayList<MatchSummary>();

        try {

            JSONArray resultArray = new JSONArray(resultJson);

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject gameObject = resultArray.getJSONObject(i);
                // All six keys are required; a missing one throws and skips the setup below,
                // leaving the RecyclerView without a layout manager or adapter.
                String date = gameObject.getString("date");
                String with = gameObject.getString("with");
                String against = gameObject.getString("against");
                String gm_status = gameObject.getString("gm_status");
                String game_id = gameObject.getString("game_id");
                String match_id = gameObject.getString("match_id");

                MatchSummary matchSummary = new MatchSummary(date, with, against, gm_status,
                        game_id, match_id);
                matches.add(matchSummary);
            }

            adapter = new WinDetailsAdapter(getActivity(), matches, message, position);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            // Fixed size tells RecyclerView that item changes do not alter its own dimensions, so
            // it can skip measuring itself again.
            recyclerView.setHasFixedSize(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }
}
