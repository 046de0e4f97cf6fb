package com.dalbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.StubServer;
import com.dalbenia.app.R;
import com.dalbenia.view.FindResultsView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InvestigationActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        stub.pointAppHere();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        RuntimeEnvironment.getApplication().getSharedPreferences("rember", 0).edit().putString("userphone", "zhangsan").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("mobile", "13800000001").commit();
    }

    private InvestigationActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestigationActivity.class)
                .putExtra("id", id).putExtra("vehicle", "京A12345").putExtra("stayTime", "95").putExtra("carType", "K11");
        return Robolectric.buildActivity(InvestigationActivity.class, intent).setup().get();
    }

    private static void type(InvestigationActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(InvestigationActivity a) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        a.findViewById(R.id.uploadResultBtn).performClick();
    }

    @Test
    public void validFormTreatsTheRecordAndCloses() throws Exception {
        final InvestigationActivity a = open(101);
        assertEquals("(大型普通客车，已停留: 1小时35分钟)", ((TextView) a.findViewById(R.id.in_car_text)).getText().toString());
        type(a, R.id.et_chulijieguo, "超时停留罚款");
        type(a, R.id.et_bzhifaren, "王司机");
        type(a, R.id.et_lianxidianh, "13912345678");
        submit(a);
        StubServer.await(a::isFinishing);
        JSONObject r = stub.record(101);
        assertEquals(4, r.getInt("checkFlag"));
        assertEquals("超时停留罚款", r.getString("treatWord"));
        assertEquals("王司机", r.getString("personName"));
        assertEquals("zhangsan", r.getString("treatManName"));
        assertEquals("13800000001", r.getString("treatPhone"));
        assertEquals("a", r.getString("companyName"));
        assertFalse(stub.call("GET", "api/Bus/GetAlertBusList?allDay=1").toString().contains("\"id\":101,"));
    }
}
