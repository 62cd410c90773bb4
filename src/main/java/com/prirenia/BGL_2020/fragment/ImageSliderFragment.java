/*
 * Shows one image in a slider page, using a link passed in the arguments; newInstance stores the
 * link and onCreateView loads it with Glide only when NetworkUtil reports a connection.
 */
package com.prirenia.BGL_2020.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.NetworkUtil;

public class ImageSliderFragment  extends Fragment {

    public static ImageSliderFragment newInstance(String getImageLink) {
        Bundle args = new Bundle();
        args.putString("get_image_link", getImageLink);
        ImageSliderFragment fragment = new ImageSliderFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imge_slider, container, false);

        ImageView sliderImg = view.findViewById(R.id.slider_img);

        //Checking the internet connection
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Glide shows the placeholder until the download finishes, and DiskCacheStrategy.ALL
            // keeps the fetched data on disk for later loads.
            Glide.with(getActivity()).load(getImageLink()).placeholder(R.drawable.winner_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(sliderImg);

        }

        // With no connection, the image view is returned with no load started.
        return view;
    }

    /**
     * Reads the link from the arguments on each call, so it relies on newInstance having set them.
     */
    public String getImageLink() {
        return getArguments().getString("get_image_link");
    }

}
