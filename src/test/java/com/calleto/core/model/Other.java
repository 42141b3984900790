/*
 * Test model for table cl_other in the data source configured as "second"; DAO is its shared query
 * instance, and safeSetAttrs passes attributes straight to _setAttrs.
 */
package com.calleto.core.model;

import com.calleto.core.annotation.Table;

import java.util.Map;

@Table(value = "cl_other", configName = "second")
public class Other extends BaseModel<Other> {
	private static final long serialVersionUID = 1L;
	public static final Other DAO = new Other();

	@Override
	public void safeSetAttrs(Map<String, Object> attrs) {
		_setAttrs(attrs);
	}
}
