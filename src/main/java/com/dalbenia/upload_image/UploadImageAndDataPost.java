/*
 * Builds a multipart/form-data body from text fields and files and posts it synchronously with
 * OkHttp, to NetWorkInterface.sDOMAIN followed by path. execute blocks until the answer arrives,
 * so post belongs off the main thread.
 */
package com.dalbenia.upload_image;

import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 图文上传: posts text fields and files as one multipart form to the server path given (under
 * NetWorkInterface.sDOMAIN). True when the server answers 2xx.
 */
public class UploadImageAndDataPost {

    /**
     * Text parts come first, in the map's iteration order, then the files in argument order. With
     * no files, only the fields are sent. Network failures surface as IOException.
     */
    public static boolean post(String path, Map<String, String> params, FormFile... files) throws IOException {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (FormFile file : files) {
            // Each file goes under its parameterName with its filename and content type. FormFile
            // defaults the type to application/octet-stream.
            body.addFormDataPart(file.parameterName, file.filename,
                    RequestBody.create(MediaType.parse(file.contentType), file.file));
        }
        Request request = new Request.Builder().url(NetWorkInterface.sDOMAIN + path).post(body.build()).build();
        Response response = new OkHttpClient().newCall(request).execute();
        // Only the status is needed, so the body is closed unread to release the connection.
        response.body().close();
        // true for status codes 200 to 299.
        return response.isSuccessful();
    }
}
