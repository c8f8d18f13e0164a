/*
 * Robolectric tests of the register screen. Each test reaches it by tapping the register link on a
 * fresh login screen and opening the intent that link started. fill types all four fields, and
 * registered scans the backend's guards array for the test number. The tests cover the SMS
 * countdown, a successful signup, the screen's own field checks and a refused code.
 */
package com.valrador.his.View.LogIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private static final String TEL = "5550000099";

    /**
     * Opening from the intent the login screen started keeps whatever extras the real flow passes.
     */
    private RegisterActivity fromLogin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.toZc_LoginActivity);
        return open(RegisterActivity.class, nextStarted(login));
    }

    private void fill(RegisterActivity screen, String tel, String code, String password1, String password2) {
        type(screen, R.id.userCode_RegisterActivity, tel);
        type(screen, R.id.yzCdoe_RegisterActivity, code);
        type(screen, R.id.password1_RegisterActivity, password1);
        type(screen, R.id.password2_RegisterActivity, password2);
    }

    /**
     * A linear search of the backend state by phone number. A null result means no guard has the
     * number, which wrongCodeIsRefused relies on.
     */
    private JsonObject registered() {
        for (com.google.gson.JsonElement e : backend.state().getAsJsonArray("guards")) {
            if (TEL.equals(e.getAsJsonObject().get("tel").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SMS code on Register. */
    @Test
    public void smsCodeOnRegister() {
        LoginActivityTest.codeIsSentAndButtonCountsDown(fromLogin(), R.id.userCode_RegisterActivity, R.id.getYz_RegisterActivity, TEL);
    }

    /** A new guard registers with the SMS code; the screen shows the server's msg and closes. */
    @Test
    public void guardRegisters() {
        RegisterActivity screen = fromLogin();
        type(screen, R.id.userCode_RegisterActivity, TEL);
        click(screen, R.id.getYz_RegisterActivity);
        waitForToast("Verification code sent");
        // The code is read back from the backend after the sent toast. The stored guard then holds
        // the password as typed, the region from the code request and status 1.
        fill(screen, TEL, backend.smsCode(TEL), "secret", "secret");
        click(screen, R.id.zcBtn_RegisterActivity);
        waitUntil(screen::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        JsonObject guard = registered();
        assertEquals("secret", guard.get("password").getAsString());
        assertEquals("+1", guard.get("region").getAsString());
        assertEquals(1, guard.get("status").getAsInt());
    }

    /** Each empty field and different passwords stop with their toast. */
    @Test
    public void fieldsAreCheckedInOrder() {
        RegisterActivity screen = fromLogin();
        // Each row fills the gap the row before it left. A single space in the code or in the
        // second password counts as empty, and the last row has two different passwords.
        String[][] cases = {{"", "", "", ""}, {TEL, " ", "", ""}, {TEL, "123456", "", ""}, {TEL, "123456", "a", " "},
                {TEL, "123456", "a", "b"}};
        int[] toasts = {R.string.zh_register, R.string.yzm_register, R.string.mm1_register, R.string.mm2_register,
                R.string.lcmmbyz_register};
        for (int i = 0; i < cases.length; i++) {
            fill(screen, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            click(screen, R.id.zcBtn_RegisterActivity);
            assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(screen.isFinishing());
    }

    /** A wrong code is refused with the server's msg; the screen stays and no guard is added. */
    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity screen = fromLogin();
        fill(screen, TEL, "000000", "secret", "secret");
        click(screen, R.id.zcBtn_RegisterActivity);
        waitForToast("Wrong verification code");
        assertFalse(screen.isFinishing());
        assertNull(registered());
    }
}
