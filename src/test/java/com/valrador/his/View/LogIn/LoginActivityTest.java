/*
 * Robolectric tests of the login screen against the test backend. Each test fills the phone, code
 * and password fields, taps log in, and checks the toast, the next started screen and the stored
 * preferences. The private helpers work as a pair: code requests an SMS code on its own screen and
 * reads the code back from the backend, then fill opens a fresh screen where that code is used.
 * codeIsSentAndButtonCountsDown is static and takes the view ids as arguments, so the register
 * tests can reuse it.
 */
package com.valrador.his.View.LogIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valrador.his.AppTest;
import com.valrador.his.R;
import com.valrador.his.View.Home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTest {

    /**
     * Opens a new login screen on each call, so earlier screens and their typed text are left
     * behind. Empty strings are typed as they are, which the empty-field checks rely on.
     */
    private LoginActivity fill(String tel, String code, String password) {
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.userCode_LoginActivity, tel);
        type(screen, R.id.yzCode_LoginActivity, code);
        type(screen, R.id.password_LoginActivity, password);
        return screen;
    }

    /**
     * Only the phone is filled before the tap. Waiting for the sent toast ensures the request has
     * reached the backend before smsCode reads the code back for that number.
     */
    private String code(String tel) {
        LoginActivity screen = fill(tel, "", "");
        click(screen, R.id.getYz_LoginActivity);
        waitForToast("Verification code sent");
        return backend.smsCode(tel);
    }

    /** The SMS code on any screen: no phone, a toast; else the code request (tel, region) and a 60 s lock of the button. */
    public static void codeIsSentAndButtonCountsDown(Activity screen, int phone, int button, String tel) {
        TextView getYz = screen.findViewById(button);
        String label = getYz.getText().toString();
        // The first tap, with the phone field still empty, must show the phone prompt toast and
        // leave the button enabled, so no countdown starts.
        click(screen, button);
        assertEquals(string(R.string.sjh_login), ShadowToast.getTextOfLatestToast());
        assertTrue(getYz.isEnabled());
        type(screen, phone, tel);
        click(screen, button);
        // The button is disabled right after the tap, before any reply arrives, and its label
        // shows the full 60 seconds.
        assertFalse(getYz.isEnabled());
        assertEquals("60 s", text(screen, button));
        waitForToast("Verification code sent");
        // The backend records, for each number, the region sent with the code request; the request
        // is expected to send +1.
        assertEquals("+1", backend.state().getAsJsonObject("smsRegions").get(tel).getAsString());
        // The main looper clock is advanced instead of sleeping. After 30 s the label reads 30 s,
        // and after another 30 s the lock ends and the label captured before any tap comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30 s", text(screen, button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getYz.isEnabled());
        assertEquals(label, text(screen, button));
    }

    /** The SMS code on Login. */
    @Test
    public void smsCodeOnLogin() {
        codeIsSentAndButtonCountsDown(open(LoginActivity.class), R.id.userCode_LoginActivity, R.id.getYz_LoginActivity, "5550000001");
    }

    /** An approved guard logs in, is stored and lands on the home screen. */
    @Test
    public void approvedGuardLogsInToHome() {
        String code = code("5550000001");
        LoginActivity screen = fill("5550000001", code, "pass1");
        click(screen, R.id.logBtn_LoginActivity);
        // Login completes asynchronously, so the test waits for the screen to finish before
        // reading the started intent and the stored preferences.
        waitUntil(screen::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(1, prefs().getInt("userId", -1));
        assertEquals("guard1", prefs().getString("imId", null));
        assertTrue(prefs().getBoolean("login", false));
    }

    /**
     * Account 5 is sent to the profile form and its login flag is stored false; accounts 6 and 7
     * go to the profile detail screen, each with its own password.
     */
    @Test
    public void statusPicksTheProfileScreens() {
        String code = code("5550000005");
        LoginActivity screen = fill("5550000005", code, "pass5");
        click(screen, R.id.logBtn_LoginActivity);
        waitUntil(screen::isFinishing);
        assertEquals(MyDataActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The default passed here is true, so reading false proves the flag was actually written.
        assertFalse(prefs().getBoolean("login", true));

        for (String tel : new String[]{"5550000006", "5550000007"}) {
            String c = code(tel);
            LoginActivity review = fill(tel, c, tel.endsWith("6") ? "pass6" : "pass7");
            click(review, R.id.logBtn_LoginActivity);
            waitUntil(review::isFinishing);
            // The extra's default is set to the opposite of the expected value, so the assertion
            // below fails if "type" is missing for either number.
            Intent next = nextStarted(review);
            assertEquals(MyDataXqActivity.class.getName(), next.getComponent().getClassName());
            // Under review (2) lets the screen drive the start button; rejected (3) leaves it as laid out.
            assertEquals(tel.endsWith("6"), next.getBooleanExtra("type", !tel.endsWith("6")));
        }
    }

    /**
     * The fields are checked in the order phone, code, password, and each toast names only the
     * first gap. A password of spaces counts as empty, and no screen is started.
     */
    @Test
    public void emptyFieldsAreCheckedInOrder() {
        LoginActivity screen = fill("", "", "");
        click(screen, R.id.logBtn_LoginActivity);
        assertEquals(string(R.string.sjh_login), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.userCode_LoginActivity, "5550000001");
        click(screen, R.id.logBtn_LoginActivity);
        assertEquals(string(R.string.yzm_login), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.yzCode_LoginActivity, "123456");
        type(screen, R.id.password_LoginActivity, "   ");
        click(screen, R.id.logBtn_LoginActivity);
        assertEquals(string(R.string.mm_login), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
    }

    /**
     * With the connection gone, login toasts a connection failure, closes its loading dialog and
     * stays on the screen.
     */
    @Test
    public void lostConnectionShowsTheFailureAndStays() {
        String code = code("5550000001");
        LoginActivity screen = fill("5550000001", code, "pass1");
        goOffline();
        click(screen, R.id.logBtn_LoginActivity);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to connect"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));
    }

    /**
     * The server's message is toasted as it is. userId stays at the default -1, so nothing was
     * stored.
     */
    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        String code = code("5550000001");
        LoginActivity screen = fill("5550000001", code, "wrong");
        click(screen, R.id.logBtn_LoginActivity);
        waitForToast("Wrong password");
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));
        assertEquals(-1, prefs().getInt("userId", -1));
    }
}
