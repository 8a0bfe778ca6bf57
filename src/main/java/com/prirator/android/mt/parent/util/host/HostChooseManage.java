/*
 * Races an HTTP GET of the same file path against five candidate hosts and adopts whichever
 * answers successfully first. chooseHost resets the shared static counter and flag, then fires
 * five asynchronous requests. Their callbacks, serialized by a lock on the class, count failures
 * down and call netError when the count hits zero. The first successful response sets the flag,
 * stores its host in the system property app.url.focusteach and calls complete, while later
 * successes only close their bodies.
 */
package com.prirator.android.mt.parent.util.host;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HostChooseManage {
    private static final String    TAG        = HostChooseManage.class.getSimpleName();

    private static AtomicBoolean   isFinished = new AtomicBoolean(false);
    private static AtomicInteger   failTemp = new AtomicInteger(0);

    public static void chooseHost(ChooseCallback chooseCallback) {
        // The count must equal the number of test calls below: with five hosts, netError fires
        // only on the fifth decrement, when the count reaches 0.
        failTemp.set(5);
        isFinished.set(false);
        Log.d(TAG, "start");
        test("http://cloudcnc1.hosts.example", chooseCallback);
        test("http://cloudcmcc2.hosts.example", chooseCallback);
        test("http://cloudtelecom1.hosts.example", chooseCallback);
        test("http://cloudcn.hosts.example",chooseCallback);
        test("http://cloudcmcc1.hosts.example",chooseCallback);

    }

    private static void test(final String hostPhoenix,final ChooseCallback chooseCallback) {
        // Each probe builds its own client and enqueues asynchronously, so chooseHost returns
        // before any result arrives.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .get()
                .url(hostPhoenix+"/files/689045dc-d37f-451c-9b2d-2fadafa32dc5?type=1")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure:"+request);
                // The lock on the class makes each decrement-and-test, and the check-then-set on
                // isFinished, atomic across OkHttp callback threads.
                synchronized (HostChooseManage.class) {
                    failTemp.set(failTemp.get() - 1);
                    if(failTemp.get()==0){
                        chooseCallback.netError();
                    }
                    return;
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                synchronized (HostChooseManage.class) {
                    // A non-successful response counts as a failure just like a transport error in
                    // onFailure.
                    if (!response.isSuccessful()) {
                        failTemp.set(failTemp.get() - 1);
                        if(failTemp.get()==0){
                            chooseCallback.netError();
                        }
                    }
                    // Once a winner is set, any later response is dropped; a successful one still
                    // has its body closed to release the connection.
                    if (isFinished.get()) {
                        if (response.isSuccessful()) {
                            response.body().close();
                        }
                         Log.d(TAG, "slow:"+hostPhoenix);
                        return;
                    } else {
                        if (response.isSuccessful()) {
                            // Setting the flag before complete() sends every response arriving
                            // afterwards into the slow branch.
                            isFinished.set(true);
                            response.body().close();
                            Log.d(TAG, "set Host:"+hostPhoenix);
                            System.setProperty("app.url.focusteach",hostPhoenix);
                            chooseCallback.complete();
                            return;
                        }
                    }
                }
            }
        });
    }

}
