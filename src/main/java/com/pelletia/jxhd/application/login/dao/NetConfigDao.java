/*
 * Reads and writes the NET_CONFIG table of name, URI and save time, escaping quotes in every value
 * it places into SQL.
 */
package com.pelletia.jxhd.application.login.dao;

import android.content.Context;

import com.pelletia.jxhd.db.DataBaseHolder;
import com.pelletia.jxhd.util.date.DateUtils2;

import java.util.List;

public class NetConfigDao extends DataBaseHolder {

	public NetConfigDao(Context context) {
		super(context);
	}

	/** 转义SQL字符串中的单引号
	 * @param value 原始值
	 * @return 转义后的值，value为null时返回null
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**通过输入的配置名称查找数据库中是否有对应的配置信息
	 * @param name 输入的配置名称
	 * @return 返回查到的记录
	 */
	public List hasRecord(String name){
		// Returns the matching rows rather than a boolean; an empty list means the name is not
		// stored.
		String sql = "select * from NET_CONFIG where NETNAME = '"+ escape(name) + "'";
		return getDataBase().queryList(sql);
	}
	
	/**返回数据库NET_CONFIG表中的数据信息
	 * @return List类型实例
	 */
	public List queryAllConfigs(){
		// Newest TIME first, so the most recently saved or updated configuration is listed first.
		String sql = "select * from NET_CONFIG order by TIME desc";
		return getDataBase().queryList(sql);
	}
	
	/**向NET_CONFIG表中添加配置信息
	 * @param name 配置名称
	 * @param uri 配置URI
	 * @return 总是返回true
	 */
	public boolean saveConfigInfos(String name, String uri){
		// Value order must match the columns NETNAME, URI, TIME. Every insert sets TIME to the
		// current time.
		String sql = "insert into NET_CONFIG values('"+ escape(name) + "','" + escape(uri) + "','"+ DateUtils2.getCurrentTime()+"')";
		getDataBase().insert(sql);
		return true;
	}
	
	/**更新NET_CONFIG表中的数据
	 * @param name 配置名称
	 * @param uri 配置URI
	 * @return 总是返回true
	 */
	public boolean updateConfigInfos(String name, String uri){
		// Refreshing TIME here also moves the entry to the front of queryAllConfigs.
		String sql = "update NET_CONFIG set URI = '"+escape(uri)+"',TIME = '"+ DateUtils2.getCurrentTime()+"' where NETNAME = '" 
		             + escape(name) + "'";
		getDataBase().update(sql);
		return true;
	}
	
	/**
	 * 保存或更新配置文件时更新保存时间
	 * @param name 配置名称
	 */
	public void updateConfigTime(String name){
		String sql = "update NET_CONFIG set TIME = '"+ DateUtils2.getCurrentTime()+"' where NETNAME = '" 
	             + escape(name) + "'";
		getDataBase().update(sql);
	}
}
