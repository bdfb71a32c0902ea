package com.elritor.yamatrackmarshal.domain.usecase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses supply the stream, and every subscription made here goes into one container so that
 * dispose() can end them all together.
 */
public abstract class UseCase2<Type, Params> {

    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();


    public abstract io.reactivex.Observable<Type> buildUseCaseObservable(Params params);

    public final void execute(io.reactivex.observers.DisposableObserver<Type> observer, Params params) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        io.reactivex.Observable<Type> observable = buildUseCaseObservable(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // The observer itself is stored after casts to io.reactivex.Observer and io.reactivex.disposables.Disposable, so it must be both
        // types or the cast throws ClassCastException.
        io.reactivex.Observer disposable =
                observable.subscribeWith((io.reactivex.Observer) observer);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "observable.subscribeWith(observer)");
        addDisposable((io.reactivex.disposables.Disposable) disposable);
    }
    public final void executeWithFreshDisposables(io.reactivex.observers.DisposableObserver<Type> observer, Params params) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        // Starts over with a new container once the old one has been disposed.
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        io.reactivex.Observable<Type> observable = buildUseCaseObservable(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.Observer disposable =
                observable.subscribeWith((io.reactivex.Observer) observer);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "observable.subscribeWith(observer)");
        addDisposable((io.reactivex.disposables.Disposable) disposable);
    }

    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * execute keeps adding to this same container afterwards; only executeWithFreshDisposables
     * replaces it.
     */
    public final void dispose() {
        compositeDisposable.clear();
    }

}
