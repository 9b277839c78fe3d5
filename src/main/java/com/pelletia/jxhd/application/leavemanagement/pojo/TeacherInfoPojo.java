/*
 * Stores five text values about one teacher record through getters and setters, with no logic
 * beyond holding them.
 */
package com.pelletia.jxhd.application.leavemanagement.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class TeacherInfoPojo extends BasePojo {
    /**
     * All fields start as empty strings, so a getter returns null only if its setter was passed
     * null.
     */
    private String jssfz = "";

    private String jzgmc = "";

    private String pinyin = "";

    /**
     * Kept separate from pinyin; setPY writes this field from its parameter pY, so the two values
     * never affect each other.
     */
    private String PY = "";

    private String jzguserid = "";

    public String getJssfz() {
        return jssfz;
    }

    public String getJzgmc() {
        return jzgmc;
    }

    public String getJzguserid() {
        return jzguserid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPY() {
        return PY;
    }

    public void setJssfz(final String jssfz) {
        this.jssfz = jssfz;
    }

    public void setJzgmc(final String jzgmc) {
        this.jzgmc = jzgmc;
    }

    public void setJzguserid(final String jzguserid) {
        this.jzguserid = jzguserid;
    }

    public void setPinyin(final String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPY(final String pY) {
        PY = pY;
    }
}
