/*
 * Checks that MapBuilder turns a list of Mapable items into a map keyed by each item's key. The
 * boolean flag picks the value form, an optional prefix is put before every key, and a null list
 * gives an empty map with or without a prefix.
 */
package com.calleto.core.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MapBuilderTest {

	/**
	 * A minimal Mapable whose key is the code; with valueWithId the value is the code, a space and
	 * the name, so code "02" gives "02 " followed by its name.
	 */
	static class Org implements Mapable<String, String> {
		final String code;
		final String name;

		Org(String code, String name) {
			this.code = code;
			this.name = name;
		}

		@Override
		public KeyValuePair<String, String> toKeyValuePair(boolean valueWithId) {
			return new KeyValuePair<>(code, valueWithId ? code + " " + name : name);
		}
	}

	@Test
	public void buildsMapsWithAndWithoutPrefix() {
		List<Org> orgs = Arrays.asList(new Org("01", "总部"), new Org("02", "分部"));
		MapBuilder<String, String> builder = new MapBuilder<>();
		Map<String, String> expected = new HashMap<>();
		expected.put("01", "总部");
		expected.put("02", "分部");
		assertEquals(expected, builder.build(orgs, false));
		assertEquals("02 分部", builder.build(orgs, true).get("02"));
		// The three-argument build puts the prefix before each key, so the row with code "01" is
		// found under "org_01", not "01".
		assertEquals("总部", builder.build(orgs, false, "org_").get("org_01"));
		assertTrue(builder.build(null, false).isEmpty());
		assertTrue(builder.build(null, false, "org_").isEmpty());
	}
}
