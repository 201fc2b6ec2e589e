/*
 * Runtime retention lets RESTfulClient find this annotation on method parameters by reflection.
 */
package com.talvotra.android.utils.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 填入uri中的 {value} 占位
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface PathVariable {

	String value();
}
