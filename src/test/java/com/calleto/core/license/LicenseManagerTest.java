/*
 * Checks that the hardware id is non-blank and equal across two reads, and that licenseCheck with
 * the current settings throws the expiry message.
 */
package com.calleto.core.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LicenseManagerTest {

	@Test
	public void hardwareIdIsStableAndShippedSettingsAreRefused() {
		String id = new HardwareId().getHardwareId();
		assertFalse(id.trim().isEmpty());
		assertEquals(id, new HardwareId().getHardwareId());
		assertEquals("软件已经过期，请联系12300000000",
				assertThrows(RuntimeException.class, LicenseManager::licenseCheck).getMessage());
	}
}
