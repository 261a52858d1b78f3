package com.sydatro.cangmin.sociax.android.api;

import com.sydatro.cangmin.sociax.android.exception.ApiException;

/**
 * 签到（实现：Api.CheckinApi）。两个方法返回同样的 JSON 原文：
 * {day,total_num,ischeck,userinfo:{experience,posent,levename,levenextName}}
 */
public interface ApiCheckin {

	/**
	 * 今天的签到情况
	 */
	public Object getCheckInfo() throws ApiException;

	/**
	 * 签到
	 */
	public Object checkIn() throws ApiException;
}
