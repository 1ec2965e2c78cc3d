/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the keypad's "clear" key, written from its callers. The class name is the one the callers use.
 */
package com.nirigo.mobile.view.passcode.b;

/**
 * The "clear" key (type 2).
 */
public class b_2 extends a_2 {

    public b_2() {
        super("clear", 2);
    }
}
