/*
 * Tests the sponsors screens: the list from the home tile, a sponsor's details with its logo and
 * website link, and the reuse of the saved list. sponsorList returns the list once it has an
 * adapter. openRow clicks a row and builds the details screen from the intent that click started.
 * logo reads the bitmap in the details header, so tests can compare it with the known image size.
 * The reuse test counts hits on the list endpoint and the version-check endpoint to see which
 * requests each opening made.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirenia.BGL_2020.activity.SponsorDetails;
import com.prirenia.BGL_2020.activity.SponsorWebsite;
import com.prirenia.BGL_2020.common.CommonUtils;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SponsorsActivityTest extends AppTest {

    static ListView sponsorList(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list_Sponsors);
        await("the sponsors' list", () -> list.getAdapter() != null);
        return list;
    }

    static Bitmap logo(Activity details) {
        // The header must hold a BitmapDrawable, or the cast fails the test.
        return ((BitmapDrawable) ((ImageView) details.findViewById(R.id.image_sponsor_header)).getDrawable()).getBitmap();
    }

    /** Taps the list's row at position and opens the details screen that it starts. */
    static SponsorDetails openRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_Sponsors);
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_rootChild).performClick();
        // Each row tap is expected to start exactly one screen, SponsorDetails, which is built
        // from that intent so it gets the row's extras.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SponsorDetails.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SponsorDetails.class, intent).setup().get();
    }

    @Test
    public void sponsorsTileListsTheSponsorsAndARowShowsItsDetailsLogoAndWebsite() throws Exception {
        Activity screen = openFromHome(R.id.tile_sponsors);
        ListView list = sponsorList(screen);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Greenfield Motors", text(first, R.id.txt_name));
        assertEquals("Title Sponsor", text(first, R.id.txt_type));

        // Row 1's header title is its sponsor type, and its logo comes out at the image's 48 by 48
        // size.
        SponsorDetails details = openRow(screen, 1);
        View page = details.getWindow().getDecorView();
        assertEquals("Official Apparel Partner", text(page, R.id.tv_HeaderTitle));
        assertEquals("Fairway Apparel", text(page, R.id.txt_sponsor_name));
        assertEquals("Fairway Apparel makes the league's team shirts and caps from recycled fabric.",
                text(page, R.id.tv_company_profile));
        // stubs/sponsor_logo_2.png is 48 x 48.
        assertEquals(48, logo(details).getWidth());
        assertEquals(48, logo(details).getHeight());

        // The website button starts SponsorWebsite; its web view loads the sponsor page with id 2,
        // the id behind row 1.
        details.findViewById(R.id.btn_view_website).performClick();
        Intent site = shadowOf(details).getNextStartedActivity();
        assertNotNull(site);
        SponsorWebsite website = Robolectric.buildActivity(SponsorWebsite.class, site).setup().get();
        assertEquals("Official Apparel Partner", text(website.getWindow().getDecorView(), R.id.tv_HeaderTitle));
        assertEquals("http://league-api.example/sponsors/sponsor_site.php?id=2",
                shadowOf((WebView) website.findViewById(R.id.wb_load)).getLastLoadedUrl());
    }

    @Test
    public void aSponsorWithNoWebsiteSaysSoInsteadOfOpeningIt() throws Exception {
        Activity screen = openFromHome(R.id.tile_sponsors);
        sponsorList(screen);
        SponsorDetails details = openRow(screen, 2);
        assertEquals("Clubhouse Kitchen", text(details.getWindow().getDecorView(), R.id.txt_sponsor_name));
        details.findViewById(R.id.btn_view_website).performClick();
        // Row 2 has no website, so the button shows a toast and no screen is started.
        assertEquals("Didn't found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void savedSponsorsAreListedUntilTheirVersionChanges() throws Exception {
        sponsorList(openFromHome(R.id.tile_sponsors));
        assertEquals(1, LeagueServer.hits("show_sponsors_details.php"));

        int versionChecks = LeagueServer.hits("sql_data_version_update.php");
        Activity again = openFromHome(R.id.tile_sponsors);
        ListView saved = sponsorList(again);
        // The second opening makes one more version check and no new list fetch, yet it still
        // shows the three saved rows.
        assertEquals(versionChecks + 1, LeagueServer.hits("sql_data_version_update.php"));
        assertEquals(1, LeagueServer.hits("show_sponsors_details.php"));
        assertEquals(3, saved.getAdapter().getCount());
        assertEquals("Greenfield Motors", text(saved.getAdapter().getView(0, null, saved), R.id.txt_name));
        // The saved rows keep their logos: stubs/sponsor_logo_1.png is 64 x 32.
        assertEquals(64, logo(openRow(again, 0)).getWidth());

        // The league withdraws its sponsors, which bumps their version: the screen fetches again.
        LeagueServer.load("src/test/resources/empty-league.json");
        openFromHome(R.id.tile_sponsors);
        // The toast is how the screen answers a fetch that returns no sponsors.
        await("the toast", () -> "Something Went Wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, LeagueServer.hits("show_sponsors_details.php"));
    }

    @Test
    public void aFailedSponsorsFetchClosesTheLoadingAndSaysSo() throws Exception {
        // A 500 reply with an empty body ends in the no-internet toast, and PlayersTest.loading
        // must then report no loading view.
        LeagueServer.breakScript("show_sponsors_details.php", 500, "");
        Activity screen = openFromHome(R.id.tile_sponsors);
        await("the toast", () -> CommonUtils.noInternetMessage.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PlayersTest.loading(screen));
    }
}
