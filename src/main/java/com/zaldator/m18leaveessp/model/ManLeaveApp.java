/*
 * Heads one employee in the manager's enquiry list with name, department and position text. The
 * inherited expandable item holds its LeaveApp children, whose item type 1 sits under this row's
 * 0, so the list adapter can tell the two levels apart.
 */
package com.zaldator.m18leaveessp.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/** An employee of the manager's leave enquiry (item type 0), the applications found as sub items. */
public class ManLeaveApp extends AbstractExpandableItem<LeaveApp> implements MultiItemEntity {
    private String empName;
    private String deptDesc;
    private String positionDesc;

    public String getEmpName() { return empName; }
    public void setEmpName(String empName) { this.empName = empName; }
    public String getDeptDesc() { return deptDesc; }
    public void setDeptDesc(String deptDesc) { this.deptDesc = deptDesc; }
    public String getPositionDesc() { return positionDesc; }
    public void setPositionDesc(String positionDesc) { this.positionDesc = positionDesc; }

    @Override
    public int getItemType() {
        return 0;
    }
}
