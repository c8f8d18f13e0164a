/*
 * Tests the forgot-password screen, reached from the login screen's link, for the guard whose
 * phone is TEL (guard 2 in the fake backend). fill types phone, code and password in that order. A
 * valid code comes from backend.smsCode after the screen has asked for one. Local checks on empty
 * fields toast at once, while the backend's answers need a wait.
 */
package com.valrador.his.View.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrador.his.AppTest;
import com.valrador.his.R;
import com.valrador.his.View.LogIn.LoginActivity;
import com.valrador.his.View.LogIn.LoginActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SetMiMaActivityTest extends AppTest {

    private static final String TEL = "5550000002";

    private SetMiMaActivity fromLogin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.toWjmm_LoginActivity);
        return open(SetMiMaActivity.class, nextStarted(login));
    }

    private void fill(SetMiMaActivity screen, String tel, String code, String password) {
        type(screen, R.id.userCode_SetMiMaActivity, tel);
        type(screen, R.id.yzCode_SetMiMaActivity, code);
        type(screen, R.id.password_SetMiMaActivity, password);
    }

    /** The SMS code on forgot-password. */
    @Test
    public void smsCodeOnForgotPassword() {
        // Reuses the login screen's SMS-code check, passing this screen's phone field, code button
        // and number.
        LoginActivityTest.codeIsSentAndButtonCountsDown(fromLogin(), R.id.userCode_SetMiMaActivity, R.id.getYz_SetMiMaActivity, TEL);
    }

    /** With the SMS code the guard sets a new password; the screen shows the server's msg and closes. */
    @Test
    public void forgottenPasswordIsChanged() {
        SetMiMaActivity screen = fromLogin();
        type(screen, R.id.userCode_SetMiMaActivity, TEL);
        click(screen, R.id.getYz_SetMiMaActivity);
        waitForToast("Verification code sent");
        // The code exists only after the send toast, so it is read from the backend at that point.
        fill(screen, TEL, backend.smsCode(TEL), "newpass");
        click(screen, R.id.tjBtn_SetMiMaActivity);
        waitUntil(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", guard(2).get("password").getAsString());
    }

    /** Empty fields stop with their toasts; a wrong code is refused with the server's msg and the screen stays. */
    @Test
    public void emptyFieldsAndWrongCodeAreRefused() {
        SetMiMaActivity screen = fromLogin();
        // Each row leaves one more field empty or blank and expects that field's toast: no phone,
        // then a space for the code, then a space for the password, so whitespace counts as empty.
        // The toasts are read without waiting, so these checks run before any request.
        String[][] cases = {{"", "", ""}, {TEL, " ", ""}, {TEL, "000000", " "}};
        int[] toasts = {R.string.sjh_login, R.string.yzm_login, R.string.mm_login};
        for (int i = 0; i < cases.length; i++) {
            fill(screen, cases[i][0], cases[i][1], cases[i][2]);
            click(screen, R.id.tjBtn_SetMiMaActivity);
            assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // A well-formed but wrong code reaches the backend, which refuses it; the stored password
        // stays pass2.
        fill(screen, TEL, "000000", "newpass");
        click(screen, R.id.tjBtn_SetMiMaActivity);
        waitForToast("Wrong verification code");
        assertFalse(screen.isFinishing());
        assertEquals("pass2", guard(2).get("password").getAsString());
    }
}
