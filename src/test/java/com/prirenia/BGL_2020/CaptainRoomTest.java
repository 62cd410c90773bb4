/*
 * Robolectric tests and shared helpers for the captain room: OTP login from the home tile, the
 * owner's room menu, assigning admins, the team list with its call, SMS and mobile-edit actions,
 * and member details. The helpers chain together: askOtp, then nextDialog and enterOtp with the
 * OTP that LeagueServer reports, then the intent the login starts is built into an
 * OwnersRoomActivity. From there, tapMenu and nextScreen move between screens by building
 * whichever activity the previous one started. Other test classes import these helpers statically.
 * idle drains the main looper so posted work runs before assertions, and failures are staged with
 * LeagueServer.breakScript, then checked by toast text and by the absence of a showing progress
 * dialog.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirenia.BGL_2020.activity.BrowseImageActivity;
import com.prirenia.BGL_2020.activity.CaptainLoginActivity;
import com.prirenia.BGL_2020.activity.MemberDetailsActivity;
import com.prirenia.BGL_2020.activity.MyTeamActivity;
import com.prirenia.BGL_2020.activity.NewOwnerActivity;
import com.prirenia.BGL_2020.activity.OwnersRoomActivity;
import com.prirenia.BGL_2020.activity.SearchMemberActivity;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.util.Arrays;
import java.util.HashSet;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CaptainRoomTest extends AppTest {

    /** Meera Iyer, owner and admin of Sand Wedges, whose match is being played today. */
    static final String OWNER = "9800000401";

    static void idle() {
        // Runs every task queued on the paused main looper; without this, work posted by a click
        // would not run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an OTP for the mobile number from the Captain Room tile; the login screen stays open. */
    static CaptainLoginActivity askOtp(String mobile) throws Exception {
        CaptainLoginActivity login = openFromHome(R.id.tile_captain_room);
        ((EditText) login.findViewById(R.id.edt_member_id)).setText(mobile);
        // No dialog or toast is awaited here, so each caller decides whether an OTP dialog, a
        // refusal toast or nothing should follow.
        login.findViewById(R.id.btn_generate_otp).performClick();
        return login;
    }

    /** Waits for a dialog (not a progress one) newer than the one given (null: any) and returns it. */
    static Dialog nextDialog(Dialog before) throws InterruptedException {
        // ShadowDialog gives only the latest dialog, so it must be non-null, differ from before,
        // be showing and not be a ProgressDialog; otherwise a progress dialog shown during a
        // request would be mistaken for the one wanted.
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The latest dialog is read again after the wait; this is the dialog the condition
        // accepted, unless yet another appeared in between.
        return ShadowDialog.getLatestDialog();
    }

    static Dialog enterOtp(Dialog otpDialog, String otp) throws InterruptedException {
        ((EditText) otpDialog.findViewById(R.id.etOtp)).setText(otp);
        ((AlertDialog) otpDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work started by the button runs through the main looper, so the looper is drained
        // before callers read toasts or started activities.
        idle();
        return otpDialog;
    }

    /** Logs in with the OTP that the server sent to the mobile number and opens the owner's room. */
    static ActivityController<OwnersRoomActivity> enterRoom(String mobile) throws Exception {
        CaptainLoginActivity login = askOtp(mobile);
        // The OTP that LeagueServer holds for this mobile is entered, so the login succeeds
        // without a real SMS.
        enterOtp(nextDialog(null), LeagueServer.otp(mobile));
        Intent room = shadowOf(login).getNextStartedActivity();
        assertNotNull("the login opened nothing", room);
        // The room is built from the very intent the login started, so its extras reach
        // OwnersRoomActivity. setup drives the activity through resume, and the controller is
        // returned so a test can pause and resume the room later.
        return Robolectric.buildActivity(OwnersRoomActivity.class, room).setup();
    }

    static OwnersRoomActivity loginAs(String mobile) throws Exception {
        return enterRoom(mobile).get();
    }

    /** Logs in as the owner and opens My team once its members have loaded. */
    static MyTeamActivity ownersTeam() throws Exception {
        OwnersRoomActivity room = loginAs(OWNER);
        tapMenu(room, "My team");
        MyTeamActivity team = nextScreen(room);
        RecyclerView list = team.findViewById(R.id.rv_member_list);
        // The RecyclerView's adapter is attached only after the members arrive, so a non-null
        // adapter marks a finished load.
        await("the team's members", () -> list.getAdapter() != null);
        return team;
    }

    /** Taps the owner's room menu item with that name. */
    static void tapMenu(OwnersRoomActivity room, String name) {
        GridView menu = room.findViewById(R.id.gv_owner_room);
        // Items are matched by their shown label rather than by position; each item view is built
        // fresh and clicked through performItemClick, with its index as both position and id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (text(item, R.id.tv_owner_item_name).equals(name)) {
                menu.performItemClick(item, i, i);
                return;
            }
        }
        // A label that no item shows fails the test with an AssertionError naming it.
        throw new AssertionError("no menu item " + name);
    }

    /** Waits for the screen that the activity starts next and opens it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextScreen(Activity from) throws Exception {
        // The activity to open is taken from the started intent's component name, so the cast to T
        // is unchecked and a wrong expected type fails only where the caller assigns the result.
        await("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent that peek saw, so the next call to nextScreen
        // waits for a newer one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void anOwnerLogsInWithTheOtpTheServerSentAndSeesTheFullMenu() throws Exception {
        // An 8-digit number is refused on the device with a toast, before any OTP dialog appears.
        CaptainLoginActivity login = askOtp("98000004");
        assertEquals("Please enter 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
        Spinner teams = login.findViewById(R.id.spin_team_name);
        // The team spinner fills from the server in the background; six teams are expected.
        await("the teams", () -> teams.getAdapter() != null && teams.getAdapter().getCount() == 6);
        assertEquals("Eagle Eyes", teams.getAdapter().getItem(0));

        ((EditText) login.findViewById(R.id.edt_member_id)).setText(OWNER);
        login.findViewById(R.id.btn_generate_otp).performClick();
        Dialog otp = nextDialog(null);
        String sent = LeagueServer.otp(OWNER);
        // Whichever of the two codes differs from the one sent is entered, so the attempt fails
        // whatever OTP the server issued.
        enterOtp(otp, sent.equals("1000") ? "1001" : "1000");
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        // A failed OTP starts no room.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        // "Resend Otp" asks the server for a new OTP, which the reopened dialog takes.
        Dialog again = nextDialog(otp);
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog resent = nextDialog(again);
        // Two hits on the login script, the first request and the resend, show the new OTP exists
        // before it is read.
        await("the new OTP", () -> LeagueServer.hits("ws_main_login_v3.php") == 2);
        enterOtp(resent, LeagueServer.otp(OWNER));
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("the login and its resend go over https", 0, LeagueServer.plainHits("ws_main_login_v3.php"));
        // SessionPrefs reads back what the successful login stored: team, member, match and game
        // ids.
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        assertEquals("4", session.getTeamId());
        assertEquals("Sand Wedges", session.getTeamName());
        assertEquals("401", session.getMemberId());
        assertEquals("6", session.getMatchId());
        assertEquals("1", session.getGameId());

        // The successful login's intent is still queued, because only peek was used after the
        // failed attempt.
        OwnersRoomActivity room = Robolectric.buildActivity(OwnersRoomActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        GridView menu = room.findViewById(R.id.gv_owner_room);
        String[] full = {"My team", "Schedule", "Results", "Make my pair", "Assign admin", "Play Off pair"};
        // The owner gets all six items, in the order of full, and each item has an image set.
        assertEquals(full.length, menu.getAdapter().getCount());
        for (int i = 0; i < full.length; i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            assertEquals(full[i], text(item, R.id.tv_owner_item_name));
            assertNotNull(((ImageView) item.findViewById(R.id.iv_owner_item_image)).getDrawable());
        }
    }

    @Test
    public void aMemberWhoIsNotAnAdminGetsTheServersMessage() throws Exception {
        CaptainLoginActivity login = askOtp("9800000102");
        // The refusal text comes from the server, so the toast is awaited before it is compared.
        await("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Hi Deepa Rao, only the owners and admins of Eagle Eyes can enter the captain room.",
                ShadowToast.getTextOfLatestToast());
        // No OTP dialog may be left showing, whether or not one was ever created.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void assigningAnAdminAndAddingAMemberChangeTheListAndTheRoomRefreshes() throws Exception {
        // The controller is kept, not just the activity, so the room can be paused and resumed at
        // the end.
        ActivityController<OwnersRoomActivity> controller = enterRoom(OWNER);
        OwnersRoomActivity room = controller.get();
        tapMenu(room, "Assign admin");
        NewOwnerActivity admins = nextScreen(room);
        ListView list = admins.findViewById(R.id.lv_iam_waiting);
        await("the team's members", () -> list.getAdapter() != null);
        assertEquals(16, list.getAdapter().getCount());
        // Row 4 is a member who is not yet an admin, so the button still offers the change.
        View nikhil = list.getAdapter().getView(4, null, list);
        assertEquals("Nikhil Jain", text(nikhil, R.id.tv_member_name));
        assertEquals("9800000405", text(nikhil, R.id.tv_member_mobile));
        assertEquals("Make admin", text(nikhil, R.id.btn_assign_admin));

        nikhil.findViewById(R.id.btn_assign_admin).performClick();
        // Row 4 is rebuilt from the adapter on each check until its button reads Admin; after the
        // change that button is disabled.
        await("the list again", () -> "Admin".equals(text(list.getAdapter().getView(4, null, list), R.id.btn_assign_admin)));
        assertFalse(list.getAdapter().getView(4, null, list).findViewById(R.id.btn_assign_admin).isEnabled());

        ((EditText) admins.findViewById(R.id.et_new_owner_name)).setText("Zoya Khan");
        ((EditText) admins.findViewById(R.id.et_new_owner_mobile)).setText("9800000499");
        admins.findViewById(R.id.btn_add_new_owner).performClick();
        // Adding a member reloads the list, which grows from 16 to 17 rows with the new member at
        // index 16; the name field is then empty.
        await("the new member", () -> list.getAdapter().getCount() == 17);
        assertEquals("a new member's name and mobile go over https", 0, LeagueServer.plainHits("ws_add_new_owner.php"));
        assertEquals("Zoya Khan", text(list.getAdapter().getView(16, null, list), R.id.tv_member_name));
        assertEquals("", ((EditText) admins.findViewById(R.id.et_new_owner_name)).getText().toString());

        // Back in the room, which refreshes its login data once after the change.
        int logins = LeagueServer.hits("ws_main_login_v3.php");
        controller.pause().resume();
        await("the room's refresh", () -> LeagueServer.hits("ws_main_login_v3.php") == logins + 1);
    }

    /** The row of the member list at that position, as the list binds it. */
    static View row(RecyclerView list, int position) {
        // A holder for view type 0 is created and bound by hand, so each call yields a new view
        // bound exactly as the adapter binds that position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void myTeamListsTheMembersCallsTextsAndSavesAMissingMobile() throws Exception {
        OwnersRoomActivity room = loginAs(OWNER);
        tapMenu(room, "My team");
        await("My Team", () -> shadowOf(room).peekNextStartedActivity() != null);
        // The controller is built here instead of through nextScreen so the screen can later be
        // paused and resumed to force a reload.
        ActivityController<MyTeamActivity> controller =
                Robolectric.buildActivity(MyTeamActivity.class, shadowOf(room).getNextStartedActivity()).setup();
        MyTeamActivity team = controller.get();
        RecyclerView list = team.findViewById(R.id.rv_member_list);
        await("the team's members", () -> list.getAdapter() != null);
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("the members' mobiles come over https", 0, LeagueServer.plainHits("sql_team_member_and_schedule_final.php"));
        View meera = row(list, 0);
        assertEquals("Meera Iyer", text(meera, R.id.tv_team_member));
        assertEquals("9800000401", text(meera, R.id.tv_team_mobile_no));
        meera.findViewById(R.id.img_call).performClick();
        // The call and message icons start intents whose data is the row's mobile, under tel: and
        // smsto: respectively.
        assertEquals("tel:9800000401", shadowOf(team).getNextStartedActivity().getDataString());
        meera.findViewById(R.id.img_msg).performClick();
        assertEquals("smsto:9800000401", shadowOf(team).getNextStartedActivity().getDataString());

        // The checked members get one SMS.
        meera.findViewById(R.id.chk_box).performClick();
        row(list, 1).findViewById(R.id.chk_box).performClick();
        team.findViewById(R.id.tv_send_sms).performClick();
        Intent sms = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The checked numbers are joined with semicolons in one SENDTO URI; they are compared as
        // sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("9800000401", "9800000402")),
                new HashSet<>(Arrays.asList(sms.getData().getSchemeSpecificPart().split(";"))));
        // Only one intent was started for both checked members.
        assertTrue(shadowOf(team).peekNextStartedActivity() == null);

        // A member without a mobile gets an edit box; the number is checked, saved and shown.
        View ritu = row(list, 15);
        // The last row has no mobile yet: tapping its placeholder reveals an edit box, and an
        // 8-digit entry is refused by a toast.
        assertEquals("+ Add Mobile No", text(ritu, R.id.tv_team_mobile_no));
        ritu.findViewById(R.id.tv_team_mobile_no).performClick();
        EditText mobile = ritu.findViewById(R.id.edt_team_mobile_no);
        assertEquals(View.VISIBLE, mobile.getVisibility());
        mobile.setText("98000004");
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Enter 10 digit valid mobile number", ShadowToast.getTextOfLatestToast());
        mobile.setText("9800000416");
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The save goes to the server, so its toast is awaited; the same row's text then shows the
        // new number.
        await("the saved mobile", () -> "Mobile number of Ritu Chawla saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9800000416", text(ritu, R.id.tv_team_mobile_no));
        assertEquals("a saved mobile goes over https", 0, LeagueServer.plainHits("ws_update_participant_mobile.php"));
        // After pause and resume the list loads again, and the row, bound afresh, shows the number
        // now returned by the server.
        controller.pause().resume();
        await("the next load", () -> "9800000416".equals(text(row(list, 15), R.id.tv_team_mobile_no)));

        // The photo opens it large; the name opens the member's details as the captain room sees them.
        View nikhil = row(list, 4);
        nikhil.findViewById(R.id.profile_img).performClick();
        Intent photo = shadowOf(team).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), photo.getComponent().getClassName());
        // Both the photo and details intents carry the member id; the details intent also sets
        // redirect to captain_room.
        assertEquals("405", photo.getStringExtra("member_id"));
        nikhil.findViewById(R.id.ll_rootChild).performClick();
        Intent details = shadowOf(team).getNextStartedActivity();
        assertEquals("405", details.getStringExtra("member_id"));
        assertEquals("captain_room", details.getStringExtra("redirect"));
    }

    static boolean progressShowing() {
        // Every dialog shown so far is checked, not only the latest, because a progress dialog can
        // still be showing under a later one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void anUncheckedMemberGetsNoSmsAndARefusedMobileStaysUnsavedWhileASavedOneStays() throws Exception {
        MyTeamActivity team = ownersTeam();
        RecyclerView list = team.findViewById(R.id.rv_member_list);
        // One holder is bound to row 0 and checked, then bound again to row 1: the check must
        // follow the member, not the view, so the box reads unchecked. Checking and unchecking row
        // 1 leaves only row 0 chosen, so the SMS goes to a single number.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        CheckBox box = holder.itemView.findViewById(R.id.chk_box);
        box.performClick();
        // Scrolled on, the row's view shows the next member unchecked; checked then unchecked, they get no SMS.
        list.getAdapter().bindViewHolder(holder, 1);
        assertFalse(box.isChecked());
        box.performClick();
        box.performClick();
        team.findViewById(R.id.tv_send_sms).performClick();
        assertEquals("smsto:9800000401", shadowOf(team).getNextStartedActivity().getDataString());

        View ritu = row(list, 15);
        ritu.findViewById(R.id.tv_team_mobile_no).performClick();
        EditText mobile = ritu.findViewById(R.id.edt_team_mobile_no);
        // The owner's own number is refused by the server; the placeholder text and the visible
        // edit box both stay.
        mobile.setText(OWNER);
        mobile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("the refusal", () -> "9800000401 is already Meera Iyer's number.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ Add Mobile No", text(ritu, R.id.tv_team_mobile_no));
        assertEquals(View.VISIBLE, mobile.getVisibility());

        // Enter on a keyboard sends the number once; bound again, the row shows it.
        mobile.setText("9800000416");
        // A key down and key up pair is dispatched, as a hardware Enter would send it.
        mobile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        mobile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await("the saved mobile", () -> "Mobile number of Ritu Chawla saved.".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting until no progress dialog shows lets the last reply finish; exactly 2 hits, the
        // refused try and this one, show the key pair sent just one request.
        await("the last reply", () -> !progressShowing());
        assertEquals(2, LeagueServer.hits("ws_update_participant_mobile.php"));
        assertEquals("9800000416", text(row(list, 15), R.id.tv_team_mobile_no));
    }

    /** Waits for the toast that says the network failed, after the toasts counted before. */
    static void awaitNoInternet(String what, int shown) throws InterruptedException {
        // Requiring more toasts than shown means a no-internet toast from an earlier step cannot
        // satisfy the wait.
        await(what, () -> ShadowToast.shownToastCount() > shown
                && CommonUtils.noInternetMessage.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMembersDetailsThatFailToLoadOrSaveSayNoInternetAndLeaveNoProgressShown() throws Exception {
        MyTeamActivity team = ownersTeam();
        RecyclerView list = team.findViewById(R.id.rv_member_list);
        row(list, 4).findViewById(R.id.ll_rootChild).performClick();
        MemberDetailsActivity details = nextScreen(team);
        // The first load has to finish, with one hit and no progress showing, before any script is
        // broken; the sleep and idle let work still posted run, so it is not mixed with the
        // failures below.
        await("the member's details", () -> "Nikhil Jain".equals(text(details.getWindow().getDecorView(), R.id.tv_name))
                && LeagueServer.hits("ws_show_user_credentials.php") == 1 && !progressShowing());
        Thread.sleep(300);
        idle();
        // The scripts behind refresh, rank change and tee-off change are all broken before any of
        // the three actions is tried.
        LeagueServer.breakScript("ws_show_user_credentials.php", 500, "");
        LeagueServer.breakScript("ws_update_participant_rank.php", 500, "");
        LeagueServer.breakScript("ws_update_participant_tee_off.php", 500, "");
        // The toast count is taken just before each action, so the wait matches that action's own
        // failure; the progress dialog must also have closed.
        int toasts = ShadowToast.shownToastCount();
        details.findViewById(R.id.img_Refresh).performClick();
        awaitNoInternet("the login details' failure", toasts);
        assertFalse(progressShowing());
        details.findViewById(R.id.tv_assign_as_captain).performClick();
        // The rank picker is an AppCompat AlertDialog, so its list is reached through getListView
        // and item 0 is clicked.
        ListView ranks = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        toasts = ShadowToast.shownToastCount();
        ranks.performItemClick(ranks.getAdapter().getView(0, null, ranks), 0, 0);
        awaitNoInternet("the rank change's failure", toasts);
        assertFalse(progressShowing());
        details.findViewById(R.id.tv_change_tee_off).performClick();
        ListView colours = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        toasts = ShadowToast.shownToastCount();
        colours.performItemClick(colours.getAdapter().getView(0, null, colours), 0, 0);
        awaitNoInternet("the tee-off change's failure", toasts);
        assertFalse(progressShowing());

        // A player's details opened from the search while they fail to load.
        LeagueServer.breakScript("sql_show_member_details.php", 500, "");
        SearchMemberActivity search = PlayersTest.search();
        ListView players = search.findViewById(R.id.list_group_a);
        await("the players", () -> PlayersTest.shown(players) > 0);
        toasts = ShadowToast.shownToastCount();
        players.getAdapter().getView(0, null, players).findViewById(R.id.ll_rootChild).performClick();
        ScheduleActivityTest.opened(search, MemberDetailsActivity.class);
        awaitNoInternet("the details' failure", toasts);
        assertFalse(progressShowing());
    }

    @Test
    public void aMemberOpenedFromTheCaptainRoomShowsTheirLoginAndTakesARankChange() throws Exception {
        MyTeamActivity team = ownersTeam();
        RecyclerView list = team.findViewById(R.id.rv_member_list);
        row(list, 4).findViewById(R.id.ll_rootChild).performClick();
        MemberDetailsActivity details = nextScreen(team);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_3_option).getVisibility());
        // Until the login details have come, a tap asks for them again.
        await("the login details", () -> {
            details.findViewById(R.id.tv_show_credentials).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && !(shown instanceof ProgressDialog) && shown.isShowing();
        });
        Dialog login = ShadowDialog.getLatestDialog();
        // The dialog's title shows the member's mobile and its message shows the OTP that
        // LeagueServer holds for that mobile.
        assertEquals("Mobile - 9800000405", ((TextView) login.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("OTP - " + LeagueServer.otp("9800000405"),
                ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        assertEquals("a member's login comes over https", 0, LeagueServer.plainHits("ws_show_user_credentials.php"));
        login.dismiss();

        details.findViewById(R.id.tv_assign_as_captain).performClick();
        // Passing the dismissed credentials dialog as before makes nextDialog wait for the rank
        // picker.
        ListView ranks = ((androidx.appcompat.app.AlertDialog) nextDialog(login)).getListView();
        ranks.performItemClick(ranks.getAdapter().getView(0, null, ranks), 0, 0);
        await("the rank change", () -> "Nikhil Jain is now the captain.".equals(ShadowToast.getTextOfLatestToast()));

        // Opened again, the member's rank is Captain: the dialog marks it.
        row(list, 4).findViewById(R.id.ll_rootChild).performClick();
        MemberDetailsActivity again = nextScreen(team);
        await("the member's details", () -> "Nikhil Jain".equals(text(again.getWindow().getDecorView(), R.id.tv_name)));
        again.findViewById(R.id.tv_assign_as_captain).performClick();
        ListView marked = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The current rank's item text is a Spanned, which marks it apart from the plain items.
        assertTrue(((TextView) marked.getAdapter().getView(0, null, marked)).getText() instanceof Spanned);
    }
}
