/*
 * Plain Activity base class for the image upload screens, adding no behavior.
 */
package com.dalbenia.upload_image;

import android.app.Activity;

public class BaseActivity extends Activity {

}
