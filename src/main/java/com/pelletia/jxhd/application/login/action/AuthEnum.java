/*
 * Lists the feature permissions the login reply can grant, each with a display name, a key and an
 * image URL. LoginAction.userInfo matches the keys under rolePO against getSpell and records
 * getName mapped to getImgUrl for each granted feature.
 */
package com.pelletia.jxhd.application.login.action;

public enum AuthEnum {
	NOTICE("校园公告", "xygg",""), HOMEWORK("学生作业", "xszy",""),

	SCOREQUERY("成绩查询", "cjcx",""), TEACHERMESSAGE("教师寄语", "jsjy",""),

	CURRICULUM("课表查询", "kbcx",""), CLASSALBUM("班级相册", "bjxc",""),

	CLASSCIRCLE("班级圈", "bjq",""), PERFORMANCE("学生奖惩", "xsjc",""),

	TEACHERINFO("任课教师信息", "rkjs",""), LEAVEMANAGEMENT("请假管理", "qjgl",""),

	ONECARD("一卡通", "ykt",""),
	
	H5LEARNINGRESOURCE("学习资源", "xxzy",""),  H5NEWSPAPER("手机报", "sjb",""),
	
	H5SCOREANALYSIS("成绩分析", "cjfx",""),  H5STUINOUT("进出校", "stuInOut",""),
	
	H5CONSUME("消费查询", "consume",""),  H5SALARY("工资查询", "gzcx","");

	 	private String name;
	 	
	    private String spell;
	    
	    private String imgUrl;

	    AuthEnum(String name, String spell, String imgUrl) {
	        this.name =name;
	        this.spell = spell;
	        this.imgUrl = imgUrl;
	    }

		public String getImgUrl() {
			return imgUrl;
		}

		public String getName() {
			return name;
		}

		public String getSpell() {
			return spell;
		}

		/**
		 * These setters change the enum constant itself, so any change is seen by every later user
		 * of that constant in the process, including the role matching at login.
		 */
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSpell(String spell) {
			this.spell = spell;
		}


}
