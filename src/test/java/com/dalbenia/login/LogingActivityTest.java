/*
 * Tests the login screen against StubServer. setUp points the app at the server and sets the phone
 * id, the value later passed as mac to GetPhoneBind. tap fills the name and password, moves the
 * clock two seconds and clicks bt_Login. The tests cover the local empty-field checks, each
 * refusal message from the server, and a first login that leads to SettingActivity. They also
 * cover the ways the bind check can fail, and a successful login whose stored staff data and
 * remembered name are read back.
 */
package com.dalbenia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.dalbenia.StubServer;
import com.dalbenia.activity.MainActivity;
import com.dalbenia.activity.SettingActivity;
import com.dalbenia.app.R;
import com.dalbenia.model.UserManager;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LogingActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void setUp() {
        stub.pointAppHere();
        StubServer.phone("860000000000001");
    }

    private static void tap(LogingActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userName_edit)).setText(user);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        // Advancing the system clock before every click keeps consecutive taps at least two
        // seconds apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.findViewById(R.id.bt_Login).performClick();
    }

    @Test
    public void emptyNameOrPasswordIsRejectedBeforeAnyRequest() throws Exception {
        LogingActivity login = Robolectric.setupActivity(LogingActivity.class);
        tap(login, "", "123456");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        tap(login, "zhangsan", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The sleep and the always-true await give any request that had been sent time to finish
        // before the checks below.
        Thread.sleep(300);
        StubServer.await(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        // nothing reached the stub: the device is still free to bind to another user
        assertEquals("账号匹配专用手机", stub.call("GET", "api/Bus/GetPhoneBind?loginName=lisi2&mac=860000000000001").getString("msg"));
    }

    @Test
    public void eachRefusalShowsItsMessage() throws Exception {
        String[][] cases = {
                {"zhangsan", "wrong", "用户名或密码错误!"},
                {"wangwu", "123456", "用户名已失效!"},
                {"zhaoliu", "123456", "该用户名已暂停使用!"},
                {"sunqi", "123456", "该用户对应的员工已停职!"},
                {"zhouba", "123456", "该用户对应的员工已离职!"},
                {"zhengshi", "123456", "暂未没有权限！"},
                {"lisi", "123456", "账号已绑定专用手机，请更换该手机登录"},
        };
        for (int i = 0; i < cases.length; i++) {
            // Each case gets its own phone id, for example 860000000000100 for the first case, so
            // a binding made in one case cannot change the message of a later one.
            StubServer.phone("86000000000010" + i);
            final LogingActivity login = Robolectric.setupActivity(LogingActivity.class);
            // Clearing old toasts keeps the await from matching the message left by the previous
            // case.
            ShadowToast.reset();
            tap(login, cases[i][0], cases[i][1]);
            final String expected = cases[i][2];
            try {
                // On timeout, the error is rethrown naming the login and the toast actually shown,
                // so a failing case is identifiable.
                StubServer.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            } catch (AssertionError e) {
                throw new AssertionError(cases[i][0] + ": " + ShadowToast.getTextOfLatestToast(), e);
            }
            assertNull(cases[i][0], shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void firstLoginOpensPasswordChangeWhereTheNewPasswordIsSet() throws Exception {
        // For this account the first login leads to SettingActivity instead of MainActivity. After
        // the change, logging in with the new password reaches MainActivity.
        Intent next = StubServer.login("wujiu", "123456");
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        ((EditText) setting.findViewById(R.id.currpwd_edit)).setText("123456");
        ((EditText) setting.findViewById(R.id.newpwd_edit)).setText("654321");
        ((EditText) setting.findViewById(R.id.surepwd_edit)).setText("654321");
        setting.findViewById(R.id.tv_quren).performClick();
        StubServer.await(setting::isFinishing);
        assertEquals(MainActivity.class.getName(), StubServer.login("wujiu", "654321").getComponent().getClassName());
    }

    @Test
    public void bindCheckWithoutAMatchClosesTheWaitDialogAndSaysWhy() throws Exception {
        // login is a one-element array so the last activity built in the loop stays reachable for
        // the no-network tap that follows.
        final LogingActivity[] login = new LogingActivity[1];
        String[][] answers = {
                {"{\"status\":-1,\"msg\":\"设备未登记\"}", "设备未登记"},
                {"{\"status\":0,\"msg\":\"请稍后再试\"}", "请稍后再试"},
                {"<html></html>", "登陆失败请从新登陆……"},
                {null, "服务器连接异常"},  // the request fails
        };
        for (final String[] answer : answers) {
            // Each round points the app at a server given the body for api/Bus/GetPhoneBind; the
            // null row passes an empty map, so that path has no answer.
            StubServer.pointAppAt(StubServer.answering(answer[0] == null ? Collections.emptyMap()
                    : Collections.singletonMap("api/Bus/GetPhoneBind", answer[0])));
            login[0] = Robolectric.setupActivity(LogingActivity.class);
            ShadowToast.reset();
            tap(login[0], "zhangsan", "123456");
            // Whatever the failure (a status with a message, non-JSON text, or a failed request),
            // the wait dialog must be up right after the click and gone once the message shows.
            assertTrue(login[0].mydialog.isShowing());
            StubServer.await(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(answer[1], login[0].mydialog.isShowing());
        }
        // no network
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refusal comes at once, so the toast is read without waiting
        // and the dialog must already be closed.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(login[0], "zhangsan", "123456");
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(login[0].mydialog.isShowing());
    }

    @Test
    public void successStoresTheStaffOpensMainAndIsRemembered() throws Exception {
        // The staff record's telephone is set as a long before login so that UserManager's stored
        // value can be compared exactly.
        stub.edit(db -> {
            try {
                db.getJSONArray("users").getJSONObject(0).getJSONObject("staff").put("telephone", 13800000000L);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        Intent next = StubServer.login("zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserManager user = UserManager.getInsatance(RuntimeEnvironment.getApplication());
        assertEquals("S001", user.getStaffCode());
        assertEquals(13800000000L, user.getTelephone());
        assertEquals("13800000001", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("mobile", ""));

        // the login name is remembered, the password is not kept on the device
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("rember", 0).contains("userpasss"));
        LogingActivity again = Robolectric.setupActivity(LogingActivity.class);
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.userName_edit)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.password_edit)).getText().toString());
        // the device is now bound to zhangsan
        assertTrue(stub.call("GET", "api/Bus/GetPhoneBind?loginName=lisi2&mac=860000000000001").getString("msg").startsWith("账号已绑定"));
    }
}
