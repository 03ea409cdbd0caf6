/*
 * Runtime-retained method marker; calls to marked methods are gated by an admin token check.
 */
package com.zentenor.smartschool.tuitionpayment.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminLoginCheck {
}
