/*
 * A single Robolectric walk through the message hub: the system messages list, then one message's
 * detail, then the order messages screen. Each step opens the intent the previous screen started,
 * so the extras used are the ones the screens really send.
 */
package com.valrador.his.View.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrador.his.AppTest;
import com.valrador.his.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MessageActivityTest extends AppTest {

    /**
     * Reads a child text of a row. Rows exist only after layout, which is why the test waits on
     * the child count first.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** System messages list, a message's HTML detail, and the order messages screen. */
    @Test
    public void messages() {
        signIn(1, "guard1");
        MessageActivity home = open(MessageActivity.class);
        click(home, R.id.xtxx_MessageActivity);
        Intent next = nextStarted(home);
        assertEquals(XtMessageActivity.class.getName(), next.getComponent().getClassName());
        XtMessageActivity list = open(XtMessageActivity.class, next);
        RecyclerView rv = list.findViewById(R.id.rv_XtMessageActivity);
        waitUntil(() -> rv.getChildCount() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.tv_XtMessageActivity).getVisibility());
        // Position 1 is the second message, and its detail intent is expected to carry id 2.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Holiday shifts", rowText(row, R.id.title_xtItem));
        assertEquals("2024-06-10 14:30", rowText(row, R.id.time_xtItem));

        row.performClick();
        // The main looper is idled after the click so the started intent is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent detail = nextStarted(list);
        assertEquals(XtDataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", -1));
        XtDataActivity data = open(XtDataActivity.class, detail);
        waitUntil(() -> text(data, R.id.title_XtDataActivity).equals("Holiday shifts"));
        assertEquals("2024-06-10 14:30", text(data, R.id.time_XtDataActivity));
        // The HTML body is shown as plain text: its lines are kept and no tag brackets remain.
        String content = text(data, R.id.content_XtDataActivity);
        assertTrue(content, content.startsWith("Holiday shifts are posted.") && content.contains("Day: 08:00-20:00"));
        assertFalse(content, content.contains("<"));

        // The hub screen is still open, so the order messages entry is tapped on it directly.
        click(home, R.id.ddxx_MessageActivity);
        Intent orders = nextStarted(home);
        assertEquals(DdMessageActivity.class.getName(), orders.getComponent().getClassName());
        assertNotNull(open(DdMessageActivity.class, orders).findViewById(R.id.rv_DdMessageActivity));
    }
}
