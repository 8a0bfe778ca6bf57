/*
 * Uploads a byte array to a URL in one or more multipart POST requests, running synchronously on
 * whichever thread calls run(). The constructors get the bytes from a JPEG-compressed Bitmap, a
 * file, or the caller's array. run() then cuts them into slices of sliceBytes and posts each slice
 * in order under one shared random uploadId, reporting to TaskCallback after every slice. The two
 * convenience constructors pass Long.MAX_VALUE, so all the content goes in a single request.
 */
package com.prirator.android.lib.capability.request.file.upload;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.request.BaseResp;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 *  @Title: RangeUploadTask
 *  @Description: 分片上传文件。每片一个 multipart POST：附带的表单字段、uploadId、fileName、offset、total
 *  及文件字段（本片内容）；服务端对最后一片返回文件id（data），由 onSuccessful(id, 文件id) 回调
 */
public class RangeUploadTask implements Runnable {

    /**
     * The caller's task id, passed back in every callback so one callback can serve several tasks.
     */
    private final long id;

    private final String url;

    private final byte[] data;

    private final String fileName;

    private final String fieldName;

    private final List<KeyValue> form;

    /**
     * Maximum bytes per request; each pass of run() moves offset forward by at most this amount.
     */
    private final long sliceBytes;

    private final TaskCallback callback;

    /**
     * 上传图片（JPEG），一次上传
     */
    public RangeUploadTask(long id, String url, Bitmap bitmap, String path, String fieldName, List<KeyValue> form, TaskCallback callback) {
        this(id, url, jpeg(bitmap), path, fieldName, form, Long.MAX_VALUE, callback);
    }

    /**
     * 上传内容，每片 sliceBytes 字节
     */
    public RangeUploadTask(long id, String url, byte[] data, String path, String fieldName, List<KeyValue> form, long sliceBytes, TaskCallback callback) {
        this.id = id;
        this.url = url;
        this.data = data;
        // Only the last path element is sent as fileName, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
        this.fileName = new File(path).getName();
        this.fieldName = fieldName;
        this.form = form;
        this.sliceBytes = sliceBytes;
        this.callback = callback;
    }

    /**
     * 上传文件，一次上传
     */
    public RangeUploadTask(long id, String url, String filePath, String fieldName, List<KeyValue> form, TaskCallback callback) throws IOException {
        this(id, url, read(new File(filePath)), filePath, fieldName, form, Long.MAX_VALUE, callback);
    }

    @Override
    public void run() {
        // One id per run lets the server join the slices of this upload; a second call to run()
        // starts a new upload.
        String uploadId = UUID.randomUUID().toString();
        long total = data.length;
        long offset = 0;
        try {
            // A do-while loop means empty content still sends one request: with total 0, end is 0,
            // an empty slice is posted, and the task reports progress 0/0 and then success.
            do {
                // Example with 250 bytes and sliceBytes 100: the ends are 100, 200 and 250, so
                // three requests carry [0,100), [100,200) and [200,250).
                int end = (int) Math.min(total, offset + sliceBytes);
                MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                for (KeyValue kv : form) {
                    // Null form values are sent as empty strings.
                    builder.addFormDataPart(kv.getKey(), kv.getValue() == null ? "" : kv.getValue());
                }
                builder.addFormDataPart("uploadId", uploadId)
                        .addFormDataPart("fileName", fileName)
                        .addFormDataPart("offset", String.valueOf(offset))
                        .addFormDataPart("total", String.valueOf(total))
                        .addFormDataPart(fieldName, fileName, RequestBody.create(MediaType.parse("application/octet-stream"),
                                Arrays.copyOfRange(data, (int) offset, end)));
                Response response = OkHttpClientHelper.getInstance().getOkHttpClient()
                        .newCall(new Request.Builder().url(url).post(builder.build()).build()).execute();
                String body = response.body().string();
                // A non-2xx status skips parsing. That case, and a parsed response whose code is
                // not BaseResp.SUCCESS, both stop the upload with onFailure carrying the HTTP
                // status and the raw body.
                BaseResp resp = response.isSuccessful() ? JSONObject.parseObject(body, BaseResp.class) : null;
                if (resp == null || !BaseResp.SUCCESS.equals(resp.getCode())) {
                    callback.onFailure(id, new IOException("upload failed: " + response.code() + " " + body));
                    return;
                }
                offset = end;
                callback.onProcess(id, offset, total);
                // Only the request that reaches total yields the file id, taken from the
                // response's data as a string, or null when data is absent.
                if (offset >= total) {
                    callback.onSuccessful(id, resp.getData() == null ? null : resp.getData().toString());
                }
            } while (offset < total);
        } catch (Exception e) {
            // Network, parsing and HTTP errors all end here, so they reach the callback rather
            // than the calling thread.
            callback.onFailure(id, e);
        }
    }

    /**
     * Quality 90 JPEG; the whole compressed image is held in memory.
     */
    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] read(File file) throws IOException {
        // readFully throws if the file is shorter than its reported length, and that exception
        // propagates out of the file constructor.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(bytes);
        in.close();
        return bytes;
    }
}
