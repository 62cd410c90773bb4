/*
 * Shows members as rows of name, team, handicap, group name and team image, and narrows them by a
 * name search. The filter builds copies of matching members from allMembers, and publishResults
 * swaps that list into members, which getCount, getItem and bindView all read, so rows follow the
 * latest published result. Tapping a row opens MemberDetailsActivity for that member. An empty
 * result hides the keyboard and shows emptyView. Row height scales with the screen height stored
 * in SessionPrefs.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.MemberDetailsActivity;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for member search. members is the list currently shown and is replaced on each
 * filter pass, while allMembers keeps the list given to the constructor, so every search runs
 * against the full set.
 */
public class MemberSearchAdapter extends BaseAdapter implements Filterable {

    private List<Member> members = null;
    private MemberFilter filter;
    List<Member> allMembers = new ArrayList<Member>();
    Activity activity;
    LayoutInflater inflater;
    SessionPrefs settings;
    public int screenHeight;
    Typeface regularFont;
    View emptyView;

    public MemberSearchAdapter(View emptyView, Activity activity, List<Member> members) {
        super();
        this.emptyView = emptyView;
        this.activity = activity;
        this.members = members;
        this.allMembers = members;
        settings = new SessionPrefs(activity);
        // The stored screen height is a string, so a non-numeric value throws
        // NumberFormatException here and the adapter cannot be built.
        screenHeight = Integer.parseInt(settings.getScreenHeight());
        Integer.parseInt(settings.getScreenWidth());
        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        Typeface.createFromAsset(activity.getAssets(), "fonts/light.ttf");

    }

    @Override
    public int getCount() {
        // Counts the current filtered list, not allMembers.
        return members.size();
    }

    @Override
    public Member getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so the same member can get a different id after a
        // filter pass drops or moves rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row layout in place of the passed convertView, then bindView
        // fills it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.list_search_member, parent, false);

        bindView(position, convertView);

        return convertView;
    }

    public void bindView(final int position, View view) {
        LinearLayout ll_rootChild = (LinearLayout) view.findViewById(R.id.ll_rootChild);
        // Row height is 12% of screenHeight in integer math, for example 1920 * 12 / 100 = 230.
        ll_rootChild.getLayoutParams().height = (screenHeight * 12) / 100;

        TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
        txt_name.setTypeface(regularFont);

        // Name, team, handicap and group text come straight from the member at this position in
        // the filtered list.
        txt_name.setText(members.get(position).getName());


        TextView txt_team = (TextView) view.findViewById(R.id.txt_team);
        txt_team.setTypeface(regularFont);
        txt_team.setText(members.get(position).getTeamName());

        TextView txt_handicap = (TextView) view.findViewById(R.id.txt_handicap);
        txt_handicap.setTypeface(regularFont);
        txt_handicap.setText(members.get(position).getHandicap());

        TextView txt_group_name = (TextView) view.findViewById(R.id.txt_group_name);
        txt_group_name.setTypeface(regularFont);
        txt_group_name.setText(members.get(position).getGroupName());

        ImageView img_team = (ImageView) view.findViewById(R.id.img_team);
        // Glide loads the team image into the row and keeps both the source and the resized copy
        // in its disk cache.
        Glide.with(activity)
                .load(members.get(position).getTeamImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_team);

        // The listener keeps the bind-time position but reads members only when tapped, so it
        // sends the name and team of whatever member sits at that position after any later filter
        // pass.
        ll_rootChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MemberDetailsActivity.class);
                intent.putExtra("member_name", members.get(position).getName());
                intent.putExtra("team_name", members.get(position).getTeamName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            }
        });
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and reused for every search.
        if (filter == null) {
            filter = new MemberFilter();
        }

        return filter;
    }

    private class MemberFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();

            // A null or empty constraint hands back allMembers itself, not a copy, so clearing the
            // search restores the full list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Member> filterList = new ArrayList<Member>();
                for (int i = 0; i < allMembers.size(); i++) {
                    if ((allMembers.get(i).getName().toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        // Matches are copied field by field.
                        Member member = new Member();
                        member.setName(allMembers.get(i).getName());
                        member.setId(allMembers.get(i).getId());
                        member.setTeamName(allMembers.get(i).getTeamName());
                        member.setTeamImage(allMembers.get(i).getTeamImage());
                        member.setHandicap(allMembers.get(i).getHandicap());
                        member.setGroupName(allMembers.get(i).getGroupName());
                        filterList.add(member);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allMembers.size();
                results.values = allMembers;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence arg0, Filter.FilterResults results) {
            // Filter delivers results on the UI thread, and members is replaced before
            // notifyDataSetChanged so the redraw reads the new rows.
            members = (ArrayList<Member>) results.values;
            notifyDataSetChanged();
            // emptyView is shown or hidden on every pass, so it always reflects the latest result.
            if (members.size() == 0) {
                CommonUtils.hideKeyboard(activity);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

}
