/*
 * Renders match schedule rows for a list view from LiveGameItem objects, and opens
 * LiveScoreDetails with that match's fields when a row is tapped. getView inflates a new
 * list_schedule row each time and passes it to bindView. bindView sizes the row from the screen
 * dimensions, splits the date into day, month abbreviation and year, normalises the start time and
 * fills in team names and live score text. Fonts and screen sizes are loaded once in the
 * constructor and shared by every row.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.LiveScoreDetails;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.model.LiveGameItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<LiveGameItem> schedules = null;
    public int screenHeight;
    public int screenWidth;
    Typeface regularFont, boldFont;
    SessionPrefs settings;

    public ScheduleAdapter(Context context, List<LiveGameItem> schedules) {
        this.context = context;
        this.schedules = schedules;

        settings = new SessionPrefs(context);
        // Both stored screen sizes must be decimal integer strings, or Integer.parseInt throws
        // during construction.
        screenHeight = Integer.parseInt(settings.getScreenHeight());
        screenWidth = Integer.parseInt(settings.getScreenWidth());

        regularFont = Typeface.createFromAsset(context.getAssets(),"fonts/regular.ttf");
        Typeface.createFromAsset(context.getAssets(),"fonts/light.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(),"fonts/bold.ttf");
    }

    /**
     * Expects the item's date as year, month and day separated by hyphens. Fewer than three parts
     * throws ArrayIndexOutOfBoundsException, and a non-numeric month throws NumberFormatException.
     * getView does not catch either.
     */
    public void bindView(final int position, View v) throws ParseException {

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_rootChild);
        // Row height is 15% of screen height, e.g. 1920 px gives 28800 / 100 = 288 px.
        layout.getLayoutParams().height = (screenHeight *15)/100;

        String[] dateParts = schedules.get(position).getDate().split("-");
        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];

        // The month part is parsed as an int, so "03" becomes 3 and maps to "MAR". A value outside
        // 1 to 12 yields an empty label.
        String monthname= monthAbbreviation(Integer.parseInt(month));

        TextView txt_day = (TextView) v.findViewById(R.id.txt_day);
        txt_day.setTypeface(boldFont);
        txt_day.setText(day);
        // Top padding is 1.85% of screen height, truncated, e.g. 1920 px gives 35.52, so 35 px.
        txt_day.setPadding(0, (int) ((1.85 * screenHeight)/100), 0, 0);

        TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
        txt_date.setTypeface(regularFont);
        txt_date.setText(monthname + "\n" + year);
        // Left padding is 0.85% of screen width, truncated, e.g. 1080 px gives 9.18, so 9 px.
        txt_date.setPadding((int)((0.85 * screenWidth)/100),0,0,0);

        TextView txt_time = (TextView) v.findViewById(R.id.txt_time);
        txt_time.setTypeface(regularFont);

        //Date conversion
        String start_time = schedules.get(position).getTime();
        // Parsing and formatting with the same pattern normalises the time rather than converting
        // it. "9:5" becomes "09:05", and "14:30:00" becomes "14:30" because parse stops after the
        // matched prefix.
        SimpleDateFormat input = new SimpleDateFormat("HH:mm");
        SimpleDateFormat output = new SimpleDateFormat("HH:mm");
        try {
            Date time = input.parse(start_time);
            String times = output.format(time);
            txt_time.setText(times);
        } catch (ParseException e) {
            // Text that does not start with a parsable time, such as "TBA", is shown unchanged.
            txt_time.setText(start_time);
        }

        TextView txt_vs = (TextView) v.findViewById(R.id.txt_vs);
        txt_vs.setTypeface(regularFont);

        TextView txt_team = (TextView) v.findViewById(R.id.txt_team);
        txt_team.setTypeface(regularFont);

        TextView txt_team2 = (TextView) v.findViewById(R.id.txt_team2);
        txt_team2.setTypeface(regularFont);

        TextView live_score_txt = (TextView) v.findViewById(R.id.live_score_txt);
        live_score_txt.setTypeface(regularFont);

        String team1_name = schedules.get(position).getTeam1();
        String team2_name = schedules.get(position).getTeam2();
        txt_team.setText(team1_name);
        txt_team2.setText(team2_name);

        String scoreStatus= schedules.get(position).getLiveScore();
        live_score_txt.setText(scoreStatus);

        // The listener sits on the inner row layout and reads the list at click time using the
        // captured position.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LiveScoreDetails.class);

                Bundle extras = new Bundle();
                // Every value is fetched from the list when the row is tapped, so the detail
                // screen gets the item's current fields.
                extras.putString("time", schedules.get(position).getTime());
                extras.putString("date", schedules.get(position).getDate());
                extras.putString("team" , schedules.get(position).getTeam());
                extras.putString("image", schedules.get(position).getImage());
                extras.putString("team1_image", schedules.get(position).getTeam1Image());
                extras.putString("team2_image", schedules.get(position).getTeam2Image());
                extras.putString("winner_name", schedules.get(position).getWinnerName());
                extras.putString("score_board", schedules.get(position).getScoreBoard());
                extras.putString("result", schedules.get(position).getResult());
                extras.putString("team1", schedules.get(position).getTeam1());
                extras.putString("team2", schedules.get(position).getTeam2());
                extras.putString("text1", schedules.get(position).getText1());
                extras.putString("text2", schedules.get(position).getText2());
                extras.putString("ID", schedules.get(position).getId());

                intent.putExtras(extras);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Maps 1 to 12 onto three-letter uppercase month names. Any other number returns an empty
     * string.
     */
    public static String monthAbbreviation(int month) {
        switch (month) {
            case 1:
                return "JAN";
            case 2:
                return "FEB";
            case 3:
                return "MAR";
            case 4:
                return "APR";
            case 5:
                return "MAY";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AUG";
            case 9:
                return "SEP";
            case 10:
                return "OCT";
            case 11:
                return "NOV";
            case 12:
                return "DEC";
        }
        return "";
    }

    /**
     * Narrows the return type so callers get the LiveGameItem itself rather than a position.
     */
    public LiveGameItem getItem(int i) {
        return schedules.get(i);
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rootView;
        // The inflater is fetched again on every call, and convertView is ignored, so each row is
        // a new view.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row's root layout attributes resolve
        // against the list, while the list view does the attaching.
        rootView = inflater.inflate(R.layout.list_schedule, parent, false);

        try {
            // Only ParseException is caught here. Runtime exceptions from the date handling in
            // bindView propagate to the list view.
            bindView(position, rootView);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
