/*
 * Builds one leaderboard row per LeaderboardItem for a list view, showing the team's name, image
 * and result columns. The constructor reads the screen height from SessionPrefs and loads the
 * regular font. getView then sizes two header strips to 6% of that height. It shows the header
 * block only on the row at position 0, so the first row carries the column titles above its own
 * entry. Every call inflates a fresh layout rather than reusing the recycled view, so all fields
 * are set on each bind.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.model.LeaderboardItem;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter {

    ArrayList<LeaderboardItem> items;

    Context context;
    SessionPrefs prefs;
    public int screenHeight;
    /**
     * Static, so it is shared by every instance; each new adapter replaces it with an inflater
     * from its own context, and getView uses whichever was set last.
     */
    private static LayoutInflater inflater = null;
    Typeface regularFont;

    public LeaderboardAdapter(Context context,

                              ArrayList<LeaderboardItem> curItems) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = curItems;
        prefs = new SessionPrefs(context);
        // The stored screen size must be numeric text; otherwise Integer.parseInt throws
        // NumberFormatException and construction fails.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        int bwidth = Integer.parseInt(prefs.getScreenWidth());
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");

    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the LeaderboardItem; callers that want the item must
        // read it from items by index.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with no parent, and convertView is ignored, so each row gets its own new view
        // tree.
        View vi = inflater.inflate(R.layout.list_leaderboard, null);

        LinearLayout ll_tab_control = (LinearLayout) vi.findViewById(R.id.ll_tab_control);
        ViewGroup.LayoutParams params_tab_control = ll_tab_control.getLayoutParams();
        // Multiplying before dividing keeps the fraction in integer math: a height of 1920 gives
        // 11520 / 100 = 115 pixels, whereas computing 6 / 100 first would give 0.
        params_tab_control.height = screenHeight * 6 / 100;


        LinearLayout ll_main_view = (LinearLayout) vi.findViewById(R.id.ll_main_view);

        LinearLayout ll_tab_control_sub = (LinearLayout) vi.findViewById(R.id.ll_tab_control_sub7);
        ViewGroup.LayoutParams params_ll_tab_control_sub=ll_tab_control_sub.getLayoutParams();
        params_ll_tab_control_sub.height=screenHeight*6/100;

        // items.get throws IndexOutOfBoundsException if position is not below getCount.
        final LeaderboardItem leaderboard = items.get(position);

        // the header rows are only shown above the first entry
        if (position != 0) {
            ll_tab_control.setVisibility(View.GONE);
            ll_main_view.setVisibility(View.GONE);
        } else {
            ll_tab_control.setVisibility(View.VISIBLE);
            ll_main_view.setVisibility(View.VISIBLE);

        }


        TextView title = (TextView) vi.findViewById(R.id.tv_team_name);
        title.setText(leaderboard.getTeamName());
        title.setTypeface(regularFont);

        TextView tv_team_p = (TextView) vi.findViewById(R.id.team_p);
        tv_team_p.setText(leaderboard.getPlayed());
        tv_team_p.setTypeface(regularFont);

        TextView tv_team_l = (TextView) vi.findViewById(R.id.team_l);
        tv_team_l.setText(leaderboard.getLost());
        tv_team_l.setTypeface(regularFont);

        TextView tv_team_d = (TextView) vi.findViewById(R.id.team_draw);
        tv_team_d.setText(leaderboard.getDraw());
        tv_team_d.setTypeface(regularFont);

        TextView tv_team_pts = (TextView) vi.findViewById(R.id.team_pts);
        tv_team_pts.setText(leaderboard.getPoints());
        tv_team_pts.setTypeface(regularFont);

        TextView tv_team_tb2 = (TextView) vi.findViewById(R.id.tv_team_tb2);
        tv_team_tb2.setText(leaderboard.getTieBreak2());
        tv_team_tb2.setTypeface(regularFont);


        TextView tv_team_w = (TextView) vi.findViewById(R.id.team_w);
        tv_team_w.setText(leaderboard.getWon());
        tv_team_w.setTypeface(regularFont);


        TextView tv_team_tb1 = (TextView) vi.findViewById(R.id.tv_team_tb1);
        tv_team_tb1.setText(leaderboard.getTieBreak1());
        tv_team_tb1.setTypeface(regularFont);



        ImageView team_image = (ImageView) vi.findViewById(R.id.img_team);
        // The default drawable is shown while the image loads and if it fails;
        // DiskCacheStrategy.ALL keeps fetched images on disk for later binds.
        Glide.with(context).load(leaderboard.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_).error(R.drawable.default_).into(team_image);

        return vi;
    }
}
