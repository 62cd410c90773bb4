/*
 * Shows teams as rows with name, owners and an image, each row 12% of the screen height, and opens
 * TeamDetails for the tapped team. getView reuses recycled views, and bindView reapplies every
 * field and the click listener. A tap records the team's name, id and total played in
 * SessionPrefs. It then reads the id and name back from those prefs to put them in the intent, so
 * the extras come from prefs, not straight from the Team.
 */
package com.prirenia.BGL_2020.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.prirenia.BGL_2020.activity.TeamDetails;
import com.prirenia.BGL_2020.model.Team;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.text.ParseException;
import java.util.List;

public class TeamAdapter extends BaseAdapter{

	Context context;
	Typeface regularFont, boldFont;
	SessionPrefs prefs;

	public int screenHeight;
	private List<Team> items = null;
	public TeamAdapter(Context ctx, List<Team> workList) {
		this.context = ctx;
		items = workList;
		prefs = new SessionPrefs(ctx);
		// The stored screen height must be numeric text, or parseInt throws NumberFormatException
		// during construction.
		screenHeight = Integer.parseInt(prefs.getScreenHeight());
		int bwidth = Integer.parseInt(prefs.getScreenWidth());
		regularFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/regular.ttf");
		Typeface lightFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/light.ttf");
		boldFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/bold.ttf");
	}
	public int getCount() {
		return items.size();

	}
	public Team getItem(int position) {
		return items.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_team, null);
			}
			bindView(position, convertView);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		return convertView;

	}

	public void bindView(final int position, View curView) throws ParseException {

		LinearLayout ll_rootChild = curView.findViewById(R.id.ll_rootChild);
		// row height is 12% of the screen height
		ViewGroup.LayoutParams params= ll_rootChild.getLayoutParams();
		// 1920 * 12 = 23040, and dividing by 100 gives 230 pixels; the product is taken before the
		// integer division so the fraction is not lost.
		params.height=screenHeight*12/100;

		TextView txt_name = (TextView) curView.findViewById(R.id.txt_name);
		txt_name.setTypeface(boldFont);
		txt_name.setText(items.get(position).getName());

		TextView txt_country = (TextView) curView.findViewById(R.id.txt_cap);
		txt_country.setTypeface(regularFont);
		txt_country.setText(items.get(position).getOwners());

		ll_rootChild.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				System.out.println("the_team_popup_image_link_107"+" "+items.get(position).getPopupImageLink());
				prefs.setBrowsedTeamName(items.get(position).getName());
				prefs.setBrowsedTeamId(items.get(position).getId());
				// Must run before the intent is built, because the two extras below are read back
				// from these prefs.
				prefs.setTeamDetails(items.get(position).getTotalPlayed());

				Intent intent = new Intent(context, TeamDetails.class);
				intent.putExtra("team_id", prefs.getBrowsedTeamId());
				intent.putExtra("team_name", prefs.getBrowsedTeamName());
				// Appending "" turns the link into a String, so a null link is sent as the text
				// "null".
				intent.putExtra("team_popup_image_link", items.get(position).getPopupImageLink()+"");
				context.startActivity(intent);
			}
		});
		final ImageView picImg1 = curView.findViewById(R.id.img_team);
		// skipMemoryCache(true) makes every bind load from the disk cache or the network rather
		// than from memory, and dontAnimate shows the image without a fade; no placeholder or
		// error image is set.
		Glide.with(context).load(items.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate().into(picImg1);
	}

}
