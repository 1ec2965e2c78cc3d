/*
 * Stand-in for AWS API Gateway's generated-client runtime (aws-android-sdk-apigateway-core), which
 * no registry serves. Marks a generated client interface; endpoint names the string resource that
 * holds the API's base URL, so no address is written in code.
 */
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    /** Resource id of the string with the API's base URL, e.g. R.string.login_api_endpoint. */
    int endpoint();
}
