/*
 * Feeds a list of players to a list view, each row showing name and email in the regular font plus
 * a phone icon that opens the dialer for that player. Row height comes from the screen height
 * stored in SessionPrefs, which the constructor reads once. Each getView call inflates a new row
 * and ignores the recycled view.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.model.Player;

import java.util.List;

public class CommitteeAdapter extends BaseAdapter {
    Context context;
    public int screenHeight;
    Typeface typeface;
    List<Player> committees;
    private static LayoutInflater inflater = null;
    SessionPrefs settings;

    public CommitteeAdapter(Context context, List<Player> players) {
        this.committees = players;
        this.context = context;
        // The inflater is held in a static field, so each new adapter replaces the inflater that
        // every instance uses.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(this.context.getAssets(),"fonts/regular.ttf");
        Typeface typeface1 = Typeface.createFromAsset(this.context.getAssets(),"fonts/light.ttf");

        settings = new SessionPrefs(this.context);
        // The stored screen height must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and the adapter is never built.
        screenHeight = Integer.parseInt(settings.getScreenHeight());
        int screenWidth = Integer.parseInt(settings.getScreenWidth());
    }


    @Override
    public int getCount() {
        return committees.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the Player at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View root, ViewGroup viewGroup) {
        View rootView = inflater.inflate(R.layout.list_committee, null);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_rootChild);
        // Row height is 12% of screen height after integer division, e.g. 1920 px gives 23040 /
        // 100 = 230 px.
        layout.getLayoutParams().height = (screenHeight *12)/100;

        TextView txt_name = (TextView) rootView.findViewById(R.id.txt_name);
        txt_name.setText(committees.get(position).getName());
        txt_name.setTypeface(typeface);

        TextView txt_email = (TextView) rootView.findViewById(R.id.txt_email);
        txt_email.setText(committees.get(position).getEmail());
        txt_email.setTypeface(typeface);

        ImageView phone = (ImageView) rootView.findViewById(R.id.txt_phone);
        // An empty phone string hides the icon, so the click listener below can only be reached on
        // rows that have a number.
        if (committees.get(position).getPhone().equalsIgnoreCase("")){
            phone.setVisibility(View.GONE);
        } else {
            phone.setVisibility(View.VISIBLE);
        }

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than
                // placing the call.
                Uri number = Uri.parse("tel:" + committees.get(position).getPhone());
                Intent call = new Intent(Intent.ACTION_VIEW, number);
                context.startActivity(call);
            }
        });

        return rootView;
    }
}
