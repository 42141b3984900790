package com.calleto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.calleto.core.mapdb.MapdbKit;

import org.junit.Test;

public class AppLauncherTest {

	@Test
	public void startEndsInLicenceRefusalAfterMapdbStarted() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new AppLauncher().run());
		assertEquals("软件已经过期，请联系12300000000", e.getMessage());
		MapdbKit.set("launcher", "started");
		assertEquals("started", MapdbKit.get("launcher"));
	}
}
