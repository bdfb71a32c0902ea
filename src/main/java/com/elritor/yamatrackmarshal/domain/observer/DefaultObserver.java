package com.elritor.yamatrackmarshal.domain.observer;

import io.reactivex.observers.DisposableObserver;

// no-op observer; subclasses override the callbacks they need
public class DefaultObserver<T> extends DisposableObserver<T> {
   /**
    * The Throwable callback also does nothing, so errors pass silently here.
    */
   @Override
   public void onError(Throwable e) {
   }

   @Override
   public void onNext(T value) {
   }

   @Override
   public void onComplete() {
   }
}
