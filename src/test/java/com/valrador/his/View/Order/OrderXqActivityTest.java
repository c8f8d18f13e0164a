/*
 * Drives the order-details screen under Robolectric against a fake backend, and checks both what
 * the screen shows and what the backend stores. Each test runs signed in as guard 1. Screens are
 * opened through details(), which copies the stored order's coordinates into the launch Intent and
 * blocks until the loaded order number replaces the placeholder. status() reads the stored status
 * back. Clicks are followed by waits on the screen or on toasts, because the screen's requests
 * finish asynchronously.
 */
package com.valrador.his.View.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrderXqActivityTest extends AppTest {

    @Before
    public void picasso() {
        signIn(1, "guard1");
    }

    /**
     * Opens the screen with the extras it reads: id, type, and the stored lat and lng as strings.
     * For example, details(1, 1) opens pending order 1, whose coordinates later show up in the
     * navigation Intent.
     */
    private static OrderXqActivity details(int id, int type) {
        JsonObject order = find("orders", id);
        OrderXqActivity screen = open(OrderXqActivity.class, new Intent(app(), OrderXqActivity.class).putExtra("id", id)
                .putExtra("type", type).putExtra("lat", order.get("lat").getAsString()).putExtra("lng", order.get("lng").getAsString()));
        // The order-number view holds the placeholder text until the order loads, so assertions
        // made before this wait could see empty fields.
        waitUntil(() -> !text(screen, R.id.ddbm_OrderXqActivity).equals(string(R.string.ddbh_ddxqView)));
        return screen;
    }

    /**
     * Reads the status from backend state rather than from the screen. The tests below see 2 after
     * accepting, 3 after completing and 5 after rejecting.
     */
    private static int status(int order) {
        return find("orders", order).get("status").getAsInt();
    }

    /** A pending order's fields and guards; contact; accept, navigate to it, complete it. */
    @Test
    public void orderDetails() {
        OrderXqActivity screen = details(1, 1);
        assertEquals("Pending", text(screen, R.id.zt_OrderXqActivity));
        assertEquals("Helen Park", text(screen, R.id.mc_OrderXqActivity));
        assertEquals("5551230001", text(screen, R.id.dh_OrderXqActivity));
        assertEquals("Car group: 101", text(screen, R.id.zu_abry_OrderXqActivity));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.abry_OrderXqActivity).getVisibility());
        assertEquals("Alice Chen", text(screen, R.id.abry1_mc_OrderXqActivity));
        assertEquals("Female   No：G-1001", text(screen, R.id.abry1_xx_OrderXqActivity));
        assertEquals("Male   No：G-1002", text(screen, R.id.abry2_xx_OrderXqActivity));
        assertEquals("Order no.: NO20240001", text(screen, R.id.ddbm_OrderXqActivity));
        assertEquals("Suspicious person at the back door", text(screen, R.id.ddms_OrderXqActivity));
        assertEquals("Accept", text(screen, R.id.btn1_OrderXqActivity));
        assertEquals("Reject", text(screen, R.id.btn2_OrderXqActivity));
        // Contact opens the car group's chat only after an asynchronous group check, so the
        // started Intent is polled. The one-element array carries it out of the lambda, which can
        // only capture effectively final locals.
        click(screen, R.id.lxabry_OrderXqActivity);
        Intent[] chat = new Intent[1];
        waitUntil(() -> (chat[0] = nextStarted(screen)) != null);
        assertEquals("GROUP", chat[0].getStringExtra("conversationType"));
        assertEquals("101", chat[0].getStringExtra("targetId"));

        // Accepting moves the stored status to 2 and relabels both buttons, so btn2 now navigates
        // instead of rejecting.
        click(screen, R.id.btn1_OrderXqActivity);
        waitUntil(() -> text(screen, R.id.zt_OrderXqActivity).equals("In progress"));
        assertEquals("Order accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status(1));
        assertEquals("Confirm completion", text(screen, R.id.btn1_OrderXqActivity));
        assertEquals("Navigate", text(screen, R.id.btn2_OrderXqActivity));

        // Navigate is read with nextStarted without any wait. Its ACTION_VIEW URI ends with the
        // order's lat,lng: 22.3020,114.1750.
        click(screen, R.id.btn2_OrderXqActivity);
        Intent go = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertTrue(go.getDataString(), go.getDataString().endsWith("22.3020,114.1750"));

        click(screen, R.id.btn1_OrderXqActivity);
        waitUntil(() -> text(screen, R.id.zt_OrderXqActivity).equals("Completed"));
        assertEquals("Order completed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, status(1));
        // A completed order hides the buttons with INVISIBLE, not GONE, so the layout keeps their
        // space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn1_OrderXqActivity).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn2_OrderXqActivity).getVisibility());
    }

    /** A group that can't be created, or can't be checked, closes the loading dialog. */
    @Test
    public void failedGroupCreationClosesTheDialog() throws IOException {
        OrderXqActivity screen = details(1, 1);
        // The replies are copied into a ConcurrentHashMap because Map.of is immutable and the
        // second case changes a reply in place. First the group check answers 200 but creation
        // answers 500; then the check itself answers 500.
        Map<String, String> replies = new ConcurrentHashMap<>(Map.of("rongyun/userGroupIf", "{\"code\":200,\"msg\":\"OK\",\"data\":\"\"}",
                "rongyun/userGroupCreate", "{\"code\":500,\"msg\":\"IM cloud unavailable\"}"));
        replaceBackend(replies);
        click(screen, R.id.lxabry_OrderXqActivity);
        // Either failure must dismiss the loading dialog; waiting for that is how the test knows
        // the request has ended.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        replies.put("rongyun/userGroupIf", "{\"code\":500,\"msg\":\"IM cloud unavailable\"}");
        click(screen, R.id.lxabry_OrderXqActivity);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Neither failed attempt may open a chat.
        assertNull(nextStarted(screen));
    }

    /** A done order has no buttons; reject, then a refused change shows the server's message. */
    @Test
    public void buttonsByStatusAndRefusedChange() {
        OrderXqActivity done = details(3, 3);
        assertEquals("Completed", text(done, R.id.zt_OrderXqActivity));
        assertEquals(View.INVISIBLE, done.findViewById(R.id.btn1_OrderXqActivity).getVisibility());
        assertEquals(View.INVISIBLE, done.findViewById(R.id.btn2_OrderXqActivity).getVisibility());
        // Both screens load order 5 while it is still pending, so stale keeps showing the accept
        // button after screen rejects the order.
        OrderXqActivity screen = details(5, 1), stale = details(5, 1);
        click(screen, R.id.btn2_OrderXqActivity);
        waitForToast("Order rejected");
        assertEquals(5, status(5));
        waitUntil(() -> screen.findViewById(R.id.btn1_OrderXqActivity).getVisibility() == View.INVISIBLE);
        // Accepting from the stale screen asks to move status 5 to 2. The backend refuses with its
        // message, the stored status stays 5, and the other screen's data stays shown.
        click(stale, R.id.btn1_OrderXqActivity);
        waitForToast("Order 5 is in status 5 and cannot change to 2");
        assertEquals(5, status(5));
        assertEquals("Lily Tse", text(screen, R.id.mc_OrderXqActivity));
    }
}
