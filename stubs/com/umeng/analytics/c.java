/*
 * Stand-in for Umeng analytics (com.umeng.analytics): the scenario type of an analytics
 * configuration. Offline: nothing is sent anywhere. The name is the one the callers use.
 */
package com.umeng.analytics;

/**
 * The scenario an app reports under.
 */
public enum c {
    E_UM_NORMAL
}
