package com.prirenia.BGL_2020.common;

/**
 * One item of a grid or list: an owner's room menu entry (image and name), a team member row of the
 * assign-admin list, or a game of the score card's games strip (title, selection, score card page).
 */
public class GameItem {
    /**
     * A drawable resource id for setImageResource. It is 0 until set.
     */
    private int image;
    /**
     * Strings default to "", so adapters can set text and call equalsIgnoreCase without null
     * checks.
     */
    private String name = "", memberName = "", colourCode = "", adminStatus = "", memberId = "", mobile = "";
    private String title = "", webLink = "";
    private boolean selected;

    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }

    public void setColourCode(String colourCode) { this.colourCode = colourCode; }

    public String getAdminStatus() { return adminStatus; }
    public void setAdminStatus(String adminStatus) { this.adminStatus = adminStatus; }

    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isSelected() { return selected; }
    /** The game's score card page (history_web_link). */
    public void setHistoryWebLink(String webLink) { this.webLink = webLink; }
    /**
     * This returns the value stored by setHistoryWebLink.
     */
    public String getWebLink() { return webLink; }
}
