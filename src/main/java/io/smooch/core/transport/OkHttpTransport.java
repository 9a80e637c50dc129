/*
 * Sends API requests through OkHttp asynchronously and hands each result, as a status code, a
 * header map and the body text, to an ApiClient.ResponseCallback on the thread of the given
 * Handler. send and put write a body built by createBody, while sendForm issues a GET with the
 * parameters in the query string. All three build their request through newRequest and run it
 * through execute. Network failures reach the callback as status 408 with no headers and a null
 * body.
 */
package io.smooch.core.transport;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import io.smooch.core.api.ApiClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Transport layer based on okhttp
 */

public class OkHttpTransport implements ApiClient.Transport {

    /**
     * Content-Type header value for each content type. send and put set it after the caller's
     * headers, so it replaces any Content-Type given there.
     */
    private final static Map<ApiClient.ContentType, String> contentTypes = new HashMap<>();
    /**
     * Parsed once at class load; createBody reads only the JSON entry, because the other content
     * types arrive as ready-made bodies.
     */
    private final static Map<ApiClient.ContentType, MediaType> mediaTypes = new HashMap<>();

    static {
        contentTypes.put(ApiClient.ContentType.JSON, "application/json");
        contentTypes.put(ApiClient.ContentType.URL_ENCODED, "application/x-www-form-urlencoded");
        contentTypes.put(ApiClient.ContentType.MULTIPART_FORM_DATA, "multipart/form-data");

        mediaTypes.put(ApiClient.ContentType.JSON, MediaType.parse(contentTypes.get(ApiClient.ContentType.JSON)));
        mediaTypes.put(ApiClient.ContentType.URL_ENCODED, MediaType.parse(contentTypes.get(ApiClient.ContentType.URL_ENCODED)));
        mediaTypes.put(ApiClient.ContentType.MULTIPART_FORM_DATA, MediaType.parse(contentTypes.get(ApiClient.ContentType.MULTIPART_FORM_DATA)));
    }

    private final OkHttpClient client;
    private final ApiClient.JsonMapper marshaller;
    private final Handler handler;

    /**
     * new Handler() binds to the calling thread's Looper, so construct this on a thread that has
     * one; callbacks then run on that thread.
     */
    public OkHttpTransport(ApiClient.JsonMapper marshaller) {
        this(marshaller, new Handler());
    }

    OkHttpTransport(ApiClient.JsonMapper marshaller, Handler handler) {
        this.client = new OkHttpClient();
        this.marshaller = marshaller;
        this.handler = handler;
    }

    /**
     * For URL_ENCODED and MULTIPART_FORM_DATA the object must already be an OkHttp RequestBody, or
     * the cast throws ClassCastException.
     */
    private RequestBody createBody(Object object, ApiClient.ContentType contentType) {
        RequestBody body;
        switch (contentType) {
            case JSON:
                body = RequestBody.create(mediaTypes.get(contentType), marshaller.toJson(object));
                break;
            case URL_ENCODED:
                body = (RequestBody) object;
                break;
            case MULTIPART_FORM_DATA:
                body = (RequestBody) object;
                break;
            default:
                body = null;
                break;
        }
        return body;
    }

    /**
     * OkHttp calls back on its own worker thread. The results are copied into final locals and
     * posted to the handler, so the callback runs on the handler's thread. A null callback simply
     * drops the result.
     */
    private void execute(Request request, final ApiClient.ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are reported as a request timeout
                final int responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
                final Map headers = new HashMap<>();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(responseCode, headers, null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int responseCode = response.code();
                final Map headers = new HashMap<>();
                // Reads the whole body here, off the handler's thread, which also closes the
                // response.
                final String responseBody = response.body().string();

                // Flattens the headers to one value per name; for a repeated header,
                // response.header returns the last value.
                for (String headerName : response.headers().names()) {
                    headers.put(headerName, response.header(headerName));
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(responseCode, headers, responseBody);
                        }
                    }
                });
            }

        });
    }

    /**
     * Each header replaces any earlier one with the same name. The headers map must not be null,
     * and an endpoint that is not an http or https URL makes url() throw IllegalArgumentException.
     */
    protected Request.Builder newRequest(String endpoint, Map<String, String> headers) {
        Request.Builder request = new Request.Builder();
        request.url(endpoint);
        for(Map.Entry<String, String>  header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return request;
    }

    @Override
    public void send(String endpoint, Map<String, String> headers, Object object, ApiClient.ResponseCallback callback, ApiClient.ContentType contentType) {
        execute(
                newRequest(endpoint, headers)
                        .header("Content-Type", contentTypes.get(contentType))
                        .post(createBody(object, contentType))
                        .build(), callback);
    }

    @Override
    public void sendForm(String endpoint, Map<String, String> headers, Map<String, Object> params, ApiClient.ResponseCallback callback) {
        // Each value is added with toString, so a null value throws NullPointerException. For
        // example, params {page=2} add page=2 to the query, encoded by Uri.Builder.
        Uri.Builder uriBuilder = Uri.parse(endpoint).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> e: params.entrySet()) {
                uriBuilder.appendQueryParameter(e.getKey(), e.getValue().toString());
            }
        }

        execute(
                newRequest(uriBuilder.build().toString(), headers)
                        .get()
                        .build(), callback);
    }


    /**
     * Same flow as send, but issued as an HTTP PUT.
     */
    @Override
    public void put(String endpoint, Map<String, String> headers, Object object, ApiClient.ResponseCallback callback, ApiClient.ContentType contentType) {
        execute(
                newRequest(endpoint, headers)
                        .header("Content-Type", contentTypes.get(contentType))
                        .put(createBody(object, contentType))
                        .build(), callback);
    }

}
