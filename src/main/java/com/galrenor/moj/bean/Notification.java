/*
 * Immutable holder for one stored notification's four strings. Their order matches the
 * Notifications table's columns, so a cursor row maps onto the constructor by position.
 */
package com.galrenor.moj.bean;

/**
 * A stored notification: type "1" lawsuit, "2" rent, "3" agencies.
 */
public class Notification {
    private final String type;
    private final String title;
    private final String message;
    private final String time;

    public Notification(String type, String title, String message, String time) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
