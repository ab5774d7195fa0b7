/*
 * Marks a method whose result the entitlement proxy returns only when the caller may see the given
 * data id.
 */
package com.calroro.srt.common.entitlement;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for method invoke filter
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface DataEntitlement {
	
	String dataId();
	
}
