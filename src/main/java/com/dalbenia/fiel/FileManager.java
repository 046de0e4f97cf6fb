/*
 * Builds directories under the external storage root and reads and writes whole files. The
 * get...Path methods join the storage root with a fixed relative path and create that directory if
 * it is absent. getStringByFile reads a text file into one string, saveFile replaces a file with
 * the bytes of a string or stream, and saveCrashFile does the same on a new thread. Errors are
 * caught and printed or dropped, so callers get an empty string or no file instead of an
 * exception.
 */
package com.dalbenia.fiel;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FileManager {
    public static String imageDownPath = "/dalbenia/DownImage/";
    public static String tempFilePhah = "/dalbenia/temp";
    /**
     * This resolves to "/dalbenia/cache/cache/".
     */
    public static String cachePath ="/dalbenia/cache" + "/cache/";
    public static String crashInfoPaht;
    static {
        // Gives "/dalbenia/cache/log/", with a trailing slash like cachePath.
        crashInfoPaht = "/dalbenia" + "/cache/log/";
    }

    /**
     * 获取sd卡目录
     *
     * @return
     */
    @SuppressLint("NewApi")
    public static String getDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取图片下载根目录
     *
     * @return
     */
    public static String getImageDownPath() {
        // With a root of "/storage/emulated/0" this returns
        // "/storage/emulated/0/dalbenia/DownImage/"; the temp path has no trailing slash, so
        // callers must add one before a file name.
        String path = getDirectoryPath() + imageDownPath;
        return getPath(path);
    }

    /**
     * 获取临时img文件目录
     *
     * @return
     */
    public static String getTempFilePath() {
        String path = getDirectoryPath() + tempFilePhah;
        return getPath(path);
    }

    public static String getCrashLogPath() {
        String path = getDirectoryPath() + crashInfoPaht;
        return getPath(path);
    }

    private static String getPath(String path) {
        File file = new File(path);
        // The result of mkdirs is ignored, so the path is returned even if the directory could not
        // be created.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 从文件里读取文字
     *
     * @param path
     * @return
     */
    public static String getStringByFile(String path) {
        String readString = "";
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    FileInputStream inputStream;
                    inputStream = new FileInputStream(file);
                    if (inputStream != null) {
                        InputStreamReader inputstreamReader = new InputStreamReader(
                                inputStream);
                        BufferedReader bufferReader = new BufferedReader(
                                inputstreamReader);
                        String line = "";
                        while ((line = bufferReader.readLine()) != null) {
                            // readLine drops line terminators, so lines are joined with no
                            // separator: a file containing "a", a newline and "b" yields "ab".
                            readString = readString + line;
                        }

                        inputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readString;
    }

    // 保存文件
    public static void saveFile(String filenames, String content) {
        try {
            // The string is encoded as UTF-8 before being written.
            saveFile(filenames, new ByteArrayInputStream(content.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存文件
     *
     * @param filenames 保存文件的路径名称
     * @param inputstream 文件信息流
     */
    public static void saveFile(String filenames, InputStream inputstream) {
        String filename = filenames;
        try {
            File file = new File(filename);
            // Any existing file is deleted first, and its parent directory must already exist;
            // otherwise opening the output stream throws, the exception is swallowed and no file
            // is left.
            if (file.exists()) {
                file.delete();
            }

            // The whole stream is buffered in memory before the file is opened.
            byte[] bytearr = getByteFromInputStream(inputstream);
            FileOutputStream fileOutPutStream = new FileOutputStream(file);
            try {
                fileOutPutStream.write(bytearr); // 写入
            } finally {
                fileOutPutStream.close(); // 关闭
            }
        } catch (Exception e) {

        }
    }

    /**
     * 读取流，返回byte[]
     *
     * @param inputstream
     * @return
     */
    public static byte[] getByteFromInputStream(InputStream inputstream) {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks: a 2500-byte stream gives reads of 1024, 1024 and 452, then
        // -1. If a read fails, the bytes copied so far are still returned, and the input stream is
        // not closed here.
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            while ((len = inputstream.read(buff)) != -1) {
                bytearrayoutputstream.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytearrayoutputstream.toByteArray();
    }

    public static void saveCrashFile(final String content, final String path) {
        // The caller returns at once, and nothing orders two writes to the same path.
        new Thread() {
            @Override
            public void run() {
                saveFile(path, content);
            };
        }.start();
    }
}
