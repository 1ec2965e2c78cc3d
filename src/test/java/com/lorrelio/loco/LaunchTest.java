/*
 * Robolectric test of a cold start: it checks that the manifest's launcher activity is
 * WelcomeActivity, builds it with the launcher intent, and waits through TestSupport for the
 * activity it starts next, which must be GuideActivity.
 */
package com.lorrelio.loco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.lorrelio.loco.activity.GuideActivity;
import com.lorrelio.loco.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher and reaches its next screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheGuideOnTheFirstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building the activity with this same launch intent gives it the action and categories of
        // a real start; a manifest with no launcher makes launch null and this line throw.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();

        Intent next = TestSupport.nextStartedActivity();
        assertNotNull("the launcher opened no screen", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
