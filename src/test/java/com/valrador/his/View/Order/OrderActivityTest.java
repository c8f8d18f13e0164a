/*
 * Robolectric tests of the orders screen, which holds three tab fragments for pending, in-progress
 * and completed orders, each with its own RecyclerView. openOrders signs in guard 1 and waits
 * until the pending list shows two rows, so every test starts from a loaded first tab. The helpers
 * read or tap a child view of a row, given the list id, position and view id. They idle the main
 * looper after a tap or tab change so the started intent or the reload is queued before the waits.
 * Status changes are checked directly in the backend state.
 */
package com.valrador.his.View.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrderActivityTest extends AppTest {

    /**
     * The screen that every helper uses; it is set anew before each test.
     */
    private OrderActivity screen;

    @Before
    public void openOrders() {
        signIn(1, "guard1");
        screen = open(OrderActivity.class);
        waitUntil(() -> rows(R.id.rv_DjdFragment) == 2);
    }

    /**
     * Counts laid-out rows, not adapter items. The waits use this count as the sign that a load
     * has finished.
     */
    private int rows(int list) {
        return ((RecyclerView) screen.findViewById(list)).getChildCount();
    }

    private View cell(int list, int i, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers wait for rows before using this.
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private String cellText(int list, int i, int id) {
        return ((TextView) cell(list, i, id)).getText().toString();
    }

    private void tap(int list, int i, int id) {
        cell(list, i, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void showTab(int tab) {
        ((TabLayout) screen.findViewById(R.id.tab_OrderActivity)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads an order's status from the backend state. As the orders test shows, 2 is accepted, 3
     * is completed and 5 is rejected.
     */
    private static int status(int order) {
        return find("orders", order).get("status").getAsInt();
    }

    /** The tabs list orders by status; accept, reject and complete change them and reload. */
    @Test
    public void orders() {
        TabLayout tabs = screen.findViewById(R.id.tab_OrderActivity);
        assertEquals("Pending", tabs.getTabAt(0).getText().toString());
        assertEquals("In progress", tabs.getTabAt(1).getText().toString());
        assertEquals("Completed", tabs.getTabAt(2).getText().toString());
        assertEquals("Helen Park", cellText(R.id.rv_DjdFragment, 0, R.id.name_orderItem1));

        // Accepting order 1 removes it from the pending list. Rejecting the remaining row, order
        // 5, then empties the list and shows the no-data view.
        tap(R.id.rv_DjdFragment, 0, R.id.jd_orderItem1);
        waitUntil(() -> rows(R.id.rv_DjdFragment) == 1);
        assertEquals("Order accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status(1));
        tap(R.id.rv_DjdFragment, 0, R.id.jjdd_orderItem1);
        waitUntil(() -> screen.findViewById(R.id.zwsj_DjdFragment).getVisibility() == View.VISIBLE
                && rows(R.id.rv_DjdFragment) == 0);
        assertEquals("Order rejected", ShadowToast.getTextOfLatestToast());
        assertEquals(5, status(5));

        showTab(1);
        waitUntil(() -> rows(R.id.rv_JxzFragment) == 2);
        // Row 1 of the in-progress list is order 2, and completing it sets its status to 3.
        assertEquals("Escort to the car park", cellText(R.id.rv_JxzFragment, 1, R.id.content_orderItem2));
        tap(R.id.rv_JxzFragment, 1, R.id.qrwc_orderItem2);
        waitUntil(() -> rows(R.id.rv_JxzFragment) == 1);
        assertEquals("Order completed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, status(2));

        showTab(2);
        waitUntil(() -> rows(R.id.rv_YwcFragment) == 2);
        assertEquals("Ivan Kim", cellText(R.id.rv_YwcFragment, 0, R.id.name_orderItem3));
        assertEquals("Julia Ng", cellText(R.id.rv_YwcFragment, 1, R.id.name_orderItem3));
    }

    /** A row of each tab opens the details with its id, status type and coordinates. */
    @Test
    public void rowsOpenTheirDetails() {
        // Each row holds the list id, the view to tap, the expected order id and the expected
        // type. The first row of each tab is order 1, 2 or 3, and the type equals the tab index
        // plus one.
        int[][] tabs = {{R.id.rv_DjdFragment, R.id.name_orderItem1, 1, 1}, {R.id.rv_JxzFragment, R.id.dz_orderItem2, 2, 2},
                {R.id.rv_YwcFragment, R.id.content_orderItem3, 3, 3}};
        for (int t = 0; t < 3; t++) {
            int[] tab = tabs[t];
            showTab(t);
            waitUntil(() -> rows(tab[0]) > 0);
            tap(tab[0], 0, tab[1]);
            Intent next = nextStarted(screen);
            assertEquals(OrderXqActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(tab[2], next.getIntExtra("id", -1));
            assertEquals(tab[3], next.getIntExtra("type", -1));
            // The coordinates are passed as strings and compared with the backend's own values for
            // the same order.
            assertEquals(find("orders", tab[2]).get("lat").getAsString(), next.getStringExtra("lat"));
            assertEquals(find("orders", tab[2]).get("lng").getAsString(), next.getStringExtra("lng"));
        }
    }

    /** On each tab a group that can't be created closes the loading dialog. */
    @Test
    public void failedGroupCreationClosesTheDialog() throws IOException {
        int[][] tabs = {{R.id.rv_DjdFragment, R.id.zxlx_orderItem1}, {R.id.rv_JxzFragment, R.id.zxlx_orderItem2},
                {R.id.rv_YwcFragment, R.id.zxlx_orderItem3}};
        for (int t = 0; t < 3; t++) {
            int[] tab = tabs[t];
            showTab(t);
            waitUntil(() -> rows(tab[0]) > 0);
        }
        // The backend is swapped only after all three tabs have loaded. The group lookup then
        // returns empty data, and group creation fails with 500.
        replaceBackend(Map.of("rongyun/userGroupIf", "{\"code\":200,\"msg\":\"OK\",\"data\":\"\"}",
                "rongyun/userGroupCreate", "{\"code\":500,\"msg\":\"IM cloud unavailable\"}"));
        for (int t = 0; t < 3; t++) {
            showTab(t);
            // Waits out any dialog left from the tab switch, so the next wait sees the dialog from
            // the Contact tap closing.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            tap(tabs[t][0], 0, tabs[t][1]);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(nextStarted(screen));
        }
    }

    /** Replies that arrive after the orders screen has closed are dropped, not crashed on. */
    @Test
    public void repliesAfterLeavingAreDropped() throws IOException, InterruptedException {
        // Uncaught exceptions from any thread are collected instead of ending the run, and the
        // previous handler is restored in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            String busy = "{\"code\":500,\"msg\":\"Busy\"}";
            replaceBackend(Map.of("guard/orders", busy, "guard/getGuardInfo", busy), 200);
            // A separate controller is built so this activity can be taken through pause, stop and
            // destroy while its requests are still outstanding.
            ActivityController<OrderActivity> left = Robolectric.buildActivity(OrderActivity.class).setup();
            waitUntil(() -> !left.get().getSupportFragmentManager().getFragments().isEmpty());
            left.pause().stop().destroy();
            // Real time passes so the replies can arrive after destroy; any uncaught crash during
            // that time lands in crashes.
            Thread.sleep(1500);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The first Contact tap on each tab joins the customer to the car's group and opens its chat. */
    @Test
    public void contactOpensTheCarGroupChat() {
        int[][] tabs = {{R.id.rv_DjdFragment, R.id.zxlx_orderItem1}, {R.id.rv_JxzFragment, R.id.zxlx_orderItem2},
                {R.id.rv_YwcFragment, R.id.zxlx_orderItem3}};
        Class<?>[] kinds = {DjdFragment.class, JxzFragment.class, YwcFragment.class};
        for (int t = 0; t < 3; t++) {
            int[] tab = tabs[t];
            showTab(t);
            // The tab's fragment is found by its class so that its private cheId field can be
            // read.
            Object list = screen.getSupportFragmentManager().getFragments().stream().filter(kinds[t]::isInstance).findFirst().get();
            // Waits for both the rows and the fragment's car id 101, which becomes the chat's
            // target id.
            waitUntil(() -> rows(tab[0]) > 0 && "101".equals(ReflectionHelpers.getField(list, "cheId")));
            tap(tab[0], 0, tab[1]);
            Intent[] chat = new Intent[1];
            // The one-slot array lets the lambda keep the intent it polled, because locals used
            // inside a lambda must be effectively final.
            waitUntil(() -> (chat[0] = nextStarted(screen)) != null);
            assertEquals("io.rong.intent.action.CONVERSATION", chat[0].getAction());
            assertEquals("GROUP", chat[0].getStringExtra("conversationType"));
            assertEquals("101", chat[0].getStringExtra("targetId"));
        }
        // The Contact taps left user1 as a member of group 101 in the backend.
        assertTrue(backend.state().getAsJsonObject("groups").get("101").toString().contains("\"user1\""));
    }
}
