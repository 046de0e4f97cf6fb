/*
 * Robolectric tests that a bus's month and year record counts open screens listing exactly the
 * stub server's records. StubServer, used as a rule, serves the app. setUp reads the expected row
 * counts straight from the stub. awaitRows polls until a list's adapter shows that many rows,
 * because the lists fill from background requests.
 */
package com.dalbenia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalbenia.StubServer;
import com.dalbenia.activity.MainActivity;
import com.dalbenia.activity.YearsAndMonthRecordActivity;
import com.dalbenia.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusRecordsTest {
    @Rule
    public StubServer stub = new StubServer();
    /**
     * The stub's number of month and year records for the plate, used as the expected list sizes.
     */
    private int month;
    private int year;

    @Before
    public void setUp() throws Exception {
        // Runs before any screen is built, so the screens' first requests go to the stub.
        stub.pointAppHere();
        month = stub.call("GET", "api/Bus/FindMonthListByBusNo?BusNo=京A12345").getJSONArray("data").length();
        year = stub.call("GET", "api/Bus/FindYearListByBusNo?BusNo=京A12345").getJSONArray("data").length();
    }

    private static void awaitRows(final ListView list, final int rows) throws Exception {
        // The null check lets the wait begin before the screen has set any adapter.
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    @Test
    public void alertRowCountsOpenThePlatesMonthAndYearRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView alerts = (ListView) main.findViewById(R.id.vehicleListView);
        // Three pending alerts in the stub's starting data; row 0 is the 京A12345 bus.
        awaitRows(alerts, 3);
        // The row is built from the adapter itself, so its click areas can be fired without the
        // list laying it out.
        alerts.getAdapter().getView(0, null, new FrameLayout(main)).findViewById(R.id.ll_month_click).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YearsAndMonthRecordFragment.class.getName(), intent.getComponent().getClassName());
        // 10010 marks the month view; the years click further down opens the same screen on page
        // 1.
        assertEquals(10010, intent.getIntExtra("years", 0));

        YearsAndMonthRecordFragment records = Robolectric.buildActivity(YearsAndMonthRecordFragment.class, intent).setup().get();
        // Page 0 is the month list.
        assertEquals(0, ((ViewPager) records.findViewById(R.id.vp_yeasandmonth)).getCurrentItem());
        awaitRows((ListView) records.findViewById(R.id.lv_new_month_record), month);
        awaitRows((ListView) records.findViewById(R.id.lv_new_years_month_record), year);

        // the month page built three times more leaves no request queue behind
        Fragment monthPage = null;
        // Keeps the last MonthRecordFragment among the manager's fragments.
        for (Fragment page : records.getSupportFragmentManager().getFragments()) {
            monthPage = page instanceof MonthRecordFragment ? page : monthPage;
        }
        // Thread count before the rebuilds. Each rebuild loads again, and the count must return to
        // this value once those loads end.
        final int threads = StubServer.volleyThreads();
        for (int i = 0; i < 3; i++) {
            StubServer.rebuildView(monthPage);
            awaitRows((ListView) monthPage.getView().findViewById(R.id.lv_new_month_record), month);
        }
        StubServer.await(() -> StubServer.volleyThreads() == threads);
        records.findViewById(R.id.tv_years).performClick();
        // Tapping the years tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) records.findViewById(R.id.vp_yeasandmonth)).getCurrentItem());
        records.findViewById(R.id.returnBtn).performClick();
        assertTrue(records.isFinishing());

        // A fresh row view from the same adapter; its years area opens the record screen on its
        // year page.
        alerts.getAdapter().getView(0, null, new FrameLayout(main)).findViewById(R.id.ll_years_click).performClick();
        Intent years = shadowOf(main).getNextStartedActivity();
        YearsAndMonthRecordFragment yearRecords = Robolectric.buildActivity(YearsAndMonthRecordFragment.class, years).setup().get();
        assertEquals(1, ((ViewPager) yearRecords.findViewById(R.id.vp_yeasandmonth)).getCurrentItem());
    }

    /**
     * Intent for a record screen carrying the plate and a years code, 10010 or 10086 as used
     * below.
     */
    private Intent plate(Class<?> screen, int years) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("vehicle", "京A12345").putExtra("years", years);
    }

    @Test
    public void recordScreensOfOtherVersionsShowTheSameLists() throws Exception {
        // With 10086 the single list holds the year records.
        YearsAndMonthRecordActivity yearList = Robolectric.buildActivity(YearsAndMonthRecordActivity.class,
                plate(YearsAndMonthRecordActivity.class, 10086)).setup().get();
        awaitRows((ListView) yearList.findViewById(R.id.lv_new_years_month_record), year);
        // With 10010 the same list id holds the month records instead.
        YearsAndMonthRecordActivity monthList = Robolectric.buildActivity(YearsAndMonthRecordActivity.class,
                plate(YearsAndMonthRecordActivity.class, 10010)).setup().get();
        awaitRows((ListView) monthList.findViewById(R.id.lv_new_years_month_record), month);

        // This screen shows both lists for the same plate.
        YearsAndMonthRecordFragmentActivity both = Robolectric.buildActivity(YearsAndMonthRecordFragmentActivity.class,
                plate(YearsAndMonthRecordFragmentActivity.class, 10010)).setup().get();
        awaitRows((ListView) both.findViewById(R.id.lv_new_month_record), month);
        awaitRows((ListView) both.findViewById(R.id.lv_new_years_month_record), year);
    }
}
