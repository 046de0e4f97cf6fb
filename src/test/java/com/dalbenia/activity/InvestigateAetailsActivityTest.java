/*
 * Checks the screen showing a handled record's details, which the stub's detail endpoint supplies
 * for the id in the intent. One test compares the shown fields and the dial and track links. It
 * then repeats against a second server whose reply has a null stay time. Another uploads two
 * photos straight to the stub, then taps the second in the photo grid and also the snapshot view.
 * The last opens a released record.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.view.ViewPictureActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InvestigateAetailsActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * The app is pointed at the rule's stub before the activity is built, so its first request
     * goes there; the id selects the record the detail endpoint answers.
     */
    private InvestigateAetailsActivity open(int id) {
        stub.pointAppHere();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestigateAetailsActivity.class)
                .putExtra("id", id).putExtra("busno", "京A12345").putExtra("iaa", 101)
                .putExtra("stayTime", "1小时0分钟").putExtra("carType", "K11");
        return Robolectric.buildActivity(InvestigateAetailsActivity.class, intent).setup().get();
    }

    private static String text(InvestigateAetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void treatedRecordShowsItsDetailsPhotosAndLinks() throws Exception {
        final InvestigateAetailsActivity a = open(104);
        // The second place text is among the fields filled from the reply, so once it is non-empty
        // the other assertions run without waiting.
        StubServer.await(() -> text(a, R.id.tv_place_names_lk).length() > 0);
        assertEquals("京A12345", text(a, R.id.tv_aetails_number));
        // The leading space and the parentheses are part of the shown text, not added by the test.
        assertEquals(" (大型普通客车，已停留: 1小时0分钟)", text(a, R.id.tv_aetails_residence_time));
        // Only the time of day at the end is fixed; the date part is not checked.
        assertTrue(text(a, R.id.tv_leave_time).endsWith(" 05:00:00"));
        assertTrue(text(a, R.id.tv_leave_time_lk).endsWith(" 06:00:00"));
        // Coordinates are shown with four decimals after the hemisphere words.
        assertEquals("北纬40.2960 东经116.2410", text(a, R.id.tv_place_names));
        assertEquals("北纬40.2840 东经116.2560", text(a, R.id.tv_place_names_lk));
        assertEquals("超时停留，已罚款", text(a, R.id.chaxunxiangqingneirong));
        assertEquals("刘司机", text(a, R.id.beichufaren_dianhua));
        assertEquals("京旅客运", text(a, R.id.tv_company_affiliation));
        assertEquals("zhangsan", text(a, R.id.chufaren_name));
        assertEquals("13800000001", text(a, R.id.tv_details_phone_number));
        assertTrue(text(a, R.id.zhifashijian).endsWith(" 06:30:00"));

        a.findViewById(R.id.beizhifarendinahua).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());

        a.findViewById(R.id.chakanxingshijilu_xiangqing).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        // The track link passes the plate as "vehicle" and the record id as "id".
        assertEquals(MovementTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("京A12345", track.getStringExtra("vehicle"));
        assertEquals(104, track.getIntExtra("id", 0));

        // a reply without a stay time still shows the other details
        JSONObject reply = stub.call("GET", "api/Bus/GetAlertBusModel/104");
        // The stub's real reply is copied and only stayTime nulled, so every other field stays as
        // checked above.
        reply.getJSONObject("data").put("stayTime", JSONObject.NULL);
        // The second server answers only this one path, with the changed reply; the app is pointed
        // there through the setting screen.
        StubServer.pointAppAt(StubServer.answering(Collections.singletonMap("api/Bus/GetAlertBusModel/104", reply.toString())));
        // This intent has no stayTime or carType extras, so the stay part can come only from the
        // reply.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), InvestigateAetailsActivity.class)
                .putExtra("id", 104).putExtra("busno", "京A12345").putExtra("iaa", 101);
        final InvestigateAetailsActivity b = Robolectric.buildActivity(InvestigateAetailsActivity.class, again).setup().get();
        // The wait is on the leave time, since the place text no longer marks this reply's
        // arrival.
        StubServer.await(() -> text(b, R.id.tv_leave_time).endsWith(" 05:00:00"));
        // With no stay time in the extras or the reply, the text after the colon is empty, and the
        // type text still shows.
        assertEquals(" (大型普通客车，已停留: )", text(b, R.id.tv_aetails_residence_time));
        assertEquals("超时停留，已罚款", text(b, R.id.chaxunxiangqingneirong));
    }

    @Test
    public void photoGridOpensTheViewerAtTheTappedPhoto() throws Exception {
        // two photos uploaded for record 104, as the treatment screen does
        for (String name : new String[]{"a.png", "b.png"}) {
            // Each upload is a multipart body with boundary XX and one part named collection,
            // carrying the file name and a few bytes.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(stub.url + "api/File/Post/104?module=bus&level=1&loginName=zhangsan").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
            c.getOutputStream().write(("--XX\r\nContent-Disposition: form-data; name=\"collection\"; filename=\"" + name
                    + "\"\r\nContent-Type: image/png\r\n\r\npng\r\n--XX--\r\n").getBytes("UTF-8"));
            // A 200 answer means the stub holds the file under record 104.
            assertEquals(200, c.getResponseCode());
        }
        final InvestigateAetailsActivity a = open(104);
        final GridView grid = (GridView) a.findViewById(R.id.gv_gridview);
        // The grid gets its adapter only once the file list arrives, so both the adapter and its
        // count of two are awaited.
        StubServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // performItemClick with position 1 taps the second photo, b.png.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPictureActivity.class.getName(), view.getComponent().getClassName());
        // currentid is the tapped position, and imagelist holds file URLs built on the stub's
        // address.
        assertEquals(1, view.getIntExtra("currentid", -1));
        assertEquals(stub.url + "files/104/b.png", view.getStringArrayListExtra("imagelist").get(1));

        // The snapshot view starts the viewer only after a reply, hence the wait before reading
        // the intent.
        a.findViewById(R.id.view_snap).performClick();
        StubServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent snap = shadowOf(a).getNextStartedActivity();
        assertEquals(stub.url + "snap/104.png", snap.getStringArrayListExtra("imagelist").get(0));
    }

    @Test
    public void releasedRecordShowsNormalVehicle() throws Exception {
        // Record 105 in the stub's data is a released one.
        final InvestigateAetailsActivity a = open(105);
        StubServer.await(() -> text(a, R.id.chaxunxiangqingneirong).length() > 0);
        assertEquals("正常车辆！", text(a, R.id.chaxunxiangqingneirong));
        // The block for the treated person is hidden for a released record.
        assertEquals(View.GONE, a.findViewById(R.id.ll_baichachuren).getVisibility());
    }
}
