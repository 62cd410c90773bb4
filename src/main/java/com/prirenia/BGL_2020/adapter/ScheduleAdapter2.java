/*
 * Turns a list of EventRecord matches into schedule rows showing day, month abbreviation, start
 * time, match number, both team names and both team images. Each row opens detailsScreen with the
 * match's fields. getView reuses a recycled view, and bindView rewrites every field on it,
 * including replacing the click listener, so a reused row never keeps an earlier match's data. The
 * date must be in year-month-day form with a numeric month.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.prirenia.BGL_2020.activity.SchedulePlayerListActivity;
import com.prirenia.BGL_2020.model.EventRecord;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter2 extends BaseAdapter{

	Context context;
	Typeface regularFont;
	SessionPrefs prefs;

	private List<EventRecord> items = null;
	/** The screen a row opens, with the match's fields as extras. */
	public Class<?> detailsScreen = SchedulePlayerListActivity.class;

	public ScheduleAdapter2(Context ctx, List<EventRecord> workList) {
		this.context = ctx;
		items = workList;
		prefs = new SessionPrefs(ctx);
		// The stored screen size must be numeric text, or parseInt throws NumberFormatException
		// and the adapter is not built.
		int bheight = Integer.parseInt(prefs.getScreenHeight());
		int bwidth = Integer.parseInt(prefs.getScreenWidth());
		regularFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/regular.ttf");
		Typeface lightFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/light.ttf");
		Typeface boldFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/bold.ttf");
	}

	public int getCount() {
		return items.size();

	}

	public EventRecord getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_schedule_new, null);
			}
			bindView(position, convertView);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		return convertView;

	}

	public void bindView(final int position, View curView) throws ParseException {

		LinearLayout ll_rootChild = curView.findViewById(R.id.ll_rootChild);


		// date is stored as year-month-day
		String date = items.get(position).getDate();
		// "2020-03-07" splits into "2020", "03" and "07"; fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and the day is shown exactly as stored, leading zero
		// included.
		String[] date_values = date.split("-");
		String year = date_values[0];
		String month = date_values[1];
		String day = date_values[2];
		
		
		// Integer.parseInt("03") gives 3, so a month with or without a leading zero maps to the
		// same abbreviation; non-numeric text throws NumberFormatException, which the
		// ParseException handler in getView does not catch.
		String MonthName = CommonUtils.monthAbbreviation(Integer.parseInt(month));

		TextView txt_day = (TextView) curView.findViewById(R.id.txt_day);
		txt_day.setTypeface(regularFont);
		txt_day.setText(day);

		TextView txt_monthName = (TextView) curView.findViewById(R.id.txt_date);
		txt_monthName.setTypeface(regularFont);
		txt_monthName.setText(MonthName);

		TextView txt_startTime = (TextView) curView.findViewById(R.id.txt_time);
		txt_startTime.setTypeface(regularFont);
		// Parsing and then formatting with the same pattern normalises the value, e.g. "9:5" is
		// shown as "09:05"; text that does not parse is shown as it is.
		SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
		try {
			// parse(String) reads from the start of the text and ignores anything after the match,
			// so "14:30:00" is shown as "14:30".
			Date date2 = inFormat.parse(items.get(position).getStartTime());
			SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
			String startTime = outFormat.format(date2);
			txt_startTime.setText(startTime);
		} catch (ParseException e) {
			txt_startTime.setText(items.get(position).getStartTime());
		}

		TextView txt_team1 = (TextView) curView.findViewById(R.id.txt_team);
		txt_team1.setTypeface(regularFont);

		TextView txt_team2 = (TextView) curView.findViewById(R.id.txt_team2);
		txt_team2.setTypeface(regularFont);

		TextView txt_match = (TextView) curView.findViewById(R.id.txt_match);
		txt_match.setTypeface(regularFont);
		String matchId=items.get(position).getId();
		// The id is shown as given, e.g. an id of "12" displays "Match : 12".
		txt_match.setText("Match : "+matchId);

		final String team1=items.get(position).getTeam1();
		final String team2=items.get(position).getTeam2();
		txt_team1.setText(team1);
		txt_team2.setText(team2);

		final ImageView picImg1 = curView.findViewById(R.id.iv_team1_image);

		final ImageView picImg2 = curView.findViewById(R.id.iv_team2_image);

		// No placeholder is set; if a load fails the app launcher icon is shown instead, and both
		// team images are cached on disk by DiskCacheStrategy.ALL.
		Glide.with(context).load(items.get(position).getTeam1ImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).error(com.prirenia.BGL_2020.R.mipmap.ic_launcher).into(picImg1);

		Glide.with(context).load(items.get(position).getTeam2ImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).error(com.prirenia.BGL_2020.R.mipmap.ic_launcher).into(picImg2);

		// position is final and captured, and the record is read from items only when the row is
		// tapped, so the extras reflect whatever the list holds at that index at tap time.
		ll_rootChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// detailsScreen is read when the row is tapped, so reassigning the public field
				// also changes the target for rows already bound.
				Intent intent = new Intent(context, detailsScreen);
				Bundle b = new Bundle();
				b.putString("time", items.get(position).getStartTime());
				b.putString("date", items.get(position).getDate());
				b.putString("team", items.get(position).getTeam());
				b.putString("image", items.get(position).getImage());
				b.putString("score_board", items.get(position).getScoreBoard());
				b.putString("result", items.get(position).getResult());
				b.putString("team1", items.get(position).getTeam1());
				b.putString("team2", items.get(position).getTeam2());
				b.putString("team1_image_url", items.get(position).getTeam1ImageUrl());
				b.putString("team2_image_url", items.get(position).getTeam2ImageUrl());
				b.putString("ID", items.get(position).getId());
				b.putString("text1", items.get(position).getText1());
				b.putString("text2", items.get(position).getText2());
				b.putString("button_status", items.get(position).getButtonStatus());
				b.putString("group", items.get(position).getGroup());
				b.putString("result_data", items.get(position).getResultData());
				b.putString("team1_id", items.get(position).getTeam1Id());
				b.putString("team2_id", items.get(position).getTeam2Id());
				// Each value can be read back only under its exact key here, e.g. getString("ID");
				// a getter that returns null is stored as null.
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
	}

}
