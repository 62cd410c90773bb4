/*
 * Checks the tile_copd screen in two cases. Online, its web view loads the conditions page;
 * offline, it shows the no-internet toast from CommonUtils and loads no page. The offline test
 * must call goOffline before the tile is opened.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.prirenia.BGL_2020.common.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CopdActivityTest extends AppTest {

    @Test
    public void conditionsOfPlayTileLoadsTheConditionsPage() throws Exception {
        Activity screen = openFromHome(R.id.tile_copd);
        WebView page = screen.findViewById(R.id.web_content);
        assertEquals("http://server.example/app/copd/copd.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void offlineItSaysThereIsNoInternet() throws Exception {
        // Going offline before opening means the screen's very first load attempt already has no
        // connection.
        goOffline();
        Activity screen = openFromHome(R.id.tile_copd);
        assertEquals(CommonUtils.noInternetMessage, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.web_content)).getLastLoadedUrl());
    }
}
