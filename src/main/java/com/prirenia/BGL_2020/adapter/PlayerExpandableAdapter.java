/*
 * Fills an ExpandableListView whose group rows are header strings and whose child rows are
 * MatchDetail results. A group row shows its label and an arrow turned by expansion state. A child
 * row shows four player names and two team images, all parsed from one semicolon-separated score
 * string. Group and child counts and getChild read the groups list and children map passed in,
 * while child rows are drawn from the static MatchDetail lists, so both sources must describe the
 * same groups. Heights and paddings are percentages of the screen size read once from SessionPrefs
 * in the constructor.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.model.MatchDetail;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    SessionPrefs prefs;
    /**
     * Parsed from strings stored in SessionPrefs and used as the base for every percentage size
     * below.
     */
    public int screenHeight, screenWidth;

    HashMap<String,ArrayList<MatchDetail>> hashMap = new HashMap<>();

    ArrayList<String> groups;
    /**
     * The caller's map, keyed by the same strings as groups; it is not copied, so later changes to
     * it show on the next redraw.
     */
    HashMap<String , ArrayList<MatchDetail>> children;
    Typeface typeface;
    /**
     * Integer.parseInt throws NumberFormatException when the stored screen size is missing or not
     * a number, so SessionPrefs must hold both values before this adapter is built.
     */
    public PlayerExpandableAdapter(Context context, Activity activity, ArrayList<String> groups, HashMap<String,ArrayList<MatchDetail>> hashMap) {
        this.context = context;
        this.groups = groups;
        this.children = hashMap;

        prefs = new SessionPrefs(context);
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        // Only the regular font is kept in a field; it is applied to the player names and the
        // header text.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/regular.ttf");

        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");
        Typeface typeface3 = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        String group = groups.get(groupPosition);
        // An empty map yields null, but a non-empty map without this group's key throws
        // NullPointerException, unlike getChildrenCount, which answers 0 in that case.
        return children.size()>0?children.get(group).get(childPosition):null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, unique only within one group, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // Rows come from MatchDetail.groupNames and childrenByGroup, not from groups and children,
        // so both sources must stay in the same order and size or the wrong or missing rows
        // appear.
        String gropuKey = MatchDetail.groupNames.get(groupPosition);
        MatchDetail child = MatchDetail.childrenByGroup.get(gropuKey).get(childPosition);
        View v;

        // A fresh child view is inflated on every call and the recycled view is ignored, so
        // nothing from an earlier row carries over.
        v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expended_child_result_details, null);

        // Every lookup and parse below sits in this try, so a missing view or a short score string
        // logs and returns a partly bound row instead of crashing the list.
        try {
        TextView txt_playerOne = (TextView) v.findViewById (R.id.txt_playerOne);
        txt_playerOne.setTypeface (typeface);
        // Integer arithmetic: a width of 1080 gives 2 * 1080 / 100 = 21 pixels of left padding.
        txt_playerOne.setPadding(2 * screenWidth / 100, 0, 0, 0);

        TextView txt_playerTwo = (TextView) v.findViewById(R.id.txt_playerTwo);
        txt_playerTwo.setTypeface (typeface);
        txt_playerTwo.setPadding(2 * screenWidth / 100, 0, 0, 0);

        TextView txt_playerThree = (TextView) v.findViewById (R.id.txt_playerThree);
        txt_playerThree.setTypeface (typeface);
        txt_playerThree.setPadding(2 * screenWidth / 100, 0, 0, 0);

        TextView txt_playerFour = (TextView) v.findViewById(R.id.txt_playerFour);
        txt_playerFour.setTypeface (typeface);
        txt_playerFour.setPadding(2 * screenWidth / 100, 0, 0, 0);


        LinearLayout ll_rootChild = (LinearLayout)v.findViewById(R.id.ll_rootChild);
        // Multiplying before dividing keeps integer precision: a height of 1920 gives 25 * 1920 /
        // 100 = 480.
        ll_rootChild.getLayoutParams().height =  (25 * screenHeight) / (100 );

        LinearLayout ll_played_first = (LinearLayout)v.findViewById(R.id.ll_played_first);
        // With a height of 1920 this is 7 * 1920 / 100 = 134 after integer truncation.
        ll_played_first.getLayoutParams().height =     (7 * screenHeight) / (100 );

        // not to show serial no.
        TextView txt_team_1_participent_1_rank = (TextView) v.findViewById (R.id.txt_team_1_participent_1_rank);
        txt_team_1_participent_1_rank.setVisibility(View.GONE);

        TextView txt_team_1_participent_2_rank = (TextView) v.findViewById (R.id.txt_team_1_participent_2_rank);
        txt_team_1_participent_2_rank.setVisibility(View.GONE);

        TextView txt_team_2_participent_1_rank = (TextView) v.findViewById (R.id.txt_team_2_participent_1_rank);
        txt_team_2_participent_1_rank.setVisibility(View.GONE);

        TextView txt_team_2_participent_2_rank = (TextView) v.findViewById (R.id.txt_team_2_participent_2_rank);
        txt_team_2_participent_2_rank.setVisibility(View.GONE);
        // not to show serial no. END

        // not to show won txt
        TextView won1 = (TextView) v.findViewById (R.id.txt_won1);
        won1.setVisibility(View.GONE);

        ImageView team1 = (ImageView) v.findViewById(R.id.img_team1);
        ImageView team2 = (ImageView) v.findViewById(R.id.img_team2);

        TextView won2 = (TextView) v.findViewById (R.id.txt_won2);
        won2.setVisibility(View.GONE);
        // not to show won txt END

        // scoreData is semicolon-separated and needs at least 15 fields; indexes 0-3 are the player
        // names. Fewer fields throw, are logged, and leave the later fields as in the layout.
        String names[] = child.scoreData.split(";", -1);

        // A limit of -1 keeps trailing empty fields, so "a;b;;" splits into four parts rather than
        // two and later indexes stay in line.
        String playerOne = names[0];
        String playerTwo = names[1];
        String playerThree = names[2];
        String playerFour = names[3];

        txt_playerOne.setText(playerOne);
        txt_playerTwo.setText(playerTwo);
        txt_playerThree.setText(playerThree);
        txt_playerFour.setText(playerFour);

            // fields 13 and 14 hold the two team images
            String image1 = names[13];
            String image2 = names[14];




            // Glide loads asynchronously into the view; the same default drawable covers both the
            // wait and a failed load, and DiskCacheStrategy.ALL caches the source and the resized
            // image.
            Glide.with(context)
                    .load(image1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(team1);

            Glide.with(context)
                    .load(image2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(team2);




    } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Answers 0 for an empty map or for a group with no entry in it, so such a group expands
        // to nothing.
        int size = 0;
        String group = groups.get(groupPosition);
        if(children.size()>0){
            ArrayList<MatchDetail> temp = children.get(group);
            if(temp != null){
                size = temp.size();
            }
        }


        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {

        // The cast in getGroupView relies on groups holding strings.
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        String group_label = (String) getGroup(groupPosition);

        // Header views are reused when one is passed in, so every attribute below is set on each
        // call to overwrite a recycled header's state.
        if(view==null){
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expended_header, null);
        }

            view.findViewById(R.id.tv_count).setVisibility(View.GONE);

            TextView tv_header = view.findViewById(R.id.tv_header);

            tv_header.setPadding(5 * screenWidth / 100, 0, 0, 0);

            ImageView iv_exp = view.findViewById(R.id.iv_exp);

            // Computed in double and then truncated: a height of 1920 gives 48.0, so the arrow is
            // 48 pixels high.
            double d = ((2.5 * screenHeight) / 100);
            
            iv_exp.getLayoutParams().height = (int)d;

            ImageView image = (ImageView)view.findViewById(R.id.img_header_icon);
            // With a height of 1920 the icon is 3 * 1920 / 100 = 57 pixels high.
            image.getLayoutParams().height =     (3 * screenHeight) / (100 );
            image.setImageResource(R.drawable.small_ball_green);

            tv_header.setText(group_label);
            tv_header.setTypeface(typeface);

            iv_exp.setImageResource(R.drawable.side_arrow);

            // An expanded group turns the arrow by 90 degrees; -360 is one full turn, the same as
            // 0, so a collapsed group shows the arrow as drawn.
            iv_exp.setRotation(isExpanded ? 90 : -360);





        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child click listeners on the list fire.
        return true;
    }
}
