package com.calleto.core;

import static org.junit.Assert.assertTrue;

import com.calleto.core.cache.MultiEhCache;
import com.jfinal.config.Plugins;
import com.jfinal.kit.PropKit;
import com.jfinal.plugin.IPlugin;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

/**
 * 授权校验之后AppConfig.configPlugin的各步骤，通过反射调用
 */
public final class AppConfigSteps {

	private AppConfigSteps() {
	}

	public static Object call(AppConfig config, String step, Object... args) throws Exception {
		for (Method method : AppConfig.class.getDeclaredMethods()) {
			if (method.getName().equals(step)) {
				method.setAccessible(true);
				try {
					return method.invoke(config, args);
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(step);
	}

	public static void sql(String url, String user, String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, user, ""); Statement stm = conn.createStatement()) {
			for (String statement : statements) {
				stm.execute(statement);
			}
		}
	}

	/**
	 * 建表，配置multi-db.properties的数据源（second使用MultiEhCache），扫描插件，按顺序启动
	 */
	public static Plugins start() throws Exception {
		sql("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "drop table if exists cl_plain, cl_item",
				"create table cl_plain(id bigserial primary key, name varchar(50), qty int, owner_name varchar(50))",
				"create table cl_item(id bigserial primary key, name varchar(50), record_status int, record_version int,"
						+ " create_by varchar(50), create_at timestamp, update_by varchar(50), update_at timestamp)");
		sql("jdbc:mariadb://127.0.0.1:3306/test", "root", "drop table if exists cl_other",
				"create table cl_other(id bigint auto_increment primary key, name varchar(50))");
		AppConfig config = new AppConfig();
		Plugins me = new Plugins();
		call(config, "configEhCachePlugin", me);
		call(config, "configMultiDbPlugin", me, PropKit.use("multi-db.properties"));
		List<IPlugin> list = me.getPluginList();
		((ActiveRecordPlugin) list.get(list.size() - 1)).setCache(new MultiEhCache());
		call(config, "autoScanAnnotationPlugins", me);
		call(config, "configSchedulerPlugin", me);
		call(config, "configZbusPlugin", me);
		for (IPlugin plugin : list) {
			assertTrue(plugin.getClass().getName(), plugin.start());
		}
		return me;
	}

	public static void stop(Plugins me) {
		List<IPlugin> list = me.getPluginList();
		for (int i = list.size() - 1; i >= 0; i--) {
			list.get(i).stop();
		}
	}
}
