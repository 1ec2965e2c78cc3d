/*
 * Checks that the settings About row opens an about screen showing the app's version, that its
 * privacy and terms links each open a web screen loading a URL taken from the string resources,
 * and that the album's help icon opens the help centre. The page helper taps a link and then takes
 * the web view from the WebViewActivity that TestSupport.follow returns. Each test starts from
 * SettingsTest.openSettings or SettingsSupport.album, and both of those build a fresh vault before
 * the app's screens appear.
 */
package com.lorrelio.loco.settings;

import static com.lorrelio.loco.settings.SettingsSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AboutActivity;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.WebViewActivity;
import com.zendesk.sdk.support.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 3: the about screen with its two pages, and help. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    /**
     * Taps the link and drains the main looper through click. It then passes WebViewActivity to
     * TestSupport.follow and returns the wv_web view of the screen that get() gives back, so each
     * call yields the view of a newly started web screen.
     */
    static WebView page(AboutActivity about, int link) throws Exception {
        click(about, link);
        return TestSupport.follow(WebViewActivity.class).get().findViewById(R.id.wv_web);
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyAndTermsPages() throws Exception {
        click(SettingsTest.openSettings(), R.id.ll_about);
        AboutActivity about = TestSupport.follow(AboutActivity.class).get();
        // The expected texts follow what each id shows: version_code carries "1.0" and
        // version_name carries the "Version Code : 1" line, so swapping the two in the layout
        // fails here.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        TextView code = about.findViewById(R.id.version_name);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("Version Code : 1", code.getText().toString());

        WebView privacy = page(about, R.id.tv_privacy);
        // Robolectric's shadow records the last URL passed to loadUrl, so this checks what the web
        // screen actually asked the view to load.
        assertEquals(about.getString(R.string.privacy_url), shadowOf(privacy).getLastLoadedUrl());
        // A link on the page opens in the same view
        String link = about.getString(R.string.terms_url);
        // A true result means the WebView does not load the link on its own, so the client must
        // call loadUrl itself; that call is what makes the next assertion's last loaded URL equal
        // the link.
        assertTrue(shadowOf(privacy).getWebViewClient().shouldOverrideUrlLoading(privacy, link));
        assertEquals(link, shadowOf(privacy).getLastLoadedUrl());

        // The about screen is still up after the first page, so a second tap starts another web
        // screen, and its view must show the terms URL.
        WebView terms = page(about, R.id.tv_terms);
        assertEquals(about.getString(R.string.terms_url), shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void theAlbumsHelpButtonOpensTheHelpCentre() throws Exception {
        AlbumActivity album = SettingsSupport.album().get();
        click(album, R.id.iv_help);
        SupportActivity help = TestSupport.follow(SupportActivity.class).get();
        // isShown on the decor view is true only when every view up to it is visible and its
        // parent is the window's root, so this proves the help window was attached, not merely
        // created.
        assertTrue(help.getWindow().getDecorView().isShown());
    }
}
