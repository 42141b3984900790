/*
 * Declares a runtime-retained, inherited type annotation naming a table, its id column (default
 * "id"), and a config name defaulting to "main".
 */
package com.calleto.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/**
	 * 表名
	 */
	String value();
	
	/**
	 * Id默认值为id
	 */
	String id() default "id";
	
	String configName() default "main";
}
