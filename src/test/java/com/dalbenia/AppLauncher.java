package com.dalbenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.app.R;
import com.dalbenia.login.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: the host's part only. It starts the stub server,
 * points the app at it through the app's setting screen, opens the launcher screen, taps through to
 * the login screen, logs in as a stub user (-Duser=, -Dpassword=) and prints what each screen shows.
 * Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void start() throws Exception {
        stub.pointAppHere();
        StubServer.phone("860000000000001");
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        print(welcome);
        welcome.findViewById(R.id.tv_aa).performClick();
        final Activity login = open(shadowOf(welcome).getNextStartedActivity());
        print(login);
        ((EditText) login.findViewById(R.id.userName_edit)).setText(System.getProperty("user", "zhangsan"));
        ((EditText) login.findViewById(R.id.password_edit)).setText(System.getProperty("password", "123456"));
        login.findViewById(R.id.bt_Login).performClick();
        StubServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity next = open(shadowOf(login).getNextStartedActivity());
        for (int i = 0; i < 40; i++) {  // lets the first screen's requests answer
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        print(next);
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
