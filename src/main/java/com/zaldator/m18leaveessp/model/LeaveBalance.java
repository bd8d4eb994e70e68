/*
 * Reuses every balance field of EmpLeaveBalance and adds only a fixed item type for a multi item
 * list.
 */
package com.zaldator.m18leaveessp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One balance row under an employee of the manager's list (item type 1). */
public class LeaveBalance extends EmpLeaveBalance implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 1;
    }
}
