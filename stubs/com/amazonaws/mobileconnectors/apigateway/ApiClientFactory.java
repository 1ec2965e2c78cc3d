/*
 * Stand-in for AWS API Gateway's generated-client runtime (aws-android-sdk-apigateway-core), which
 * no registry serves. build() turns a generated client interface into a working client: each
 * method posts its request model as JSON to the API's base URL plus the path in its @Operation,
 * and parses the reply into the method's return type.
 *
 * The base URL is a setting in the app's resources: the interface's @Service names the string
 * resource, read through the running application (callers build clients without a Context).
 */
package com.amazonaws.mobileconnectors.apigateway;

import android.content.Context;

import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import java.lang.reflect.Proxy;

public class ApiClientFactory {

    public <T> T build(Class<T> apiClass) {
        Service service = apiClass.getAnnotation(Service.class);
        if (service == null) {
            throw new IllegalArgumentException(apiClass.getName() + " has no @Service endpoint");
        }
        String endpoint = applicationContext().getString(service.endpoint());
        Object client = Proxy.newProxyInstance(apiClass.getClassLoader(),
                new Class<?>[]{apiClass}, new ApiClientHandler(endpoint));
        return apiClass.cast(client);
    }

    /**
     * The running application, as the framework's ActivityThread holds it.
     */
    private static Context applicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return (Context) application;
            }
        } catch (Exception e) {
            throw new IllegalStateException("No application to read the API endpoint from", e);
        }
        throw new IllegalStateException("No application to read the API endpoint from");
    }
}
