/*
 * Reads image paths from Android's media store, groups them into albums by folder, and decodes
 * downsampled thumbnails. LocalImgFileList runs its query on the caller's thread and returns
 * FileTraversal objects. imgExcute queues a decode on one static background thread that all
 * instances share, then posts the bitmap to the main looper, where ImgCallBack receives it
 * together with the ImageView it was requested for. setFullWidth is a separate static helper for
 * dialogs.
 */
package com.dalbenia.utils;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalbenia.pushimage.FileTraversal;
import com.dalbenia.pushimage.ImgCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地相册工具: lists the albums of the media store and loads thumbnails off the main thread.
 */
public class UtilNew {

    /**
     * Smallest edge, in pixels, that thumbnail aims to keep; sampling stops before either side
     * would drop below it.
     */
    private static final int THUMB_SIZE = 200;
    /**
     * Static and single-threaded, so decodes from every UtilNew run one at a time in the order
     * they were queued.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final Context context;
    /**
     * Bound to the main looper so callbacks that touch views run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UtilNew(Context context) {
        this.context = context;
    }

    /** Stretches a dialog's window across the screen. */
    public static void setFullWidth(Dialog dialog) {
        // Only the width changes; the height and the other window attributes keep their current
        // values.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /** The albums (folders) of the media store's images, newest image first, each with its files. */
    public List<FileTraversal> LocalImgFileList() {
        // Insertion order is kept, so albums come out in the order of each album's newest image,
        // because the query is sorted newest first.
        Map<String, FileTraversal> albums = new LinkedHashMap<String, FileTraversal>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped and form no album.
                if (path == null) {
                    continue;
                }
                // Albums are keyed by the folder's name alone, so same-named folders under
                // different parents merge into one album.
                String folder = new File(path).getParentFile().getName();
                FileTraversal album = albums.get(folder);
                if (album == null) {
                    album = new FileTraversal();
                    album.filename = folder;
                    albums.put(folder, album);
                }
                album.filecontent.add(path);
            }
            cursor.close();
        }
        // Empty when the query returns no cursor or no rows.
        return new ArrayList<FileTraversal>(albums.values());
    }

    /** Loads a scaled-down copy of the image file and hands it to the callback on the main thread. */
    public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
        // Returns at once; the callback fires later, and it does not fire at all when decoding
        // fails.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = thumbnail(path);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.resultImgCall(imageView, bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Decodes the file in two passes: the first reads only its size, the second decodes it at a
     * power-of-two sample size.
     */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least 200. For 1000x800 it goes 1 to
        // 2 (500, 400) to 4 (250, 200), then stops at 125, so the result is about 250x200. An
        // unreadable file leaves the sizes negative, so the sample stays 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds; otherwise the second decode would also return no
        // bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
