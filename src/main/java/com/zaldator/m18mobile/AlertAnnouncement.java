/*
 * Pairs an Announcement with an Alert in one holder; both public fields are set by the
 * constructor, and the getters return them as stored.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18common.model.Alert;
import com.zaldator.m18common.model.Announcement;

public class AlertAnnouncement {
    public Announcement announcement;
    public Alert alert;

    public AlertAnnouncement(Announcement announcement, Alert alert) {
        this.announcement = announcement;
        this.alert = alert;
    }

    public Alert getAlert() {
        return alert;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}
