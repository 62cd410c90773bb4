/*
 * Fills an expandable list where each group is a name from groupNames and its children are the
 * MatchDetail entries stored under that name in childrenByGroup. Each child row splits a semicolon
 * record into four player names, two won values, four rank badges, a chart link and two team image
 * URLs. Tapping the row opens ShowChartActivity with that link. Group headers show the name and an
 * arrow turned by expansion state. Paddings, heights and badge sizes are fixed percentages of the
 * screen width and height, read once from SessionPrefs in the constructor.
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
import com.prirenia.BGL_2020.model.MatchDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the given list and map themselves rather than copies. A group position indexes groupNames,
 * and that group's name is the key into childrenByGroup.
 */
public class ResultsExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<String> groupNames;
    HashMap<String, ArrayList<MatchDetail>> childrenByGroup = new HashMap<String, ArrayList<MatchDetail>>();
    SessionPrefs settings;
    public int screenHeight, screenWidth;
    Typeface regularFont, boldFont;


    public ResultsExpandableAdapter(Context context, Activity activity, ArrayList<String> groupNames, HashMap<String, ArrayList<MatchDetail>> childrenByGroup) {
        super();
        this.context = context;
        this.groupNames = groupNames;
        this.childrenByGroup = childrenByGroup;
        settings = new SessionPrefs(context);
        // Both stored dimensions are parsed as integers, so a non-numeric value throws
        // NumberFormatException from the constructor.
        screenHeight = Integer.parseInt(settings.getScreenHeight());
        screenWidth = Integer.parseInt(settings.getScreenWidth());
        // Typefaces are loaded from assets once here and shared by every row.
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null only when the map is empty. A group name with no entry in a non-empty map
        // throws NullPointerException on the second get.
        String group = groupNames.get(groupPosition);
        if (childrenByGroup.size() > 0) {
            return childrenByGroup.get(group).get(childPosition);
        }

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, and hasStableIds returns false, so ids are not
        // kept across data changes.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Everything below runs in one try block. A short record, a missing group or a missing
        // view is printed, and the method returns convertView as it stands. That is the passed
        // view if the failure came before inflation, or a partly bound row if it came after.
        try {
            String group = groupNames.get(groupPosition);
            // Children are looked up by group name, so two groups with the same name show the same
            // children.
            MatchDetail child = childrenByGroup.get(group).get(childPosition);

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new layout is inflated on every call, so rank styles and sizes set for one child
            // never carry into another.
            convertView = infalInflater.inflate(R.layout.expended_child_result_details, null);


            LinearLayout ll_main_details = (LinearLayout) convertView.findViewById(R.id.ll_main_details);

            final TextView txt_playerOne = (TextView) convertView.findViewById(R.id.txt_playerOne);
            txt_playerOne.setTypeface(regularFont);
            // Left padding is 2% of screenWidth, truncated. For example, 1080 * 2 / 100 = 21.
            txt_playerOne.setPadding(screenWidth * 2 / 100, 0, 0, 0);

            final TextView txt_playerTwo = (TextView) convertView.findViewById(R.id.txt_playerTwo);
            txt_playerTwo.setTypeface(regularFont);
            txt_playerTwo.setPadding(screenWidth * 2 / 100, 0, 0, 0);

            final TextView txt_playerThree = (TextView) convertView.findViewById(R.id.txt_playerThree);
            txt_playerThree.setTypeface(regularFont);
            txt_playerThree.setPadding(screenWidth * 2 / 100, 0, 0, 0);

            final TextView txt_playerFour = (TextView) convertView.findViewById(R.id.txt_playerFour);
            txt_playerFour.setTypeface(regularFont);
            txt_playerFour.setPadding(screenWidth * 2 / 100, 0, 0, 0);

            LinearLayout ll_rootChild = (LinearLayout) convertView.findViewById(R.id.ll_rootChild);
            // Row height is 25% of screenHeight. For example, 1920 * 25 / 100 = 480.
            ll_rootChild.getLayoutParams().height = screenHeight * 25 / 100;


            LinearLayout ll_played_first = (LinearLayout) convertView.findViewById(R.id.ll_played_first);
            // The played-first strip is 7% of screenHeight, for example 1920 * 7 / 100 = 134.
            ll_played_first.getLayoutParams().height = screenHeight * 7 / 100;

            // Rank views start in the regular font, and only the "B" style below switches them to
            // bold.
            TextView txt_team_1_participent_1_rank = (TextView) convertView.findViewById(R.id.txt_team_1_participent_1_rank);
            txt_team_1_participent_1_rank.setTypeface(regularFont);

            TextView txt_team_1_participent_2_rank = (TextView) convertView.findViewById(R.id.txt_team_1_participent_2_rank);
            txt_team_1_participent_2_rank.setTypeface(regularFont);

            TextView txt_team_2_participent_1_rank = (TextView) convertView.findViewById(R.id.txt_team_2_participent_1_rank);
            txt_team_2_participent_1_rank.setTypeface(regularFont);

            TextView txt_team_2_participent_2_rank = (TextView) convertView.findViewById(R.id.txt_team_2_participent_2_rank);
            txt_team_2_participent_2_rank.setTypeface(regularFont);

            final TextView txt_won1 = (TextView) convertView.findViewById(R.id.txt_won1);
            txt_won1.setTypeface(regularFont);
            // Won values get a left inset of 7% of screenWidth, for example 1080 * 7 / 100 = 75.
            txt_won1.setPadding(screenWidth * 7 / 100, 0, 0, 0);

            final TextView txt_won2 = (TextView) convertView.findViewById(R.id.txt_won2);
            txt_won2.setTypeface(regularFont);
            txt_won2.setPadding(screenWidth * 7 / 100, 0, 0, 0);


            // Semicolon-separated match record
            final String[] fields = child.scoreData.split(";", -1);

            // Fields 0 to 3 are player names, 4 and 5 the won values, 6 and 7 the team slots, 8 to
            // 11 the rank codes, 12 the chart link, and 13 and 14 the team image URLs. The -1
            // limit keeps trailing empty fields, so "a;b;;" gives four entries instead of two. A
            // record with fewer than 13 fields throws ArrayIndexOutOfBoundsException here before
            // any text is set.
            final String p1 = fields[0];
            final String p2 = fields[1];
            final String p3 = fields[2];
            final String p4 = fields[3];
            final String won1 = fields[4];
            final String won2 = fields[5];
            final String team_1_slot = fields[6];
            final String team_2_slot = fields[7];
            final String team_1_participent_1_rank = fields[8];
            final String team_1_participent_2_rank = fields[9];
            final String team_2_participent_1_rank = fields[10];
            final String team_2_participent_2_rank = fields[11];
            final String Web_link = fields[12];


            // The listener captures this child's field 12 and sends it to ShowChartActivity under
            // the key "Web_link".
            ll_main_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowChartActivity.class);
                    intent.putExtra("Web_link", Web_link);
                    context.startActivity(intent);

                }
            });

            // matches is a whole-string regex test, so only an exact "0" blanks a player name,
            // while "10" or " 0" are shown as they are.
            final String my1 = p1.matches("0") ? "" : p1;
            final String my2 = p2.matches("0") ? "" : p2;
            final String my3 = p3.matches("0") ? "" : p3;
            final String my4 = p4.matches("0") ? "" : p4;

            if (team_1_slot.matches("0")) {

            }


            if (team_2_slot.matches("0")) {

            }

            txt_playerOne.setText(my1);
            txt_playerTwo.setText(my2);
            txt_playerThree.setText(my3);
            txt_playerFour.setText(my4);

            // Won values are shown as given, with no "0" blanking.
            txt_won1.setText(won1);
            txt_won2.setText(won2);

            // Rank badges get a left inset of 1% of screenWidth, for example 1080 / 100 = 10.
            txt_team_1_participent_1_rank.setPadding(screenWidth * 1 / 100, 0, 0, 0);
            txt_team_1_participent_2_rank.setPadding(screenWidth * 1 / 100, 0, 0, 0);
            txt_team_2_participent_1_rank.setPadding(screenWidth * 1 / 100, 0, 0, 0);
            txt_team_2_participent_2_rank.setPadding(screenWidth * 1 / 100, 0, 0, 0);


            // Each rank cell takes one of three styles. "0" is a blank cell, "B" is bold white
            // 13sp text on a blue circle, and anything else is white text on a green circle. Every
            // branch sets a square of 7.5% of screenWidth. For example, 1080 * 7.5 / 100 = 81.
            if (team_1_participent_1_rank.matches("0")) {
                txt_team_1_participent_1_rank.setText("");
                txt_team_1_participent_1_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_1_participent_1_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else if (team_1_participent_1_rank.matches("B")) {
                txt_team_1_participent_1_rank.setText(team_1_participent_1_rank);

                txt_team_1_participent_1_rank.setTextSize(13);
                txt_team_1_participent_1_rank.setTypeface(boldFont);

                txt_team_1_participent_1_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_1_participent_1_rank.setBackgroundResource(R.drawable.circle_blue);
                txt_team_1_participent_1_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_1_participent_1_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else {
                txt_team_1_participent_1_rank.setText(team_1_participent_1_rank);
                txt_team_1_participent_1_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_1_participent_1_rank.setBackgroundResource(R.drawable.circle_green);
                txt_team_1_participent_1_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_1_participent_1_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            }

            // The other three rank cells repeat the same three-way choice. Only the order of the
            // style calls differs, and that does not change the result.
            if (team_1_participent_2_rank.matches("0")) {
                txt_team_1_participent_2_rank.setText("");
                txt_team_1_participent_2_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_1_participent_2_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else if (team_1_participent_2_rank.matches("B")) {
                txt_team_1_participent_2_rank.setText(team_1_participent_2_rank);
                txt_team_1_participent_2_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_1_participent_2_rank.setTextSize(13);
                txt_team_1_participent_2_rank.setTypeface(boldFont);
                txt_team_1_participent_2_rank.setBackgroundResource(R.drawable.circle_blue);
                txt_team_1_participent_2_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_1_participent_2_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else {
                txt_team_1_participent_2_rank.setText(team_1_participent_2_rank);
                txt_team_1_participent_2_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_1_participent_2_rank.setBackgroundResource(R.drawable.circle_green);
                txt_team_1_participent_2_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_1_participent_2_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            }

            if (team_2_participent_1_rank.matches("0")) {
                txt_team_2_participent_1_rank.setText("");
                txt_team_2_participent_1_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_2_participent_1_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else if (team_2_participent_1_rank.matches("B")) {
                txt_team_2_participent_1_rank.setText(team_2_participent_1_rank);
                txt_team_2_participent_1_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_2_participent_1_rank.setBackgroundResource(R.drawable.circle_blue);
                txt_team_2_participent_1_rank.setTypeface(boldFont);
                txt_team_2_participent_1_rank.setTextSize(13);
                txt_team_2_participent_1_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_2_participent_1_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else {
                txt_team_2_participent_1_rank.setText(team_2_participent_1_rank);
                txt_team_2_participent_1_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_2_participent_1_rank.setBackgroundResource(R.drawable.circle_green);
                txt_team_2_participent_1_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_2_participent_1_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            }

            if (team_2_participent_2_rank.matches("0")) {
                txt_team_2_participent_2_rank.setText("");
                txt_team_2_participent_2_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_2_participent_2_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else if (team_2_participent_2_rank.matches("B")) {
                txt_team_2_participent_2_rank.setText(team_2_participent_2_rank);
                txt_team_2_participent_2_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_2_participent_2_rank.setBackgroundResource(R.drawable.circle_blue);
                txt_team_2_participent_2_rank.setTypeface(boldFont);
                txt_team_2_participent_2_rank.setTextSize(13);
                txt_team_2_participent_2_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_2_participent_2_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            } else {
                txt_team_2_participent_2_rank.setText(team_2_participent_2_rank);
                txt_team_2_participent_2_rank.setTextColor(Color.parseColor("#FFFFFF"));
                txt_team_2_participent_2_rank.setBackgroundResource(R.drawable.circle_green);
                txt_team_2_participent_2_rank.getLayoutParams().width = (int) ((screenWidth * 7.5) / 100);
                txt_team_2_participent_2_rank.getLayoutParams().height = (int) ((screenWidth * 7.5) / 100);
            }


            ImageView img_team1 = (ImageView) convertView.findViewById(R.id.img_team1);
            ImageView img_team2 = (ImageView) convertView.findViewById(R.id.img_team2);
            // Image URLs are read only after all text is bound, so a record of 13 or 14 fields
            // still shows its text before the index error skips the images.
            final String img_url1 = fields[13];
            final String img_url2 = fields[14];

            // Glide shows default_ while the image loads and also when the load fails, and caches
            // both the source and the resized image on disk.
            Glide.with(context)
                    .load(img_url1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(img_team1);

            Glide.with(context)
                    .load(img_url2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(img_team2);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map is empty or has no entry for this group name, so such a group
        // still shows a header that expands to nothing.
        int children_size = 0;
        String group = groupNames.get(groupPosition);
        int groups = childrenByGroup.size();
        if (groups > 0) {
            ArrayList<MatchDetail> listChildData = childrenByGroup.get(group);
            if (listChildData != null)
                children_size = childrenByGroup.get(group).size();
        }
        return children_size;

    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group name, which getGroupView casts back to String for the header.
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Group count comes from groupNames alone, so map keys with no matching name are never
        // shown.
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final String headerName = (String) getGroup(groupPosition);

        // Unlike child rows, header views are reused when one is passed in, so every property
        // below is set again on each call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expended_header, null);
        }

        TextView tv_header = (TextView) convertView.findViewById(R.id.tv_header);
        // Header text is inset by 5% of screenWidth, for example 1080 * 5 / 100 = 54.
        tv_header.setPadding(screenWidth * 5 / 100, 0, 0, 0);

        final TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        tv_count.setVisibility(View.GONE);

        final ImageView iv_exp = (ImageView) convertView.findViewById(R.id.iv_exp);
        // The arrow is 2.5% of screenHeight tall, and the header icon is 3%. For example, with 1920
        // these give 48 and 57.
        iv_exp.getLayoutParams().height = (int) ((screenHeight * 2.5) / 100);

        final ImageView img_header_icon = (ImageView) convertView.findViewById(R.id.img_header_icon);
        img_header_icon.getLayoutParams().height = (screenHeight * 3) / 100;
        // The header icon and arrow images are fixed resources, and only the arrow's rotation
        // varies by group state.
        img_header_icon.setImageResource(R.drawable.small_ball_green);
        tv_header.setText(headerName);
        tv_header.setTypeface(regularFont);
        iv_exp.setImageResource(R.drawable.side_arrow);

        // An expanded group turns the arrow 90 degrees. -360 is a full turn, so it looks the same
        // as no rotation and resets a reused header that was last shown expanded.
        if (isExpanded) {
            iv_exp.setRotation(90);
        } else {
            iv_exp.setRotation(-360);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child reports itself selectable, so the list can deliver clicks for each child
        // row.
        return true;
    }

}
