package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that the info screens load their pages into.
 */
public class JustifiedTextView extends WebView {

    /**
     * Only this two-argument constructor exists, so the view can be inflated from layout XML but
     * not built from a context alone.
     */
    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
