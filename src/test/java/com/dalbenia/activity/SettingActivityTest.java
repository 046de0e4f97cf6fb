/*
 * Tests the password change screens after a login through StubServer. setUp sets the phone id,
 * logs in, and builds MainActivity from the intent the login produced, so main is a live screen
 * whose finishing each test can watch. change fills the current, new and confirm fields and then
 * presses tv_quren. The first test walks the local checks, then an old password the server
 * rejects, then a good change. The second test drives SettingPsdActivity the same way.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.login.LogingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public StubServer stub = new StubServer();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        stub.pointAppHere();
        StubServer.phone("860000000000001");
        Intent toMain = StubServer.login("zhangsan", "123456");
        main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    private static void change(Activity a, String old, String fresh, String sure) {
        ((EditText) a.findViewById(R.id.currpwd_edit)).setText(old);
        ((EditText) a.findViewById(R.id.newpwd_edit)).setText(fresh);
        ((EditText) a.findViewById(R.id.surepwd_edit)).setText(sure);
        a.findViewById(R.id.tv_quren).performClick();
    }

    @Test
    public void passwordChangeChecksItsFieldsThenQuitsToLogin() throws Exception {
        main.findViewById(R.id.iv_right).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();

        // Each row holds the old password, new password, confirm value and expected toast. Each
        // row breaks one rule while the fields before it are valid, which pins the order of the
        // checks: the 4-character pair matches but is too short, and 654320 differs from 654321.
        String[][] refused = {
                {"", "654321", "654321", "原密码不能为空"},
                {"123456", "", "654321", "密码不能为空"},
                {"123456", "654321", "", "确认密码不能为空"},
                {"123456", "654321", "654320", "两次输入的新密码不一致"},
                {"123456", "6543", "6543", "新密码不能少于6位"},
        };
        for (String[] c : refused) {
            change(setting, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The wrong old password passes every local check, so the message comes from the server
        // and has to be awaited.
        change(setting, "111111", "654321", "654321");
        StubServer.await(() -> "原密码不正确!".equals(ShadowToast.getTextOfLatestToast()));

        change(setting, "123456", "654321", "654321");
        // A successful change must finish MainActivity as well as the setting screen. Login is
        // then started from the application context, so its intent is read from the application
        // rather than from setting.
        StubServer.await(main::isFinishing);
        assertTrue(setting.isFinishing());
        Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogingActivity.class.getName(), toLogin.getComponent().getClassName());

        // the old password is refused now, the new one logs in
        assertEquals(1, stub.call("POST", "api/User/Login?", "loginName=zhangsan&password=123456").getJSONObject("data").getInt("status"));
        assertEquals(MainActivity.class.getName(), StubServer.login("zhangsan", "654321").getComponent().getClassName());
    }

    @Test
    public void secondPasswordScreenChangesItToo() throws Exception {
        final SettingPsdActivity setting = Robolectric.setupActivity(SettingPsdActivity.class);
        change(setting, "123456", "abcdef", "abcdef");
        // main comes from setUp, so SettingPsdActivity must also finish the main screen after a
        // successful change.
        StubServer.await(main::isFinishing);
        assertEquals(0, stub.call("POST", "api/User/Login?", "loginName=zhangsan&password=abcdef").getJSONObject("data").getInt("status"));
    }
}
