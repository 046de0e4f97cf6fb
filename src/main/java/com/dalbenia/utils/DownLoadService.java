/*
 * Downloads one file for each intent in the background, then opens the system installer on it.
 * startDownload puts the URL into the intent. onHandleIntent runs on the IntentService worker
 * thread and streams the body into the app's external downloads folder, under the URL's last path
 * segment. The install view is started only when the copy finished without an IOException.
 */
package com.dalbenia.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载: downloads the update package in the background into the app's download folder, then
 * offers to install it.
 */
public class DownLoadService extends IntentService {

    private static final String EXTRA_URL = "url";

    public DownLoadService() {
        super("DownLoadService");
    }

    public static void startDownload(Context context, String url) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        // This is an app-specific external folder, which needs no storage permission from API 19
        // on.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The file is named after the URL's last segment, e.g. .../app.apk -> app.apk, so a later
        // download with the same name overwrites it.
        File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the partial file is removed and no installer is started.
            apk.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because the activity is started from a service, which has no task of its own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
