/*
 * Base for the use cases: a subclass supplies buildUseCaseObservable, and execute runs that
 * observable on the io scheduler, delivers results on the Android main thread and keeps the
 * subscription for dispose. Every subscription started goes into one shared CompositeDisposable,
 * so a single dispose cancels all of them.
 */
package com.elritor.yamatrackmarshal.domain.usecase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public abstract class UseCase<Type, Params> {

    /**
     * Holds every subscription started by either execute method, so dispose can cancel them
     * together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    public abstract Observable<Type> buildUseCaseObservable(Params params);

    public final void execute(DisposableObserver<Type> observer, Params params) {
        // Fails before any work starts if observer is null; params is not checked and goes
        // straight to the subclass.
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // subscribeOn puts the subscription and the upstream work on the io scheduler, and
        // observeOn moves the observer's callbacks to the Android main thread.
        Observable<Type> observable = buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // subscribeWith returns the same observer, which is itself a Disposable, so it can be
        // stored and cancelled later.
        DisposableObserver<Type> disposable =
                observable.subscribeWith(observer);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "observable.subscribeWith(observer)");
        addDisposable(disposable);
    }
    public final void executeWithFreshDisposables(DisposableObserver<Type> observer, Params params) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // Starts over with a new container once the old one has been disposed.
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        Observable<Type> observable = buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<Type> disposable =
                observable.subscribeWith(observer);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "observable.subscribeWith(observer)");
        addDisposable(disposable);
    }

    private void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public final void dispose() {
        // clear disposes every stored subscription and empties the container but leaves it usable,
        // so execute still works after dispose.
        compositeDisposable.clear();
    }

    /**
     * Params of a use case that needs none; it has no members at all.
     */
    public static final class None {
    }
}
