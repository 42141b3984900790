package com.calleto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calleto.core.cache.MultiEhCache;
import com.jfinal.config.Plugins;
import com.jfinal.kit.PropKit;
import com.jfinal.plugin.IPlugin;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.rules.ExternalResource;
import org.zbus.mq.server.MqServer;
import org.zbus.mq.server.MqServerConfig;

/**
 * 授权校验之后AppConfig.configPlugin的各步骤，通过反射调用
 */
public final class AppConfigSteps {

	private AppConfigSteps() {
	}

	/**
	 * Scans AppConfig's declared methods, private ones included, and invokes the first one whose
	 * name matches, so overloads are not told apart by args. A step's own exception is unwrapped
	 * from InvocationTargetException, which lets tests assert on its real type and message.
	 */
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
		// Reached only when no declared method has the given step name.
		throw new NoSuchMethodException(step);
	}

	/**
	 * 编译只在单个测试中被扫描到的类（不在test-classes中，免得其他测试扫描到），返回能加载它们的类加载器
	 */
	public static URLClassLoader compile(String root, String... sources) throws Exception {
		// -proc:none skips annotation processing, and the test class path lets the sources use
		// project and library types. Output goes under root, a directory relative to the working
		// directory.
		List<String> args = new ArrayList<>(Arrays.asList("-proc:none", "-cp", System.getProperty("java.class.path"), "-d", root));
		for (String source : sources) {
			// The package name and class name found here give the file path
			// root/package/Class.java. Because '.' does not match a newline, both must be on the
			// same line, as in the one-line sources the tests pass; otherwise the assertion fails.
			Matcher m = Pattern.compile("package (\\w+);.*class (\\w+)").matcher(source);
			assertTrue(m.find());
			File file = new File(root, m.group(1) + "/" + m.group(2) + ".java");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
			args.add(file.getPath());
		}
		// javac returns 0 on success. With null streams, its diagnostics go to the standard
		// streams.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		// The context loader is the parent, so the compiled classes resolve against the test class
		// path. The caller must close the returned loader.
		return new URLClassLoader(new URL[] { new File(root).toURI().toURL() }, Thread.currentThread().getContextClassLoader());
	}

	public static void sql(String url, String user, String... statements) throws Exception {
		// Connects with an empty password and runs the statements in order on one Statement; the
		// first one that fails aborts the rest.
		try (Connection conn = DriverManager.getConnection(url, user, ""); Statement stm = conn.createStatement()) {
			for (String statement : statements) {
				stm.execute(statement);
			}
		}
	}

	/**
	 * 测试类共用：启动前建表，配置multi-db.properties的数据源（second使用MultiEhCache），扫描插件，按顺序启动；结束后倒序停止
	 */
	public static class Started extends ExternalResource {
		/**
		 * Public so that tests can inspect which plugins setup added.
		 */
		public Plugins plugins;
		private MqServer zbus;

		@Override
		protected void before() throws Exception {
			MqServerConfig zbusConfig = new MqServerConfig();
			zbusConfig.serverHost = "127.0.0.1";
			zbusConfig.serverPort = 15555;
			zbus = new MqServer(zbusConfig);
			zbus.start();
			plugins = start();
		}

		@Override
		protected void after() {
			stop(plugins);
			try {
				zbus.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The steps run in this order. Right after configMultiDbPlugin, the last plugin in the list
	 * must be an ActiveRecordPlugin or the cast fails. That plugin's config is the one later
	 * asserted to be "second" with a MultiEhCache.
	 */
	public static Plugins start() throws Exception {
		// The tables are dropped and recreated on every start, so each run begins with empty
		// tables and fresh serial ids.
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
		// A plugin whose start returns false fails the assertion, with its class name as the
		// message.
		for (IPlugin plugin : list) {
			assertTrue(plugin.getClass().getName(), plugin.start());
		}
		return me;
	}

	public static void stop(Plugins me) {
		List<IPlugin> list = me.getPluginList();
		// Stops the plugins in the reverse of their start order.
		for (int i = list.size() - 1; i >= 0; i--) {
			list.get(i).stop();
		}
	}
}
