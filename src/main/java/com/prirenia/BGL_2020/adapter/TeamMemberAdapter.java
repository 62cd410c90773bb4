/*
 * Binds team members to RecyclerView rows showing name, member id, matches played, profile image
 * and mobile number. The user can call, text, select or edit that number from the row. Each row's
 * checkbox adds or removes the shown number in the shared mobileNumbers list, which is saved to
 * SessionPrefs after every toggle. Tapping the number swaps the TextView for an EditText; pressing
 * Enter or Done validates the entry and posts it with Volley. On a "Yes" process_status the member
 * model and that row's views are updated. A single ProgressDialog field is shared by
 * showProgressDialog and hideProgressDialog around the request.
 */
package com.prirenia.BGL_2020.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.activity.BrowseImageActivity;
import com.prirenia.BGL_2020.activity.MemberDetailsActivity;
import com.prirenia.BGL_2020.activity.MyTeamActivity;
import com.prirenia.BGL_2020.common.AppUtils;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.model.Member2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.TeamMemberViewHolder> {
    private List<Member2> members;
    Context context;
    SessionPrefs settings;
    ProgressDialog progressDialog;
    /**
     * Numbers currently ticked across all rows, saved as a whole after each change. It starts
     * empty for each adapter, and the constructor does not load previously saved numbers.
     */
    ArrayList<String> mobileNumbers = new ArrayList<String>();
    /**
     * Holds the number read by the most recent checkbox toggle; it is used only within that click.
     */
    String pendingMobile;

    public TeamMemberAdapter(MyTeamActivity context, List<Member2> members) {
        this.members = members;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/regular.ttf");
        Typeface typeface1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/light.ttf");

        settings = new SessionPrefs(context);
        // Stored screen sizes must be decimal integer strings, or Integer.parseInt throws during
        // construction.
        int screenHeight = Integer.parseInt(settings.getScreenHeight());
        int screenWidth = Integer.parseInt(settings.getScreenWidth());

    }

    /**
     * Looks up each row view once, so onBindViewHolder can rebind recycled rows without repeated
     * findViewById calls.
     */
    public class TeamMemberViewHolder extends RecyclerView.ViewHolder {
        public TextView memberName;
        public TextView mobileText;
        public EditText mobileEdit;
        public ImageView profileImage, messageButton, callButton;
        public TextView memberIdText, playedText;
        public CheckBox checkBox;
        LinearLayout rootLayout;

        public TeamMemberViewHolder(View view) {
            super(view);

            memberName = (TextView) view.findViewById(R.id.tv_team_member);
            mobileText = (TextView) view.findViewById(R.id.tv_team_mobile_no);
            mobileEdit = (EditText) view.findViewById(R.id.edt_team_mobile_no);
            profileImage = view.findViewById(R.id.profile_img);
            memberIdText = (TextView) view.findViewById(R.id.tv_member_id);
            playedText = view.findViewById(R.id.tv_total_played_text);
            messageButton = (ImageView) view.findViewById(R.id.img_msg);
            callButton = (ImageView) view.findViewById(R.id.img_call);
            checkBox = view.findViewById(R.id.chk_box);
            rootLayout = view.findViewById(R.id.ll_rootChild);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(final TeamMemberViewHolder holder, final int position) {

        // Captured as final so the listeners below act on the member bound at this position.
        final Member2 p = members.get(position);
        holder.memberName.setText(p.getName());
        holder.memberIdText.setText(p.getMemberId());
        holder.playedText.setText("Total played match " + p.getTotalPlayed());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MemberDetailsActivity.class);
                // The name comes from the displayed TextView, but the member id is re-read from
                // the list at click time.
                intent.putExtra("member_name", holder.memberName.getText().toString());
                intent.putExtra("team_name", settings.getTeamName());
                intent.putExtra("member_id", members.get(position).getMemberId());
                intent.putExtra("redirect", "captain_room");
                context.startActivity(intent);
            }
        });

        // "+ Add Mobile No" doubles as a marker for "no number". The checkbox, call, message and
        // edit handlers all compare against this exact text. mobileEdit is not cleared in this
        // branch; the tap handler clears it before editing.
        if (p.getMobile().toString().equalsIgnoreCase("")) {
            holder.mobileText.setText("+ Add Mobile No");
        } else {
            holder.mobileText.setText(p.getMobile());
            holder.mobileEdit.setText(p.getMobile());
        }

        // A row without a number has nothing to select, so its checkbox is hidden.
        if (holder.mobileText.getText().toString().equalsIgnoreCase("+ Add Mobile No")) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The checked state is restored from mobileNumbers on every bind, because a recycled
        // holder still carries the previous row's state.
        holder.checkBox.setChecked(mobileNumbers.contains(p.getMobile()));

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the displayed number. The checkbox is only visible when a real number is
                // shown.
                pendingMobile = holder.mobileText.getText().toString();
                if (holder.checkBox.isChecked()) {
                    mobileNumbers.add(pendingMobile);
                } else {
                    mobileNumbers.remove(pendingMobile);
                }
                // The whole list is persisted on each toggle, not just the changed entry.
                settings.saveMobileNumbers(mobileNumbers);
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.mobileText.getText().toString().equalsIgnoreCase("+ Add Mobile No")) {
                    // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather
                    // than calling directly.
                    Uri number = Uri.parse("tel:" + holder.mobileText.getText().toString());
                    Intent call = new Intent(Intent.ACTION_VIEW, number);
                    context.startActivity(call);
                } else {
                    Toast.makeText(context, "Please enter mobile no.", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.mobileText.getText().toString().equalsIgnoreCase("+ Add Mobile No")) {
                    // ACTION_SENDTO with an smsto: URI targets messaging apps. The sms_body extra
                    // prefills a greeting followed by the app name.
                    Uri smsUri = Uri.parse("smsto:" + holder.mobileText.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    intent.putExtra("sms_body", "Hi...... \n" + context.getResources().getString(R.string.app_name));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Please enter mobile no.", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Glide implementation
        Glide.with(context)
                .load(p.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.profileImage);

        // A stored number puts the row in display mode, hiding the editor and showing the number.
        if (p.getMobile().length() > 0) {
            holder.mobileEdit.setVisibility(View.GONE);
            holder.mobileText.setVisibility(View.VISIBLE);
            holder.mobileText.setText(p.getMobile());
            holder.mobileText.setClickable(false);
        }

        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BrowseImageActivity.class);
                // The member id is taken from the id TextView that this bind filled from the
                // model.
                intent.putExtra("member_id", holder.memberIdText.getText().toString());
                intent.putExtra("image_url", p.getImage());
                context.startActivity(intent);
            }
        });

        holder.mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the placeholder is showing, the editor is emptied so the user starts blank.
                // Otherwise it keeps the current number set during binding.
                if (holder.mobileText.getText().toString().equalsIgnoreCase("+ Add Mobile No")) {
                    holder.mobileEdit.setText("");
                }
                holder.mobileEdit.setVisibility(View.VISIBLE);
                holder.mobileText.setVisibility(View.GONE);
            }
        });

        //Edittext done event handled
        holder.mobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts either to a hardware Enter key event or to the IME Done action. Returning
                // false below leaves the event unconsumed, so default handling such as closing the
                // keyboard on Done still happens.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // Only a number accepted by AppUtils.isValidMobile goes on to the network
                    // check and request.
                    boolean validMobile = AppUtils.isValidMobile(holder.mobileEdit.getText().toString());
                    if (validMobile) {
                        if (isNetworkAvailable()) {
                            // The dialog is shown before the request is queued; the response and
                            // error listeners in updateMobileNumber dismiss it.
                            showProgressDialog();
                            // This row's views are passed in so the response handler can switch
                            // this row back to display mode directly.
                            updateMobileNumber(p, holder.memberIdText.getText().toString(), holder.mobileText, holder.mobileEdit, holder.checkBox);
                        } else {
                            Toast.makeText(context, CommonUtils.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter 10 digit valid mobile number", Toast.LENGTH_SHORT).show();
                    }

                }
                return false;
            }
        });

    }

    /**
     * Returns false when there is no active network or it is not connected. getActiveNetworkInfo
     * requires the ACCESS_NETWORK_STATE permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each new holder inflates list_team_member against the parent without attaching it; the
     * RecyclerView attaches it.
     */
    @Override
    public TeamMemberViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_team_member,
                        parent,
                        false);

        return new TeamMemberViewHolder(itemView);
    }

    //Update mobile number
    public void updateMobileNumber(final Member2 member, final String memberId, final TextView mobileView, final EditText mobileEdit, final CheckBox checkBox) {
        // The connectivity check is repeated here, so callers other than the editor listener get
        // the same offline toast.
        if (isNetworkAvailable()) {

            String REQUEST_URL = "https://golf.example/league/ws_update_participant_mobile.php";
            StringRequest request = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                    // The reply must be a JSON object with process_status and process_message. A
                    // missing key or non-JSON body throws, is caught below, shows no toast, and
                    // still dismisses the dialog through finally.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String process_status = jsonObject.getString("process_status");
                        String process_message = jsonObject.getString("process_message");

                        // Only a case-insensitive "Yes" counts as success. Any other status still
                        // shows the server's message but leaves the row in edit mode.
                        if (process_status.equalsIgnoreCase("Yes")) {
                            /*Set the data*/
                            member.setMobile(mobileEdit.getText().toString());
                            // The editor text becomes the displayed number, and the row returns to
                            // display mode with its checkbox available for selection.
                            mobileView.setText(mobileEdit.getText().toString());
                            mobileEdit.setVisibility(View.GONE);
                            mobileView.setVisibility(View.VISIBLE);
                            checkBox.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(context, process_message, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        //Dismissing the progress dialog
                        hideProgressDialog();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, including timeouts and server errors, shows the
                            // same no-internet message.
                            Toast.makeText(context, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("member_id", memberId);
                    params.put("mobile_number", mobileEdit.getText().toString());
                    return params;
                }
            };

            //Adding request to the queue
            Volley.newRequestQueue(context).add(request);
        } else {
            // Offline submissions stop here without showing the progress dialog from this method.
            Toast.makeText(context, CommonUtils.noInternetMessage, Toast.LENGTH_LONG).show();
        }
    }

    public void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field. Only the latest dialog can be
        // dismissed by hideProgressDialog.
        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so the user cannot dismiss it before the response or error arrives.
        progressDialog.setCancelable(false);
        // Clears the dimming behind the dialog so the list stays fully visible while it shows.
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setMessage("Updating...");
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Nulling the field after dismissal makes further calls do nothing until another dialog is
        // shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
