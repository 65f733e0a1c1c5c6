/*
 * Runtime field annotation giving the view id to inject, plus an optional tag and analytics event
 * name for that view.
 */
package com.mm.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Your class should call InjectManager.inject
 *
 *
 */
@Target(value=ElementType.FIELD)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface InjectView {
	int value() default -1;
	int tag() default -1;
	String flurryId() default "";
}
