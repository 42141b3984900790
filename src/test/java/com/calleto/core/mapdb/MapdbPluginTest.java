/*
 * Drives MapdbPlugin and MapdbKit across a stop and a restart. Values of several types written
 * before stopping must read back unchanged afterwards, and a null write must leave no key. Getters
 * given a default must store that default on first use. Last, start must fail once the configured
 * password no longer matches the one the store was written with.
 */
package com.calleto.core.mapdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jfinal.kit.PropKit;

import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class MapdbPluginTest {

	@Test
	public void valuesSurviveRestartAndDefaultsAreStored() {
		MapdbPlugin plugin = new MapdbPlugin();
		assertTrue(plugin.start());
		Date date = new Date(1444235530000L);
		MapdbKit.set("s", "text");
		MapdbKit.set("i", 42);
		MapdbKit.set("l", 1L << 40);
		MapdbKit.set("b", Boolean.TRUE);
		MapdbKit.set("d", date);
		MapdbKit.set("nothing", (String) null);
		assertTrue(plugin.stop());

		assertTrue(plugin.start());
		assertEquals("text", MapdbKit.get("s"));
		assertEquals(42, MapdbKit.getInt("i").intValue());
		assertEquals(1L << 40, MapdbKit.getLong("l").longValue());
		assertTrue(MapdbKit.getBoolean("b"));
		assertEquals(date, MapdbKit.getDate("d"));
		// The null written before the restart left no key, and reading it with getInt gives null
		// without creating the key, as the second containsKey shows.
		assertFalse(MapdbKit.containsKey("nothing"));
		assertNull(MapdbKit.getInt("nothing"));
		assertFalse(MapdbKit.containsKey("nothing"));

		// The first defaulted read stores "first", so the second call gets the stored value and
		// ignores its own default "second".
		assertEquals("first", MapdbKit.get("fresh", "first"));
		assertEquals("first", MapdbKit.get("fresh", "second"));
		assertEquals(7, MapdbKit.getInt("freshInt", 7).intValue());
		assertTrue(MapdbKit.containsKey("freshInt"));
		plugin.stop();

		// 文件用app.properties中的mapdb.password加密，换了密码就读不出原有的文件
		Properties app = PropKit.use("app.properties").getProperties();
		app.setProperty("mapdb.password", "another");
		try {
			assertThrows(RuntimeException.class, plugin::start);
		} finally {
			// The Properties object comes from PropKit's shared Prop, so the password is put back
			// in finally; otherwise the changed value would stay for later code in the same JVM.
			app.setProperty("mapdb.password", "calleto");
		}
	}
}
