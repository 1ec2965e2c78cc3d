/*
 * Passes label and digit unchanged to the superclass constructor.
 */
package com.lorrelio.loco.views;

public class PasscodeItem extends com.nirigo.mobile.view.passcode.b.a_2 {

    public PasscodeItem(String label, int digit) {
        super(label, digit);
    }
}
