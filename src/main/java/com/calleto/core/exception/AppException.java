/*
 * Unchecked exception for application errors, carrying a message and optionally the underlying
 * cause.
 */
package com.calleto.core.exception;

/**
 * 应用运行时异常
 * 
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = -2960321957532613527L;

	public AppException(String msg) {
		super(msg);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
