/*
 * Checks that confirming an address in SettingBaseUrlActivity rewrites NetWorkInterface's public
 * String constants, not only BaseUrl. The test snapshots each constant, confirms a new address,
 * and then requires every value that began with the old BaseUrl to equal the new address followed
 * by its old suffix.
 */
package com.dalbenia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalbenia.app.R;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingBaseUrlActivityTest {

    @Test
    public void confirmedUrlReachesEveryUrlConstant() throws Exception {
        String old = NetWorkInterface.BaseUrl;
        Map<String, String> before = new HashMap<String, String>();
        // getFields lists public fields only, so the snapshot covers just the public constants.
        for (Field f : NetWorkInterface.class.getFields()) {
            if (f.getType() == String.class) {
                before.put(f.getName(), (String) f.get(null));
            }
        }
        SettingBaseUrlActivity activity = Robolectric.setupActivity(SettingBaseUrlActivity.class);
        EditText edit = (EditText) activity.findViewById(R.id.et_base_url_test);
        assertEquals(old, edit.getText().toString());

        edit.setText("http://127.0.0.1:9/");
        activity.findViewById(R.id.btn_yes_test).performClick();

        assertTrue(activity.isFinishing());
        int moved = 0;
        for (Field f : NetWorkInterface.class.getFields()) {
            String was = before.get(f.getName());
            // Only values that started with the old BaseUrl are compared; the rest of each value
            // is kept, as the GetFiles check below shows with api/File/GetFiles/.
            if (was != null && was.startsWith(old)) {
                assertEquals(f.getName(), "http://127.0.0.1:9/" + was.substring(old.length()), f.get(null));
                moved++;
            }
        }
        // More than 20 constants must have moved, so a rewrite that touched only a handful fails.
        assertTrue(moved > 20);
        assertEquals("http://127.0.0.1:9/api/File/GetFiles/", NetWorkInterface.GET_FILE_GETFILES);

        // a new address that extends the old one
        activity = Robolectric.setupActivity(SettingBaseUrlActivity.class);
        ((EditText) activity.findViewById(R.id.et_base_url_test)).setText("http://127.0.0.1:9/app/");
        activity.findViewById(R.id.btn_yes_test).performClick();
        assertEquals("http://127.0.0.1:9/app/", NetWorkInterface.BaseUrl);
        assertEquals("http://127.0.0.1:9/app/api/User/Login?", NetWorkInterface.sPOST_LOGIN);
    }
}
