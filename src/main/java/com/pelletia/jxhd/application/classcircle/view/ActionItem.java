package com.pelletia.jxhd.application.classcircle.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 快速操作MenuItem
 * 
 * 
 */
public class ActionItem {
	/**
	 * id and tag start as empty strings, so getId and getTag return "" rather than null until they
	 * are set.
	 */
	private String id = "";
	public String tag = "";
    public Drawable mDrawable;
    public CharSequence mTitle;
    
    /**
     * 使用资源id构造QuickActionItem
     * @param context 上下文
     * @param titleId 标题的文字resid
     * @param drawableId 图象的resid
     */
    public ActionItem(Context context, int titleId, int drawableId) {
            mTitle          = context.getResources().getText(titleId);
            // Resources.getDrawable throws NotFoundException if drawableId names no drawable.
            mDrawable       = context.getResources().getDrawable(drawableId);
    }
    
    /**
     * Constructor
     * @param context 上下文
     * @param title 标题文字
     * @param icon 图象的resid
     */
    public ActionItem(Context context, CharSequence title, int icon) {
            mTitle          = title;
            mDrawable       = context.getResources().getDrawable(icon);
    }
    
    /**
     * 使用图象和标题构造QuickAction
     * @param drawable 图象
     * @param title 标题文字 
     */
    public ActionItem(Drawable drawable, CharSequence title) {
            mDrawable       = drawable;
            mTitle          = title;
    }
    
    /**
     * 仅使用标题构造QuickAction
     * @param title 标题文字
     */
    public ActionItem(CharSequence title) {
        // Title-only items hold no drawable, so code that draws mDrawable must accept null.
        mDrawable       = null;
        mTitle          = title;
}
    
    public String getId() {
        return id;
    }
    public String getTag(){
    	return tag;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces only the title. The drawable, id and tag stay as they were.
     */
    public void setItemTv(CharSequence itemTv) {
        this.mTitle = itemTv;
    }
    public void setTag(String tag){
    	this.tag = tag;
    }
}
