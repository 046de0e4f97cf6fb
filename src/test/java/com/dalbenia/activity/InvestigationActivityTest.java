/*
 * Drives the treatment form for an alert record against stub servers and checks what the stub
 * holds afterwards. setUp points the app at the rule's stub and seeds two preference files with
 * the treating person's name and phone. open starts the form for a record id, and submit moves the
 * clock on before tapping upload. The tests cover a valid treatment, every validation message, the
 * normal-release path and its repeat, and photos from the album and camera uploaded with the
 * treatment. They also cover refused treatments and failed uploads reported by toast, voice input,
 * and the snapshot viewer's download.
 */
package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.fiel.FileManager;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.upload_image.SelectManyPhotoActivity;
import com.dalbenia.view.FindResultsView;
import com.dalbenia.view.ViewPictureActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvestigationActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void setUp() {
        stub.pointAppHere();
        // These two values end up in the stub's record as treatManName and treatPhone in the valid
        // test without being typed, and the validation test clears them by typing into the form
        // fields.
        RuntimeEnvironment.getApplication().getSharedPreferences("rember", 0).edit().putString("userphone", "zhangsan").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("mobile", "13800000001").commit();
    }

    private InvestigationActivity open(int id) {
        // stayTime "95" is in minutes: 95 = 60 + 35, which the header shows as 1 hour 35 minutes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestigationActivity.class)
                .putExtra("id", id).putExtra("vehicle", "京A12345").putExtra("stayTime", "95").putExtra("carType", "K11");
        return Robolectric.buildActivity(InvestigationActivity.class, intent).setup().get();
    }

    private static void type(InvestigationActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The clock moves four seconds before every tap, so taps in a row, as in the validation loop,
     * are always several seconds apart.
     */
    private static void submit(InvestigationActivity a) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        a.findViewById(R.id.uploadResultBtn).performClick();
    }

    @Test
    public void validFormTreatsTheRecordAndCloses() throws Exception {
        final InvestigationActivity a = open(101);
        // The type text for K11 and the 95-minute stay together make the header text.
        assertEquals("(大型普通客车，已停留: 1小时35分钟)", ((TextView) a.findViewById(R.id.in_car_text)).getText().toString());
        // The result holds a space and an ampersand, so the stub storing it unchanged shows the
        // form body is encoded correctly.
        type(a, R.id.et_chulijieguo, "超时停留 罚款100元&记3分");
        type(a, R.id.et_bzhifaren, "王司机");
        type(a, R.id.et_lianxidianh, "13912345678");
        submit(a);
        StubServer.await(a::isFinishing);
        // The record is read back through the stub's detail endpoint, not from the app.
        JSONObject r = stub.record(101);
        // checkFlag is 4 after a treatment, 3 after a normal release and 1 for the untreated
        // record, as the other tests assert.
        assertEquals(4, r.getInt("checkFlag"));
        assertEquals("超时停留 罚款100元&记3分", r.getString("treatWord"));
        assertEquals("王司机", r.getString("personName"));
        assertEquals("zhangsan", r.getString("treatManName"));
        assertEquals("13800000001", r.getString("treatPhone"));
        assertEquals("a", r.getString("companyName"));
        // The treated record leaves the all-day alert list; the match includes the comma so an id
        // such as 1010 would not count as 101.
        assertFalse(stub.call("GET", "api/Bus/GetAlertBusList?allDay=1").toString().contains("\"id\":101,"));
    }

    @Test
    public void formRefusesEachMissingOrWrongFieldAndSendsNothing() throws Exception {
        InvestigationActivity a = open(101);
        // Columns: result, treated person, contact phone, enforcer name, enforcer phone, expected
        // message; each row fills the fields before the failing one, so exactly one check fails
        // per row, and the fourth row's phone is rejected for its format.
        String[][] steps = {
                {"", "", "", "zhangsan", "13800000001", "处理结果不能为空"},
                {"罚款", "", "", "zhangsan", "13800000001", "被执法人不能为空"},
                {"罚款", "王司机", "", "zhangsan", "13800000001", "联系电话不能为空"},
                {"罚款", "王司机", "15412345678", "zhangsan", "13800000001", "联系电话格式不正确"},
                {"罚款", "王司机", "13912345678", "", "13800000001", "执法人姓名不能为空"},
                {"罚款", "王司机", "13912345678", "zhangsan", "", "执法人电话不能为空"},
        };
        for (String[] s : steps) {
            type(a, R.id.et_chulijieguo, s[0]);
            type(a, R.id.et_bzhifaren, s[1]);
            type(a, R.id.et_lianxidianh, s[2]);
            type(a, R.id.et_zhifarenxingm, s[3]);
            type(a, R.id.et_zhifarenphone, s[4]);
            submit(a);
            // Every refusal appears in a FindResultsView dialog, not a toast; the dialog is
            // dismissed before the next row.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof FindResultsView);
            assertEquals(s[5], ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
            dialog.dismiss();
        }
        // The pause gives any request the form might have sent time to reach the stub before the
        // record is read.
        Thread.sleep(300);
        StubServer.await(() -> true);
        assertFalse(a.isFinishing());
        // The record is still untreated, with checkFlag 1.
        assertEquals(1, stub.record(101).getInt("checkFlag"));
    }

    @Test
    public void normalReleaseSendsBusPassOnce() throws Exception {
        final InvestigationActivity a = open(102);
        // The button is tapped twice, yet the submit must leave one release with checkFlag 3; the
        // law person field shows the seeded name.
        a.findViewById(R.id.bt_normal_car).performClick();
        a.findViewById(R.id.bt_normal_car).performClick();
        assertEquals("zhangsan", ((EditText) a.findViewById(R.id.law_person)).getText().toString());
        submit(a);
        StubServer.await(a::isFinishing);
        JSONObject r = stub.record(102);
        assertEquals(3, r.getInt("checkFlag"));
        assertEquals("zhangsan", r.getString("treatManName"));

        // A second form for the now released record shows the toast below and stays open.
        final InvestigationActivity again = open(102);
        again.findViewById(R.id.bt_normal_car).performClick();
        submit(again);
        StubServer.await(() -> "车辆放行已处理!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Writes a real 120 by 90 PNG, so code that decodes the file gets a picture.
     */
    private static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void photosFromAlbumAndCameraUploadWithTheTreatment() throws Exception {
        // the host's media store holds two pictures of one album
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Bus");
        // Each picture is inserted into the media store first, then written as a real PNG at the
        // DATA path the store assigned.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[]{"p1.png", "p2.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Bus");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            android.database.Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(0));
            c.close();
            picture(file.getParentFile(), file.getName());
        }

        final InvestigationActivity a = open(101);
        GridView grid = (GridView) a.findViewById(R.id.gv_add_pic);
        // Tile 0 of an empty form opens the source dialog; btn_photo_shop leads to the album
        // picker, started for a result.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_shop).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SelectManyPhotoActivity picker = Robolectric.buildActivity(SelectManyPhotoActivity.class, pick.intent).setup().get();
        final GridView pics = (GridView) picker.findViewById(R.id.gv_select_pics);
        // Three cells: the camera tile and the two album pictures, as the empty case below has the
        // camera tile alone.
        StubServer.await(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 3);
        // Cells 1 and 2 are the two album pictures; tapping each selects it.
        pics.getAdapter().getView(1, null, pics).performClick();
        pics.getAdapter().getView(2, null, pics).performClick();
        picker.findViewById(R.id.ib_finish).performClick();
        // The picker's result code and intent are handed back to the form by hand, under the
        // form's original request intent.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two picked photos plus the add tile make three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // After two photos the add tile is at position 2.
        grid.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form chose the camera's output file; the test writes a picture there as a camera
        // would, then returns RESULT_OK with no data.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(shot.getParentFile(), shot.getName());
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Three photos plus the add tile make four cells.
        assertEquals(4, grid.getAdapter().getCount());

        // remove the first album picture again
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_cancle).performClick();
        // Removing p1 leaves p2, the camera shot and the add tile.
        assertEquals(3, grid.getAdapter().getCount());

        type(a, R.id.et_chulijieguo, "罚款");
        type(a, R.id.et_bzhifaren, "王司机");
        type(a, R.id.et_lianxidianh, "13912345678");
        submit(a);
        // Uploads follow the treatment's submit; the wait ends when the stub lists two files for
        // record 101, p2 and the camera shot.
        StubServer.await(() -> stub.call("GET", "api/File/GetFiles/101?module=bus").getJSONArray("data").length() == 2);
        String files = stub.call("GET", "api/File/GetFiles/101?module=bus").toString();
        // The file list is the failure message, so a wrong set shows in the test output.
        assertTrue(files, files.contains("/p2") && !files.contains("/p1") && files.contains(shot.getName()));
        StubServer.await(a::isFinishing);
        // The treatment itself still lands, with checkFlag 4.
        assertEquals(4, stub.record(101).getInt("checkFlag"));
    }

    @Test
    public void photoPickerOpensWithoutAlbumsAndLetsAPhotoBeUndoneAtItsLimit() throws Exception {
        // a device without albums: the camera tile alone
        SelectManyPhotoActivity empty = Robolectric.setupActivity(SelectManyPhotoActivity.class);
        final GridView none = (GridView) empty.findViewById(R.id.gv_select_pics);
        // The adapter is awaited, because the cells are filled after setup.
        StubServer.await(() -> none.getAdapter() != null && none.getAdapter().getCount() == 1);

        // seven photos already on the form leave room for one, and picking it can be undone
        File photo = StubServer.mediaFile("DCIM/Bus", "p1.png");
        picture(photo.getParentFile(), photo.getName());
        // The extra gives the count of photos already on the form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectManyPhotoActivity.class).putExtra("itmenebb", 7);
        SelectManyPhotoActivity picker = Robolectric.buildActivity(SelectManyPhotoActivity.class, intent).setup().get();
        final GridView pics = (GridView) picker.findViewById(R.id.gv_select_pics);
        StubServer.await(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 2);
        View cell = pics.getAdapter().getView(1, null, pics);
        // One cell tapped twice selects then unselects its photo, and the counter goes 1 then 0.
        cell.performClick();
        assertEquals("已选择(1)张", ((TextView) picker.findViewById(R.id.tv_have_selected)).getText().toString());
        cell.performClick();
        assertEquals("已选择(0)张", ((TextView) picker.findViewById(R.id.tv_have_selected)).getText().toString());
        picker.findViewById(R.id.ib_finish).performClick();
        // Finishing with nothing selected still returns a files list, empty.
        assertEquals(0, shadowOf(picker).getResultIntent().getStringArrayListExtra("files").size());
    }

    /** Takes a picture with the camera whose file holds the given bytes. */
    private static void shoot(InvestigationActivity a, byte[] content) throws Exception {
        ((GridView) a.findViewById(R.id.gv_add_pic)).performItemClick(null, 0, 0);
        // A fresh form's add tile is at position 0, and btn_photo starts the camera for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // The bytes need not be a picture, so a failure case can give the form a file that won't
        // decode.
        Files.write(shot.toPath(), content);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void refusedTreatmentAndFailedPhotosAreReportedAndTheScreenStays() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);  // the device decodes no file that isn't a picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String ok = "{\"status\":0,\"msg\":\"ok\",\"data\":1}";
        // Rows: treatment refused with no photo; upload answered with a nonzero status; upload
        // answered as success for a file that isn't a picture; upload connection fails.
        Object[][] cases = {  // treatment reply, upload reply, picture, what the user is told
                {"{\"status\":-1,\"msg\":\"拒绝\",\"data\":0}", null, null, "提交失败！"},
                {ok, "{\"status\":-1,\"msg\":\"没有文件\"}", png.toByteArray(), "上传失败"},
                {ok, "{\"status\":0,\"msg\":\"上传文件成功\"}", "not a picture".getBytes("UTF-8"), "上传失败"},
                {ok, "", png.toByteArray(), "上传失败"},  // the upload's connection fails
        };
        // POST_FILE is static and the last case overwrites it, so its path after BaseUrl is kept
        // and rebuilt in finally; later tests in the same JVM are then not sent to a closed port.
        String uploads = NetWorkInterface.POST_FILE.substring(NetWorkInterface.BaseUrl.length());
        try {
            for (Object[] c : cases) {
                Map<String, String> replies = new HashMap<String, String>();
                replies.put("api/Bus/TreatBus/101", (String) c[0]);
                // For the first case the value is null, so answering returns 404 with "{}" for
                // that path.
                replies.put("api/File/Post/101", (String) c[1]);
                StubServer.pointAppAt(StubServer.answering(replies));
                if ("".equals(c[1])) {
                    // Opening and closing a socket on port 0 gives a local port with nothing
                    // listening, so the upload's connection is refused.
                    ServerSocket closed = new ServerSocket(0);
                    closed.close();
                    NetWorkInterface.POST_FILE = "http://127.0.0.1:" + closed.getLocalPort() + "/api/File/Post/";
                }
                final InvestigationActivity a = open(101);
                // The first case has no photo, so only the treatment request is sent.
                if (c[2] != null) {
                    shoot(a, (byte[]) c[2]);
                }
                type(a, R.id.et_chulijieguo, "罚款");
                type(a, R.id.et_bzhifaren, "王司机");
                type(a, R.id.et_lianxidianh, "13912345678");
                // Clearing the toasts makes the wait below see only those from this submit.
                ShadowToast.reset();
                submit(a);
                final String told = (String) c[3];
                StubServer.await(() -> told.equals(ShadowToast.getTextOfLatestToast()));
                // Half a second of looper idling lets a late finish happen before the screen is
                // checked.
                StubServer.settle();
                assertFalse(told, a.isFinishing());
            }
        } finally {
            NetWorkInterface.POST_FILE = NetWorkInterface.BaseUrl + uploads;
        }
    }

    @Test
    public void voiceInputFillsTheResultAndReadsItOut() throws Exception {
        // The recording file is deleted first, so its length below comes only from this run.
        File audio = new File("sdcard/iflytek.pcm");
        audio.delete();
        InvestigationActivity a = open(101);
        // The recognised text comes through this system property, cleared in finally so it doesn't
        // carry into later tests.
        System.setProperty("speech.text", "罚款二百元");
        try {
            a.findViewById(R.id.yuyin_aa).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            System.clearProperty("speech.text");
        }
        // The recognised text fills the result field.
        assertEquals("罚款二百元", ((EditText) a.findViewById(R.id.et_chulijieguo)).getText().toString());
        assertEquals(5 * 6400, audio.length());
    }

    @Test
    public void snapshotOpensTheViewerWhoseDownloadSavesIt() throws Exception {
        final InvestigationActivity a = open(101);
        a.findViewById(R.id.iv_zhuapaib).performClick();
        // The viewer starts only after the snapshot reply, hence the wait before reading the
        // intent.
        StubServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPictureActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(stub.url + "snap/101.png", view.getStringArrayListExtra("imagelist").get(0));

        ViewPictureActivity viewer = Robolectric.buildActivity(ViewPictureActivity.class, view).setup().get();
        // The saved file is named after the record id in the download folder; deleting it first
        // means exists proves this download wrote it.
        final File saved = new File(FileManager.getImageDownPath() + "101.png");
        saved.delete();
        viewer.findViewById(R.id.iv_download_image).performClick();
        StubServer.await(saved::exists);
    }
}
