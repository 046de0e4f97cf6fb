/*
 * Tests the track flow against StubServer's records. The first test drives the fragment tagged
 * discover in MainActivity. There, an empty plate is refused with a toast and starts nothing,
 * while a typed plate starts SearchResults, whose list must settle at two rows. open builds
 * MovementTrackActivity straight from an intent carrying the record id, plate, car type and stay
 * time. This lets the header text and point list be checked without going through the result list.
 * text reads a TextView's string by id.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void setUp() {
        stub.pointAppHere();
    }

    @Test
    public void trackTabSearchesTodaysRecordsOfAPlate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottome_three).performClick();
        // The tab's content is looked up by the fragment tag discover after ll_bottome_three is
        // clicked; searching views in main directly would not scope to that fragment.
        View three = main.getSupportFragmentManager().findFragmentByTag("discover").getView();

        three.findViewById(R.id.bt_carsearch).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) three.findViewById(R.id.et_carsearch)).setText("京A12345");
        three.findViewById(R.id.bt_carsearch).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResults.class.getName(), search.getComponent().getClassName());
        final SearchResults results = Robolectric.buildActivity(SearchResults.class, search).setup().get();
        final ListView list = (ListView) results.findViewById(R.id.lv_new_search_results);
        // today only: the pending alert 101 and the treated 104
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    private MovementTrackActivity open(int id, String stayTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementTrackActivity.class)
                .putExtra("id", id).putExtra("vehicle", "京A12345").putExtra("carType", "K11")
                .putExtra("stayTime", stayTime).putExtra("identify", 4321).putExtra("iaa", 10);
        return Robolectric.buildActivity(MovementTrackActivity.class, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void trackScreenListsTheRecordsPointsInOrder() throws Exception {
        MovementTrackActivity track = open(101, "95");
        assertEquals("京A12345", text(track.getWindow().getDecorView(), R.id.tv_track_number));
        // A stay of 95 minutes is shown split as 1 hour 35 minutes (95 = 60 + 35), with K11
        // rendered as its type name ahead of it.
        assertEquals("(大型普通客车，已停留 1小时35分钟)", text(track.getWindow().getDecorView(), R.id.tv_track_msg));
        final ListView points = (ListView) track.findViewById(R.id.lv_track_points);
        StubServer.await(() -> points.getAdapter().getCount() == 4);
        View first = points.getAdapter().getView(0, null, new FrameLayout(track));
        View second = points.getAdapter().getView(1, null, new FrameLayout(track));
        // Each point name is shown with a trailing 、 separator.
        assertEquals("神路卡口、", text(first, R.id.pointname));
        assertEquals("由南向北", text(first, R.id.org));
        // Only the clock part of the first point's time is fixed; the date part is not checked.
        assertTrue(text(first, R.id.pointime).endsWith(" 08:00:00"));
        assertEquals("昭陵卡口、", text(second, R.id.pointname));
        // The second row's time field holds a duration in minutes rather than a clock time.
        assertEquals("17分钟", text(second, R.id.time));

        track.findViewById(R.id.returnBtn).performClick();
        assertTrue(track.isFinishing());
    }

    @Test
    public void recordWithoutPointsShowsAnEmptyList() throws Exception {
        // The server data is changed before the screen is built: the record at index 1 gets an
        // empty points array, and that is the record opened below as id 102.
        stub.edit(db -> {
            try {
                JSONArray records = db.getJSONArray("records");
                records.getJSONObject(1).put("points", new JSONArray());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        MovementTrackActivity track = open(102, "2小时10分钟");
        assertEquals("(大型普通客车，已停留 2小时10分钟)", text(track.getWindow().getDecorView(), R.id.tv_track_msg));
        // An empty answer gives no row count to wait for, so the test sleeps 25 ms and drains the
        // main looper twenty times, about half a second, before reading the count.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(0, ((ListView) track.findViewById(R.id.lv_track_points)).getAdapter().getCount());
    }
}
