/*
 * Immutable event pairing a picked LeaveType with the hash of the screen that requested it, which
 * a subscriber compares with its own hash.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.LeaveType;

/** A leave type picked for the screen whose hash code asked for it. */
public class LeaveTypeSearchEvent {
    private final int requesterHash;
    private final LeaveType searchResult;

    public LeaveTypeSearchEvent(int requesterHash, LeaveType searchResult) {
        this.requesterHash = requesterHash;
        this.searchResult = searchResult;
    }

    public int getRequesterHash() {
        return requesterHash;
    }

    public LeaveType getSearchResult() {
        return searchResult;
    }
}
