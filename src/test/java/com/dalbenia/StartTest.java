/*
 * Walks the app's start path against the rule's stub server. The welcome screen's button leads to
 * login, and the login started from that intent signs in against the stub. The login then opens
 * the main activity, finishes itself and stores the staff code. The main screen shows four bottom
 * tabs with their names, and four fragments right after setup.
 */
package com.dalbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.activity.MainActivity;
import com.dalbenia.app.R;
import com.dalbenia.login.LogingActivity;
import com.dalbenia.login.WelcomeActivity;
import com.dalbenia.model.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void welcomeThenLoginOpensMainWithItsFourTabs() throws Exception {
        stub.pointAppHere();
        // The device id is set and READ_PHONE_STATE granted before the login screen exists, so it
        // can read the id.
        StubServer.phone("860000000000001");
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.tv_aa).performClick();
        // getNextStartedActivity takes the intent off the shadow's record; a later call would not
        // see it again.
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LogingActivity.class.getName(), toLogin.getComponent().getClassName());

        // The login screen is built from the welcome screen's own intent, so any extras it carries
        // reach login.
        final LogingActivity login = Robolectric.buildActivity(LogingActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.userName_edit)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.bt_Login).performClick();
        // The login reply arrives on the main looper, so the looper is idled until a start is
        // recorded; peek leaves the intent for the get below.
        StubServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The staff code comes from the stub's login reply through the user singleton, which the
        // rule clears before each test.
        assertEquals("S001", UserManager.getInsatance(login).getStaffCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        int[] tabs = {R.id.ll_bottome_one, R.id.ll_bottome_two, R.id.ll_bottome_three, R.id.ll_bottome_four};
        String[] names = {"待查车辆", "查处记录", "轨迹搜索", "执法统计"};
        for (int i = 0; i < tabs.length; i++) {
            ViewGroup tab = (ViewGroup) main.findViewById(tabs[i]);
            // Each tab's label is its second child view, at index 1.
            assertEquals(names[i], ((TextView) tab.getChildAt(1)).getText().toString());
        }
        // Four fragments are present right after setup, before any tab is tapped.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }
}
