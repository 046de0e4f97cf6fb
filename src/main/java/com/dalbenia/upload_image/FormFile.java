package com.dalbenia.upload_image;

import java.io.File;

/**
 * 上传文件: one file of a multipart post, with its file name, form field name and content type.
 */
public class FormFile {
    final String filename;
    final File file;
    final String parameterName;
    final String contentType;

    public FormFile(String filename, File file, String parameterName, String contentType) {
        this.filename = filename;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
    }
}
