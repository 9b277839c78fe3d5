/*
 * A serializable set of login fields in which each value has one backing field, with several
 * getters under different names returning it. Callers written against any of those names therefore
 * see the same value. Only three getters combine fields, falling back from the parent's value to
 * the child's. The fields in the last group have getters but no setters here.
 */
package com.pelletia.jxhd.model.user;

import java.io.Serializable;

/**
 * 登录用户信息（家长和孩子共用）<br>
 * 登录时 LoginAction 为家长填写 jzid、jzsfz、jzgroupid、txtplj、xb、loginname、name，
 * 为每个孩子填写 xsmc、xssfz、bjid、bjmc、njid、njmc、xxdm、xdm、xn、xq；
 * 另一类的字段为空。同义的取值方法读同一个字段；家长和孩子都会调用的
 * （getIdCard、getName、getXm）返回两个字段中第一个不为空的值。
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed so that a stream written before a compatible change to the class can still be read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	// ---------- 家长 ----------
	private String jzid;// 家长用户id
	private String jzsfz;// 家长身份证
	private String jzgroupid;// 家长用户组id
	private String txtplj;// 头像图片路径
	private String xb;// 性别，"1"为男
	private String loginname;// 登录名
	private String name;// 家长姓名

	// ---------- 孩子 ----------
	private String xsmc;// 学生姓名
	private String xssfz;// 学生身份证
	private String bjid;// 班级id
	private String bjmc;// 班级名称
	private String njid;// 年级id
	private String njmc;// 年级名称
	private String xxdm;// 学校代码
	private String xdm;// 班级代码
	private String xn;// 学年
	private String xq;// 学期

	// ---------- 登录时不填写 ----------
	private String jssfz;// 教师身份证
	private String pinyin;// 姓名拼音
	private String relation;// 关系
	private String relationName;// 关系名称

	/**
	 * 返回第一个不为空的值
	 */
	private static String firstNotEmpty(String first, String second) {
		// Null and empty are treated alike: firstNotEmpty("", "A") and firstNotEmpty(null, "A")
		// give "A", while firstNotEmpty("B", "A") gives "B". When both are empty, the second is
		// returned as it is.
		return (first == null || "".equals(first)) ? second : first;
	}

	// ---------- 用户id（家长） ----------
	public String getUserId() {
		// getUserId, getUserid and getId all return jzid, so a caller may use any of them.
		return jzid;
	}

	public String getUserid() {
		return jzid;
	}

	public String getId() {
		return jzid;
	}

	public void setJzid(String jzid) {
		this.jzid = jzid;
	}

	public String getGroupId() {
		return jzgroupid;
	}

	public void setJzgroupid(String jzgroupid) {
		this.jzgroupid = jzgroupid;
	}

	// ---------- 身份证 ----------
	public String getSfz() {
		return jzsfz;
	}

	public String getJzsfz() {
		return jzsfz;
	}

	public String getIdNumber() {
		return jzsfz;
	}

	/**
	 * 家长返回家长身份证，孩子返回学生身份证
	 */
	public String getIdCard() {
		// The parent field is checked first, so an object with both ID fields set returns the
		// parent's. A child gets its own only while jzsfz is null or empty.
		return firstNotEmpty(jzsfz, xssfz);
	}

	public void setJzsfz(String jzsfz) {
		this.jzsfz = jzsfz;
	}

	public String getXssfz() {
		return xssfz;
	}

	public String getStudentIdCard() {
		return xssfz;
	}

	public String getStudentIdNumber() {
		return xssfz;
	}

	/**
	 * getStudentId returns the student ID number field, not a separate id.
	 */
	public String getStudentId() {
		return xssfz;
	}

	public void setXssfz(String xssfz) {
		this.xssfz = xssfz;
	}

	public String getJssfz() {
		return jssfz;
	}

	// ---------- 姓名 ----------
	/**
	 * 家长返回家长姓名，孩子返回学生姓名
	 */
	public String getName() {
		// Uses the same fallback as getIdCard: name when it is set, otherwise xsmc.
		return firstNotEmpty(name, xsmc);
	}

	public String getXm() {
		return getName();
	}

	/**
	 * 家长姓名（添加好友时发送的“姓名”）
	 */
	public String getUsername() {
		// Unlike getName there is no fallback, so a child object returns its own name field, which
		// login leaves empty.
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setXsmc(String xsmc) {
		this.xsmc = xsmc;
	}

	// ---------- 登录名 ----------
	public String getLoginName() {
		return loginname;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getAccount() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	// ---------- 头像、性别 ----------
	public String getPhotoPath() {
		return txtplj;
	}

	public String getPhoto() {
		return txtplj;
	}

	public String getTxzplj() {
		return txtplj;
	}

	public void setTxtplj(String txtplj) {
		this.txtplj = txtplj;
	}

	public String getSex() {
		return xb;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	// ---------- 学校、年级、班级 ----------
	public String getSchoolCode() {
		return xxdm;
	}

	public String getXxdm() {
		return xxdm;
	}

	/**
	 * getBaseId also returns the school code field.
	 */
	public String getBaseId() {
		return xxdm;
	}

	public void setXxdm(String xxdm) {
		this.xxdm = xxdm;
	}

	public String getGradeId() {
		return njid;
	}

	public String getNjid() {
		return njid;
	}

	public void setNjid(String njid) {
		this.njid = njid;
	}

	public void setNjmc(String njmc) {
		this.njmc = njmc;
	}

	public String getClassId() {
		return bjid;
	}

	public String getBjid() {
		return bjid;
	}

	public void setBjid(String bjid) {
		this.bjid = bjid;
	}

	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;
	}

	/**
	 * getClassCode reads xdm, a different field from the bjid that getClassId returns.
	 */
	public String getClassCode() {
		return xdm;
	}

	public void setXdm(String xdm) {
		this.xdm = xdm;
	}

	// ---------- 学年、学期 ----------
	public String getSchoolYear() {
		return xn;
	}

	public String getXn() {
		return xn;
	}

	public void setXn(String xn) {
		this.xn = xn;
	}

	public String getSemester() {
		return xq;
	}

	public String getTerm() {
		return xq;
	}

	public String getXq() {
		return xq;
	}

	public void setXq(String xq) {
		this.xq = xq;
	}

	// ---------- 其他 ----------
	public String getPinyin() {
		return pinyin;
	}

	public String getRelation() {
		return relation;
	}

	public String getRelationName() {
		return relationName;
	}
}
