/*
 * Shows one member's profile, handicap and two years of played-match history. When opened from the
 * captain room, it also lets the user change the member's rank and tee-off colour and view the
 * member's mobile and OTP. onCreate first sets up the views through initViews, then reads the
 * member from the intent extras and may run a one-time tutorial. It then posts a Volley request
 * whose reply fills the name, handicap, tee-off background, profile image and a two-tab pager of
 * MemberWinsFragment pages. The rank, tee-off and credentials handlers each post their own request
 * and overwrite the shared fields memberRank, teeOffColour, mobile and otp only when the server
 * answers with a status of YES.
 */
package com.prirenia.BGL_2020.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.PlayedPagerAdapter;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;
import com.prirenia.BGL_2020.fragment.MemberWinsFragment;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so getSupportFragmentManager is available for the pager adapter built
 * in the details reply.
 */
public class MemberDetailsActivity extends FragmentActivity
{
    /**
     * Posted by loadCredentials with the_player_id; its reply carries the mobile and otp fields.
     */
    private static final String CREDENTIALS_URL = "https://api.example/BGL2020/ws_show_user_credentials.php";

    /**
     * Posted in onCreate with member_name and team_name; its reply supplies the name, handicap,
     * colour, rank, image address and both played-data arrays.
     */
    private static final String MEMBER_DETAILS_URL = "http://api.example/BGL2020/sql_show_member_details.php";

    Activity currentActivity;

    /**
     * memberRank and teeOffColour hold these defaults until the details reply overwrites them; the
     * rank and tee-off dialogs read them to decide which option to bold.
     */
    String memberName, teamName, memberRank = "M", teeOffColour = "White";

    /**
     * Kept as fields rather than locals because the dialog item listeners index back into the same
     * array with the tapped position.
     */
    CharSequence[] items, colorOptions;

    PlayedPagerAdapter pagerAdapter;

    /**
     * totalPlayedText shows the handicap value and carries the tee-off colour background.
     */
    TextView nameText, teamNameText, assignCaptainText, totalPlayedText, changeTeeOffText, showCredentialsText;

    public int screenHeight, screenWidth;

    Typeface typeface;

    CircleImageView profileImage;

    /**
     * Created lazily by showProgress and reused by every request in this activity.
     */
    private ProgressDialog progressDialog;

    // loading progress message
    private String loadingMessage = "Loading...";

    /**
     * Sent as member_id or the_player_id by the update and credentials requests.
     */
    private String memberId = "";

    TabLayout tabLayout;

    /**
     * tabTitles and playedData are parallel lists: entry i of each belongs to tab i, with Current
     * Year at 0 and Previous Year at 1.
     */
    ArrayList<String> tabTitles = new ArrayList<String>();

    ArrayList<JSONArray> playedData = new ArrayList<JSONArray>();

    ConnectivityManager connectivityManager;

    /**
     * Set only when the redirect extra is exactly captain_room; it gates the refresh icon, the
     * first credentials load and the three-option panel.
     */
    boolean captainRoomRedirect = false;

    SessionPrefs session;

    /**
     * Both stay empty until loadCredentials gets a YES reply; the show-credentials handler treats
     * an empty mobile as not yet loaded.
     */
    String mobile = "", otp = "";

    /**
     * Closes the activity; the header back icon routes here too.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);

        // Assigned before initViews because that method passes currentActivity to the theme helper
        // and the asset loader.
        currentActivity = this;
        // init views
        try
        {
            // Must run first, since it creates session, tabLayout and totalPlayedText, which the
            // tutorial and the reply handler use. If parsing the stored screen size throws, the
            // outer catch skips the rest of onCreate.
            initViews();

            Bundle b = getIntent().getExtras();
            if (b != null)
            {
                memberName = b.getString("member_name");
                teamName = b.getString("team_name");
                // Bundle.getString returns null for a missing key, so memberId keeps its empty
                // default only when there are no extras at all.
                memberId = b.getString("member_id");
                if(getIntent().hasExtra("redirect"))
                {
                    // String.matches tests a regular expression against the whole value, so only
                    // the exact text captain_room sets the flag.
                    if(getIntent().getStringExtra("redirect").matches("captain_room"))
                    {
                        captainRoomRedirect = true;
                    }
                }
            }

            // checking if tutorial is true or not
            if(session.getMemberTutorialStatus().equalsIgnoreCase("true"))
            {
                // for tutorials
                ShowcaseConfig focusConfig = new ShowcaseConfig();
                // Each showcase step waits 500 ms before it appears.
                focusConfig.setDelay(500L);

                MaterialShowcaseSequence sequence =  new MaterialShowcaseSequence(this);
                sequence.setConfig(focusConfig);


                // The first step spotlights the handicap view; the second step, built below,
                // spotlights the tab strip with a rectangular highlight.
                sequence.addSequenceItem(totalPlayedText, "Tee off colours", "GOT IT");

                MaterialShowcaseView.Builder builder2 = new MaterialShowcaseView.Builder(this);
                builder2.setTarget(tabLayout);
                builder2.setDismissText("GOT IT");

                builder2.withRectangleShape();
                builder2.setContentText("Details of matches played");

                sequence.addSequenceItem(builder2.build());


                // The status is written back as false right after the sequence starts, so later
                // visits skip it unless something sets it to true again.
                sequence.start();


                // restoring as false again
                session.setMemberTutorialStatus("false");
            }

            teamNameText.setText(teamName);

            // call ws
            if (isOnline())
            {
                // show progress
                showProgress(loadingMessage);
                // Form fields come from getParams below; Volley delivers the reply and error
                // callbacks on the main thread, so they can update views directly.
                StringRequest sr = new StringRequest(Request.Method.POST, MEMBER_DETAILS_URL, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            //process data
                            JSONObject jsonResponse = new JSONObject(response);
                            // getString throws if any of these keys is missing, which jumps to the
                            // catch: the progress is hidden, but no text, tab or image is filled.
                            final String processStatus = jsonResponse.getString("process_status");
                            final String processMessage = jsonResponse.getString("process_message");
                            final String name = jsonResponse.getString("the_participant_name");
                            final String handicap = jsonResponse.getString("the_handicap");
                            // Stored in fields so the tee-off and rank dialogs start from the
                            // server's current values.
                            teeOffColour = jsonResponse.getString("colour");
                            memberRank = jsonResponse.getString("member_rank");
                            final String colourCode = jsonResponse.getString("colour_code");
                            final String imageUrl = jsonResponse.getString("participant_image");

                            JSONArray playedArray = jsonResponse.getJSONArray("played_data");
                            JSONArray previousYearPlayedArray = jsonResponse.getJSONArray("previous_year_played_data");

                            // Appended rather than replaced; this runs once per onCreate, giving
                            // exactly two titles and two arrays.
                            tabTitles.add("Current Year");
                            tabTitles.add("Previous Year");

                            playedData.add(playedArray);
                            playedData.add(previousYearPlayedArray);

                            // implement adapter
                            List<Fragment> fragments = buildFragments(playedData);
                            // Fragments and titles are passed in the same order, so fragment i
                            // appears under title i.
                            pagerAdapter  = new PlayedPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
                            ViewPager vpPager = (ViewPager) findViewById(R.id.viewpager);
                            vpPager.setAdapter(pagerAdapter);

                            // Looked up again although initViews already set it;
                            // setupWithViewPager creates one tab per adapter page and keeps the
                            // selection in step with swipes.
                            tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
                            tabLayout.setupWithViewPager(vpPager);

                            // apply background
                            applyColourBackground(teeOffColour);

                            // apply image
                            Glide.with(currentActivity).load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate().into(profileImage);

                            // The handicap goes into the same view that applyColourBackground
                            // tints.
                            totalPlayedText.setText(handicap);
                            nameText.setText(name);

                            hideProgress();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any Volley failure, including an error status from the server, shows the
                        // generic connection message.
                        Toast.makeText(currentActivity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                })
                {

                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        // The member is looked up by name and team here, not by id.
                        params.put("member_name", memberName);
                        params.put("team_name", teamName);

                        return params;
                    }

                };
                // A new request queue is built for each call.
                Volley.newRequestQueue(currentActivity).add(sr);
            } else
            {
                Toast.makeText(currentActivity, "No internet", Toast.LENGTH_LONG).show();
            }


            // refresh button handling
            // by default its not visible
            ImageView refresh = (ImageView)findViewById(R.id.img_Refresh);
            // Hidden and unclickable by default; only the captain-room branch below enables it.
            refresh.setVisibility(View.INVISIBLE);
            refresh.setClickable(false);

            // refresh will not be visible if
            // not from captain room
            if(captainRoomRedirect)
            {
               // refresh credentials
                refresh.setVisibility(View.VISIBLE);
                refresh.setClickable(true);
                refresh.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Lets the user fetch the credentials again after the first load below.
                        loadCredentials();
                    }
                });
                // Runs right after the details request was queued, so both requests can be in
                // flight together. They share the single progress dialog, and whichever reply
                // arrives first hides it.
                loadCredentials();

                // show the 3 captain room options only when opened from captain room
                LinearLayout captainRoomCredentials = (LinearLayout)findViewById(R.id.ll_3_option);
                // Only this branch makes the panel with the rank, tee-off and credentials options
                // visible.
                captainRoomCredentials.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one MemberWinsFragment per array and passes its index as the position; the two arrays
     * from the reply give positions 0 and 1.
     */
    private List<Fragment> buildFragments(ArrayList<JSONArray> playedData)
    {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i =0; i<playedData.size();i++)
        {
            fragments.add(MemberWinsFragment.newInstance("Member Details",i,playedData.get(i)));
        }

        return fragments;
    }

    /**
     * Picks the background drawable for totalPlayedText by a case-insensitive name match. White,
     * Red and Yellow get their own drawables, while GRAY and any other value, including an empty
     * string, fall back to the blue one. For example, "Yellow" and "YELLOW" both select
     * tv_background_yellow. A null colour throws inside the try and leaves the background
     * unchanged.
     */
    private void applyColourBackground(String color)
    {
        try
        {
            // apply background
            if(color.equalsIgnoreCase("WHITE"))
            {
                totalPlayedText.setBackgroundResource(R.drawable.tv_background_white);
            }
            else if(color.equalsIgnoreCase("GRAY"))
            {
                totalPlayedText.setBackgroundResource(R.drawable.tv_background_blue);
            }
            else if(color.equalsIgnoreCase("RED"))
            {
                totalPlayedText.setBackgroundResource(R.drawable.tv_background_red);
            }
            else if(color.equalsIgnoreCase("YELLOW"))
            {
                totalPlayedText.setBackgroundResource(R.drawable.tv_background_yellow);
            }
            else
            {
                totalPlayedText.setBackgroundResource(R.drawable.tv_background_blue);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the views, applies the theme colour, reads the saved screen size and attaches the
     * rank, credentials and tee-off click handlers. Those handlers read memberRank, teeOffColour,
     * mobile and otp only when tapped, so they see the latest values the requests stored.
     */
    public void initViews()
    {
        // initialize connectivity manager
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        teamNameText = (TextView) findViewById(R.id.tv_team_name);

        profileImage = (CircleImageView)findViewById(R.id.profileImg);

        totalPlayedText = (TextView)findViewById(R.id.tv_total_played);

        nameText = (TextView)findViewById(R.id.tv_name);

        RecyclerView memberWinRecyclerView = (RecyclerView)findViewById(R.id.rv_member_wonlist);

        // apply theme
        ThemeHelper themeHelper = new ThemeHelper();
        // The theme colour is passed as a hex RGB string.
        themeHelper.applyTheme(currentActivity,"#135841");


        // initializing
        session = new SessionPrefs(getApplicationContext());
        // The screen size is stored as text in SessionPrefs; a non-numeric value throws
        // NumberFormatException up to the catch in onCreate.
        screenHeight = Integer.parseInt(session.getScreenHeight());
        screenWidth =  Integer.parseInt(session.getScreenWidth());


        //Widgets
        typeface = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/regular.ttf");
        final Typeface boldTypeface = Typeface.createFromAsset(currentActivity.getAssets(), "fonts/bold.ttf");

        //initialize header
        LinearLayout ll_Header = (LinearLayout) findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams params_Header = ll_Header.getLayoutParams();
        // The header takes 10% of the screen height by integer division: a height of 1920 gives
        // 19200 / 100 = 192 px.
        params_Header.height = (screenHeight * 10) / 100;

        TextView headerTitle = (TextView) findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText("Member Details");
        headerTitle.setTypeface(typeface);

        ImageView backButton = (ImageView)findViewById(R.id.img_HeaderBack);
        // The left padding is 3% of the width: a width of 1080 gives 3240 / 100 = 32 px.
        backButton.setPadding((screenWidth * 3) / 100, 0, 0, 0);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Set here so the tutorial can target it before the details reply looks it up again.
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        assignCaptainText = (TextView)findViewById(R.id.tv_assign_as_captain);
        assignCaptainText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // matches("C") is true only for the exact value C; any other rank, including
                    // the default M, bolds Player instead.
                    if(memberRank.matches("C"))
                    {
                        items = new CharSequence[]{Html.fromHtml("<b>Captain</b>"),"Player"};
                    }
                    else
                    {
                        items = new CharSequence[]{"Captain",Html.fromHtml("<b>Player</b>")};
                    }

                    final AlertDialog.Builder alert;
                    alert = new AlertDialog.Builder(currentActivity);
                    alert.setTitle("");
                    alert.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Any choice other than Captain, which here can only be Player, is
                            // sent as M.
                            String rank="M";
                            // items may be styled text, so compare the plain text
                            if(items[which].toString().equals("Captain"))
                            {
                                rank = "C";
                            }

                            // The new rank goes to the server; memberRank changes only if the
                            // reply says YES.
                            updateMemberRank(rank);
                        }
                    });
                    // An empty listener: the dialog closes and nothing is sent.
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    alert.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        changeTeeOffText = (TextView)findViewById(R.id.tv_change_tee_off);

        // show credentials text
        showCredentialsText = (TextView)findViewById(R.id.tv_show_credentials);
        showCredentialsText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // matches("") is true only for the empty string, so any loaded mobile number
                    // opens the dialog.
                    if(!mobile.matches(""))
                    {
                        AlertDialog.Builder alert;
                        alert = new AlertDialog.Builder(currentActivity);
                        // The mobile number goes in the title and the OTP in the message.
                        alert.setTitle("Mobile - "+mobile);
                        alert.setMessage("OTP - "+otp);
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {

                            }
                        });
                        alert.setCancelable(true);
                        alert.show();
                    }
                    else
                    {
                        // With no stored number, the load is retried when online; the user has to
                        // tap again after it completes to see the dialog.
                        if(isOnline())
                        {
                            Toast.makeText(currentActivity, "Try again...", Toast.LENGTH_SHORT).show();
                            loadCredentials();
                        }
                        else
                        {
                            Toast.makeText(currentActivity, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // member's tee off
        changeTeeOffText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The current colour is bolded, and the order is always Red, White, Yellow, so
                    // position 1 is White whatever the current colour.
                    if(teeOffColour.equalsIgnoreCase("WHITE"))
                    {
                        colorOptions = new CharSequence[]{"Red", Html.fromHtml("<b>White</b>"), "Yellow"};
                    }
                    else if(teeOffColour.equalsIgnoreCase("RED"))
                    {
                        colorOptions = new CharSequence[]{Html.fromHtml("<b>Red</b>"), "White","Yellow"};
                    }
                    else if(teeOffColour.equalsIgnoreCase("YELLOW"))
                    {
                        colorOptions = new CharSequence[]{"Red", "White",Html.fromHtml("<b>Yellow")};
                    }
                    else
                    {
                        // Covers any other stored colour, such as GRAY, with no item bolded.
                        colorOptions = new CharSequence[]{"Red", "White","Yellow"};
                    }

                    final AlertDialog.Builder alert;
                    alert = new AlertDialog.Builder(currentActivity);
                    alert.setTitle("");
                    alert.setItems(colorOptions, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // toString drops the bold styling and toUpperCase gives the value
                            // sent, so tapping White sends WHITE.
                            updateTeeOffColour(colorOptions[which].toString().toUpperCase());
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    alert.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the new tee-off colour for memberId. On a YES reply it repaints the background and
     * stores the colour, so the next dialog bolds it. The server's message is shown whatever the
     * status.
     */
    public void updateTeeOffColour(final String colour)
    {
        try
        {
            if (isOnline())
            {
                // show progress
                showProgress(loadingMessage);
                StringRequest sr = new StringRequest(Request.Method.POST, "http://api.example/BGL2020/ws_update_participant_tee_off.php", new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            //process data
                            JSONObject jsonResponse = new JSONObject(response);
                            // optString returns an empty string for a missing key, so a reply
                            // without process_status counts as not YES and leaves the state
                            // unchanged.
                            final String processStatus = jsonResponse.optString("process_status");
                            final String processMessage = jsonResponse.optString("process_message");

                            Toast.makeText(currentActivity, processMessage, Toast.LENGTH_SHORT).show();

                            // The check ignores case, so yes and Yes are accepted as well.
                            if(processStatus.equalsIgnoreCase("YES"))
                            {
                                applyColourBackground(colour);
                                teeOffColour = colour;
                            }

                            hideProgress();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(currentActivity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                })
                {

                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("member_id", memberId);
                        params.put("teeoff_type", colour);

                        return params;
                    }

                };
                Volley.newRequestQueue(currentActivity).add(sr);
            } else
            {
                Toast.makeText(currentActivity, "No internet", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as updateTeeOffColour, posting member_rank as C or M. memberRank is
     * stored only on a YES reply, so the next rank dialog bolds the saved choice.
     */
    public void updateMemberRank(final String rank)
    {
        try
        {
            if (isOnline())
            {
                // show progress
                showProgress(loadingMessage);
                StringRequest sr = new StringRequest(Request.Method.POST, "http://api.example/BGL2020/ws_update_participant_rank.php", new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            //process data
                            JSONObject jsonResponse = new JSONObject(response);
                            final String processStatus = jsonResponse.optString("process_status");
                            final String processMessage = jsonResponse.optString("process_message");

                            // The server's message is shown even when the update failed.
                            Toast.makeText(currentActivity, processMessage, Toast.LENGTH_SHORT).show();

                            if (processStatus.equalsIgnoreCase("YES")) {
                                memberRank = rank;
                            }

                            hideProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(currentActivity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                })
                {

                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("member_id", memberId);
                        params.put("member_rank", rank);

                        return params;
                    }

                };
                Volley.newRequestQueue(currentActivity).add(sr);
            } else
            {
                Toast.makeText(currentActivity, "No internet", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts as online only when an active network exists and reports itself connected; with no
     * active network it returns false.
     */
    private boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * The dialog is created on the first call only, so its message stays whatever was passed then,
     * and later calls re-show the same instance. Indeterminate means a spinner with no progress
     * value.
     */
    private void showProgress(final String message)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void hideProgress()
    {
        // Does nothing if no dialog exists yet or it is already hidden, so every reply and error
        // path can call it.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    // load credential
    public void loadCredentials()
    {
        // Fetches the member's mobile and OTP. A YES reply overwrites both fields, while any other
        // status keeps the earlier values for the show-credentials handler to display.
        try
        {
            // call ws
            if (isOnline())
            {
                // show progress
                showProgress(loadingMessage);

                StringRequest sr = new StringRequest(Request.Method.POST, CREDENTIALS_URL, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            //process data
                            JSONObject jsonResponse = new JSONObject(response);

                            final String processStatus = jsonResponse.optString("process_status");

                            if(processStatus.equalsIgnoreCase("YES"))
                            {
                                // optString gives an empty string for a missing field, which the
                                // show-credentials handler reads as not loaded.
                                mobile = jsonResponse.optString("mobile");
                                otp = jsonResponse.optString("otp");
                            }

                            hideProgress();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(currentActivity, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                })
                {

                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        // Keyed by the member id, unlike the details request, which uses name and
                        // team.
                        params.put("the_player_id", memberId);

                        return params;
                    }

                };
                Volley.newRequestQueue(currentActivity).add(sr);
            } else
            {
                Toast.makeText(currentActivity, "No internet", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



}
