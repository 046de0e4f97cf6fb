/*
 * Robolectric tests of MainActivity's second bottom tab: today's handled records, plus a paged
 * month history with a month picker. Each test opens the tab through openTab. Gestures the shadows
 * cannot perform are driven by calling the app's private listeners through reflection, and
 * StubServer.await waits for list sizes or toast texts. Expected counts come from the stub itself
 * through handled. Tests that edit the stub do so before opening the tab, so the first load
 * already sees the change.
 */
package com.dalbenia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.activity.MainActivity;
import com.dalbenia.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordsTabTest {
    @Rule
    public StubServer stub = new StubServer();
    /**
     * Set by openTab; null until a test calls it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Every test starts pointed at the stub; historyWhoseFirstLoadFailed points away and back
        // again itself.
        stub.pointAppHere();
    }

    private void openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the second bottom tab, then waits until the history list exists, which the tests
        // take to mean the tab's content is built.
        main.findViewById(R.id.ll_bottome_two).performClick();
        StubServer.await(() -> main.findViewById(R.id.vp_histoy_circle) != null);
    }

    /**
     * Builds a fresh row view for the position from the adapter and reads one TextView from it.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pull(View swipe) throws Exception {
        // Calls SwipeRefreshLayout's private listener directly, starting the same refresh a pull
        // would, without a touch gesture. Four seconds of idle main-looper time let delayed posts
        // from the refresh run.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    @Test
    public void todayListsTodaysHandledRecordsAndRefreshes() throws Exception {
        openTab();
        final ListView today = (ListView) main.findViewById(R.id.lv_today_itme);
        // Two records handled today in the stub's starting data.
        StubServer.await(() -> today.getAdapter() != null && today.getAdapter().getCount() == 2);
        assertEquals("京A12345", row(today, 0, R.id.tv_photo_npumber));
        assertEquals("超时停留，已罚款", row(today, 0, R.id.tv_neirongshuju));
        // The leading space and the parentheses are part of the expected text.
        assertEquals(" (大型普通客车,已停留 1小时0分钟)", row(today, 0, R.id.tv_stay_often));
        // Only the time part is checked, since the date part depends on the day the test runs.
        assertTrue(row(today, 0, R.id.tv_time_a).endsWith(" 06:30"));
        assertEquals("正常车辆！", row(today, 1, R.id.tv_neirongshuju));

        // Passing bus 103 adds a third record handled today, which shows only after the pull.
        stub.call("POST", "api/Bus/BusPass/103?busName=a&busPhone=b&treatName=c");
        pull(main.findViewById(R.id.sw_srfl));
        StubServer.await(() -> today.getAdapter().getCount() == 3);
    }

    @Test
    public void historyWhoseFirstLoadFailedLoadsOnPull() throws Exception {
        // Counted while the app still points at the stub, before it is pointed away.
        final int thisMonth = handled(LocalDate.now().withDayOfMonth(1), LocalDate.now());
        // A server answering from an empty map, so the tab's first requests fail.
        StubServer.pointAppAt(StubServer.answering(Collections.emptyMap()));
        openTab();
        // Waits for the server-connection-error toast.
        StubServer.await(() -> "服务器连接异常！".equals(ShadowToast.getTextOfLatestToast()));
        // Points back at the stub so the pull can succeed.
        stub.pointAppHere();
        pull(main.findViewById(R.id.higf_sw_srfl));
        final ListView history = (ListView) main.findViewById(R.id.vp_histoy_circle);
        StubServer.await(() -> history.getAdapter() != null && history.getAdapter().getCount() == thisMonth);
    }

    @Test
    public void anEmptyDayShowsItsMessage() throws Exception {
        stub.edit(db -> {
            try {
                JSONArray records = db.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    // Every record stamped "T+0" moves to "T-1 09:00:00", so no record falls on
                    // today.
                    if (records.getJSONObject(i).getString("treatTime").startsWith("T+0")) {
                        records.getJSONObject(i).put("treatTime", "T-1 09:00:00");
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        openTab();
        // The empty-data toast is the expected result for today's list.
        StubServer.await(() -> "获取数据为空!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many records the stub has handled from the first day given to the last. */
    private int handled(LocalDate first, LocalDate last) throws Exception {
        // pageSize=1 keeps the response small; only data.count, the total across all pages, is
        // read.
        return stub.call("GET", "api/Bus/GetAlertBusHistory?beginDateTime=" + first + "&endDateTime=" + last
                + "&pageIndex=1&pageSize=1").getJSONObject("data").getInt("count");
    }

    @Test
    public void historyPagesThroughTheMonth() throws Exception {
        // 14 more records treated today: more than one page of 15
        stub.edit(db -> {
            try {
                JSONArray records = db.getJSONArray("records");
                // Copies of record 3 with ids 200 to 213 and times 05:10 to 05:23.
                for (int i = 0; i < 14; i++) {
                    JSONObject r = new JSONObject(records.getJSONObject(3).toString());
                    records.put(r.put("id", 200 + i).put("treatTime", "T+0 05:" + (10 + i) + ":00"));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        final int total = handled(LocalDate.now().withDayOfMonth(1), LocalDate.now());
        openTab();
        final ListView history = (ListView) main.findViewById(R.id.vp_histoy_circle);
        // The first page holds 15 rows even though the month has more.
        StubServer.await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 15);
        // The count label shows the month's full total, not the page size.
        assertEquals(total + "", ((TextView) main.findViewById(R.id.tv_car_num)).getText().toString());

        // The list's private scroll listener, called by hand because no real scroll happens.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(history, "mOnScrollListener");
        // Position 14 is the last row of the first page; reporting idle there makes the listener
        // load the next page.
        history.setSelection(14);
        ShadowLooper.idleMainLooper();
        scroll.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The rest must arrive in this one extra page, so the month's total must fit in two pages
        // of 15.
        StubServer.await(() -> history.getAdapter().getCount() == total);
        history.setSelection(total - 1);
        ShadowLooper.idleMainLooper();
        scroll.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Reporting idle at the last row, with nothing left to load, gives the no-more-data toast.
        StubServer.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void monthPopupLoadsThePickedMonth() throws Exception {
        final LocalDate first = LocalDate.now().withDayOfMonth(1);
        final int thisMonth = handled(first, LocalDate.now());
        // Last month runs from its first day to the day before this month's first day.
        final int lastMonth = handled(first.minusMonths(1), first.minusDays(1));
        openTab();
        final ListView history = (ListView) main.findViewById(R.id.vp_histoy_circle);
        StubServer.await(() -> history.getAdapter() != null && history.getAdapter().getCount() == thisMonth);
        // last month's record 109 is not in this month's list, and shows once last month is picked
        main.findViewById(R.id.iv_the_datetime).performClick();
        // The popup is found as the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView months = (RecyclerView) popup.getContentView().findViewById(R.id.rv_popMonth_recordFm);
        // A holder is created and bound at position 1 by hand; the test treats that entry as last
        // month.
        RecyclerView.ViewHolder holder = months.getAdapter().createViewHolder(months, 0);
        months.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.performClick();
        StubServer.await(() -> ((TextView) main.findViewById(R.id.tv_car_num)).getText().toString().equals(lastMonth + ""));
        StubServer.await(() -> history.getAdapter().getCount() == lastMonth);
        boolean found = false;
        for (int i = 0; i < lastMonth; i++) {
            // Each row's time must start with last month's year and month, the first 7 characters
            // of LocalDate's ISO text.
            assertTrue(row(history, i, R.id.tv_time_a).startsWith(first.minusMonths(1).toString().substring(0, 7)));
            found |= row(history, i, R.id.tv_neirongshuju).equals("罚款");
        }
        assertTrue(found);
        String picked = ((TextView) holder.itemView.findViewById(R.id.tv_popMonth)).getText().toString();
        // Characters 5 and 6 of the picked label must equal the month text in tv_time.
        assertEquals(picked.substring(5, 7), ((TextView) main.findViewById(R.id.tv_time)).getText().toString());
    }
}
