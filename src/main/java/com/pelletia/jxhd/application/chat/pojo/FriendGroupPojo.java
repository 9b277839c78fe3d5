/*
 * Holds one friend group as strings. Only fzid and fzmc have getters, and the adapters display
 * fzmc.
 */
package com.pelletia.jxhd.application.chat.pojo;

/**
 * 好友分组（getZdyfzList / addZdyfz 的返回项）
 */
public class FriendGroupPojo {

	private String cjtime;// 创建时间
	private String fzid;// 分组id
	private String fzlb;// 分组类别
	private String fzmc;// 分组名称
	private String xn;// 学年
	private String xq;// 学期

	public String getFzid() {
		return fzid;
	}

	public String getFzmc() {
		return fzmc;
	}

	public void setCjtime(String cjtime) {
		this.cjtime = cjtime;
	}

	public void setFzid(String fzid) {
		this.fzid = fzid;
	}

	public void setFzlb(String fzlb) {
		this.fzlb = fzlb;
	}

	public void setFzmc(String fzmc) {
		this.fzmc = fzmc;
	}

	public void setXn(String xn) {
		this.xn = xn;
	}

	public void setXq(String xq) {
		this.xq = xq;
	}
}
