/*
 * Process-wide event bus built on one PublishSubject, with a store of the latest "sticky" event of
 * each class. post pushes an event to the current subscribers whose requested type matches it by
 * instanceof (through ofType). postSticky also records the event under its exact class name, so
 * that later subscribeSticky or observeWithSticky calls receive it first. The subscription helpers
 * differ in the thread they deliver on and in when they dispose: through the Lifecycle, into a
 * CompositeDisposable, or left to the caller. Every consumer given to a subscribe helper runs
 * through acceptSafely, and the sticky map is guarded by synchronizing on the map itself.
 */
package com.mitabex.basic.util;

import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.mitabex.basic.ext.LifecycleExtKt;
import com.mitabex.basic.ext.LogextKt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

public class RxStickyBus {
    private static final String TAG = "RxStickyBus";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RxStickyBus instance = null;
    /**
     * A PublishSubject keeps no history, so an event posted while no matching subscriber exists is
     * lost unless it was also stored as sticky.
     */
    private final Subject<Object> subject;
    /**
     * Keyed by the event's exact class name; each key holds only the most recent event of that
     * class.
     */
    private final Map<String, Object> stickyEvents;

    private RxStickyBus() {
        this.subject = PublishSubject.create();
        this.stickyEvents = new HashMap<>();
    }

    public static RxStickyBus getInstance() {
        if (instance == null) {
            synchronized (RxStickyBus.class) {
                if (instance == null) {
                    instance = new RxStickyBus();
                }
            }
        }
        return instance;
    }

    /**
     * Delivers events on the given scheduler; the caller owns the returned Disposable.
     */
    private <T> Disposable subscribeInternal(Class<T> eventType, @NonNull Scheduler scheduler, Consumer<? super T> onNext) {
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(event -> acceptSafely(onNext, event));
    }

    /**
     * Logs and swallows anything the consumer throws, so one failing handler does not end the
     * subscription with an error.
     */
    private static void acceptSafely(Consumer consumer, Object event) throws Exception {
        try {
            consumer.accept(event);
        } catch (Throwable e) {
            Log.d(TAG, "toObservable: ", e);
        }
    }

    public <T> Disposable subscribeWithLifecycle(Lifecycle lifecycle, @NonNull Scheduler scheduler, Class<T> eventType, Consumer<? super T> onNext) {
        Disposable disposable = subscribeInternal(eventType, scheduler, onNext);
        if (lifecycle != null) {
            // Registers disposal through doOnDestroy; with a null lifecycle, disposal is left to
            // the caller.
            LifecycleExtKt.doOnDestroy(lifecycle, disposable::dispose);
        }
        return disposable;
    }

    public <T> Disposable subscribeInto(CompositeDisposable observer, Class<T> eventType, Consumer<? super T> onNext) {
        Disposable disposable = toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> acceptSafely(onNext, event));
        // The container owns disposal, so disposing or clearing it ends this subscription.
        observer.add(disposable);
        return disposable;
    }

    public <T> Disposable subscribeOnMain(Lifecycle lifecycle, Class<T> eventType, Consumer<? super T> onNext) {
        Disposable disposable = subscribeInternal(eventType, AndroidSchedulers.mainThread(), onNext);
        if (lifecycle != null) {
            LifecycleExtKt.doOnDestroy(lifecycle, disposable::dispose);
        }
        return disposable;
    }

    /**
     * No observeOn is applied and no Disposable is returned. Live events therefore arrive on the
     * posting thread, and the subscription can only be ended through a non-null lifecycle.
     */
    public <T> void subscribeSticky(Lifecycle lifecycle, final Class<T> eventType, Consumer<? super T> onNext) {
        Observable<T> observable = toObservable(eventType);
        // The lookup and the subscribe happen under the lock, so a concurrent postSticky cannot
        // change the cached value between them.
        synchronized (stickyEvents) {
            // The lookup uses the requested class's exact name. A sticky event posted as a
            // subclass is not found when subscribing to its supertype, even though live posts of
            // that subclass do match.
            Object stickyEvent = stickyEvents.get(eventType.getName());
            Disposable disposable;
            if (stickyEvent != null) {
                // mergeWith subscribes the live stream first and then the create source. That
                // source emits the cached event synchronously during subscribe and never
                // completes, so the cached event arrives at once, followed by later posts.
                disposable = observable.mergeWith(Observable.create(emitter -> emitCached(eventType, stickyEvent, emitter)))
                        .subscribe(event -> acceptSafely(onNext, event));
            } else {
                disposable = observable.subscribe(event -> acceptSafely(onNext, event));
            }
            if (lifecycle != null) {
                LifecycleExtKt.doOnDestroy(lifecycle, disposable::dispose);
            }
        }
    }

    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            // Replaces any earlier sticky event of the same class. The event is stored before it
            // is posted, so a sticky subscriber arriving right afterwards still sees it.
            stickyEvents.put(event.getClass().getName(), event);
        }
        post(event);
    }

    private static <T> void emitCached(Class<T> eventType, Object stickyEvent, ObservableEmitter<T> emitter) throws Exception {
        emitter.onNext(eventType.cast(stickyEvent));
    }

    private <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public void post(Object event) {
        try {
            // Logs the event class and its JSON form. A serialization failure is only logged, and
            // the event is still delivered.
            LogextKt.log("RxBus post: " + event.getClass()
                    + "   " + YouthJsonUtils.INSTANCE.toJson(event));
        } catch (Throwable t) {
            LogextKt.log(t);
        }
        subject.onNext(event);
    }

    public <T> Disposable subscribe(Class<T> eventType, Consumer<? super T> onNext) {
        return subscribeInternal(eventType, AndroidSchedulers.mainThread(), onNext);
    }

    public <T> Disposable subscribeLifecycle(Lifecycle lifecycle, Class<T> eventType, Consumer<? super T> onNext) {
        Disposable disposable = subscribeInternal(eventType, AndroidSchedulers.mainThread(), onNext);
        if (lifecycle != null) {
            // Registers disposal through doOnStop, unlike the other lifecycle helpers, which use
            // doOnDestroy.
            LifecycleExtKt.doOnStop(lifecycle, disposable::dispose);
        }
        return disposable;
    }

    public <T> Observable<T> observeWithSticky(final Class<T> eventType) {
        Observable<T> observable = toObservable(eventType);
        synchronized (stickyEvents) {
            Object stickyEvent = stickyEvents.get(eventType.getName());
            if (stickyEvent != null) {
                // The cached value is captured when this method is called. A sticky event posted
                // later, but before anyone subscribes, reaches subscribers only through the live
                // stream.
                return observable.mergeWith(Observable.create(emitter -> emitCachedValue(eventType, stickyEvent, emitter)));
            }
            return observable;
        }
    }

    private static <T> void emitCachedValue(Class<T> eventType, Object stickyEvent, ObservableEmitter<T> emitter) throws Exception {
        emitter.onNext(eventType.cast(stickyEvent));
    }

    public <T> T removeSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            // Returns the removed event cast to eventType, or null if none was stored.
            return eventType.cast(stickyEvents.remove(eventType.getName()));
        }
    }

    public <T> T getSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.get(eventType.getName()));
        }
    }

    public void clearSticky() {
        synchronized (stickyEvents) {
            // Subscriptions already made are unaffected; only future sticky lookups find nothing.
            stickyEvents.clear();
        }
    }
}
