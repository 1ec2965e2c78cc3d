/*
 * Reports whether any installed service answers the in-app billing bind intent; a null package
 * manager counts as unavailable.
 */
package com.lorrelio.loco.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

public class BillingUtils {

    public static boolean isBillingAvailable(PackageManager packageManager){

        if (packageManager == null) return false;

        return !packageManager.queryIntentServices(new Intent("com.android.vending.billing.InAppBillingService.BIND"), 0).isEmpty();
    }
}
