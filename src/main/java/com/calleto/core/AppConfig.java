/*
 * JFinal configuration that assembles the application's plugins at startup. The constructor builds
 * one Reflections scanner over the configured packages plus the framework package, and both plugin
 * discovery and model mapping use it. configPlugin starts MapDb at once, adds EhCache and runs the
 * license check. It then requires database.properties and adds a Druid pool and an ActiveRecord
 * plugin for each data source, the optional zbus, TimeoutManager and mail plugins, the annotated
 * plugins and the scheduler. devMode is read again in configConstant, which JFinal calls before
 * configPlugin, so the SQL display setting follows the launcher's property.
 */
package com.calleto.core;

import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.kit.Prop;
import com.jfinal.kit.PropKit;
import com.jfinal.kit.StrKit;
import com.jfinal.log.Log;
import com.jfinal.plugin.IPlugin;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.CaseInsensitiveContainerFactory;
import com.jfinal.plugin.activerecord.IDataSourceProvider;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.dialect.AnsiSqlDialect;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;
import com.jfinal.plugin.activerecord.dialect.OracleDialect;
import com.jfinal.plugin.activerecord.dialect.PostgreSqlDialect;
import com.jfinal.plugin.activerecord.dialect.SqlServerDialect;
import com.jfinal.plugin.druid.DruidPlugin;
import com.jfinal.plugin.ehcache.EhCachePlugin;
import com.jfinal.plugin.scheduler.SchedulerPlugin;
import com.jfinal.plugin.zbus.ZbusPlugin;
import com.jfinal.template.Engine;
import com.calleto.core.annotation.Plugin;
import com.calleto.core.annotation.Table;
import com.calleto.core.exception.AppException;
import com.calleto.core.exception.InitSystemException;
import com.calleto.core.kit.ResourceKit;
import com.calleto.core.license.LicenseManager;
import com.calleto.core.mail.MailPlugin;
import com.calleto.core.mapdb.MapdbPlugin;
import com.calleto.core.timeoutmanager.TimeoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

/**
 * @Description App主程类
 * 
 */
public class AppConfig extends JFinalConfig {
	private static final Log LOG = Log.getLog("calleto");
	/**
	 * This initial value is only a fallback; configConstant reads the property again, and
	 * configActiveRecordPlugin uses whatever value is current for SQL output.
	 */
	private boolean devMode = Boolean.parseBoolean(System.getProperty("app.devMode", "true"));

	// 连接池初始化大小
	private static final int DEFAULT_DB_INITIAL_SIZE = 8;
	/**
	 * Fallbacks for <config>.dataSource.maxActive and <config>.dataSource.minIdle in
	 * configOneDbPlugin.
	 */
	private static final int DEFAULT_DB_MAX_ACTIVE_SIZE = 32;
	private static final int DEFAULT_DB_MIN_IDLE_SIZE = 4;

	private static final String DEFAULT_ROOT_PACKAGE = "com.calleto";
	/**
	 * Read by the constructor and by configPlugin for the scan packages and for the switches of
	 * the optional plugins.
	 */
	private final Prop app = PropKit.use("app.properties");//项目级配置信息

	/**
	 * Comma-separated package list that the constructor guarantees contains DEFAULT_ROOT_PACKAGE
	 * as a substring.
	 */
	private final String scanRootPackage;
	/**
	 * Built once in the constructor; autoScanAnnotationPlugins and autoMappingArp both query it,
	 * so packages outside scanRootPackage are never searched for Plugin or Table classes.
	 */
	private final Reflections reflections;

	public AppConfig() {
		// 判断配置文件中是否配置了项目的根路径，如果没有配置，添加上框架的默认路径
		// 如果没有配置，默认为DEFAULT_ROOT_PACKAGE
		String tempScanPackage = app.get("scanRootPackage", DEFAULT_ROOT_PACKAGE);
		// 判断是否包含软件框架默认的包路径，如果没有，添加上
		if (!tempScanPackage.contains(DEFAULT_ROOT_PACKAGE)) {
			// The test is a substring match, so "org.demo" becomes "org.demo,com.calleto", while
			// "com.calleto.app" already matches and stays unchanged.
			tempScanPackage = tempScanPackage + "," + DEFAULT_ROOT_PACKAGE;
		}
		this.scanRootPackage = tempScanPackage;

		// The URLs cover the framework package and the jars holding Table and Plugin, and
		// forPackages adds each scanRootPackage entry; the two scanners are what
		// getTypesAnnotatedWith needs.
		this.reflections = new Reflections(new ConfigurationBuilder()
				// 添加框架默认的包路径
				.addUrls(ClasspathHelper.forPackage(DEFAULT_ROOT_PACKAGE))
				// 添加注解类所在的类路径
				.addUrls(ClasspathHelper.forClass(Table.class))
				.addUrls(ClasspathHelper.forClass(Plugin.class))
				// 设置扫描的项目根路径下的注解处理
				.forPackages(scanRootPackage.split(",")).setScanners(new SubTypesScanner(),
						new TypeAnnotationsScanner())
				.useParallelExecutor());

	}

	/**
	 * 配置常量
	 */
	@Override
	public void configConstant(Constants me) {
		// AppLauncher在创建AppConfig之后才设置运行模式，所以在这里读取
		devMode = Boolean.parseBoolean(System.getProperty("app.devMode", "true"));
		// The same field later decides arp.setShowSql, so SQL is printed only in dev mode.
		me.setDevMode(devMode);
	}

	/**
	 * 配置路由
	 */
	@Override
	public void configRoute(Routes me) {
	}

	/**
	 * Order matters here: data sources are registered before the annotated plugins and the
	 * scheduler, so these can rely on them in JFinal's start order.
	 */
	@Override
	public void configPlugin(Plugins me) {
		// 配置mapdb持久化插件
		MapdbPlugin mp = new MapdbPlugin();
		// Started here instead of waiting for JFinal to start the registered plugins, so it is
		// already running while the remaining configuration executes.
		mp.start();
		me.add(mp);
		LOG.info("添加并立刻启动简单变量持久化插件MapDb");

		// 对缓存的配置
		configEhCachePlugin(me);
		// 校验产品licanse

		LicenseManager.licenseCheck();

		// 首先检查是否有database.properties的配置文件，没有就不启动软件
		if (ResourceKit.resourceExists("classpath:database.properties")) {
			// 配置数据库连接池插件
			try {
				Prop db = PropKit.use("database.properties");
				// Any failure while reading the file or building a data source becomes
				// InitSystemException and aborts startup.
				configMultiDbPlugin(me, db);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				throw new InitSystemException(e.getMessage(), e);
			}

			// zbus, TimeoutManager and mail are all off unless their enable key is true in
			// app.properties.
			boolean zbusEnable = app.getBoolean("zbus.enable", false);
			if (zbusEnable) {
				// 配置ZBUS插件
				configZbusPlugin(me);
				LOG.info("添加zbus插件");
			}

			boolean timeoutManagerEnable = app.getBoolean("timeoutManager.enable", false);
			if (timeoutManagerEnable) {
				// 配置TimeoutManager插件
				// TimeoutManager的线程池数量，默认为8
				int poolSize = app.getInt("timeoutManager.poolSize", 8);
				// The pool size comes from timeoutManager.poolSize and defaults to 8 when the key
				// is absent.
				TimeoutManager tm = new TimeoutManager(poolSize);
				me.add(tm);
				LOG.info("添加TimeoutManager插件");
			}

			// 对Email的支持，这里采用了反射从而避免Email依赖的问题
			boolean mailEnable = app.getBoolean("mail.enable", false);
			if (mailEnable) {
				try {
					// These probes throw when the mail libraries are missing. The catch then skips
					// the plugin with a warning, and it does the same for any other exception
					// inside this block.
					Class.forName("javax.mail.Address");
					Class.forName("org.apache.commons.mail.SimpleEmail");
					MailPlugin mail = new MailPlugin();
					mail.setCharset(app.get("mail.charset", "utf-8"));
					// The address, name, host and credentials have no defaults and come back null
					// when their keys are absent.
					mail.setFromAddress(app.get("mail.from.address"));
					mail.setFromName(app.get("mail.from.name"));
					mail.setHostname(app.get("mail.smtp.hostname"));
					mail.setPassword(app.get("mail.smtp.password"));
					mail.setUsername(app.get("mail.smtp.username"));
					me.add(mail);
				} catch (Exception e) {
					LOG.warn("未发现mail-1.4.7.jar和commons-email-1.4.jar，跳过加载Email插件");
				}
			}
			// 扫描定制的plugins
			autoScanAnnotationPlugins(me);

			// JFinal的定时器插件
			configSchedulerPlugin(me);
		} else {
			// A missing database.properties stops startup, even though MapDb and EhCache were
			// already added.
			throw new RuntimeException("未找到database.properties文件，无法启动数据库，请添加该文件");
		}
	}

	/**
	 * 尝试自动扫描注解类的Plugin，并进行相应的启动
	 * 
	 * @param me
	 */
	private void autoScanAnnotationPlugins(Plugins me) {
		// 获取注解类
		Set<Class<?>> pluginClasses = reflections.getTypesAnnotatedWith(Plugin.class);
		List<Class<?>> sortedClasses = new ArrayList<Class<?>>(pluginClasses);
		// Ascending by order, so a plugin with order 1 is added before one with order 5; equal
		// orders keep the unspecified iteration order of the set.
		sortedClasses.sort(Comparator.comparingInt(c -> c.getAnnotation(Plugin.class).order()));
		Iterator<Class<?>> iterator = sortedClasses.iterator();
		while (iterator.hasNext()) {
			Class<?> mc = iterator.next();
			// A Plugin-annotated class that is not an IPlugin aborts startup instead of being
			// skipped.
			if (!IPlugin.class.isAssignableFrom(mc)) {
				throw new RuntimeException(mc.getName() + " 必须实现IPlugin接口");
			}
			Plugin annPlugin = mc.getAnnotation(Plugin.class);

			Integer order = annPlugin.order();
			String name = annPlugin.value();

			try {
				// Needs an accessible no-argument constructor; any failure is rethrown as
				// RuntimeException and stops startup.
				IPlugin plugin = (IPlugin) mc.newInstance();
				me.add(plugin);
				LOG.info(
						"通过注解自动加载插件(name = " + name + ", order = " + order + ", class = " + mc.getName() + " )");
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}

		}

	}

	/**
	 * 配置JFinal定时器插件，扫描scanRootPackage下的注解任务并加载job.properties中的任务
	 */
	private void configSchedulerPlugin(Plugins me) {
		try {
			// If either class is missing, the scheduler is skipped with a warning instead of
			// failing startup.
			Class.forName("com.jfinal.plugin.scheduler.SchedulerPlugin");
			Class.forName("it.sauronsoftware.cron4j.Scheduler");
		} catch (Exception e) {
			LOG.warn("未发现cron4j或者jfinal-scheduler插件的jar包，跳过启动定时器插件");
			return;
		}

		// This uses the raw property, not the scanRootPackage field, so the framework package is
		// not added for the annotation scan here.
		String scanRootPackage = app.get("scanRootPackage", DEFAULT_ROOT_PACKAGE);
		// Ten scheduler threads, with jobs taken both from annotations in those packages and from
		// job.properties.
		SchedulerPlugin schedulerPlugin = SchedulerPlugin.builder().scheduledThreadPoolSize(10)
				.enableAnnotationScan(scanRootPackage).enableConfigFile("job.properties").build();
		me.add(schedulerPlugin);

	}

	/**
	 * 配置Zbus服务器
	 */
	private void configZbusPlugin(Plugins me) {
		try {
			Class.forName("com.jfinal.plugin.zbus.ZbusPlugin");
			Class.forName("org.zbus.broker.Broker");
		} catch (Exception e) {
			LOG.warn("未发现zbus或者jfinal-zubs插件的jar包，跳过启动zbus插件");
			return;
		}

		// 配置zbus插件，zbus在中间件中传递消息用
		String brokerAddress = app.get("zbus.brokerAddress", "127.0.0.1:15555");
		// Like the scheduler, this uses the raw property without the appended framework package.
		String scanRootPackage = app.get("scanRootPackage", DEFAULT_ROOT_PACKAGE);
		ZbusPlugin zbusPlugin = new ZbusPlugin(brokerAddress, scanRootPackage);
		me.add(zbusPlugin);
	}

	private void configEhCachePlugin(Plugins me) {
		try {
			Class.forName("net.sf.ehcache.Cache");
		} catch (Exception e) {
			LOG.warn("未发现ehcache的jar包，跳过启动ehcache插件");
			return;
		}

		try {
			// ehcache.xml must be on the classpath; an IOException becomes InitSystemException and
			// stops startup.
			me.add(new EhCachePlugin(ResourceKit.getInputStreamForResroucePath("classpath:ehcache.xml")));
			LOG.info("添加EhCachePlugin插件");
		} catch (IOException e) {
			LOG.error("can not found(classpath:ehcache.xml)");
			throw new InitSystemException(e.getMessage());
		}

	}

	/**
	 * 配置多数据源
	 */
	private void configMultiDbPlugin(Plugins me, Prop db) {
		// 配置数据源
		String configList = db.get("dataSource.configList", "main");
		// 支持多数据源，逗号隔开
		String[] configArray = configList.split(",");
		// Keys are "main" for any source flagged isMain and the config name otherwise;
		// Table.configName is looked up here.
		Map<String, ActiveRecordPlugin> arpMap = new HashMap<>();
		for (String config : configArray) {
			ActiveRecordPlugin arp = configOneDbPlugin(me, db, config);
			// With configList "main,log" and log.dataSource.isMain=true, both entries use the key
			// "main" and log, put later, overwrites it, so models for "main" go to log's database.
			arpMap.put(db.getBoolean(config + ".dataSource.isMain", Boolean.FALSE) ? "main" : config, arp);

		}
		// Mapping runs only after every source is in the map, so each configName can be resolved.
		autoMappingArp(arpMap);
	}

	/**
	 * 配置每个数据源
	 */
	private ActiveRecordPlugin configOneDbPlugin(Plugins me, Prop db, String config) {
		// For config "log", keys become "log.dataSource.url", "log.dataSource.maxActive" and so
		// on.
		String prefix = config + ".";
		DruidPlugin druid = new DruidPlugin(db.get(prefix + "dataSource.url"), db.get(prefix + "dataSource.username"),
				db.get(prefix + "dataSource.password"), db.get(prefix + "dataSource.driverClass"));

		druid.setInitialSize(db.getInt(prefix + "dataSource.initialSize", DEFAULT_DB_INITIAL_SIZE));
		druid.setMaxActive(db.getInt(prefix + "dataSource.maxActive", DEFAULT_DB_MAX_ACTIVE_SIZE));
		druid.setMinIdle(db.getInt(prefix + "dataSource.minIdle", DEFAULT_DB_MIN_IDLE_SIZE));

		String filters = db.get(prefix + "dataSource.filters");
		// Filters are applied only when the key holds non-blank text.
		if (StrKit.notBlank(filters)) {
			druid.setFilters(filters);
		}

		boolean isMain = db.getBoolean(prefix + "dataSource.isMain", Boolean.FALSE);
		// A source flagged as main but named otherwise, such as "log", gets the pool name
		// "log[main]"; the source literally named "main" keeps "main".
		if (isMain && !config.equals("main")) {
			// 如果多个数据库是都有表名重复的时候，采取多配置的Model的ds已配置的为主
			druid.setName(config + "[main]");
			LOG.info("添加DruidPlugin插件(config=" + config + "[main])");
		} else {
			druid.setName(config);
			LOG.info("添加DruidPlugin插件(config=" + config + ")");
		}
		me.add(druid);

		// The ActiveRecord plugin is built on this same pool and returned for the model mapping.
		return configActiveRecordPlugin(me, druid, db, config);
	}

	/**
	 * 根据数据库连接设置对应的方言，具体支持的数据库参考 {@link com.jfinal.plugin.activerecord.dialect.Dialect
	 * 
	 * 
	 * }
	 * 
	 * @param arp
	 * @param dbType
	 */
	private void configDialect(ActiveRecordPlugin arp, String dbType) {
		// 设置数据库类型
		String lowerDbType = dbType.toLowerCase();
		// Lower-casing lets "MySQL" or "ORACLE" match; any unlisted type falls back to the ANSI
		// SQL dialect.
		switch (lowerDbType) {
		case "mysql":
			arp.setDialect(new MysqlDialect());
			break;
		case "postgresql":
			arp.setDialect(new PostgreSqlDialect());
			break;
		// "pgsql" is an alias that gets the same dialect as "postgresql".
		case "pgsql":
			arp.setDialect(new PostgreSqlDialect());
			break;
		case "sqlserver":
			arp.setDialect(new SqlServerDialect());
			break;
		case "oracle":
			arp.setDialect(new OracleDialect());
			break;
		default:
			arp.setDialect(new AnsiSqlDialect());
		}
	}

	/**
	 * 配置ActiveRecord插件
	 *
	 * @param me
	 * @param ds
	 * @param db
	 * @param config
	 * @return
	 */
	private ActiveRecordPlugin configActiveRecordPlugin(Plugins me, IDataSourceProvider ds, Prop db, String config) {
		String prefix = config + ".";
		// 如果不是默认的main，则取dataSource.isMain值。
		// 值如果为false，使用config作为configName;
		// 值如果为true，使用main作为configName;
		boolean isMain = db.getBoolean(prefix + "dataSource.isMain", Boolean.FALSE);
		String arConfig = config;
		if (isMain) {
			// Every main-flagged source registers under the config name "main", which is also the
			// key used in arpMap.
			arConfig = "main";
		}

		ActiveRecordPlugin arp = new ActiveRecordPlugin(arConfig, ds);
		arp.setShowSql(devMode);// 开发模式输出sql
		// true makes the record containers lower-case column names, so lookups by name ignore
		// case.
		arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));// 字段名大小写不敏感
		// A missing dbType is treated as PostgreSQL.
		String dbType = db.get(prefix + "dataSource.dbType", "postgresql");
		configDialect(arp, dbType);
		me.add(arp);

		if (config.equals(arConfig)) {
			LOG.info("添加ActiveRecordPlugin插件(config=" + config + ")");
		} else {
			LOG.info("添加ActiveRecordPlugin插件(config=" + config + "[main])");
		}
		return arp;
	}

	/**
	 * These lifecycle, template, interceptor and handler hooks are empty, and configRoute
	 * registers no routes.
	 */
	@Override
	public void afterJFinalStart() {

	}

	@Override
	public void configEngine(Engine me) {

	}

	@Override
	public void configInterceptor(Interceptors me) {

	}

	@Override
	public void configHandler(Handlers me) {

	}

	@Override
	public void beforeJFinalStop() {

	}

	/**
	 * Filled by addOneArp with each mapped model's class name and its table name.
	 */
	private Map<String, String> modelsMap = new HashMap<String, String>();

	private void autoMappingArp(Map<String, ActiveRecordPlugin> arpMap) {
		// 首先将配置的数据表进行映射，在加载进行arp.addMapping("blog", "id", Blog.class);
		// 首先获取所有的model
		Set<Class<?>> modelClasses = reflections.getTypesAnnotatedWith(Table.class);

		// 对标准的Table进行arp.addMapping("blog", "id", Blog.class);
		Iterator<Class<?>> iterator = modelClasses.iterator();
		while (iterator.hasNext()) {
			Class<?> mc = iterator.next();
			// Each Table class is mapped on its own; the first invalid class throws and stops
			// startup.
			addOneArp(arpMap, mc);
		}
	}

	/**
	 * 把单个的arp添加到arpMaps中
	 * 
	 * @param arpMap
	 * @param mc
	 */
	private void addOneArp(Map<String, ActiveRecordPlugin> arpMap, Class<?> mc) {
		Table table = mc.getAnnotation(Table.class);
		// This check is what makes the unchecked Model cast below hold.
		if (!Model.class.isAssignableFrom(mc)) {
			throw new AppException(mc.getName() + " 必须实现Model基类");
		}
		String configName = table.configName();
		// configName must equal a key built in configMultiDbPlugin, such as "main" or the name of
		// a non-main source.
		ActiveRecordPlugin arp = arpMap.get(configName);
		if (arp == null) {
			throw new AppException(configName + " 没有对应的数据源，请检查" + mc.getSimpleName() + "的配置信息或database.properties");
		}

		// Registers the table name, primary key column and model class on that data source.
		arp.addMapping(table.value(), table.id(), (Class<? extends Model<?>>) mc);
		modelsMap.put(mc.getName(), table.value());
		LOG.info("[annotation]arp.addMapping(\"" + table.value() + "\"," + mc.getSimpleName() + ".class);[config="
				+ configName + "]");
	}
}
