/*
 * Test model for cl_plain that turns on no logical removal or locking; DAO is the shared query
 * instance, and safeSetAttrs passes attributes straight to _setAttrs.
 */
package com.calleto.core.model;

import com.calleto.core.annotation.Table;

import java.util.Map;

@Table("cl_plain")
public class Plain extends BaseModel<Plain> {
	private static final long serialVersionUID = 1L;
	public static final Plain DAO = new Plain();

	@Override
	public void safeSetAttrs(Map<String, Object> attrs) {
		_setAttrs(attrs);
	}
}
