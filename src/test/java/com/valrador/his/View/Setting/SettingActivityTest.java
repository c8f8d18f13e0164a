/*
 * Tests the settings screen: avatar change through the picker helpers of MyDataActivityTest, the
 * about text, feedback stored in the backend's suggestions array, and the screens that settings
 * opens. Only some tests sign in. Without signing in, the screen sends feedback for guard -1,
 * which the backend rejects.
 */
package com.valrador.his.View.Setting;

import static com.valrador.his.View.LogIn.MyDataActivityTest.pick;
import static com.valrador.his.View.LogIn.MyDataActivityTest.picture;
import static com.valrador.his.View.LogIn.MyDataActivityTest.url;
import static com.valrador.his.View.LogIn.MyDataActivityTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrador.his.AppTest;
import com.valrador.his.R;
import com.valrador.his.View.LogIn.MyDataXqActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    /** The picked avatar is uploaded, shown and stored; about shows its text; feedback reaches the backend. */
    @Test
    public void changeAvatarAboutAndFeedback() {
        signIn(1, "guard1");
        SettingActivity screen = open(SettingActivity.class);
        // Picking face.png from the change-avatar row uploads it; the stored avatar then equals
        // the value url(1) gives.
        pick(screen, R.id.xgtx_SettingActivity, picture("face.png", false));
        waitForToast("Avatar changed");
        waitForPicture(screen.findViewById(R.id.tx_SettingActivity));
        assertEquals(url(1), guard(1).get("avatar").getAsString());

        click(screen, R.id.gywm_SettingActivity);
        // The about text is shown only after its row is clicked, so the test waits for it to
        // become visible.
        waitUntil(() -> screen.findViewById(R.id.gywmnr_SettingActivity).getVisibility() == View.VISIBLE);
        assertEquals("Guard service app, version 1.0. Questions: support@guard.example", text(screen, R.id.gywmnr_SettingActivity));

        type(screen, R.id.yj_SettingActivity, "More night patrols");
        click(screen, R.id.tjyj_SettingActivity);
        waitForToast("Thank you for your feedback");
        // The first stored suggestion carries the signed-in guard's uid, 1.
        JsonObject s = backend.state().getAsJsonArray("suggestions").get(0).getAsJsonObject();
        assertEquals(1, s.get("uid").getAsInt());
        assertEquals("More night patrols", s.get("content").getAsString());
    }

    /** Blank feedback only toasts; refused feedback and a refused avatar upload show the server's message. */
    @Test
    public void refusedFeedbackAndAvatarChangeNothing() {
        SettingActivity screen = open(SettingActivity.class);
        // Whitespace-only feedback is stopped locally with a toast, which is read at once without
        // waiting.
        type(screen, R.id.yj_SettingActivity, "   ");
        click(screen, R.id.tjyj_SettingActivity);
        assertEquals(string(R.string.toast_yj_SettingActivity), ShadowToast.getTextOfLatestToast());
        // When not signed in, the feedback is refused by the backend and nothing is stored.
        type(screen, R.id.yj_SettingActivity, "Hello");
        click(screen, R.id.tjyj_SettingActivity);
        waitForToast("No guard with id -1");
        JsonArray suggestions = backend.state().getAsJsonArray("suggestions");
        assertEquals(0, suggestions.size());

        signIn(1, "guard1");
        String avatar = guard(1).get("avatar").getAsString();
        // Here the avatar image itself opens the picker. The backend refuses an empty file, so no
        // picture is drawn and the stored avatar keeps its earlier value.
        pick(screen, R.id.tx_SettingActivity, picture("empty.png", true));
        waitForToast("No picture: the file part \"pic\" is missing or empty");
        assertNull(((ImageView) screen.findViewById(R.id.tx_SettingActivity)).getDrawable());
        assertEquals(avatar, guard(1).get("avatar").getAsString());
    }

    /** My data opens the review screen with type=false; change password opens SetMiMaActivity; back closes. */
    @Test
    public void myDataAndPasswordOpenTheirScreens() {
        SettingActivity screen = open(SettingActivity.class);
        click(screen, R.id.wdzl_SettingActivity);
        Intent myData = nextStarted(screen);
        assertEquals(MyDataXqActivity.class.getName(), myData.getComponent().getClassName());
        // The default of true means the assertion passes only if type is really sent as false.
        assertFalse(myData.getBooleanExtra("type", true));
        click(screen, R.id.xgmm_SettingActivity);
        assertEquals(SetMiMaActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        click(screen, R.id.back_SettingActivity);
        assertTrue(screen.isFinishing());
    }
}
