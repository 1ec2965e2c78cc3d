/*
 * Starts s3proxy by reflection with the properties file named by the first argument, then blocks
 * reading standard input and exits once the parent closes it.
 */
package com.lorrelio.loco.cloud;

/**
 * Runs s3proxy in the child JVM that CloudHost starts, and ends it when the test JVM that started it
 * goes away (its standard input closes). s3proxy is on this JVM's class path only.
 */
public final class S3ProxyMain {

    public static void main(String[] args) throws Exception {
        Class.forName("org.gaul.s3proxy.Main").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{"--properties", args[0]});
        while (System.in.read() != -1) {
            // nothing is sent; read until the parent closes the pipe
        }
        System.exit(0);
    }
}
