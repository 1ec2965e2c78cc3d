/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: one key of the keypad, written from its callers. The class name is the one the callers use.
 */
package com.nirigo.mobile.view.passcode.b;

/**
 * A keypad key: its value and its type (0 number, 1 remove, 2 clear). The value is what the
 * click listeners receive as text through toString().
 */
public class a_2 {
    private final String value;
    private final int type;

    public a_2(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /** The key's value: a digit, or "remove" / "clear". */
    public String a() {
        return value;
    }

    /** The key's type: 0 number, 1 remove, 2 clear. */
    public int b() {
        return type;
    }

    @Override
    public String toString() {
        return value;
    }
}
