/*
 * Runtime method annotation read by InjectManager, which makes the method the click handler for
 * each found view among up to five ids.
 */
package com.mm.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入点击listener.
 *
 */
@Target(value=ElementType.METHOD)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface InjectClickListener {
    int value() default 0;
    int id2() default 0;
    int id3() default 0;
    int id4() default 0;
    int id5() default 0;
}
