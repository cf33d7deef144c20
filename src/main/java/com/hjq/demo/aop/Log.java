package com.hjq.demo.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *    desc   : 日志标记：记录方法的调用（没有切面织入，仅作标记）
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Log {}
