/*
 * Tests the update offer from the login screen and the guide pages. The first test raises the
 * server's appVersion to 2, and the login screen then offers an update. The first dialog is
 * dismissed; a second login screen offers it again, and accepting starts DownLoadService. The
 * service is run by hand until it asks to install a file that matches stubs/update.apk byte for
 * byte. The second test pages through IntroductionActivity and checks its start button.
 */
package com.dalbenia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.utils.DownLoadService;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndGuideTest {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void newerVersionOffersTheUpdateWhichDownloadsAndAsksToInstall() throws Exception {
        stub.pointAppHere();
        stub.edit(db -> {
            try {
                db.getJSONObject("version").put("appVersion", 2);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        final LogingActivity login = Robolectric.setupActivity(LogingActivity.class);
        // The offer appears only after the version answer arrives, so the test waits for a showing
        // dialog.
        StubServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_update_title_new)).getText().toString());
        dialog.findViewById(R.id.bt_update_next_new).performClick();
        assertFalse(dialog.isShowing());

        final LogingActivity again = Robolectric.setupActivity(LogingActivity.class);
        // Waiting for a dialog other than the dismissed one keeps the second offer from being
        // confused with the first.
        StubServer.await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_update_now_new).performClick();
        Intent service = shadowOf(again).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());

        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and given one start command.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        final Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // read it right after the wait.
        StubServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path points at the downloaded file, which is compared with the
        // served APK.
        File apk = new File(install.getData().getPath());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/update.apk").toPath()), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void guidePagesEndInTheLoginScreen() throws Exception {
        IntroductionActivity guide = Robolectric.setupActivity(IntroductionActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The second and third pages are both checked through iv_1.
        int[] images = {R.id.iv_0, R.id.iv_1, R.id.iv_1, R.id.iv_2};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // Idling the main looper lets the pager settle on the new item before its image is
            // looked up.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Drawable shown = ((ImageView) pager.findViewById(images[i])).getDrawable();
            assertTrue(shown != null);
        }
        View start = guide.findViewById(R.id.startBtn);
        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(LogingActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Pressing start records isinto as true in the isfirst preferences.
        assertTrue(guide.getSharedPreferences("isfirst", 0).getBoolean("isinto", false));
    }
}
