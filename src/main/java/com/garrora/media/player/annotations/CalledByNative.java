/*
 * Marks methods that native code calls, and is kept in class files only.
 */
package com.garrora.media.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 被Native调用的方法，可以是定制的方法名称
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CalledByNative {

    /**
     * Optional custom name, empty by default.
     */
    public String value() default "";
}
