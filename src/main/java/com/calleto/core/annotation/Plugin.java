package com.calleto.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    /**
     * 插件名字 
     */
    String value();

    /**
     * 此插件依赖的其他插件
     */
    String depends() default "";
    
    /**
     * 插件加载顺序
     */
    int order() default 99999;

}
