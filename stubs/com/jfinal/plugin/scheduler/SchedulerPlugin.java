/*
 * Stand-in for the third-party JFinal scheduler plugin (jfinal-scheduler), which no package registry serves.
 * The cron work is cron4j's: on start it schedules the jobs of the config file (when it is on the class path;
 * each job as "name.cron" and "name.class", a Runnable) and the Runnable classes annotated with @Cron under the
 * scanned packages; triggered jobs run on a pool of scheduledThreadPoolSize threads. Stop stops it.
 */
package com.jfinal.plugin.scheduler;

import com.jfinal.plugin.IPlugin;

import it.sauronsoftware.cron4j.Scheduler;

import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;

public class SchedulerPlugin implements IPlugin {

	/**
	 * 定时任务注解，value为cron表达式
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Cron {
		String value();
	}

	private final int scheduledThreadPoolSize;
	private final String scanPackage;
	private final String configFile;
	private Scheduler scheduler;
	private ExecutorService pool;

	private SchedulerPlugin(Builder builder) {
		this.scheduledThreadPoolSize = builder.scheduledThreadPoolSize;
		this.scanPackage = builder.scanPackage;
		this.configFile = builder.configFile;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public boolean start() {
		pool = Executors.newFixedThreadPool(scheduledThreadPoolSize);
		scheduler = new Scheduler();
		try {
			if (configFile != null) {
				InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(configFile);
				if (in != null) {
					Properties props = new Properties();
					try {
						props.load(in);
					} finally {
						in.close();
					}
					for (String key : props.stringPropertyNames()) {
						if (key.endsWith(".cron")) {
							String name = key.substring(0, key.length() - ".cron".length());
							schedule(props.getProperty(key), Class.forName(props.getProperty(name + ".class").trim()));
						}
					}
				}
			}
			if (scanPackage != null) {
				Reflections reflections = new Reflections(scanPackage.split(","), new SubTypesScanner(),
						new TypeAnnotationsScanner());
				for (Class<?> clazz : reflections.getTypesAnnotatedWith(Cron.class)) {
					schedule(clazz.getAnnotation(Cron.class).value(), clazz);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("scheduler start error", e);
		}
		scheduler.start();
		return true;
	}

	private void schedule(String cron, Class<?> jobClass) throws Exception {
		final Runnable job = (Runnable) jobClass.newInstance();
		scheduler.schedule(cron.trim(), new Runnable() {
			@Override
			public void run() {
				pool.execute(job);
			}
		});
	}

	@Override
	public boolean stop() {
		if (scheduler != null && scheduler.isStarted()) {
			scheduler.stop();
		}
		if (pool != null) {
			pool.shutdown();
		}
		return true;
	}

	public static class Builder {
		private int scheduledThreadPoolSize = 1;
		private String scanPackage;
		private String configFile;

		public Builder scheduledThreadPoolSize(int scheduledThreadPoolSize) {
			this.scheduledThreadPoolSize = scheduledThreadPoolSize;
			return this;
		}

		public Builder enableAnnotationScan(String scanPackage) {
			this.scanPackage = scanPackage;
			return this;
		}

		public Builder enableConfigFile(String configFile) {
			this.configFile = configFile;
			return this;
		}

		public SchedulerPlugin build() {
			return new SchedulerPlugin(this);
		}
	}
}
