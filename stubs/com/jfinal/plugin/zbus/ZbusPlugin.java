/*
 * Stand-in for the third-party JFinal zbus plugin (jfinal-zbus), which no package registry serves.
 * It only opens a zbus 7.2.0 broker (SingleBroker) at the given address on start and closes it on stop.
 */
package com.jfinal.plugin.zbus;

import com.jfinal.plugin.IPlugin;

import java.io.IOException;

import org.zbus.broker.Broker;
import org.zbus.broker.BrokerConfig;
import org.zbus.broker.SingleBroker;

public class ZbusPlugin implements IPlugin {

	private final String brokerAddress;
	private final String scanRootPackage;
	private Broker broker;

	public ZbusPlugin(String brokerAddress, String scanRootPackage) {
		this.brokerAddress = brokerAddress;
		this.scanRootPackage = scanRootPackage;
	}

	@Override
	public boolean start() {
		try {
			broker = new SingleBroker(new BrokerConfig(brokerAddress));
			return true;
		} catch (IOException e) {
			throw new RuntimeException("zbus broker(" + brokerAddress + ", scan=" + scanRootPackage + ") start error", e);
		}
	}

	@Override
	public boolean stop() {
		try {
			if (broker != null) {
				broker.close();
			}
			broker = null;
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
