/*
 * Runs the IM group requests against the test backend as one ordered story: create group 201, read
 * its members and a user's info, have guard3 quit, then dismiss the group. Each request answers
 * through a listener lambda that fills an AtomicReference, and waitUntil polls that reference
 * before the assertions run. The assertions check both the listener's code and message and the
 * "groups" object in the backend state. The steps depend on one another: each later call acts on
 * the group created in the first step, so they cannot be reordered.
 */
package com.valrador.his.Mode.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.valrador.his.AppTest;
import com.valrador.his.Entity.GroupGetEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GroupCallsTest extends AppTest {

    /**
     * Called again at each assertion instead of being kept in a field, so every check reads
     * backend.state() as it is after the wait just before it.
     */
    private static JsonObject groups() {
        return backend.state().getAsJsonObject("groups");
    }

    /** GroupCreate, GroupGet, UserInfo, GroupQuit and GroupDismiss reach the backend and answer. */
    @Test
    public void groupCallsReachTheBackendAndAnswer() {
        // Each listener may answer on another thread, so it hands its result to the test through
        // an AtomicReference; the test thread polls that reference with waitUntil.
        AtomicReference<String> created = new AtomicReference<>(), quit = new AtomicReference<>(),
                dismissed = new AtomicReference<>();
        AtomicReference<List<GroupGetEntity.DataBean>> members = new AtomicReference<>();
        AtomicReference<Object> user = new AtomicReference<>();

        new GroupCreate((code, msg) -> created.set(code + " " + msg))
                .groupCreate("201", "team201", new ArrayList<>(Arrays.asList("guard1", "guard3")));
        waitUntil(() -> created.get() != null);
        assertEquals("200 Group created", created.get());
        assertEquals("team201", groups().getAsJsonObject("201").get("name").getAsString());
        // The members are stored as a JSON array in the order they were passed, so the exact
        // string comparison depends on that order.
        assertEquals("[\"guard1\",\"guard3\"]", groups().getAsJsonObject("201").get("members").toString());

        new GroupGet((code, data) -> members.set(data)).groupGet("201");
        new UserInfo((code, data) -> user.set(data)).userInfo("guard3");
        // GroupGet and UserInfo are both sent before this single wait, which ends only when both
        // listeners have answered.
        waitUntil(() -> members.get() != null && user.get() != null);
        assertEquals(2, members.get().size());
        assertNotNull(user.get());

        new GroupQuit((code, msg) -> quit.set(code + " " + msg)).groupQuit("201", "guard3");
        waitUntil(() -> quit.get() != null);
        assertEquals("200 Left the group", quit.get());
        // After guard3 quits, only guard1 is left out of the two members created at the start.
        assertEquals("[\"guard1\"]", groups().getAsJsonObject("201").get("members").toString());

        new GroupDismiss((code, msg) -> dismissed.set(code + " " + msg)).groupDismiss("201", "guard1");
        waitUntil(() -> dismissed.get() != null);
        assertEquals("200 Group dismissed", dismissed.get());
        // Dismissing removes the group's key entirely, rather than leaving an empty member list
        // behind.
        assertFalse(groups().has("201"));
    }
}
