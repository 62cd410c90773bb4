/*
 * Fills a ListView with GroupResult rows using the same layout as the group results list: day and
 * month from a dash-separated date, a normalised time, match id, result, two team names and two
 * team images. The month name comes from CommonUtils.monthAbbreviation, and the first team field
 * shows getTeam(). Images load through Glide with animation turned off, so recycled rows switch
 * images without a fade. A tap bundles the entry's fields, stores "GROUP" as the result source and
 * opens ResultDetails.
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
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ResultsListAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's list; getCount and every bind read it live.
     */
    private List<GroupResult> results;
    Context context;
    Typeface typeface;
    SessionPrefs prefs;

    /**
     * The parsed screen size is not kept, but the parse still throws NumberFormatException unless
     * SessionPrefs holds numeric values.
     */
    public ResultsListAdapter(Context context, List<GroupResult> results){
        this.context = context;
        this.results = results;
        prefs = new SessionPrefs(context);
        int height = Integer.parseInt(prefs.getScreenHeight());
        int width = Integer.parseInt(prefs.getScreenWidth());
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");

        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");
        Typeface typeface3 = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public GroupResult getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A malformed date throws out of getView; a time that does not parse is shown as it is.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            // A view is inflated only when none is recycled; bindView then overwrites every field,
            // so no earlier row's content remains.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_result_new, null);
            }
            bindView(position, view);
        } catch (ParseException e){e.printStackTrace();
        }
        return view;
    }

    public void bindView (final int position, View view) throws ParseException {
        LinearLayout card = view.findViewById(R.id.ll_rootChild);
        String d = results.get(position).getDate();
        // Example: "2020-11-02" gives year "2020", month 11 and day "02"; the day string is shown
        // as it is, leading zero included.
        String dateParts[] = d.split("-");
        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];
        String month1 = CommonUtils.monthAbbreviation(Integer.parseInt(month));
        TextView txt_day = view.findViewById(R.id.txt_day);
        txt_day.setTypeface(typeface);
        txt_day.setText(day);
        TextView txt_date = view.findViewById(R.id.txt_date);
        txt_date.setTypeface(typeface);
        txt_date.setText(month1);
        TextView txt_time = view.findViewById(R.id.txt_time);
        txt_time.setTypeface(typeface);
        DateFormat time  = new SimpleDateFormat("HH:mm");
        // Created on every bind with the default locale and time zone; formatting in the same zone
        // keeps the parsed hour unchanged.
        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // Normalises the time, e.g. "9:5" becomes "09:05"; unparseable text is shown as it is.
        try {
            String actualTime = timeFormat.format(time.parse(results.get(position).getTime()));
            txt_time.setText(actualTime);
        } catch (ParseException e) {
            txt_time.setText(results.get(position).getTime());
        }
        // Produces text such as "Match : 12" from the entry's id.
        TextView txt_matchNo = view.findViewById(R.id.txt_match);
        txt_matchNo.setTypeface(typeface);
        txt_matchNo.setText("Match : "+results.get(position).getId());
        TextView txt_result = view.findViewById(R.id.txt_result);
        txt_result.setTypeface(typeface);
        txt_result.setText (results.get(position).getResult());
        TextView txt_team = view.findViewById(R.id.txt_team);
        txt_team.setTypeface(typeface);
        // The first team field shows getTeam() here, while the details bundle still carries both
        // getTeam() and getTeam1().
        txt_team.setText (results.get(position).getTeam());
        TextView txt_team2 = view.findViewById(R.id.txt_team2);
        txt_team2.setTypeface(typeface);
        txt_team2.setText (results.get(position).getTeam2());
        ImageView iv_team1 = view.findViewById(R.id.iv_team1_image);
        ImageView iv_team2 = view.findViewById(R.id.iv_team2_image);
        // dontAnimate drops Glide's fade, so a recycled row swaps images at once;
        // DiskCacheStrategy.ALL keeps both the source and the resized image, and a failed load
        // shows the launcher icon.
        Glide.with(context).load(results.get(position).getTeam1ImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .error(R.mipmap.ic_launcher)
                .into(iv_team1);
        Glide.with(context).load(results.get(position).getTeam2ImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .error(R.mipmap.ic_launcher)
                .into(iv_team2);
        // A new listener replaces the previous one on each bind; it reads the entry at click time,
        // so it reflects the list as it is then.
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ResultDetails.class);
                Bundle pass = new Bundle();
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
                // Written before the activity starts, so the details screen opens with "GROUP"
                // already stored as the result source.
                prefs.setResultSource("GROUP");
                myIntent.putExtras(pass);
                // No FLAG_ACTIVITY_NEW_TASK is set, so the adapter's context must be an Activity
                // for this start to work.
                context.startActivity(myIntent);
            }
        });
    }
}
