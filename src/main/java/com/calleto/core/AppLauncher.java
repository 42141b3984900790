/*
 * Starts JFinal plugins outside a web container. The constructor picks dev or production mode from
 * command-line args, an explicit run-mode string, or the app.runMode property, and copies the
 * result into the app.devMode system property. run() logs product and environment details, has the
 * JFinalConfig fill the shared Constants and Plugins, starts each plugin in list order, then calls
 * afterJFinalStart. In dev mode with a positive scan interval, a Scanner watches the class path
 * and, on a change, stops the plugins, clears the list and rebuilds it through the same config
 * calls. A shutdown hook stops the scanner and the plugins when the JVM exits.
 */
package com.calleto.core;

import com.beust.jcommander.JCommander;
import com.jfinal.config.Constants;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.kit.PathKit;
import com.jfinal.kit.Prop;
import com.jfinal.kit.PropKit;
import com.jfinal.kit.StrKit;
import com.jfinal.log.Log;
import com.jfinal.plugin.IPlugin;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.server.Scanner;
import com.calleto.core.kit.ArrayKit;
import com.calleto.core.kit.DevKit;

import java.util.List;

/**
 * 非WEB环境启动
 */
@SuppressWarnings("deprecation")
public class AppLauncher {

	/**
	 * 运行模式
	 */
	private static final String KEY_RUN_MODE = "app.runMode";
	
	/**
	 * 字节转换为M
	 */
	private static final long MEGABYTE = 1024L * 1024L;

	/**
	 * 日志
	 */
	private static final Log LOG = Log.getLog("wb");

	/**
	 * app配置
	 */
	private final Prop app = PropKit.use("app.properties");

	/**
	 * 是否开发模式
	 */
	private Boolean devMode;
	
	/**
	 * 代码变化扫描器
	 */
	private Scanner scanner = null;

	/**
	 * 应用参数
	 */
	private final AppArgsConfig appArgsConfig;

	/**
	 * JFinal主配置
	 */
	private JFinalConfig jfinalConfig = null;

	/**
	 * 插件
	 */
	private final Plugins plugins = new Plugins();

	/**
	 * JFinal配置
	 */
	private final Constants constants = new Constants();

	/**
	 * Each shorter constructor delegates to the three-argument one, using a new AppConfig when no
	 * JFinalConfig is passed.
	 */
	public AppLauncher() {
		this(new AppConfig(), null, null);
	}

	public AppLauncher(String appRunMode) {
		this(new AppConfig(), appRunMode, null);
	}

	public AppLauncher(String[] args) {
		this(new AppConfig(), null, args);
	}

	public AppLauncher(JFinalConfig jfinalConfig, String[] args) {
		this(jfinalConfig, null, args);
	}

	/**
	 * A run mode parsed from args takes precedence; if none is found, devMode stays null and the
	 * appRunMode argument decides, or the property when that argument is blank.
	 */
	public AppLauncher(JFinalConfig jfinalConfig, String appRunMode, String[] args) {
		this.jfinalConfig = jfinalConfig;

		appArgsConfig = new AppArgsConfig();
		if (ArrayKit.isNotEmpty(args)) {
			// 判断是否使用命令行参数指定应用运行模式
			new JCommander(appArgsConfig, args);

			// JCommander fills appArgsConfig from args; only a non-null run mode sets devMode
			// here.
			if (appArgsConfig.getRunMode() != null) {
				devMode = DevKit.checkIsDevMode(appArgsConfig.getRunMode());
			}
		}

		// 当命令行没有设置全局变量开发模式时，再次检查是否设置自动模式
		if (null == devMode) {
			// A null or blank explicit mode falls back to app.runMode, and then to "auto" when
			// that property is absent.
			if (StrKit.isBlank(appRunMode)) {
				appRunMode = app.get(KEY_RUN_MODE, "auto");
			}
			devMode = DevKit.checkIsDevMode(appRunMode);
		}
		// 将运行模式设置到系统属性里
		System.setProperty("app.devMode", String.valueOf(devMode));
	}

	/**
	 * Constants and plugins are configured before startPlugins runs, because startPlugins reads
	 * both the plugin list and the dev mode held in constants.
	 */
	public void run() {
		// 代码扫描时间间隔（秒）
		int scanIntervalSeconds = app.getInt("app.scanIntervalSeconds",
				10);

		LOG.info(".");
		LOG.info("作者：王明（示例作者）");
		LOG.info(".");
		LOG.info("*****产品信息*****");
		LOG.info("JFinal版本:2.2-java8-v6");
		LOG.info("JFinal发布日期:2016-07-10");
		LOG.info("JFinal改进功能:Shiro增加自定义后缀");
		LOG.info("Core框架版本:" + CoreFrameworkVersion.VERSION);
		LOG.info("Core框架发布日期:" + CoreFrameworkVersion.RELEASE_AT);
		LOG.info("Core框架改进功能:" + CoreFrameworkVersion.RELEASE_NOTE);
		LOG.info("App应用版本:" + app.get("app.version", "2.0.0"));
		LOG.info("App应用发布日期:" + app.get("app.releaseAt", "2016-07-30"));
		LOG.info("App应用改进功能:" + app.get("app.releaseNote", "框架更新"));
		LOG.info(".");
		LOG.info("*****配置信息*****");
		LOG.info("runMode: auto");
		if (devMode) {
			LOG.info("运行模式:开发模式，显示请求参数，显示执行的SQL");
		} else {
			LOG.info("运行模式:生产模式");
		}
		LOG.info(".");
		LOG.info("*****环境信息*****");
		LOG.info("os.name         = " + System.getProperty("os.name"));
		LOG.info("os.version      = " + System.getProperty("os.version"));
		LOG.info("os.arch         = " + System.getProperty("os.arch"));
		LOG.info("file.separator  = " + System.getProperty("file.separator"));

		LOG.info("java.version    = " + System.getProperty("java.version"));
		LOG.info("java.vm.version = " + System.getProperty("java.vm.version"));
		LOG.info("java.home       = " + System.getProperty("java.home"));
		LOG.info("java.class.path = " + System.getProperty("java.class.path"));

		LOG.info("user.name = " + System.getProperty("user.name"));

		Runtime runtime = Runtime.getRuntime();
		LOG.info("处理器个数　　= " + runtime.availableProcessors());
		// Integer division truncates, so a maxMemory of 1,000,000,000 bytes logs as 953M.
		LOG.info("最大可分配内存 = " + (runtime.maxMemory() / MEGABYTE) + "M");

		LOG.info(".");

		// 是否代码变化扫描
		if (devMode && scanIntervalSeconds > 0) {
			// On a change, teardown follows the same order as shutdown, and setup follows the same
			// order as startup; any exception is logged instead of leaving onChange.
			scanner = new Scanner(PathKit.getRootClassPath(), scanIntervalSeconds) {
				@Override
				public void onChange() {
					try {
						LOG.info("代码发生变化，停止所有插件 ......");
						jfinalConfig.beforeJFinalStop();
						stopPlugins();
						// Clearing the list keeps configPlugin from appending a second copy of
						// every plugin to the ones already registered.
						plugins.getPluginList().clear();

						LOG.info("重新加载所有插件 ......");
						jfinalConfig.configConstant(constants);
						jfinalConfig.configPlugin(plugins);
						startPlugins();
						jfinalConfig.afterJFinalStart();
						LOG.info("重新加载成功.");
					} catch (Exception e) {
						LOG.error("Error reconfiguring/restarting webapp after change in watched files", e);
					}
				}
			};
			System.out.println("Starting scanner at interval of " + scanIntervalSeconds + " seconds.");
			scanner.start();
		}
		LOG.info("开始添加插件……");
		jfinalConfig.configConstant(constants);
		jfinalConfig.configPlugin(plugins);

		LOG.info("开始启动JFinal框架……");
		startPlugins();
		jfinalConfig.afterJFinalStart();

		// JVM关闭时停止扫描器和所有插件
		runtime.addShutdownHook(new Thread() {
			@Override
			public void run() {
				LOG.info("JVM将关闭，首先关闭JFinal……");
				if (scanner != null) {
					LOG.info("开发模式，关闭扫描器……");
					scanner.stop();
				}
				jfinalConfig.beforeJFinalStop();
				stopPlugins();
			}
		});

		LOG.info("非web环境JFinal已经正常启动！");
	}

	/**
	 * Plugins start in list order. An ActiveRecordPlugin with no dev mode of its own inherits the
	 * one from constants. A plugin that returns false or throws stops the loop with a
	 * RuntimeException naming its class, so later plugins stay unstarted and earlier ones stay
	 * running.
	 */
	private void startPlugins() {
		List<IPlugin> pluginList = plugins.getPluginList();
		if (pluginList == null) {
			return;
		}

		for (IPlugin plugin : pluginList) {
			try {
				if (plugin instanceof ActiveRecordPlugin) {
					ActiveRecordPlugin arp = (ActiveRecordPlugin) plugin;

					if (arp.getDevMode() == null) {
						arp.setDevMode(constants.getDevMode());
					}
				}

				if (plugin.start() == false) {
					String message = "Plugin start error: " + plugin.getClass().getName();
					LOG.error(message);
					throw new RuntimeException(message);
				}
			} catch (Exception e) {
				String message = "Plugin start error: " + plugin.getClass().getName() + ". \n" + e.getMessage();
				LOG.error(message, e);
				throw new RuntimeException(message, e);
			}
		}
	}

	/**
	 * Plugins stop in the reverse of start order; a failing stop is only logged, so the rest are
	 * still stopped.
	 */
	private void stopPlugins() {
		List<IPlugin> pluginList = plugins.getPluginList();
		if (pluginList != null) {
			// 按启动的相反顺序停止插件
			for (int i = pluginList.size() - 1; i >= 0; i--) {
				try {
					pluginList.get(i).stop();
				} catch (Exception e) {
					LOG.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Passing an explicit run-mode string means no command-line args are parsed.
	 */
	public static void main(String[] args) throws InterruptedException {
		AppLauncher appLauncher = new AppLauncher("dev");

		appLauncher.run();
	}

}
