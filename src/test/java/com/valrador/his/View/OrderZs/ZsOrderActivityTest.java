/*
 * Tests the special-duty screen as guard 4 against a fake backend that keeps clock-ins in its
 * clockIns array. openDuty waits for the site name, which marks the load as done. last() reads the
 * newest clock-in, so a test can compare the times the buttons show with the stored ones. The
 * backend starts with two clock-ins, so a successful clock-in makes a third and a refused one
 * leaves the count unchanged.
 */
package com.valrador.his.View.OrderZs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class ZsOrderActivityTest extends AppTest {

    @Before
    public void specialDutyGuard() {
        signIn(4, "guard4");
    }

    private static ZsOrderActivity openDuty() {
        ZsOrderActivity screen = open(ZsOrderActivity.class);
        waitUntil(() -> text(screen, R.id.name_ZsOrderActivity).equals("City Bank"));
        return screen;
    }

    /**
     * The newest record is at the end of the array; an empty array would make get(-1) throw.
     */
    private static JsonObject last() {
        JsonArray all = backend.state().getAsJsonArray("clockIns");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** The special-duty order; clock-in and out lock their buttons with the time; the records list. */
    @Test
    public void specialDuty() {
        ZsOrderActivity screen = openDuty();
        assertEquals("Guard dates: 2024-06-01 - 2030-12-31", text(screen, R.id.hwrq_ZsOrderActivity));
        assertEquals("Guard hours: 09:00 - 18:00", text(screen, R.id.hwsj_ZsOrderActivity));
        // 9 hours is the span of the guard hours, 09:00 to 18:00.
        assertEquals("Working hours: 9 hours", text(screen, R.id.gzsc_ZsOrderActivity));
        assertEquals("1 Bank Square, lobby", text(screen, R.id.wz_ZsOrderActivity));

        // A successful clock-in disables its button and replaces its label with the stored
        // startTime; clocking out does the same with endTime.
        click(screen, R.id.sbdk_ZsOrderActivity);
        waitUntil(() -> !screen.findViewById(R.id.sbdk_ZsOrderActivity).isEnabled());
        String start = last().get("startTime").getAsString();
        assertEquals(start, text(screen, R.id.sbdk_ZsOrderActivity));
        assertTrue(screen.findViewById(R.id.xbdk_ZsOrderActivity).isEnabled());
        click(screen, R.id.xbdk_ZsOrderActivity);
        waitUntil(() -> !screen.findViewById(R.id.xbdk_ZsOrderActivity).isEnabled());
        String end = last().get("endTime").getAsString();
        assertEquals(end, text(screen, R.id.xbdk_ZsOrderActivity));

        // The records list shows the two seeded clock-ins plus today's. So the test waits for 3
        // rows and a hidden empty view, and finds the new record at position 2 with today's date.
        click(screen, R.id.gzjl_ZsOrderActivity);
        Intent next = nextStarted(screen);
        assertEquals(DaKaListActivity.class.getName(), next.getComponent().getClassName());
        DaKaListActivity records = open(DaKaListActivity.class, next);
        RecyclerView rv = records.findViewById(R.id.rv_DaKaListActivity);
        waitUntil(() -> rv.getChildCount() == 3);
        assertEquals(View.GONE, records.findViewById(R.id.zwnr_DaKaListActivity).getVisibility());
        View row = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.date_dakaItem)).getText().toString());
        assertEquals("Clocked in: " + start, ((TextView) row.findViewById(R.id.sbdk_dakaItem)).getText().toString());
        assertEquals("Clocked out: " + end, ((TextView) row.findViewById(R.id.xbdk_dakaItem)).getText().toString());
    }

    /** End before start, and a second start from another screen, are refused with the server's message and lock nothing. */
    @Test
    public void refusedClockInsLeaveTheButtons() {
        // Two screens on the same duty, both loaded before either clock-in, so other still offers
        // clock-in after screen has used it.
        ZsOrderActivity screen = openDuty(), other = openDuty();
        // Clears toasts from the loads so the checks below see only the refusals.
        ShadowToast.reset();
        // Clocking out with no clock-in today is refused by the backend: no record is added and
        // the button stays enabled.
        click(screen, R.id.xbdk_ZsOrderActivity);
        waitForToast("Clock in at the start first");
        assertEquals(2, backend.state().getAsJsonArray("clockIns").size());
        assertTrue(screen.findViewById(R.id.xbdk_ZsOrderActivity).isEnabled());

        click(screen, R.id.sbdk_ZsOrderActivity);
        waitUntil(() -> !screen.findViewById(R.id.sbdk_ZsOrderActivity).isEnabled());
        String start = last().get("startTime").getAsString();
        // The second clock-in is refused. The unchanged stored start time and the count of 3 show
        // it changed nothing.
        click(other, R.id.sbdk_ZsOrderActivity);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Already clocked in today"));
        assertTrue(other.findViewById(R.id.sbdk_ZsOrderActivity).isEnabled());
        assertEquals(start, last().get("startTime").getAsString());
        assertEquals(3, backend.state().getAsJsonArray("clockIns").size());
    }
}
