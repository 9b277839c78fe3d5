/*
 * Holds shared constants: request paths on the server, codes for how a list is loaded, message
 * type codes and one broadcast action name, all static final and used by reference.
 */
package com.pelletia.jxhd.application.common;

public class Const {
	/**
	 * Each path starts with a slash and holds no host; some already carry query parameters.
	 */
	public static final String ONEKEY = "/push/pushServiceAction.do";
	public static final String SYSTEM_INFO = "/jxhdapp/xxlbAppAction.do";
	public static final String HTTP_CIRCLE = "/jxhdapp/classcirAppAction.do";
	public static final String TEACHER_REMARKS = "/jxhdapp/jsjycxAppAction.do";
	public static final String HTTP_CHAT_URL="/jxhdapp/jstxAppAction.do";
	/**
	 * The three load codes differ, so a switch on them must keep them distinct.
	 */
	public static final int FIRST_LOAD = -1 ;
	public static final int LOAD_MORE = 0 ;
	public static final int REFRESH = 1 ;
	public static final String GET_NEW_MESSAGEDETAIL="/jxhdapp/messagePushAppAction.do?operFlag=queryRefresh";
	public static final String HTTP_MOBILE_INOUTSCHOOL = "/jxhdapp/stuInOutAction.do?operFlag=queryInit";//进出校
	public static final String HTTP_MOBILE_CONSUME = "/jxhdapp/stuInOutAction.do?operFlag=xfQueryInit";//消费信息
	public static final String HTTP_MOBILE_SCORE = "/yzzxks/jzCjKsfxAction.do?operFlag=jzinit";//学生成绩
	
	public static final String HTTP_MOBILE_LEARN = "/szxy/apphtml/xxzy/index_xxzy.html?1=1";//网上自学
	public static final String HTTP_MOBILE_NEWS = "/jxhdapp/newsClientAction.do?operFlag=channel";//更多资讯
	
	
	
	//消息盒子主界面:校级消息推送跳转路径
	public static final String MESSAGE_MAIN_TYPE_HOMEWORK="100";//家庭作业
	public static final String MESSAGE_MAIN_TYPE_SCHOOLNOTICE="200";//学校公告
	public static final String MESSAGE_MAIN_TYPE_SCORE="300";//班级成绩
	
	public static final String ACTION_BROAD_NEWMSG = "new_msg";
	
}
