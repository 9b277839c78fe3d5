/*
 * Holds one main-menu entry: a title, a drawable resource id, a target Class and a count kept as a
 * String. Each value can be reached both as a public field and through a getter and setter pair.
 */
package com.pelletia.jxhd.application.mainMenu.pojo;

/**
 * 名称:MainMenuItem.java 
* 描述:主页面列表Item项bean类
* 类型:JAVA
 */

public class MainMenuItem
{
	public String mTitle;
	
	public int mDrawableId;
	
	public Class tarClass;
	
	public String mRedCount;
	public Class getTarClass()
    {
        return tarClass;
    }

    public int getmDrawableId() 
	{
		return mDrawableId;
	}

	public String getmRedCount() 
	{
		return mRedCount;
	}

	public String getmTitle()
	{
		return mTitle;
	}

	public void setTarClass(Class tarClass)
    {
        this.tarClass = tarClass;
    }

    public void setmDrawableId(int mDrawableId) 
	{
		this.mDrawableId = mDrawableId;
	}

	public void setmRedCount(String mRedCount) 
	{
		this.mRedCount = mRedCount;
	}

	public void setmTitle(String mTitle)
	{
		this.mTitle = mTitle;
	}
	
}
