/*
 * Base for the app's dialogs: each is built with the myDialog style, and on creation it inflates
 * the subclass layout, binds views with ButterKnife, lets the subclass place the window, stretches
 * it to full width, then calls initView.
 */
package com.dalbenia.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.dalbenia.app.R;
import com.dalbenia.utils.UtilNew;

public abstract class BaseDialog extends Dialog {

    protected Activity act;

    public BaseDialog(Activity act) {
        super(act, R.style.myDialog);
        this.act = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getViewId());
        // Binding has to follow setContentView so the annotated views exist, and initView runs
        // last so subclasses see bound views.
        ButterKnife.bind(this);
        setLocation();
        UtilNew.setFullWidth(this);
        initView();
    }

    protected abstract void initView();

    protected abstract void setLocation();

    protected abstract int getViewId();

}
