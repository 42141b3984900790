package com.calleto.core.optlog;

/**
 * Categories of optlog entries; each constant carries its own description.
 */
public enum OptlogType {
	
	/**
	 * 系统
	 */
	SYSTEM,
	/**
	 * 应用
	 */
	APP,
	/**
	 * 安全
	 */
	SECURE,
	/**
	 * 登录
	 */
	LOGIN,
	/**
	 * 错误
	 */
	ERROR

}
