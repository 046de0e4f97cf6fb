/*
 * Handles the quit broadcast and ignores every other action. On the first quit it closes the app's
 * tracked activities, clears the stored user info and opens the login screen. It then sets
 * Validator.isQuit, so further quit broadcasts do nothing while that flag stays true.
 */
package com.dalbenia.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbenia.base.ActivityAsyncTask;
import com.dalbenia.base.LogTools;
import com.dalbenia.login.LogingActivity;
import com.dalbenia.model.UserManager;
import com.dalbenia.tools.Validator;

public class Quit extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogTools.LogDebug("testtest", "  quit action : " +intent.getAction());
		if (!intent.getAction().equals("com.dalbenia.reciver.quit"))
			return;
		if (!Validator.isQuit) {
			ActivityAsyncTask.getInsatnce().quitApp();
			UserManager.getInsatance(context).clearUserInfo();

			Intent i = new Intent(context, LogingActivity.class);
			// A receiver's context is not an Activity, so starting an activity from it requires a
			// new task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			Validator.isQuit = true;
		}

	}
}
