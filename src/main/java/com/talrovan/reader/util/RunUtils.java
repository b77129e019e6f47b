/*
 * Runs Runnables on chosen threads or after a delay, mostly by handing them to YouthThreadUtils.
 * runDelayed instead uses an RxJava timer and returns its Disposable, so the caller can cancel the
 * run. The CPU-thread methods wrap the task in runWithFallback, which logs a failure and then runs
 * an optional fallback.
 */
package com.talrovan.reader.util;

import com.renrezo.base.utils.YouthLogger;
import com.renrezo.base.utils.YouthThreadUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RunUtils {
    public static final String RUN_LOG_TAG = "RunUtils";

    @Deprecated
    public static void runOnUiThread(Runnable runnable) {
        YouthThreadUtils.runOnMainThread(runnable);
    }

    @Deprecated
    public static void runOnNewThread(Runnable runnable) {
        YouthThreadUtils.runOnNewThread(runnable);
    }

    @Deprecated
    public static void runOnCpuThread(Runnable runnable) {
        runOnCpuThreadWithFallback(runnable, null);
    }

    @Deprecated
    public static void runInBackground(Runnable runnable) {
        YouthThreadUtils.runInBackground(runnable);
    }
    @Deprecated
    public static void runOnMainThread(Runnable runnable) {
        YouthThreadUtils.runOnMainThread(runnable);
    }

    @Deprecated
    public static void runAfterDelay(Runnable runnable, long delayMs) {
        YouthThreadUtils.runDelayed(runnable, delayMs);
    }

    /**
     * The timer fires once after timeSeconds, and observeOn moves the runnable onto RxJava's
     * single shared thread. For example, 3 runs the task about three seconds later unless the
     * returned Disposable is disposed first. Negative delays count as zero.
     */
    public static Disposable runDelayed(Runnable runnable, int timeSeconds) {
        return Observable.timer(timeSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .doOnComplete(() -> runIfNotNull(runnable))
                .subscribe();
    }

    @Deprecated
    public static void runSafely(Runnable runnable) {
        YouthCatchHelper.INSTANCE.safeRun(runnable);
    }

    /**
     * Declared to throw Exception so it fits doOnComplete's Action. A null runnable is skipped.
     */
    private static void runIfNotNull(Runnable runnable) throws Exception {
        if (runnable != null) runnable.run();
    }

    @Deprecated
    public static void runOnCpuThreadWithFallback(Runnable runnable, Runnable fallbackRunnable) {
        YouthThreadUtils.runOnCpuThread(() -> runWithFallback(runnable, fallbackRunnable));
    }

    private static void runWithFallback(Runnable runnable, Runnable fallbackRunnable) {
        try {
            runnable.run();
        } catch (Throwable throwable) {
            YouthLogger.error(RUN_LOG_TAG, "runByCpuThread error -->" + throwable.getMessage());

            if (fallbackRunnable != null) fallbackRunnable.run();
        }
    }
}
