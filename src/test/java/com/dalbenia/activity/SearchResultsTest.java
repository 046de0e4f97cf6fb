/*
 * Robolectric tests of the SearchResults screen, run against the StubServer rule's data.
 * openFromRecordsTab builds MainActivity, clicks ll_bottome_two and then iv_right, and checks that
 * the started intent targets SearchResults. It then builds that screen from the same intent, so
 * each test starts with the extras the screen really receives. The first test covers the offline
 * refusal, a five-row result, a load-more scroll that adds nothing, and where each row's buttons
 * lead. The second test covers the no-result view.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {
    @Rule
    public StubServer stub = new StubServer();

    private SearchResults openFromRecordsTab() {
        stub.pointAppHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottome_two).performClick();
        main.findViewById(R.id.iv_right).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so it is read once
        // and kept for building the screen.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResults.class.getName(), search.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResults.class, search).setup().get();
    }

    @Test
    public void typedPlateListsItsRecordsAndRowsOpenTheirScreens() throws Exception {
        final SearchResults s = openFromRecordsTab();
        ((EditText) s.findViewById(R.id.et_search_vehicle_results)).setText("京A12345");
        // with no network the search button stays usable
        ConnectivityManager network = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared so it can be put back afterwards;
        // otherwise the second click would be refused as well.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        s.findViewById(R.id.tv_determine_search).performClick();
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertTrue(s.findViewById(R.id.tv_determine_search).isClickable());
        shadowOf(network).setActiveNetworkInfo(online);
        s.findViewById(R.id.tv_determine_search).performClick();
        final ListView list = (ListView) s.findViewById(R.id.lv_new_search_results);
        // The rows arrive after the click returns, so the five-row count is checked through
        // StubServer.await rather than straight away.
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        // scrolling past the last page keeps the rows
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        list.setSelection(4);
        ShadowLooper.idleMainLooper();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StubServer.settle();
        // A further page with no rows must neither show rr_according_view nor empty the list; the
        // count stays at 5.
        assertEquals(View.GONE, s.findViewById(R.id.rr_according_view).getVisibility());
        assertEquals(5, list.getAdapter().getCount());

        // Passing no convertView and a fresh FrameLayout parent inflates and binds each row on its
        // own, apart from what the ListView displays.
        View pending = list.getAdapter().getView(0, null, new FrameLayout(s));
        assertEquals("京A12345", ((TextView) pending.findViewById(R.id.tv_photo_npumber)).getText().toString());
        pending.findViewById(R.id.tobay_query_details).performClick();
        assertEquals(InvestigationActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        View treated = list.getAdapter().getView(1, null, new FrameLayout(s));
        assertEquals("超时停留，已罚款", ((TextView) treated.findViewById(R.id.tv_neirongshuju)).getText().toString());
        // the pending row's view, reused for the treated row, shows its treat time
        View reused = list.getAdapter().getView(1, pending, new FrameLayout(s));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_time_a).getVisibility());
        // The reused view is compared with a freshly bound row for the same record rather than
        // with a literal, so the time format is not pinned.
        assertEquals(((TextView) treated.findViewById(R.id.tv_time_a)).getText().toString(),
                ((TextView) reused.findViewById(R.id.tv_time_a)).getText().toString());
        treated.findViewById(R.id.tobay_query_details).performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(InvestigateAetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("id", 0));
        treated.findViewById(R.id.tobay_angry_btn).performClick();
        assertEquals(MovementTrackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPlateOrUnknownPlateShowsNoResult() throws Exception {
        final SearchResults s = openFromRecordsTab();
        s.findViewById(R.id.tv_determine_search).performClick();
        StubServer.await(() -> s.findViewById(R.id.rr_according_view).getVisibility() == View.VISIBLE);

        // The view is hidden by hand before the unknown plate is searched, so the await below only
        // passes if that search shows it again.
        s.findViewById(R.id.rr_according_view).setVisibility(View.GONE);
        ((EditText) s.findViewById(R.id.et_search_vehicle_results)).setText("京Z00000");
        s.findViewById(R.id.tv_determine_search).performClick();
        StubServer.await(() -> s.findViewById(R.id.rr_according_view).getVisibility() == View.VISIBLE);
    }
}
