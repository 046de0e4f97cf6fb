/*
 * Screen for editing the network base URL at runtime. initView fills the text box with the current
 * NetWorkInterface.BaseUrl. Back simply closes the screen, while confirm runs changeBaseUrl and
 * then finish. changeBaseUrl uses reflection to overwrite BaseUrl and to rebase other public
 * String fields on NetWorkInterface that were built from the old URL. It then saves the new value
 * in SharePersistent under Constants.SP_BASE_URL.
 */
package com.dalbenia.login;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivityNoTitle;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.tools.Constants;
import com.dalbenia.utils.SharePersistent;

import java.lang.reflect.Field;

public class SettingBaseUrlActivity extends AbsBasicActivityNoTitle {


    private EditText et_base_url_test;

    @Override
    public int getResourceId() {
        return R.layout.activity_base_url;
    }

    @Override
    public void initView() {
        et_base_url_test = (EditText) findViewById(R.id.et_base_url_test);
        Button btn_back_test = (Button) findViewById(R.id.btn_back_test);
        Button btn_yes_test = (Button) findViewById(R.id.btn_yes_test);
        // Hint and text both hold the current URL, so the box can be cleared while the original
        // stays visible as a hint.
        et_base_url_test.setHint(NetWorkInterface.BaseUrl);
        et_base_url_test.setText(NetWorkInterface.BaseUrl);
        btn_back_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_yes_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBaseUrl();
                finish();
            }
        });
    }

    @Override
    public void doOnClickListener(View view) {

    }

    //修改baseURL
    private void changeBaseUrl() {
        // The new URL is trimmed but not otherwise checked, so any text the user typed is
        // accepted.
        String currentBaseUrl = et_base_url_test.getText().toString().trim();
        // The old value must be captured before the field is overwritten, because the loop below
        // needs it to recognise the URLs derived from it.
        String oldBaseUrl = NetWorkInterface.BaseUrl;//原baseUrl
        try {
            // newInstance needs an accessible no-argument constructor on NetWorkInterface; if it
            // fails, the catch below skips all the field updates.
            Object obj = NetWorkInterface.class.newInstance();
            Field f = NetWorkInterface.class.getField("BaseUrl");
            f.set(obj, currentBaseUrl);
            // Only String fields other than BaseUrl (set above) whose value starts with the old base URL are rewritten. replace
            // swaps every occurrence, not just the prefix.
            Field[] fields = NetWorkInterface.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                f = fields[i];
                if (f.getType().getName().indexOf("String") != -1 && !f.getName().equals("BaseUrl")) {
                    String temp = (String) f.get(obj);
                    if (temp.startsWith(oldBaseUrl)) {
                        temp = temp.replace(oldBaseUrl, currentBaseUrl);
                        f.set(obj, temp);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the new URL is persisted even when the reflective update
        // failed.
        SharePersistent.getInstance().put(this, Constants.SP_BASE_URL, currentBaseUrl);
        Log.e("baseurl","BaseUrl:"+NetWorkInterface.BaseUrl+",登录地址:"+ NetWorkInterface.sPOST_LOGIN);
    }

    @Override
    public void onHandlerListener(Message msg) {

    }


}
