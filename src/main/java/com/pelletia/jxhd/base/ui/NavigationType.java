/*
 * Selects which parts of the custom title bar getNavigation fills and shows.
 */
package com.pelletia.jxhd.base.ui;

/**
 * 导航类型：<br/>
 * <strong>NORMAL</strong>：普通类型<br/>
 * <strong>RETURN</strong>：带有返回按钮的类型<br/>
 * <strong>SEARCH</strong>：带有搜索按钮的类型<br/>
 * <strong>TAB</strong>：Tab类型<br/>
 */
public enum NavigationType {
	
	NORMAL,
	RETURN,
	SEARCH,
	TAB;
	
}
