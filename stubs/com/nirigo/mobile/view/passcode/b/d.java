/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the keypad's "remove" key, written from its callers. The class name is the one the callers use.
 */
package com.nirigo.mobile.view.passcode.b;

/**
 * The "remove" (backspace) key (type 1).
 */
public class d extends a_2 {

    public d() {
        super("remove", 1);
    }
}
