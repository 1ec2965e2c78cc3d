/*
 * Stand-in for AWS API Gateway's generated-client runtime (aws-android-sdk-apigateway-core), which
 * no registry serves. Marks a generated client method with the resource path and HTTP method it calls.
 */
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {
    String path();

    String method() default "POST";
}
