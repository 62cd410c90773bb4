/*
 * Supplies rows of a notification list, each showing a Notification's title, time and details.
 * getView reuses the recycled view when it is given one and inflates list_notification only when
 * there is none. bindView overwrites all three text fields, so no value from a previous row stays
 * behind. The constructor parses the stored screen size, so it fails with NumberFormatException if
 * those prefs are not numeric.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.model.Notification;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.text.ParseException;
import java.util.List;

public class NotificationAdapter extends BaseAdapter{

    Context context;
    SessionPrefs prefs;
    private List<Notification> items = null;


    public NotificationAdapter(Context ctx, List<Notification> workList)
    {
        this.context = ctx;
        items=workList;
        prefs=new SessionPrefs(ctx);
        int bheight=Integer.parseInt(prefs.getScreenHeight());
        int bwidth=Integer.parseInt(prefs.getScreenWidth());
        Typeface regularFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/regular.ttf");
    }
    public int getCount() {
        return items.size();
    }
    /**
     * Returns the Notification at that index; throws IndexOutOfBoundsException at or past
     * getCount.
     */
    public Notification getItem(int position) {
        return items.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_notification, null);
            }
            // If bindView throws ParseException, the trace is printed and the view is still
            // returned, possibly still holding an earlier row's text.
            bindView(position, convertView);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return convertView;
    }
    public void bindView(final int position, View curView) throws ParseException
    {
        TextView tv_noti_title = (TextView) curView.findViewById(R.id.tv_noti_title);
        tv_noti_title.setText(items.get(position).getTitle());

        TextView tv_noti_time = (TextView) curView.findViewById(R.id.tv_noti_time);
        tv_noti_time.setText(items.get(position).getTime());

        TextView tv_noti_details = (TextView) curView.findViewById(R.id.tv_noti_details);
        tv_noti_details.setText(items.get(position).getDetails());
    }

}
