/*
 * Marks a class for AppEventPlugin's classpath scan and carries an optional listening order.
 */
package com.calleto.core.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection find it during the scan.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Listener {
	/**
	 * 监听顺序
	 */
	public int order() default Integer.MAX_VALUE;
}
