/*
 * Asks for runtime permissions on behalf of the screen that started it and answers with a result
 * code. startActivityForResult packs the permissions into the intent. onResume checks them with
 * PermissionsChecker and either finishes with PERMISSIONS_GRANTED or asks the system.
 * onRequestPermissionsResult either finishes or shows a non-cancellable help dialog whose 设置
 * button opens the app's settings page. isRequireCheck makes the resume that follows a refusal
 * skip the check, and restores it for the resume after that, so returning from settings checks
 * again.
 */
package com.dalbenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.dalbenia.utils.PermissionsChecker;

/**
 * 权限获取页面: asks for the permissions its caller lacks. It answers PERMISSIONS_GRANTED once all are
 * granted; when one is refused it explains, and 退出 answers PERMISSIONS_DENIED.
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "com.dalbenia.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    private PermissionsChecker mChecker;
    /**
     * Cleared only when a request is refused, so the following onResume does not ask again over
     * the help dialog. That onResume sets it back to true.
     */
    private boolean isRequireCheck = true;

    /**
     * The requestCode is the caller's own. The caller sees it again in onActivityResult together
     * with PERMISSIONS_GRANTED or PERMISSIONS_DENIED.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mChecker == null) {
            mChecker = new PermissionsChecker(this);
        }
        if (isRequireCheck) {
            // The permissions reach this screen only through the extra that startActivityForResult
            // puts in the intent.
            if (mChecker.lacksPermissions(getPermissions())) {
                ActivityCompat.requestPermissions(this, getPermissions(), PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults has no denial for the loop to find, so it counts as all granted.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showMissingPermissionDialog() {
        // setCancelable(false) leaves only two ways out: 退出, or going to settings and coming back.
        new AlertDialog.Builder(this)
                .setTitle("帮助")
                .setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page. This activity stays beneath it and
                        // checks again in onResume when the user returns.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
