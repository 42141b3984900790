package com.calleto.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calleto.core.AppConfigSteps;
import com.calleto.core.event.annotation.Listener;

import java.net.URLClassLoader;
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
		static final CountDownLatch RECEIVED = new CountDownLatch(1);
		static volatile String data;
		static volatile String thread;

		@Override
		public void onAppEvent(NameEvent event) {
			data = event.getData();
			thread = Thread.currentThread().getName();
			RECEIVED.countDown();
		}
	}

	@Test
	public void annotatedListenerReceivesPostedEventOnPluginExecutor() throws Exception {
		AppEventPlugin plugin = new AppEventPlugin("com.calleto", 2);
		assertTrue(plugin.start());
		new AppEventSender<NameEvent>().postEvent(new NameEvent("tom"));
		assertTrue(NameListener.RECEIVED.await(5, TimeUnit.SECONDS));
		assertEquals("tom", NameListener.data);
		assertTrue(NameListener.thread.startsWith("pool-"));
		plugin.stop();
	}

	@Test
	public void annotatedClassThatIsNoListenerFailsStart() throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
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
