/*
 * Lists GameItem entries in a RecyclerView as one text row each, styled green with white text when
 * the item is selected and bordered with black text otherwise. Tapping a row checks the network
 * first: with a connection it opens ShowChartActivity carrying the item's web link, without one it
 * shows a short toast. The adapter holds a reference to the caller's list, so later changes to
 * that list appear only after the usual notify calls.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.ShowChartActivity;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.GameItem;
import com.prirenia.BGL_2020.common.NetworkUtil;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
    /**
     * Serves as the context for the network check, the intent and the toast, and as the component
     * that starts the chart screen.
     */
    Activity activity;
    private ArrayList<GameItem> items;

    public class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public GameViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_game);

        }
    }

    public GameAdapter(Activity activity, ArrayList<GameItem> items) {
        this.items = items;
       this.activity= activity;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_game, parent, false);

        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture it.
        final GameItem game = items.get(position);
        holder.title.setText(game.getTitle());

        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the look of the item it showed before.
        if (game.isSelected()) {
            holder.title.setBackgroundResource(R.drawable.btn_background_green);
            holder.title.setTextColor(Color.WHITE);
        } else {
            holder.title.setBackgroundResource(R.drawable.circle_black_border);
            holder.title.setTextColor(Color.BLACK);
        }
        // A new listener replaces the old one on each bind, so a click always uses the link of the
        // item now bound to this holder.
        holder.title.setOnClickListener(new View.OnClickListener() {
                 @Override
                     public void onClick(View v) {

                    if (NetworkUtil.isNetworkAvailable(activity)) {



                            Intent intent = new Intent(activity, ShowChartActivity.class);
                         // Any screen reading this extra must use the exact key "Web_link", case
                         // included.
                         intent.putExtra("Web_link",game.getWebLink());
                        activity.startActivity(intent);

                    } else {
                        Toast.makeText(activity, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                 }
             }
        );
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the list passed in must not be null.
        return items.size();
    }

}
