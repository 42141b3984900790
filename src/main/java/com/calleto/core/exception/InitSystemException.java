/*
 * Unchecked exception for failures while initializing the system, with a message and an optional
 * underlying cause.
 */
package com.calleto.core.exception;

/**
 * 初始化系统时异常
 * 
 */
public class InitSystemException extends RuntimeException {

	private static final long serialVersionUID = 366240908546964410L;

	public InitSystemException(String msg) {
		super(msg);
	}

	public InitSystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
