/*
 * Shows a member's matches as RecyclerView cards with date, the with and against names, and
 * status. If the adapter was built for a page other than "Member Details" with mode 0, tapping a
 * card opens a full-screen popup of three actions for that match's game and match ids: update the
 * result, update the net score, or view the score card. The two update actions put the ids into
 * SessionPrefs as well as the launch intent, each with its own net-score flag, before starting the
 * players-room screen.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.MatchSummary;
import com.prirenia.BGL_2020.activity.NewPlayersRoomActivity;
import com.prirenia.BGL_2020.activity.ShowChartActivity;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.List;

public class WinDetailsAdapter extends RecyclerView.Adapter<WinDetailsAdapter.WinDetailsViewHolder> {

    /**
     * Read by position in onBindViewHolder; the adapter keeps the caller's list object as given.
     */
    private List<MatchSummary> matches;
    Activity activity;

    /**
     * Together with pageName, decides in onBindViewHolder whether cards respond to taps; only 0
     * allows it.
     */
    int mode;
    String pageName;
    SessionPrefs prefs;

    public WinDetailsAdapter(Activity activity, List<MatchSummary> matches, String pageName, int mode) {
        this.matches = matches;
        this.activity = activity;

        this.pageName = pageName;
        this.mode = mode;

        LayoutInflater inflater = (LayoutInflater)
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Typeface regularFont = Typeface.createFromAsset(this.activity.getAssets(), "fonts/regular.ttf");
        Typeface light = Typeface.createFromAsset(this.activity.getAssets(), "fonts/light.ttf");

        prefs = new SessionPrefs(this.activity);
        String height = prefs.getScreenHeight();
        int screenHeight = Integer.parseInt(height);
        String width = prefs.getScreenWidth();
        // Both stored sizes must be plain decimal integer strings, or parseInt throws
        // NumberFormatException and construction fails.
        int screenWidth = Integer.parseInt(width);

    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public void onBindViewHolder(WinDetailsViewHolder holder, final int position) {
        final MatchSummary m = matches.get(position);

        holder.dateText.setText(m.getDate());

        holder.withNameText.setText(m.getWithName());
        holder.againstNameText.setText(m.getAgainstName());
        holder.statusText.setText(m.getStatus());


        // pageName and mode are fixed at construction, so either every card gets the popup
        // listener or none does; equalsIgnoreCase also excludes a page named "member details".
        if(!pageName.equalsIgnoreCase("Member Details") && mode == 0){


            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionsPopup(view, m.getGameId(), m.getMatchId());

                }
            });
        }

    }

    @Override
    public WinDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_member_win_details, parent, false);

        return new WinDetailsViewHolder(itemView);
    }

    /**
     * Opens the action popup for one match near the tapped view: the view's screen position is
     * read first and later used as the popup's x and, 60 px lower, its y.
     */
    public void showActionsPopup(View v, final String game_id, final String match_id) {

        int location[] = new int[2];
        v.getLocationOnScreen(location);
        final LayoutInflater inflaterd = LayoutInflater.from(activity);
        // Inflate the custom layout/view
        View customView = inflaterd.inflate(R.layout.custom_drop_down,null);
        // Initialize a new instance of popup window
        final PopupWindow mPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false
        );

        mPopupWindow.setTouchable(true);
        // Being focusable lets the back key dismiss the popup as well as the tv_close label.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        final TextView btn_update_result = (TextView) customView.findViewById(R.id.btn_update_result);
        final TextView btn_update_net_score = (TextView) customView.findViewById(R.id.btn_update_net_score);
        final TextView btn_view_score_card = (TextView) customView.findViewById(R.id.btn_view_score_card);

        TextView tv_close = (TextView) customView.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        btn_update_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, NewPlayersRoomActivity.class);
                intent.putExtra("game_id", game_id);
                intent.putExtra("match_id", match_id);
                // The ids are written to prefs as well as the intent, and net-score status is set
                // to DISABLED; the net-score action below differs only in that flag and in
                // resetting the hole.
                prefs.setGameId(game_id);
                prefs.setMatchId(match_id);
                prefs.setNetScoreStatus("DISABLED");
                intent.putExtra("page", "Adapter");
                activity.startActivity(intent);
            }
        });

        btn_update_net_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, NewPlayersRoomActivity.class);
                intent.putExtra("game_id", game_id);
                intent.putExtra("match_id", match_id);
                // Unlike the result action, this one also resets the current hole to 0 and sets
                // net-score status to ENABLED.
                prefs.setCurrentHole(0);
                prefs.setGameId(game_id);
                prefs.setMatchId(match_id);
                prefs.setNetScoreStatus("ENABLED");
                intent.putExtra("page", "Adapter");

                activity.startActivity(intent);
            }
        });

        btn_view_score_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, ShowChartActivity.class);
                // The score-card address carries match_id and then game_id as query parameters.
                i.putExtra("Web_link", "http://golf.example/league2020/scorecard/score_card.php?match_id="+match_id+"&game_id="+game_id);
                activity.startActivity(i);
            }
        });

        // The 60 offset is in pixels, so the gap below the tapped view changes with screen
        // density.
        mPopupWindow.showAtLocation(customView, Gravity.NO_GRAVITY, location[0], location[1] + 60);


    }

    /**
     * Holds the four text views and the tappable container of one card, so binding does not repeat
     * findViewById.
     */
    public class WinDetailsViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText, withNameText, againstNameText, statusText;
        public LinearLayout detailsLayout;

        public WinDetailsViewHolder(View convertView) {
            super(convertView);

            dateText = convertView.findViewById(R.id.tv_date);

            withNameText = convertView.findViewById(R.id.tv_with_name);
            againstNameText = convertView.findViewById(R.id.tv_against_name);
            statusText = convertView.findViewById(R.id.tv_status);

            detailsLayout = convertView.findViewById(R.id.ll_win_details);

        }
    }

}
