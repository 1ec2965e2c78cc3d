/*
 * App-wide settings and mutable flags, shared as public static fields: preference key names,
 * directory names, import counters, screen size and switches such as protectEnabled. Like any
 * static state, they go back to these initial values whenever the process restarts.
 */
package com.lorrelio.loco.config;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Global state kept in static fields. importingFolder is also read from a background thread.
 */
public class AppConfig {

    public static boolean screenLocked = false;

    public static boolean passcodeEnabled = false;

    public static int requestCode = 0x94;

    public static String secretValue = "sfdlmgj0qyo0";

    public static String passCodeKey = "pass_code";
    /**
     * Holds the same string as fakeCodeKeyName below.
     */
    public static String fakeCodeKey = "fake_code";

    // 用来检测是否为第一次登陆
    public static String firstRunKey = "isFirst";

    /**
     * Resolved once, when the class is first loaded, as folder "LOCO" under the external storage
     * root.
     */
    public static File appDirectory = new File(Environment.getExternalStorageDirectory(), "LOCO");


    public static String thumbDirName = "Thumb";

    public static boolean thumbnailsEnabled = true;

    public static String intruderDirName = "Intruder";

    public static boolean dialogShown = false;

    /**
     * Cleared by the login dialog listener and by the passcode pad's "clear" key.
     */
    public static boolean protectEnabled = true;

    /**
     * PasswordWaitRunnable keeps polling until this is empty.
     */
    public static String importingFolder = "";

    public static String resetPasswordKey = "ReSet_psw";


    public static String haveIntruderKey = "have_intruder";
    public static String showIntruderKey = "show_intruder_activity";
    public static String isFakeKey = "isFake";
    public static String fakeCodeKeyName = "fake_code";

    public static int totalImportCount = 0;

    public static int importTimes = 0;

    /**
     * Null until assigned; reading it earlier throws NullPointerException.
     */
    public static SharedPreferences preferences;

    public static List<FileEntry> intruderEntries = new ArrayList<>();

    /**
     * Both screen sizes stay 0 until assigned.
     */
    public static int screenHeight;

    public static int screenWidth;
}
