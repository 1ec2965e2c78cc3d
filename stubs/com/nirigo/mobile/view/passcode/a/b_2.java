/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the keypad's base adapter, written from its callers. The class name is the one the callers use.
 */
package com.nirigo.mobile.view.passcode.a;

import android.widget.BaseAdapter;

import com.nirigo.mobile.view.passcode.b.a_2;

import java.util.List;

/**
 * Base adapter of a PasscodeView over a fixed list of keys, in grid order. Subclasses make the
 * key views in getView.
 */
public abstract class b_2 extends BaseAdapter {
    private final List<a_2> items;

    public b_2(List<a_2> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The key at a position. */
    public a_2 a(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return a(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
