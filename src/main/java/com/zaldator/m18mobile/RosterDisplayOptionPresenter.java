/*
 * Writes the display choices made in RosterDisplayOptionFragment into the shared RosterPermission,
 * which the grid reads when it searches.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

import com.zaldator.m18roster.fragment.RosterDisplayOptionFragment;

/** What the roster grid shows beside the days, and how many employees it loads. */
public class RosterDisplayOptionPresenter implements BaseView2 {
    public final RosterDisplayOptionFragment view;

    public RosterDisplayOptionPresenter(RosterDisplayOptionFragment view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public RosterPermission getPermission() {
        return view.getConfig2(RosterPermission.class);
    }

    /** Keeps the options; the grid searches again when it shows. */
    public void save(boolean[] shown, String displayLimit) {
        // shown must hold at least six flags, in this order: rest day, holiday, leave, then their
        // three close variants. A shorter array throws ArrayIndexOutOfBoundsException.
        RosterPermission p = getPermission();
        p.setShowRestDay(shown[0]);
        p.setShowHoliday(shown[1]);
        p.setShowLeave(shown[2]);
        p.setShowRestDayClose(shown[3]);
        p.setShowHolidayClose(shown[4]);
        p.setShowLeaveClose(shown[5]);
        p.setDisplayLimit(displayLimit);
        // Asks for a refresh only when a search has already run, so nothing reloads before the
        // first search.
        p.setNeedRefresh(p.isSearched());
    }
}
