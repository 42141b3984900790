/*
 * Describes the Integer target type for generated code: Java name, Record getter getInt and string
 * parser.
 */
package com.calleto.core.cg.type;

public class IntType implements CgType {

	@Override
	public String getGetMethodName() {
		return "getInt";
	}

	@Override
	public String getTypeName() {
		return "Integer";
	}

	/**
	 * Integer.valueOf(string).
	 * 
	 * @return
	 */
	@Override
	public String getValueOfStringName() {
		return "Integer.valueOf";
	}
}
