package com.prirator.android.mt.parent.bridge.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.BaseConstant;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.request.BaseResp;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.bridge.BridgeLifeCycleListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * HTTP 请求管理：异步请求教育平台，解析统一响应 {code, msg, data}，在主线程回调
 * <ul>
 * <li>code 为 "0"：onSuccessful(data)</li>
 * <li>其他 code：onFailure(msg, code, data)，10005/10011 另发出 TOKEN_INVALID 事件</li>
 * <li>无连接或无响应：onFailure(网络提示, -1, null)</li>
 * </ul>
 * 之后总是 onCompleted()
 */
public class OkHttpManager implements BridgeLifeCycleListener {

    public static final String NET_ERROR_MSG = "您的网络状况不佳，请检查网络连接";

    /**
     * Bound to the main looper, so every callback runs on the UI thread, never on an OkHttp
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void initOnApplicationCreate(Context context) {
    }

    @Override
    public void clearOnApplicationQuit() {
    }

    public <T> void requestAsyncGet(String url, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        requestAsyncGetByTag(url, null, callback, clazz, params);
    }

    public <T> void requestAsyncGet(String url, ITRequestResult<T> callback, Class<T> clazz, List<Param> params) {
        requestAsyncGetByTag(url, null, callback, clazz, params.toArray(new Param[params.size()]));
    }

    public <T> void requestAsyncGetByTag(String url, String tag, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        // For GET, params go into the query string, and params with null values are dropped.
        enqueue(new Request.Builder().url(withQuery(url, params)).get().tag(tag).build(), callback, clazz);
    }

    public <T> void requestAsyncDelete(String url, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        // DELETE sends params in the query string as well, but sets no tag.
        enqueue(new Request.Builder().url(withQuery(url, params)).delete().build(), callback, clazz);
    }

    public <T> void requestAsyncPost(String url, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        requestAsyncPostByTag(url, null, callback, clazz, params);
    }

    public <T> void requestAsyncPostByTag(String url, String tag, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        enqueue(new Request.Builder().url(url).post(form(params)).tag(tag).build(), callback, clazz);
    }

    public <T> void requestAsyncPutByTag(String url, String tag, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        enqueue(new Request.Builder().url(url).put(form(params)).tag(tag).build(), callback, clazz);
    }

    /**
     * 上传文件（multipart）
     *
     * @param data      文件内容
     * @param fileName  文件名
     * @param fieldName 表单字段名
     */
    public <T> void requestAsyncPost(String url, byte[] data, String fileName, String fieldName, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param p : params) {
            // In multipart bodies a null value is sent as an empty string, whereas query and form
            // params drop it.
            builder.addFormDataPart(p.getKey(), p.getValue() == null ? "" : p.getValue());
        }
        // The file part is always sent as application/octet-stream, whatever the file type.
        builder.addFormDataPart(fieldName, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), data));
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback, clazz);
    }

    private static String withQuery(String url, Param[] params) {
        // url must be an absolute http or https URL; otherwise parse returns null and this line
        // throws.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Param p : params) {
            if (p.getValue() != null) {
                builder.addQueryParameter(p.getKey(), p.getValue());
            }
        }
        return builder.build().toString();
    }

    private static RequestBody form(Param[] params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        boolean empty = true;
        for (Param p : params) {
            if (p.getValue() != null) {
                builder.add(p.getKey(), p.getValue());
                empty = false;
            }
        }
        // OkHttp 不接受没有字段的表单，此时发送空请求体
        return empty ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "") : builder.build();
    }

    private <T> void enqueue(Request request, final ITRequestResult<T> callback, final Class<T> clazz) {
        OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Runs when no response arrived at all, for example no connection or a timeout.
                deliver(callback, null, NET_ERROR_MSG, -1, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body;
                try {
                    // The body can be read only once, so it is read here and kept as a string.
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(callback, null, NET_ERROR_MSG, -1, null);
                    return;
                }
                BaseResp resp = null;
                try {
                    // A non-2xx status is treated like an unparsable body: both become the network
                    // error.
                    resp = response.isSuccessful() ? JSONObject.parseObject(body, BaseResp.class) : null;
                } catch (Exception e) {
                    resp = null;
                }
                // A body without code is not the platform envelope and is reported as a network
                // failure.
                if (resp == null || resp.getCode() == null) {
                    deliver(callback, null, NET_ERROR_MSG, -1, null);
                    return;
                }
                // data is parsed before checking the code, so failures also hand it to onFailure.
                T data = parse(resp.getData(), clazz);
                if (BaseResp.SUCCESS.equals(resp.getCode())) {
                    deliver(callback, data, null, 0, null);
                    return;
                }
                int code;
                try {
                    // A non-numeric code cannot be passed as an int, so it is reported as -1.
                    code = Integer.parseInt(resp.getCode());
                } catch (NumberFormatException e) {
                    deliver(callback, null, NET_ERROR_MSG, -1, null);
                    return;
                }
                // Token codes trigger a global event in addition to the normal failure callback.
                if (code == 10005 || code == 10011) {
                    EventBus.getDefault().post(BaseConstant.BaseEvent.TOKEN_INVALID);
                }
                deliver(callback, null, resp.getMsg(), code, data);
            }
        });
    }

    /**
     * String 取 data 原文；Object/JSONObject 取 fastjson 对象；其他按 bean 解析（数组按 {list:[...]} 解析）
     */
    @SuppressWarnings("unchecked")
    private static <T> T parse(Object data, Class<T> clazz) {
        if (data == null) {
            return null;
        }
        // String data is used as is; anything else is serialised back to JSON. For example, data
        // {"a":1} with String.class yields the text {"a":1}.
        String text = data instanceof String ? (String) data : JSON.toJSONString(data);
        if (clazz == String.class) {
            return (T) text;
        }
        if (clazz == Object.class) {
            // Object.class returns the fastjson value itself, without conversion.
            return (T) data;
        }
        return GsonHelper.toType(text, clazz);
    }

    /**
     * 在主线程回调：errcode 为 0 时成功，否则失败；之后 onCompleted
     */
    private <T> void deliver(final ITRequestResult<T> callback, final T successData, final String msg, final int errcode, final T failData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // errcode 0 marks success; real failures always carry -1 or a non-zero platform
                // code.
                if (errcode == 0) {
                    callback.onSuccessful(successData);
                } else {
                    callback.onFailure(msg, errcode, failData);
                }
                // onCompleted always follows either branch exactly once.
                callback.onCompleted();
            }
        });
    }
}
