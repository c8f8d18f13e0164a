/*
 * Robolectric tests of the profile detail screen. It loads the signed-in guard's profile from the
 * backend and shows its fields, pictures and review status, with a start button that only some
 * states show. openAs signs in a guard and waits until the expected status text appears, which
 * marks the load as done; start reads the start button's visibility. Seeded guards 1 and 5 to 7
 * cover approved, profile to complete, under review and rejected.
 */
package com.valrador.his.View.LogIn;

import static com.valrador.his.View.LogIn.MyDataActivityTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.valrador.his.AppTest;
import com.valrador.his.Mode.PostGuardInfo;
import com.valrador.his.R;
import com.valrador.his.View.Home.HomeActivity;
import com.valrador.his.View.Setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyDataXqActivityTest extends AppTest {

    /**
     * Polls for the status text instead of using a fixed delay, because the profile arrives after
     * open returns.
     */
    private static MyDataXqActivity openAs(int userId, String status) {
        signIn(userId, "guard" + userId);
        MyDataXqActivity screen = open(MyDataXqActivity.class);
        waitUntil(() -> status.equals(text(screen, R.id.zt_MyDataXqActivity)));
        return screen;
    }

    private static int start(MyDataXqActivity screen) {
        return screen.findViewById(R.id.kssy_MyDataXqActivity).getVisibility();
    }

    /** An approved guard sees the profile, can edit it, and start stores the login flag and opens home. */
    @Test
    public void reviewStatusShowsProfileAndStartsTheApp() {
        MyDataXqActivity screen = openAs(1, "Approved");
        assertEquals("Alice Chen", text(screen, R.id.name_MyDataXqActivity));
        assertEquals("G-1001", text(screen, R.id.id_MyDataXqActivity));
        assertEquals("Day shift, harbour district", text(screen, R.id.grjj_MyDataXqActivity));
        assertEquals(string(R.string.nv), text(screen, R.id.sex_MyDataXqActivity));
        for (int id : new int[]{R.id.jsz1_MyDataXqActivity, R.id.jsz2_MyDataXqActivity, R.id.zgz1_MyDataXqActivity, R.id.zgz2_MyDataXqActivity}) {
            waitForPicture(screen.findViewById(id));
        }
        // The edit button opens the profile form.
        click(screen, R.id.xg_NoShopActivity);
        assertEquals(MyDataActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // The flag is cleared first, so reading true after the tap proves that the start button
        // wrote it.
        prefs().edit().putBoolean("login", false).commit();
        assertEquals(View.VISIBLE, start(screen));
        click(screen, R.id.kssy_MyDataXqActivity);
        assertTrue(prefs().getBoolean("login", false));
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Profile to complete, under review and rejected hide the start button; only gender 1 reads male. */
    @Test
    public void startButtonHiddenUntilApproved() {
        // Index i is guard 5 + i. Only guard 6 has gender 1, which is why the sex array reads male
        // only at index 1.
        String[] status = {"Please complete your profile", "Under review", "Rejected: safety licence photo is unreadable"};
        int[] sex = {R.string.nv, R.string.nan, R.string.nv};
        for (int i = 0; i < 3; i++) {
            MyDataXqActivity screen = openAs(5 + i, status[i]);
            assertEquals(View.GONE, start(screen));
            assertEquals(string(sex[i]), text(screen, R.id.sex_MyDataXqActivity));
        }
    }

    /** Refresh reads the profile again: a resubmitted approved profile goes back under review. */
    @Test
    public void refreshShowsTheResubmittedProfile() {
        MyDataXqActivity screen = openAs(1, "Approved");
        assertEquals(View.VISIBLE, start(screen));
        String base = "http://127.0.0.1:" + backend.port() + "/files/lic1";
        // Posting the profile directly sets guard 1 back to status 2. The open screen keeps
        // showing the old data until refresh is tapped.
        new PostGuardInfo((code, msg) -> { }).postGuardInfo(1, "Alice Chen-Ho", 2, "G-1001", "Night shift",
                base + "a.png", base + "b.png", base + "c.png", base + "d.png");
        waitUntil(() -> guard(1).get("status").getAsInt() == 2);
        click(screen, R.id.sx_MyDataXqActivity);
        waitUntil(() -> "Under review".equals(text(screen, R.id.zt_MyDataXqActivity)));
        assertEquals("Alice Chen-Ho", text(screen, R.id.name_MyDataXqActivity));
        assertEquals(View.GONE, start(screen));
    }

    /** Opened from settings (type=false) the start button stays hidden even when approved. */
    @Test
    public void openedFromSettingsKeepsStartHidden() {
        signIn(1, "guard1");
        // The settings screen's profile entry builds the intent, so the extras the detail screen
        // receives are the ones settings really sends.
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.wdzl_SettingActivity);
        Intent intent = nextStarted(settings);
        MyDataXqActivity screen = open(MyDataXqActivity.class, intent);
        waitUntil(() -> "Approved".equals(text(screen, R.id.zt_MyDataXqActivity)));
        assertEquals("Alice Chen", text(screen, R.id.name_MyDataXqActivity));
        assertEquals(View.GONE, start(screen));
    }

    /** A refused lookup (no stored user) leaves the fields empty and closes the loading dialog. */
    @Test
    public void refusedLookupLeavesTheScreenEmpty() {
        // No user is signed in, so the lookup is refused. The loading dialog closing is the only
        // sign that the reply was handled.
        MyDataXqActivity screen = open(MyDataXqActivity.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(screen, R.id.name_MyDataXqActivity));
        assertEquals("", text(screen, R.id.zt_MyDataXqActivity));
        assertEquals(View.GONE, start(screen));
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));
    }
}
