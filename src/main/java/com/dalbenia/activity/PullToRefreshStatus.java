/*
 * Integer codes for the start, refresh and load states of pull-to-refresh.
 */
package com.dalbenia.activity;

public class PullToRefreshStatus {

	/**
	 * 开始状态
	 */
	public static final int startStatus = 1;
	
	/**
	 * 刷新状态
	 */
	public static final int refreshStatus = 2;
	
	/**
	 * 加载状态
	 */
	public static final int loadDownStatus = 3;
}
