/*
 * Once the user file manager is built, stores it in TestActivity's static fileManager and lists
 * content under the activity's remotePrefix.
 */
package com.lorrelio.loco.activity;

import android.util.Log;

import com.amazonaws.mobile.content.UserFileManager;

class TestFileManagerCallback implements UserFileManager.BuilderResultHandler {
	final TestActivity testActivity;

	TestFileManagerCallback(final TestActivity testActivity) {
		this.testActivity = testActivity;
	}

	@Override
	public void onComplete(UserFileManager userFileManager) {
		if (userFileManager != null) {
			Log.e(testActivity.getLocalClassName(), "userfilemanager not null  " +
					userFileManager.getS3DirPrefix());
		}
		// Stored and listed even when the builder returns null; in that case only the log line
		// above is skipped.
		TestActivity.fileManager = userFileManager;
		testActivity.listContent(testActivity.remotePrefix);
	}
}
