/*
 * Immutable value object carrying the SMTP host, login credentials, charset and sender address and
 * display name, built by MailPlugin.start from its own fields. The constructor sets each field
 * once with no validation, so any of them may be null.
 */
package com.calleto.core.mail;

/**
 * SMTP服务器配置
 */
public class SmtpServer {
	private final String hostname;
	private final String username;
	private final String password;
	private final String charset;
	private final String fromAddress;
	private final String fromName;

	public SmtpServer(String hostname, String username, String password, String charset, String fromAddress,
			String fromName) {
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		this.charset = charset;
		this.fromAddress = fromAddress;
		this.fromName = fromName;
	}

	public final String getHostname() {
		return hostname;
	}

	public final String getUsername() {
		return username;
	}

	public final String getPassword() {
		return password;
	}

	public final String getCharset() {
		return charset;
	}

	public final String getFromAddress() {
		return fromAddress;
	}

	public final String getFromName() {
		return fromName;
	}
}
