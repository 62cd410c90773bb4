/*
 * Shows one match's details from intent extras: date and time, an auto-scrolling image slider,
 * both team names, optional texts and links to team members and to the result. initViews reads
 * every extra into fields first, because the click listeners created later read those fields when
 * tapped. The date is expected as year-month-day separated by "-", and the images as one string
 * separated by ";". The team links open TeamDetails. The result link, shown only when the button
 * status is "ENABLE", forwards the match fields and a few extras it reads directly from the intent
 * to ResultDetailsFromSchedule.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.SliderPagerAdapter;
import com.prirenia.BGL_2020.common.AutoScrollViewPager;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.ImageSliderFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleDetails extends FragmentActivity {

    Typeface regularFont, boldFont;
    SessionPrefs prefs;
    public int screenHeight;
    public int screenWidth;
    /**
     * Copies of the launch extras, read in initViews and reused by the click listeners.
     */
    String time, date, image, result, team1, text1, text2, team2, buttonStatus, winnerName, scoreBoard, group, resultData;
    AutoScrollViewPager sliderPager;
    CirclePageIndicator sliderIndicator;
    SliderPagerAdapter sliderAdapter;
    private List<Fragment> sliderFragments = new ArrayList<>();
    String team1Id, team2Id;
    /**
     * Sent to TeamDetails by both team links; nothing here reassigns it, so it keeps its initial
     * value.
     */
    String teamPopupImageLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schedule_details);
        initViews();
    }

    public void initViews() {
		ThemeHelper themeHelper = new ThemeHelper();
		themeHelper.applyTheme(this, "#135841");
        prefs = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());
        time = getIntent().getStringExtra("time");
        date = getIntent().getStringExtra("date");
        image = getIntent().getStringExtra("image");
        result = getIntent().getStringExtra("result");
        team1 = getIntent().getStringExtra("team1");
        team2 = getIntent().getStringExtra("team2");
        text1 = getIntent().getStringExtra("text1");
        text2 = getIntent().getStringExtra("text2");
        buttonStatus = getIntent().getStringExtra("button_status");
        winnerName = getIntent().getStringExtra("winner_name");
        scoreBoard = getIntent().getStringExtra("score_board");
        group = getIntent().getStringExtra("group");
        resultData = getIntent().getStringExtra("result_data");
        team1Id = getIntent().getStringExtra("team1_id");
        team2Id = getIntent().getStringExtra("team2_id");

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout headerLayout = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        // Header height is 10% of the screen height, e.g. 1920 gives 192.
        headerParams.height = (screenHeight * 10) / 100;

        TextView headerTitle = findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText(getResources().getText(R.string.details));
        headerTitle.setTypeface(regularFont);

        final ImageView headerBack = findViewById(R.id.img_HeaderBack);
        headerBack.setPadding(screenWidth * 3 / 100, 0, 0, 0);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // finish is called again after onBackPressed, so the activity closes even if the
                // back handling does not end it.
                finish();
            }
        });

        TextView date_time_tv = findViewById(R.id.txt_date_time);

        // Needs at least three "-" separated parts or the index reads throw; "2020-03-15" gives
        // year "2020", month "03" (parsed to 3) and day "15".
        String[] dateParts = date.split("-");
        String stryear = dateParts[0];
        String strm = dateParts[1];
        String strday = dateParts[2];
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        int month = Integer.parseInt(strm);
        String monthAbbr = CommonUtils.monthAbbreviation(month);
        try {
            // This local date shadows the String field only inside the try, so the bundle later
            // still gets the original date string.
            Date date = inputFormat.parse(time);
            // Parsing and formatting with the same pattern normalizes the time: "9:05" becomes
            // "09:05", and "14:30:00" becomes "14:30" because parse ignores trailing text. For the
            // example date the text reads "15", the abbreviation for month 3, "2020 - 09:05".
            String outputText = outputFormat.format(date);
            date_time_tv.setText(strday + " " + monthAbbr + " " + stryear + " - " + outputText);
        } catch (ParseException e) {
            // On a bad time the date label stays unset, but its typeface and padding below are
            // still applied.
            e.printStackTrace();
        }
        date_time_tv.setTypeface(boldFont);
        // Left and top padding are 2% of the width, e.g. 1080 gives 21.
        date_time_tv.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, 0, 0);

        ViewGroup.LayoutParams resultParams = ((ImageView) findViewById(R.id.img_Result)).getLayoutParams();
        // The result image takes 35% of the height, e.g. 1920 gives 672.
        resultParams.height = (screenHeight * 35) / 100;

        ViewGroup.LayoutParams slideOneParams = ((RelativeLayout) findViewById(R.id.rl_sliderOne)).getLayoutParams();
        // The slider container and the pager inside it both get 30% of the height, e.g. 576 for
        // 1920.
        slideOneParams.height = (screenHeight * 30) / 100;
        sliderPager = findViewById(R.id.sliderOne_Viewpager);

        ViewGroup.LayoutParams sliderParams = sliderPager.getLayoutParams();
        sliderParams.height = (screenHeight * 30) / 100;

        sliderIndicator = findViewById(R.id.slideOne_indicator);

        // Each ";" separated entry becomes one slide: "a.jpg;b.jpg" gives two slides, and a string
        // without ";" gives one slide holding the whole string.
        String[] str_images = image.split(";");
        for (int i = 0; i < str_images.length; i++) {
            sliderFragments.add(ImageSliderFragment.newInstance(str_images[i]));
        }

        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);
        sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager(), sliderFragments);
        sliderPager.setAdapter(sliderAdapter);
        // The indicator is bound after the adapter is set, so it reads the final page count; the
        // pager then starts on page 0 and scrolls with an interval value of 3000.
        sliderIndicator.setViewPager(sliderPager);
        sliderIndicator.setCurrentItem(0);
        sliderPager.setInterval(3000);
        sliderPager.startAutoScroll();

        TextView txt_team1 = findViewById(R.id.txt_team1);
        txt_team1.setText(team1);
        txt_team1.setTypeface(boldFont);

        TextView txt_team2 = findViewById(R.id.txt_team2);
        txt_team2.setText(team2);
        txt_team2.setTypeface(boldFont);

        TextView txt_show_member_team1 = findViewById(R.id.txt_show_member_team1);
        TextView txt_show_member_team2 = findViewById(R.id.txt_show_member_team2);

        TextView txt_text1 = findViewById(R.id.txt_text1);
        txt_text1.setTypeface(regularFont);
        txt_text1.setPadding(screenWidth * 2 / 100, 0, 0, screenWidth * 1 / 100);

        TextView txt_show_result = findViewById(R.id.txt_show_result);
        txt_show_result.setTypeface(regularFont);

        TextView txt_text2 = findViewById(R.id.txt_text2);
        txt_text2.setTypeface(regularFont);
        txt_text2.setPadding(screenWidth * 2 / 100, 0, 0, screenWidth * 1 / 100);

        // text1, text2 and buttonStatus must be non-null extras, since equalsIgnoreCase is called
        // on them; an empty text hides its view.
        if (text1.equalsIgnoreCase("")) {
            txt_text1.setVisibility(View.GONE);
        } else {
            txt_text1.setVisibility(View.VISIBLE);
        }
        if (text2.equalsIgnoreCase("")) {
            txt_text2.setVisibility(View.GONE);
        } else {
            txt_text2.setVisibility(View.VISIBLE);
        }
        // The result link is shown only for "ENABLE" in any letter case; any other value hides it.
        if (buttonStatus.equalsIgnoreCase("ENABLE")) {
            txt_show_result.setVisibility(View.VISIBLE);
        } else {
            txt_show_result.setVisibility(View.GONE);
        }

        txt_text1.setText(text1);
        txt_text2.setText(text2);

        txt_show_member_team1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each team link opens TeamDetails with that team's name and id, read from the
                // fields when tapped.
                Intent intent = new Intent(ScheduleDetails.this, TeamDetails.class);
                intent.putExtra("team_name", team1);
                intent.putExtra("team_id", team1Id);
                intent.putExtra("team_popup_image_link", teamPopupImageLink);
                startActivity(intent);
            }
        });

        txt_show_member_team2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleDetails.this, TeamDetails.class);
                intent.putExtra("team_name", team2);
                intent.putExtra("team_id", team2Id);
                intent.putExtra("team_popup_image_link", teamPopupImageLink);
                startActivity(intent);
            }
        });


        txt_show_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleDetails.this, ResultDetailsFromSchedule.class);
                Bundle bundle = new Bundle();
                bundle.putString("time", time);
                bundle.putString("date", date);
                // team is always passed as an empty string.
                bundle.putString("team", "");
                bundle.putString("image", image);
                bundle.putString("winner_name", winnerName);
                bundle.putString("score_board", scoreBoard);
                bundle.putString("result", result);
                bundle.putString("team1", team1);
                bundle.putString("team2", team2);
                bundle.putString("text1", text1);
                bundle.putString("text2", text2);
                // ID and the two team image URLs are not kept in fields; they are read from the
                // launching intent when the link is tapped.
                bundle.putString("ID", getIntent().getStringExtra("ID"));
                bundle.putString("group", group);
                bundle.putString("result_data", resultData);
                bundle.putString("team1_image_url", getIntent().getStringExtra("team1_image_url"));
                bundle.putString("team2_image_url", getIntent().getStringExtra("team2_image_url"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


}
