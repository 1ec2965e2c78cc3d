package com.lorrelio.loco.utils;

import android.support.v4.view.dv;

/**
 * Declares no members of its own; everything comes from dv.
 */
public interface ViewListener extends dv {
}
