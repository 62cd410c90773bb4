/*
 * Runs the app end to end as a single test. It starts the test league server and launches the
 * splash. It waits for the home-screen intent through SplashActivityTest.launch, then builds
 * MainActivity from that intent. Last, it prints every visible, non-empty text on the home screen.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirenia.BGL_2020.activity.MainActivity;
import com.prirenia.BGL_2020.activity.SplashActivity;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches SplashActivity in Robolectric, lets the splash delay pass
 * and prints what the home screen shows. Fails when the home screen does not come up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LeagueServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity started; waiting for the splash delay...");
        Intent next = SplashActivityTest.launch(splash);
        assertNotNull("the home screen did not come up", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The home screen is built from the splash's intent, so it gets whatever extras that
        // intent carries.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows:");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty text views print nothing; the walk goes depth first, so texts print in the view
        // tree's order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
