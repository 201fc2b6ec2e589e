/*
 * Runtime-retained class-level annotation carrying one required uri string, readable through
 * reflection on the annotated type.
 */
package com.talvotra.android.utils.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * RestSDK success Url 标注
 * 
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Outside {

	String uri();
}
