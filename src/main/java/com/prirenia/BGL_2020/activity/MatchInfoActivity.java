package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.SessionPrefs;

/*
    Shows the user's match status for today:
    - no match scheduled
    - match scheduled, with or without the opponent team's player details submitted
*/

public class MatchInfoActivity extends FragmentActivity
{
    /*
    hasMatchToday and participantStatus come from the intent extras;
    participantStatus is "yes" when both teams' players are set.
    Image and texts are chosen from these values.
     */

    public int screenHeight = 500, screenWidth = 200;
    SessionPrefs session;
    Activity currentActivity;
    TextView greetingText, messageText, actionButton;
    ImageView statusImage;

    /**
     * These defaults apply when an extra is absent: no match and status "NO", which leads to the
     * no-schedule image and a button that only finishes.
     */
    boolean hasMatchToday = false;
    String participantStatus = "NO";

    @Override
    public void onBackPressed()
    {
        // Both the back key and the header back arrow only close this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_info);

        try
        {
            currentActivity = this;

            session = new SessionPrefs(getApplicationContext());
            // Screen sizes are kept in the session as strings. A non-numeric value throws here,
            // and the outer catch then skips every later step, so the header, button and texts
            // keep their layout defaults.
            screenHeight = Integer.parseInt(session.getScreenHeight());
            screenWidth = Integer.parseInt(session.getScreenWidth());

            LinearLayout ll_header = (LinearLayout) findViewById(R.id.rootHeader);
            ViewGroup.LayoutParams params_header = ll_header.getLayoutParams();
            // The header is 10% of the screen height, e.g. 500 gives 50. The params object is
            // changed in place before the first layout pass, so the new height is picked up then.
            params_header.height = (screenHeight * 10) / 100;

            TextView headerTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
            headerTitle.setText(getResources().getString(R.string.app_name));

            ImageView backButton = (ImageView) findViewById(R.id.img_HeaderBack);
            // The left padding is 3% of the screen width, e.g. 200 gives 6.
            backButton.setPadding((screenWidth * 3) / 100, 0, 0, 0);
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });

            if(getIntent().hasExtra("today_match_status"))
            {
                hasMatchToday = getIntent().getBooleanExtra("today_match_status",false);
            }

            if(getIntent().hasExtra("both_team_participant_set"))
            {
                participantStatus = getIntent().getStringExtra("both_team_participant_set");
            }

            statusImage = findViewById(R.id.iv_match_status);
            greetingText = findViewById(R.id.tv_match_status_1);
            messageText = findViewById(R.id.tv_match_status_2);

            actionButton = findViewById(R.id.tv_match_info);

            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The fields are read when the button is tapped, not when the listener is set.
                    // Only a match today together with status "yes" opens NewPlayersRoomActivity,
                    // and this screen stays on the back stack. Every other combination just closes
                    // the screen.
                    if(hasMatchToday)
                    {
                        // both teams have set their participations
                        if(participantStatus.equalsIgnoreCase("yes"))
                        {
                            Intent matchesIntent = new Intent(currentActivity, NewPlayersRoomActivity.class);
                            matchesIntent.putExtra("page","Activity");
                            startActivity(matchesIntent);
                        }
                        // opponent team has not yet finalized their participations
                        else
                        {
                            finish();
                        }
                    }
                    // no match scheduled for today
                    else
                    {
                        finish();
                    }

                }
            });

            // The greeting is built from the session user name. The later branches only choose the
            // image, button label and message.
            greetingText.setText("Hi " + session.getUsername() + ",");

            // has match scheduled for today
            if(hasMatchToday)
            {
                // both teams have set their participations
                if(participantStatus.equalsIgnoreCase("yes"))
                {
                    // set presentable image
                    statusImage.setImageResource(R.drawable.allthebest);

                    // set presentable text
                    actionButton.setText("Continue to Scorecard");

                    // set message
                    messageText.setText("All the Best for your Match!");
                }
                // opponent team has not yet finalized their participations
                else
                {
                    // set presentable image
                    statusImage.setImageResource(R.drawable.allthebest);

                    // set presentable text
                    actionButton.setText("Return to Home Page");

                    // set message
                    messageText.setText("All the Best for your Match! You cannot proceed to the scorecard as the Opponent team's player details are not submitted yet");
                }
            }
            // does not have a match scheduled for today
            else
            {
                // set presentable image
                statusImage.setImageResource(R.drawable.noschedule);

                // set presentable text
                actionButton.setText("Return to Home Page");

                // set message
                messageText.setText("You do not have any match scheduled for today");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
