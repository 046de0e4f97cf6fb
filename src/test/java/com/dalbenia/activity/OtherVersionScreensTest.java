/*
 * Exercises the second login screen, the parking list, the park and alert fragments, alert search
 * and report upload, each against the stub server that setUp points the app at before every test.
 * A UI action sends a request to the stub, and each check reads the outcome back from the stub's
 * JSON data through stub.call or from its data file on disk, or from views, toasts and stored user
 * values. To cover failures, several tests point the app at a server that answers one path with
 * fixed text, or at a port where nothing listens. Asynchronous results are waited for with
 * StubServer.await, and settle() is used where the test must prove that nothing changed.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.Fragment.HomePageFragment_1;
import com.dalbenia.Fragment.HomePageFragment_2;
import com.dalbenia.login.NewLogingActivity;
import com.dalbenia.model.UserManager;
import com.dalbenia.upload_image.Newshangchuantupian;
import com.dalbenia.upload_image.SelectManyPhotoActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void setUp() {
        stub.pointAppHere();
    }

    @Test
    public void secondLoginScreenLogsInThroughItsLoginButton() throws Exception {
        // Sets the device identifier that the app sends as the mac value in the binding query
        // below.
        StubServer.phone("860000000000001");
        final NewLogingActivity login = Robolectric.setupActivity(NewLogingActivity.class);
        ((EditText) login.findViewById(R.id.userName_edit)).setText("");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.bt_Login).performClick();
        // The sleep and an await whose condition always holds let the attempt with an empty name
        // run its course before the binding is read.
        Thread.sleep(300);
        StubServer.await(() -> true);
        // After the attempt with an empty name the stub gives this message for the device; the
        // later check expects a message starting differently once a login has succeeded.
        assertEquals("账号匹配专用手机", stub.call("GET", "api/Bus/GetPhoneBind?loginName=lisi2&mac=860000000000001").getString("msg"));

        // a login name with a plus sign, and a staff telephone of eleven digits
        stub.edit(db -> {
            try {
                // A copy of the first user with its login name changed, so the login name must be
                // sent with its plus sign intact to match.
                JSONObject user = new JSONObject(db.getJSONArray("users").getJSONObject(0).toString()).put("loginName", "li+ming");
                // 13900000000 is larger than the int maximum of 2147483647, so the later assertion
                // only holds if the telephone is read and stored as a long.
                user.getJSONObject("staff").put("staffCode", "S009").put("telephone", 13900000000L);
                db.getJSONArray("users").put(user);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
        ((EditText) login.findViewById(R.id.userName_edit)).setText("li+ming");
        login.findViewById(R.id.bt_Login).performClick();
        StubServer.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S009", UserManager.getInsatance(login).getStaffCode());
        assertEquals(13900000000L, UserManager.getInsatance(login).getTelephone());
        // A successful login through this screen leaves no saved password entry under that key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("rember", 0).contains("userpasss"));
        // the device is now bound to li+ming
        assertTrue(stub.call("GET", "api/Bus/GetPhoneBind?loginName=lisi2&mac=860000000000001").getString("msg").startsWith("账号已绑定"));
    }

    private ParkingActivity park(String name) {
        // The park name reaches the screen as an intent extra; the list it shows depends on that
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingActivity.class).putExtra("intent_park_name", name);
        return Robolectric.buildActivity(ParkingActivity.class, intent).setup().get();
    }

    @Test
    public void parkingListShowsAParksBusesOrNone() throws Exception {
        final ParkingActivity changling = park("长陵");
        final ListView list = (ListView) changling.findViewById(R.id.lv_vehicleListView);
        // The adapter is set once the reply arrives, so await covers both the missing adapter and
        // the row count of 2.
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("长陵停车场", ((TextView) changling.findViewById(R.id.tv_park_name_title)).getText().toString());
        assertEquals("已停放2辆车", ((TextView) changling.findViewById(R.id.tv_park_number_title)).getText().toString());
        // A fresh FrameLayout as parent inflates the row on its own, without needing the list to
        // lay it out.
        View row = list.getAdapter().getView(1, null, new FrameLayout(changling));
        assertEquals("京C33333", ((TextView) row.findViewById(R.id.vehicle_num)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.investigation).getVisibility());
        changling.findViewById(R.id.returnBtn).performClick();
        assertTrue(changling.isFinishing());

        // Releasing bus 102 leaves the park queried next with no buses, as the assertion of 0 that
        // follows requires.
        stub.call("POST", "api/Bus/BusPass/102?busName=a&busPhone=b&treatName=c");
        final ParkingActivity dingling = park("定陵");
        StubServer.await(() -> dingling.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        assertEquals("已停放0辆车", ((TextView) dingling.findViewById(R.id.tv_park_number_title)).getText().toString());

        // an empty or malformed reply shows the no-data view, as a failed request does
        for (String reply : new String[]{"", "<html></html>"}) {
            // For each reply a server is built that answers only GetParkBusList with that text,
            // and the app is pointed at it.
            StubServer.pointAppAt(StubServer.answering(Collections.singletonMap("api/Bus/GetParkBusList", reply)));
            final ParkingActivity bad = park("长陵");
            StubServer.await(() -> bad.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Inflates a single row for the given position and returns the text of one of its views.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void parkFragmentListsTheParksKeepsThemOnABadReplyAndLeavesNoThreads() throws Exception {
        HomePageFragment_2 parks = StubServer.host(new HomePageFragment_2());
        final ListView list = (ListView) parks.getView().findViewById(R.id.lv_list_parkging);
        StubServer.await(() -> row(list, 0, R.id.tv_park_name).equals("长陵"));
        assertEquals("已停放2辆车", row(list, 0, R.id.tv_park_car_number));
        assertEquals("已停放1辆车", row(list, 1, R.id.tv_park_car_number));

        // the view built three times more: the queues of the old views are stopped
        final int threads = StubServer.volleyThreads();
        for (int i = 0; i < 3; i++) {
            StubServer.rebuildView(parks);
        }
        StubServer.await(() -> StubServer.volleyThreads() == threads);

        // an empty or malformed reply keeps the rows
        final ListView rebuilt = (ListView) parks.getView().findViewById(R.id.lv_list_parkging);
        StubServer.await(() -> row(rebuilt, 0, R.id.tv_park_name).equals("长陵"));
        for (String reply : new String[]{"", "<html></html>"}) {
            StubServer.pointAppAt(StubServer.answering(Collections.singletonMap("api/Bus/GetParkBusInfo", reply)));
            // Re-requests the park data for the item at index 1; the row shown must not change
            // when the reply is empty or not JSON.
            parks.gitDataItme(1);
            StubServer.settle();
            assertEquals("已停放2辆车", row(rebuilt, 0, R.id.tv_park_car_number));
        }
    }

    @Test
    public void alertListOfAnotherVersionStillReloadsOnTheBroadcastAfterItsViewIsRebuilt() throws Exception {
        HomePageFragment_1 alerts = StubServer.host(new HomePageFragment_1());
        final ListView list = (ListView) alerts.getView().findViewById(R.id.vehicleListView);
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        StubServer.rebuildView(alerts);
        // Without this, the reload on resume could already see the released bus, and the broadcast
        // would not be what drops the count.
        StubServer.settle();  // its own reload on resume answers first
        stub.call("POST", "api/Bus/BusPass/103?busName=a&busPhone=b&treatName=c");
        // The local broadcast makes the fragment reload; 3 pending buses minus the released one
        // gives the awaited count of 2.
        LocalBroadcastManager.getInstance(alerts.getActivity()).sendBroadcast(new Intent("overloadingdata"));
        StubServer.await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void alertSearchNarrowsThePendingBusesByPlate() throws Exception {
        final SearchAlertActivity search = Robolectric.setupActivity(SearchAlertActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.lv_new_search_results);
        // A search with an empty field lists all 3 pending buses.
        search.findViewById(R.id.tv_determine_search).performClick();
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ((EditText) search.findViewById(R.id.et_search_vehicle_results)).setText("京B22222");
        search.findViewById(R.id.tv_determine_search).performClick();
        StubServer.await(() -> list.getAdapter().getCount() == 1);
        ((EditText) search.findViewById(R.id.et_search_vehicle_results)).setText("京Z00000");
        // A plate that matches no pending bus shows the view for no results.
        search.findViewById(R.id.tv_determine_search).performClick();
        StubServer.await(() -> search.findViewById(R.id.rr_according_view).getVisibility() == View.VISIBLE);
    }

    private JSONArray reports() throws Exception {
        JSONObject db = new JSONObject(new String(Files.readAllBytes(stub.data.toPath()), StandardCharsets.UTF_8));
        // A data file without a reports array counts as empty, so checks can start from 0 before
        // anything was posted.
        return db.optJSONArray("reports") == null ? new JSONArray() : db.getJSONArray("reports");
    }

    @Test
    public void reportWithPicturesIsScaledAndPosted() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // the device decodes no file that isn't a picture
        // One real 960 × 960 PNG and one text file with a picture's name, so only the first can be
        // decoded.
        File picture = StubServer.mediaFile("DCIM/Report", "r1.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Files.write(StubServer.mediaFile("DCIM/Report", "r2.png").toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));

        final Newshangchuantupian report = Robolectric.setupActivity(Newshangchuantupian.class);
        // Submitting with no content shows the toast and must post nothing.
        report.findViewById(R.id.tv_tijiao).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, reports().length());

        CheckBox pictures = (CheckBox) report.findViewById(R.id.btn_talk_pic);
        // Checking the box starts the picker for a result; its intent is fed to the picker built
        // below.
        pictures.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        SelectManyPhotoActivity picker = Robolectric.buildActivity(SelectManyPhotoActivity.class, pick.intent).setup().get();
        final GridView pics = (GridView) picker.findViewById(R.id.gv_select_pics);
        StubServer.await(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 3);
        // Selects the entries at positions 1 and 2 of the picker's 3 entries before finishing.
        pics.getAdapter().getView(1, null, pics).performClick();
        pics.getAdapter().getView(2, null, pics).performClick();
        picker.findViewById(R.id.ib_finish).performClick();
        // Hands the picker's result code and intent back to the report screen, as the system would
        // on return.
        shadowOf(report).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, ((GridView) report.findViewById(R.id.gv_add_pic)).getAdapter().getCount());

        ((EditText) report.findViewById(R.id.et_report_content)).setText("停车场有黑车");
        report.findViewById(R.id.tv_tijiao).performClick();
        StubServer.await(() -> reports().length() == 1);
        JSONObject posted = reports().getJSONObject(0);
        assertEquals("停车场有黑车", posted.getString("ExaminationReport"));
        // the picture that can't be read is left out; the square one is scaled by its width
        assertEquals(1, posted.getJSONArray("files").length());
        assertEquals(picture.getName(), posted.getJSONArray("files").getString(0));
        // The stub saves uploaded files beside its data file, in a folder whose name swaps the
        // ".json" ending for "-files", under report-1.
        File sent = new File(stub.data.getPath().replaceAll("\\.json$", "-files"), "report-1/" + picture.getName());
        // The 960-pixel-wide square picture arrives at half its width: 960 / 2 = 480.
        assertEquals(480, ImageIO.read(sent).getWidth());
        StubServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportWithoutPicturesPostsTheTextOnly() throws Exception {
        Newshangchuantupian report = Robolectric.setupActivity(Newshangchuantupian.class);
        ((EditText) report.findViewById(R.id.et_report_content)).setText("一切正常");
        // Cleared so that the null check right after the tap can only mean that no answer has been
        // shown yet.
        ShadowToast.reset();
        report.findViewById(R.id.tv_tijiao).performClick();
        // the post runs off the UI thread: the tap returns before the answer is shown
        assertNull(ShadowToast.getTextOfLatestToast());
        StubServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored report is this one, posted without any file.
        assertEquals(0, reports().getJSONObject(0).getJSONArray("files").length());

        // a post that fails after one that succeeded says so
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        StubServer.pointAppAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        report.findViewById(R.id.tv_tijiao).performClick();
        StubServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
