package com.prirenia.BGL_2020.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One game's row of a score sheet, its fields packed in one ';'-separated string. The statics hold
 * the sheet shown last: the game titles, and the rows under each title.
 */
public class MatchDetail {
    /**
     * These statics are shared by every instance, so refilling the sheet must clear both, or the
     * last sheet's titles and rows stay.
     */
    public static ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Keys are the titles in groupNames; the HashMap keeps no order, so groupNames gives it.
     */
    public static HashMap<String, ArrayList<MatchDetail>> childrenByGroup = new HashMap<>();

    public String scoreData;

    public MatchDetail(String scoreData) {
        this.scoreData = scoreData;
    }
}
