/*
 * Lists sponsors by name and designation, each row 10% of the screen height, and opens
 * SponsorDetails on tap. A tap copies the sponsor's text fields into SessionPrefs. It also reads
 * the sponsor image as bytes from DatabaseHelper, using the id kept in the row's txt_id view, and
 * passes those bytes as an intent extra. getView inflates a new row on every call rather than
 * reusing convertView.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.SponsorDetails;
import com.prirenia.BGL_2020.model.Sponsor;
import com.prirenia.BGL_2020.common.SessionPrefs;

import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.text.ParseException;
import java.util.List;

public class SponsorAdapter extends BaseAdapter {
    Context context;
    Typeface regularFont, boldFont;
    SessionPrefs prefs;
    public int screenHeight;
    LayoutInflater inflater;
    private List<Sponsor> items = null;
    DatabaseHelper dbHelper;

    public SponsorAdapter(Context ctx, List<Sponsor> workList, String imageUrl) {
        this.context = ctx;
        items = workList;
        dbHelper = new DatabaseHelper(context);
        prefs = new SessionPrefs(ctx);
        // The stored screen height must be numeric text, or parseInt throws NumberFormatException
        // here.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        int bwidth = Integer.parseInt(prefs.getScreenWidth());
        regularFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/regular.ttf");
        Typeface lightFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/light.ttf");
        boldFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/bold.ttf");
    }

    public int getCount() {
        return items.size();
    }

    public Sponsor getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against parent without attaching gives the root layout params of the parent's
        // type, which bindView then resizes.
        convertView = inflater.inflate(R.layout.list_sponsor, parent, false);
        try {
            bindView(position, convertView);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return convertView;
    }

    public void bindView(final int position, View curView) throws ParseException {

        LinearLayout ll_rootChild = (LinearLayout) curView.findViewById(R.id.ll_rootChild);
        // row height is 10% of the screen height
        ViewGroup.LayoutParams params = ll_rootChild.getLayoutParams();
        // Integer arithmetic with the multiply first: a screen height of 1920 gives 19200 / 100 =
        // 192 pixels.
        params.height = screenHeight * 10 / 100;

        final TextView txt_id = (TextView) curView.findViewById(R.id.txt_id);
        // The id is stored here as text and parsed back by the click listener, so this view must
        // hold only the decimal form of the id.
        txt_id.setText(String.valueOf(items.get(position).getId()));

        TextView txt_name = (TextView) curView.findViewById(R.id.txt_name);
        txt_name.setTypeface(boldFont);
        txt_name.setText(items.get(position).getSponsorName());

        TextView txt_type = (TextView) curView.findViewById(R.id.txt_type);
        txt_type.setTypeface(regularFont);
        txt_type.setText(items.get(position).getDesignation());
        ll_rootChild.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // The image is fetched before dbHelper.close() below, on the one helper shared by
                // all rows of this adapter.
                byte[] image = dbHelper.getSponsorImage(Integer.parseInt(txt_id.getText().toString()));

                // These text values reach the next screen through SessionPrefs; only the image
                // travels in the intent.
                prefs.setSponsorName(items.get(position).getSponsorName());
                prefs.setSponsorWebsite(items.get(position).getWebsite());
                prefs.setCompanyProfile(items.get(position).getCompanyProfile());
                prefs.setSponsorTitle(items.get(position).getDesignation());
                prefs.setSponsorContact(items.get(position).getContactName());
                prefs.setSponsorMobile(items.get(position).getContactNo());
                prefs.setSponsorPhone(items.get(position).getPhone());

                dbHelper.close();
                Intent myintent = new Intent(context, SponsorDetails.class);
                myintent.putExtra("sponsor_image", image);
                context.startActivity(myintent);
            }
        });
    }
}
