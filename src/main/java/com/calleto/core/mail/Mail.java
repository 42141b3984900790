/*
 * Immutable holder for one message: recipient list, subject and body. The list reference is stored
 * and returned as passed, so changes to the caller's list show through.
 */
package com.calleto.core.mail;

import java.util.List;

/**
 * 邮件内容
 */
public class Mail {
	private final List<String> toList;
	private final String subject;
	private final String msg;

	public Mail(List<String> toList, String subject, String msg) {
		this.toList = toList;
		this.subject = subject;
		this.msg = msg;
	}

	public final List<String> getToList() {
		return toList;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getMsg() {
		return msg;
	}
}
