/*
 * Command-line options bound by JCommander: a help flag and a run mode that stays null unless
 * -runMode is given.
 */
package com.calleto.core;

import com.beust.jcommander.Parameter;

/**
 * @Description 应用启动命令行参数
 *
 */
class AppArgsConfig {
	@Parameter(names = "-help", help = true)
	private boolean help;

	@Parameter(names = "-runMode", description = "运行模式(dev|pro|auto)")
	private String runMode = null;// 默认为未设置，根据项目运行情况自动匹配

	public final String getRunMode() {
		return runMode;
	}

}
