package com.prirenia.BGL_2020.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One game row of a live match's score sheet: its fields packed in one ";"-separated string. The
 * score sheet's group titles and each title's rows are kept in the two static collections.
 */
public class ResultData {
    /**
     * Shared by every instance; both collections must be cleared before a new sheet is filled, or
     * the old rows stay.
     */
    public static ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Keys are the titles in groupNames, which gives the order the HashMap does not keep.
     */
    public static HashMap<String, ArrayList<ResultData>> childrenByGroup = new HashMap<>();

    public String details;

    public ResultData(String details) {
        this.details = details;
    }
}
