package com.hjq.demo.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : 权限申请标记：方法需要这些权限（没有切面织入，仅作标记）
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Permissions {

    /**
     * 需要的权限
     */
    String[] value();
}
