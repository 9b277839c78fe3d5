/*
 * Pairs a numeric status code, starting at zero, with an initially empty message.
 */
package com.pelletia.jxhd.app.config;

public class ResultInfo {
	private int statusCode = 0;
	private String message = "";

}
