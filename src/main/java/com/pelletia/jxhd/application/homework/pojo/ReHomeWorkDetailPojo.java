package com.pelletia.jxhd.application.homework.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;

/**
 * Homework detail together with its picture and audio lists
 */
public class ReHomeWorkDetailPojo extends BasePojo{
	
	/**
	 * Package-private and created eagerly, so getHomePojo returns a blank HomeWorkDetailPojo until
	 * a setter replaces it.
	 */
	HomeWorkDetailPojo homePojo=new HomeWorkDetailPojo();
	private ArrayList picList=new ArrayList();
	private ArrayList audioList=new ArrayList();
	
	/**
	 * The getters return the live raw lists, so callers that add to them change this object
	 * directly.
	 */
	public ArrayList getAudioList() {
		return audioList;
	}
	public HomeWorkDetailPojo getHomePojo() {
		return homePojo;
	}
	public ArrayList getPicList() {
		return picList;
	}
	public void setAudioList(ArrayList audioList) {
		this.audioList = audioList;
	}
	public void setHomePojo(HomeWorkDetailPojo homePojo) {
		this.homePojo = homePojo;
	}
	public void setPicList(ArrayList picList) {
		this.picList = picList;
	}

}
