package com.elritor.yamatrackmarshal.domain.usecase;

import c.d.b.j;

/**
 * Subclasses supply the stream, and every subscription made here goes into one container so that
 * dispose() can end them all together.
 */
public abstract class UseCase2<Type, Params> {

    private b.a.b.a_2 compositeDisposable = new b.a.b.a_2();


    public abstract b.a.f_2<Type> buildUseCaseObservable(Params params);

    public final void execute(b.a.f.a_2<Type> observer, Params params) {
        j.b(observer, "observer");
        b.a.f_2<Type> observable = buildUseCaseObservable(params)
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());
        // The observer itself is stored after casts to b.a.j and b.a.b.b_2, so it must be both
        // types or the cast throws ClassCastException.
        b.a.j disposable =
                observable.c((b.a.j) observer);
        j.a(disposable, "observable.subscribeWith(observer)");
        addDisposable((b.a.b.b_2) disposable);
    }
    public final void executeWithFreshDisposables(b.a.f.a_2<Type> observer, Params params) {
        j.b(observer, "observer");
        // Starts over with a new container once the old one has been disposed.
        if (compositeDisposable.b()) {
            compositeDisposable = new b.a.b.a_2();
        }
        b.a.f_2<Type> observable = buildUseCaseObservable(params)
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());
        b.a.j disposable =
                observable.c((b.a.j) observer);
        j.a(disposable, "observable.subscribeWith(observer)");
        addDisposable((b.a.b.b_2) disposable);
    }

    private void addDisposable(b.a.b.b_2 disposable) {
        compositeDisposable.a(disposable);
    }

    /**
     * execute keeps adding to this same container afterwards; only executeWithFreshDisposables
     * replaces it.
     */
    public final void dispose() {
        compositeDisposable.c();
    }

}
