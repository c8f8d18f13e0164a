/*
 * Checks start-up under Robolectric. MyApp must be the singleton application, start LoopService
 * first and configure OkGo's HTTP client with fixed timeouts, a cookie jar and a retry count. The
 * launcher entry must resolve to LoginActivity, which requests exactly the location permissions
 * that were refused and shows a warning toast only after a denied result comes back. The crash
 * test installs a recording default handler, checks that MyApp's handler passes the same Throwable
 * on to it, and restores the original handler. With every permission granted, the launcher
 * requests nothing and shows no toast.
 */
package com.valrador.his;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.valrador.his.Utils.LoopService;
import com.valrador.his.View.LogIn.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

public class MyAppTest extends AppTest {

    /** MyApp sets up HTTP and starts LoopService; the launcher asks for what is missing and warns on a refusal. */
    @Test
    public void appStartsAndLauncherAsksForPermissions() {
        assertSame(app(), MyApp.getInstance());
        // getNextStartedService takes the first service intent the application started from
        // Robolectric's queue, so LoopService must be the first service MyApp starts.
        Intent service = shadowOf(MyApp.getInstance()).getNextStartedService();
        assertEquals(LoopService.class.getName(), service.getComponent().getClassName());
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Both values are in milliseconds: 60000 is a 60 s read timeout and 600000 is a 10 min
        // write timeout.
        assertEquals(60000, client.readTimeoutMillis());
        assertEquals(600000, client.writeTimeoutMillis());
        assertTrue(client.cookieJar() instanceof CookieJarImpl);
        assertEquals(10, OkGo.getInstance().getRetryCount());

        // This is the launcher intent the system would send. setPackage limits the query to this
        // app, and get(0) takes the first activity that matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(),
                app().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        String[] refused = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Once these two permissions are denied, permission checks fail for them, so
        // LoginActivity's request should list exactly these two in this order.
        shadowOf(MyApp.getInstance()).denyPermissions(refused);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(refused, request.requestedPermissions);
        // No toast may appear before the permission result has been delivered.
        assertNull(ShadowToast.getTextOfLatestToast());
        // One result is granted and one is denied; a single denial is enough to produce the
        // warning.
        screen.onRequestPermissionsResult(request.requestCode, refused,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The expected text is matched as a literal string, so the expected wording is kept in
        // this test rather than taken from a resource.
        assertEquals("您有权限未通过，将影响程序运行", ShadowToast.getTextOfLatestToast());
    }

    /** A crash is logged, then handed on to the handler that was in place before, which ends the app. */
    @Test
    public void crashesReachThePreviousHandler() {
        // The process-wide default handler is saved and then restored in finally, so a failed
        // assertion does not leave the recorder in place for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            RuntimeException crash = new RuntimeException("boom", new IllegalStateException());
            // The handler is constructed after the recorder is installed, so the handler that was
            // in place before it is the recorder. assertSame then requires that the very same
            // exception object is passed on.
            MyApp.getInstance().new MyUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** With every permission granted the launcher asks for nothing and shows no warning. */
    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        LoginActivity screen = open(LoginActivity.class);
        // A null value means no permission request was made at all, not even an empty one.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
