package com.pelletia.jxhd.application.classcircle.listener;

import java.util.ArrayList;

/**
 * 线性布局响应监听器
 */
public interface OnLinearLayoutClickListener  
{  
   
	/** 
	 * 文字点击
	 */ 
     public void onLayoutTextClick(String time, String releaseId, String  oppositeIdcard,String content);  
     
	/** 
	 * 图片点击
	 */ 
     public void onLayoutImgClick(String time, String releaseId, String  oppositeIdcard,String content,ArrayList fjList);  
   
}
