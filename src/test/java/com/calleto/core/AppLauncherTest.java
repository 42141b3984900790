/*
 * Tests AppLauncher in two ways. A full run stops at the licence check with its expiry message,
 * yet MapdbKit is usable afterwards. The run mode given to the launcher decides AppConfig's dev
 * mode.
 */
package com.calleto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.calleto.core.mapdb.MapdbKit;
import com.jfinal.config.Constants;

import org.junit.Test;

public class AppLauncherTest {

	@Test
	public void startEndsInLicenceRefusalAfterMapdbStarted() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> new AppLauncher().run());
		assertEquals("软件已经过期，请联系12300000000", e.getMessage());
		// MapdbKit works after the failed run, which shows it was started before the licence check
		// refused.
		MapdbKit.set("launcher", "started");
		assertEquals("started", MapdbKit.get("launcher"));
	}

	@Test
	public void configConstantsFollowTheLaunchersRunMode() {
		for (String mode : new String[] { "pro", "dev" }) {
			AppConfig config = new AppConfig();
			// Building the launcher with this config is enough to hand it the mode; the third
			// argument is null.
			new AppLauncher(config, mode, null);
			Constants constants = new Constants();
			config.configConstant(constants);
			// Only "dev" gives dev mode.
			assertEquals("dev".equals(mode), constants.getDevMode());
		}
	}
}
