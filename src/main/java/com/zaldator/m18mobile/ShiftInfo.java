/*
 * Holds one shift's start and end times as plain strings through getters and setters; nothing here
 * parses them or checks that the end follows the start.
 */
package com.zaldator.m18mobile;

/** An employee's shift times of a day. */
public class ShiftInfo {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
