/*
 * Holds one employee's row in an expandable, multi-type list: the employee's id, code, name and
 * department, with LeaveBalance entries as the row's sub items through the expandable base class.
 * getItemType always reports 0, so an adapter that switches on item type treats every instance
 * alike.
 */
package com.zaldator.m18leaveessp.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** An employee of the manager's balance list (item type 0), its balances as sub items. */
public class ManLeaveBalance extends AbstractExpandableItem<LeaveBalance> implements MultiItemEntity {
    private long empId;
    private String empCode;
    private String empName;
    private String deptDesc;
    /**
     * setDetails only stores this list in its own field; it calls no base class method to add the
     * entries as sub items.
     */
    private List<LeaveBalance> details;

    public long getEmpId() { return empId; }
    public void setEmpId(long empId) { this.empId = empId; }
    public String getEmpCode() { return empCode; }
    public void setEmpCode(String empCode) { this.empCode = empCode; }
    public String getEmpName() { return empName; }
    public void setEmpName(String empName) { this.empName = empName; }
    public String getDeptDesc() { return deptDesc; }
    public void setDeptDesc(String deptDesc) { this.deptDesc = deptDesc; }
    public List<LeaveBalance> getDetails() { return details; }
    public void setDetails(List<LeaveBalance> details) { this.details = details; }

    @Override
    public int getItemType() {
        return 0;
    }
}
