package com.garrora.media.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 允许Native访问修饰的权限
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface AccessedByNative {
}
