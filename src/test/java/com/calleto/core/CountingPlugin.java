/*
 * A minimal plugin found by the @Plugin scan that counts its starts in a static field, so tests
 * can check it started once.
 */
package com.calleto.core;

import com.calleto.core.annotation.Plugin;
import com.jfinal.plugin.IPlugin;

@Plugin("counting")
public class CountingPlugin implements IPlugin {
	static int started = 0;

	@Override
	public boolean start() {
		started++;
		return true;
	}

	@Override
	public boolean stop() {
		return true;
	}
}
