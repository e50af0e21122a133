/*
 * Checks how HttpCallBack turns a raw server answer into calls on its overridable hooks. One
 * callback, built on a set-up LoginAct, records each hook it receives in a list. The test then
 * feeds it two answers in turn: a body that is not JSON, which must give one error call and a
 * server-error toast, and a JSON answer with no customer node, which must give one result call
 * with null.
 */
package com.callemex.wumartmms.network;

import static org.junit.Assert.assertEquals;

import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.bean.UserAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** How a server answer reaches the app's request callbacks. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallBackTest {

    @Test
    public void unreadableAnswerIsAnErrorAndAMissingNodeANullResult() {
        StubServer.start();
        StubServer.reset();
        // The callback needs a running activity as its context, and setup() takes the activity
        // through its start-up lifecycle before the callback is built.
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        // Holds one entry per hook call, so each assertion checks both which hook ran and that it
        // ran once.
        List<String> calls = new ArrayList<>();
        HttpCallBack<UserAccount> callBack = new HttpCallBack<UserAccount>(act, "customer") {
            @Override
            protected void onResultWithNull(UserAccount result) {
                calls.add("result " + result);
            }

            @Override
            protected void onError() {
                calls.add("error");
            }
        };

        // An HTML gateway page, not JSON, so the answer cannot be parsed.
        callBack.onResponse("<html>502 Bad Gateway</html>");
        assertEquals(Arrays.asList("error"), calls);
        assertEquals("服务器异常，请稍候再试！", ShadowToast.getTextOfLatestToast());

        // Emptied so that the next assertion sees only the calls made for the second answer.
        calls.clear();
        // The answer carries returnInfo with code 1000 but no customer node, and the callback must
        // still call onResultWithNull, passing null.
        callBack.onResponse("{\"returnInfo\":{\"code\":\"1000\",\"msg\":\"ok\"}}");
        assertEquals(Arrays.asList("result null"), calls);
    }
}
