/*
 * Mutable response body whose setters return this, so calls can be chained; a new instance starts
 * as ok with code 200 and null msg, data and extra.
 */
package com.calleto.core.ajax;

/**
 * Ajax返回数据
 */
public class AjaxReturn {

	/**
	 * The codes follow HTTP statuses, but code is a plain int, so setCode accepts any value.
	 */
	public static final int ERR_CODE_OK = 200;
	public static final int ERR_CODE_NOT_FOUND = 204;
	public static final int ERR_CODE_ERROR = 500;
	// 未授权，在HttpStatus中对应401（SC_UNAUTHORIZED）
	public static final int ERR_CODE_UNAUTHORIZED = 401;

	private boolean ok = true;
	private int code = ERR_CODE_OK;
	private boolean needLogin = false;
	private String msg = null;
	private Object data = null;
	private Object extra = null;

	public final boolean isOk() {
		return ok;
	}

	/**
	 * Sets three fields at once: needLogin to true, ok to false and code to 401. A later setOk or
	 * setCode call can still override ok or code.
	 */
	public final AjaxReturn setNeedLogin() {
		needLogin = true;
		ok = false;
		code = ERR_CODE_UNAUTHORIZED;
		return this;
	}

	public final boolean isNeedLogin() {
		return needLogin;
	}

	public final AjaxReturn setOk(boolean ok) {
		this.ok = ok;
		return this;
	}

	public final int getCode() {
		return code;
	}

	public final AjaxReturn setCode(int code) {
		this.code = code;
		return this;
	}

	public final String getMsg() {
		return msg;
	}

	public final AjaxReturn setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public final Object getData() {
		return data;
	}

	public final AjaxReturn setData(Object data) {
		this.data = data;
		return this;
	}

	public final Object getExtra() {
		return extra;
	}

	public final AjaxReturn setExtra(Object extra) {
		this.extra = extra;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AjaxReturn [ok=").append(ok).append(", code=").append(code).append(", needLogin=")
				.append(needLogin).append(", msg=").append(msg).append(", data=").append(data).append("]");
		return builder.toString();
	}

}
