/*
 * Unchecked exception for a failed optimistic-lock version check, carrying a message and an
 * optional underlying cause.
 */
package com.calleto.core.exception;

/**
 * 乐观锁校验版本失败
 * 
 */
public class OptimisticLockingFailureException extends RuntimeException {

	private static final long serialVersionUID = 5502741724698602119L;

	public OptimisticLockingFailureException(String msg) {
		super(msg);
	}

	public OptimisticLockingFailureException(String message, Throwable cause) {
		super(message, cause);
	}
}
