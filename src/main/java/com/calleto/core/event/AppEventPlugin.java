/*
 * Starts the thread pool that runs event listeners, scans the classpath for listener classes, and
 * registers one instance of each under the event type it handles. The pool and the registry are
 * both static, so senders read them without a plugin reference, and one started plugin serves the
 * whole process. stop shuts the pool down and empties the registry.
 */
package com.calleto.core.event;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.reflect.TypeToken;
import com.jfinal.log.Log;
import com.jfinal.plugin.IPlugin;
import com.calleto.core.event.annotation.Listener;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

public class AppEventPlugin implements IPlugin {

	private final Log LOG = Log.getLog("wb");

	private static ExecutorService executor = null;
	private final String scanRootPackage;
	private final int threadPoolSize;
	private static final Multimap<Type, AppEventListener> listenersByType = ArrayListMultimap.create();

	public AppEventPlugin(String scanRootPackage, int threadPoolSize) {
		this.scanRootPackage = scanRootPackage;
		this.threadPoolSize = threadPoolSize;
	}

	public AppEventPlugin(String scanRootPackage) {
		// Defaults to a fixed pool of eight threads.
		this(scanRootPackage, 8);
	}

	public static ExecutorService getExecutor() {
		return executor;
	}

	public static Collection<AppEventListener> getAppEventListenerByType(Type type) {
		return listenersByType.get(type);
	}

	@Override
	public boolean start() {
		LOG.info("开始启动Event插件");
		// A size of zero or less selects a cached pool that grows without limit.
		if (threadPoolSize > 0) {
			executor = Executors.newFixedThreadPool(threadPoolSize);
			LOG.info("启动固定线程数型线程池：poolSize=" + threadPoolSize);
		} else {
			executor = Executors.newCachedThreadPool();
			LOG.info("启动缓存型线程池");
		}

		// scanRootPackage may name several packages separated by commas.
		final Reflections reflections = new Reflections(new ConfigurationBuilder()
				.addUrls(ClasspathHelper.forClass(Listener.class)).forPackages(scanRootPackage.split(","))
				.setScanners(new SubTypesScanner(), new TypeAnnotationsScanner()).useParallelExecutor());

		Set<Class<?>> listenerClasses = reflections.getTypesAnnotatedWith(Listener.class);
		final Class<?> superClass = AppEventListener.class;

		for (Class<?> clazz : listenerClasses) {
			if (!superClass.isAssignableFrom(clazz)) {
				throw new RuntimeException(clazz + "必须继承自AppEventListener");
			}

			if (!superClass.equals(clazz)) {
				// Resolves the listener's type argument. For example, a class implementing
				// AppEventListener<UserEvent> is keyed by UserEvent, and senders look it up by the
				// event's exact runtime class.
				final Type type = TypeToken.of(clazz).resolveType(AppEventListener.class.getTypeParameters()[0]).getType();
				listenersByType.put(type, this.createAppListener(clazz));
				LOG.info("添件监听器（type=" + type.getTypeName() + ", listener=" + clazz.getName() + ")");
			}
		}
		return true;
	}

	private <T> AppEventListener<T> createAppListener(Class<T> clazz) {
		try {
			// Needs an accessible no-argument constructor, and any failure aborts start.
			return (AppEventListener<T>) clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("无法实例化类: " + clazz.getName(), e);
		}
	}

	@Override
	public boolean stop() {
		executor.shutdown();
		executor = null;
		listenersByType.clear();
		return true;
	}

}
