/*
 * Drives the main screen against the stub server rule: a new pending record at the stub must raise
 * the tone and open one task dialog per plate, whose buttons start the investigation and track
 * screens. Alerts arrive through a 10 s poll, so each check first edits the stub's data and then
 * calls poll(), which idles the main looper past the delay and gives the network reply real time
 * to post back. The back-key test covers the 2 s exit window and what a destroyed screen releases.
 * A last test watches a progress screen advance and restart at its maximum.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.base.ActivityAsyncTask;
import com.dalbenia.view.NewTaskDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    /** Lets the 10 s poll run once and waits for its answer. */
    private static void poll() throws Exception {
        // Idling the main looper by 10 s fires the delayed poll; the 40 rounds of 25 ms then give
        // about 1 s of wall-clock time for the reply to arrive from its worker thread and be run
        // on the looper.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A new pending record at the stub, copied from its first one. */
    private void newAlert(final int id, final String busNo, final String carType) throws Exception {
        stub.edit(db -> {
            try {
                // Cloning the first record through toString() gives an independent deep copy, so
                // overriding id, busNo and carType leaves the original record as it was.
                db.getJSONArray("records").put(new JSONObject(db.getJSONArray("records").getJSONObject(0).toString())
                        .put("id", id).put("busNo", busNo).put("carType", carType));
            } catch (JSONException e) {
                // Rethrown unchecked so that a bad record fails the test instead of being
                // swallowed inside the edit callback.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void newAlertPlaysTheToneAndOpensTheTaskDialogOnce() throws Exception {
        stub.pointAppHere();
        // the host's media: every sound source plays for 400 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first poll consumes the records already at the stub, so the dialog captured next is
        // the baseline that the new alert must replace.
        poll();
        Dialog before = ShadowDialog.getLatestDialog();
        newAlert(120, "京G77777", "K21");
        poll();

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.mediaPlayer).getState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewTaskDialog);
        assertNotSame(before, dialog);
        assertEquals("京G77777", ((TextView) dialog.findViewById(R.id.car_no)).getText().toString());
        // The stay of 1 h 35 min shown here is the same value the OK button passes on as minutes:
        // 60 + 35 = 95.
        assertEquals("中型普通客车，已停留: 1小时35分钟", ((TextView) dialog.findViewById(R.id.car_msg)).getText().toString());

        dialog.findViewById(R.id.bt_ok).performClick();
        Intent investigate = shadowOf(main).getNextStartedActivity();
        assertEquals(InvestigationActivity.class.getName(), investigate.getComponent().getClassName());
        assertEquals(120, investigate.getIntExtra("id", 0));
        assertEquals("95", investigate.getStringExtra("stayTime"));
        dialog.findViewById(R.id.bt_guiji).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(MovementTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("京G77777", track.getStringExtra("vehicle"));

        // the same plate is not alerted again
        poll();
        // The same dialog object is still the latest, so no second dialog opened for a plate that
        // was already alerted.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // one bus released as a new one arrives: the list keeps its size, and the new plate is alerted
        stub.call("POST", "api/Bus/BusPass/103?busName=a&busPhone=b&treatName=c");
        newAlert(122, "京J99999", "K11");
        poll();
        assertEquals("京J99999", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.car_no)).getText().toString());
    }

    @Test
    public void backShowsTheHintStopsPollingAndASecondBackWithinTwoSecondsCloses() throws Exception {
        stub.pointAppHere();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Counted before setup so that the check does not depend on screens that earlier tests
        // left registered.
        int screens = ActivityAsyncTask.getInsatnce().getSize();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(screens + 1, ActivityAsyncTask.getInsatnce().getSize());
        poll();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // polling pauses for the 2 s in which a second back closes, then goes on
        Dialog before = ShadowDialog.getLatestDialog();
        newAlert(121, "京H88888", "K11");
        // 1900 ms stays inside the 2 s window, so the paused poll must not fire; settle() still
        // lets any request already in flight finish.
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        StubServer.settle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // poll() moves the looper 10 s on, well past the window, so polling has resumed and the
        // new plate is alerted.
        poll();
        assertEquals("京H88888", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.car_no)).getText().toString());
        // other keys keep their default handling
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // Real sleeping rather than looper idling pushes the first back press beyond its 2 s
        // window, so the next press starts over with the hint.
        Thread.sleep(2100);
        // Cleared so that the following assertion can only pass on a freshly shown hint.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // a closed screen leaves the app's list of open screens, and releases its receiver, tone and poll
        controller.destroy();
        assertEquals(screens, ActivityAsyncTask.getInsatnce().getSize());
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof MainActivity.SDKReceiver);
        }
        // END is the player state after release, so destroy has freed the tone.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.mediaPlayer).getState());
        Dialog last = ShadowDialog.getLatestDialog();
        newAlert(123, "京K10101", "K11");
        poll();
        // No dialog appears for a record added after destroy, which shows that the poll stopped.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressScreenAdvancesAndRestartsAtItsMaximum() throws Exception {
        // The progress screen needs no stub data; it is built and destroyed inside this test.
        ActivityController<TestActvity> controller = Robolectric.buildActivity(TestActvity.class).setup();
        TestActvity screen = controller.get();
        NumberProgressBar bar = (NumberProgressBar) screen.findViewById(R.id.numberbar1);
        assertEquals(1, bar.getProgress());
        // A small maximum of 5 lets the bar reach its end quickly; the bar reads below 5 once the
        // toast has shown, so it restarted rather than staying at its maximum.
        bar.setMax(5);
        StubServer.await(() -> "送吗东东".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bar.getProgress() < 5);
        final int after = bar.getProgress();
        // The bar climbs again after the restart, so progress goes on instead of stopping.
        StubServer.await(() -> bar.getProgress() > after);
        controller.destroy();
    }
}
