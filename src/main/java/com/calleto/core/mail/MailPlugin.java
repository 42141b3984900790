/*
 * Framework plugin that turns its configured SMTP settings into an SmtpServer and, on start, hands
 * it to MailKit together with a fresh single-thread executor. Every setter must be called before
 * start, since start reads the fields only once. stop shuts the executor down, letting queued
 * tasks finish while refusing new ones.
 */
package com.calleto.core.mail;

import com.jfinal.log.Log;
import com.jfinal.plugin.IPlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 邮件插件，启动后通过MailKit发送邮件
 */
public class MailPlugin implements IPlugin {

	private static final Log LOG = Log.getLog("wb");

	private String hostname;
	private String username;
	private String password;
	private String charset;
	private String fromAddress;
	private String fromName;
	private ExecutorService executor;

	public final void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setCharset(String charset) {
		this.charset = charset;
	}

	public final void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public final void setFromName(String fromName) {
		this.fromName = fromName;
	}

	@Override
	public boolean start() {
		SmtpServer smtpServer = new SmtpServer(hostname, username, password, charset, fromAddress, fromName);
		// One worker thread runs submitted tasks one at a time, in submission order.
		executor = Executors.newSingleThreadExecutor();
		MailKit.init(smtpServer, executor);
		LOG.info("邮件插件启动成功(smtp=" + hostname + ")");
		return true;
	}

	@Override
	public boolean stop() {
		// The null check lets stop run before start or a second time without error, and clearing
		// the field means a later start creates a fresh executor.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		return true;
	}
}
