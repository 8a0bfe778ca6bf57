package com.prirator.stub.platform;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school platform's file service:
 * <ul>
 * <li>POST /services/files/upload/range (token): one slice of the app's RangeUploadTask, multipart with uploadId,
 * fileName, offset, total and the file part. Slices must come in order; the last one stores the file and answers
 * its id as data.</li>
 * <li>GET /services/files/{id} and /services/image/utils/{id}: a stored file's bytes (what Glide and the
 * downloads load; no token, as the app sends none).</li>
 * </ul>
 */
public class FilesApi implements PlatformApi {

    /** uploads in progress: uploadId -> bytes received */
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();

    @Override
    public void register(HttpPlatform http) {
        http.on("POST", "/services/files/upload/range", call -> {
            String uploadId = call.required("uploadId");
            long offset = Long.parseLong(call.required("offset"));
            long total = Long.parseLong(call.required("total"));
            if (call.files.size() != 1) {
                throw new HttpPlatform.ApiError(90001, "one file part expected");
            }
            ByteArrayOutputStream received = uploads.computeIfAbsent(uploadId, k -> new ByteArrayOutputStream());
            if (received.size() != offset) {
                uploads.remove(uploadId);
                throw new HttpPlatform.ApiError(90001, "slice at " + offset + ", expected " + received.size());
            }
            byte[] slice = call.files.values().iterator().next();
            received.write(slice, 0, slice.length);
            if (received.size() < total) {
                return null;
            }
            uploads.remove(uploadId);
            return call.store.putFile(received.toByteArray());
        });
        HttpPlatform.Endpoint download = call -> {
            byte[] file = call.store.file(call.path.substring(call.path.lastIndexOf('/') + 1));
            if (file == null) {
                throw new HttpPlatform.ApiError(40004, "no such file");
            }
            return new HttpPlatform.Raw("application/octet-stream", file);
        };
        http.onPublic("GET", "/services/files/", download);
        http.onPublic("GET", "/services/image/utils/", download);
    }
}
