/*
 * Hooks the base classes call: a layout id, view setup, click forwarding and handler messages.
 */
package com.dalbenia.base;

import android.os.Message;
import android.view.View;

public interface AbsBasicMethod {

	/**
	*获得资源id
	*@return 布局资源id
	*/
	int getResourceId();

	void initView();

	void doOnClickListener(View v);

	void onHandlerListener(Message msg);
}
