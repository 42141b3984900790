/*
 * Static factory for AjaxReturn results. The ok variants set code 200 with optional data and
 * message. notFound still counts as ok but uses code 204. fail sets ok to false with a given code,
 * or 500 by default. unauthorized marks needLogin with code 401.
 */
package com.calleto.core.ajax;

/**
 * Ajax工厂
 */
public class Ajax {
	private Ajax() {
	}

	/**
	 * 未授权
	 */
	public static AjaxReturn unauthorized() {
		return new AjaxReturn().setNeedLogin();
	}

	/**
	 * 请求成功
	 * 
	 * @param data
	 *            返回数据
	 * @param okMsg
	 *            成功信息
	 */
	public static AjaxReturn ok(Object data, String okMsg) {
		return new AjaxReturn().setOk(true)
				.setCode(AjaxReturn.ERR_CODE_OK)
				.setData(data)
				.setMsg(okMsg);
	}

	/**
	 * 请求成功
	 */
	public static AjaxReturn ok(Object data) {
		return ok(data, null);
	}

	/**
	 * 请求成功
	 */
	public static AjaxReturn ok() {
		return ok(null, null);
	}

	/**
	 * 请求成功，但请求数据不存在
	 */
	public static AjaxReturn notFound() {
		// Because ok stays true here, callers that test isOk must also check the code to tell
		// found from missing.
		return new AjaxReturn().setOk(true)
				.setCode(AjaxReturn.ERR_CODE_NOT_FOUND);
	}

	/**
	 * 请求失败
	 * 
	 * @param code
	 *            错误码
	 * @param errorMsg
	 *            错误信息
	 */
	public static AjaxReturn fail(int code, String errorMsg) {
		return new AjaxReturn().setOk(false)
				.setCode(code)
				.setMsg(errorMsg);
	}

	/**
	 * 请求失败
	 */
	public static AjaxReturn fail(String errorMsg) {
		return fail(AjaxReturn.ERR_CODE_ERROR, errorMsg);
	}
}
