/*
 * Backs a list of team members. getView inflates a row or reuses one, fills in the name and
 * mobile, and sets the assign button from the member's admin flag. Clicking the button hands that
 * member's id back to the hosting NewOwnerActivity through assignAdmin.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.NewOwnerActivity;
import com.prirenia.BGL_2020.common.GameItem;

import java.util.ArrayList;

/**
 * The team's members on the assign-admin screen: name, mobile, and a button that makes a member the
 * team's admin (an admin's row says so instead).
 */
public class NewOwnerAdapter extends BaseAdapter {
    /**
     * This must be a NewOwnerActivity: the click handler casts it, and any other activity would
     * throw ClassCastException on the first tap.
     */
    private final Activity activity;
    private final ArrayList<GameItem> members;

    public NewOwnerAdapter(Activity activity, ArrayList<GameItem> members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows keep their old contents, so the text, the button's state and its listener
        // are all set again below for this position.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_new_owner, parent, false);
        }
        final GameItem member = members.get(position);
        ((TextView) view.findViewById(R.id.tv_member_name)).setText(member.getMemberName());
        ((TextView) view.findViewById(R.id.tv_member_mobile)).setText(member.getMobile());
        TextView assign = view.findViewById(R.id.btn_assign_admin);
        // The member counts as admin when the flag is "Y" in either case. Anything else, including
        // "", counts as a plain member.
        boolean admin = member.getAdminStatus().equalsIgnoreCase("Y");
        assign.setText(admin ? "Admin" : "Make admin");
        // The admin's button is disabled, so the current admin cannot be assigned again.
        assign.setEnabled(!admin);
        assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewOwnerActivity) activity).assignAdmin(member.getMemberId());
            }
        });
        return view;
    }
}
