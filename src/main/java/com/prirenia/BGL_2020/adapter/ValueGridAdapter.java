/*
 * Shows an array of strings as grid cells and highlights at most one of them, the index given to
 * setSelectedPosition. Cells are reused, so each bind sets both the background and the text color
 * in the selected and unselected cases; otherwise a recycled cell would keep an old highlight.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;

public class ValueGridAdapter extends BaseAdapter {

	private Context context;
	private String[] values;
	/**
	 * -1 matches no position, so nothing is highlighted until a selection is set.
	 */
	int selectedPosition = -1;

	public ValueGridAdapter(Context ctx, String[] values){
		this.context = ctx;
		this.values = values;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Makes the grid rebind its visible cells, so the highlight moves to the new index.
		notifyDataSetChanged();
	}

	public int getCount() {
		return values.length;
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;

		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				grid = inflater.inflate(R.layout.custom_grid_value, null);
			} else {
				grid = convertView;
			}

			TextView txt = (TextView) grid.findViewById(R.id.textView1);
			txt.setText(values[position]);
			// the selected cell is highlighted
			if(position==selectedPosition) {
				txt.setBackgroundResource(R.drawable.cardview_border_selected);
				int color = Color.parseColor("#ffffff");
				txt.setTextColor(color);
			}else {
				txt.setBackgroundResource(R.drawable.cardview_border);
				int color = context.getResources().getColor(R.color.colorHeaderGreen);
				txt.setTextColor(color);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return grid;
	}

}
