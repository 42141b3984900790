/*
 * Test model for cl_item; every instance, DAO included, turns on logical removal and optimistic
 * locking, and safeSetAttrs passes attributes straight to _setAttrs.
 */
package com.calleto.core.model;

import com.calleto.core.annotation.Table;

import java.util.Map;

@Table("cl_item")
public class Item extends BaseModel<Item> {
	private static final long serialVersionUID = 1L;
	public static final Item DAO = new Item();

	public Item() {
		setSupportLogicRemove(true);
		setSupportOptimisticLock(true);
	}

	@Override
	public void safeSetAttrs(Map<String, Object> attrs) {
		_setAttrs(attrs);
	}
}
