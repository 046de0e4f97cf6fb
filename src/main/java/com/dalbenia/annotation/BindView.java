/*
 * Marks a field with a view id and a click flag that is false by default; RUNTIME retention lets
 * reflection read both while the app runs.
 */
package com.dalbenia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	/** id*/
	int id();
	/** 是否有点击事件*/
	boolean click() default false;
}
