/*
 * Declares a FragmentActivity with no members of its own.
 */
package com.lorrelio.loco.activity;

import android.support.v4.app.FragmentActivity;

public class FirstImportActivity extends FragmentActivity {
	
}
