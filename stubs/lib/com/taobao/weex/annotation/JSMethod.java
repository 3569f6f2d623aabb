/*
 * Stand-in for the Weex SDK (not served here): marks a module method that JS may call. The
 * stand-in renderer runs no JS, so nothing reads it but the code that declares it.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
