package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.Participant;

import java.util.ArrayList;

/**
 * Rows of the player picker: the player's name, with the player id, membership number and handicap
 * kept in hidden text views of each row.
 */
public class TeamNameAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Participant> players;

    public TeamNameAdapter(Activity activity, ArrayList<Participant> players) {
        this.activity = activity;
        this.players = players;
    }


    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed view is not reused.
        view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_team_name, null);
        TextView tvName = view.findViewById(R.id.tv_team_name);
        // Other code reads the player's data back from these hidden views on selection, so their ids
        // must stay in step with this layout.
        TextView tvId = view.findViewById(R.id.tv_hidden_value_1);
        TextView tvMembershipNo = view.findViewById(R.id.tv_hidden_value_2);
        TextView tvHandicap = view.findViewById(R.id.tv_hidden_value_3);
        tvName.setText(players.get(i).getPlayerName());

        tvId.setText(players.get(i).getPlayerId());
        tvMembershipNo.setText(players.get(i).getMembershipNo());
        tvHandicap.setText(players.get(i).getHandicap());
        return view;
    }
}
