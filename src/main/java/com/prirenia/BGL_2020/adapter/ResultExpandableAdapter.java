/*
 * Feeds an expandable list of match results. Each group is a name from groupNames, and its
 * children are the ResultData entries stored under that same name in childrenByGroup. Group
 * headers reuse the row view passed in and show an arrow that turns when expanded. Each child row
 * is freshly inflated and filled by splitting its semicolon-separated details string into players,
 * win values, ranks, a score-card link and two team images. Tapping a child opens the chart screen
 * with that row's link, and horizontal paddings are percentages of the screen width read once in
 * the constructor.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.prirenia.BGL_2020.activity.ShowChartActivity;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.model.ResultData;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Sets the order and number of groups; each entry is also the key used to find that group's
     * children.
     */
    ArrayList<String> groupNames;
    /**
     * Maps a group name to its children; a name with no key counts as having zero children in
     * getChildrenCount.
     */
    HashMap<String, ArrayList<ResultData>> childrenByGroup = new HashMap<String, ArrayList<ResultData>>();
    SessionPrefs prefs;
    Context context;
    Typeface regularFont,boldFont;
    /**
     * Screen width in pixels, the base for every percentage padding below; for example 1080 gives
     * 21 px at 2%, 75 px at 7% and 10 px at 1%.
     */
    public int screenWidth = 0;

    public ResultExpandableAdapter(Context context,
                                        Activity activity,ArrayList<String> groupNames,
                                        HashMap<String, ArrayList<ResultData>> childrenByGroup) {
        this.context = context;
        this.groupNames = groupNames;
        this.childrenByGroup = childrenByGroup;
        prefs = new SessionPrefs(context);
        String height = prefs.getScreenHeight();
        int screenHeight = Integer.parseInt(height);
        String width = prefs.getScreenWidth();
        // The stored width must be a plain decimal integer string, or parseInt throws
        // NumberFormatException and construction fails.
        screenWidth = Integer.parseInt(width);

        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String grpNme = groupNames.get(groupPosition);
        ResultData child = null;
        // An empty map yields null for any child; otherwise the group's name must exist as a key,
        // because the chained get is called on the looked-up list.
        if(childrenByGroup.size()>0)
        {
            child = childrenByGroup.get(grpNme).get(childPosition);
        }

        return child;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds one result row. All the work sits in a try, so a bad details string or a missing
     * group only logs a stack trace. The method returns whatever view holds at that moment: the
     * incoming view if the failure comes before inflation, or a partly filled new row if it comes
     * after.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        try {
            TextView playerOne,playerTwo, playerThree, playerFour, participent_1_rank,

                    participent_2_rank,
                    participent_3_rank,
                    participent_4_rank,won1,won2;


            String curGrpKey = groupNames.get(groupPosition);
            ArrayList<ResultData> tmpList = childrenByGroup.get(curGrpKey);
            final ResultData curTeam = tmpList.get(childPosition);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new layout is inflated on every call and replaces the incoming view, so styling
            // from an earlier child, such as a bold blue rank, never carries over.
            view = inflater.inflate(R.layout.expended_child_result_details, null);

            final LinearLayout ll_main_details = view.findViewById(R.id.ll_main_details);

            playerOne = view.findViewById(R.id.txt_playerOne);
            playerOne.setTypeface(regularFont);
            // Multiplying before dividing keeps the percentage in integer math: width 1080 gives
            // 2160 / 100 = 21 px, while 2 / 100 on its own would be 0.
            playerOne.setPadding((screenWidth*2/100),0,0,0);
            participent_1_rank = view.findViewById(R.id.txt_team_1_participent_1_rank);
            participent_1_rank.setTypeface(regularFont);
            participent_2_rank = view.findViewById(R.id.txt_team_1_participent_2_rank);
            participent_2_rank.setTypeface(regularFont);

            participent_3_rank = view.findViewById(R.id.txt_team_2_participent_1_rank);
            participent_3_rank.setTypeface(regularFont);
            participent_4_rank = view.findViewById(R.id.txt_team_2_participent_2_rank);
            participent_4_rank.setTypeface(regularFont);

            playerTwo = view.findViewById(R.id.txt_playerTwo);
            playerTwo.setTypeface(regularFont);
            playerTwo.setPadding((screenWidth*2/100),0,0,0);
            playerThree = view.findViewById(R.id.txt_playerThree);
            playerThree.setTypeface(regularFont);
            playerThree.setPadding((screenWidth*2/100),0,0,0);
            playerFour = view.findViewById(R.id.txt_playerFour);
            playerFour.setTypeface(regularFont);
            playerFour.setPadding((screenWidth*2/100),0,0,0);
            won1 = view.findViewById(R.id.txt_won1);
            won1.setTypeface(regularFont);
            won1.setPadding((screenWidth*7/100),0,0,0);
            won2 = view.findViewById(R.id.txt_won2);
            won2.setTypeface(regularFont);
            won2.setPadding((screenWidth*7/100),0,0,0);

            String details =  curTeam.details;
            // fields: four players; two results; game type; date; four ranks; score card link; two team images

            String[] str = details.split(";", -1);

            final String player1 = str[0];
            final String player2 = str[1];
            final String player3 = str[2];
            final String player4 = str[3];
            final String won1_1 = str[4];
            final String won2_2 = str[5];
            final String gameType = str[6];
            final String date = str[7];
            final String rank1 = str[8];
            final String rank2 = str[9];
            final String rank3 = str[10];
            final String rank4 = str[11];
            final String webLink = str[12];
            final String team1_img = str[13];
            final String team2_img = str[14];


            // The whole row opens the chart screen and passes this row's score-card link under the
            // key Web_link.
            ll_main_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ShowChartActivity.class);
                    i.putExtra("Web_link", webLink);
                    context.startActivity(i);
                }
            });

            // Exactly "0" in a player or win field means no value and shows as empty text; matches
            // checks the whole string, so "10" or "0.5" are shown unchanged.
            String player1_1 = player1.matches("0")?"":player1;
            String player2_2 = player2.matches("0")?"":player2;
            String player3_3 = player3.matches("0")?"":player3;
            String player4_4 = player4.matches("0")?"":player4;
            String won1_1_1 = won1_1.matches("0")?"":won1_1;
            String won2_2_2 = won2_2.matches("0")?"":won2_2;


            playerOne.setText(player1_1);
            playerTwo.setText(player2_2);
            playerThree.setText(player3_3);
            playerFour.setText(player4_4);
            won1.setText(won1_1_1);
            won2.setText(won2_2_2);

            // Rank cells get a 1% left padding, for example 10 px at width 1080.
            participent_1_rank.setPadding((screenWidth*1/100),0,0,0);
            participent_2_rank.setPadding((screenWidth*1/100),0,0,0);

            participent_3_rank.setPadding((screenWidth*1/100),0,0,0);
            participent_4_rank.setPadding((screenWidth*1/100),0,0,0);

            // All four ranks follow the same rule. Exactly "0" blanks the cell. Exactly "B" gets
            // white bold 13 sp text on a blue circle. Any other value, including an empty field,
            // gets white text on a green circle in the regular font.
            if(rank1.matches("0")){
                participent_1_rank.setText("");
            }else if(rank1.matches("B")){
                participent_1_rank.setText(rank1);
                participent_1_rank.setTextSize(13);
                participent_1_rank.setTypeface(boldFont);
                participent_1_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_1_rank.setBackgroundResource(R.drawable.circle_blue);
            }
            else {
                participent_1_rank.setText(rank1);
                participent_1_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_1_rank.setBackgroundResource(R.drawable.circle_green);
            }
            if(rank2.matches("0")){
                participent_2_rank.setText("");
            }else if(rank2.matches("B")){
                participent_2_rank.setText(rank2);
                participent_2_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_2_rank.setTextSize(13);
                participent_2_rank.setTypeface(boldFont);
                participent_2_rank.setBackgroundResource(R.drawable.circle_blue);
            }
            else {
                participent_2_rank.setText(rank2);
                participent_2_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_2_rank.setBackgroundResource(R.drawable.circle_green);
            }
            if(rank3.matches("0")){
                participent_3_rank.setText("");
            }else if(rank3.matches("B")){
                participent_3_rank.setText(rank3);
                participent_3_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_3_rank.setBackgroundResource(R.drawable.circle_blue);
                participent_3_rank.setTypeface(boldFont);
                participent_3_rank.setTextSize(13);
            }else{
                participent_3_rank.setText(rank3);
                participent_3_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_3_rank.setBackgroundResource(R.drawable.circle_green);
            }
            if(rank4.matches("0")){
                participent_4_rank.setText("");
            }else if(rank4.matches("B")){
                participent_4_rank.setText(rank4);
                participent_4_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_4_rank.setBackgroundResource(R.drawable.circle_blue);
                participent_4_rank.setTypeface(boldFont);
                participent_4_rank.setTextSize(13);
            }else{
                participent_4_rank.setText(rank4);
                participent_4_rank.setTextColor(Color.parseColor("#FFFFFF"));
                participent_4_rank.setBackgroundResource(R.drawable.circle_green);
            }


            ImageView team1_im = (ImageView)  view.findViewById(R.id.img_team1);
            ImageView team2_im = (ImageView)  view.findViewById(R.id.img_team2);

            // Both team images load through Glide with full disk caching, showing the default
            // image while loading and when loading fails.
            Glide.with(context)
                    .load(team1_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(team1_im);
            Glide.with(context)
                    .load(team2_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(team2_im);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map is empty or has no entry for the group's name, so a group without
        // data simply expands to nothing.
        String grpNme = groupNames.get(groupPosition);
        int childSize = 0;
        if(childrenByGroup.size()>0)
        {
            ArrayList<ResultData> tmpList = childrenByGroup
                    .get(grpNme);
            if (tmpList != null) {
                childSize = tmpList.size();
            }
        }
        return childSize;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Unlike child rows, the header reuses the view passed in when there is one. Every shown field
     * is set again on each call, so nothing from the group that last used the view remains.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.expended_header, null);
        }

        final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        // The count label is hidden on every header.
        tv_count.setVisibility(View.GONE);

        final TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
        final ImageView iv_exp = (ImageView) view.findViewById(R.id.iv_exp);
        final ImageView img_header_icon = (ImageView) view.findViewById(R.id.img_header_icon);

        // A 3% left padding, for example 32 px at width 1080 (3240 / 100 truncated).
        tv_header.setPadding((screenWidth*3/100),0,0,0);


        img_header_icon.setImageResource(R.drawable.small_ball_green);

        tv_header.setText(headerTitle);
        tv_header.setTypeface(regularFont);

        iv_exp.setImageResource(R.drawable.side_arrow);

        // The arrow turns 90 degrees when the group is open; -360 is one full turn, which looks
        // the same as no rotation.
        if (isExpanded) {
            iv_exp.setRotation(90);
        } else {
            iv_exp.setRotation(-360);
        }
        return view;
    }

    /**
     * Group and child ids are bare positions, so they do not stay with an item when the data
     * changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
