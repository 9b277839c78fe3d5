/*
 * Wraps NetConfigDao for saved server configurations, creating the DAO lazily through getDao so
 * all calls on one action share one instance.
 */
package com.pelletia.jxhd.application.login.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.login.dao.NetConfigDao;

import java.util.List;
import java.util.Map;

public class NetConfigAction extends BaseAction {

	/**
	 * Set only as a side effect of a successful hasRecord, so getUri is meaningful only after
	 * hasRecord returned true; otherwise it keeps its earlier value or null.
	 */
	private String uri;

	NetConfigDao dao;

	private NetConfigDao getDao() {
		if (dao == null) {
			dao = new NetConfigDao(getContext());
		}
		return dao;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * 是否有该记录
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasRecord(String name) {
		boolean has = false;
		List list = getDao().hasRecord(name);
		// Only the first matching row is used, and its URI column becomes uri.
		if (list.size() != 0) {
			Map map = (Map) list.get(0);
			setUri((String) map.get("URI"));
			has = true;
		}
		return has;
	}

	/**
	 * 查询所有保存的配置信息。
	 */
	public List queryAllConfigs() {
		return getDao().queryAllConfigs();
	}

	/**
	 * 保存配置信息。
	 * 
	 * @param name
	 * @param uri
	 */
	public boolean saveConfig(String name, String uri) {
		return getDao().saveConfigInfos(name, uri);
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * 更新配置信息。
	 * 
	 * @param name
	 * @param uri
	 */
	public boolean updateConfig(String name, String uri) {
		return getDao().updateConfigInfos(name, uri);
	}
}
