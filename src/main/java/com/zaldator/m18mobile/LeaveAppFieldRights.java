/*
 * Supplies field-level rights for a leave application form. Each right getter asks the
 * FieldRightProvider found through the ServiceLocator for one named field under the "leaveappt"
 * key. The footer given at construction is returned by getFooter, and its entitle-type unit is
 * passed to UomChecker for hasEntitleTypeUom.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;

public class LeaveAppFieldRights implements LeaveAppRights {

    @NonNull
    public LeaveAppFooter footer;
    public ServiceLocator locator;

    public LeaveAppFieldRights(ServiceLocator locator, @NonNull LeaveAppFooter footer) {
        this.locator = locator;
        this.footer = footer;
    }

    @NonNull
    @Override
    public LeaveAppFooter getFooter() {
        return footer;
    }

    @Override
    public FieldRight getEndTimeRight() {
        return getRightService().getRight("leaveappt", "endTime");
    }

    /**
     * Looks the provider up again on every call instead of keeping it. Each right therefore comes
     * from whatever provider the locator holds at that moment.
     */
    public final FieldRightProvider getRightService() {
        return locator.get(FieldRightProvider.class);
    }

    @Override
    public FieldRight getFilingDateRight() {
        return getRightService().getRight("leaveappt", "filingDate");
    }

    @Override
    public FieldRight getPeriodRight() {
        return getRightService().getRight("leaveappt", "period");
    }

    @Override
    public FieldRight getSpecifyDateRight() {
        return getRightService().getRight("leaveappt", "specifyDate");
    }

    @Override
    public boolean hasEntitleTypeUom() {
        return UomChecker.check(footer.getEntitleTypeUom());
    }

    @Override
    public FieldRight getEndDateRight() {
        return getRightService().getRight("leaveappt", "endDate");
    }

    @Override
    public FieldRight getDaysRight() {
        return getRightService().getRight("leaveappt", "days");
    }

    @Override
    public FieldRight getLeaveTypeIdRight() {
        return getRightService().getRight("leaveappt", "leaveTypeId");
    }

    @Override
    public FieldRight getStartTimeRight() {
        return getRightService().getRight("leaveappt", "startTime");
    }

    @Override
    public FieldRight getStartDateRight() {
        return getRightService().getRight("leaveappt", "startDate");
    }

    /**
     * There is no saved state to restore, because rights are fetched when asked for.
     */
    @Override
    public void onCreate(Bundle savedState) {
    }
}
