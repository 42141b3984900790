/*
 * Tests the event plugin. An @Listener class under the scanned package receives events posted
 * through an AppEventSender, on the plugin's pool threads, even across a restart of the plugin. An
 * @Listener class that does not implement AppEventListener makes start fail with a message naming
 * the class.
 */
package com.calleto.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calleto.core.AppConfigSteps;
import com.calleto.core.event.annotation.Listener;

import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AppEventPluginTest {

	public static class NameEvent extends AppEvent<String> {
		public NameEvent(String data) {
			super("test", ACTION_CREATE, data);
		}
	}

	@Listener
	public static class NameListener implements AppEventListener<NameEvent> {
		/**
		 * Two events are expected, tom and ann. The latch lets the test wait for both, the
		 * concurrent set collects data from pool threads, and the volatile field shows the test
		 * the last thread that delivered.
		 */
		static final CountDownLatch RECEIVED = new CountDownLatch(2);
		static final Set<String> DATA = ConcurrentHashMap.newKeySet();
		static volatile String thread;

		@Override
		public void onAppEvent(NameEvent event) {
			DATA.add(event.getData());
			thread = Thread.currentThread().getName();
			RECEIVED.countDown();
		}
	}

	@Test
	public void annotatedListenerReceivesPostedEventOnPluginExecutor() throws Exception {
		// Scans com.calleto, which contains NameListener.
		AppEventPlugin plugin = new AppEventPlugin("com.calleto", 2);
		assertTrue(plugin.start());
		AppEventSender<NameEvent> sender = new AppEventSender<NameEvent>();
		sender.postEvent(new NameEvent("tom"));
		// 插件重启（如开发模式下代码变化）之后，同一个sender使用新的线程池
		plugin.stop();
		assertTrue(plugin.start());
		sender.postEvent(new NameEvent("ann"));
		// Waits up to 5 seconds for both deliveries.
		assertTrue(NameListener.RECEIVED.await(5, TimeUnit.SECONDS));
		assertEquals(new TreeSet<String>(Arrays.asList("ann", "tom")), new TreeSet<String>(NameListener.DATA));
		// Default executor threads are named pool-N-thread-M, which shows delivery did not happen
		// on the test thread.
		assertTrue(NameListener.thread.startsWith("pool-"));
		plugin.stop();
	}

	@Test
	public void annotatedClassThatIsNoListenerFailsStart() throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// Compiled into the listeners directory; scanning only the badlistener package keeps other
		// tests from picking this class up.
		try (URLClassLoader loader = AppConfigSteps.compile("listeners",
				"package badlistener; @com.calleto.core.event.annotation.Listener public class NotAListener {}")) {
			thread.setContextClassLoader(loader);
			RuntimeException e = assertThrows(RuntimeException.class, new AppEventPlugin("badlistener")::start);
			assertEquals("class badlistener.NotAListener必须继承自AppEventListener", e.getMessage());
		} finally {
			thread.setContextClassLoader(old);
		}
	}
}
