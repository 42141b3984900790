/*
 * Describes the Long target type for generated code: Java name, Record getter getLong and string
 * parser.
 */
package com.calleto.core.cg.type;

public class LongType implements CgType {

	@Override
	public String getGetMethodName() {
		return "getLong";
	}

	@Override
	public String getTypeName() {
		return "Long";
	}

	/**
	 * Long.valueOf(string).
	 * @return
	 */
	@Override
	public String getValueOfStringName() {
		return "Long.valueOf";
	}
}
