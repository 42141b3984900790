/*
 * Stand-in for the third-party JFinal zbus plugin (jfinal-zbus), which no package registry serves.
 * It only opens a zbus 7.2.0 broker (SingleBroker) at the given address on start, connects a client to it
 * (failing when nothing listens there), and closes both on stop.
 */
package com.jfinal.plugin.zbus;

import com.jfinal.plugin.IPlugin;

import java.io.IOException;

import org.zbus.broker.Broker;
import org.zbus.broker.BrokerConfig;
import org.zbus.broker.SingleBroker;
import org.zbus.net.http.MessageClient;

public class ZbusPlugin implements IPlugin {

	private final String brokerAddress;
	private final String scanRootPackage;
	private Broker broker;
	private MessageClient client;

	public ZbusPlugin(String brokerAddress, String scanRootPackage) {
		this.brokerAddress = brokerAddress;
		this.scanRootPackage = scanRootPackage;
	}

	@Override
	public boolean start() {
		try {
			broker = new SingleBroker(new BrokerConfig(brokerAddress));
			client = (MessageClient) broker.getInvoker(new Broker.BrokerHint());
			client.connectSync(3000);
			if (!client.hasConnected()) {
				stop();
				throw new IOException("no zbus broker listens at " + brokerAddress);
			}
			return true;
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException("zbus broker(" + brokerAddress + ", scan=" + scanRootPackage + ") start error", e);
		}
	}

	@Override
	public boolean stop() {
		try {
			if (client != null) {
				client.close();
			}
			if (broker != null) {
				broker.close();
			}
			client = null;
			broker = null;
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
