/*
 * Fetches server time asynchronously through a single shared OkHttp client and passes it to
 * MediaConfigsForIJK. updateNtpTime sends a GET to the URL in system property "baseutil.ntp.url"
 * or a built-in default. On success it reads "millisecond" from the JSON body and pairs it with
 * the round-trip time taken from the response headers; failures are only logged.
 */
package com.talvetra.baseutil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
    private HttpRequester() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        private static HttpRequester sInstance = new HttpRequester();
    }

    public static HttpRequester getInstance() {
        return Singleton.sInstance;
    }

    private final OkHttpClient client = new OkHttpClient();

    public void updateNtpTime() {
        Request request = new Request.Builder()
                .url(System.getProperty("baseutil.ntp.url", "https://live-api.example/ext/server/time"))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.pf("HttpRequester", "updateNtpTime onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Throwing here ends the callback before any time update; the body is closed
                    // first so that its connection is released.
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                // OkHttp's send/receive timestamps give the request round-trip time
                long sendTime = 0;
                long receivedTime = 0;
                Headers responseHeaders = response.headers();
                for (int i = 0; i < responseHeaders.size(); i++) {
                    DebugLog.pf("HttpRequester", responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    // If either header is absent, its time stays 0; for example, sent at 1000 and
                    // received at 1120 yields a round trip of 120 ms.
                    if ("OkHttp-Sent-Millis".equals(responseHeaders.name(i))) {
                        sendTime = Long.valueOf(responseHeaders.value(i));
                    }
                    if ("OkHttp-Received-Millis".equals(responseHeaders.name(i))) {
                        receivedTime = Long.valueOf(responseHeaders.value(i));
                    }
                }
                JSONObject obj = null;
                try {
                    // The body can be read only once, and this string call consumes it.
                    obj = new JSONObject(response.body().string());
                    DebugLog.pf("HttpRequester", obj.toString());
                    // A response without "millisecond" leaves the stored time unchanged.
                    if(obj.has("millisecond")){
                        long ntp = obj.getLong("millisecond");
                        MediaConfigsForIJK.getInstance().setNtpCurrentTimeMillis(ntp, receivedTime - sendTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
