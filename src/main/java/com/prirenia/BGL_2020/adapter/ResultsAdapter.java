/*
 * Binds GroupResult entries to rows of a plain ListView, each showing the day and a month
 * abbreviation cut from a dash-separated date, a normalised time, the match id, the result text,
 * both team names and both team images. Tapping a row copies the entry's fields into a Bundle,
 * writes "GROUP" as the result source in SessionPrefs and opens ResultDetails. Rows are recycled
 * through convertView, and every field is rebound on each call so no stale text stays.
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
import com.prirenia.BGL_2020.activity.ResultDetails;
import com.prirenia.BGL_2020.model.GroupResult;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ResultsAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor; the list is held by reference, not copied.
     */
    private List<GroupResult> results = null;
    Context context;
    Typeface typeface;

    SessionPrefs prefs;
    /**
     * Parsing the stored screen size throws NumberFormatException when SessionPrefs holds no
     * number, so those values must be saved before this adapter is created.
     */
    public ResultsAdapter(Context context, List<GroupResult> results) {
        this.context = context;
        this.results = results;
        prefs = new SessionPrefs(context);
        int height = Integer.parseInt(prefs.getScreenHeight());
        int width = Integer.parseInt(prefs.getScreenWidth());
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");

        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");
        Typeface typeface3 = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
    }

    /**
     * Maps 1 to 12 onto three-letter upper-case names; any other number, such as 0 or 13, returns
     * an empty string and leaves the month blank.
     */
    public static String monthAbbreviation(int monthNumber) {
        String monthAbbreviation = "";
        switch (monthNumber) {
            case 1:
                monthAbbreviation = "JAN";
                break;
            case 2:
                monthAbbreviation = "FEB";
                break;
            case 3:
                monthAbbreviation = "MAR";
                break;
            case 4:
                monthAbbreviation = "APR";
                break;
            case 5:
                monthAbbreviation = "MAY";
                break;
            case 6:
                monthAbbreviation = "JUN";
                break;
            case 7:
                monthAbbreviation = "JUL";
                break;
            case 8:
                monthAbbreviation = "AUG";
                break;
            case 9:
                monthAbbreviation = "SEP";
                break;
            case 10:
                monthAbbreviation = "OCT";
                break;
            case 11:
                monthAbbreviation = "NOV";
                break;
            case 12:
                monthAbbreviation = "DEC";
                break;
        }
        return monthAbbreviation;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public GroupResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup _parent) {

        try {
            // A view is inflated only when none is recycled; bindView sets every field either way.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_result_new, null);
            }
            bindView(position, convertView);
        } catch (ParseException e){e.printStackTrace();
        }

        return convertView;
    }


    public void bindView (final int position, View convertView) throws ParseException {
        LinearLayout card = (LinearLayout) convertView.findViewById(R.id.ll_rootChild);

        // Example: "2020-03-15" splits into "2020", "03" and "15"; parseInt("03") is 3, so the row
        // shows "15" over "MAR".
        String d = results.get(position).getDate();
        String dateParts[] = d.split("-");

        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];

        String month1 = monthAbbreviation(Integer.parseInt(month));

        TextView txt_day = (TextView) convertView.findViewById(R.id.txt_day);
        txt_day.setTypeface(typeface);
        txt_day.setText(day);

        TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
        txt_date.setTypeface(typeface);
        txt_date.setText(month1);

        TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        txt_time.setTypeface(typeface);

        // Both formatters use the default locale and time zone, and because the same zone parses
        // and formats, the shown hour is not shifted.
        DateFormat time  = new SimpleDateFormat("HH:mm");


        DateFormat timeFormat = new SimpleDateFormat("HH:mm");

        // Parses and re-formats with the same pattern, so "9:5" comes out as "09:05"; text after
        // the minutes is ignored by parse, and a string with no leading HH:mm is shown as it is.
        try {
            String actualTime = timeFormat.format(time.parse(results.get(position).getTime()));
            txt_time.setText(actualTime);
        } catch (ParseException e) {
            txt_time.setText(results.get(position).getTime());
        }

        TextView txt_matchNo = (TextView) convertView.findViewById(R.id.txt_match);
        txt_matchNo.setTypeface(typeface);
        // Shows the id after a fixed "Match : " label, e.g. id "7" reads "Match : 7".
        txt_matchNo.setText("Match : "+results.get(position).getId());

        TextView txt_result = (TextView) convertView.findViewById(R.id.txt_result);
        txt_result.setTypeface(typeface);
        txt_result.setText (results.get(position).getResult());

        TextView txt_team = (TextView) convertView.findViewById(R.id.txt_team);
        txt_team.setTypeface(typeface);
        // This row shows team1 in the first team field, alongside team2 in the second.
        txt_team.setText (results.get(position).getTeam1());

        TextView txt_team2 = (TextView) convertView.findViewById(R.id.txt_team2);
        txt_team2.setTypeface(typeface);
        txt_team2.setText (results.get(position).getTeam2());

        ImageView iv_team1 = (ImageView) convertView.findViewById(R.id.iv_team1_image);
        ImageView iv_team2 = (ImageView) convertView.findViewById(R.id.iv_team2_image);

        // No placeholder is set, so a recycled row keeps its old image until the load finishes; a
        // failed load shows the launcher icon.
        Glide.with(context).load(results.get(position).getTeam1ImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher)
                .into(iv_team1);

        Glide.with(context).load(results.get(position).getTeam2ImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher)
                .into(iv_team2);



        // The listener reads results.get(position) when clicked, so it sees the list as it is at
        // that moment, not as it was at bind time.
        card.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {

                                            Intent myIntent = new Intent(context, ResultDetails.class);
                                            Bundle pass = new Bundle();

                                            // Each key below is what the details screen receives,
                                            // so a renamed key here must be renamed wherever the
                                            // extras are read.
                                            pass.putString("time", results.get(position).getTime());
                                            pass.putString("date", results.get(position).getDate());
                                            pass.putString("team", results.get(position).getTeam());
                                            pass.putString("image", results.get(position).getImage());

                                            pass.putString("winner_name", results.get(position).getWinnerName());
                                            pass.putString("score_board", results.get(position).getScoreBoard());
                                            pass.putString("result", results.get(position).getResult());

                                            pass.putString("team1", results.get(position).getTeam1());
                                            pass.putString("team2", results.get(position).getTeam2());

                                            pass.putString("text1", results.get(position).getText1());
                                            pass.putString("text2", results.get(position).getText2());
                                            pass.putString("ID", results.get(position).getId());
                                            pass.putString("group", results.get(position).getGroup());


                                            pass.putString("team1_image_url", results.get(position).getTeam1ImageUrl() );
                                            pass.putString("team2_image_url", results.get(position).getTeam2ImageUrl() );

                // The source flag is written before the activity starts, so it is already set when
                // the details screen opens.
                prefs.setResultSource("GROUP");

                                            myIntent.putExtras(pass);
                                            // No FLAG_ACTIVITY_NEW_TASK is added, so the context
                                            // given to the adapter must be an Activity for this
                                            // start to succeed.
                                            context.startActivity(myIntent);

                                        }
                                    }

        );
    }


}
