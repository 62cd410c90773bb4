package com.prirenia.BGL_2020.model;

/**
 * One notification: its title, when it was sent and its message.
 */
public class Notification {
    /**
     * There is no constructor, so each field is null until its setter is called.
     */
    private String id, title, message, dateTime, dateTimeText;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setMessage(String message) { this.message = message; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setDateTimeText(String dateTimeText) { this.dateTimeText = dateTimeText; }

    public String getTitle() { return title; }
    /** The readable form of the time it was sent. */
    public String getTime() { return dateTimeText; }
    /**
     * The details are the message field.
     */
    public String getDetails() { return message; }
}
