/*
 * Backs a list of members with one row per entry: name, a handicap bubble colored from the
 * member's color code, a type image loaded through Glide, and a games-played count. Tapping a row
 * opens the member-details screen. getView inflates a fresh row layout and hands it to
 * bindMemberView to fill. The name filter swaps members for a subset of allMembers and triggers a
 * redraw. getCount, getItem and the row click all read members, so they follow the latest filter
 * result.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.model.Member2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Member list with a name filter; members is the shown list and allMembers the unfiltered
 * source.
 */
public class MemberListAdapter extends BaseAdapter implements Filterable{
    Activity activity;
    /**
     * The list currently shown; positions given to getItem, getView and row clicks all index into
     * it, and publishResults replaces it with the filter output.
     */
    private List<Member2> members = null;

    /**
     * Starts as the same list object as members; the filter only reads it and never replaces it,
     * so clearing the filter brings back every original member.
     */
    List<Member2> allMembers = new ArrayList<>();

    SessionPrefs prefs;
    Typeface regularFont;

    LayoutInflater inflater;
    /**
     * Created on the first getFilter call and reused for every later call.
     */
    private MemberFilter filter;

    public MemberListAdapter(Activity activity, List<Member2> members)
    {
        this.activity = activity;
        this.members = members;
        this.allMembers = members;

        prefs = new SessionPrefs(activity);
        String height = prefs.getScreenHeight();
        // Screen sizes are stored as strings; Integer.parseInt throws NumberFormatException if
        // either is not a plain decimal integer, which aborts construction.
        int screenHeight = Integer.parseInt(height);
        String width = prefs.getScreenWidth();
        int screenWidth = Integer.parseInt(width);

        regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/regular.ttf");
        Typeface light = Typeface.createFromAsset(activity.getAssets(), "fonts/light.ttf");
    }

    /**
     * Paints txtview with a filled oval and a 1 px black outline. Only a value containing '#' is
     * used as the fill; anything else falls back to white, so "#ff0000" gives red while "red"
     * gives white. A null color, or a string Color.parseColor rejects such as "#zz", throws inside
     * the try and is only logged, leaving the old background.
     */
    public void applyColorBackground(TextView txtview, String color) {

        try
        {
            String fill_color = "#ffffff";

            if(color.contains("#")){
                fill_color = color;
            }
            int input_Hex_color = Color.parseColor(fill_color);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(input_Hex_color);

            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(1, Color.BLACK);

            txtview.setBackground(gradientDrawable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public Member2 getItem(int i) {
        return members.get(i);
    }

    /**
     * Fills one row from members at position; rootView must come from the list_member layout,
     * since every lookup assumes those ids exist.
     */
    public void bindMemberView(final int position, View rootView) throws ParseException {

        final LinearLayout ll_rootChild = rootView.findViewById(R.id.ll_rootChild);

        TextView txt_name = rootView.findViewById(R.id.txt_name);
        txt_name.setTypeface(regularFont);
        txt_name.setText(members.get(position).getName());

        TextView txt_handicap = rootView.findViewById(R.id.txt_handicap);
        txt_handicap.setTypeface(regularFont);
        txt_handicap.setText(members.get(position).getHandicap());

        String color_code = members.get(position).getColorCode();
        applyColorBackground(txt_handicap,color_code);

        ImageView img_type = rootView.findViewById(R.id.img_type);
        Glide.with(activity)
                .load(members.get(position).getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_type);

        TextView txt_total_played = rootView.findViewById(R.id.txt_total_played);
        txt_total_played.setTypeface(regularFont);

        // matches tests the whole string as a regex, so only exactly "0" gets white text on a red
        // circle; "10" or " 0" keep the layout's default look.
        if(members.get(position).getTotalPlayed().matches("0")){
            txt_total_played.setText(members.get(position).getTotalPlayed());
            txt_total_played.setTextColor(Color.parseColor("#FFFFFF"));
            txt_total_played.setBackgroundResource(R.drawable.circle_red);
        }else{
            txt_total_played.setText(members.get(position).getTotalPlayed());
        }

        // position is captured now, but the member is read from members when the tap happens; only
        // its name and team name are passed to the details screen.
        ll_rootChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, MemberDetailsActivity.class);
                intent.putExtra("member_name", members.get(position).getName());
                intent.putExtra("team_name", members.get(position).getTeamName());

                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Filter getFilter() {

        if (filter == null)
            filter = new MemberFilter();
        return filter;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new row on every call and never reuses view, so the red styling of a zero-played
     * row cannot carry over to another row.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View rootView;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.list_member,
                viewGroup, false);

        try
        {
            bindMemberView(i, rootView);

        }
        catch (ParseException e)
        {
            e.printStackTrace();

        }

        return rootView;
    }


    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private class MemberFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            // A null or empty constraint returns allMembers itself, undoing any earlier filter.
            if (constraint != null && constraint.length() > 0)
            {
                ArrayList<Member2> filterList = new ArrayList<Member2>();
                for (int i = 0; i < allMembers.size(); i++)
                {
                    // Matching is case-sensitive substring on the member's name.
                    if ( allMembers.get(i).getName().contains(constraint) ) {

                        filterList.add(allMembers.get(i));
                    }
                }
                result.count = filterList.size();
                result.values = filterList;
            }

            else
            {
                result.count = allMembers.size();
                result.values = allMembers;
            }
            return result;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {

            // The result is either a new list or allMembers, so allMembers is never changed here;
            // notifyDataSetChanged redraws the rows from the new list.
            members = (ArrayList<Member2>) results.values;
            notifyDataSetChanged();
        }
    }

}
