/*
 * Field annotation holding an int index, kept at runtime so reflection can read it.
 */
package com.lorrelio.loco.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldIndex {

    int index();
}
