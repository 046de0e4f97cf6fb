/*
 * Fixed-message dialog in the shared dialog_message layout that says no information was found for
 * the vehicle, and closes when OK is tapped.
 */
package com.dalbenia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbenia.app.R;

/**
 * 未查询到车辆: tells that the searched bus has no record.
 */
public class NewWeiDialog extends Dialog {

    public NewWeiDialog(Context context, int theme, Intent intent) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText("未查询到该车辆的信息");
        findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
