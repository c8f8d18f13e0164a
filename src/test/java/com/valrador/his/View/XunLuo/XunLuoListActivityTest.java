/*
 * Tests the patrol list and the patrol submit screen as guard 1 against a fake backend that keeps
 * patrols in its patrols array. openList keeps the ActivityController so a test can pause and
 * resume the list to make it reload, and waits for its two rows. cell reads a text view from a
 * laid-out row. picked writes a real 8x8 PNG to the cache and wraps it in a PictureSelector result
 * for the submit screen. The seed data has one patrol, so a new one lands at index 1.
 */
package com.valrador.his.View.XunLuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class XunLuoListActivityTest extends AppTest {

    @Before
    public void patrolGuard() {
        signIn(1, "guard1");
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so i must be a
     * visible position.
     */
    private static TextView cell(Activity screen, int i, int id) {
        return ((RecyclerView) screen.findViewById(R.id.rv_XunLuoListActivity)).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /**
     * setup() runs create, start and resume; the wait for two rows marks the first load as done.
     */
    private static ActivityController<XunLuoListActivity> openList() {
        ActivityController<XunLuoListActivity> list = Robolectric.buildActivity(XunLuoListActivity.class).setup();
        waitUntil(() -> ((RecyclerView) list.get().findViewById(R.id.rv_XunLuoListActivity)).getChildCount() == 2);
        return list;
    }

    /**
     * The uid extra is the guard being patrolled; the tests pass 3, the guard shown in row 0.
     */
    private static TiJiaoXLActivity submitScreen(int guard) {
        return open(TiJiaoXLActivity.class, new Intent(app(), TiJiaoXLActivity.class).putExtra("uid", guard));
    }

    /**
     * The file is a real PNG so it can be read like a picked picture; only its compress path is
     * set on the LocalMedia.
     */
    private static Intent picked(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return PictureSelector.putIntentResult(list);
    }

    private static JsonArray patrols() {
        return backend.state().getAsJsonArray("patrols");
    }

    /** Counts and guards; contact opens the group chat; a patrol with three pictures raises the count. */
    @Test
    public void patrol() throws IOException {
        ActivityController<XunLuoListActivity> list = openList();
        XunLuoListActivity screen = list.get();
        // 4 patrols are due today, two for each of the two listed guards, and 1 is done, matching
        // the rows' 1/2 and 0/2.
        assertEquals("Patrols today: 4", text(screen, R.id.jrxl_XunLuoListActivity));
        assertEquals("Completed: 1", text(screen, R.id.wcd_XunLuoListActivity));
        assertEquals("Carol Wang", cell(screen, 0, R.id.name_xunluoItem).getText().toString());
        assertEquals("Submit patrol 1/2", cell(screen, 0, R.id.ywc_xunluoItem).getText().toString());
        assertEquals("Submit patrol 0/2", cell(screen, 1, R.id.ywc_xunluoItem).getText().toString());
        // The contact click needs the car id that the list loads into the private field cheId, so
        // the test waits for it by reflection.
        waitUntil(() -> "101".equals(ReflectionHelpers.getField(screen, "cheId")));
        cell(screen, 0, R.id.zxlx_xunluoItem).performClick();
        Intent[] chat = new Intent[1];
        waitUntil(() -> (chat[0] = nextStarted(screen)) != null);
        assertEquals("101", chat[0].getStringExtra("targetId"));
        // Group 101 in the backend must include guard3.
        assertTrue(backend.state().getAsJsonObject("groups").get("101").toString().contains("\"guard3\""));

        // Row 1 is the guard with no patrols yet; its submit button opens the submit screen, and
        // the stored patrol below gets gid 2.
        cell(screen, 1, R.id.ywc_xunluoItem).performClick();
        TiJiaoXLActivity submit = open(TiJiaoXLActivity.class, nextStarted(screen));
        // Slot 1 starts the picker, and its result goes back through the started Intent. Slots 2
        // and 3 are fed straight to onActivityResult with request codes 2 and 3.
        click(submit, R.id.img1_TiJiaoXLActivity);
        // Reset so that shownToastCount counts only the upload toasts, one per picture.
        ShadowToast.reset();
        shadowOf(submit).receiveResult(nextStarted(submit), Activity.RESULT_OK, picked("a.png"));
        submit.onActivityResult(2, Activity.RESULT_OK, picked("b.png"));
        submit.onActivityResult(3, Activity.RESULT_OK, picked("c.png"));
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        // A second picture for slot 1 gives a fourth upload, yet the stored patrol still has 3
        // pictures, so it takes that slot's place.
        submit.onActivityResult(1, Activity.RESULT_OK, picked("d.png"));
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Upload successful", ShadowToast.getTextOfLatestToast());
        type(submit, R.id.srk_TiJiaoXLActivity, "Back gate locked");
        click(submit, R.id.tj_TiJiaoXLActivity);
        waitUntil(submit::isFinishing);
        assertEquals("Patrol submitted", ShadowToast.getTextOfLatestToast());
        JsonObject added = patrols().get(1).getAsJsonObject();
        assertEquals(2, added.get("gid").getAsInt());
        assertEquals("Back gate locked", added.get("content").getAsString());
        assertEquals(3, added.getAsJsonArray("imgs").size());

        // Pausing and resuming the same list makes it reload: Completed rises to 2 and row 1 reads
        // 1/2.
        list.pause().resume();
        waitUntil(() -> text(screen, R.id.wcd_XunLuoListActivity).equals("Completed: 2"));
        assertEquals("Submit patrol 1/2", cell(screen, 1, R.id.ywc_xunluoItem).getText().toString());
    }

    /** A group that can't be created closes the loading dialog. */
    @Test
    public void failedGroupCreationClosesTheDialog() throws IOException {
        XunLuoListActivity screen = openList().get();
        // As in patrol(), the contact click needs cheId to be loaded first.
        waitUntil(() -> "101".equals(ReflectionHelpers.getField(screen, "cheId")));
        // The group check answers 200 but creation answers 500; no reply changes here, so the
        // immutable Map.of is enough.
        replaceBackend(Map.of("rongyun/userGroupIf", "{\"code\":200,\"msg\":\"OK\",\"data\":\"\"}",
                "rongyun/userGroupCreate", "{\"code\":500,\"msg\":\"IM cloud unavailable\"}"));
        cell(screen, 0, R.id.zxlx_xunluoItem).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(screen));
    }

    /** Blank text is stopped with a toast; a refused submit keeps its screen; a twice-patrolled guard is closed. */
    @Test
    public void refusedPatrols() {
        // Both screens are for guard 3, who starts with one patrol today, so the first submit is
        // allowed and the second would be a third.
        TiJiaoXLActivity first = submitScreen(3), second = submitScreen(3);
        // Whitespace-only text is stopped locally: the toast is read at once and the screen stays
        // open.
        type(first, R.id.srk_TiJiaoXLActivity, "   ");
        click(first, R.id.tj_TiJiaoXLActivity);
        assertEquals(string(R.string.srts_tj), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        type(first, R.id.srk_TiJiaoXLActivity, "Second round");
        click(first, R.id.tj_TiJiaoXLActivity);
        waitUntil(first::isFinishing);
        // The second screen's submit is refused by the backend: that screen stays open and only
        // the two patrols remain.
        type(second, R.id.srk_TiJiaoXLActivity, "Third round");
        click(second, R.id.tj_TiJiaoXLActivity);
        waitForToast("Guard 3 has already been patrolled twice today");
        assertFalse(second.isFinishing());
        assertEquals(2, patrols().size());

        ActivityController<XunLuoListActivity> list = openList();
        XunLuoListActivity screen = list.get();
        // With two patrols done, row 0 reads Patrols complete and its button opens nothing.
        assertEquals("Patrols complete", cell(screen, 0, R.id.ywc_xunluoItem).getText().toString());
        cell(screen, 0, R.id.ywc_xunluoItem).performClick();
        assertNull(nextStarted(screen));

        // Refreshed for a guard with nobody to patrol, the list empties.
        signIn(2, "guard2");
        list.pause().resume();
        RecyclerView rows = screen.findViewById(R.id.rv_XunLuoListActivity);
        waitUntil(() -> text(screen, R.id.jrxl_XunLuoListActivity).equals("Patrols today: 0") && rows.getChildCount() == 0);
    }
}
