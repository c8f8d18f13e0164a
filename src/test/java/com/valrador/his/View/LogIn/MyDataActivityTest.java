/*
 * Robolectric tests of the profile form. A guard fills the text fields, picks four licence
 * pictures that are uploaded one at a time, and submits the profile for review. The static helpers
 * picture, pick, waitForPicture and url are reused by other screen tests: pick returns a picked
 * file as an activity result, and waitForPicture advances the paused main looper until Picasso has
 * drawn. SLOTS and KEYS line up by index, so slot i is the view for backend field KEYS[i], and its
 * upload is expected at url(i + 1).
 */
package com.valrador.his.View.LogIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

public class MyDataActivityTest extends AppTest {

    /**
     * The form checks the pictures in this order when submitting, and the fourth slot is checked
     * last.
     */
    static final int[] SLOTS = {R.id.jsz1_MyDataActivity, R.id.jsz2_MyDataActivity, R.id.zgz1_MyDataActivity, R.id.zgz2_MyDataActivity};
    static final String[] KEYS = {"driverLicenseFront", "driverLicenseBehind", "safetyLicenseFront", "safetyLicenseBehind"};

    /** A picture file in the cache dir: a 1x1 PNG, or an empty file when empty. */
    public static File picture(String name, boolean empty) {
        // Writing to the same name again replaces the earlier contents, so reusing a name reuses
        // the file.
        File f = new File(app().getCacheDir(), name);
        try {
            Files.write(f.toPath(), Base64.getDecoder().decode(empty ? "" : "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        } catch (IOException e) {
            // The exception is wrapped as unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
        return f;
    }

    /** Taps the view (past PictureSelector's static double-tap guard), then the file comes back as the compressed pick. */
    public static void pick(Activity screen, int view, File file) {
        // Resetting the static last-click time means back-to-back taps in a single test are not
        // dropped as double taps.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1000L);
        click(screen, view);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setCompressed(true);
        // Answers the picker intent that the tap started. The file is marked as compressed, and
        // both the path and the compress path point at it.
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
    }

    /** Waits until Picasso has drawn into the view; its dispatcher batches after 200 ms of the paused clock. */
    public static void waitForPicture(ImageView view) {
        waitUntil(() -> {
            // Each poll advances the clock 250 ms, which is past the 200 ms batch. A
            // GradientDrawable is the empty slot's placeholder, so any other drawable means the
            // picture was drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() != null && !(view.getDrawable() instanceof GradientDrawable);
        });
    }

    /**
     * The backend numbers accepted uploads from 1 in the order they arrive. The first accepted
     * upload is u1.png, and a refused upload takes no number, as the last test shows.
     */
    public static String url(int upload) {
        return "http://127.0.0.1:" + backend.port() + "/files/u" + upload + ".png";
    }

    /**
     * Waits until the picture is drawn before reading the toast, so the toast checked is the reply
     * to this upload.
     */
    private static void upload(MyDataActivity screen, int slot) {
        ImageView view = screen.findViewById(SLOTS[slot]);
        pick(screen, SLOTS[slot], picture("lic" + slot + ".png", false));
        waitForPicture(view);
        assertEquals("Upload successful", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the four text fields and leaves gender to the caller. With no radio button checked,
     * the submitted gender is 2, as the last test checks.
     */
    private static MyDataActivity fill() {
        MyDataActivity screen = open(MyDataActivity.class);
        type(screen, R.id.name_MyDataActivity, "Eve Lam");
        type(screen, R.id.sjh_MyDataActivity, "5550000005");
        type(screen, R.id.id_MyDataActivity, "G-1005");
        type(screen, R.id.grjj_MyDataActivity, "Night shift");
        return screen;
    }

    /** Four uploaded pictures and the fields are stored for review, then the confirmation closes. */
    @Test
    public void completeProfileIsSubmittedForReview() {
        // The signed-in user 5 is the guard the submit updates. After submitting, its status
        // becomes 2 and its gender becomes 1 from the checked radio button.
        signIn(5, "guard5");
        MyDataActivity screen = fill();
        ((RadioButton) screen.findViewById(R.id.nan_MyDataActivity)).setChecked(true);
        for (int slot = 0; slot < 4; slot++) {
            upload(screen, slot);
        }
        click(screen, R.id.tj_MyDataActivity);
        waitUntil(screen::isFinishing);
        assertEquals("Profile submitted for review", ShadowToast.getTextOfLatestToast());
        JsonObject g = guard(5);
        assertEquals(2, g.get("status").getAsInt());
        assertEquals("Eve Lam", g.get("username").getAsString());
        assertEquals("G-1005", g.get("idCode").getAsString());
        assertEquals("Night shift", g.get("info").getAsString());
        assertEquals(1, g.get("gender").getAsInt());
        for (int slot = 0; slot < 4; slot++) {
            assertEquals(url(slot + 1), g.get(KEYS[slot]).getAsString());
        }
        Intent next = nextStarted(screen);
        assertEquals(TiJiaoDataActivity.class.getName(), next.getComponent().getClassName());
        // The confirmation screen is opened from the intent the form started; its button only
        // closes it.
        TiJiaoDataActivity done = open(TiJiaoDataActivity.class, next);
        click(done, R.id.btn_TiJiaoDataActivity);
        assertTrue(done.isFinishing());
    }

    /** Text fields are checked in order (blank counts as empty), then the pictures in slot order. */
    @Test
    public void fieldAndPictureChecksToastInOrder() {
        signIn(5, "guard5");
        MyDataActivity screen = open(MyDataActivity.class);
        int[] fields = {R.id.name_MyDataActivity, R.id.sjh_MyDataActivity, R.id.id_MyDataActivity, R.id.grjj_MyDataActivity};
        int[] toasts = {R.string.toast_srxm, R.string.toast_srsjh, R.string.toast_srsfzh, R.string.toast_srgrjs,
                R.string.toast_scjszzb, R.string.toast_scjszfb, R.string.toast_scaqyzgzzm, R.string.toast_scaqyzgzfm};
        for (int field : fields) {
            type(screen, field, "   ");
        }
        // There are eight taps. The first four fill each text field after its toast, and the next
        // three upload slots 0 to 2. The eighth toast, for the last slot, is left unanswered, so
        // nothing is submitted and the status stays 1.
        for (int i = 0; i < 8; i++) {
            click(screen, R.id.tj_MyDataActivity);
            assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
            if (i < 4) {
                type(screen, fields[i], "x");
            } else if (i < 7) {
                upload(screen, i - 4);
            }
        }
        assertEquals(1, guard(5).get("status").getAsInt());
        assertNull(nextStarted(screen));
    }

    /** A refused upload or post shows the server's message and keeps the form for another try. */
    @Test
    public void refusedUploadAndPostKeepTheForm() {
        // No user is signed in here, so the first submit is refused by the backend with "No guard
        // with id -1".
        MyDataActivity screen = fill();
        ImageView first = screen.findViewById(SLOTS[0]);
        // The server refuses an empty file. The slot keeps its placeholder and still counts as
        // missing when the form is submitted.
        pick(screen, SLOTS[0], picture("empty.png", true));
        waitForToast("No picture: the file part \"pic\" is missing or empty");
        assertTrue(first.getDrawable() instanceof GradientDrawable);
        click(screen, R.id.tj_MyDataActivity);
        assertEquals(string(R.string.toast_scjszzb), ShadowToast.getTextOfLatestToast());

        for (int slot = 0; slot < 4; slot++) {
            upload(screen, slot);
        }
        click(screen, R.id.tj_MyDataActivity);
        waitForToast("No guard with id -1");
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));

        // After signing in, a second tap submits the same filled form and uploads. Gender 2 is
        // what goes out when no radio button is checked.
        signIn(5, "guard5");
        click(screen, R.id.tj_MyDataActivity);
        waitUntil(screen::isFinishing);
        assertEquals(2, guard(5).get("gender").getAsInt());
        assertEquals(url(1), guard(5).get(KEYS[0]).getAsString());
    }
}
