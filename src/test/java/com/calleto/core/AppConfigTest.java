/*
 * Integration tests of AppConfig's plugin setup, run against the plugins the shared Started rule
 * brings up once for the class. They check data-source names and dialects, that the annotated,
 * scheduler and zbus plugins are registered, that MultiEhCache evicts every cache of a table, the
 * order of scanned plugins, and the errors raised for misannotated classes. scanOnly isolates the
 * scanning tests: it compiles classes into a separate directory, points scanRootPackage at just
 * that package and restores both afterwards.
 */
package com.calleto.core;

import static com.calleto.core.AppConfigSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calleto.core.cache.MultiEhCache;
import com.calleto.core.exception.AppException;
import com.calleto.core.model.Other;
import com.calleto.core.model.Plain;
import com.jfinal.config.Plugins;
import com.jfinal.kit.Prop;
import com.jfinal.kit.PropKit;
import com.jfinal.plugin.IPlugin;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.DbKit;
import com.jfinal.plugin.activerecord.cache.ICache;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;
import com.jfinal.plugin.activerecord.dialect.PostgreSqlDialect;
import com.jfinal.plugin.scheduler.SchedulerPlugin;
import com.jfinal.plugin.zbus.ZbusPlugin;

import java.net.URLClassLoader;

import org.junit.ClassRule;
import org.junit.Test;

public class AppConfigTest {
	@ClassRule
	public static final AppConfigSteps.Started STARTED = new AppConfigSteps.Started();

	@Test
	public void dataSourcesFollowConfigNamesAndDbTypes() {
		// main uses PostgreSQL and second uses MariaDB, which is reached through MysqlDialect.
		assertTrue(DbKit.getConfig("main").getDialect() instanceof PostgreSqlDialect);
		assertTrue(DbKit.getConfig("second").getDialect() instanceof MysqlDialect);
		assertEquals("main", DbKit.getConfig(Plain.class).getName());
		assertEquals("second", DbKit.getConfig(Other.class).getName());
		// The rule recreated cl_other empty, so a single save must leave exactly one row.
		assertTrue(new Other().set("name", "maria").save());
		assertEquals(1L, Db.use("second").queryLong("select count(*) from cl_other").longValue());
	}

	@Test
	public void annotatedSchedulerAndZbusPluginsAreAddedAndStarted() {
		// The rule started CountingPlugin exactly once; it was found by the annotation scan.
		assertEquals(1, CountingPlugin.started);
		int found = 0;
		for (IPlugin plugin : STARTED.plugins.getPluginList()) {
			if (plugin instanceof CountingPlugin || plugin instanceof SchedulerPlugin || plugin instanceof ZbusPlugin) {
				found++;
			}
		}
		// One CountingPlugin, one SchedulerPlugin and one ZbusPlugin are expected.
		assertEquals(3, found);
	}

	@Test
	public void multiEhCacheEmptiesEveryCacheOfATable() {
		ICache cache = DbKit.getConfig("second").getCache();
		assertTrue(cache instanceof MultiEhCache);
		// t3 shares no table with t1 or t2, so this entry must survive both evictions.
		cache.put("t3", "k", "kept");
		// Key "t1:t2" names both tables, and removeAll on either name must drop it. First pass:
		// put, then removeAll("t1") gives null; second pass: put again, then removeAll("t2") gives
		// null.
		for (String table : new String[] { "t1", "t2" }) {
			cache.put("t1:t2", "k", "joined");
			assertEquals("joined", cache.get("t1:t2", "k"));
			cache.removeAll(table);
			assertNull(cache.get("t1:t2", "k"));
		}
		assertEquals("kept", cache.get("t3", "k"));

		// 另一个线程为同一个表添加新的缓存时清理该表的缓存
		Thread adder = new Thread(() -> {
			// While this thread keeps adding t4 caches, the main thread keeps evicting t4. A final
			// removeAll after the adder ends must still clear the last one, t4:n1999.
			for (int i = 0; i < 2000; i++) {
				cache.put("t4:n" + i, "k", i);
			}
		});
		adder.start();
		while (adder.isAlive()) {
			cache.removeAll("t4");
		}
		cache.removeAll("t4");
		assertNull(cache.get("t4:n1999", "k"));
	}

	@Test
	public void scannedPluginsAreAddedByOrder() throws Exception {
		// P0..P4 get order 9..5. The expected string P4P3P2P1P0 means the plugin with the smallest
		// order value (P4, order 5) is added first.
		String[] sources = new String[5];
		for (int i = 0; i < sources.length; i++) {
			sources[i] = "package ord; @com.calleto.core.annotation.Plugin(value = \"p\", order = " + (9 - i) + ") public class P" + i
					+ " implements com.jfinal.plugin.IPlugin { public boolean start() { return true; } public boolean stop() { return true; } }";
		}
		StringBuilder added = new StringBuilder();
		scanOnly("ord", config -> {
			Plugins me = new Plugins();
			call(config, "autoScanAnnotationPlugins", me);
			for (IPlugin plugin : me.getPluginList()) {
				// Only classes from the ord package are recorded; any other plugins in the list
				// add an empty string.
				added.append(plugin.getClass().getName().startsWith("ord.") ? plugin.getClass().getSimpleName() : "");
			}
		}, sources);
		assertEquals("P4P3P2P1P0", added.toString());
	}

	@Test
	public void wrongAnnotatedClassesAndMissingDataSourceThrow() throws Exception {
		// 只有main数据源时，configName为second的Other没有数据源
		AppException noDs = assertThrows(AppException.class,
				() -> call(new AppConfig(), "configMultiDbPlugin", new Plugins(), PropKit.use("database.properties")));
		assertTrue(noDs.getMessage().startsWith("second 没有对应的数据源"));

		// NotAPlugin has @Plugin without implementing IPlugin, and NotAModel has @Table without
		// extending Model.
		scanOnly("bad", config -> {
			RuntimeException notPlugin = assertThrows(RuntimeException.class,
					() -> call(config, "autoScanAnnotationPlugins", new Plugins()));
			assertEquals("bad.NotAPlugin 必须实现IPlugin接口", notPlugin.getMessage());
			AppException notModel = assertThrows(AppException.class,
					() -> call(config, "configMultiDbPlugin", new Plugins(), PropKit.use("multi-db.properties")));
			assertEquals("bad.NotAModel 必须实现Model基类", notModel.getMessage());
		}, "package bad; @com.calleto.core.annotation.Plugin(\"bad\") public class NotAPlugin {}",
				"package bad; @com.calleto.core.annotation.Table(\"bad\") public class NotAModel {}");
	}

	/**
	 * Used instead of Consumer so that the body can throw checked exceptions such as those from
	 * call.
	 */
	private interface Step {
		void run(AppConfig config) throws Exception;
	}

	/**
	 * 编译sources，在只扫描pkg包的AppConfig上执行body，之后恢复类加载器和scanRootPackage
	 */
	private static void scanOnly(String pkg, Step body, String... sources) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		Prop app = PropKit.use("app.properties");
		// The compile output directory is named after pkg, relative to the working directory. The
		// loader is closed after the body.
		try (URLClassLoader loader = AppConfigSteps.compile(pkg, sources)) {
			thread.setContextClassLoader(loader);
			// Setting this property narrows the scan that new AppConfig objects run to pkg.
			app.getProperties().setProperty("scanRootPackage", pkg);
			body.run(new AppConfig());
		} finally {
			// Both are restored even when the body throws, so later tests scan com.calleto again.
			thread.setContextClassLoader(old);
			app.getProperties().setProperty("scanRootPackage", "com.calleto");
		}
	}
}
