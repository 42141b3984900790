/*
 * Holds the framework version, release date and release note that AppLauncher logs at startup; it
 * cannot be instantiated.
 */
package com.calleto.core;

/**
 * 框架版本
 */
public class CoreFrameworkVersion {

	/**
	 * 版本号
	 */
	public static final String VERSION = "8.7.2";

	/**
	 * 发布日期
	 */
	public static final String RELEASE_AT = "2016-07-30";

	/**
	 * 改进功能
	 */
	public static final String RELEASE_NOTE = "Model的get和set方法支持Oracle处理（Long／Integer与BigDecimal互转）";
	
	private CoreFrameworkVersion(){}
}
