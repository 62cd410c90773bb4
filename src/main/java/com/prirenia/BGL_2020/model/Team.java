package com.prirenia.BGL_2020.model;

/**
 * A league team as the teams list shows it: logo, name, owners and the matches it has played.
 */
public class Team {
    /**
     * All fields are final; a changed team needs a new object.
     */
    private final String id, name, imageUrl, owners, totalPlayed, popupImageLink;

    /**
     * owners comes before totalPlayed and popupImageLink is last. All are Strings, so the callers'
     * order must match.
     */
    public Team(String id, String name, String handicap, String imageUrl, String owners, String totalPlayed,
                String group, String popupImageLink) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.owners = owners;
        this.totalPlayed = totalPlayed;
        this.popupImageLink = popupImageLink;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    /** The team's owners, the row's second line. */
    public String getOwners() { return owners; }
    /** The matches the team has played. */
    public String getTotalPlayed() { return totalPlayed; }
    /** The logo. */
    public String getImageUrl() { return imageUrl; }
    /** The large logo that the team's page pops up; "" for none. */
    public String getPopupImageLink() { return popupImageLink; }
}
