/*
 * Dialog that shows a single form-validation message, chosen by the integer code passed to the
 * constructor. It uses the dialog_message layout with an OK button. The code is stored at
 * construction and turned into text only in onCreate, through message.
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
 * 表单校验提示: tells which field of the treatment form is missing or wrong, by the code given.
 */
public class FindResultsView extends Dialog {
    private final int code;

    public FindResultsView(Context context, int theme, Intent intent, int code) {
        super(context, theme);
        this.code = code;
    }

    /**
     * 101 empty handling result, 102 empty officer name, 103 empty person handled, 104 bad contact
     * phone format, 106 empty officer phone, 107 empty contact phone. Any other code, 105
     * included, falls to the general "check what you entered" prompt.
     */
    static String message(int code) {
        switch (code) {
            case 101:
                return "处理结果不能为空";
            case 102:
                return "执法人姓名不能为空";
            case 103:
                return "被执法人不能为空";
            case 104:
                return "联系电话格式不正确";
            case 106:
                return "执法人电话不能为空";
            case 107:
                return "联系电话不能为空";
            default:
                return "请检查填写的内容";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message(code));
        // OK only dismisses the dialog; it passes nothing back to the caller.
        findViewById(R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
