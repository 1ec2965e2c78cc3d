/*
 * Runs the account sign-in jobs end to end under Robolectric: CloudRig prepares the app and drives
 * its screens, and CloudHost runs the servers, pumps the main looper and starts the app's
 * services. Results are read from the app's shared preference files (email, paid, sync_message and
 * the AWS SDK's auth store) and from LoginManager's credentials provider. To imitate a new run of
 * the app, several tests clear OTPActivity's static fields and the provider, since statics outlive
 * the activities within one test.
 */
package com.lorrelio.loco.cloud;

import static com.lorrelio.loco.cloud.CloudRig.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.amazonaws.mobile.user.signin.LoginManager;
import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.BindEmailActivity;
import com.lorrelio.loco.activity.EmailActivity;
import com.lorrelio.loco.activity.OTPActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.WelcomeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;

/** The account jobs: bind an e-mail, verify its one-time code, sign in again at start, Facebook. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        CloudRig.freshStart();
    }

    /** Job 1: album ll_login → BindEmail → Email: bad addresses show the error row; a good one gets a code and the link. */
    @Test
    public void bindingAnEmailSendsACodeAndOpensTheCodeScreen() throws Exception {
        // Unlocks with the pass code "1234" to reach the album, which leads to the e-mail screen.
        EmailActivity email = CloudRig.emailScreen(TestSupport.unlockToAlbum("1234").get());
        // These are an empty address, one without a dot in its domain and one without an @. Each
        // must show the error row and get no code.
        for (String bad : new String[]{"", "ann@example", "ann example.com"}) {
            CloudRig.go(email, bad);
            assertEquals(bad, View.VISIBLE, email.findViewById(R.id.ll_error).getVisibility());
            // Idling lets any request started by the submit finish before the test checks that no
            // code was recorded.
            CloudRig.idle();
            assertNull(CloudRig.code(bad));
        }

        CloudRig.codeScreen(email, "ann@example.com");
        assertNotNull("no code was sent", CloudRig.code("ann@example.com"));
    }

    /** Job 2: a wrong code is refused; the right one signs in, grants the cloud, moves the vault to v2- and opens the album. */
    @Test
    public void theRightCodeSignsInAndMovesTheVaultToTheAccountsEncryption() throws Exception {
        // The photo is stored by CloudRig.v1Photo; after sign-in it must be stored again under a
        // name beginning "v2-".
        File v1 = CloudRig.v1Photo("Trip", Color.RED);
        OTPActivity otp = CloudRig.codeScreen(CloudRig.emailScreen(TestSupport.unlockToAlbum("1234").get()), "bob@example.com");
        String code = CloudRig.code("bob@example.com");

        // Picks a code sure to be wrong: "111111" when the sent code is "000000", otherwise
        // "000000".
        CloudRig.submit(otp, code.equals("000000") ? "111111" : "000000");
        // idleUntil returns false after 20 s, so a missing toast fails the test instead of hanging
        // it.
        assertTrue(CloudHost.idleUntil(() -> otp.getString(R.string.incorrect).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(prefs("paid").getBoolean("cloud_paid", false));

        CloudRig.submit(otp, code);
        TestSupport.follow(AlbumActivity.class);
        assertEquals("bob@example.com", prefs("email").getString("email", null));
        assertTrue(prefs("email").getBoolean("isSignedIn", false));
        assertTrue(prefs("paid").getBoolean("cloud_paid", false));
        assertFalse(v1.exists());
        String[] stored = v1.getParentFile().list();
        assertEquals(1, stored.length);
        assertTrue(stored[0], stored[0].startsWith("v2-"));
        // The old file name is recorded in the sync_delete preference.
        assertTrue(prefs("sync_message").getString("sync_delete", "").contains(v1.getName()));
        assertTrue(LoginManager.getCredentialsProvider().getIdentityId().startsWith("us-east-1:"));
        // The code is gone once used, so the same code cannot sign in twice.
        assertNull(CloudRig.code("bob@example.com"));
    }

    /**
     * Job 2's error paths: an empty code opens no dialog; a gateway's error answer to the check
     * asks to retry; a failed credential fetch after the right code still opens the album.
     */
    @Test
    public void anEmptyCodeOrAFailedCallLeavesTheScreenUsable() throws Exception {
        OTPActivity otp = CloudRig.codeScreen(CloudRig.emailScreen(TestSupport.unlockToAlbum("1234").get()), "dee@example.com");
        CloudRig.submit(otp, "");
        // An empty code must not open the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String code = CloudRig.code("dee@example.com");
        // Port 0 takes any free loopback port. Every request gets a 502 with no body (length -1),
        // and its body is read first so the client's write completes.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        gateway.start();
        // The JVM-wide default is kept so that finally can restore it; other tests in the same JVM
        // share it.
        ProxySelector direct = ProxySelector.getDefault();
        try {
            // Sending all of the app's HTTP through this server as a proxy makes every call get
            // the 502.
            ProxySelector.setDefault(ProxySelector.of(gateway.getAddress()));
            CloudRig.submit(otp, code);
            assertTrue(CloudHost.idleUntil(() -> "Timeout,retry please.".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            ProxySelector.setDefault(direct);
            OTPActivity.otpCode = null;
            CloudRig.submit(otp, code);
            long end = System.currentTimeMillis() + 20000;
            // This loop never idles the main looper, so the field is set from another thread; it
            // waits up to 20 s of real time in 20 ms steps.
            while (OTPActivity.otpCode == null) {
                assertTrue("no answer to the code", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            // the code is taken; the credentials are then fetched through the failing gateway
            ProxySelector.setDefault(ProxySelector.of(gateway.getAddress()));
            TestSupport.follow(AlbumActivity.class);
            assertTrue(prefs("email").getBoolean("isSignedIn", false));
        } finally {
            ProxySelector.setDefault(direct);
            // stop(0) closes the server at once, with no grace period for open exchanges.
            gateway.stop(0);
        }
    }

    /** Job 3: at the next start a signed-in account gets its identity and fresh credentials through the refresh API and STS. */
    @Test
    public void aSignedInAccountSignsInAgainAtTheNextStart() throws Exception {
        CloudRig.signIn("cy@example.com");
        String identity = LoginManager.getCredentialsProvider().getIdentityId();
        // a new run of the app: nothing of the last sign-in in memory, no credentials cached
        OTPActivity.otpCode = null;
        OTPActivity.userName = null;
        // With no provider set, the start has to build a new one.
        LoginManager.setCredentialsProvider(null);
        restartWithoutCachedCredentials();
        // The new start must come back with the same identity id as the first sign-in.
        assertEquals(identity, LoginManager.getCredentialsProvider().getIdentityId());
    }

    /** Job 3's error path: an account the servers do not know gets no credentials, and the start still goes on. */
    @Test
    public void aReLoginTheServersRefuseLeavesNoCredentialsAndTheStartGoesOn() throws Exception {
        // Writes a signed-in state for an address that never signed in, so the start's sign-in is
        // refused.
        prefs("email").edit().putString("email", "zed@example.com").putBoolean("isSignedIn", true).commit();
        OTPActivity.otpCode = null;
        LoginManager.setCredentialsProvider(null);
        // A saved pass code sends the start to PassCodeActivity.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, "1234").commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(CloudHost.idleUntil(() -> ShadowLog.getLogsForTag("error").stream()
                .anyMatch(log -> log.msg.contains("InvalidIdentityToken"))));
        TestSupport.follow(PassCodeActivity.class);
        // No key ending in accessKey means no credentials were stored.
        assertTrue(prefs("com.amazonaws.android.auth").getAll().keySet().stream().noneMatch(key -> key.endsWith("accessKey")));
    }

    /** A new run of the app once its cached credentials are gone: the start gets new ones before the lock screen. */
    private static void restartWithoutCachedCredentials() throws Exception {
        // Clearing the auth store forces the start to fetch credentials again.
        prefs("com.amazonaws.android.auth").edit().clear().commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(CloudHost.idleUntil(() -> prefs("com.amazonaws.android.auth").getAll().keySet().stream()
                .anyMatch(key -> key.endsWith("accessKey"))));
        TestSupport.follow(PassCodeActivity.class);
    }

    /** Job 4: BindEmail's Facebook button signs in the stand-in user, grants the cloud and opens the album. */
    @Test
    public void facebookSignInGrantsTheCloudAndOpensTheAlbum() throws Exception {
        // The album's login row opens BindEmailActivity, whose login button signs in with no
        // typing.
        TestSupport.unlockToAlbum("1234").get().findViewById(R.id.ll_login).performClick();
        BindEmailActivity bind = TestSupport.follow(BindEmailActivity.class).get();
        bind.findViewById(R.id.login).performClick();

        TestSupport.follow(AlbumActivity.class);
        assertTrue(bind.isFinishing());
        String user = prefs("facebook_sign_in").getString("user_id", null);
        assertNotNull(user);
        // The sign-in's user id is stored as the account's e-mail.
        assertEquals(user, prefs("email").getString("email", null));
        assertTrue(prefs("email").getBoolean("isSignedIn", false));
        assertTrue(prefs("paid").getBoolean("cloud_paid", false));

        // job 3's other branch: SignInManager finds the Facebook user and refreshes the user's credentials
        restartWithoutCachedCredentials();
        // The auth store holds the user id as a value after the new start.
        assertTrue(prefs("com.amazonaws.android.auth").getAll().containsValue(user));
    }
}
