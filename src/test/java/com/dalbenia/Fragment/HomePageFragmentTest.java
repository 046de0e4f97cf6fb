/*
 * Robolectric test of the home tab's pending-bus list in MainActivity against StubServer. It
 * checks the row texts, the reload driven by the "overloadingdata" local broadcast, the reload
 * after the tab's fragment view is rebuilt, and the no-data view once the stub has no pending bus.
 * Every change is made on the stub side, through its API or by editing its JSON data, and the test
 * then waits for the list to match.
 */
package com.dalbenia.Fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.activity.MainActivity;
import com.dalbenia.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Reads the text of a TextView inside a built row; throws ClassCastException if the id belongs
     * to another view type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alertTabListsPendingBusesAndReloads() throws Exception {
        stub.pointAppHere();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final ListView list = (ListView) main.findViewById(R.id.vehicleListView);
        // Three pending buses in the stub's starting data.
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, new FrameLayout(main));
        assertEquals("京A12345", text(row, R.id.vehicle_num));
        assertEquals("大型普通客车", text(row, R.id.vehicle_text));
        assertEquals("已停留: 1小时35分钟", text(row, R.id.vehicle_texta));
        // The month and year counts on the row must equal the lengths of the stub's own lists for
        // the plate.
        assertEquals(stub.call("GET", "api/Bus/FindMonthListByBusNo?BusNo=京A12345").getJSONArray("data").length() + "",
                text(row, R.id.tv_month_number));
        assertEquals(stub.call("GET", "api/Bus/FindYearListByBusNo?BusNo=京A12345").getJSONArray("data").length() + "",
                text(row, R.id.tv_years_number));
        // Compares exact classes, so a TextView subclass here would fail.
        assertEquals(row.findViewById(R.id.vehicle_time).getClass(), TextView.class);
        // Row 2's vehicle type shows the fallback text "未知车型!".
        assertEquals("未知车型!", text(adapter.getView(2, null, new FrameLayout(main)), R.id.vehicle_text));

        // the poll's broadcast reloads: one bus released elsewhere leaves the list
        stub.call("POST", "api/Bus/BusPass/102?busName=a&busPhone=b&treatName=c");
        // Sent by hand, so the reload does not wait for a poll.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("overloadingdata"));
        StubServer.await(() -> list.getAdapter().getCount() == 2);

        // and still after the tab's view was taken down and built again
        StubServer.rebuildView(main.getSupportFragmentManager().findFragmentByTag("home"));
        StubServer.settle();  // the tab's own reload on resume answers first
        // Bus 103 is passed only after that reload, so the drop to one row must come from the
        // broadcast below.
        stub.call("POST", "api/Bus/BusPass/103?busName=a&busPhone=b&treatName=c");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("overloadingdata"));
        StubServer.await(() -> list.getAdapter().getCount() == 1);

        // no pending bus left: coming back to the screen shows the no-data view
        stub.edit(db -> {
            // JSONException is rethrown unchecked, so a malformed stub record fails the test.
            try {
                JSONArray records = db.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    records.getJSONObject(i).put("checkFlag", 3);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        // Pausing and resuming makes the tab reload; the stub changed only through edit, so no
        // broadcast is involved.
        controller.pause().resume();
        final View noData = main.findViewById(R.id.noDataView);
        StubServer.await(() -> noData.getVisibility() == View.VISIBLE);
        // The list keeps an adapter, now with zero rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
