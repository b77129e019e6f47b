/*
 * Subclasses supply the URL and handle the Response; execute sends the request on a shared cached
 * thread pool and calls onResponse there with the outcome. Only the status is read: any 2xx status
 * gives error type 0, other statuses give HTTP_ERROR, and an IOException gives a status of -1 with
 * CONNECTION_FAILURE.
 */
package com.alratec.ad.internal.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request to getUrl(), sent on a background thread; onResponse runs on that thread.
 */
public abstract class BaseRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final boolean post;

    /**
     * @param post true sends a POST, false a GET
     */
    public BaseRequest(boolean post) {
        this.post = post;
    }

    protected abstract String getUrl();

    protected abstract void onResponse(Response response);

    public void execute() {
        EXECUTOR.execute(() -> onResponse(send()));
    }

    private Response send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            // Example: 204 gives Response(204, 0), and 404 gives Response(404, HTTP_ERROR).
            return new Response(status, status >= 200 && status < 300 ? 0 : ErrorCode.HTTP_ERROR);
        } catch (IOException e) {
            return new Response(-1, ErrorCode.CONNECTION_FAILURE);
        } finally {
            // Runs on both success and failure, so no connection stays open.
            if (connection != null) connection.disconnect();
        }
    }
}
