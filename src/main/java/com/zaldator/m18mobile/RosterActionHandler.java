/*
 * The callbacks the roster grid offers its adapters and presenter: rows arriving a page at a time,
 * the end of the data, opening day records, showing more, and picking several days.
 */
package com.zaldator.m18mobile;

import java.util.List;

/** The roster grid as its adapters and presenter see it. */
public interface RosterActionHandler extends BaseView3 {
    /** The roster's shared state; the grid's getConfig2. */
    default <K extends EmptyViewModel> K getPermission(Class<K> modelClass) {
        // Forwards unchanged to getConfig2 with the same class.
        return getConfig2(modelClass);
    }

    void onRosterDataLoaded(List<DocumentGroup> list);

    void onRosterDataEnd();

    /** Opens the day(s) of that kind: a leave's detail, else the editor of the days. */
    void updateDayRecords(List<ListItemBean> list, int type, String value);

    void showMore(List<DayRecord> dayRecordList, ListItemBean listItemBean);

    /** A day picked (or unpicked) while several are being picked. */
    void setEmpty(ListItemBean listItemBean, int type, boolean isSelected);

    /** Whether that day is in the current pick. */
    boolean isSelected(ListItemBean listItemBean);
}
