/*
 * Holds one application event: who sent it, which action it records, its payload, and the
 * wall-clock time in milliseconds when it was built. Every field is final.
 */
package com.calleto.core.event;

public abstract class AppEvent<T> {
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_DELETE = "delete";

	private final String action;

	private final T data;

	private final long otime;

	private final String source;

	public AppEvent(String source, String action, T data) {
		this.source = source;
		this.action = action;
		this.data = data;
		this.otime = System.currentTimeMillis();
	}

	/**
	 * The action must not be null, because every check here calls equals on it.
	 */
	public final boolean isAction(String action) {
		return this.action.equals(action);
	}

	public final boolean isDelete() {
		return this.action.equals(ACTION_DELETE);
	}

	public final boolean isUpdate() {
		return this.action.equals(ACTION_UPDATE);
	}

	public final boolean isCreate() {
		return this.action.equals(ACTION_CREATE);
	}

	public final String getAction() {
		return action;
	}

	public final T getData() {
		return data;
	}

	public final long getOtime() {
		return otime;
	}

	public final String getSource() {
		return source;
	}

}
