/*
 * An empty serializable base; the fixed serialVersionUID keeps the stream id from changing when
 * the class changes.
 */
package com.pelletia.jxhd.common.pojo;

import java.io.Serializable;

/**
 * 实体类基类
 * 实体放进 Intent 或列表传递，所以可序列化。
 */
public class BasePojo implements Serializable {

	private static final long serialVersionUID = 1L;

}
