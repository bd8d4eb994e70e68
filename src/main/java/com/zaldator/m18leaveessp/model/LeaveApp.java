/*
 * Bundles a header, its day lines and its attachments; clone copies all three together through
 * fastjson.
 */
package com.zaldator.m18leaveessp.model;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaldator.m18base.model.Attachment;
import java.util.List;

/** A leave application: its header, day lines and attachments. */
public class LeaveApp implements Cloneable, MultiItemEntity {
    private LeaveAppMain orderMain;
    private List<LeaveAppFooter> orderFooter;
    private List<Attachment> orderAttach;

    public LeaveAppMain getOrderMain() {
        return orderMain;
    }

    public void setOrderMain(LeaveAppMain orderMain) {
        this.orderMain = orderMain;
    }

    public List<LeaveAppFooter> getOrderFooter() {
        return orderFooter;
    }

    public void setOrderFooter(List<LeaveAppFooter> orderFooter) {
        this.orderFooter = orderFooter;
    }

    public List<Attachment> getOrderAttach() {
        return orderAttach;
    }

    public void setOrderAttach(List<Attachment> orderAttach) {
        this.orderAttach = orderAttach;
    }

    /** A deep copy, through the JSON form the server reads. */
    @Override
    public LeaveApp clone() {
        // Serialising and then parsing rebuilds the nested header, lines and attachments as new
        // objects, so editing the copy leaves the original alone; only what fastjson writes and
        // reads as bean properties carries over.
        return JSON.parseObject(JSON.toJSONString(this), LeaveApp.class);
    }


    /** An application row under an employee of the manager's enquiry. */
    @Override
    public int getItemType() {
        // Fixed at 1, distinct from ManLeaveApp's 0.
        return 1;
    }
}
