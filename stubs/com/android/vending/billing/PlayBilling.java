/*
 * Stand-in for Google Play billing: always answers unpaid; only a test's own call may set it to
 * answer paid.
 */
package com.android.vending.billing;

import android.app.Activity;

/**
 * The purchase of the app's upgrade. No store is reached: the answer is unpaid unless a test has
 * called setAnswerPaid(true).
 */
public class PlayBilling {

    private static boolean answerPaid = false;

    /** Only tests call this: makes later purchases answer paid (true) or unpaid (false). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Asks for the purchase of the upgrade; true when it was paid. */
    public static boolean purchase(Activity activity) {
        return answerPaid;
    }
}
