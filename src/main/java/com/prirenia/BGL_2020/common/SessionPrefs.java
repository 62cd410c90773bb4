package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's saved values. String getters give "" for a value that was never set.
 */
public class SessionPrefs {

    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        // One private file, "BGL_2020", holds every value. All instances read and write the same
        // store.
        prefs = context.getSharedPreferences("BGL_2020", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as "", so a caller can't tell an unset value from a saved empty one.
        return prefs.getString(key, "");
    }

    private String get(String key, String missing) {
        return prefs.getString(key, missing);
    }

    private void set(String key, String value) {
        // apply writes to disk in the background. A read right after still sees the new value from
        // memory.
        prefs.edit().putString(key, value).apply();
    }

    public String getDeviceId() { return get("DeviceId"); }
    public void saveDeviceId(String value) { set("DeviceId", value); }

    public String getScreenWidth() { return get("ScreenWidth"); }
    /**
     * Screen sizes are stored as text and must be parsed before doing arithmetic.
     */
    public void setScreenWidth(String value) { set("ScreenWidth", value); }

    public String getScreenHeight() { return get("ScreenHeight"); }
    public void setScreenHeight(String value) { set("ScreenHeight", value); }

    /** The section version that the server reported last. */
    public String getDataVersion() { return get("DataVersion"); }
    public void setDataVersion(String value) { set("DataVersion", value); }

    /** The marshal version of the saved marshal details. */
    public String getSavedVersion() { return get("SavedVersion"); }
    public void setSavedVersion(String value) { set("SavedVersion", value); }

    /**
     * The raw JSON string as received. Parsing is left to the reader.
     */
    public String getMarshalJson() { return get("MarshalJson"); }
    public void setMarshalJson(String value) { set("MarshalJson", value); }

    public String getCommitteeDetails() { return get("CommitteeDetails"); }
    public void setCommitteeDetails(String value) { set("CommitteeDetails", value); }

    /** The committee version of the saved committee details. */
    public String getCommitteeStamp() { return get("CommitteeStamp"); }
    public void setCommitteeStamp(String value) { set("CommitteeStamp", value); }

    public String getLeaderboardVersion() { return get("LeaderboardVersion"); }
    public void setLeaderboardVersion(String value) { set("LeaderboardVersion", value); }
    public String getLeaderboardStamp() { return get("LeaderboardStamp"); }
    public void setLeaderboardDetails(String value) { set("LeaderboardDetails", value); }

    /** The sponsors' version that the server reported last, and the one of the saved sponsors. */
    public String getRemoteVersion() { return get("SponsorsRemoteVersion"); }
    public void setRemoteVersion(String value) { set("SponsorsRemoteVersion", value); }
    public String getLocalVersion() { return get("SponsorsLocalVersion"); }
    public void setLocalVersion(String value) { set("SponsorsLocalVersion", value); }

    /** The sponsor opened last from the sponsors' list. */
    public String getSponsorName() { return get("SponsorName"); }
    public void setSponsorName(String value) { set("SponsorName", value); }
    public String getSponsorWebsite() { return get("SponsorWebsite"); }
    public void setSponsorWebsite(String value) { set("SponsorWebsite", value); }
    public String getSponsorTitle() { return get("SponsorTitle"); }
    public void setSponsorTitle(String value) { set("SponsorTitle", value); }
    public String getCompanyProfile() { return get("CompanyProfile"); }
    public void setCompanyProfile(String value) { set("CompanyProfile", value); }
    public void setSponsorContact(String value) { set("SponsorContact", value); }
    public void setSponsorMobile(String value) { set("SponsorMobile", value); }
    public void setSponsorPhone(String value) { set("SponsorPhone", value); }

    /** The schedule's last reply, and the last one that was shown. */
    public String getScheduleResponse() { return get("ScheduleResponse"); }
    /**
     * The fetched reply and the shown data use different keys, ScheduleResponse and ScheduleData,
     * so one never overwrites the other.
     */
    public void saveScheduleResponse(String value) { set("ScheduleResponse", value); }
    public String getScheduleData() { return get("ScheduleData"); }
    public void setScheduleData(String value) { set("ScheduleData", value); }

    /** The schedule and results version that the server reported last, and the one of the shown result. */
    public String getLatestDataVersion() { return get("LatestDataVersion"); }
    public void setLatestDataVersion(String value) { set("LatestDataVersion", value); }
    public String getLocalDataVersion() { return get("LocalDataVersion"); }
    public void setLocalDataVersion(String value) { set("LocalDataVersion", value); }

    /** Which list the result opened last came from ("GROUP" for the league's group results). */
    public String getResultSource() { return get("ResultSource"); }
    public void setResultSource(String value) { set("ResultSource", value); }

    /** The teams reply, and the last one that was shown. */
    public String getTeamData() { return get("TeamData"); }
    public void setTeamData(String value) { set("TeamData", value); }
    public String getLastTeamData() { return get("LastTeamData"); }
    public void setLastTeamData(String value) { set("LastTeamData", value); }
    /** "YES" once the rating prompt has been shown. */
    public String getRatingState() { return get("RatingState"); }
    public void setRatingState(String value) { set("RatingState", value); }
    /** "true" until the teams screen's tutorial has been shown. */
    public String getShowTutorial() { return get("ShowTutorial", "true"); }
    public void setShowTutorial(String value) { set("ShowTutorial", value); }
    /** The team last opened from the teams list (not the logged-in captain's team). */
    public String getBrowsedTeamId() { return get("BrowsedTeamId"); }
    public void setBrowsedTeamId(String value) { set("BrowsedTeamId", value); }
    public String getBrowsedTeamName() { return get("BrowsedTeamName"); }
    public void setBrowsedTeamName(String value) { set("BrowsedTeamName", value); }
    public void setTeamDetails(String value) { set("TeamDetails", value); }
    /** The number of members of the team whose page was shown last. */
    public String getMemberCount() { return get("MemberCount"); }
    public void setMemberCount(String value) { set("MemberCount", value); }
    /** The last participants reply, for the player search offline. */
    public String getParticipants() { return get("Participants"); }
    public void saveParticipants(String value) { set("Participants", value); }
    /** "true" until the member details screen's tutorial has been shown. */
    public String getMemberTutorialStatus() { return get("MemberTutorialStatus", "true"); }
    public void setMemberTutorialStatus(String value) { set("MemberTutorialStatus", value); }
    /** The score card's mode, "ENABLED" for net scores or "DISABLED". */
    public String getNetScoreStatus() { return get("ScoreCardMode"); }
    public void setNetScoreStatus(String value) { set("ScoreCardMode", value); }
    /** The hole the score card opens at (0 for the first hole). */
    public int getCurrentHole() { return prefs.getInt("CurrentHole", 0); }
    public void setCurrentHole(int value) { prefs.edit().putInt("CurrentHole", value).apply(); }
    /** The login's todays_match ("YES": the member's team plays today) and playing_today ("YES": both teams set the member's game). */
    public String getTodaysMatch() { return get("TodaysMatch"); }
    public void setTodaysMatch(String value) { set("TodaysMatch", value); }
    public String getPlayingToday() { return get("PlayingToday"); }
    public void setPlayingToday(String value) { set("PlayingToday", value); }

    /** The logged-in captain's team, as the captain room's login gives it. */
    public String getTeamId() { return get("TeamId"); }
    /**
     * These keys are separate from BrowsedTeamId and BrowsedTeamName, so browsing other teams
     * never overwrites the captain's own team.
     */
    public void setTeamId(String value) { set("TeamId", value); }
    public String getTeamName() { return get("TeamName"); }
    public void setTeamName(String value) { set("TeamName", value); }
    public String getTeamImage() { return get("TeamImage"); }
    public void setTeamImage(String value) { set("TeamImage", value); }

    /** The logged-in member, their game and today's match, as the login gives them. */
    public String getMemberId() { return get("MemberId"); }
    public void setMemberId(String value) { set("MemberId", value); }
    public String getMemberName() { return get("MemberName"); }
    public void setMemberName(String value) { set("MemberName", value); }
    public String getGameId() { return get("GameId"); }
    public void setGameId(String value) { set("GameId", value); }
    public String getMatchId() { return get("MatchId"); }
    public void setMatchId(String value) { set("MatchId", value); }
    /** "O" (owner) or "M" (member), and "Y" when the member is the team's admin. */
    public String getMemberType() { return get("MemberType"); }
    public void setMemberType(String value) { set("MemberType", value); }
    public String getAdminStatus() { return get("AdminStatus"); }
    public void setAdminStatus(String value) { set("AdminStatus", value); }
    /** The login's mobile number, and the OTP the server sent for it. */
    public String getUsername() { return get("Username"); }
    public void setUsername(String value) { set("Username", value); }
    public String getOtp() { return get("Otp"); }
    public void setOtp(String value) { set("Otp", value); }
    public void setLoggedIn(String value) { set("LoggedIn", value); }
    public void setAccessibleMessage(String value) { set("AccessibleMessage", value); }
    /** The push registration id; this app registers for none. */
    public String getRegId() { return get("RegId"); }
    /**
     * Like the other string getters, this gives "" when never set.
     */
    public String getHeaderTitle() { return get("HeaderTitle"); }

    /** The mobile numbers checked on My Team for one SMS; null when none is checked. */
    public Set<String> getSelectedMobiles() { return prefs.getStringSet("SelectedMobiles", null); }
    public void saveMobileNumbers(ArrayList<String> numbers) {
        // Copied into a HashSet, so duplicate numbers collapse and order is lost. An empty list
        // saves an empty set, not null. A null list throws.
        prefs.edit().putStringSet("SelectedMobiles", new HashSet<>(numbers)).apply();
    }
    /**
     * Removing the key makes getSelectedMobiles return null again.
     */
    public void clearSelectedMobiles() { prefs.edit().remove("SelectedMobiles").apply(); }
}
