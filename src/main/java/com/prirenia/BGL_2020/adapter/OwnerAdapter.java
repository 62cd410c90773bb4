/*
 * Feeds a grid of menu items. Each cell is inflated once and then reused, and it is given the
 * drawable and name of the item at its position.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.GameItem;

import java.util.ArrayList;

/**
 * The owner's room menu: one grid cell per item, its icon over its name.
 */
public class OwnerAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<GameItem> items;

    public OwnerAdapter(Activity activity, ArrayList<GameItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused when one is passed in. Both the image and the name are set on
        // every call, so no earlier item shows through.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.grid_owner_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.iv_owner_item_image)).setImageResource(items.get(position).getImage());
        ((TextView) view.findViewById(R.id.tv_owner_item_name)).setText(items.get(position).getName());
        return view;
    }
}
