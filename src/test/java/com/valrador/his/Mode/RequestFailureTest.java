/*
 * Checks that each request class reports a failure to its listener as code -1, both when the
 * backend cannot be reached and when a reply cannot be parsed. sendAll fires every request once,
 * and each listener writes the code it hears into the shared heard map under its own distinct
 * name. everyListenerHearsMinusOne waits until all 34 names are present and then requires -1 under
 * each one. The two tests differ only in how they break the backend before the requests go out.
 */
package com.valrador.his.Mode;

import static org.junit.Assert.assertEquals;

import com.valrador.his.AppTest;
import com.valrador.his.Entity.OrderEntity2;
import com.valrador.his.Entity.OrdersEntity;
import com.valrador.his.Mode.IM.GroupCreate;
import com.valrador.his.Mode.IM.GroupDismiss;
import com.valrador.his.Mode.IM.GroupGet;
import com.valrador.his.Mode.IM.GroupQuit;
import com.valrador.his.Mode.IM.UserGroupCreate;
import com.valrador.his.Mode.IM.UserGroupIf;
import com.valrador.his.Mode.IM.UserInfo;
import com.valrador.his.Mode.IM.UserRegister;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestFailureTest extends AppTest {

    /**
     * A ConcurrentHashMap is used because listeners may write from worker threads while the test
     * thread polls size(). Each key is distinct, so a size of 34 means every listener has
     * answered; a second answer under the same key overwrites the first rather than adding a new
     * entry.
     */
    private final Map<String, Integer> heard = new ConcurrentHashMap<>();

    /** Sends every request once; each listener records the code it hears under the request's name. */
    private void sendAll() {
        // The group calls take an ArrayList, so the single member is copied into a mutable list;
        // the same list is shared by GroupCreate and UserGroupCreate.
        ArrayList<String> members = new ArrayList<>(Collections.singletonList("guard1"));
        new About((code, msg, content) -> heard.put("About", code)).about();
        new ChangeAvatar((code, msg) -> heard.put("ChangeAvatar", code)).changeAvatar(1, "a.png");
        new ChangeOrder((code, msg) -> heard.put("ChangeOrder", code)).changeOrder(1, 2);
        new ChangePwd((code, msg) -> heard.put("ChangePwd", code)).changePwd("5550000001", "new", "123456");
        new ClockIn((code, msg) -> heard.put("ClockIn", code)).clockIn(4, 1);
        new ClockInRecord((code, list) -> heard.put("ClockInRecord", code)).clockInRecord(4);
        new GetCheckInfo((code, msg, data) -> heard.put("GetCheckInfo", code)).getCheckInfo(6);
        new GetUserInfo((code, data) -> heard.put("GetUserInfo", code)).getUserInfo(1);
        new GetphoneCode((code, msg) -> heard.put("GetphoneCode", code)).getphoneCode("5550000001", "+1");
        new GuardInfo((code, data) -> heard.put("GuardInfo", code)).guardInfo(3);
        new GuardInfo2((code, data) -> heard.put("GuardInfo2", code)).guardInfo(101);
        new GuardsPosition((code, data) -> heard.put("GuardsPosition", code)).guardsPosition(1);
        new IsSpec((code, spec) -> heard.put("IsSpec", code)).isSpec(4);
        new Login((code, msg, id, status, statusMsg, imId) -> heard.put("Login", code)).login("5550000001", "pass1", "123456");
        // Online is sent twice, once through each of its two methods. The two calls use different
        // keys so that both answers are counted.
        new Online((code, msg, data) -> heard.put("Online.set", code)).onlineSet(1, 1);
        new Online((code, msg, data) -> heard.put("Online.query", code)).onlineCha(1);
        new OrderDetail((code, data) -> heard.put("OrderDetail", code)).myOrder(1);
        // Two calls go out: orders(1, 1) and orders(4, 4). The count reaches 34 only if "Orders"
        // and "Orders.special" are both heard, so between them these two calls must reach orders_I
        // and orders2_I.
        for (int status : new int[]{1, 4}) {
            new Orders(new Orders.OrdersI() {
                @Override
                public void orders_I(int code, List<OrdersEntity.DataBean> data) {
                    heard.put("Orders", code);
                }

                @Override
                public void orders2_I(int code, OrderEntity2.DataBean data) {
                    heard.put("Orders.special", code);
                }
            }).orders(status == 4 ? 4 : 1, status);
        }
        new Patrol((code, data) -> heard.put("Patrol", code)).patrol(1);
        new PostGuardInfo((code, msg) -> heard.put("PostGuardInfo", code)).postGuardInfo(5, "Eve", 1, "X1", "info", "a", "b", "c", "d");
        new PostPatrol((code, msg) -> heard.put("PostPatrol", code)).postPatrol("Round", new ArrayList<>(), 3, 1);
        new Register((code, msg) -> heard.put("Register", code)).register("+1", "5550000099", "pass", "123456");
        new Suggestion((code, msg) -> heard.put("Suggestion", code)).suggestion(1, "More light");
        new SystemDetail((code, data) -> heard.put("SystemDetail", code)).systemDetail(1);
        new SystemList((code, list) -> heard.put("SystemList", code)).systemList();
        new GroupCreate((code, msg) -> heard.put("GroupCreate", code)).groupCreate("201", "team201", members);
        new GroupDismiss((code, msg) -> heard.put("GroupDismiss", code)).groupDismiss("101", "guard1");
        new GroupGet((code, data) -> heard.put("GroupGet", code)).groupGet("101");
        new GroupQuit((code, msg) -> heard.put("GroupQuit", code)).groupQuit("101", "guard1");
        new UserGroupCreate((code, msg) -> heard.put("UserGroupCreate", code)).userGroupCreate("101", "car101", members, "guard1");
        new UserGroupIf((code, data) -> heard.put("UserGroupIf", code)).userGroupIf("101", "guard1");
        new UserInfo((code, data) -> heard.put("UserInfo", code)).userInfo("guard1");
        new UserRegister((code, data) -> heard.put("UserRegister", code)).userRegister("guard1", "Alice", "a.png");
    }

    private void everyListenerHearsMinusOne() {
        sendAll();
        // The wait counts distinct names, so it ends only after all 34 listeners, including both
        // Orders callbacks, have reported at least once.
        waitUntil(() -> heard.size() == 34);
        for (Map.Entry<String, Integer> e : heard.entrySet()) {
            // The key serves as the assert message, so a failure names the request that heard
            // something other than -1. The cast unboxes the value so the numeric overload is used.
            assertEquals(e.getKey(), -1, (int) e.getValue());
        }
    }

    /** Every request class answers its listener with -1 when the backend can't be reached. */
    @Test
    public void everyRequestReportsALostConnection() {
        // The backend is made unreachable before sendAll runs, so every request meets the lost
        // connection.
        goOffline();
        everyListenerHearsMinusOne();
    }

    /** A reply that is not JSON (a proxy's error page) fails the same way instead of crashing the worker. */
    @Test
    public void everyRequestReportsAReplyThatIsNotJson() throws IOException {
        // replaceBackend is given an empty reply map, so no request path has a configured JSON
        // answer.
        replaceBackend(Collections.emptyMap());
        everyListenerHearsMinusOne();
    }
}
