/*
 * Serializable value holder for one record's client, user name, sender, app, module, content and
 * receive-timestamp text plus a delete flag; it only stores and returns these values and checks
 * nothing.
 */
package com.pelletia.jxhd.application.onecard.pojo;

import java.io.Serializable;

public class OnekeyPojo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as false; read through isDelete() and written through setDelete.
	 */
	private boolean isDelete;
	/**
	 * Each text field starts as an empty string, so a new instance returns "" rather than null
	 * until a setter stores something else; the setters store whatever they get, null included.
	 */
	private String client="";
	private String username="";
	private String sender="";
	private String app="";
	private String module="";
	private String content="";
	private String receivetimestamp="";
	/**
	 * Static accessor that just returns the serialization version constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getApp() {
		return app;
	}
	public String getClient() {
		return client;
	}
	public String getContent() {
		return content;
	}
	public String getModule() {
		return module;
	}
	public String getReceivetimestamp() {
		return receivetimestamp;
	}
	public String getSender() {
		return sender;
	}
	public String getUsername() {
		return username;
	}
	public boolean isDelete() {
		return isDelete;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setReceivetimestamp(String receivetimestamp) {
		this.receivetimestamp = receivetimestamp;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
