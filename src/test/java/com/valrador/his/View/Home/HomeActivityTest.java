/*
 * Tests HomeActivity for a signed-in guard against the test backend. It covers guard markers on
 * the map, the online status query and toggle, the posting of the guard's own position and
 * geocoded address, the RongIM user info provider, and label taps that open detail dialogs and
 * group chats. FoundGeocoder makes reverse geocoding return a static list that locatedAt fills;
 * quietIm empties that list and clears RongIM's provider before each test. home signs in, counts
 * every change of the status text in statusShown and drives the activity to visible, and it keeps
 * the controller so a test can later pause and resume. The other helpers read markers, the label
 * buttons in the map fragment and the latest dialog.
 */
package com.valrador.his.View.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.valrador.his.AppTest;
import com.valrador.his.Mode.ChangePosition2;
import com.valrador.his.R;
import com.valrador.his.View.Order.OrderActivity;
import com.valrador.his.View.OrderZs.ZsOrderActivity;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * FoundGeocoder is installed for every test in this class, so reverse geocoding answers from its
 * list rather than from a real service.
 */
@Config(shadows = HomeActivityTest.FoundGeocoder.class)
public class HomeActivityTest extends AppTest {

    /**
     * The shadowed getFromLocation ignores the coordinates and the max count and returns the
     * shared list itself.
     */
    @Implements(Geocoder.class)
    public static class FoundGeocoder {
        /**
         * The list is static so that locatedAt can fill it without an instance. quietIm replaces
         * it before each test so an address from one test does not carry over to the next.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return found;
        }
    }

    private int statusShown;
    private ActivityController<HomeActivity> controller;

    @Before
    public void quietIm() {
        FoundGeocoder.found = new ArrayList<>();
        // The provider is cleared so that the main test can wait for HomeActivity to install a
        // fresh one.
        RongIM.setUserInfoProvider(null, false);
    }

    private HomeActivity home(int userId, String imId) {
        signIn(userId, imId);
        // The watcher is attached after create but before start and resume. Text set during create
        // is therefore not counted, and the expected counts such as 3 depend on this placement.
        ActivityController<HomeActivity> c = controller = Robolectric.buildActivity(HomeActivity.class).create();
        ((TextView) c.get().findViewById(R.id.tv_dlzt_HomeActivity)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int d) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int d) {
            }

            public void afterTextChanged(Editable s) {
                // Each change to the status text counts once; the tests wait for exact totals.
                statusShown++;
            }
        });
        // postCreate(null) runs with no saved state.
        return c.start().postCreate(null).resume().visible().get();
    }

    private static GoogleMap map(HomeActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_HomeActivity))
                .getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static Map<String, String> tags(GoogleMap map) {
        Map<String, String> tags = new HashMap<>();
        for (Marker m : map.getMarkers()) {
            // Each marker's title, such as "No:3", is mapped to its tag. Duplicate titles would
            // overwrite one another, so size() counts distinct titles.
            tags.put(m.getTitle(), (String) m.getTag());
        }
        return tags;
    }

    private static Button label(HomeActivity screen, String title) {
        // The labels are expected to be Buttons inside the first child of the map fragment's root
        // view. Any other child type would fail the cast.
        ViewGroup labels = (ViewGroup) ((ViewGroup) screen.getSupportFragmentManager()
                .findFragmentById(R.id.map_HomeActivity).getView()).getChildAt(0);
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (((Button) labels.getChildAt(i)).getText().toString().equals(title)) {
                return (Button) labels.getChildAt(i);
            }
        }
        // Returns null while no label has that title yet, which the tests use in their waits.
        return null;
    }

    private static int icon(HomeActivity screen, String title) {
        // Index 0 is the left compound drawable. getCreatedFromResId gives the resource it came
        // from, which is compared with the R.mipmap ids.
        return shadowOf(label(screen, title).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static Dialog dialogWith(int id) {
        // The wait is for a dialog that contains the given view, not just any latest dialog, so a
        // loading dialog shown first does not satisfy it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent conversation(HomeActivity screen) {
        Intent[] started = new Intent[1];
        // The intent is assigned inside the condition so the value that ended the wait is the one
        // returned.
        waitUntil(() -> (started[0] = nextStarted(screen)) != null);
        return started[0];
    }

    private static void locatedAt(double lat, double lng) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "5 Ferry Street");
        FoundGeocoder.found.add(address);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** One marker per guard by type and, once resumed, at the latest position; status queried and
     * toggled, orders screen, position posted, IM connected. */
    @Test
    public void homeShowsGuardsStatusPositionAndConnectsIm() throws Exception {
        locatedAt(22.31, 114.18);
        HomeActivity screen = home(2, "guard2");
        GoogleMap map = map(screen);
        // Four markers are expected, for guards 1, 3 and 4 and car 101; guard 2, who is signed in,
        // has none. The status text must also have changed three times.
        waitUntil(() -> tags(map).size() == 4 && statusShown == 3);
        Map<String, String> tags = tags(map);
        // Guard markers carry tags like "u1", and the car carries "g101".
        assertEquals("u1", tags.get("No:1"));
        assertEquals("u3", tags.get("No:3"));
        assertEquals("u4", tags.get("No:4"));
        assertEquals("g101", tags.get("No:101"));
        // Each label's left icon depends on the marker: No:1, No:3 and car No:101 each get a
        // different mipmap.
        assertEquals(R.mipmap.hong, icon(screen, "No:1"));
        assertEquals(R.mipmap.lan, icon(screen, "No:3"));
        assertEquals(R.mipmap.che_home, icon(screen, "No:101"));
        assertEquals(4, map.getMarkers().size());
        Switch online = screen.findViewById(R.id.swich_HomeActivity);
        assertTrue(online.isChecked());
        assertEquals(string(R.string.zxzt_sx), text(screen, R.id.tv_dlzt_HomeActivity));

        // Toggling the switch stores online = 2 for guard 2 and changes the status text a fourth
        // time, to the zxzt_xx string.
        click(screen, R.id.swich_HomeActivity);
        waitUntil(() -> statusShown == 4);
        assertEquals(2, guard(2).get("online").getAsInt());
        assertEquals(string(R.string.zxzt_xx), text(screen, R.id.tv_dlzt_HomeActivity));
        assertFalse(online.isChecked());

        // The address comes from FoundGeocoder's list, and the coordinates come from the fix set
        // by locatedAt.
        waitUntil(() -> "5 Ferry Street".equals(guard(2).get("address").getAsString()));
        assertEquals("22.31", guard(2).get("lat").getAsString());
        assertEquals("114.18", guard(2).get("lng").getAsString());

        // RongIM keeps the provider in a private static field, so reflection reads it to learn
        // when HomeActivity has installed one.
        java.lang.reflect.Field provider = RongIM.class.getDeclaredField("userInfoProvider");
        provider.setAccessible(true);
        waitUntil(() -> {
            try {
                return provider.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("Bob Li", ((RongIM.UserInfoProvider) provider.get(null)).getUserInfo("guard2").getName());
        // The provider answers for guard2 but returns null for guard3.
        assertNull(((RongIM.UserInfoProvider) provider.get(null)).getUserInfo("guard3"));
        assertEquals("Bob Li", backend.state().getAsJsonObject("imUsers").getAsJsonObject("guard2").get("name").getAsString());

        // Guard 3 is moved on the backend directly; the second string is the latitude, as the wait
        // on lat "22.4000" shows.
        new ChangePosition2().changePosition(3, "114.2000", "22.4000");
        waitUntil(() -> "22.4000".equals(guard(3).get("lat").getAsString()));
        // The pause and resume make the screen reload positions. The marker must move in place,
        // which the following checks confirm by requiring the count to stay at 4 with no
        // duplicate.
        controller.pause().resume();
        // The stored "22.4000" comes back as the double 22.4.
        waitUntil(() -> map.getMarkers().stream().anyMatch(m -> m.getTitle().equals("No:3") && m.getPosition().latitude == 22.4));
        assertEquals(4, map.getMarkers().size());
        assertEquals(4, tags(map).size());

        click(screen, R.id.ddxx_HomeActivity);
        // Guard 2 opens OrderActivity, while the special-duty guard 4 in the next test opens
        // ZsOrderActivity.
        assertEquals(OrderActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void specialDutyGuardOpensSpecialDutyOrders() {
        HomeActivity screen = home(4, "guard4");
        // Only one status change is required here, enough to know the screen has loaded the guard
        // before the click.
        waitUntil(() -> statusShown >= 1);
        click(screen, R.id.ddxx_HomeActivity);
        assertEquals(ZsOrderActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void withoutLocationPermissionNoMarkersAndNoPosition() {
        // With location denied there are no markers, and guard 2 keeps the backend's existing
        // address instead of the geocoded "5 Ferry Street".
        shadowOf((Application) app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locatedAt(22.31, 114.18);
        HomeActivity screen = home(2, "guard2");
        waitUntil(() -> statusShown == 3);
        assertTrue(map(screen).getMarkers().isEmpty());
        assertEquals("14 Harbour Road, ", guard(2).get("address").getAsString());
    }

    /** A guard's details dialog contacts through the group chat; a car shows its two guards. */
    @Test
    public void markerTapsShowDetailsAndOpenGroupChat() {
        HomeActivity screen = home(1, "guard1");
        // The test also waits for guard1 to be registered in imUsers before it opens a chat.
        waitUntil(() -> label(screen, "No:3") != null && backend.state().getAsJsonObject("imUsers").has("guard1"));
        label(screen, "No:3").performClick();
        Dialog dialog = dialogWith(R.id.name_iconView);
        assertEquals("Carol Wang", text(dialog, R.id.name_iconView));
        assertEquals("Sunrise Mart", text(dialog, R.id.spmc_iconView));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.spmc_iconView).getVisibility());
        // Contacting guard 3 must open a GROUP conversation with group 101, and the backend's
        // member list for that group must include guard3.
        dialog.findViewById(R.id.zxlx_iconView).performClick();
        Intent chat = conversation(screen);
        assertEquals(RongIM.ACTION_CONVERSATION, chat.getAction());
        assertEquals("GROUP", chat.getStringExtra(RongIM.EXTRA_CONVERSATION_TYPE));
        assertEquals("101", chat.getStringExtra(RongIM.EXTRA_TARGET_ID));
        JsonObject group = backend.state().getAsJsonObject("groups").getAsJsonObject("101");
        assertTrue(group.getAsJsonArray("members").toString().contains("\"guard3\""));

        // The car's dialog shows its two guards, each with a gender string followed by their badge
        // number.
        label(screen, "No:101").performClick();
        Dialog car = dialogWith(R.id.che_manDataItem);
        assertEquals("Alice Chen", text(car, R.id.name1_manDataItem));
        assertEquals("Bob Li", text(car, R.id.name2_manDataItem));
        // The separator is three spaces and then "No" with a full-width colon.
        assertEquals(string(R.string.nv) + "   No：G-1001", text(car, R.id.data1_manDataItem));
        assertEquals(string(R.string.nan) + "   No：G-1002", text(car, R.id.data2_manDataItem));
        assertEquals(string(R.string.cheId) + "101", text(car, R.id.che_manDataItem));
    }

    /** A group that can't be created closes the loading dialog. */
    @Test
    public void failedGroupCreationClosesTheDialog() throws IOException {
        HomeActivity screen = home(1, "guard1");
        waitUntil(() -> label(screen, "No:3") != null && backend.state().getAsJsonObject("imUsers").has("guard1"));
        label(screen, "No:3").performClick();
        Dialog dialog = dialogWith(R.id.name_iconView);
        // The backend is swapped after the dialog is open. The group check now returns empty data
        // and group creation fails with code 500, so the chat cannot be set up.
        replaceBackend(Map.of("rongyun/userGroupIf", "{\"code\":200,\"msg\":\"OK\",\"data\":\"\"}",
                "rongyun/userGroupCreate", "{\"code\":500,\"msg\":\"IM cloud unavailable\"}"));
        dialog.findViewById(R.id.zxlx_iconView).performClick();
        // The latest dialog, which is the loading one, must close, and no activity may be started.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(screen));
    }

    @Test
    public void plainGuardHidesShopNameAndOpensExistingGroup() {
        HomeActivity screen = home(1, "guard1");
        waitUntil(() -> label(screen, "No:2") != null && backend.state().getAsJsonObject("imUsers").has("guard1"));
        label(screen, "No:2").performClick();
        Dialog dialog = dialogWith(R.id.name_iconView);
        assertEquals("Bob Li", text(dialog, R.id.name_iconView));
        // INVISIBLE, not GONE: the shop name is hidden but still takes up its space in the layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.spmc_iconView).getVisibility());
        dialog.findViewById(R.id.zxlx_iconView).performClick();
        // The group already exists, so the chat opens with target 101.
        assertEquals("101", conversation(screen).getStringExtra(RongIM.EXTRA_TARGET_ID));
    }
}
