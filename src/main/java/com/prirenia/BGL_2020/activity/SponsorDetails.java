/*
 * Shows a sponsor's title, name and company profile read from SessionPrefs, together with an image
 * passed as a byte-array intent extra. Sizes and margins are percentages of the screen dimensions
 * stored in prefs. open_Website opens SponsorWebsite only when a website is stored and a network
 * is available; otherwise it shows a toast.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.NetworkUtil;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

public class SponsorDetails extends FragmentActivity {

    SessionPrefs prefs;

    public int screenHeight;
    public int screenWidth;

    Typeface regularFont;
    Typeface boldFont;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sponsor_details);
        initViews();
    }

    /**
     * Has the View-parameter signature Android uses for click handlers set in layout XML. It
     * relies on prefs, which initViews creates.
     */
    public void open_Website(View view) {
        // The empty check comes before the network check, so a missing website gives this toast
        // even when offline.
        if (prefs.getSponsorWebsite() == null || prefs.getSponsorWebsite().isEmpty()) {
            showToast("Didn't found");
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            startActivity(new Intent(this, SponsorWebsite.class));
        } else {
            showToast(CommonUtils.noInternetMessage);
        }
    }

    public void initViews() {
        new ThemeHelper().applyTheme(this, "#135841");

        prefs = new SessionPrefs(this);

        // These must be set before loadSponsorImage, which sizes the image from screenHeight.
        screenHeight = Integer.parseInt(prefs.getScreenHeight());
        screenWidth = Integer.parseInt(prefs.getScreenWidth());

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");

        LinearLayout rootHeader = findViewById(R.id.rootHeader);
        ViewGroup.LayoutParams params = rootHeader.getLayoutParams();
        params.height = screenHeight * 10 / 100;

        TextView tvHeader = findViewById(R.id.tv_HeaderTitle);
        tvHeader.setText(prefs.getSponsorTitle());
        tvHeader.setTypeface(regularFont);

        ImageView back = findViewById(R.id.img_HeaderBack);
        back.setPadding(screenWidth * 3 / 100, 0, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        loadSponsorImage();


        ScrollView rootScroll = findViewById(R.id.scrollRoot);
        // With a width of 1080: 54 px left and right, and 10 px at the top.
        rootScroll.setPadding(screenWidth * 5 / 100, screenWidth * 1 / 100, screenWidth * 5 / 100, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // New params replace the existing ones and add a top margin of 5% of the width, e.g. 54
        // px.
        layoutParams.setMargins(0, screenWidth * 5 / 100, 0, 0);
        rootScroll.setLayoutParams(layoutParams);


        TextView tvCompanyName = findViewById(R.id.txt_sponsor_name);
        tvCompanyName.setTypeface(regularFont);
        tvCompanyName.setText(prefs.getSponsorName());

        TextView tvProfile = findViewById(R.id.tv_company_profile);
        tvProfile.setTypeface(regularFont);
        tvProfile.setText(prefs.getCompanyProfile());


        Button websiteBtn = findViewById(R.id.btn_view_website);
        websiteBtn.setTypeface(boldFont);
        // The button is 70% of the width; the new layout params set below keep this width.
        websiteBtn.getLayoutParams().width = screenWidth * 70 / 100;

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(websiteBtn.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins come from the height, e.g. 1920 gives 96 px and 38 px (38.4
        // truncated).
        buttonParams.setMargins(0, screenHeight * 5 / 100, 0, screenHeight * 2 / 100);
        websiteBtn.setLayoutParams(buttonParams);

    }

    /**
     * Expects the "sponsor_image" extra. Without extras or without that key, bytes.length throws.
     * Bytes that BitmapFactory cannot decode give a null bitmap, which leaves the image view
     * empty.
     */
    public void loadSponsorImage() {

        Bundle bundle = getIntent().getExtras();
        byte[] bytes = bundle.getByteArray("sponsor_image");
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        ImageView sponsorImage = findViewById(R.id.image_sponsor_header);
        // 18% of the height, e.g. 1920 * 18 / 100 = 345 px after truncation.
        sponsorImage.getLayoutParams().height = screenHeight * 18 / 100;
        sponsorImage.setImageBitmap(bitmap);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
