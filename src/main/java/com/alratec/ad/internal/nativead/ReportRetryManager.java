/*
 * Queues report URLs and resends them in the background. A request is dropped once it succeeds,
 * fails for a reason other than a lost connection, or has been sent three times. enqueue adds a
 * request and starts a shared timer. Every 10 seconds while online, the timer sends the requests
 * queued before that tick, and connection failures put their request back at the tail. The timer
 * stops once a tick leaves the queue empty or the context is gone, and the next enqueue or requeue
 * restarts it.
 */
package com.alratec.ad.internal.nativead;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alratec.ad.internal.network.BaseRequest;
import com.alratec.ad.internal.network.ErrorCode;
import com.alratec.ad.internal.network.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReportRetryManager {

    private static ReportRetryManager instance;

    /**
     * Synchronized because the timer thread and enqueue callers both use it.
     */
    private final List<PendingRequest> pendingRequests = Collections.synchronizedList(new ArrayList<>());
    private Timer timer;

    /**
     * Whether ACCESS_NETWORK_STATE is granted; without it connectivity cannot be queried and the
     * network is assumed up.
     */
    private boolean networkPermitted;

    private ReportRetryManager(Context context) {
        if (context != null) {
            networkPermitted = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private synchronized void startTimer(Context context) {
        if (timer == null) {
            // Only a weak reference is held, so the context can still be collected; a collected
            // context stops the timer on the next tick.
            final WeakReference<Context> contextRef = new WeakReference<>(context);
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Context contextObj = contextRef.get();
                    if (contextObj != null) {
                        // Each tick sends the requests queued before it while online. Requests
                        // requeued by responses join the tail and wait for the next tick.
                        for (int left = pendingRequests.size(); left > 0 && !pendingRequests.isEmpty() && isNetworkAvailable(contextObj); left--) {
                            final PendingRequest request = pendingRequests.remove(0);
                            // Sends happen at counts 0, 1 and 2; a request that reaches 3 is
                            // removed without being sent.
                            if (request.retryCount < 3) {
                                new BaseRequest(false) {
                                    @Override
                                    protected void onResponse(Response response) {
                                        // Requeue only when the connection itself failed; the
                                        // timer may have stopped meanwhile, so it is started again
                                        if (response == null || (!response.isSuccess() && response.getErrorType() == ErrorCode.CONNECTION_FAILURE)) {
                                            request.retryCount++;
                                            pendingRequests.add(request);
                                            startTimer(contextObj);
                                        }
                                    }

                                    @Override
                                    protected String getUrl() {
                                        return request.url;
                                    }
                                }.execute();
                            }
                        }
                        // Done under the same lock as enqueue and startTimer. A request added at
                        // the same moment therefore either keeps this timer alive or finds it
                        // stopped and starts a new one.
                        synchronized (ReportRetryManager.this) {
                            if (pendingRequests.isEmpty()) {
                                stopTimer();
                            }
                        }
                    } else {
                        stopTimer();
                    }
                }
            }, 10000L, 10000L);
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static ReportRetryManager getInstance(Context context) {
        // The first caller's context decides networkPermitted for all later callers; a null
        // context leaves it false, so the network is then assumed up.
        if (instance == null) {
            instance = new ReportRetryManager(context);
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        // True when the permission is missing; with it, a null context or no connected active
        // network gives false.
        if (networkPermitted) {
            if (context != null) {
                final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
                final NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                return (networkInfo != null && networkInfo.isConnected());
            }
            return false;
        }
        return true;
    }

    public synchronized void enqueue(String url, Context context) {
        pendingRequests.add(new PendingRequest(url));
        startTimer(context);
    }

    class PendingRequest {
        String url;
        int retryCount;

        PendingRequest(String url) {
            this.url = url;
            this.retryCount = 0;
        }
    }
}
