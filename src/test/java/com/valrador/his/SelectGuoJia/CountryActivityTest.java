/*
 * Tests the country picker that is opened from LoginActivity. openPicker clicks the select button,
 * takes the activity-for-result that Login started and opens CountryActivity with that intent.
 * deliver checks that the picker is finishing and hands its result code and intent back to Login.
 * The login and pick fields are set by openPicker, so deliver only works after openPicker has run.
 * One test picks China and follows its "+86" region into the backend's SMS request; the other
 * backs out and checks that Login keeps its default country.
 */
package com.valrador.his.SelectGuoJia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.valrador.his.AppTest;
import com.valrador.his.R;
import com.valrador.his.View.LogIn.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CountryActivityTest extends AppTest {

    private LoginActivity login;
    private ShadowActivity.IntentForResult pick;

    private CountryActivity openPicker() {
        login = open(LoginActivity.class);
        click(login, R.id.select_btn_LoginActivity);
        pick = shadowOf(login).getNextStartedActivityForResult();
        // The picker must be started with request code 12. Its result is later returned against
        // this same intent.
        assertEquals(12, pick.requestCode);
        return open(CountryActivity.class, pick.intent);
    }

    private void deliver(Activity picker) {
        assertTrue(picker.isFinishing());
        // Passing the original request intent lets Robolectric match the result to the pending
        // request with code 12.
        shadowOf(login).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The country picked from Login shows there and its code goes with the next code request. */
    @Test
    public void pickedCountryGoesWithTheCodeRequest() {
        CountryActivity picker = openPicker();
        ListView list = picker.findViewById(R.id.lv_CountryActivity);
        // The item index is found by scanning for the exact label "China  +86", which has two
        // spaces. If no item matches, getItem runs past the end and throws.
        int china = 0;
        while (!list.getAdapter().getItem(china).toString().equals("China  +86")) {
            china++;
        }
        // The click passes a null view and uses the index as both position and id.
        list.performItemClick(null, china, china);
        deliver(picker);
        assertEquals("China", text(login, R.id.select_tv_LoginActivity));
        type(login, R.id.userCode_LoginActivity, "5550000001");
        click(login, R.id.getYz_LoginActivity);
        // The wait ends once the backend holds an SMS code for this number; the region that was
        // sent with the request is recorded under the same number.
        waitUntil(() -> backend.smsCode("5550000001") != null);
        assertEquals("+86", backend.state().getAsJsonObject("smsRegions").get("5550000001").getAsString());
    }

    /** Back closes the picker without a choice; Login keeps its default country. */
    @Test
    public void backKeepsTheDefaultCountry() {
        CountryActivity picker = openPicker();
        click(picker, R.id.back_CountryActivity);
        deliver(picker);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // A cancelled result must leave the label at the country_default string resource.
        assertEquals(string(R.string.country_default), text(login, R.id.select_tv_LoginActivity));
    }
}
