package com.prirenia.BGL_2020.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.prirenia.BGL_2020.R;

/**
 * A team member's photo, large: opened from the photo of a My Team row, which hands on the photo's link.
 */
public class BrowseImageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        ((TextView) findViewById(R.id.tv_HeaderTitle)).setText("Photo");
        // The header's back arrow only closes this screen and passes nothing back.
        findViewById(R.id.img_HeaderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView photo = findViewById(R.id.iv_browse_image);
        // The link arrives in the "image_url" extra. When the load fails, the default_ drawable is
        // shown in its place.
        Glide.with(this).load(getIntent().getStringExtra("image_url")).error(R.drawable.default_).into(photo);
    }
}
