/*
 * Field-level runtime annotation holding an int value and an optional parentId that defaults to 0,
 * the same two ints ViewInfo stores.
 */
package com.ralveren.sl.utils.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();

    int parentId() default 0;
}
