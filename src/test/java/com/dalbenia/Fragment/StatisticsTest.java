/*
 * Checks the statistics pages against stub servers: each page's seven totals, its column chart and
 * the report page its web view loads. One test hosts the day and month pages alone. It points them
 * at a local server whose chart replies spread seven items over two entries, and expects all seven
 * bars with their axis labels. It then rebuilds the month page's view three times and waits for
 * the live Volley dispatcher threads to return to their earlier count. The other test opens the
 * main activity's fourth bottom tab and walks its pager's three pages, comparing each with what
 * the stub itself answers.
 */
package com.dalbenia.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.activity.MainActivity;
import com.dalbenia.app.R;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * The seven total views, in the order of the totals reply's data array; checkPage compares
     * entry i of that array with TOTALS[i], so reordering either side breaks the match.
     */
    private static final int[] TOTALS = {R.id.day_zongliang, R.id.shenlu, R.id.zhaoling, R.id.dingling,
            R.id.changling, R.id.yisi, R.id.chachu};

    /** Each page shows the seven totals, the chart series and the report page its endpoints give. */
    private void checkPage(final View page, String totals, String chart, int columns, String web) throws Exception {
        // The expected values come from asking the stub directly for the same endpoint, so they
        // follow its data file rather than constants in the test.
        final JSONArray expected = stub.call("GET", totals).getJSONArray("data");
        // Only the first total is awaited, because the reply reaches the views on the main looper;
        // the loop below then reads all seven without waiting again.
        StubServer.await(() -> expected.getJSONObject(0).getString("countName")
                .equals(((TextView) page.findViewById(R.id.day_zongliang)).getText().toString()));
        for (int i = 0; i < TOTALS.length; i++) {
            assertEquals(expected.getJSONObject(i).getString("countName"),
                    ((TextView) page.findViewById(TOTALS[i])).getText().toString());
        }
        final ColumnChartView chartView = (ColumnChartView) page.findViewById(R.id.ccv_main);
        // The expected bars are read from the first data entry's busList only, and the first
        // columns items of it are compared, one value per bar.
        JSONArray series = stub.call("GET", chart).getJSONArray("data").getJSONObject(0).getJSONArray("busList");
        // columns is 7 for the day and month pages and 12 for the year page.
        StubServer.await(() -> chartView.getColumnChartData().getColumns().size() == columns);
        List<Column> bars = chartView.getColumnChartData().getColumns();
        for (int i = 0; i < columns; i++) {
            // Each bar holds one subcolumn value, which must equal the item's countName string
            // parsed as a float, with zero tolerance.
            assertEquals(Float.parseFloat(series.getJSONObject(i).getString("countName")), bars.get(i).getValues().get(0).getValue(), 0f);
        }
        // Robolectric's WebView shadow records the last URL loaded, which must be the page's
        // report address constant.
        assertEquals(web, shadowOf((WebView) page.findViewById(R.id.wv_wvday)).getLastLoadedUrl());
    }

    /** A chart reply whose seven items (counts 1 to 7) come in two entries, three and four. */
    private static String split(String datePrefix) {
        // For a prefix P the reply is {"status":0,"data":[{"busList":[items
        // 1-3]},{"busList":[items 4-7]}]}, each item having dateName P+i and countName i.
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            // Item 1 gets no separator, item 4 gets the break that closes the first entry and
            // opens the second, and the others get a comma.
            items.append(i == 4 ? "]},{\"busList\":[" : i > 1 ? "," : "")
                    .append("{\"dateName\":\"").append(datePrefix).append(i).append("\",\"countName\":\"").append(i).append("\"}");
        }
        return "{\"status\":0,\"data\":[{\"busList\":[" + items + "]}]}";
    }

    @Test
    public void chartsSentInSeveralEntriesAreDrawnWholeAndARebuiltPageLeavesNoThreads() throws Exception {
        // A totals reply of seven entries counting 0 to 6; it is closed with "]}" when put in the
        // map below.
        StringBuilder totals = new StringBuilder("{\"status\":0,\"data\":[");
        for (int i = 0; i < 7; i++) {
            totals.append(i > 0 ? "," : "").append("{\"dateName\":\"n\",\"countName\":\"").append(i).append("\"}");
        }
        // Keys have no leading slash, matching how answering looks up the request path; the year
        // endpoints are absent and would get 404 with "{}".
        Map<String, String> replies = new HashMap<String, String>();
        replies.put("api/Bus/FindReportListToday", totals + "]}");
        replies.put("api/Bus/FindReportListThisMonth", totals + "]}");
        replies.put("api/Bus/FindReportListByDayCheck", split("2026-12-1"));
        replies.put("api/Bus/FindReportListByMonthCheck", split("2026-0"));
        StubServer.pointAppAt(StubServer.answering(replies));
        // Expected x-axis labels, one row per page in the order of the pages array below.
        String[][] labels = {{"11日", "12日", "13日", "14日", "15日", "16日", "当天"},
                {"01月", "02月", "03月", "04月", "05月", "06月", "本月"}};
        Fragment[] pages = {new StatisticsDayFragment(), new StatisticsOnFragment()};
        for (int p = 0; p < pages.length; p++) {
            // Each fragment is hosted alone in a plain FragmentActivity, without the main screen's
            // pager.
            final ColumnChartView chart = (ColumnChartView) StubServer.host(pages[p]).getView().findViewById(R.id.ccv_main);
            // A page that drew only the first entry would stop at three columns, and this wait
            // would time out after ten seconds.
            StubServer.await(() -> chart.getColumnChartData().getColumns().size() == 7);
            for (int i = 0; i < 7; i++) {
                // Values 1 to 7 in order show the second entry's items were placed after the first
                // entry's.
                assertEquals(i + 1, chart.getColumnChartData().getColumns().get(i).getValues().get(0).getValue(), 0f);
                assertEquals(labels[p][i], new String(chart.getColumnChartData().getAxisXBottom().getValues().get(i).getLabelAsChars()));
            }
        }
        // the month page's view built three times more: the queues of the old views are stopped
        final int threads = StubServer.volleyThreads();
        for (int i = 0; i < 3; i++) {
            // Detach then attach, each committed at once, takes the view down and builds it again.
            StubServer.rebuildView(pages[1]);
        }
        // If each new view added dispatcher threads without the old view's stopping, the count
        // would stay above the earlier one and this wait would time out.
        StubServer.await(() -> StubServer.volleyThreads() == threads);
    }

    @Test
    public void statisticsTabShowsTodayMonthAndYear() throws Exception {
        stub.pointAppHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth bottom tab shows the fragment tagged "person", whose child fragments are the
        // pager's pages.
        main.findViewById(R.id.ll_bottome_four).performClick();
        Fragment personal = main.getSupportFragmentManager().findFragmentByTag("person");
        // The three pages become child fragments only after the tab is shown, so the test waits
        // for them.
        StubServer.await(() -> personal.getChildFragmentManager().getFragments().size() == 3);
        List<Fragment> pages = personal.getChildFragmentManager().getFragments();
        ViewPager pager = (ViewPager) personal.getView().findViewById(R.id.vp_statistics);

        checkPage(pages.get(0).getView(), "api/Bus/FindReportListToday", "api/Bus/FindReportListByDayCheck", 7,
                NetWorkInterface.sGet_WEB_DAY);
        // Tapping the second header must move the pager to item 1.
        personal.getView().findViewById(R.id.tv_two).performClick();
        assertEquals(1, pager.getCurrentItem());
        checkPage(pages.get(1).getView(), "api/Bus/FindReportListThisMonth", "api/Bus/FindReportListByMonthCheck", 7,
                NetWorkInterface.sGet_WEB_MONTH);
        // The third page is reached by setting the pager's item directly instead of by a header
        // tap.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        checkPage(pages.get(2).getView(), "api/Bus/FindReportListThisYear", "api/Bus/FindReportListByYearCheck", 12,
                NetWorkInterface.sGet_WEB_YEAR);
    }
}
