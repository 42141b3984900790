/*
 * Sends an event to each listener registered for its runtime class. Each listener runs on the
 * plugin's shared pool, and the caller does not wait for it.
 */
package com.calleto.core.event;

import com.jfinal.log.Log;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

public class AppEventSender<E> {
	private final Log LOG = Log.getLog("wb");

	private volatile ExecutorService executor;
	private Collection<AppEventListener> listeners;

	private void ensureExecutorAndListeners(Type type) {
		// 插件重启后原线程池已关闭，重新获取
		if (executor == null || executor.isShutdown()) {
			synchronized (this) {
				if (executor == null || executor.isShutdown()) {
					listeners = AppEventPlugin.getAppEventListenerByType(type);
					executor = AppEventPlugin.getExecutor();
					LOG.info("获取listeners和executor成功");
				}
			}
		}
	}

	public void postEvent(final E event) {
		ensureExecutorAndListeners(event.getClass());
		if (listeners == null) {
			return;
		}
		LOG.info("开始广播消息(event=" + event.getClass().getName() + ")");

		for (final AppEventListener listener : listeners) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					listener.onAppEvent(event);
				}
			});
		}
	}
}
