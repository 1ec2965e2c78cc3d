/*
 * Stand-in for AWS API Gateway's generated-client runtime (aws-android-sdk-apigateway-core), which
 * no registry serves. The invocation handler behind a client built by ApiClientFactory.
 *
 * An HTTP error status is thrown as ApiClientException; a network failure (IOException) leaves
 * invoke() as is, so the client proxy reports it as an UndeclaredThrowableException.
 */
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

class ApiClientHandler implements InvocationHandler {

    private final String endpoint;
    private final Gson gson = new Gson();

    ApiClientHandler(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Operation operation = method.getAnnotation(Operation.class);
        if (operation == null) {
            throw new UnsupportedOperationException(method.getName() + " has no @Operation path");
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + operation.path()).openConnection();
        try {
            connection.setConnectTimeout(ClientConfiguration.DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(ClientConfiguration.DEFAULT_SOCKET_TIMEOUT);
            connection.setRequestMethod(operation.method());
            connection.setRequestProperty("Accept", "application/json");
            if (args != null && args.length > 0) {
                byte[] body = gson.toJson(args[0]).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            int status = connection.getResponseCode();
            String reply = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status >= 400) {
                ApiClientException e = new ApiClientException(reply);
                e.setStatusCode(status);
                throw e;
            }
            if (method.getReturnType() == void.class) {
                return null;
            }
            return gson.fromJson(reply, method.getGenericReturnType());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
