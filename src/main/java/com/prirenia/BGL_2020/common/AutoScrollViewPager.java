/*
 * Drives page changes with one self-rescheduling Runnable posted on the view's queue.
 * startAutoScroll queues it, and each run advances a page and queues itself again. Detaching from
 * the window removes it.
 */
package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager that, once started, moves to the next page every interval and back to the first after
 * the last.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The next page wraps with modulo: with 4 pages, page 3 goes to (3+1)%4 = 0. With
                // no adapter, or with a single page, the run only reschedules itself.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new interval takes effect from the next scheduled run; a run already queued keeps its old
     * delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing the pending run first stops a second call from queuing a second Runnable, which
        // would double the speed.
        removeCallbacks(nextPage);
        postDelayed(nextPage, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
