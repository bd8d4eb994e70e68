/*
 * Calendar day hook pairing a test on a CalendarDay, shouldDecorate, with a decorate step that
 * takes a dayViewFacade.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;

public interface DayDecorator {
    public abstract boolean shouldDecorate(CalendarDay calendarDay);

    public abstract void decorate(com.asiabasehk.mcalendarview.c dayViewFacade);
}
