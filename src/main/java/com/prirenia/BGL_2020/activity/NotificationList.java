/*
 * Shows the user's notifications in a ListView, or an empty-state panel when there are none or the
 * device is offline. initViews applies the theme and builds the header, then either starts
 * loadNotifications or goes straight to showEmptyState. loadNotifications shows a blocking
 * progress dialog and runs a JsonRequestTask. On success, the task's callback parses
 * notification_details into the shared notifications list and sets a new NotificationAdapter. Both
 * callbacks then call showEmptyState, which reveals the panel only while that list is still empty.
 */
package com.prirenia.BGL_2020.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.adapter.NotificationAdapter;
import com.prirenia.BGL_2020.model.Notification;
import com.prirenia.BGL_2020.common.JsonRequestTask;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends FragmentActivity {

    public int screenHeight;
    public int screenWidth;
    SessionPrefs userSession;
    Typeface regularFont;
    /**
     * Filled only by a successful fetch that returns a non-empty array. showEmptyState checks its
     * size to decide whether to show the panel.
     */
    ArrayList<Notification> notifications = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_list);
        initViews();
    }

    public void initViews(){
        ThemeHelper helper = new ThemeHelper();
        helper.applyTheme(NotificationList.this, "#135841");
        userSession = new SessionPrefs(getApplicationContext());
        screenHeight = Integer.parseInt(userSession.getScreenHeight());
        screenWidth = Integer.parseInt(userSession.getScreenWidth());
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        LinearLayout headerLayout = (LinearLayout)findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        // The header is 10% of screen height, so 1920 px gives 192 px (integer division).
        headerParams.height = (screenHeight*10)/100;
        TextView headerTitle = (TextView)findViewById(R.id.tv_HeaderTitle);
        headerTitle.setText(getResources().getText(R.string.notifications));
        headerTitle.setTypeface(regularFont);
        ImageView backButton = (ImageView)findViewById(R.id.img_HeaderBack);
        backButton.setPadding((screenWidth*3)/100,0,0,0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView notificationList = (ListView)findViewById(R.id.list_notification);
        // When offline no request is made, and the empty panel is shown at once.
        if (NetworkUtil.isNetworkAvailable(NotificationList.this)){
            loadNotifications(notificationList);
        } else {
            showEmptyState();
        }
    }

    /**
     * Does nothing when notifications were loaded. Otherwise it fills in and shows the empty
     * panel, whose button closes this screen. Exceptions, such as a view missing from the layout,
     * are only logged.
     */
    public void showEmptyState(){
        try {
            if (notifications.size() == 0) {
                View viewEmpty = findViewById(R.id.view_empty);
                viewEmpty.setVisibility(View.VISIBLE);
                ImageView emptyIcon = viewEmpty.findViewById(R.id.iv_empty_section);
                emptyIcon.setImageResource(R.drawable.nonotification);
                TextView emptyTitle = viewEmpty.findViewById(R.id.tv_empty_title);
                emptyTitle.setText("No New Notifications !!");
                TextView emptyDesc = viewEmpty.findViewById(R.id.tv_empty_details);
                emptyDesc.setText("We will let you know when there is something new for you");
                TextView emptyButton = viewEmpty.findViewById(R.id.tv_empty_redirect);
                emptyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void loadNotifications(final ListView listView) {
        // A new dialog is made on each call. It is not cancelable, so it stays until a callback
        // dismisses it, and the dimming behind it is turned off.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // On API levels above 19, the calling thread's StrictMode policy is replaced by one that
        // permits all operations. Disk or network work on this thread is then no longer flagged.
        if (Build.VERSION.SDK_INT > 19) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        JsonRequestTask jsonRequestTask = new JsonRequestTask(this, "http://api.example/league/show_notification_details.php");
        jsonRequestTask.setListener(new JsonRequestTask.JsonFetchListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusResponse = jsonObject.getString("process_sts");
                    // getJSONArray throws if the key is absent, which sends control to the catch;
                    // the empty panel still shows through the finally block.
                    JSONArray jsonArray = jsonObject.getJSONArray("notification_details");
                    // An empty array leaves the previous list and adapter untouched.
                    if (jsonArray.length() > 0) {
                        notifications.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Notification notification = new Notification();
                            // optString turns missing fields into empty strings instead of
                            // throwing, so one incomplete row does not stop the parse.
                            notification.setId(jsonObject1.optString("id"));
                            notification.setDateTimeText(jsonObject1.optString("date_time_text"));
                            notification.setDateTime(jsonObject1.optString("date_time"));
                            notification.setMessage(jsonObject1.optString("message"));
                            notification.setTitle(jsonObject1.optString("title"));
                            notifications.add(notification);
                        }
                        NotificationAdapter notificationAdapter = new NotificationAdapter(NotificationList.this, notifications);
                        listView.setAdapter(notificationAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or failed. It does nothing when rows were
                    // added.
                    showEmptyState();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(String bodyPayload) {
                // On failure the empty panel is shown only if nothing was loaded earlier, and then
                // the dialog is dismissed.
                showEmptyState();
                progressDialog.dismiss();
            }
        });
        // The listener is set before execute, so it is in place when the task reports back.
        jsonRequestTask.execute();
    }
}
