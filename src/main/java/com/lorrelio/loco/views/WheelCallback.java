/*
 * Callback hook for a wheel event; onEvent does nothing unless overridden.
 */
package com.lorrelio.loco.views;

public class WheelCallback {
    public void onEvent(int index, String item){
    }
}
