/*
 * Holds a number, a time and two flag values as plain strings through getters and setters, with no
 * logic of its own.
 */
package com.pelletia.jxhd.application.leavemanagement.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class LeaveTimePojo extends BasePojo {
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null.
     */
    private String num = "";
    private String endFlag = "";

    private String time = "";

    private String timeFlag = "";

    public String getEndFlag() {
        return endFlag;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public void setEndFlag(final String endFlag) {
        this.endFlag = endFlag;
    }

    public void setNum( final String num ) {
        this.num = num;
    }

    public void setTime( final String time ) {
        this.time = time;
    }

    public void setTimeFlag( final String timeFlag ) {
        this.timeFlag = timeFlag;
    }

}
