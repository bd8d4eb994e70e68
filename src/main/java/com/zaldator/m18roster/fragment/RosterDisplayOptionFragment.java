/*
 * Edits the roster display settings held in the presenter's RosterPermission. Six check boxes are
 * filled from it on setup, and the confirm button reads them back and saves them together with the
 * limit text. OPTIONS and the shown flags must stay in the same order, since index i links each
 * box to its flag. The back icon leaves without saving.
 */
package com.zaldator.m18roster.fragment;

import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.RosterDisplayOptionPresenter;
import com.zaldator.m18mobile.RosterPermission;
import com.zaldator.m18roster.R;

/** What the roster grid shows beside the days (rest days, holidays, leave, and their totals at the close), and how many employees. */
public class RosterDisplayOptionFragment extends M18FragmentBase {
    private static final int[] OPTIONS = {R.id.cb_rest_day, R.id.cb_holiday, R.id.cb_leave, R.id.cb_rest_day_close,
            R.id.cb_holiday_close, R.id.cb_leave_close};
    private RosterDisplayOptionPresenter presenter;

    public void setPresenter(RosterDisplayOptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseView2 getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18roster_fragment_roster_display_option;
    }

    @Override
    public void initViews() {
        RosterPermission p = presenter.getPermission();
        // The confirm handler reuses this array and overwrites it in place before saving.
        boolean[] shown = {p.isShowRestDay(), p.isShowHoliday(), p.isShowLeave(), p.isShowRestDayClose(),
                p.isShowHolidayClose(), p.isShowLeaveClose()};
        for (int i = 0; i < OPTIONS.length; i++) {
            ((CheckBox) requireView().findViewById(OPTIONS[i])).setChecked(shown[i]);
        }
        EditText limit = requireView().findViewById(R.id.et_display_limit);
        limit.setText(p.getDisplayLimit());
        requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        requireView().findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            for (int i = 0; i < OPTIONS.length; i++) {
                shown[i] = ((CheckBox) requireView().findViewById(OPTIONS[i])).isChecked();
            }
            String text = limit.getText().toString().trim();
            // Only a run of digits is kept as the limit: " 25 " trims to "25", while blank, "-3"
            // or "1.5" become "ALL".
            presenter.save(shown, text.matches("\\d+") ? text : "ALL");
            onBackPressed();
        });
    }
}
