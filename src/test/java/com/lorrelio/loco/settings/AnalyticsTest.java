/*
 * Checks that screens report their lifecycle to each analytics log tag: settings resumes reach
 * UmengStandIn and AppEventsStandIn under the activity's full class name. The upgrade screen,
 * reached from the settings row once Play billing is installed, logs a resume to Adjust but not to
 * Appsee. The resume counts are read before the upgrade screen comes up, so the later assertions
 * measure only what that screen adds while it starts and is torn down.
 */
package com.lorrelio.loco.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.FreetrialActivity;
import com.lorrelio.loco.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: the screens report to the analytics stand-ins as they come and go. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screensReportTheirLifeToEveryAnalyticsService() throws Exception {
        SettingActivity settings = SettingsTest.openSettings();
        String name = SettingActivity.class.getName();
        assertEquals(1, SettingsSupport.logged("UmengStandIn", "resume " + name));
        assertEquals(1, SettingsSupport.logged("AppEventsStandIn", "activate " + name));

        // The upgrade screen, which Appsee does not record
        SettingsSupport.installPlayBilling();
        SettingsSupport.click(settings, R.id.ll_update);
        assertEquals(1, SettingsSupport.logged("AppseeStandIn", "event Setting-FreeTrial-Purchase"));
        // Both counts already include the resumes of the album and settings screens; they are
        // snapshots taken before follow brings up the upgrade screen.
        int appsee = SettingsSupport.logged("AppseeStandIn", "resume");
        int adjust = SettingsSupport.logged("AdjustStandIn", "resume");
        assertTrue(appsee > 0 && adjust > 0);
        ActivityController<FreetrialActivity> trial = TestSupport.follow(FreetrialActivity.class);
        trial.pause().stop().destroy();
        // Appsee gains nothing from the upgrade screen, while Adjust gains exactly the one resume
        // it logged on the way up.
        assertEquals(appsee, SettingsSupport.logged("AppseeStandIn", "resume"));
        assertEquals(adjust + 1, SettingsSupport.logged("AdjustStandIn", "resume"));
        // Umeng logs the pause under the upgrade screen's full class name, once for the single
        // pause call above.
        assertEquals(1, SettingsSupport.logged("UmengStandIn", "pause " + FreetrialActivity.class.getName()));
        assertEquals(1, SettingsSupport.logged("AppEventsStandIn", "event loco_import_media_times_per_session"));
    }
}
