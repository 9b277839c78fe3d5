/*
 * Converts between the text form yyyy-MM-dd HH:mm:ss, Date objects and epoch seconds or
 * milliseconds. Every static method writes a fresh SimpleDateFormat into the shared static field
 * sf just before using it, so none depends on the pattern another call left there. Parsing and
 * formatting use the device's default time zone, and unparseable input is rethrown as
 * IllegalArgumentException carrying the input string as its message.
 */
package com.pelletia.jxhd.application.message.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述：日期工具类
 */
public class DateUtil {
    private static SimpleDateFormat sf = null;

    /**
     * 得到当前日期时间,格式：yyyy-MM-dd HH:mm:ss
     *
     * @return String
     */
    public static String getCurrentData(){
        Date currentTime=new Date();
        sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(currentTime);
    }

    /**
     * 日期转换成字符串：COMMON：HH:mm
     *
     * @param dateString 格式为 yyyy-MM-dd HH:mm:ss 的日期
     * @param pattern 目标格式
     */
    public static String getDateString(String dateString,String pattern) {
        // Parses with the fixed input pattern first, then replaces sf with the target pattern; for
        // "2016-04-08 04:54:42" and "HH:mm" the result is "04:54".
        sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime=null;
        try {
            currentTime=sf.parse(dateString);
            currentTime  =  new  Date(currentTime.getTime());
            sf=new SimpleDateFormat(pattern);
        } catch (ParseException e) {
            throw new IllegalArgumentException(dateString, e);
        }
        return sf.format(currentTime);
    }
    /**
     * 得到当前日期时间
     *
     * @return long
     */
    public long getStringToDate(){
        // This is an instance method, unlike the rest, so it needs a DateUtil object; it returns
        // the current time in epoch milliseconds.
        Date currentTime=new Date();
        return currentTime.getTime();
    }
    /**
     * 由秒转换为 yyyy-MM-dd HH:mm:ss 格式
     *
     * @return String
     */
    public static String getDateToString(long time){
        // The input is in seconds, so it is scaled to milliseconds; 1 becomes 1000 ms, which is
        // one second after the epoch, shown in local time.
        Date dt=new Date(time*1000);
        sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(dt);
    }

    /**
     * 日期字符串转换成秒级时间戳字符串
     *
     * @param dateString 格式为 yyyy-MM-dd HH:mm:ss 的日期
     */
    public static String getTimeStrByDate(String dateString) {
        sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime=null;
        String str=null;
        try {
            currentTime=sf.parse(dateString);
            str=String.valueOf(currentTime.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(dateString, e);
        }
        // Cutting the millisecond string to ten characters drops its last three digits, so
        // 1460062482000 gives 1460062482; this equals dividing by 1000 only while the value has
        // thirteen digits.
        return str.substring(0,10);
    }


    public static  void main(String[] args){


        System.out.println("是否成功？"+DateUtil.getDateString("2016-04-084:54:42", "HH:mm"));
    }
}
