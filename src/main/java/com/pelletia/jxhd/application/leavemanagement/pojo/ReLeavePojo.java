/*
 * Groups a list with one LeaveTimePojo, and both start non-null so a new instance can be read
 * without any setup.
 */
package com.pelletia.jxhd.application.leavemanagement.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.LinkedList;

public class ReLeavePojo extends BasePojo {

    /**
     * A raw LinkedList, so element types are not checked, and the getter returns this same
     * instance, so changes callers make to it alter this object.
     */
    private LinkedList leaveList = new LinkedList<>();

    private LeaveTimePojo leaveTimePojo = new LeaveTimePojo();

    public LinkedList getLeaveList() {
        return leaveList;
    }

    public LeaveTimePojo getLeaveTimePojo() {
        return leaveTimePojo;
    }

    public void setLeaveList( final LinkedList leaveList ) {
        this.leaveList = leaveList;
    }

    public void setLeaveTimePojo( final LeaveTimePojo leaveTimePojo ) {
        this.leaveTimePojo = leaveTimePojo;
    }

}
