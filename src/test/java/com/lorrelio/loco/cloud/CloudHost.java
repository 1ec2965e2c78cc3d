/*
 * Brings up the servers the app's configured endpoints point to, and runs the services the app
 * starts. startServers must run before the app's network calls, and it reuses a server already
 * answering from another class loader or JVM. status is the one probe used both to find a live
 * server and to create the bucket. runStartedServices keeps one ServiceController per service
 * class for the current Application, and idleUntil alternates it with main-looper idling.
 */
package com.lorrelio.loco.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.lorrelio.loco.R;
import com.lorrelio.loco.stub.SignInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the account and cloud jobs: the servers at the app's endpoints (the sign-in
 * stand-in in this JVM, s3proxy in a child JVM with its bucket) and the services the app starts,
 * which Robolectric leaves unstarted.
 */
public final class CloudHost {

    /** The bucket the app syncs to (CloudSyncManager). */
    public static final String BUCKET = "loco-userfiles-storage";

    /**
     * The child JVM started by this class loader; stopS3 finds it through a system property
     * instead, so it also works from other class loaders.
     */
    private static Process s3proxy;
    private static Application servicesApp;
    /**
     * Controllers keyed by service class name, all belonging to servicesApp.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * A start id that grows across all services and is never reset, so every start command gets a
     * new id.
     */
    private static int startId;

    private CloudHost() {
    }

    /** Starts the sign-in stand-in and s3proxy where the app's endpoints point, unless they already answer. */
    public static synchronized void startServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in server is started on the ports of both the login API and the STS endpoint,
        // taken from the resource URLs.
        for (int endpoint : new int[]{R.string.login_api_endpoint, R.string.sts_endpoint}) {
            try {
                SignInServer.start(URI.create(app.getString(endpoint)).getPort());
            } catch (BindException e) {
                // another class loader's or JVM's stand-in serves there
                if (status(app.getString(endpoint) + "/locoLogin", "PUT") < 0) {
                    throw e;
                }
            }
        }
        String s3 = app.getString(R.string.s3_endpoint);
        if (status(s3, "GET") < 0) {
            // Four getParentFile steps climb from the resource file past com/android/tools to its
            // classpath root; that root's parent is the build directory.
            File testClasses = new File(ClassLoader.getSystemResource("com/android/tools/test_config.properties")
                    .toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
            File build = testClasses.getParentFile();
            // In memory, requests not authenticated; the session token of STS credentials is let through.
            File properties = new File(build, "s3proxy.properties");
            File logging = new File(build, "s3proxy-logback.xml");
            try (FileWriter out = new FileWriter(properties); FileWriter log = new FileWriter(logging)) {
                // s3proxy keeps its storage in memory and skips request authentication.
                out.write("s3proxy.endpoint=" + s3 + "\ns3proxy.authorization=none\ns3proxy.ignore-unknown-headers=true\n"
                        + "jclouds.provider=transient\njclouds.identity=local\njclouds.credential=local\n");
                log.write("<configuration><appender name=\"out\" class=\"ch.qos.logback.core.ConsoleAppender\"><encoder>"
                        + "<pattern>%d %level %logger - %msg%n</pattern></encoder></appender>"
                        + "<root level=\"INFO\"><appender-ref ref=\"out\"/></root></configuration>");
            }
            // The saved s3proxy classpath plus the test classes, so the child can load
            // S3ProxyMain.
            String classPath = new String(Files.readAllBytes(new File(build, "s3proxy.classpath").toPath()), "UTF-8")
                    + File.pathSeparator + testClasses;
            // The child uses this JVM's java binary, and its merged output goes to s3proxy.log.
            s3proxy = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dlogback.configurationFile=" + logging, "-cp", classPath, S3ProxyMain.class.getName(), properties.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(build, "s3proxy.log")).start();
            Process started = s3proxy;
            // the JVM's properties are seen from every test's class loader
            System.setProperty("loco.s3proxy.pid", String.valueOf(started.pid()));
            // The shutdown hook kills the child when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            // Waits up to 60 s for s3proxy to answer, and fails at once if the child dies first.
            long end = System.currentTimeMillis() + 60000;
            while (status(s3, "GET") < 0) {
                if (System.currentTimeMillis() > end || !started.isAlive()) {
                    throw new IllegalStateException("s3proxy did not start; see " + new File(build, "s3proxy.log"));
                }
                Thread.sleep(100);
            }
        }
        // A PUT on the bucket path creates the bucket; its status is ignored, so a bucket that
        // already exists is fine.
        status(s3 + "/" + BUCKET, "PUT");
    }

    /** Takes s3proxy down, as an S3 that cannot be reached; startServers brings it back. */
    static void stopS3() {
        // The pid comes from the system property, and the wait for exit makes the next status
        // probe see S3 down.
        ProcessHandle.of(Long.getLong("loco.s3proxy.pid", -1)).ifPresent(child -> {
            child.destroy();
            child.onExit().join();
        });
    }

    /** Runs the services the app started, as the host does: one instance of each, told of every start. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // A different Application means a new test, so the old test's controllers are dropped.
        if (servicesApp != app) {
            servicesApp = app;
            services.clear();
        }
        Intent intent;
        // Drains every start request queued since the last call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(intent.getComponent().getClassName(), service);
            }
            // Each start is handed to the same instance with its own intent and flags 0.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Idles the main looper and runs started services until the condition holds, for at most twenty
     * seconds of real time (Robolectric's clock stands still while the main looper idles).
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round runs services, checks the condition, then idles and sleeps 20 ms so
        // background threads can progress; the deadline is checked only after a failed condition.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            runStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The HTTP status of a request without a body, or -1 when nothing answers. */
    static int status(String url, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // A 1 s connect timeout makes a probe of an unused port fail quickly.
            connection.setConnectTimeout(1000);
            if ("PUT".equals(method)) {
                // A PUT needs its empty body written before the response can be read.
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (java.io.IOException e) {
            // Only I/O failures give -1; an HTTP error such as 404 still returns its code, since
            // getResponseCode does not throw for it.
            return -1;
        }
    }
}
